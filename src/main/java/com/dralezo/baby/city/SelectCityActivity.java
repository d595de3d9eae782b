/*
 * Lets the user pick a city through DialogCityActivity, shows the returned address in a text
 * field, and on confirmation passes it to SQLHelper.updatadress before opening
 * CurrentStateActivity. Tapping the field launches the dialog with the city value as both extra
 * and request code, and onActivityResult fills the field only when the result code equals that
 * value.
 */
package com.dralezo.baby.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.CurrentStateActivity;
import com.dralezo.baby.activity.ui.DialogCityActivity;
import com.dralezo.baby.db.SQLHelper;
import com.dralezo.baby.utils.Utils;

public class SelectCityActivity extends Activity {
	private EditText editcity;

	private Button btn_next;
	public static final String TB_NAME = "userinfo";
	private String address = "";
	/**
	 * Used as the request code and as the expected result code, so a result is accepted only when
	 * the dialog returns 1001, not RESULT_OK.
	 */
	private int city = 1001;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_citymain);
		editcity = (EditText) findViewById(R.id.editcity);

		btn_next = (Button) findViewById(R.id.btn_next);

		editcity.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SelectCityActivity.this,
						DialogCityActivity.class);
				Bundle bd = new Bundle();
				bd.putInt("city", city);
				intent.putExtra("Bundle", bd);
				startActivityForResult(intent, city);
			}
		});
		btn_next.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				String adress2 = editcity.getText().toString();
				if (!"".equals(adress2)) {
					SQLHelper dbHelper = new SQLHelper(
							SelectCityActivity.this);
					dbHelper.updatadress(adress2);

					// The helper is closed right after the update, before leaving this screen.
					dbHelper.close();
					Intent intent = new Intent();
					intent.setClass(SelectCityActivity.this,
							CurrentStateActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("State", "city");
					bundle.putInt("number", 100);
					intent.putExtra("Bundle", bundle);
					startActivity(intent);
					// Finishing removes this screen, so Back from the next one does not return
					// here.
					finish();
				} else {
					Utils.Toast(SelectCityActivity.this, "请选择地址信息");

				}

			}
		});
	}

	static Context context;

	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == city) {
			address = data.getStringExtra("address");
			// An empty returned address leaves the field's earlier text in place.
			if (!"".equals(address)) {
				editcity.setText(address);
			}
		}
	}

}
