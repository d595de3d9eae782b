/*
 * Registers a new account for a third-party sign-in that has no phone yet, using the account data
 * in Constants.Map_Login. Requesting a code first asks the "captcha" service whether the number is
 * taken. If it is free, a 30-second countdown locks the code button and getIdentifyingCode fetches
 * the code from "validphone", keeping it in str_return. Next checks the fields, compares the typed
 * code with str_return on the device, and calls thirdReg; on state "3" that closes the screen with
 * result 300 carrying phone and password. Gender starts from the third-party profile and changes
 * when either option is tapped.
 */
package com.dralezo.baby.activity.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SupplementaryInformationTwoActivity extends Activity implements View.OnClickListener {
	private Button btn_next;// 绑定
	private Button btn_yzm;// 验证码
	private EditText ed_yzm;// 验证码
	/**
	 * Created once in initView and started only after the number passes the captcha check.
	 */
	private TimeCount time;
	/**
	 * Default used when loginState matches none of the three known types.
	 */
	private String Gender = "男";
	private TextView txt_bind;
	// 选择性别
	private ImageView img_girl;
	private LinearLayout ll_girl;
	private ImageView img_man;
	private LinearLayout ll_man;
	private EditText ed_invitation;// 邀请码
	/**
	 * Copied from the phone field only when a code is requested with a valid number. Next uses
	 * this copy, so edits to the field after that are not sent.
	 */
	private String phone = "";
	/**
	 * Holds the code from the validphone reply and stays empty until then. An empty typed code is
	 * rejected first, so next cannot pass the comparison before a code has arrived.
	 */
	private String str_return = "";
	private EditText ed_pwd;
	private EditText ed_phone;
	// 用户登录账号类型
	private Map<String, Object> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_supplementary_information_two);
		map = Constants.Map_Login;
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		btn_next = (Button) findViewById(R.id.btn_supplementary_information_next);
		btn_yzm = (Button) findViewById(R.id.btn_supplementary_information_yzm);
		ed_phone = (EditText) findViewById(R.id.ed_supplementary_information_phone);
		ed_yzm = (EditText) findViewById(R.id.ed_supplementary_information_yzm);
		ed_invitation = (EditText) findViewById(R.id.ed_supplementary_information_invitation);
		ed_pwd = (EditText) findViewById(R.id.ed_supplementary_information_pwd);
		txt_bind = (TextView) findViewById(R.id.txt_supplementary_information_bind);
		// 选择男女
		img_girl = (ImageView) findViewById(R.id.img_supplementary_information_girl);
		img_man = (ImageView) findViewById(R.id.img_supplementary_information_man);
		ll_girl = (LinearLayout) findViewById(R.id.ll_supplementary_information_girl);
		ll_man = (LinearLayout) findViewById(R.id.ll_supplementary_information_man);
		// 文字下划线
		txt_bind.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		txt_bind.getPaint().setAntiAlias(true);
		// 设置监听
		btn_next.setOnClickListener(this);
		btn_yzm.setOnClickListener(this);
		txt_bind.setOnClickListener(this);
		ll_girl.setOnClickListener(this);
		ll_man.setOnClickListener(this);
		// 30000 ms in total with a tick every 1000 ms, so the code button stays locked for about
		// 30 seconds.
		time = new TimeCount(30000, 1000);// 构造CountDownTimer对象
		// 判断用户性别
		JudgeSex();
	}

	/**
	 * 判断用户性别
	 */
	private void JudgeSex() {
		// Each type reads a different profile key and value for male, and anything else selects
		// female. An unknown type changes neither Gender nor the images, leaving the "男" default.
		String type = map.get("loginState").toString();
		if ("XL".equals(type)) {// 如果是微博登录
			if ("1".equals(map.get("gender").toString())) {
				Gender = "男";
				img_man.setBackgroundResource(R.drawable.radio_1);// 选中
				img_girl.setBackgroundResource(R.drawable.radio_2);// 未选中
			} else {
				Gender = "女";
				img_man.setBackgroundResource(R.drawable.radio_2);// 未选中
				img_girl.setBackgroundResource(R.drawable.radio_1);// 选中
			}
		} else if ("QQ".equals(type)) {// 如果是qq登录
			// For QQ the value stored under screen_name is compared with 男.
			if ("男".equals(map.get("screen_name").toString())) {
				Gender = "男";
				img_man.setBackgroundResource(R.drawable.radio_1);// 选中
				img_girl.setBackgroundResource(R.drawable.radio_2);// 未选中
			} else {
				Gender = "女";
				img_man.setBackgroundResource(R.drawable.radio_2);// 未选中
				img_girl.setBackgroundResource(R.drawable.radio_1);// 选中

			}
		} else if ("WIX".equals(type)) {// 如果是微信登录
			if ("1".equals(map.get("sex").toString())) {
				Gender = "男";
				img_man.setBackgroundResource(R.drawable.radio_1);// 选中
				img_girl.setBackgroundResource(R.drawable.radio_2);// 未选中
			} else {
				Gender = "女";
				img_man.setBackgroundResource(R.drawable.radio_2);// 未选中
				img_girl.setBackgroundResource(R.drawable.radio_1);// 选中
			}
		}
	}

	/**
	 * 邦定点击
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_supplementary_information_next:// 绑定
			String yzm = ed_yzm.getText().toString();
			String pwd = ed_pwd.getText().toString();
			String invitation = ed_invitation.getText().toString();
			// Validation stops at the first failure: phone, code, password, then the code match.
			// The invitation code may be empty.
			if ("".equals(phone)) {
				Utils.Toast(SupplementaryInformationTwoActivity.this, "请填写电话号码");
			} else if ("".equals(yzm)) {
				Utils.Toast(SupplementaryInformationTwoActivity.this, "请填写验证码");
			} else if ("".equals(pwd)) {
				Utils.Toast(SupplementaryInformationTwoActivity.this, "请填写密码");
			} else if (!str_return.equals(yzm)) {// 核对验证码
				Utils.Toast(SupplementaryInformationTwoActivity.this, "验证码输入有误，请重新输入");
			} else {
				// 注册
				String type = map.get("loginState").toString();
				// The typed password, the chosen Gender and the fixed "BY" go with every type. XL
				// also sends location as address, while hospital, birth date and baby sex stay
				// empty for all types.
				if ("XL".equals(type)) {
					thirdReg(type, map.get("uid").toString(), phone, map.get("screen_name").toString(), invitation,
							Gender, "BY", pwd, "", "", map.get("location").toString(), "");
				} else if ("QQ".equals(type)) {
					thirdReg(type, map.get("uid").toString(), phone, map.get("screen_name").toString(), invitation,
							Gender, "BY", pwd, "", "", "", "");
				} else if ("WIX".equals(type)) {
					// WIX uses unionid and nickname where XL and QQ use uid and screen_name.
					thirdReg(type, map.get("unionid").toString(), phone, map.get("nickname").toString(), invitation,
							Gender, "BY", pwd, "", "", "", "");
				}
			}
			break;
		case R.id.txt_supplementary_information_bind:// 转页
			intent = new Intent(SupplementaryInformationTwoActivity.this, SupplementaryInformationOneActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_supplementary_information_yzm:// 获取验证码（注册）
			// Only this step updates phone, so a code must be requested before next can pass its
			// first check.
			phone = ed_phone.getText().toString();
			if ("".equals(phone)) {
				Utils.Toast(SupplementaryInformationTwoActivity.this, "请填写电话号码");
			} else if (!Utils.isMobileNO(phone)) {
				Utils.Toast(SupplementaryInformationTwoActivity.this, "请填写正确的电话号码！");
				ed_phone.setText("");
			} else if (Utils.isMobileNO(phone)) {
				getCaptcha();
			}
			break;
		// 选择男女
		case R.id.ll_supplementary_information_man:
			Gender = "男";
			img_man.setBackgroundResource(R.drawable.radio_1);// 选中
			img_girl.setBackgroundResource(R.drawable.radio_2);// 未选中
			break;
		case R.id.ll_supplementary_information_girl:
			Gender = "女";
			img_man.setBackgroundResource(R.drawable.radio_2);// 未选中
			img_girl.setBackgroundResource(R.drawable.radio_1);// 选中
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	protected void getCaptcha() {
		List<String> list = new ArrayList<String>();
		list.add(phone);
		new WebServiceUtil(1, 9, list, "captcha", new WebServiceUtil.CallBack() {

			@Override
			public void success(String result) {
				JSONObject jsobj;
				try {
					jsobj = new JSONObject(result);
					if (jsobj.has("state")) {
						String state = jsobj.getString("state");
						// Per the toast, state y means the number is already registered: the field
						// is cleared, the button is restored and no code is requested. Any other
						// state starts the countdown first and only then asks for the code.
						if ("y".equals(state)) { // 手机号重复，提示
							Utils.Toast(SupplementaryInformationTwoActivity.this, "该电话号码已注册，请重新输入");
							ed_phone.setText("");
							btn_yzm.setText("获取验证码");
							// 设置可以点击
							btn_yzm.setClickable(true);
							// 设置 边颜色
							btn_yzm.setBackgroundResource(R.drawable.btn_yellow);
						} else { // 验证通过
									// 30秒递减
							time.start();
							// 获取验证码
							getIdentifyingCode();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void netWorkFaild(String result) {
			}

			@Override
			public void faild(String result) {
			}
		}, SupplementaryInformationTwoActivity.this, "加载中...");
	}

	/**
	 * 获取验证码
	 */
	protected void getIdentifyingCode() {
		List<String> list = new ArrayList<String>();
		list.add(phone);
		new WebServiceUtil(1, 9, list, "validphone", new WebServiceUtil.CallBack() {

			@Override
			public void success(String result) {
				JSONObject jsobj;
				try {
					jsobj = new JSONObject(result);
					if (jsobj.has("state")) {
						String state = jsobj.getString("state");
						// On state y, msg is the code itself and is kept for the local comparison
						// in onClick.
						if ("y".equals(state)) {
							str_return = jsobj.getString("msg");

						} else {
							// On failure msg is still stored, and the button text, clickability
							// and background are restored.
							str_return = jsobj.getString("msg");
							Utils.Toast(SupplementaryInformationTwoActivity.this, "获取验证码失败，请重新获取");
							btn_yzm.setText("获取验证码");
							// 设置可以点击
							btn_yzm.setClickable(true);
							// 设置 边颜色
							btn_yzm.setBackgroundResource(R.drawable.btn_yellow);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void netWorkFaild(String result) {
			}

			@Override
			public void faild(String result) {
			}
		}, SupplementaryInformationTwoActivity.this, "加载中...");
	}

	/**
	 * 第三方注册
	 * 
	 * @param type
	 * @param mark
	 * @param telephone
	 * @param nickname
	 * @param invitationNo
	 * @param sex
	 * @param pstate
	 * @param password
	 * @param hospital
	 * @param birthdate
	 * @param address
	 * @param babySex
	 */
	public void thirdReg(String type, String mark, final String telephone, String nickname, String invitationNo,
			String sex, String pstate, final String password, String hospital, String birthdate, String address,
			String babySex) {
		// The service takes positional parameters, so this twelve-item order must match it.
		List<String> list = new ArrayList<String>();
		list.add(type);
		list.add(mark);
		list.add(telephone);
		list.add(nickname);
		list.add(invitationNo);
		list.add(sex);
		list.add(pstate);
		list.add(password);
		list.add(hospital);
		list.add(birthdate);
		list.add(address);
		list.add(babySex);
		new WebServiceUtil(1, 9, list, "thirdReg", new WebServiceUtil.CallBack() {

			@Override
			public void success(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					// obj.get returns an Object, so only a string "3" matches; a numeric 3 in the
					// JSON would not.
					if ("3".equals(obj.get("state"))) {
						// This intent only carries result data back to the caller; setResult does
						// not start IndexUserLoginActivity.
						Intent intent = new Intent(SupplementaryInformationTwoActivity.this,
								IndexUserLoginActivity.class);
						// Phone and password travel in a Bundle stored under the extra key
						// "Bundle", where the caller reads them.
						Bundle bd = new Bundle();
						bd.putString("phone", telephone);
						bd.putString("pwd", password);
						intent.putExtra("Bundle", bd);
						setResult(300, intent);
						finish();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void netWorkFaild(String result) {
			}

			@Override
			public void faild(String result) {
			}
		}, SupplementaryInformationTwoActivity.this, "加载中...");

	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * When the 30 seconds end, the button is re-enabled with its original text and yellow
		 * background.
		 */
		@Override
		public void onFinish() {// 计时完毕时触发
			btn_yzm.setClickable(true);
			btn_yzm.setText("获取验证码");
			btn_yzm.setBackgroundResource(R.drawable.btn_yellow);
		}

		/**
		 * Each tick keeps the button unclickable and shows whole seconds left. For example, 24500
		 * ms left shows 24, because integer division truncates.
		 */
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// 设置不可以点击
			// 按钮不可用，这里设置是否可用
			btn_yzm.setClickable(false);
			btn_yzm.setText(millisUntilFinished / 1000 + "秒后再获取");
			btn_yzm.setBackgroundResource(R.drawable.button_03);
		}
	}
}
