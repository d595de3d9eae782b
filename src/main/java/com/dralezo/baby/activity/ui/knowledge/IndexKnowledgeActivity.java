/*
 * Shows a paged list of knowledge entries fetched from the "getKnowledges" web service and
 * filtered by a condition string read from the launching intent. selectKnow sends page, rows and
 * str_condition, parses the JSON reply with Gson, and hands the items to addListView, which
 * replaces or appends adapter contents depending on isLoad. Pull-down restarts at page 1 with
 * condition "all", pull-up advances page while isNextPage holds, and a category picked in
 * KnowledgeTypeActivity comes back through onActivityResult and restarts at page 1. The bottom
 * links set Constants.Home_page and return to SubjectActivity.
 */
package com.dralezo.baby.activity.ui.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.SubjectActivity;
import com.dralezo.baby.adapter.YouZiZhiShiAdapter;
import com.dralezo.baby.entity.KnowledgesEntity;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.NetWorkUtil;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.view.LodingDialog;
import com.dralezo.baby.view.pullableview.PullToRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/** 宝宝知识库首页 */

public class  IndexKnowledgeActivity extends Activity implements PullToRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private PullToRefreshLayout pull;
	private LinearLayout ll_collect, ll_classify, ll_home, ll_course, ll_user,
			ll_finish;
	private ListView mListView;
	private TextView txt_null;
	/**
	 * page is 1-based and advanced by onLoadMore; rows is both the page size sent to the server
	 * and the threshold used to detect the last page.
	 */
	private int page = 1, rows = 10;
	private Intent intent;
	private String str_condition = "";
	private YouZiZhiShiAdapter adapter;
	/**
	 * isLoad tells whether the current request appends (pull-up) or replaces the list; isNextPage
	 * turns false once a page returns fewer than rows items.
	 */
	private boolean isLoad = false, isNextPage = true;
	/**
	 * Used as the request code and also as the result code expected back from
	 * KnowledgeTypeActivity, which passes 202 to setResult.
	 */
	private int startPage = 202;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_knowledge_layout);

		// Requires a Bundle extra named "Bundle" holding "select"; without it getBundleExtra
		// returns null and this line throws.
		str_condition = getIntent().getBundleExtra("Bundle").getString("select");
		initView();
		// A result of -1 is treated as no network: the empty view and a toast are shown and no
		// request is sent.
		if (NetWorkUtil.getAPNType(IndexKnowledgeActivity.this) == -1) {
			txt_null.setVisibility(View.VISIBLE);
			Utils.Toast(IndexKnowledgeActivity.this, R.string.network_is_not_available);
		} else {
			selectKnow();
		}
	}

	/** 加载控件 */
	@SuppressWarnings("deprecation")
	private void initView() {
		pull = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		txt_null = (TextView) findViewById(R.id.txt_null);
		mListView = ((ListView) findViewById(R.id.listv_pullableList));
		mListView.setOnItemClickListener(this);

		mListView.setHorizontalScrollBarEnabled(false); // 设置隐藏水平滚动条
		mListView.setVerticalScrollBarEnabled(false); // 设置隐藏垂直滚动条
		mListView.setDividerHeight(0); // 去掉listview的默认边框，以免影响自定义
		ll_collect = (LinearLayout) findViewById(R.id.ll_zhishi_shoucang);
		ll_classify = (LinearLayout) findViewById(R.id.ll_zhishi_fenlei);
		ll_home = (LinearLayout) findViewById(R.id.ll_conduct_home);
		ll_course = (LinearLayout) findViewById(R.id.ll_conduct_course);
		ll_user = (LinearLayout) findViewById(R.id.ll_conduct_user);
		ll_finish = (LinearLayout) findViewById(R.id.ll_title_finish);

		adapter = new YouZiZhiShiAdapter(this);
		mListView.setAdapter(adapter);
		// 设置监听
		ll_home.setOnClickListener(this);
		ll_course.setOnClickListener(this);
		ll_user.setOnClickListener(this);
		ll_collect.setOnClickListener(this);
		ll_classify.setOnClickListener(this);
		ll_finish.setOnClickListener(this);
		pull.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_finish: // 返回
			finish();
			break;
		case R.id.ll_conduct_home: // 宝宝首页
			StartSubjectActivity(1);
			break;
		case R.id.ll_conduct_course: // 育儿课堂
			StartSubjectActivity(2);
			break;
		case R.id.ll_conduct_user: // 我的宝宝
			StartSubjectActivity(3);
			break;
		case R.id.ll_zhishi_shoucang: // 知识收藏
			break;
		case R.id.ll_zhishi_fenlei: // 知识分类
			intent = new Intent(this, KnowledgeTypeActivity.class);
			startActivityForResult(intent, startPage);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is compared, so any child returning 202 is taken as a category choice;
		// the chosen id arrives under "address".
		if (resultCode == startPage) {
			str_condition = data.getStringExtra("address");
			if (!"".equals(str_condition)) {
				// 新分类从第一页重新加载
				page = 1;
				isLoad = false;
				isNextPage = true;
				selectKnow();
			}
		}
	}

	private void StartSubjectActivity(int homePage) {
		// The tab index is stored in a shared static before launching, and finish() removes this
		// screen from the stack.
		Constants.Home_page = homePage;
		intent = new Intent(this, SubjectActivity.class);
		// 若目标Activity已在栈中，关闭其上方的所有Activity
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes straight into the adapter's list; the numeric id is turned into a
		// string for the detail screen.
		KnowledgesEntity xidetail = adapter.getList().get(position);
		Intent intent = new Intent(IndexKnowledgeActivity.this, DetailKnowledgeActivity.class);
		Bundle bd = new Bundle();
		bd.putString("id", xidetail.getId() + "");
		bd.putString("title", xidetail.getTitle());
		intent.putExtra("Bundle", bd);
		startActivity(intent);
	}

	/** 知识库首页 */
	private void selectKnow() {
		// The service reads its parameters by position: page, rows, then condition.
		List<String> list = new ArrayList<String>();
		list.add(page + "");
		list.add(rows + "");
		list.add(str_condition);
		// The dialog is shown on construction and closed through the static closeDialog in each
		// callback.
		new LodingDialog(IndexKnowledgeActivity.this);
		new WebServiceUtil(1, 2, list, "getKnowledges", new WebServiceUtil.CallBack() {
			@Override
			public void success(String result) {
				LodingDialog.closeDialog();
				try {
					// Both gestures are finished whichever one started the request.
					pull.refreshFinish(0);
					pull.loadmoreFinish(0);
					// On the first page, treats a blank or very short reply (under 4 characters,
					// such as "[]") as no data and shows the empty view instead of parsing it; an
					// empty later page keeps the list shown.
					if (page == 1 && (("").equals(result) || result.length() < 4)) {
						txt_null.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					} else {
						Type listType = new TypeToken<LinkedList<KnowledgesEntity>>() {
						}.getType();
						Gson gson = new Gson();
						// 转化成list
						List<KnowledgesEntity> list = gson.fromJson(result, listType);

						// With rows 10, a reply of 7 items sets isNextPage false, so the next
						// pull-up only calls loadmoreFinish(2) and sends nothing.
						if (list.size() < rows) {
							isNextPage = false;
						}
						// An empty later page leaves the adapter and views untouched.
						if (list.size() > 0) {
							addListView(list);
						}
					}
				} catch (Exception e) {
					LodingDialog.closeDialog();
					e.printStackTrace();
				}

			}

			@Override
			public void netWorkFaild(String result) {
				LodingDialog.closeDialog();
				// 失败也结束下拉、上拉；加载更多失败则退回页码，下次重新请求这一页
				pull.refreshFinish(1);
				pull.loadmoreFinish(1);
				// onLoadMore already advanced page, so a failed load steps back: page 3 failing
				// returns to 2 and the next pull-up asks for 3 again.
				if (isLoad) {
					page--;
				}
			}

			@Override
			public void faild(String result) {
				// Handled the same way as a network failure.
				LodingDialog.closeDialog();
				pull.refreshFinish(1);
				pull.loadmoreFinish(1);
				if (isLoad) {
					page--;
				}
			}
		}, this, "加载中...");
	}

	public void addListView(List<KnowledgesEntity> list) {
		// isLoad chooses between appending the next page and replacing the list with a first page.
		if (isLoad) {
			adapter.addList(list);
		} else {
			adapter.setList(list);
		}
		if (adapter.getList().size() > 0) {
			txt_null.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			txt_null.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	/** 下拉刷新 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		if (NetWorkUtil.getAPNType(IndexKnowledgeActivity.this) == -1) {
			txt_null.setVisibility(View.VISIBLE);
			Utils.Toast(IndexKnowledgeActivity.this, R.string.network_is_not_available);
			pull.refreshFinish(0);
			pull.loadmoreFinish(0);
		} else {
			isLoad = false;
			isNextPage = true;
			// Refresh drops any category chosen earlier and reloads everything.
			str_condition = "all";
			page = 1;
			selectKnow();
		}
	}

	/** 上拉加载 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// isLoad is set before isNextPage is checked, so it stays true even when no request goes
		// out until a refresh or category change clears it.
		isLoad = true;
		if (isNextPage) {
			page++;
			selectKnow();
		} else {
			pull.loadmoreFinish(2);
		}
	}

}
