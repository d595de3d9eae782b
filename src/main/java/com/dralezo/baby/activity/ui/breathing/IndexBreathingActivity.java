/*
 * Lists breathing steps and enables the begin button only once every step is learned.
 * selectBreathing loads page 1 of up to 30 "BZ" rows for the current user and then runs
 * updateStudy. Tapping a row opens DetailBreathingActivity for a result, and a result equal to
 * requestCode marks that row learned and runs updateStudy again. The begin button opens
 * IndexBreathingPracticeActivity only when bl_begin is set, and the three bottom tabs return to
 * SubjectActivity.
 */
package com.dralezo.baby.activity.ui.breathing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.SubjectActivity;
import com.dralezo.baby.adapter.MyBreathingAdapter;
import com.dralezo.baby.entity.BreathingEntity;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.view.LodingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class IndexBreathingActivity extends Activity implements OnClickListener,OnItemClickListener {

	private LinearLayout ll_home;
	private LinearLayout ll_course;
	private LinearLayout ll_user;
	private LinearLayout ll_finish;
	private TextView txt_title;
	private Button btn_begin;
	private ListView listv;
	private MyBreathingAdapter adapter;
	private List<BreathingEntity> list_breathing;
	private Intent intent;
	/**
	 * Set only by updateStudy: true when no row's sumLearned is "0".
	 */
	private boolean bl_begin = false;
	/**
	 * page and rows are sent as strings in the list query's parameter list.
	 */
	private String page = "1";
	private String rows = "30";
	/**
	 * Serves both as the request code and as the result code the detail screen must return for a
	 * row to count as learned.
	 */
	private int requestCode = 101;
	/**
	 * Index of the row last opened; -1 until a row is tapped, which makes onActivityResult ignore
	 * results.
	 */
	private int list_position = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_breathing);
		initView();
	}

	private void initView() {
		ll_home = (LinearLayout) findViewById(R.id.ll_conduct_home);
		ll_course = (LinearLayout) findViewById(R.id.ll_conduct_course);
		ll_user = (LinearLayout) findViewById(R.id.ll_conduct_user);
		ll_finish = (LinearLayout) findViewById(R.id.ll_title_finish);
		btn_begin = (Button) findViewById(R.id.btn_breathing_begin);
		txt_title = (TextView) findViewById(R.id.txt_breathing_title);
		listv = (ListView) findViewById(R.id.listv_breathing_list);
		listv.setDividerHeight(0);
		listv.setHorizontalScrollBarEnabled(false);
		listv.setVerticalScrollBarEnabled(false);
		ll_home.setOnClickListener(this);
		ll_course.setOnClickListener(this);
		ll_user.setOnClickListener(this);
		ll_finish.setOnClickListener(this);
		btn_begin.setOnClickListener(this);
		listv.setOnItemClickListener(this);
		selectBreathing();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_finish:
			finish();
			break;
		case R.id.btn_breathing_begin:
			// Until every step is learned the button only shows a toast.
			if (bl_begin) {
				intent = new Intent(this, IndexBreathingPracticeActivity.class);
				startActivity(intent);
			} else {
				Utils.Toast(this, "请完成所有步骤");
			}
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
	 * The tab number goes into the shared Constants field, not the intent; CLEAR_TOP plus finish()
	 * removes this screen from the back stack.
	 */
	private void StartSubjectActivity(int homePage) {
		Constants.Home_page = homePage;
		intent = new Intent(this, SubjectActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Remembered so onActivityResult knows which row the returning detail screen belongs to.
		list_position = position;
		BreathingEntity entity = list_breathing.get(position);
		Intent intent = new Intent(this, DetailBreathingActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("id", entity.getId());
		bundle.putString("title", entity.getTitle());
		// The same code goes into the bundle and into startActivityForResult; onActivityResult
		// accepts only a result code equal to it.
		bundle.putInt("requestCode", requestCode);
		intent.putExtra("Bundle", bundle);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a completed step (the detail screen sets requestCode as its result) marks that row
		// as learned locally ("1") and then re-evaluates the begin button.
		if (IndexBreathingActivity.this.requestCode == requestCode
				&& IndexBreathingActivity.this.requestCode == resultCode
				&& list_position != -1) {
			BreathingEntity entity = list_breathing.get(list_position);
			entity.setBl_selected(true);
			entity.setSumLearned("1");
			// Redraws the list so the changed row shows its new state.
			adapter.notifyDataSetInvalidated();
			updateStudy();
		}
	}

	/**
	 * Collects every row's sumLearned and looks for "0": for ["1","1","0"] indexOf returns 2 and
	 * the button stays disabled, while ["1","1"] gives -1 and enables it. An empty list also
	 * enables it, and a null value does not match "0".
	 */
	private void updateStudy() {
		List<String> ls = new ArrayList<String>();
		for (int i = 0; i < list_breathing.size(); i++) {
			BreathingEntity entity = list_breathing.get(i);
			ls.add(entity.getSumLearned());
		}
		if (-1 == ls.indexOf("0")) {
			bl_begin = true;
			btn_begin.setTextColor(getResources().getColor(R.color.white));
			btn_begin.setBackgroundResource(R.drawable.btn_yellow);
		} else {
			bl_begin = false;
			btn_begin.setBackgroundResource(R.drawable.button_03);
		}
	}

	private void selectBreathing() {
		List<String> list = new ArrayList<String>();
		list.add(page);
		list.add(rows);
		list.add("BZ");
		list.add(Constants.uid);
		new LodingDialog(this);
		new WebServiceUtil(1, 14, list, "queryList",
				new WebServiceUtil.CallBack() {
					@Override
					public void success(String result) {
						try {
							Type listType = new TypeToken<LinkedList<BreathingEntity>>() {
							}.getType();
							Gson gson = new Gson();
							// Parses the response as a JSON array of entities; a parse failure
							// jumps to the catch and leaves the list and adapter unchanged.
							list_breathing = gson
									.fromJson(result, listType);
							adapter = new MyBreathingAdapter(IndexBreathingActivity.this,
									list_breathing,
									R.layout.item_breathing);
							listv.setAdapter(adapter);
							Utils.setListViewHeight(listv);
							updateStudy();
							// The dialog is closed through a static call, so every callback path,
							// a parse error included, has to call closeDialog.
							LodingDialog.closeDialog();
						} catch (Exception e) {
							e.printStackTrace();
							LodingDialog.closeDialog();
						}
					}

					@Override
					public void netWorkFaild(String result) {
						LodingDialog.closeDialog();
					}

					@Override
					public void faild(String result) {
						LodingDialog.closeDialog();
					}
				}, this, "加载中...");
	}
}
