/*
 * Runs the first registration screen, which takes a phone number, an SMS code and a password, and
 * also offers Weibo, WeChat and QQ sign-in. Requesting a code first asks the "captcha" service
 * whether the number is already registered. Only if it is not does the screen start the 30-second
 * countdown and call "validphone", whose returned "msg" is kept and later compared with the typed
 * code. A valid "next" saves the phone locally and passes phone, code and password to
 * RegisteredNextActivity. Social sign-in authorizes, fetches the profile, tags it in judgeLogin
 * and asks checkMark which follow-up screen applies; WeChat results also arrive through Constants
 * fields read in onResume.
 */
package com.dralezo.baby.activity.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.dralezo.baby.R;
import com.dralezo.baby.db.SQLHelper;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RegisteredActivity extends Activity implements View.OnClickListener {

	protected static final int RETURN_NICKNAME_UID = 1;
	protected static final int RETURN_OPENID_ACCESSTOKEN = 0;

	private Button btn_zhuce_next;
	private Button btn_zhuce_yzm;
	private Button btn_zhuce_cancel;
	private EditText ed_phone;
	private EditText ed_number;
	private EditText ed_password;
	private TextView txt_login;

	private String str_phone = "";
	private String str_number = "";
	private String str_password = "";
	/**
	 * Set only from the "msg" of a "validphone" reply. While it is still empty, any non-empty
	 * typed code fails the match on "next".
	 */
	private String str_return = ""; // 验证码

	// 计时器
	private TimeCount time;
	// 微博、微信...登录
	private Button btn_wb, btn_wx, btn_qq;
	// 1微博2微信3QQ
	private int thirdParty = 0;
	// 登陆信息定义
	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	// 是否需要在onResume中处理微信登录结果
	private boolean judgeLogin = true;
	// 登陆信息
	Map<String, Object> Map_login ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise Android rejects the
		// feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhuce_main);

		findbyID();
	}

	private void findbyID() {
		btn_zhuce_next = (Button) findViewById(R.id.btn_zhuce_next);
		btn_zhuce_yzm = (Button) findViewById(R.id.btn_zhuce_yzm);
		btn_zhuce_cancel = (Button) findViewById(R.id.btn_zhuce_cancel);
		ed_phone = (EditText) findViewById(R.id.ed_zhuce_phone);
		ed_number = (EditText) findViewById(R.id.ed_zhuce_yzm);
		ed_password = (EditText) findViewById(R.id.ed_zhuce_password);
		txt_login = (TextView) findViewById(R.id.txt_zhuce_login);
		// 为文本加下划线
		txt_login.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		txt_login.getPaint().setAntiAlias(true);

		txt_login.setOnClickListener(this);
		btn_zhuce_yzm.setOnClickListener(this);
		btn_zhuce_next.setOnClickListener(this);
		btn_zhuce_cancel.setOnClickListener(this);

		// One timer is built here and restarted by each successful captcha check: 30 seconds in
		// total, ticking every second.
		time = new TimeCount(30000, 1000);

		btn_wb = (Button) findViewById(R.id.btn_zhuce_wb);
		btn_wb.setOnClickListener(this);
		btn_wx = (Button) findViewById(R.id.btn_zhuce_wx);
		btn_wx.setOnClickListener(this);
		btn_qq = (Button) findViewById(R.id.btn_zhuce_qq);
		btn_qq.setOnClickListener(this);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_zhuce_yzm:
			// The phone field is read only here, so the "next" step uses the number entered when
			// the code was last requested.
			str_phone = ed_phone.getText().toString();
			if ("".equals(str_phone)) {
				Utils.Toast(this, "请填写电话号码");
			} else {
				getCaptcha();
			}
			break;
		case R.id.txt_zhuce_login:
			this.finish();
			break;
		case R.id.btn_zhuce_wb:
			thirdParty = 1;
			login(SHARE_MEDIA.SINA);
			break;
		case R.id.btn_zhuce_wx:
			thirdParty = 2;
			// If WeChat is not installed the tap does nothing. Re-arming judgeLogin lets the next
			// onResume process one returned WeChat response.
			if (Utils.checkApkExist(this, Constants.WIN_PACKAGE_NAME)) {
				judgeLogin  = true;
				WXEntryActivity.WINType = "login";
				login(SHARE_MEDIA.WEIXIN);
			}
			break;
		case R.id.btn_zhuce_qq:
			thirdParty = 3;
			// As with WeChat, the QQ request is skipped silently when the QQ app is missing; the
			// login uses the QZONE platform.
			if (Utils.checkApkExist(this, Constants.QQ_PACKAGE_NAME)) {
				login(SHARE_MEDIA.QZONE);
			}
			break;

		case R.id.btn_zhuce_next:
			str_password = ed_password.getText().toString();
			str_number = ed_number.getText().toString();
			// Checks run in order and only the first failure is shown. For example, the password
			// "abc12" passes the empty check but fails the length check with 5 < 6.
			if ("".equals(str_phone)) {
				Utils.Toast(this, "请输入电话号码");
			} else if ("".equals(str_password)) {
				Utils.Toast(this, "请输入密码");
			} else if (str_password.length() < 6) {
				Utils.Toast(this, "密码长度不能小于6位，请重新输入");
			} else if ("".equals(str_number)) {
				Utils.Toast(this, "请输入验证码");
			} else if (!str_return.equals(str_number)) {
				Utils.Toast(this, "验证码输入有误，请重新输入");
			} else {
				// The phone format is validated only at this last step; a bad number clears the
				// field and the user stays on the screen.
				if (Utils.isMobileNO(str_phone)) {
					SQLHelper dbHelper = new SQLHelper(this);

					dbHelper.updataphone(str_phone); // 修改数据库电话号码

					dbHelper.close();

					Intent mainIntent = new Intent(this,
							RegisteredNextActivity.class);
					// RegisteredNextActivity reads "phone" and "password" from this Bundle under
					// the extra key "bd".
					Bundle bd = new Bundle();
					bd.putString("phone", str_phone);
					bd.putString("yzm", str_number);
					bd.putString("password", str_password);

					mainIntent.putExtra("bd", bd);
					startActivity(mainIntent);
					// Finishing removes this screen, so going back from the next step does not
					// return here.
					RegisteredActivity.this.finish();
				} else {
					Utils.Toast(this, "请填写正确的电话号码！");
					ed_phone.setText("");
				}
			}
			break;
		case R.id.btn_zhuce_cancel:
			this.finish();
			break;
		}

	}

	/**
	 * 调用存储过程检验电话号码是否注册
	 * 
	 */
	protected void getCaptcha() {
		List<String> list = new ArrayList<String>();
		list.add(str_phone);
		new WebServiceUtil(1, 9, list, "captcha",
				new WebServiceUtil.CallBack() {
					public void success(String result) {
						try {
							JSONObject jsobj = new JSONObject(result);
							// A reply without "state" is ignored. State "y" means the number
							// already exists, so the field is cleared and the code button is reset
							// as TimeCount.onFinish does. Any other state starts the countdown and
							// requests the code.
							if (jsobj.has("state")) {
								String state = jsobj.getString("state");
								if ("y".equals(state)) {
									Utils.Toast(RegisteredActivity.this,
											"该电话号码已注册，请重新输入");
									ed_phone.setText("");
									btn_zhuce_yzm.setText("获取验证码");
									btn_zhuce_yzm.setClickable(true);
									btn_zhuce_yzm
											.setBackgroundResource(R.drawable.btn_yellow);
								} else {
									// The countdown starts before the code request, so the button
									// is already locked while the request runs.
									time.start();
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

				}, this, "加载中...");
	}

	/**
	 * 获取验证码
	 */
	protected void getIdentifyingCode() {
		List<String> list = new ArrayList<String>();
		list.add(str_phone);
		new WebServiceUtil(1, 9, list, "validphone",
				new WebServiceUtil.CallBack() {
					public void success(String result) {
						try {
							JSONObject jsobj = new JSONObject(result);
							if (jsobj.has("state")) {
								String state = jsobj.getString("state");
								// On "y", msg carries the code kept for comparison. Otherwise msg
								// is shown as a message and the button is made tappable again.
								if ("y".equals(state)) {
									str_return = jsobj.getString("msg");

								} else {
									str_return = jsobj.getString("msg");
									Utils.Toast(RegisteredActivity.this,str_return);
									btn_zhuce_yzm.setText("获取验证码");
									btn_zhuce_yzm.setClickable(true);
									btn_zhuce_yzm
											.setBackgroundResource(R.drawable.btn_yellow);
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

				}, this, "加载中...");
	}

	/**
	 * 验证码倒计时控件
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * Each tick shows the whole seconds left. For example, 15000 ms remaining gives "15秒后再获取".
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_zhuce_yzm.setText("获取验证码");
			btn_zhuce_yzm.setClickable(true);
			btn_zhuce_yzm.setBackgroundResource(R.drawable.btn_yellow);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clickability is cleared on every tick, so the button stays locked until onFinish
			// restores it.
			btn_zhuce_yzm.setClickable(false);
			btn_zhuce_yzm.setText(millisUntilFinished / 1000 + "秒后再获取");
			btn_zhuce_yzm.setBackgroundResource(R.drawable.button_03);
		}
	}

	/**
	 * 登陆
	 */
	// 授权
	private void login(SHARE_MEDIA platform) {
		// Authorization proceeds to fetching the profile only when the returned Bundle has a
		// non-empty "uid"; otherwise it toasts a failure.
		mController.doOauthVerify(RegisteredActivity.this, platform,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {
						Utils.Toast(RegisteredActivity.this, "授权开始");
					}

					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {
						Utils.Toast(RegisteredActivity.this, "授权失败");
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						String uid = value.getString("uid");
						if (!TextUtils.isEmpty(uid)) {
							getUserInfo(platform);
						} else {
							Utils.Toast(RegisteredActivity.this, "授权失败...");
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Utils.Toast(RegisteredActivity.this, "授权取消");
					}
				});
	}

	// 获取用户信息
	private void getUserInfo(SHARE_MEDIA platform) {
		mController.getPlatformInfo(RegisteredActivity.this, platform,
				new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// A null profile is dropped silently. A non-null one goes to judgeLogin,
						// which relies on thirdParty set by the button that started the request.
						if (info != null) {
							Utils.Toast(RegisteredActivity.this, "登录成功" + info.toString());
							judgeLogin(info);
						}
					}
				});

	}

	// 返回成功,请返回登录
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This switches on resultCode, not requestCode. Only a follow-up screen returning 300
		// triggers the success toast.
		switch (resultCode) {
		case 300:
			Utils.Toast(RegisteredActivity.this, "注册成功，请返回登录");
			break;
		}

	}

	// 微信登录回调结果
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume but acts only when a stored response has type 1 and judgeLogin is
		// armed. Flipping the flag means each WeChat tap is handled at most once.
		if (Constants.resp != null) {
			if (Constants.resp.getType() == 1 && judgeLogin) {
				judgeLogin = !judgeLogin;
				judgeLogin(Constants.Map_Login);
			}
		}
	}

	// 判断登录状态
	public void judgeLogin(Map<String, Object> map) {
		
		// The given map itself is stored and modified by adding "loginState". Weibo and QQ
		// identify the user by "uid", WeChat by "unionid". A thirdParty of 0 matches no case.
		Map_login = map;
		switch (thirdParty) {
		case 1:// 微博
			Map_login.put("loginState", "XL");
			checkMark(map.get("uid").toString(), "XL");
			break;
		case 2:// 微信

			Map_login.put("loginState", "WIX");
			checkMark(map.get("unionid").toString(), "WIX");
			break;
		case 3:// QQ
			Map_login.put("loginState", "QQ");
			checkMark(map.get("uid").toString(), "QQ");
			break;
		}
	}

	private Intent intent;

	// 检验唯一标识去数据库验证是否已经注册过
	public void checkMark(String mark, String type) {
		// Sends the identifier and platform code to "checkMark" and writes the returned state into
		// the login map, which is then published as Constants.Map_Login. State "2" means already
		// registered; "3" and "4" open the two supplementary screens with request code 300; "1"
		// does nothing here.
		List<String> list = new ArrayList<String>();
		list.add(mark);
		list.add(type);
		new WebServiceUtil(1, 1, list, "checkMark",
				new WebServiceUtil.CallBack() {
					public void success(String result) {
						try {

							 JSONObject obj = new JSONObject(result);
							 if(obj.has("state")){
								 String state = obj.getString("state");
								 
								 Map_login.put("state", state);
								 Constants.Map_Login = Map_login;
								 if("1".equals(state)){
									 
								 }else if("2".equals(state)){
									 Utils.Toast(RegisteredActivity.this,"该账户已经注册，请返回登录");
								 }else if("3".equals(state)){
								  intent = new Intent(RegisteredActivity.this,SupplementaryInformationOneActivity.class);
								  startActivityForResult(intent, 300);
								 }else if("4".equals(state)){
								  intent = new Intent(RegisteredActivity.this,SupplementaryInformationTwoActivity.class);
								  startActivityForResult(intent, 300);
								 }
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

				}, this, "加载中...");
	}

}
