/*
 * Shows twelve hard-coded Article entries in a vertical RecyclerView. onCreateView inflates the
 * layout and calls initView, which builds the list, sets a LinearLayoutManager, adds a
 * SpaceLinearItemDecoration and attaches a NewsFourthAdapter. Each Article here takes four
 * strings, in the same order for all twelve items. No loading or refreshing happens after the view
 * is built.
 */
package com.evtato.chuangya.fragment.fourth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtato.chuangya.R;
import com.evtato.chuangya.adapter.NewsFourthAdapter;
import com.evtato.chuangya.decoration.SpaceLinearItemDecoration;
import com.evtato.chuangya.entity.Article;
import com.evtato.chuangya.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新动态
 */
public class NewsFourthPagerFragment extends BaseFragment {

    /**
     * Holds the adapter from the latest initView call; each view recreation replaces it with a new
     * adapter over a new list.
     */
    private NewsFourthAdapter mAdapter;

    public static NewsFourthPagerFragment newInstance() {

        Bundle args = new Bundle();

        NewsFourthPagerFragment fragment = new NewsFourthPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout and the RecyclerView id are both the "second" ones, so changes to that layout
        // affect this screen.
        View view = inflater.inflate(R.layout.fragment_news_second, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        RecyclerView recy = (RecyclerView) view.findViewById(R.id.news_second_recy);


        List<Article> datas = new ArrayList<>();
        datas.add(new Article("http://img4.imgtn.bdimg.com/it/u=1480661931,2446546411&fm=21&gp=0.jpg","2016.03.23","最全面最最实用的办公家具风水知识","520"));
        datas.add(new Article("http://img3.imgtn.bdimg.com/it/u=1530482895,1504808046&fm=206&gp=0.jpg","2016.03.23","入户门对卧室门的风水知识及化解方法","520"));
        datas.add(new Article("http://img3.imgtn.bdimg.com/it/u=982989478,1483317059&fm=206&gp=0.jpg","2016.03.23","不可不知的厨房灶台风水禁忌","520"));
        datas.add(new Article("http://img1.imgtn.bdimg.com/it/u=288081161,2726350226&fm=206&gp=0.jpg","2016.03.23","说说你不知道的那些家居风水","520"));
        datas.add(new Article("http://pic.58pic.com/58pic/15/75/63/13G58PIChwf_1024.jpg","2016.03.23","四川“风水师”村主任请辞 称自己是传承文化","520"));
        datas.add(new Article("http://img1.imgtn.bdimg.com/it/u=3623370882,3728166953&fm=206&gp=0.jpg","2016.03.23","无锡办公室装修基础风水知识解析","520"));
        datas.add(new Article("http://img5.imgtn.bdimg.com/it/u=1847324384,745864005&fm=206&gp=0.jpg","2016.03.23","房子在八字中的看法_易缘命理工作室_新浪博客","520"));
        datas.add(new Article("http://img4.imgtn.bdimg.com/it/u=3099971933,1169335943&fm=206&gp=0.jpg","2016.03.23","这些年买房不容易,说说居家风水上的趋福避祸!","520"));
        datas.add(new Article("http://pic8.nipic.com/20100724/5144728_005104787851_2.jpg","2016.03.23","村主任兼职风水师 评:信鬼神讲风水的党员已经不合格","520"));
        datas.add(new Article("http://pic1.nipic.com/20090324/1412106_064038063_2.jpg","2016.03.23","老北京城的风水 解密拥有两千多年历史的故宫神兽各大寓意","520"));
        datas.add(new Article("http://img2.imgtn.bdimg.com/it/u=3136314648,2590550790&fm=206&gp=0.jpg","2016.03.23","村主任兼风水师是贫困的“特写”","520"));
        datas.add(new Article("http://img2.imgtn.bdimg.com/it/u=1681787024,3714830722&fm=206&gp=0.jpg","2016.03.23","说说我去广州给客户布局风水的真实案例","520"));


        // The default LinearLayoutManager lays items out vertically, top to bottom, in the order
        // they were added to the list.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recy.setLayoutManager(manager);
        // A fresh RecyclerView is inflated each time, so this decoration is added only once per
        // view and does not stack across recreations.
        recy.addItemDecoration(new SpaceLinearItemDecoration(1));
        // The adapter gets the host activity as its context, together with the list built above.
        mAdapter = new NewsFourthAdapter(_mActivity,datas);
        recy.setAdapter(mAdapter);
    }
}
