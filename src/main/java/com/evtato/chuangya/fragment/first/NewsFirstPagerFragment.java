/*
 * Builds a news list from four hard-coded Article items and shows it in a ListView. onCreateView
 * inflates the layout and calls initView, which reads the display width from the host activity and
 * passes it with the data to NewsFirstAdapter. Nothing is loaded or refreshed afterwards, so every
 * new view of this fragment shows the same four items.
 */
package com.evtato.chuangya.fragment.first;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.evtato.chuangya.R;
import com.evtato.chuangya.adapter.NewsFirstAdapter;
import com.evtato.chuangya.entity.Article;
import com.evtato.chuangya.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新动态
 */
public class NewsFirstPagerFragment extends BaseFragment {


    /**
     * Takes no parameters; it still attaches an empty Bundle, so getArguments() on the new
     * fragment returns a Bundle rather than null.
     */
    public static NewsFirstPagerFragment newInstance() {

        Bundle args = new Bundle();

        NewsFirstPagerFragment fragment = new NewsFirstPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves adding the view to the container to the fragment
        // manager; passing true would add it twice.
        View view = inflater.inflate(R.layout.fragment_news_first, container, false);
        initView(view);
        return view;
    }

    /**
     * Runs once per inflated view, so a recreated view gets a new list and a new adapter rather
     * than reusing old ones.
     */
    private void initView(View view) {
        ListView lv = (ListView) view.findViewById(R.id.news_first_list);


        List<Article> datas = new ArrayList<>();
        // The width comes from the activity's default display, so it is the full screen width in
        // pixels, not the width of the ListView.
        WindowManager wm = _mActivity.getWindowManager();
        int  width = wm.getDefaultDisplay().getWidth();

        datas.add(new Article("http://img4.imgtn.bdimg.com/it/u=1480661931,2446546411&fm=21&gp=0.jpg","最新活动","创雅，在创新中走出星光大道","客厅是一个家庭公共生活空间，主要是用来待客交流的地方，在设计方面我们必须要充分注意到客厅的实用价值，让客厅装修出来之后，简单大方，舒适温馨，主要是用来待客交流的地方，在设计方面我们必须要充分注意到客厅的实用价值，让客厅装修出来之后，简单大方，舒适温馨。"));
        datas.add(new Article("http://pic.58pic.com/58pic/15/75/63/13G58PIChwf_1024.jpg","今日更新","创雅，在创新中走出星光大道","客厅是一个家庭公共生活空间，主要是用来待客交流的地方，在设计方面我们必须要充分注意到客厅的实用价值，让客厅装修出来之后，简单大方，舒适温馨，主要是用来待客交流的地方，在设计方面我们必须要充分注意到客厅的实用价值，让客厅装修出来之后，简单大方，舒适温馨。"));
        datas.add(new Article("http://pic8.nipic.com/20100724/5144728_005104787851_2.jpg","热文","创雅，在创新中走出星光大道","客厅是一个家庭公共生活空间，主要是用来待客交流的地方，在设计方面我们必须要充分注意到客厅的实用价值，让客厅装修出来之后，简单大方，舒适温馨，主要是用来待客交流的地方，在设计方面我们必须要充分注意到客厅的实用价值，让客厅装修出来之后，简单大方，舒适温馨。"));
        datas.add(new Article("http://pic1.nipic.com/20090324/1412106_064038063_2.jpg","知识","创雅，在创新中走出星光大道","客厅是一个家庭公共生活空间，主要是用来待客交流的地方，在设计方面我们必须要充分注意到客厅的实用价值，让客厅装修出来之后，简单大方，舒适温馨，主要是用来待客交流的地方，在设计方面我们必须要充分注意到客厅的实用价值，让客厅装修出来之后，简单大方，舒适温馨。"));
        // The adapter receives the context, the list and that width; the list is built here and
        // not kept anywhere else in this class.
        NewsFirstAdapter mAdapter = new NewsFirstAdapter(getContext(),datas,width);
        lv.setAdapter(mAdapter);
    }
}
