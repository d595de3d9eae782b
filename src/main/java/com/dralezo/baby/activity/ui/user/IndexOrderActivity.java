/*
 * Shows the user's orders. On creation it hides the list, the empty-state hint and its button,
 * then calls the "getMyOrder" web service with Constants.uid. The callback closes the loading
 * dialog, parses the JSON reply into OrderEntity objects with Gson, binds them through
 * MyOrderAdapter, and shows either the list or the hint with its button. Tapping a row opens
 * DetailOrderActivity with that order's pay id. The button opens IndexPreferredActivity with
 * select "all" and closes this screen.
 */
package com.dralezo.baby.activity.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.preferred.IndexPreferredActivity;
import com.dralezo.baby.adapter.MyOrderAdapter;
import com.dralezo.baby.entity.OrderEntity;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.view.LodingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的账单
 *
 */
public class IndexOrderActivity extends Activity {
	private LinearLayout ll_finish;
	private Button btn_order;
	private TextView txt_hint;
	private ListView listv;

	private MyOrderAdapter adapter;
	/**
	 * Set only by the service callback. The adapter is built from this same list, so a row
	 * position from the ListView indexes it directly.
	 */
	private List<OrderEntity> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_activity);
		initView();
		selectOrder();
	}

	private void initView() {
		ll_finish = (LinearLayout) findViewById(R.id.ll_title_finish);
		btn_order = (Button) findViewById(R.id.btn_order);
		txt_hint = (TextView) findViewById(R.id.txt_order_hint);
		listv = (ListView) findViewById(R.id.listv_order);

		// All three views start hidden, and the reply decides which of them appear. On failure or
		// a parse error none of them is shown.
		btn_order.setVisibility(View.GONE);
		txt_hint.setVisibility(View.GONE);
		listv.setVisibility(View.GONE);

		btn_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndexOrderActivity.this,
						IndexPreferredActivity.class);
				Bundle bd = new Bundle();
				bd.putString("select", "all");
				intent.putExtra("Bundle", bd);
				startActivity(intent);
				finish();
			}
		});

		ll_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OrderEntity entity = list.get(position);
				Intent intent = new Intent(IndexOrderActivity.this,
						DetailOrderActivity.class);
				Bundle bd = new Bundle();
				bd.putString("id", entity.getPayId());
				intent.putExtra("Bundle", bd);
				startActivity(intent);
			}
		});
	}

	private void selectOrder() {
		// The service takes one argument, the current user id.
		List<String> ls = new ArrayList<String>();
		ls.add(Constants.uid);
		LodingDialog dialog = new LodingDialog(IndexOrderActivity.this);
		WebServiceUtil web = new WebServiceUtil(1,
				9, ls, "getMyOrder",
				new WebServiceUtil.CallBack() {
					@Override
					public void success(String result) {
						LodingDialog.closeDialog();
						try {
							// The anonymous TypeToken subclass keeps the generic element type at
							// runtime, so Gson builds OrderEntity objects rather than generic
							// maps.
							Type listType = new TypeToken<LinkedList<OrderEntity>>() {
							}.getType();
							Gson gson = new Gson();
							list = gson.fromJson(result, listType);
							adapter = new MyOrderAdapter(IndexOrderActivity.this,
									list, R.layout.item_list_order);
							listv.setAdapter(adapter);

							// Gson returns null for an empty reply, so null and an empty array
							// both lead to the empty-state hint and button.
							if (null != list && list.size() > 0) {
								listv.setVisibility(View.VISIBLE);
							} else {
								btn_order.setVisibility(View.VISIBLE);
								txt_hint.setVisibility(View.VISIBLE);
							}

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

}
