/*
 * Shows a paged, pull-to-refresh list of activities for one city, fetched from the "getActivity"
 * web service, with a right-hand filter drawer and a city picker opened for a result. The fields
 * page, rows, isLoad, isNextPage, address and str_condition are shared state: onRefresh,
 * onLoadMore and onActivityResult set them, then call selectActivity, whose callback uses isLoad
 * through addListView to append or replace rows. onCreate also fetches the area list once and
 * parses it into province, city and county tables in Constants, which the city button checks
 * before opening the picker. In onCreate, address must be set before findId, and initView must run
 * before initEvents, which uses mDrawerLayout.
 */
package com.dralezo.baby.activity.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.view.ViewHelper;
import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.DialogCityActivity;
import com.dralezo.baby.adapter.YouZhiHuoDongAdapter;
import com.dralezo.baby.entity.AreaEntity;
import com.dralezo.baby.entity.AreaEntity.Citys;
import com.dralezo.baby.entity.AreaEntity.Citys.Countys;
import com.dralezo.baby.entity.KnowledgeActivityEntity;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.NetWorkUtil;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.utils.WebServiceUtil.CallBack;
import com.dralezo.baby.view.LodingDialog;
import com.dralezo.baby.view.pullableview.PullToRefreshLayout;
import com.dralezo.baby.view.pullableview.PullToRefreshLayout.OnRefreshListener;
import com.dralezo.baby.view.pullableview.PullableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class IndexActivityActivity extends FragmentActivity implements
		OnClickListener, OnItemClickListener, OnRefreshListener {
	private LinearLayout ll_finish, ll_address, ll_select;
	private TextView txt_address;

	private YouZhiHuoDongAdapter adapter;
	private Intent intent;
	private PullableListView mListView;
	private PullToRefreshLayout pull;
	private DrawerLayout mDrawerLayout;
	private TextView txt_null;
	/**
	 * Request code compared with requestCode in onActivityResult.
	 */
	private int HUODONG = 103;
	/**
	 * Sent to the city picker under "city" and compared with resultCode, not requestCode, in
	 * onActivityResult.
	 */
	private int city = 1002;

	// 数据
	private int page = 1;
	/**
	 * Page size sent to the service; a page shorter than this ends paging.
	 */
	private int rows = 10;
	private String str_condition = "all";

	private String address = "";
	/**
	 * True only while loading more; it selects append over replace, and on failure it makes the
	 * callbacks roll page back.
	 */
	private boolean isLoad = false;
	private boolean isNextPage = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_youzihuodong_main);

		// The launching intent must carry a "Bundle" extra, or getString is called on null.
		str_condition = getIntent().getBundleExtra("Bundle").getString(
				"content");
		// A stored value of "n" means the city comes from Constants.HD_city instead of storage.
		if ("n".equals(Utils.getData("activityCity"))) {
			address = Constants.HD_city;
		} else {
			address = Utils.getData("activityCity");
		}
		if ("".equals(address) || "null".equals(address) || address == null) {

			address = "北京市";

		}
		findId();
		initView();
		initEvents();

		// getAPNType returning -1 is treated as offline, and then neither the activity list nor
		// the areas are fetched.
		if (NetWorkUtil.getAPNType(this) == -1) {
			txt_null.setVisibility(View.VISIBLE);
			Utils.Toast(this, R.string.network_is_not_available);
		} else {
			selectActivity();
			selectArea();

		}

	}

	// 查找资源Id
	private void findId() {
		txt_null = (TextView) findViewById(R.id.txt_null);
		txt_address = (TextView) findViewById(R.id.txt_huodong_address);
		ll_address = (LinearLayout) findViewById(R.id.ll_huodong_address);
		ll_address.setOnClickListener(this);
		ll_select = (LinearLayout) findViewById(R.id.ll_huodong_saixuan);
		ll_select.setOnClickListener(this);
		ll_finish = (LinearLayout) findViewById(R.id.ll_huodong_finish);
		ll_finish.setOnClickListener(this);

		mListView = (PullableListView) findViewById(R.id.listv_pullableList);
		pull = ((PullToRefreshLayout) findViewById(R.id.refresh_view));

		mListView.setHorizontalScrollBarEnabled(false);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mListView.setDividerHeight(0);
		mListView.setOnItemClickListener(this);
		txt_address.setText("所在城市：" + address);
		adapter = new YouZhiHuoDongAdapter(this);
		mListView.setAdapter(adapter);
		pull.setOnRefreshListener(this);
	}

	// 打开筛选条件菜单
	public void OpenRightMenu(View view) {
		mDrawerLayout.openDrawer(Gravity.RIGHT);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
				Gravity.RIGHT);
	}

	private void initEvents() {
		mDrawerLayout.setDrawerListener(new DrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// Worked example: slideOffset 0.5 gives scale 0.5 and rightScale 0.9, so the
				// content shifts left by half the menu width and shrinks to 90% around its right
				// edge at mid-height; fully open gives 80%.
				View mContent = mDrawerLayout.getChildAt(0);
				View mMenu = drawerView;
				float scale = 1 - slideOffset;
				float rightScale = 0.8f + scale * 0.2f;
				ViewHelper.setTranslationX(mContent,
						-mMenu.getMeasuredWidth() * slideOffset);
				ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
				ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
				mContent.invalidate();
				ViewHelper.setScaleX(mContent, rightScale);
				ViewHelper.setScaleY(mContent, rightScale);

			}

			@Override
			public void onDrawerOpened(View drawerView) {
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// Relocking on close means the drawer can't be swiped open; it only opens through
				// OpenRightMenu.
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
						Gravity.RIGHT);
			}
		});
	}

	private void initView() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
		// Starts locked closed; OpenRightMenu unlocks it and onDrawerClosed locks it again.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
				Gravity.RIGHT);
	}

	/**
	 * 查询活动
	 */
	private void selectActivity() {

		txt_null.setVisibility(View.GONE);
		// The service reads these parameters by position: page, rows, city, condition.
		List<String> list = new ArrayList<String>();
		list.add(page + "");
		list.add(rows + "");
		list.add(address);
		list.add(str_condition);
		// Each callback closes this dialog through the static closeDialog.
		new LodingDialog(this);
		new WebServiceUtil(1, 11, list, "getActivity",
				new CallBack() {
					public void success(String result) {
						LodingDialog.closeDialog();
						try {
							// Both pull states are finished, because the same request serves
							// refresh and load-more.
							pull.loadmoreFinish(0);
							pull.refreshFinish(0);
							Type type = new TypeToken<LinkedList<KnowledgeActivityEntity>>() {
							}.getType();
							Gson gson = new Gson();
							List<KnowledgeActivityEntity> list = gson.fromJson(
									result, type);
							if (list.size() > 0) {
								// Example: with rows 10, a reply of 7 items sets isNextPage false,
								// so the next onLoadMore only ends the spinner.
								if (list.size() < rows || result.length() < 5) {
									isNextPage = false;
								}
								addListView(list);
							} else {
								// An empty first page shows the empty text; an empty later page
								// keeps the rows already loaded on screen.
								if (page == 1) {
									txt_null.setVisibility(View.VISIBLE);
									mListView.setVisibility(View.GONE);
								} else {
									txt_null.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
								}
							}
						} catch (Exception e) {
							// A parse failure is only logged, and the adapter keeps its previous
							// rows.
							LodingDialog.closeDialog();
							e.printStackTrace();
						}
					}

					@Override
					public void netWorkFaild(String result) {
						LodingDialog.closeDialog();
						// 失败也结束下拉、上拉；加载更多失败则退回页码，下次重新请求这一页
						pull.loadmoreFinish(1);
						pull.refreshFinish(1);
						if (isLoad) {
							page--;
						}
					}

					@Override
					public void faild(String result) {
						LodingDialog.closeDialog();
						pull.loadmoreFinish(1);
						pull.refreshFinish(1);
						if (isLoad) {
							page--;
						}
					}
				}, this, "加载中...");
	}

	/* 向listView中加载数据的共用方法 */
	public void addListView(List<KnowledgeActivityEntity> list) {
		// isLoad picks append (load more) or replace (refresh, city change or first load).
		if (isLoad) {
			adapter.addList(list);
		} else {
			adapter.setList(list);
		}
		// Visibility depends on the adapter's total rows, not on this batch.
		if (adapter.getList().size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			txt_null.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.GONE);
			txt_null.setVisibility(View.VISIBLE);
		}
	}

	/* 获取地区列表 */
	private void selectArea() {
		List<String> list = new ArrayList<String>();
		new WebServiceUtil(1, 9, list, "getArea", new CallBack() {
					public void success(String result) {
						// Replies of 5 characters or fewer are ignored, so Constants keeps its
						// previous area data.
						if (result.length() > 5) {
							Utils.storedData("area", result);
							handleJson(result);
						}
					}

					@Override
					public void netWorkFaild(String result) {

					}

					@Override
					public void faild(String result) {

					}
				}, this, "加载中...");

	}

	@SuppressWarnings("unchecked")
	private void handleJson(String json) {
		// Builds a province list, a province→cities map and a city→counties map; a city name
		// repeated under two provinces keeps only the last county list.
		List<AreaEntity> listArea = null;
		listArea = new Gson().fromJson(json,
				new TypeToken<List<AreaEntity>>() {
				}.getType());
		ArrayList<String> ls = new ArrayList<String>();
		HashMap<String, ArrayList<String>> cityMap = new HashMap<String, ArrayList<String>>();
		HashMap<String, ArrayList<String>> counyMap = new HashMap<String, ArrayList<String>>();

		for (int i = 0; i < listArea.size(); i++) {
			AreaEntity entity = listArea.get(i);
			ls.add(entity.getProvince());
			List<Citys> lsCitys = entity.getCitys();
			ArrayList<String> lsCity = new ArrayList<String>();
			for (int j = 0; j < lsCitys.size(); j++) {
				Citys city = lsCitys.get(j);
				lsCity.add(city.getCity());
				ArrayList<String> lsCityinfo = new ArrayList<String>();
				for (int k = 0; k < city.getCountys().size(); k++) {
					Countys c = city.getCountys().get(k);
					lsCityinfo.add(c.getCounty());
				}
				counyMap.put(city.getCity(), lsCityinfo);
			}
			cityMap.put(entity.getProvince(), lsCity);
		}
		ArrayList<String> list = new ArrayList<String>();
		// Moves "北京市" to the front; for example [A, 北京市, B] becomes [北京市, A, B].
		if (ls.contains("北京市")) {
			ls.remove(ls.indexOf("北京市"));
			list.add("北京市");
			list.addAll(ls);
		} else {
			list = ls;
		}
		Constants.listArea = list;
		Constants.listCity = cityMap;
		Constants.listInfo = counyMap;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_huodong_finish:
			finish();
			break;
		// 打开筛选菜单
		case R.id.ll_huodong_saixuan:
			OpenRightMenu(v);
			break;
		case R.id.ll_huodong_address:
			// The picker opens only when listArea, which handleJson fills, has more than one
			// entry.
			if (Constants.listArea.size() > 1) {
				Intent intent = new Intent(this, DialogCityActivity.class);
				Bundle bd = new Bundle();
				bd.putInt("city", city);
				bd.putBoolean("bl", true);
				intent.putExtra("Bundle", bd);
				// The result is later matched on resultCode == city, not on this request code.
				startActivityForResult(intent, 100);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 子项的监听器
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		intent = new Intent(this, DetailActivityActivity.class);

		// position indexes the adapter's current list, and the detail screen reads its data from
		// these Constants fields, not from intent extras.
		KnowledgeActivityEntity xidetail = adapter.getList().get(position);
		Constants.HD_Activity = "Home";
		Constants.HD_id = xidetail.getId() + "";
		Constants.HD_title = xidetail.getTitle();

		startActivity(intent);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Here only resultCode 1 gives feedback; other codes, RESULT_OK included, do nothing.
		if (requestCode == HUODONG) {
			if (resultCode != RESULT_OK) {
				if (resultCode == 1) {
					Utils.Toast(this, "操作成功");
				}
			}
		} else if (resultCode == city) {
			// Keeps the text before the first "-"; for example "A-B" becomes "A". The city is
			// persisted so the next onCreate starts with it.
			address = data.getStringExtra("address").split("-")[0];
			Utils.storedData("activityCity", address);
			txt_address.setText("所在城市：" + address);
			Constants.HD_city = address;

			// A city change restarts at page 1 and replaces the list.
			isLoad = false;
			isNextPage = true;
			page = 1;
			selectActivity();
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// When offline, both pull states are still finished, so the spinner stops.
		if (NetWorkUtil.getAPNType(this) == -1) {
			txt_null.setVisibility(View.VISIBLE);
			Utils.Toast(this, R.string.network_is_not_available);
			pull.refreshFinish(0);
			pull.loadmoreFinish(0);
		} else {
			// A refresh drops any filter condition passed in at launch and reloads with "all".
			str_condition = "all";
			txt_null.setVisibility(View.GONE);
			isLoad = false;
			isNextPage = true;
			page = 1;
			selectActivity();
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// isLoad stays true until a refresh or a city change clears it.
		isLoad = true;
		if (isNextPage) {
			// Example: page 2 becomes 3; if that request fails, the callback decrements it back to
			// 2, so the next pull asks for page 3 again.
			page++;
			selectActivity();
		} else {
			// With isNextPage false, no request is sent and the load-more spinner is finished with
			// code 2.
			pull.loadmoreFinish(2);
		}
	}
}
