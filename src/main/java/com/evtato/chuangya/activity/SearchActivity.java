/*
 * Search screen that sends the typed text to the server and lists the matching articles in a
 * RecyclerView. The keyboard's search action and the search icon both call onSearch with the
 * field's current text. The adapter starts empty and receives the list from each successful
 * response. A single RxRequestAid, created in initView, serves every search, so initView must run
 * before onSearch.
 */
package com.evtato.chuangya.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtato.chuangya.R;
import com.evtato.chuangya.adapter.SecondCaseAdapter;
import com.evtato.chuangya.decoration.FourSpaceItemDecoration;
import com.evtato.chuangya.entity.NewsTypeResult;
import com.evtato.chuangya.entity.RequestArticle;
import com.evtato.chuangya.https.RxRequestAid;
import com.evtato.chuangya.util.XUtils;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportActivity;

import rx.Subscriber;

public class SearchActivity extends SupportActivity {
    private EditText etInput;
    private ImageView imBack;
    private ImageView imSearch;
    private RecyclerView mRecy;

    private SecondCaseAdapter mAdapter;

    private RxRequestAid request;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    private void initView(){
        etInput  = (EditText) findViewById(R.id.search_input);
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is reported as handled; other editor actions fall through
                // to the default behavior.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    onSearch(etInput.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });
        imBack = (ImageView) findViewById(R.id.search_back);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imSearch = (ImageView) findViewById(R.id.search_bt);
        imSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearch(etInput.getText().toString());
            }
        });

        mRecy = (RecyclerView) findViewById(R.id.search_recy);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecy.setLayoutManager(manager);
        mRecy.addItemDecoration(new FourSpaceItemDecoration(XUtils.dip2px(5)));

        // Starting with an empty list gives the RecyclerView an adapter before the first result
        // arrives.
        mAdapter = new SecondCaseAdapter(this,new ArrayList<>());
        mRecy.setAdapter(mAdapter);

        request = new RxRequestAid();
    }

    private void onSearch(String msg){
        // The text is sent as typed, with no trimming or emptiness check, wrapped in a
        // RequestArticle for the "search" action.
        RequestArticle postBody = new RequestArticle(msg);
        request.getNews(this,"search",postBody)
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // Rx calls onCompleted after the stream's onNext calls, so the list jumps
                        // to the top once the new data is in place.
                        mRecy.scrollToPosition(0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        XUtils.show("网络请求出错!");
                    }

                    @Override
                    public void onNext(Object o) {
                        NewsTypeResult result = (NewsTypeResult) o;
                        // Only a "success" result hands getaList() to the adapter; any other
                        // result keeps the previous list and shows an error toast.
                        if (result.getResult().equals("success")){
                            XUtils.show("查询成功");
                            mAdapter.setmDatas(result.getaList());
                        }else{
                            XUtils.show("请求结果出错!");
                        }
                    }
                });
    }
}
