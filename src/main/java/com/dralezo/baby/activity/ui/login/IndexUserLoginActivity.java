/*
 * Runs the sign-in screen: phone-and-password login, links to password recovery and registration,
 * bottom tabs that jump to SubjectActivity, and third-party sign-in through Weibo, WeChat and QQ.
 * Password login checks the fields, then sends phone and password through WebServiceUtil's
 * "userLogin" call. A "y" state hands the JSON to UserLogin(String), which saves the user to
 * SQLHelper and the static Constants fields and closes the screen. Third-party login runs OAuth,
 * fetches the platform profile, and passes it to judgeLogin, which uses thirdParty (set in
 * onClick) to pick the identifier for checkMark. The server's answer either logs in directly or
 * opens a supplementary-information screen whose result code 300 comes back through
 * onActivityResult.
 */
package com.dralezo.baby.activity.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.SubjectActivity;
import com.dralezo.baby.db.SQLHelper;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.view.LodingDialog;
import com.dralezo.baby.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *  登陆页面 ，可登陆 ，第三方登陆，注册等
 * 
 */
public class IndexUserLoginActivity extends Activity implements View.OnClickListener {
	protected static final int RETURN_NICKNAME_UID = 1;
	protected static final int RETURN_OPENID_ACCESSTOKEN = 0;
	private TextView txt_wjmm, // 忘记密码
			txt_zc,// 注册
			txt_finish;// 完成
	private Button btn_login, // 登陆
			btn_wb, // 微博登陆
			btn_wx, // 微信登陆
			btn_qq;// QQ登陆
	private EditText ed_name, // 账号手机号
			ed_password; // 密码

	// 底部三大部分
	private LinearLayout ll_home, // 首页
			ll_course, // 课程
			ll_user;// 个人中心
	/**
	 * One Intent field reused by every navigation in this screen, overwritten each time a new
	 * screen is started.
	 */
	private Intent intent;
	/**
	 * Filled from the input fields on the login click, or from the returned bundle in
	 * onActivityResult, and read by UserLogin() when it builds the request.
	 */
	private String name = "", password = "";

	// 第三方
	private int thirdParty = 0;
	
