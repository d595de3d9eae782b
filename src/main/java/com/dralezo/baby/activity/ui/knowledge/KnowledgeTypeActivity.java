/*
 * Fetches the knowledge categories from "getKnowloedgeType" as one KnowledgeClassifyEntity, turns
 * its six fields into a fixed-order list of labelled ClassifyEntity rows, and shows them through
 * MyKnowledgeAdapter. When the adapter's callback reports a chosen id, the id is placed in the
 * launching intent under "address" and returned with result code 202, which IndexKnowledgeActivity
 * matches to reload from page 1.
 */
package com.dralezo.baby.activity.ui.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.baby.R;
import com.dralezo.baby.adapter.MyKnowledgeAdapter;
import com.dralezo.baby.entity.ClassifyEntity;
import com.dralezo.baby.entity.KnowledgeClassifyEntity;
import com.dralezo.baby.utils.WebServiceUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** 宝宝知识分类 */
public class KnowledgeTypeActivity extends Activity {
	private LinearLayout ll_finish;
	private ListView listv;
	private MyKnowledgeAdapter adapter;
	private Intent intent;
	private List<ClassifyEntity> list;
	int tempPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhishifenlei);

		// The launching intent is kept so it can be sent back as the result intent.
		intent = getIntent();
		initview();
		selectClassify();
	}

	// 加载控件并赋值
	private void initview() {
		ll_finish = (LinearLayout) findViewById(R.id.ll_zhishi_fenlei_finish);
		listv = (ListView) findViewById(R.id.listv_classify);

		ll_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Registered through a static setter on the adapter class, since the adapter itself is
		// only created once the reply arrives.
		MyKnowledgeAdapter.setCallback(new MyKnowledgeAdapter.Callback() {
			@Override
			public void onCallback(String id) {
				intent.putExtra("address", id);
				// 202 must equal startPage in IndexKnowledgeActivity, which checks resultCode
				// only.
				setResult(202, intent);
				finish();
			}
		});
	}

	// 查询知识分类
	private void selectClassify() {
		// The category request takes no parameters.
		new WebServiceUtil(1, 2, null, "getKnowloedgeType",
				new WebServiceUtil.CallBack() {
					@Override
					public void success(String result) {
						try {
							Type type = new TypeToken<KnowledgeClassifyEntity>() {}.getType();
							Gson gson = new Gson();
							KnowledgeClassifyEntity entity = gson.fromJson(result,
									type);

							// Each successful reply builds a new list and a new adapter.
							list = updateClassify(entity);
							adapter = new MyKnowledgeAdapter(KnowledgeTypeActivity.this, list, R.layout.item_list_classity);
							listv.setAdapter(adapter);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// On failure the list stays empty and no message is shown.
					@Override
					public void netWorkFaild(String result) {
					}

					@Override
					public void faild(String result) { // 失败
					}
				}, this, "加载中...");
	}

	/** 更新分类信息 */
	public List<ClassifyEntity> updateClassify(KnowledgeClassifyEntity e) {
		// Labels pair with zs0 to zs5 by index, and the adapter shows them in this order.
		List<ClassifyEntity> ls = new ArrayList<ClassifyEntity>();
		ls.add(new ClassifyEntity("备孕", e.getZs0()));
		ls.add(new ClassifyEntity("孕期", e.getZs1()));
		ls.add(new ClassifyEntity("分娩", e.getZs2()));
		ls.add(new ClassifyEntity("产后", e.getZs3()));
		ls.add(new ClassifyEntity("新生儿", e.getZs4()));
		ls.add(new ClassifyEntity("育儿", e.getZs5()));
		return ls;
	}

}
