/*
 * Shows one of four search-result screens, picked by a "key" string that newInstance stores in the
 * fragment arguments and onCreate copies into a field before onCreateView reads it. Each branch
 * inflates its layout, keeps the list or grid view in a field, and starts a web-service request
 * with Constants.SEARCHVALUE as its only parameter. When a request succeeds, Gson parses the JSON
 * reply into a LinkedList of the matching entity, and a new adapter over that list is set on the
 * stored view. Tapping a tip opens SimpleImageActivity with the tapped position.
 */
package com.dralezo.baby.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.base.SimpleImageActivity;
import com.dralezo.baby.adapter.MySearchclassListViewAdapter;
import com.dralezo.baby.adapter.MySearchnewsListViewAdapter;
import com.dralezo.baby.adapter.MySearchrecipeListViewAdapter;
import com.dralezo.baby.adapter.MySearchtipListViewAdapter;
import com.dralezo.baby.entity.SearchRecipeslist;
import com.dralezo.baby.entity.Searchclasslist;
import com.dralezo.baby.entity.Searchnewslist;
import com.dralezo.baby.entity.Searchtiplist;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.WebServiceUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyFragment extends Fragment {
	// 类列表
	private GridView gridsearch_class;
	private List<Searchclasslist> listclass;
	private MySearchclassListViewAdapter adapterclass;
	// tip列表
	private ListView searchlistviewtips;
	private List<Searchtiplist> listtip;
	private MySearchtipListViewAdapter adaptertip;
	// recipe列表
	private ListView searchlistviewrecipe;
	private List<SearchRecipeslist> listrecipe;
	private MySearchrecipeListViewAdapter adapterrecipe;
	// news列表
	private ListView searchlistviewnews;
	private List<Searchnewslist> listnews;
	private MySearchnewsListViewAdapter adapternews;

	/**
	 * Null selects the course grid, the same as "kecheng"; it is set only in onCreate.
	 */
	private String key = null;

	/**
	 * The key goes into the arguments bundle, so the framework hands it back whenever it recreates
	 * the fragment, and onCreate reads it again.
	 */
	public static MyFragment newInstance(String key) {
		MyFragment myFragment = new MyFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		myFragment.setArguments(bundle);
		return myFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();

		// A fragment created without newInstance has no arguments, so it falls back to the course
		// view.
		if (bundle != null) {
			key = bundle.getString("key");
		} else {
			key = null;
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;

//		取key的值 检测内部显示的是哪
		if (key == null || key.equals("kecheng")) {
			view = inflater.inflate(R.layout.activity_search_class, container, false);
			gridsearch_class = (GridView) view.findViewById(R.id.gridsearch_class);
			// The field must be assigned before the request starts, because the success callback
			// calls setAdapter on it.
			getSearchCourse();
		}
		if (key != null && key.equals("tip")) {
			view = inflater.inflate(R.layout.activity_search_tips, container, false);
			searchlistviewtips = (ListView) view.findViewById(R.id.searchlistviewtips);
			getSearchKnowledge();
//			进入详情事件并把选中的请求值传过去
			searchlistviewtips.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					startImagePagerActivity(position);
				}

				// 进入知识详情
				protected void startImagePagerActivity(int position) {
					Intent intent = new Intent(getActivity(), SimpleImageActivity.class);
					// The index and position extras are read by SimpleImageActivity. The position
					// is the row index in the tips list as currently shown.
					intent.putExtra("com.nostra13.example.universalimageloader.FRAGMENT_INDEX", 2);
					// 获取到当前点击的item的position，通过Intent对象传递给下一个activity
					intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
					startActivity(intent);
				}
			});
		}
		if (key != null && key.equals("recipe")) {
			view = inflater.inflate(R.layout.activity_search_recipe, container, false);
			searchlistviewrecipe = (ListView) view.findViewById(R.id.searchlistviewrecipe);
			getSearchRecipes();
		}
		if (key != null && key.equals("news")) {
			view = inflater.inflate(R.layout.activity_search_news, container, false);
			searchlistviewnews = (ListView) view.findViewById(R.id.searchlistviewnews);
			getSearchNews();
			searchlistviewnews.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				}
			});
		}

		return view;
	}

	// 获取课程分类数据
	protected void getSearchCourse() {
		// Every search method sends the same one-element parameter list; only the operation name
		// passed to WebServiceUtil differs.
		List<String> paramList = new ArrayList<String>();
		paramList.add(Constants.SEARCHVALUE);

		new WebServiceUtil(1, 1, paramList, "getSearchCourse",
				new WebServiceUtil.CallBack() {

					@Override
					public void success(String result) {
						try {
							// The anonymous TypeToken subclass keeps the generic element type, so
							// Gson builds Searchclasslist objects rather than untyped maps.
							Type listType = new TypeToken<LinkedList<Searchclasslist>>() {
							}.getType();
							Gson gson = new Gson();
							// Each success replaces the list and adapter outright instead of
							// appending, so the grid shows only the latest reply.
							listclass = gson.fromJson(result, listType);
							adapterclass = new MySearchclassListViewAdapter(getActivity(), listclass); // 创建适配器
							gridsearch_class.setAdapter(adapterclass);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					// Both failure callbacks are empty, so a network error or service failure
					// leaves the grid blank with no message.
					@Override
					public void netWorkFaild(String result) {

					}

					@Override
					public void faild(String result) {
					}
				}, getActivity(), "加载中···");
	}

	// 获取课程知识数据
	protected void getSearchKnowledge() {
		// Follows the same flow as getSearchCourse, but calls "getSearchKnowledge" and fills
		// searchlistviewtips, whose click listener depends on these rows.
		List<String> paramList = new ArrayList<String>();
		paramList.add(Constants.SEARCHVALUE);

		new WebServiceUtil(1, 1, paramList, "getSearchKnowledge",
				new WebServiceUtil.CallBack() {

					@Override
					public void success(String result) {
						try {
							Type listType = new TypeToken<LinkedList<Searchtiplist>>() {
							}.getType();
							Gson gson = new Gson();
							listtip = gson.fromJson(result, listType);
							adaptertip = new MySearchtipListViewAdapter(getActivity(), listtip); // 创建适配器
							searchlistviewtips.setAdapter(adaptertip);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void netWorkFaild(String result) {

					}

					@Override
					public void faild(String result) {
					}
				}, getActivity(), "加载中···");
	}

	// 获取课程推荐食谱数据
	protected void getSearchRecipes() {
		// Follows the same flow, calling "getSearchRecipes" and parsing into SearchRecipeslist for
		// the recipe list.
		List<String> paramList = new ArrayList<String>();
		paramList.add(Constants.SEARCHVALUE);

		new WebServiceUtil(1, 1, paramList, "getSearchRecipes",
				new WebServiceUtil.CallBack() {

					@Override
					public void success(String result) {
						try {
							Type listType = new TypeToken<LinkedList<SearchRecipeslist>>() {
							}.getType();
							Gson gson = new Gson();
							listrecipe = gson.fromJson(result, listType);
							adapterrecipe = new MySearchrecipeListViewAdapter(getActivity(), listrecipe); // 创建适配器
							searchlistviewrecipe.setAdapter(adapterrecipe);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void netWorkFaild(String result) {

					}

					@Override
					public void faild(String result) {
					}
				}, getActivity(), "加载中···");
	}

	// 获取新闻数据
	protected void getSearchNews() {
		// Follows the same flow, calling "getSearchNews" and filling searchlistviewnews, which
		// also has the scroll listener attached in onCreateView.
		List<String> paramList = new ArrayList<String>();
		paramList.add(Constants.SEARCHVALUE);

		new WebServiceUtil(1, 1, paramList, "getSearchNews",
				new WebServiceUtil.CallBack() {

					@Override
					public void success(String result) {
						try {
							Type listType = new TypeToken<LinkedList<Searchnewslist>>() {
							}.getType();
							Gson gson = new Gson();
							listnews = gson.fromJson(result, listType);
							adapternews = new MySearchnewsListViewAdapter(getActivity(), listnews); // 创建适配器
							searchlistviewnews.setAdapter(adapternews);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void netWorkFaild(String result) {

					}

					@Override
					public void faild(String result) {
					}
				}, getActivity(), "加载中···");
	}

	/**
	 * Keeps the index passed to its constructor, but onClick does not read it or do anything else.
	 */
	class MyClickListener implements View.OnClickListener {
		int index;

		public MyClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {

		}
	}

}
