/*
 * Shows a paged, pull-to-refresh news list and opens DetailNewsActivity for a tapped item.
 * onCreate binds the views and requests the first page, unless NetWorkUtil reports -1, in which
 * case it shows the empty-state text and a toast. selectXinWen sends page and rows to "getNews".
 * On success it parses the reply with Gson into NewsEntity items and either replaces the adapter
 * list or appends to it, depending on isLoad. onRefresh resets to page 1, and onLoadMore advances
 * the page only while isNextPage is set; a reply shorter than rows clears that flag. The three
 * bottom tabs set Constants.Home_page and return to SubjectActivity.
 */
package com.dralezo.baby.activity.ui.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.SubjectActivity;
import com.dralezo.baby.adapter.XinWenXinXiAdapter;
import com.dralezo.baby.entity.NewsEntity;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.NetWorkUtil;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.view.LodingDialog;
import com.dralezo.baby.view.pullableview.PullToRefreshLayout;
import com.dralezo.baby.view.pullableview.PullableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class IndexNewsActivity extends Activity implements PullToRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private PullableListView mListView;
	private XinWenXinXiAdapter adapter;
	private LinearLayout ll_finish, ll_home, ll_course, ll_user;
	/**
	 * page is 1-based and sent as text; rows is both the page size requested and the threshold
	 * that decides whether another page exists.
	 */
	private int page = 1, rows = 10;
	private Intent intent;
	private TextView txt_null;
	private PullToRefreshLayout pull;
	/**
	 * isLoad chooses append or replace on success and whether a failure rolls page back;
	 * isNextPage gates onLoadMore.
	 */
	private boolean isLoad = false,isNextPage = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xinwen_main);
		pull = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ll_home = (LinearLayout) findViewById(R.id.ll_conduct_home);
		ll_course = (LinearLayout) findViewById(R.id.ll_conduct_course);
		ll_user = (LinearLayout) findViewById(R.id.ll_conduct_user);
		ll_finish = (LinearLayout) findViewById(R.id.ll_title_finish);
		txt_null = (TextView) findViewById(R.id.txt_null);
		mListView = (PullableListView) findViewById(R.id.listv_pullableList);
		mListView.setOnItemClickListener(this);
		mListView.setHorizontalScrollBarEnabled(false);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setDividerHeight(0);
		pull.setOnRefreshListener(this);
		adapter = new XinWenXinXiAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		ll_home.setOnClickListener(this);
		ll_course.setOnClickListener(this);
		ll_user.setOnClickListener(this);
		ll_finish.setOnClickListener(this);
		// Offline at start, no request is made, so the list stays empty until a later refresh.
		if (NetWorkUtil.getAPNType(this) == -1) {
			txt_null.setVisibility(View.VISIBLE);
			Utils.Toast(this, R.string.network_is_not_available);
		} else {
			selectXinWen();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped row's entity supplies the id that DetailNewsActivity reads from its "id"
		// extra.
		NewsEntity xidetail = adapter.getList().get(position);
		Intent intent = new Intent(this, DetailNewsActivity.class);
		intent.putExtra("id", xidetail.getId());
		startActivity(intent);
	}

	// 查询新闻列表
	private void selectXinWen() {
		List<String> sList_message = new ArrayList<String>();
		sList_message.add(page + "");
		sList_message.add(rows + "");
		new LodingDialog(this);
		new WebServiceUtil(1, 10, sList_message,
				"getNews", new WebServiceUtil.CallBack() {
					@Override
					public void success(String result) {
						LodingDialog.closeDialog();
						try {
							// Both indicators are ended before parsing, whichever gesture started
							// the request, so a parse failure below still stops the spinner.
							pull.refreshFinish(0);
							pull.loadmoreFinish(0);
							Type type = new TypeToken<LinkedList<NewsEntity>>() {
							}.getType();
							Gson gson = new Gson();
							List<NewsEntity> listTem = gson.fromJson(result,
									type);
							// Example: after a first page of 10, load more with 10 new items
							// appends them, giving 20 rows.
							if (isLoad) {
								adapter.addAll(listTem);
							} else {
								adapter.setList(listTem);
							}
							// With rows 10, a reply of 7 clears isNextPage and later pulls to load
							// more send nothing. A reply of exactly 10 keeps it set, even if the
							// next page turns out empty.
							if(listTem.size() < rows){
								isNextPage = false;
							}else{
								isNextPage = true;
							}
							// The empty-state text follows the whole adapter list, not just this
							// reply.
							if (adapter.getList().size() > 0) {
								txt_null.setVisibility(View.GONE);
							} else {
								txt_null.setVisibility(View.VISIBLE);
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
						if (isLoad) {
							page--;
						}
					}

					@Override
					public void faild(String result) {
						LodingDialog.closeDialog();
						pull.refreshFinish(1);
						pull.loadmoreFinish(1);
						if (isLoad) {
							page--;
						}
					}
				}, this, "加载中...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_finish:
			finish();
			break;
		case R.id.ll_conduct_home:
			StartSubjectActivity(1);
			break;
		case R.id.ll_conduct_course:
			StartSubjectActivity(2);
			break;
		case R.id.ll_conduct_user:
			StartSubjectActivity(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Home_page is stored in a static field before the start; the home, course and user tabs pass
	 * 1, 2 and 3. CLEAR_TOP reuses an existing SubjectActivity in the task and drops activities
	 * above it, and this one finishes too.
	 */
	private void StartSubjectActivity(int homePage) {
		Constants.Home_page = homePage;
		intent = new Intent(this, SubjectActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Offline, both indicators end at once and the current list and page are kept.
		if (NetWorkUtil.getAPNType(this) == -1) {
			txt_null.setVisibility(View.VISIBLE);
			Utils.Toast(this, R.string.network_is_not_available);
			pull.refreshFinish(0);
			pull.loadmoreFinish(0);
		} else {
			// Both flags are reset so the reply replaces the list and an earlier short page no
			// longer blocks load more.
			isLoad = false;
			isNextPage = true;
			page = 1;
			selectXinWen();
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		isLoad = true;
		if (isNextPage) {
			// page is advanced before the request; a failed request rolls it back.
			page++;
			selectXinWen();
		} else {
			// With no further page, the gesture ends without any request.
			pull.loadmoreFinish(2);
		}

	}

}