	/**
	 * Single social-service controller shared by login(), for OAuth, and getUserInfo(), for the
	 * profile fetch that follows it.
	 */
	UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_main);
		// Runs after setContentView, since findViewById only finds views once the layout is
		// inflated.
		findByID();
	}

	/**
	 * 查询控件
	 */
	private void findByID() {
		ll_home = (LinearLayout) findViewById(R.id.ll_conduct_home);
		ll_course = (LinearLayout) findViewById(R.id.ll_conduct_course);
		ll_user = (LinearLayout) findViewById(R.id.ll_conduct_user);
		ll_home.setOnClickListener(this);
		ll_course.setOnClickListener(this);
		ll_user.setOnClickListener(this);

		// 文字
		txt_wjmm = (TextView) findViewById(R.id.txt_login_wjmm);
		// setFlags replaces every paint flag with the underline flag alone, which clears
		// anti-aliasing; the next line turns it back on.
		txt_wjmm.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		txt_wjmm.getPaint().setAntiAlias(true);// 抗锯齿
		txt_wjmm.setOnClickListener(this);
		txt_zc = (TextView) findViewById(R.id.txt_login_zc);
		txt_zc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		txt_zc.getPaint().setAntiAlias(true);// 抗锯齿
		txt_zc.setOnClickListener(this);

		txt_finish = (TextView) findViewById(R.id.txt_title_finish);
		txt_finish.setOnClickListener(this);

		ed_name = (EditText) findViewById(R.id.ed_login_zhanghao);
		ed_password = (EditText) findViewById(R.id.ed_login_password);

		btn_login = (Button) findViewById(R.id.btn_login_login);
		btn_login.setOnClickListener(this);
		btn_wb = (Button) findViewById(R.id.btn_login_wb);
		btn_wb.setOnClickListener(this);
		btn_wx = (Button) findViewById(R.id.btn_login_wx);
		btn_wx.setOnClickListener(this);
		btn_qq = (Button) findViewById(R.id.btn_login_qq);
		btn_qq.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_title_finish:
			finish();
			break;
		case R.id.txt_login_wjmm://忘记密码
			intent = new Intent(this, PWDBackActivity.class);//密码找回界面
			startActivity(intent);
			break;
		case R.id.txt_login_zc://注册
			intent = new Intent(this, RegisteredActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_login_login:
			//登陆
			closeInput(v); //收起键盘
			name = ed_name.getText().toString();
			password = ed_password.getText().toString();
			// Checks run in order (empty phone, empty password, password under 6 characters, phone
			// format), and the first failure shows a toast and breaks; e.g. password "abc" has
			// length 3, so the user sees the length toast and the password field is cleared.
			if ("".equals(name)) {
				Utils.Toast(this, "输入电话号码不能为空");
				ed_name.setText("");
				break;
			}
			if ("".equals(password)) {
				Utils.Toast(this, "输入密码不能为空");
				ed_password.setText("");
				break;
			}
			if (password.length() < 6) {
				Utils.Toast(this, "密码长度不能小于6位数");
				ed_password.setText("");
				break;
			}
			// A badly formed phone clears both fields, not just the phone.
			if (!Utils.isMobileNO(name)) {
				Utils.Toast(this, "请输入正确的电话号码");
				ed_password.setText("");
				ed_name.setText("");
				break;
			}
			if (Utils.isMobileNO(name)) {// 判断电话号码
				UserLogin();
			}
			break;
		case R.id.btn_login_wb:
			//微博登陆
			thirdParty = 1;//定义第三方登陆的类型
			login(SHARE_MEDIA.SINA);
			break;
		case R.id.btn_login_wx:
			//微信登陆
			thirdParty = 2;
			// thirdParty is already 2 here even when the client check fails and the flow stops.
			if (!Utils.checkApkExist(this, Constants.WIN_PACKAGE_NAME)) {
				Utils.Toast(this, "请安装微信客户端");
				break;
			}
			// Re-arms the flag so the next onResume that sees a type-1 response runs judgeLogin
			// once more.
			judgeLogin = true;
			// 调用微信
			WXEntryActivity.WINType = "login";
			login(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.btn_login_qq:
			//QQ登陆
			thirdParty = 3;
			if (!Utils.checkApkExist(this, Constants.QQ_PACKAGE_NAME)) {
				Utils.Toast(this, "请安装QQ客户端");
				break;
			}
			//调用QQ登录
			login(SHARE_MEDIA.QZONE);
			break;
		case R.id.ll_conduct_home:
			// Tab codes: 1 for home, 2 for course, 3 for user centre.
			StartSubjectActivity(1);
			break;
		case R.id.ll_conduct_course:
			StartSubjectActivity(2);
			break;
		case R.id.ll_conduct_user:
			StartSubjectActivity(3);
			break;
		default:
			break;
		}
	}

	/**
	 * @param type
	 *            启动subject界面并切换到对应页签
	 */
	private void StartSubjectActivity(int type) {
		// The tab travels to SubjectActivity through a static field, not an intent extra.
		Constants.Home_page = type;
		intent = new Intent(this, SubjectActivity.class);
		// If SubjectActivity is already in the back stack, CLEAR_TOP removes the activities above
		// it, so this login screen is also finished right after.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * @param v
	 *            收起软键盘
	 */
	public void closeInput(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/*
	 * 登录方法
	 */
	private void UserLogin() {
		// The server expects this order: phone, password, then an empty login-ID entry for a plain
		// phone login.
		List<String> list = new ArrayList<String>();
		list.add(name); // 电话号码
		list.add(password);// 密码
		list.add(""); // 用户登陆ID ,此处用户登陆，传一个空字符

		// The dialog is shown here, and each of the three callbacks closes it through the static
		// closeDialog.
		new LodingDialog(this);
		new WebServiceUtil(1, 9, list,
				"userLogin", new WebServiceUtil.CallBack() {
					@Override
					public void success(String result) {
						LodingDialog.closeDialog();
						JSONObject jsobj;
						try {
							jsobj = new JSONObject(result);
							// A response without "state" does nothing more; the dialog is already
							// closed.
							if (jsobj.has("state")) {
								String state = jsobj.getString("state");
								// This default text is shown when the state is not "y" and the
								// response carries no "msg".
								String msg = "密码错误,请重新输入";
								if ("y".equals(state)) {
									// The whole response string is passed on, so a successful
									// reply must carry the user fields at its top level.
									UserLogin(result);
								} else {
									if (jsobj.has("msg")) {
										msg = jsobj.getString("msg");
									}
									Utils.Toast(IndexUserLoginActivity.this,
											msg);
									ed_password.setText("");
								}
							}
						} catch (JSONException e) {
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

	/**
	 * 登陆成功，保存用户信息
	 */
	public void UserLogin(String result) {
		try {
			JSONObject jsobj = new JSONObject(result);
			// All eleven fields are read before anything is written, so a missing key throws into
			// the catch below before the database or Constants change, and the screen stays open.
			if (jsobj.has("userId")) {
				String userId = jsobj.getString("userId");//用户id 
				String nickname = jsobj.getString("nickname");//用户昵称
				String state = jsobj.getString("pregnantState");//怀孕状态
				String address = jsobj.getString("address");//住址
				String sex = jsobj.getString("sex");//用户性别
				String babysex = jsobj.getString("babysex");//宝宝性别
				String birthDate = jsobj.getString("birthDate");//宝宝生日
				String hospital = jsobj.getString("hospital");//医院
				String telephone = jsobj.getString("telephone");//电话
				String realName = jsobj.getString("realName"); //真实姓名
				String sign = jsobj.getString("sign");

				// Only the exact string "1" counts as signed.
				Constants.isSign = "1".equals(sign);

				SQLHelper dbHelper = new SQLHelper(IndexUserLoginActivity.this);
				dbHelper.updatauserid(userId);
				dbHelper.updataislogin("t");

				dbHelper.updataUserlogin(telephone, realName, state, address,
						birthDate, sex, babysex,hospital);
				dbHelper.close();

				// Static fields that hold the in-memory session for this user.
				Constants.isLogined = true;
				Constants.uid = userId;
				Constants.username = nickname;
				Constants.userSex = sex;
				Constants.phone = telephone;

				getIntent().putExtra("userid", userId);
				finish();
			}
		} catch (Exception e) {
		}
	}

	/*
	 * 判断微信，微博，QQ登陆标识
	 */
	public void  checkMark(String mark, String type) {
		List<String> list = new ArrayList<String>();
		list.add(mark);
		list.add(type);
		new LodingDialog(this);
		new WebServiceUtil(1, 1, list, "checkMark",
				new WebServiceUtil.CallBack() {
					@Override
					public void success(String result) {
						LodingDialog.closeDialog();
						try {
							JSONObject obj = new JSONObject(result);
							if (obj.has("state")) {
								String state = obj.getString("state");
								// Adds the server state to the profile map that judgeLogin stored,
								// then publishes the map through Constants.Map_Login.
								Map_login.put("state", state);
								Constants.Map_Login = Map_login;
								// State codes: "1" does nothing, "2" means "msg" holds the user
								// JSON for UserLogin(String), "3" opens the first supplementary
								// screen and "4" the second, both with request code 300.
								if ("1".equals(state)) {

								} else if ("2".equals(state)) {
									//用户登陆
									UserLogin(obj.getString("msg"));

								} else if ("3".equals(state)) {
									// 用户注册
									intent = new Intent(
											IndexUserLoginActivity.this,
											SupplementaryInformationOneActivity.class);
									// The result is handled in onActivityResult, which tests the
									// result code 300, not this request code.
									startActivityForResult(intent, 300);
								} else if ("4".equals(state)) {
									//注册手机号
									intent = new Intent(
											IndexUserLoginActivity.this,
											SupplementaryInformationTwoActivity.class);
									startActivityForResult(intent, 300);
								}
							}
						} catch (Exception e) {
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

	/*=================================== 第三方登陆 ==========================*/
	Map<String, Object> Map_login;

	/**
	 * Gates onResume so a stored WeChat profile is processed once per WeChat button press; it
	 * shares its name with the method below, which Java allows.
	 */
	private boolean judgeLogin = true;

	/**
	 * Weibo and QQ are identified by "uid" and WeChat by "unionid"; e.g. thirdParty 2 stores
	 * loginState "WIX" and calls checkMark(unionid, "WIX"), while thirdParty 0 does nothing.
	 */
	public void judgeLogin(Map<String, Object> map) {
		// 判断是否第一次用第三方登陆
		Map_login = map;
		switch (thirdParty) {
		case 1: // 微博
			Map_login.put("loginState", "XL");
			checkMark(map.get("uid").toString(), "XL");
			break;
		case 2: // 微信
			Map_login.put("loginState", "WIX");
			checkMark(map.get("unionid").toString(), "WIX");
			break;
		case 3: // QQ
			Map_login.put("loginState", "QQ");
			checkMark(map.get("uid").toString(), "QQ");
			break;
		default:
			break;
		}
	}

	/**
	 * A null profile is ignored and the status code is not checked, so any non-null map goes to
	 * judgeLogin.
	 */
	private void getUserInfo(final SHARE_MEDIA platform) {
		mController.getPlatformInfo(IndexUserLoginActivity.this, platform,
				new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}
					@Override
					public void onComplete(int status, Map<String, Object> info) {
						if (info != null) {
							judgeLogin(info);
						}
					}
				});
	}

	/**
	 * Starts OAuth on the platform; success goes on to the profile fetch only when the returned
	 * bundle has a non-empty "uid".
	 */
	private void login(final SHARE_MEDIA platform) {
		mController.doOauthVerify(IndexUserLoginActivity.this, platform,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						Utils.Toast(IndexUserLoginActivity.this, "授权失败");
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						String uid = value.getString("uid");
						if (!TextUtils.isEmpty(uid)) {
							getUserInfo(platform);
						} else {
							Utils.Toast(IndexUserLoginActivity.this, "授权失败...");
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Utils.Toast(IndexUserLoginActivity.this, "授权取消");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A Bundle extra carries phone and password, which rerun the password login; without it,
		// the "user" extra already holds the user JSON.
		if (resultCode == 300) {
			Bundle bd = data.getBundleExtra("Bundle");
			if (bd == null) { // 绑定手机后已登录
				UserLogin(data.getStringExtra("user"));
				return;
			}
			name = bd.getString("phone");
			password = bd.getString("pwd");
			UserLogin();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When Constants.resp has type 1 and the flag is armed, the stored map goes to judgeLogin
		// once, then the flag stays off until the WeChat button arms it again.
		if (Constants.resp != null) {
			if (Constants.resp.getType() == 1) { // 如果是微信登陆成功
				if (judgeLogin) {
					judgeLogin = false;
					judgeLogin(Constants.Map_Login);
				}
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_login_in, R.anim.slide_login_out);
	}
}
