/*
 * Shows the breathing-practice list. onCreate wires the views, then requests one page of items
 * from the web service. The success callback parses the JSON reply with Gson and hands the list to
 * the adapter. Footer tabs store a tab choice in the shared Constants.Home_page and return to
 * SubjectActivity. Tapping a row opens DetailBreathingPracticeActivity with that row's id and
 * title.
 */
package com.dralezo.baby.activity.ui.breathing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.SubjectActivity;
import com.dralezo.baby.adapter.MyBreathingPracticeAdapter;
import com.dralezo.baby.entity.BreathingEntity;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.view.LodingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * @func 呼吸练习首页
 */
public class IndexBreathingPracticeActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private LinearLayout ll_home, ll_course, ll_user, ll_finish;// 底部导航栏及退出栏
	private Intent intent;// 跳转页面
	private ListView listv;// 列表视图

	/**
	 * Page and row count are kept as strings because they go straight into the string parameter
	 * list of the request.
	 */
	private String page = "1";// 请求第几页
	private String rows = "20";// 请求个数

	/**
	 * Filled only by the success callback, so it stays null until a reply has been parsed.
	 */
	private List<BreathingEntity> list_breathing;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_breathing_practice);// 设置布局

		this.initView();// 初始化布局

		// Must follow initView, since the success callback sets its adapter on listv.
		this.selectBreathing();// 获取接口数据
	}

	/**
	 * @func 初始化布局
	 */
	private void initView() {
		this.ll_home = (LinearLayout) this.findViewById(R.id.ll_conduct_home);// 底部主页切换
		this.ll_course = (LinearLayout) this.findViewById(R.id.ll_conduct_course);// 底部课程切换
		this.ll_user = (LinearLayout) this.findViewById(R.id.ll_conduct_user);// 底部我切换
		this.ll_finish = (LinearLayout) this.findViewById(R.id.ll_breathing_practice_finish);// 退出按钮
		this.listv = (ListView) this.findViewById(R.id.listv_breathing_practice_list);// 课程列表展示

		this.ll_home.setOnClickListener(this);
		this.ll_course.setOnClickListener(this);
		this.ll_user.setOnClickListener(this);
		this.ll_finish.setOnClickListener(this);
		this.listv.setOnItemClickListener(this);
	}

	private MyBreathingPracticeAdapter adapter;// 适配器

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击返回
		case R.id.ll_breathing_practice_finish:
			this.finish();
			break;
		// 点击底部主页按钮
		case R.id.ll_conduct_home:
			this.StartSubjectActivity(1);// 进入主页界面
			break;
		// 点击底部课程
		case R.id.ll_conduct_course:
			this.StartSubjectActivity(2);// 进入课程界面
			break;
		// 点击底部我的
		case R.id.ll_conduct_user:
			this.StartSubjectActivity(3);// 进入我的界面
			break;
		default:
			break;
		}
	}

	/**
	 * @func 跳转主页界面
	 * @param homePage 跳转界面类型
	 */
	private void StartSubjectActivity(int homePage) {
		// The static field is written before SubjectActivity starts, so the tab choice is already
		// in place when that screen comes up.
		Constants.Home_page = homePage;// 为底部标签类型
		intent = new Intent(this, SubjectActivity.class);// 跳转主页界面
		// If SubjectActivity is already in the task, the activities above it are closed and it is
		// reused rather than stacked again; finish then also removes this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除主页之上的界面
		this.startActivity(intent);// 跳转主页
		this.finish();
	}

	/**
	 * @func 列表项点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position maps directly onto list_breathing because the adapter was built from this same
		// list.
		BreathingEntity entity = list_breathing.get(position);// 数据实体

		// 跳转课程详情
		Intent intent = new Intent(this, DetailBreathingPracticeActivity.class);
		// 传递课程参数
		Bundle bundle = new Bundle();
		// 课程id
		bundle.putString("id", entity.getId());
		bundle.putString("title", entity.getTitle());
		intent.putExtra("Bundle", bundle);
		this.startActivity(intent);
	}

	/**
	 * @func 获取呼吸练习数据
	 */
	private void selectBreathing() {
		// 请求参数
		List<String> list = new ArrayList<String>();
		// Parameters are positional: page, row count, a fixed code and the user id, in that order.
		list.add(this.page);
		list.add(this.rows);
		list.add("LX");
		list.add(Constants.uid);

		// The dialog opened here is closed through the static closeDialog in each of the three
		// callbacks, so every outcome of the request dismisses it.
		new LodingDialog(this);
		WebServiceUtil.CallBack back = new WebServiceUtil.CallBack() {

			@Override
			public void success(String result) {
				LodingDialog.closeDialog();// 关闭加载等待窗
				// 解析数据
				try {
					// 使用gson解析json链表数据
					Type typeList = new TypeToken<LinkedList<BreathingEntity>>() {
					}.getType();
					Gson gson = new Gson();
					// A malformed reply throws inside this try, which leaves the list and adapter
					// as they were and only prints the stack trace.
					list_breathing = gson.fromJson(result, typeList);

					adapter = new MyBreathingPracticeAdapter(IndexBreathingPracticeActivity.this, list_breathing,
							R.layout.item_breathing_practice);
					listv.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void netWorkFaild(String result) {
				LodingDialog.closeDialog();// 关闭加载等待窗
			}

			@Override
			public void faild(String result) {
				LodingDialog.closeDialog();// 关闭加载等待窗
			}
		};
		// The instance is not kept, so the outcome reaches this screen only through back.
		new WebServiceUtil(1, 14, list, "queryList", back, this, "加载中...");// 加载等待窗
	}
}
