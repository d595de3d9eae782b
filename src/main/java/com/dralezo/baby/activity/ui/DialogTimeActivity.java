/*
 * Shows a date picker and returns the choice as the "times" string extra, with the int from the
 * incoming "Bundle" extra echoed back as the result code. OK returns the formatted date; cancel
 * and Back return an empty string through back.
 */
package com.dralezo.baby.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;

import com.dralezo.baby.R;

/**
 * 选择日期的对话框，结果码为传入的times，日期在"times"中(yyyy-MM-dd)
 */
public class DialogTimeActivity extends Activity {

	private int times;
	private DatePicker datePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_time_activity);
		// Requires a "Bundle" extra on the starting intent; the int is only used as the result
		// code.
		times = getIntent().getBundleExtra("Bundle").getInt("times");
		datePicker = (DatePicker) findViewById(R.id.date_selelct_layout);
		Button btn_ok = (Button) findViewById(R.id.btn_dialog_time_ok);
		Button btn_finish = (Button) findViewById(R.id.btn_dialog_time_finish);
		btn_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// DatePicker months are zero-based, hence the +1; zero padding gives fixed widths,
				// so month index 0 and day 5 print as 01 and 05.
				String date = String.format("%04d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1,
						datePicker.getDayOfMonth());
				back(date);
			}
		});
		btn_finish.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				back("");
			}
		});
	}

	@Override
	public void onBackPressed() {
		back("");
	}

	/**
	 * 返回选择的日期，""表示未修改
	 */
	private void back(String date) {
		Intent intent = new Intent();
		intent.putExtra("times", date);
		setResult(times, intent);
		finish();
	}
}
