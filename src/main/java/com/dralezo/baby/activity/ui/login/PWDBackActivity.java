/*
 * Recovers a password through an SMS code. The get-code button sends the typed phone through
 * WebServiceUtil's "captcha" call. On state "y", it stores the returned "msg" as the expected code
 * together with the phone it was sent to, and starts a 30-second TimeCount that locks the button.
 * "Next" requires both fields, a code and phone matching that stored pair, and a phone passing
 * Utils.isMobileNO, then opens PWDResetActivity with the phone and closes this screen.
 */
package com.dralezo.baby.activity.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PWDBackActivity extends Activity implements View.OnClickListener {
	private TextView txt_next;// 下一步
	private LinearLayout ll_finish;// 完成

	private Button btn_Yanzm; // 获取验证码
	private EditText ed_name, // 手机号
			ed_yzm; // 验证码
	/**
	 * Values typed by the user, read again on each click.
	 */
	private String str_phone = "", str_yzm = "";

	private TimeCount time; // 定时器类

	/**
	 * Both stay empty until a code request succeeds, and "Next" rejects an empty code, so the
	 * match below cannot pass before a code has arrived.
	 */
	private String str_return = "", str_yzmphone = ""; // 验证码及其所发往的手机号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pwdzh);
		findbyID();
	}

	private void findbyID() {
		// 30000 ms in total with a tick every 1000 ms, so the button counts down whole seconds for
		// about 30 seconds.
		time = new TimeCount(30000, 1000);// 构造CountDownTimer对象
		txt_next = (TextView) findViewById(R.id.txt_pwdzh_next);
		txt_next.setOnClickListener(this);
		ll_finish = (LinearLayout) findViewById(R.id.ll_pwdzh_finish);
		ll_finish.setOnClickListener(this);

		btn_Yanzm = (Button) findViewById(R.id.btn_pwdzh_yzm);
		btn_Yanzm.setOnClickListener(this);
		ed_name = (EditText) findViewById(R.id.ed_pwdzh_name);
		ed_yzm = (EditText) findViewById(R.id.ed_pwdzh_yzm);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pwdzh_yzm:// 获取验证码
			// The phone is read at click time and sent without a format check.
			str_phone = ed_name.getText().toString();
			getCaptcha();
			break;
		case R.id.ll_pwdzh_finish:// 完成
			finish();
			break;
		case R.id.txt_pwdzh_next:
			str_phone = ed_name.getText().toString();
			str_yzm = ed_yzm.getText().toString();
			if ("".equals(str_phone)) {
				Utils.Toast(this, "请输入手机号码");
			} else if ("".equals(str_yzm)) {
				Utils.Toast(this, "请输入验证码");
			} else if (str_return.equals(str_yzm) && str_yzmphone.equals(str_phone)) {// 判断验证码是否一致，且是发往该号码的
				if (Utils.isMobileNO(str_phone)) {
					Intent mainIntent = new Intent(PWDBackActivity.this,
							PWDResetActivity.class);
					mainIntent.putExtra("phone", str_phone);
					startActivity(mainIntent);//跳转修改密码界面
					finish();
				} else {
					Utils.Toast(this, "请填写正确的电话号码！");
					ed_name.setText("");
				}
			} else {
				Utils.Toast(this, "验证失败请重新输入");
				ed_yzm.setText("");
			}
			break;
		default:
			break;
		}
	}

	/** 获取验证码,30秒后可重新获取验证码 */
	private void getCaptcha() {
		// Final so the callback can read list.get(0), the phone the request was sent for, even if
		// the field has changed since.
		final List<String> list = new ArrayList<String>();
		list.add(str_phone);
		new WebServiceUtil(1, 9, list, "captcha",
				new WebServiceUtil.CallBack() {
					@Override
					public void success(String result) {
						JSONObject jsobj;
						try {
							jsobj = new JSONObject(result);
							if (jsobj.has("state")) {
								String state = jsobj.getString("state");
								if ("y".equals(state)) {
									// The lock-out timer starts only after the server reports
									// success.
									time.start();
									str_return = jsobj.getString("msg");
									str_yzmphone = list.get(0);
								} else {
									Utils.Toast(PWDBackActivity.this, jsobj
											.getString("msg"));
									// On a refused request, the button is reset to the same state
									// onFinish leaves it in.
									btn_Yanzm.setText("获取验证码");
									btn_Yanzm.setClickable(true);
									btn_Yanzm
											.setBackgroundResource(R.drawable.btn_yellow);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Network and server failures leave the button and stored code unchanged.
					@Override
					public void netWorkFaild(String result) {
					}

					@Override
					public void faild(String result) {
					}
				}, PWDBackActivity.this, "加载中...");
	}

	// 继承 CountDownTimer
	// 重写 父类的方法 onTick() 、onFinish()
	class TimeCount extends CountDownTimer {
		/**
		 * Inner class, so its callbacks update the enclosing activity's btn_Yanzm directly.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_Yanzm.setText("获取验证码");
			btn_Yanzm.setClickable(true);
			btn_Yanzm.setBackgroundResource(R.drawable.btn_yellow);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick disables the button and shows the remaining whole seconds; e.g. 12500 ms
			// left shows 12.
			btn_Yanzm.setClickable(false);
			btn_Yanzm.setText(millisUntilFinished / 1000 + "秒后再获取");
			btn_Yanzm.setBackgroundResource(R.drawable.button_03);
		}
	}
}
