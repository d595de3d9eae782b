/*
 * Shows the user's points balance, points records and points rules. initView runs from onResume,
 * not onCreate, so each return to the screen re-binds the views, re-reads the stored balance and
 * calls selectIntegral again. selectIntegral sends the user id to getIntegralRule, parses the
 * "integrals" and "rules" arrays with Gson and hands them to setInformation, which builds one
 * adapter for each list. The mall link opens IndexIntegralExchangeActivity.
 */
package com.dralezo.baby.activity.ui.integral;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.baby.R;
import com.dralezo.baby.adapter.MyIntegralAdapter;
import com.dralezo.baby.entity.IntegralEntity;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.view.ChangeListView;
import com.dralezo.baby.view.InnerListview;
import com.dralezo.baby.view.LodingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 积分详情页
 * 
 */
public class IndexIntegralActivity extends Activity implements OnClickListener {
	private TextView txt_mall,txt_score;
	private InnerListview listv_integrals;
	private ChangeListView listv_rules;
	private List<IntegralEntity> list_integrals;
	private List<IntegralEntity> list_rules;
	private MyIntegralAdapter adapter_integrals;
	private MyIntegralAdapter adapter_rules;
	private LinearLayout ll_finish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.activity_integral_detail);
	}

	private void initView() {
		listv_integrals = (InnerListview) this
				.findViewById(R.id.listv_integral_record);
		listv_rules = (ChangeListView) this.findViewById(R.id.listv_integral_rule);
		txt_mall = (TextView) findViewById(R.id.txt_integral_detail_mall);
		txt_score = (TextView) findViewById(R.id.txt_integral_score);
		ll_finish = (LinearLayout) findViewById(R.id.ll_integral_detail_finish);
		txt_mall.setOnClickListener(this);
		ll_finish.setOnClickListener(this);
		// Stored "n" means no balance has been saved, so the score text keeps what the layout
		// sets.
		if(!"n".equals(Utils.getData("integral"))){
			txt_score.setText(Utils.getData("integral"));
		}
		selectIntegral();
	}
	@Override
	protected void onResume() {
		super.onResume();
		initView();
	}
	/**
	 * 为界面赋值
	 */
	private void setInformation() {
		// The last argument is 1 for records and 2 for rules; both lists share one row layout and
		// one adapter class.
		adapter_integrals = new MyIntegralAdapter(this,list_integrals,R.layout.item_integral_listv,1);
		listv_integrals.setAdapter(adapter_integrals);
		// With fewer than 7 records the record list is sized to its content by
		// Utils.setListViewHeight; with 7 or more it keeps its layout height.
		if (list_integrals.size() < 7) {
			Utils.setListViewHeight(listv_integrals);
		}
		adapter_rules = new MyIntegralAdapter(this,list_rules,R.layout.item_integral_listv,2);
		listv_rules.setAdapter(adapter_rules);
	}

	/**
	 * 获取积分记录和积分规则
	 */
	private void selectIntegral() {
		List<String> list = new ArrayList<String>();
		list.add(Constants.uid);
		new LodingDialog(this);
		new WebServiceUtil(1, 9, list,
				"getIntegralRule", new WebServiceUtil.CallBack() {

					@Override
					public void success(String result) {
						LodingDialog.closeDialog();
						try {
							Gson gson = new Gson();
							// TypeToken carries the generic LinkedList<IntegralEntity> type that
							// Gson needs to build typed elements.
							Type listType = new TypeToken<LinkedList<IntegralEntity>>() {}.getType();
							JSONObject obj = new JSONObject(result);
							// A key missing from the response leaves that list as it was from any
							// earlier load; any parse error is caught below, and setInformation is
							// then skipped.
							if (obj.has("integrals")) {
								list_integrals=gson.fromJson(obj.getString("integrals"), listType);
							}
							if (obj.has("rules")) {
								list_rules=gson.fromJson(obj.getString("rules"), listType);
							}
							setInformation();
						} catch (Exception e) {
							e.printStackTrace();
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_integral_detail_finish:
			finish();
			break;
		case R.id.txt_integral_detail_mall:
			Intent intent = new Intent(this,IndexIntegralExchangeActivity.class);
			startActivity(intent);
			break;

		}
	}
}
