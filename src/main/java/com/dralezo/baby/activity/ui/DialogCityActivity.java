/*
 * Shows a city picker dialog and returns the chosen address string to the caller, using the
 * incoming "city" value as the result code, while cancelling returns no result. The picker
 * listener keeps address current, and the confirm button falls back to a fixed default when
 * nothing was picked.
 */
package com.dralezo.baby.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.dralezo.baby.R;
import com.dralezo.baby.city.CityPicker;

/**
 * 地址选择的Activity
 */
public class DialogCityActivity extends Activity implements View.OnClickListener {
	private Button btn_complete,btn_finish;
	private CityPicker cityPicker;
	private String address="";
	private int city=0;
	private boolean bl=false;
	Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_city_layout);
		intent=getIntent();
		Bundle bundle=intent.getBundleExtra("Bundle");
		city=bundle.getInt("city");
		// When true, the picker's static setCity is called after the listener is set.
		bl=bundle.getBoolean("bl",false);
		Instance();
	}

	private void Instance() {
		cityPicker=(CityPicker) findViewById(R.id.cp_dialog_city_citypicker);
		btn_complete=(Button) findViewById(R.id.btn_dialog_city_ok);
		btn_finish=(Button) findViewById(R.id.btn_dialog_city_finish); 
		btn_complete.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
		cityPicker.setOnSelectingListener(new CityPicker.OnSelectingListener() {
            @Override
            public void selected(boolean selected, String province_name, String city_name, String couny_name, String city_code) {
            	// Read from the picker on every selection, so the last selection wins.
            	address=cityPicker.getCity_string();
            }
        });
		if(bl){
			CityPicker.setCity();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_city_ok:			
			     //未选择时默认为北京市-北京市-东城区
			     if("".equals(address)||null==address)
				 address="北京市-北京市-东城区";
			     intent.putExtra("address",address);
				 // The caller's own city number is sent back as the result code, and the address
				 // rides on the original intent along with its Bundle.
				 this.setResult(city,intent);
			     finish();
			break;
		case R.id.btn_dialog_city_finish:
			finish();
		default:
			break;
		}
	}   
	/**
	 * Every close, confirm or cancel, plays the same exit animation.
	 */
	@Override
	public void finish() {
		super.finish();
		//退出动画
    	overridePendingTransition(R.anim.slide_login_in, R.anim.slide_login_out);
	}
}
