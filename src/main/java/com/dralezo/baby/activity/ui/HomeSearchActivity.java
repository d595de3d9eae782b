/*
 * Runs a search screen that first shows a suggestion list, fed by typed text and saved history,
 * and then, once a term is submitted, shows results by category in four swipeable tabs. Submitting
 * saves the term, asks the server for a count per category, labels each tab with its count and
 * marks the categories that have hits. Each marked category is fetched only when its tab is first
 * shown, through updateTextBG, which clears the mark so a tab loads once per search. The radio
 * group and the pager drive each other: checking a radio moves the pager, and swiping the pager
 * clicks the matching radio. Result lists are kept in fields so item clicks can open the matching
 * detail screen by position.
 */
package com.dralezo.baby.activity.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.course.DetailCourseActivity;
import com.dralezo.baby.activity.ui.knowledge.DetailKnowledgeActivity;
import com.dralezo.baby.activity.ui.news.DetailNewsActivity;
import com.dralezo.baby.activity.ui.recipes.DetailRecipesActivity;
import com.dralezo.baby.adapter.MyCourseGridViewAdapter;
import com.dralezo.baby.adapter.MyJianKangShipuAdapter;
import com.dralezo.baby.adapter.SearchAutoAdapter;
import com.dralezo.baby.adapter.XinWenXinXiAdapter;
import com.dralezo.baby.adapter.YouZiZhiShiAdapter;
import com.dralezo.baby.entity.CourseGridViewEntity;
import com.dralezo.baby.entity.Indexjiankangshipulist;
import com.dralezo.baby.entity.KnowledgesEntity;
import com.dralezo.baby.entity.NewsEntity;
import com.dralezo.baby.entity.SearchAutoData;
import com.dralezo.baby.utils.WebServiceUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeSearchActivity extends Activity implements View.OnClickListener
{
	/**
	 * Used both as the SharedPreferences file name and as the key of the single comma-joined
	 * string inside it that holds the history.
	 */
	public static final String SEARCH_HISTORY = "search_history";
	private Context mContext;
	private EditText editText;
	private RadioGroup radiogroup_main;
	private RadioButton radio_kc, radio_zs, radio_sp, radio_xw;
	private ViewPager vPager;
	
	/**
	 * Last submitted term. Every category query sends this value, not the live edit text, so
	 * typing after a search does not change what later tab loads fetch.
	 */
	private String str_search = "";
	
	private LinearLayout ll_results,ll_select,ll_finish;
	private ListView listv_select;
	
	private TextView txt_search,txt_title;
	private SearchAutoAdapter mSearchAutoAdapter;
	
	private GridView gridv_kc;
	private ListView listv_zs, listv_sp, listv_xw;
	
	private TextView hint_kc,hint_zs,hint_sp,hint_xw;
	
	private View v_kc, v_zs, v_sp, v_xw;
	private ArrayList<View> list_view;
	
	/**
	 * Result lists from the latest load of each tab, indexed by the item-click handlers. Each
	 * stays null until its tab has loaded once.
	 */
	private List<CourseGridViewEntity> lsKc = null;
	private List<KnowledgesEntity> lsZs = null;
	private List<Indexjiankangshipulist> lsSp = null;
	private List<NewsEntity> lsXw = null;
	
	/**
	 * True when the current search reported more than zero hits for that category and the tab has
	 * not been fetched yet; updateTextBG consumes it.
	 */
	private boolean bl_kc = false;
	private boolean bl_zs = false;
	private boolean bl_sp = false;
	private boolean bl_xw = false;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features are fixed once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_layout);
		mContext = this;
		
		initView();
	}
	
	private void initView()
	{
		// Backs the suggestion list. It is refiltered on every text change and reloaded from
		// history after each submit.
		mSearchAutoAdapter = new SearchAutoAdapter(this, 10);
		
		ll_results = (LinearLayout) findViewById(R.id.ll_search_results);
		ll_select = (LinearLayout) findViewById(R.id.ll_search_select);
		ll_finish = (LinearLayout) findViewById(R.id.ll_title_finish);
		ll_finish.setOnClickListener(this);
		
		txt_search = (TextView) findViewById(R.id.txt_search);
		listv_select = (ListView) findViewById(R.id.listv_search_select);
		
		editText = (EditText) findViewById(R.id.ed_search);
		txt_title = (TextView) findViewById(R.id.txt_title_text);
		
		radiogroup_main = (RadioGroup) findViewById(R.id.radiogroup_main);
		radio_kc = (RadioButton) findViewById(R.id.radio_kc);
		radio_zs = (RadioButton) findViewById(R.id.radio_zs);
		radio_sp = (RadioButton) findViewById(R.id.radio_sp);
		radio_xw = (RadioButton) findViewById(R.id.radio_xw);
		
		vPager = (ViewPager) findViewById(R.id.viewpagetr_main);
		
		// The screen starts in suggestion mode; the results area appears only after a non-empty
		// submit.
		ll_select.setVisibility(View.VISIBLE);
		ll_results.setVisibility(View.GONE);
		txt_search.setOnClickListener(this);
		
		
		// Checked before the listener is attached, so this first check neither moves the pager nor
		// loads anything.
		radio_kc.setChecked(true);
		radiogroup_main.setOnCheckedChangeListener(MyOnCheckedChangeListener);
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		
		// All four pages inflate the same layout. The course page uses its grid, the other three
		// use its list, and each keeps its own hint view, shown while the page has no loaded
		// results.
		v_kc = inflater.inflate(R.layout.pager_search_list_and_grid, null);
		gridv_kc = (GridView) v_kc.findViewById(R.id.gridv_parger_search);
		hint_kc = (TextView) v_kc.findViewById(R.id.txt_hint);
		
		v_zs = inflater.inflate(R.layout.pager_search_list_and_grid, null);
		listv_zs = (ListView) v_zs.findViewById(R.id.listv_parger_search);
		hint_zs = (TextView) v_zs.findViewById(R.id.txt_hint);
		
		v_sp = inflater.inflate(R.layout.pager_search_list_and_grid, null);
		listv_sp = (ListView) v_sp.findViewById(R.id.listv_parger_search);
		hint_sp = (TextView) v_sp.findViewById(R.id.txt_hint);
		
		v_xw = inflater.inflate(R.layout.pager_search_list_and_grid, null);
		listv_xw = (ListView) v_xw.findViewById(R.id.listv_parger_search);
		hint_xw = (TextView) v_xw.findViewById(R.id.txt_hint);
		
	
		vPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
		
		// This order fixes page indices 0 to 3 as course, knowledge, recipes and news, matching
		// the radio switch, updateTextBG and onPageSelected.
		list_view = new ArrayList<View>();
		list_view.add(v_kc);
		list_view.add(v_zs);
		list_view.add(v_sp);
		list_view.add(v_xw);
		vPager.setAdapter(new MyPagerAdapter());
		
		listv_select.setAdapter(mSearchAutoAdapter);
		listv_select.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				// Choosing a suggestion only fills the edit text; running the search still needs a
				// tap on txt_search.
				SearchAutoData mSearchAutoData = (SearchAutoData) mSearchAutoAdapter.getItem(position);
				editText.setText(mSearchAutoData.getContent());
			}
		});
		
		gridv_kc.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(HomeSearchActivity.this, DetailCourseActivity.class);
				// Position indexes lsKc, the same list the grid's adapter was built from, so the
				// tapped cell and the entity match.
				CourseGridViewEntity cor = lsKc.get(position);
				
				intent.putExtra("id", cor.getId());
				intent.putExtra("title", cor.getTitle());
				startActivity(intent);
			}
		});
		
		listv_zs.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				KnowledgesEntity xidetail = lsZs.get(position);
				Intent intent = new Intent(HomeSearchActivity.this, DetailKnowledgeActivity.class);
				// Knowledge and recipe details take their extras wrapped in a Bundle under the key
				// "Bundle", with the id as a string. Course and news details take id and title as
				// direct extras.
				Bundle bd = new Bundle();
				bd.putString("id", xidetail.getId() + "");
				bd.putString("title", xidetail.getTitle());
				intent.putExtra("Bundle", bd);
				
				startActivity(intent);
			}
		});
		listv_sp.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(HomeSearchActivity.this, DetailRecipesActivity.class);
				
				Bundle bd = new Bundle();
				bd.putString("id", lsSp.get(position).getId() + "");
				intent.putExtra("Bundle", bd);
				
				startActivity(intent);
			}
		});
		
		listv_xw.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				NewsEntity xidetail = lsXw.get(position);
				Intent intent = new Intent(HomeSearchActivity.this, DetailNewsActivity.class);
				
				intent.putExtra("id", xidetail.getId());
				
				intent.putExtra("title", xidetail.getTitle());
				startActivity(intent);
			}
		});
		
		editText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Refilters the suggestions on every keystroke, so the list tracks the current
				// text.
				mSearchAutoAdapter.performFiltering(s);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				
			}
		});
	}
	
	private RadioGroup.OnCheckedChangeListener MyOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			// After the pager moves, updateTextBG recolors the labels and loads this tab if it
			// still has unfetched hits.
			switch(checkedId)
			{
				case R.id.radio_kc:
					vPager.setCurrentItem(0);
					updateTextBG(0);
					break;
					
				case R.id.radio_zs:
					vPager.setCurrentItem(1);
					updateTextBG(1);
					break;
					
				case R.id.radio_sp:
					vPager.setCurrentItem(2);
					updateTextBG(2);
					break;
					
				case R.id.radio_xw:
					vPager.setCurrentItem(3);
					updateTextBG(3);
					break;
			}
		}
	};
	
	private class MyPagerAdapter extends PagerAdapter
	{
		@Override
		public int getCount()
		{
			// Always four, the pre-inflated views in list_view.
			return list_view.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Each page key is the page view itself, so identity is the match.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(View container, int position)
		{
			((ViewPager) container).addView(list_view.get(position));
			
			// The returned view becomes the key that isViewFromObject compares.
			return list_view.get(position);
		}
		
		/**
		 * This only detaches the view. It stays in list_view and is re-added unchanged when the
		 * page comes back, so loaded results survive being swiped away.
		 */
		@Override
		public void destroyItem(View container, int position, Object arg2)
		{
			((ViewPager) container).removeView(list_view.get(position));
		}
	}
	
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int arg0)
		{}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{}
		
		@Override
		public void onPageSelected(int position)
		{
			// Clicking the radio keeps the tab bar in step with a swipe. Its check-change handler
			// then calls setCurrentItem for the page already shown, and updateTextBG loads the tab
			// if needed. Clicking a radio that is already checked changes nothing.
			switch(position)
			{
				case 0:
					radio_kc.performClick();
					break;
				case 1:
					radio_zs.performClick();
					break;
				case 2:
					radio_sp.performClick();
					break;
				case 3:
					radio_xw.performClick();
					break;
			}
		}
	}
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.ll_title_finish:
				finish();
				break;
				
			case R.id.txt_search:
				// str_search keeps the raw text, and only the history copy is trimmed. A term of
				// spaces alone passes this check but is not saved.
				str_search = editText.getText().toString();
				if(!"".equals(str_search))
				{
					txt_title.setText("“" + str_search + "”的搜索结果");
					saveSearchHistory();
					// Refreshes the suggestion adapter from the history written just above.
					mSearchAutoAdapter.initSearchHistory();
					ll_select.setVisibility(View.GONE);
					ll_results.setVisibility(View.VISIBLE);
					
					selectAllNumber();
				}
				break;
				
			case R.id.txt_title_kc:
				updateTextBG(1);
				break;
				
			case R.id.txt_title_zs:
				updateTextBG(2);
				break;
				
			case R.id.txt_title_sp:
				updateTextBG(3);
				break;
				
			case R.id.txt_title_xw:
				updateTextBG(4);
				break;
		}
	}
	
	/**
	 * Index 0 to 3 follows the page order. The fetch runs only on the first visit to a tab with
	 * hits after each count reply.
	 */
	private void updateTextBG(int in)
	{
		// Resets all four labels to the plain color before highlighting the selected one, so
		// exactly one stays highlighted.
		radio_zs.setTextColor(getResources().getColor(R.color.color_z_6));
		radio_kc.setTextColor(getResources().getColor(R.color.color_z_6));
		radio_sp.setTextColor(getResources().getColor(R.color.color_z_6));
		radio_xw.setTextColor(getResources().getColor(R.color.color_z_6));
		switch(in)
		{
			case 0:
				radio_kc.setTextColor(getResources().getColor(R.color.color_z_fec960));
				// The flag is cleared before the request, so coming back to this tab does not
				// fetch again. A tab with zero hits keeps its hint and is never fetched.
				if(bl_kc)
				{
					bl_kc = false;
					hint_kc.setVisibility(View.GONE);
					selectKc();
				}
				
				break;
			case 1:
				radio_zs.setTextColor(getResources().getColor(R.color.color_z_fec960));
				if(bl_zs)
				{
					bl_zs = false;
					hint_zs.setVisibility(View.GONE);
					selectZs();
				}
				break;
			case 2:
				radio_sp.setTextColor(getResources().getColor(R.color.color_z_fec960));
				if(bl_sp)
				{
					bl_sp = false;
					hint_sp.setVisibility(View.GONE);
					selectSp();
				}
				break;
			case 3:
				radio_xw.setTextColor(getResources().getColor(R.color.color_z_fec960));
				if(bl_xw)
				{
					bl_xw = false;
					hint_xw.setVisibility(View.GONE);
					selectXw();
				}
				break;
		}
	}
	
	private void selectAllNumber()
	{
		
		List<String> list = new ArrayList<String>();
		list.add(str_search);
		
		// Building the WebServiceUtil is the only step here that starts the request; the reply is
		// read in success.
		WebServiceUtil mWebServiceUtil = new WebServiceUtil(1, 1, list, "getSearchCount", new WebServiceUtil.CallBack()
		{
			
			@Override
			public void success(String result)
			{
				try
				{
					// Expected to be an array of objects with string fields type and counts. For
					// example, type kc with counts 3 sets the course label to 课程 (3) and sets
					// bl_kc.
					JSONArray array = new JSONArray(result);
					// 新的搜索：清掉上次的结果，数量为0的页签显示提示
					bl_kc = bl_zs = bl_sp = bl_xw = false;
					gridv_kc.setAdapter(null);
					listv_zs.setAdapter(null);
					listv_sp.setAdapter(null);
					listv_xw.setAdapter(null);
					hint_kc.setVisibility(View.VISIBLE);
					hint_zs.setVisibility(View.VISIBLE);
					hint_sp.setVisibility(View.VISIBLE);
					hint_xw.setVisibility(View.VISIBLE);
					for(int i = 0;i < array.length();i++)
					{
						JSONObject obj = array.getJSONObject(i);
						String type  = obj.getString("type");
						String counts = obj.getString("counts");
						
						// Unknown types are skipped. A tab missing from the response keeps its old
						// label.
						if("kc".equals(type))
						{
							radio_kc.setText("课程 ("+counts+")");
							// A count that is not an integer makes parseInt throw into the empty
							// catch, so later entries and the tab reset below are skipped.
							if(Integer.parseInt(counts) > 0)
								bl_kc = true;
						}
						else if("zs".equals(type))
						{
							radio_zs.setText("知识 ("+counts+")");
							if(Integer.parseInt(counts) > 0)
								bl_zs = true;
						}
						else if("sp".equals(type))
						{
							radio_sp.setText("食谱 ("+counts+")");
							if(Integer.parseInt(counts) > 0)
								bl_sp = true;
						}
						else if("xw".equals(type))
						{
							radio_xw.setText("新闻 ("+counts+")");
							if(Integer.parseInt(counts) > 0)
								bl_xw = true;
						}
					}
					// A new search opens on the first tab: checking radio_kc moves the pager there
					// from another tab. updateTextBG(0) is also called directly, so the first tab
					// loads even when radio_kc is already checked and no check-change event fires.
					radio_kc.setChecked(true);
					// The check change above already loaded the first tab and cleared bl_kc, so
					// this call then only recolors and does not fetch twice.
					updateTextBG(0);
				}
				catch(Exception e)
				{
				
				}
			}
			
			@Override
			public void netWorkFaild(String result)
			{
				
			}
			
			@Override
			public void faild(String result)
			{
				
			}
		}, this, "加载中...");
	}
	
	/**
	 * 搜索课程方法
	 */
	private void selectKc()
	{
		
		List<String> list = new ArrayList<String>();
		list.add(str_search);
		
		WebServiceUtil mWebServiceUtil = new WebServiceUtil(1, 1, list, "getSearchCourse", new WebServiceUtil.CallBack()
		{
			
			@Override
			public void success(String result)
			{
				Type listType = new TypeToken<LinkedList<CourseGridViewEntity>>()
				{}.getType();
				Gson gson = new Gson();
				// The grid adapter is built from this same list, so click positions line up with
				// lsKc.
				lsKc = gson.fromJson(result, listType);
				
				MyCourseGridViewAdapter adapter = new MyCourseGridViewAdapter(HomeSearchActivity.this, lsKc, 2, R.layout.item_course_grid_two);
				gridv_kc.setAdapter(adapter);
			}
			
			@Override
			public void netWorkFaild(String result)
			{
				
			}
			
			@Override
			public void faild(String result)
			{
				
			}
		}, this, "加载中...");
	}
	
	/**
	 * 搜索知识方法
	 */
	private void selectZs()
	{
		
		List<String> list = new ArrayList<String>();
		list.add(str_search);
		
		WebServiceUtil mWebServiceUtil = new WebServiceUtil(1, 1, list, "getSearchKnowledge", new WebServiceUtil.CallBack()
		{
			
			@Override
			public void success(String result)
			{
				Type listType = new TypeToken<LinkedList<KnowledgesEntity>>()
				{}.getType();
				Gson gson = new Gson();
				lsZs = gson.fromJson(result, listType);
				
				YouZiZhiShiAdapter mYouZiZhiShiAdapter = new YouZiZhiShiAdapter(HomeSearchActivity.this);
				// The adapter is attached first and filled afterwards through addList.
				listv_zs.setAdapter(mYouZiZhiShiAdapter);
				mYouZiZhiShiAdapter.addList(lsZs);
			}
			
			@Override
			public void netWorkFaild(String result)
			{
				
			}
			
			@Override
			public void faild(String result)
			{
				
			}
		}, this, "加载中...");
	}
	
	/**
	 * 搜索食谱方法
	 */
	private void selectSp()
	{
		
		List<String> list = new ArrayList<String>();
		list.add(str_search);
		
		WebServiceUtil mWebServiceUtil = new WebServiceUtil(1, 1, list, "getSearchRecipes", new WebServiceUtil.CallBack()
		{
			
			@Override
			public void success(String result)
			{
				Type listType = new TypeToken<LinkedList<Indexjiankangshipulist>>()
				{}.getType();
				Gson gson = new Gson();
				// lsSp is replaced before the adapter receives it, so recipe clicks index the list
				// on screen.
				lsSp = gson.fromJson(result, listType);
				
				MyJianKangShipuAdapter adapter = new MyJianKangShipuAdapter(HomeSearchActivity.this);
				listv_sp.setAdapter(adapter);
				adapter.setList(lsSp);
			}
			
			@Override
			public void netWorkFaild(String result)
			{
				
			}
			
			@Override
			public void faild(String result)
			{
				
			}
		}, this, "加载中...");
	}
	
	/**
	 * 搜索新闻方法
	 */
	private void selectXw()
	{
		
		List<String> list = new ArrayList<String>();
		list.add(str_search);
		// Only the news query wraps its call in try; an exception thrown while building the
		// request is dropped.
		try
		{
			WebServiceUtil mWebServiceUtil = new WebServiceUtil(1, 1, list, "getSearchNews", new WebServiceUtil.CallBack()
			{
				
				@Override
				public void success(String result)
				{
					
					Type listType = new TypeToken<LinkedList<NewsEntity>>()
					{}.getType();
					Gson gson = new Gson();
					// lsXw is replaced before the adapter receives it, so news clicks index the
					// list on screen.
					lsXw = gson.fromJson(result, listType);
					
					XinWenXinXiAdapter adapter = new XinWenXinXiAdapter(HomeSearchActivity.this);
					listv_xw.setAdapter(adapter);
					adapter.setList(lsXw);
					
				}
				
				@Override
				public void netWorkFaild(String result)
				{
					
				}
				
				@Override
				public void faild(String result)
				{
					
				}
			}, this, "加载中...");
		} catch(Exception e)
		{
			
		}
	}
	
	
	
	
	
	
	/**
	 * Keeps the history as one comma-joined string, newest first, without duplicates.
	 */
	private void saveSearchHistory()
	{
		String text = editText.getText().toString().trim();
		if(text.length() >= 1)
		{
			SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY,
					MODE_PRIVATE);
			// Example: the stored text "tea,milk," and the term "milk" split into [tea, milk].
			// Removing milk and inserting it at index 0 gives [milk, tea], written back as
			// "milk,tea,". A term that itself contains a comma comes back as separate entries on
			// the next read.
			String[] tmpHistory = sp.getString(SEARCH_HISTORY, "").split(",");
			ArrayList<String> history = new ArrayList<String>(
					Arrays.asList(tmpHistory));
			if(history.size() > 0)
			{
				int i = 0;
				for(i = 0; i < history.size(); i++)
				{
					if(text.equals(history.get(i)))
					{
						history.remove(i);
						break;
					}
				}
				// Removing a match first means a repeated term moves to the front instead of
				// appearing twice.
				history.add(0, text);
			}
			if(history.size() > 0)
			{
				StringBuilder sb = new StringBuilder();
				for(int i = 0; i < history.size(); i++)
				{
					// Every entry, including the last, is followed by a comma; split drops the
					// trailing empty piece on the next read.
					sb.append(history.get(i) + ",");
				}
				sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
			} else
			{
				sp.edit().putString(SEARCH_HISTORY, text + ",").commit();
			}
		}
	}
	
}
