/*
 * Shows a vertical list of five fixed Article entries in a RecyclerView when the fragment's view
 * is created. newInstance builds the fragment with an empty argument Bundle. onCreateView inflates
 * the layout and passes it to initView, which builds the list, sets a LinearLayoutManager and a
 * spacing decoration, and then attaches a NewsFifthAdapter that is kept in mAdapter.
 */
package com.evtato.chuangya.fragment.fifth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtato.chuangya.R;
import com.evtato.chuangya.adapter.NewsFifthAdapter;
import com.evtato.chuangya.decoration.SpaceLinearItemDecoration;
import com.evtato.chuangya.entity.Article;
import com.evtato.chuangya.fragment.BaseFragment;
import com.evtato.chuangya.util.XUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsFifthPagerFragment extends BaseFragment {

	/**
	 * Null until the first onCreateView; each later view creation replaces it with a new adapter
	 * built over a fresh list.
	 */
	private NewsFifthAdapter mAdapter;


	/**
	 * The arguments Bundle is empty, so no values reach the fragment this way, and nothing in this
	 * class reads them.
	 */
	public static NewsFifthPagerFragment newInstance() {
		Bundle args = new Bundle();
		NewsFifthPagerFragment fragment = new NewsFifthPagerFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself; passing true would attach it a second time.
		View view = inflater.inflate(R.layout.fragment_news_second, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		RecyclerView recy = (RecyclerView) view.findViewById(R.id.news_second_recy);
		// The data is built here with no network or storage call, so every view creation shows the
		// same five entries, all sharing an identical last argument.
		List<Article> datas = new ArrayList<>();
		datas.add(new Article("http://img4.imgtn.bdimg.com/it/u=1480661931,2446546411&fm=21&gp=0.jpg", "2016.03.23", "最全面最最实用的办公家具风水知识", "讲个故事，有关我最初失败的经历。17岁那年，学校安排我们去太湖边写生，那是个叫杨湾的小村庄。我们驻扎在一个由废弃的学校改建而成的招待所里，睡的是课桌，吃的是村里的大婶凑合着烧出来的盒饭，手艺粗糙但原料都是上等湖鲜，把新鲜的银鱼和湖虾只当咸菜一样胡乱下饭。一大早我们就出门去湖边画画，面对湖光山色或者老街村落写生，每天必须完成几张水粉画和速写。晚饭后我们会聚在一个曾经的活动室里，把作品放在两张破旧的乒乓球桌上，由老师点评。这本来也是个挺质朴的学习程序，听上去甚至有些乡村生活的田园诗意，但事实上，这是我人生里最惨烈的一段记忆，我一直忘不了。"));
		datas.add(new Article("http://img3.imgtn.bdimg.com/it/u=1530482895,1504808046&fm=206&gp=0.jpg", "2016.03.23", "入户门对卧室门的风水知识及化解方法", "讲个故事，有关我最初失败的经历。17岁那年，学校安排我们去太湖边写生，那是个叫杨湾的小村庄。我们驻扎在一个由废弃的学校改建而成的招待所里，睡的是课桌，吃的是村里的大婶凑合着烧出来的盒饭，手艺粗糙但原料都是上等湖鲜，把新鲜的银鱼和湖虾只当咸菜一样胡乱下饭。一大早我们就出门去湖边画画，面对湖光山色或者老街村落写生，每天必须完成几张水粉画和速写。晚饭后我们会聚在一个曾经的活动室里，把作品放在两张破旧的乒乓球桌上，由老师点评。这本来也是个挺质朴的学习程序，听上去甚至有些乡村生活的田园诗意，但事实上，这是我人生里最惨烈的一段记忆，我一直忘不了。"));
		datas.add(new Article("http://img3.imgtn.bdimg.com/it/u=982989478,1483317059&fm=206&gp=0.jpg", "2016.03.23", "不可不知的厨房灶台风水禁忌", "讲个故事，有关我最初失败的经历。17岁那年，学校安排我们去太湖边写生，那是个叫杨湾的小村庄。我们驻扎在一个由废弃的学校改建而成的招待所里，睡的是课桌，吃的是村里的大婶凑合着烧出来的盒饭，手艺粗糙但原料都是上等湖鲜，把新鲜的银鱼和湖虾只当咸菜一样胡乱下饭。一大早我们就出门去湖边画画，面对湖光山色或者老街村落写生，每天必须完成几张水粉画和速写。晚饭后我们会聚在一个曾经的活动室里，把作品放在两张破旧的乒乓球桌上，由老师点评。这本来也是个挺质朴的学习程序，听上去甚至有些乡村生活的田园诗意，但事实上，这是我人生里最惨烈的一段记忆，我一直忘不了。"));
		datas.add(new Article("http://img1.imgtn.bdimg.com/it/u=288081161,2726350226&fm=206&gp=0.jpg", "2016.03.23", "说说你不知道的那些家居风水", "讲个故事，有关我最初失败的经历。17岁那年，学校安排我们去太湖边写生，那是个叫杨湾的小村庄。我们驻扎在一个由废弃的学校改建而成的招待所里，睡的是课桌，吃的是村里的大婶凑合着烧出来的盒饭，手艺粗糙但原料都是上等湖鲜，把新鲜的银鱼和湖虾只当咸菜一样胡乱下饭。一大早我们就出门去湖边画画，面对湖光山色或者老街村落写生，每天必须完成几张水粉画和速写。晚饭后我们会聚在一个曾经的活动室里，把作品放在两张破旧的乒乓球桌上，由老师点评。这本来也是个挺质朴的学习程序，听上去甚至有些乡村生活的田园诗意，但事实上，这是我人生里最惨烈的一段记忆，我一直忘不了。"));
		datas.add(new Article("http://pic.58pic.com/58pic/15/75/63/13G58PIChwf_1024.jpg", "2016.03.23", "四川“风水师”村主任请辞 称自己是传承文化", "讲个故事，有关我最初失败的经历。17岁那年，学校安排我们去太湖边写生，那是个叫杨湾的小村庄。我们驻扎在一个由废弃的学校改建而成的招待所里，睡的是课桌，吃的是村里的大婶凑合着烧出来的盒饭，手艺粗糙但原料都是上等湖鲜，把新鲜的银鱼和湖虾只当咸菜一样胡乱下饭。一大早我们就出门去湖边画画，面对湖光山色或者老街村落写生，每天必须完成几张水粉画和速写。晚饭后我们会聚在一个曾经的活动室里，把作品放在两张破旧的乒乓球桌上，由老师点评。这本来也是个挺质朴的学习程序，听上去甚至有些乡村生活的田园诗意，但事实上，这是我人生里最惨烈的一段记忆，我一直忘不了。"));

		// A RecyclerView lays out no items until it has a layout manager, so this is set before
		// the adapter.
		LinearLayoutManager manager = new LinearLayoutManager(getContext());
		recy.setLayoutManager(manager);
		// Each call to initView works on a newly inflated RecyclerView, so the decoration is added
		// once per view rather than piling up.
		recy.addItemDecoration(new SpaceLinearItemDecoration(XUtils.dip2px(10)));

		mAdapter = new NewsFifthAdapter(_mActivity, datas);
		recy.setAdapter(mAdapter);
	}

}
