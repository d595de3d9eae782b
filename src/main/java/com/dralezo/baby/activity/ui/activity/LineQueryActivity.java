/*
 * Shows a destination city as the title and its address in a text view, both read directly from
 * the "city" and "address" intent extras; the close area finishes the activity.
 */
package com.dralezo.baby.activity.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralezo.baby.R;

/**
 * 线路查询：显示目的地的城市和地址(地图处为占位视图)
 * 调用方用 putExtras 直接放入 "city" 和 "address"
 */
public class LineQueryActivity extends Activity implements OnClickListener {
	private LinearLayout ll_finish;
	private TextView txt_title, tv_qurey;
	private String city, address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.line_query);
		city = getIntent().getStringExtra("city");
		address = getIntent().getStringExtra("address");

		ll_finish = (LinearLayout) findViewById(R.id.ll_finish);
		txt_title = (TextView) findViewById(R.id.title);
		tv_qurey = (TextView) findViewById(R.id.tv_qurey);
		ll_finish.setOnClickListener(this);
		// 城市为空时标题保持"线路查询"
		if (!"".equals(city)) {
			txt_title.setText(city);
		}
		tv_qurey.setText(address);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_finish:
			finish();
			break;
		default:
			break;
		}
	}
}
