/*
 * Robolectric tests that drive the account screens end to end against the local AppServer started
 * in setUp: phone and password login, registration with a verification code, password reset, and
 * sign-in through the Umeng SHARE_MEDIA test accounts. Each test builds real activities, types
 * into fields and clicks buttons, then waits with AppRun.waitUntil, which idles the main looper
 * until the app's asynchronous replies arrive. Screens the app starts are opened with next or
 * AppRun.follow, and results are handed back with AppRun.returnResult. Checks read toasts, the
 * static Constants fields, the userinfo row in SQLite and the server's state under its lock.
 */
package com.dralezo.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import com.dralezo.baby.activity.ui.SubjectActivity;
import com.dralezo.baby.activity.ui.login.IndexUserLoginActivity;
import com.dralezo.baby.activity.ui.login.PWDBackActivity;
import com.dralezo.baby.activity.ui.login.PWDResetActivity;
import com.dralezo.baby.activity.ui.login.RegisteredActivity;
import com.dralezo.baby.activity.ui.login.RegisteredNextActivity;
import com.dralezo.baby.activity.ui.login.SupplementaryInformationOneActivity;
import com.dralezo.baby.activity.ui.login.SupplementaryInformationTwoActivity;
import com.dralezo.baby.db.SQLHelper;
import com.dralezo.baby.server.AppServer;
import com.dralezo.baby.server.User;
import com.dralezo.baby.utils.Constants;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private AppServer server;

	@Before
	public void setUp() {
		server = AppRun.startServer();
		// Constants keeps login state in statics that outlive one test, so each test starts logged
		// out.
		Constants.sharedPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("youzimom", 0);
		Constants.isLogined = false;
		Constants.uid = "";
		Constants.username = "";
		Constants.Home_page = 1;
		Constants.Map_Login = null;
		// Clearing the three test accounts keeps an account set by one test from reaching the
		// next.
		for (SHARE_MEDIA m : new SHARE_MEDIA[] { SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE }) {
			UMServiceFactory.setTestAccount(m, null, null);
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// ---- helpers ----

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void waitToast(String text) {
		// Polled rather than checked once, since these toasts follow a server reply that arrives
		// later.
		AppRun.waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The next screen from starts, once the app has started it. */
	private static <T extends Activity> T next(Activity from) {
		// Waits first because the screen is started only after an asynchronous reply; follow then
		// takes that intent off the queue.
		AppRun.waitUntil("a screen from " + from.getClass().getSimpleName(),
				() -> shadowOf(from).peekNextStartedActivity() != null);
		return AppRun.follow(from);
	}

	/** The last code the stand-in issued for phone. */
	private String code(String phone) {
		AppRun.waitUntil("a code for " + phone, () -> lastCode(phone) != null);
		return lastCode(phone);
	}

	private String lastCode(String phone) {
		// Reads under the state object's lock, as the other helpers do; the last matching entry
		// wins, so a code sent again replaces an earlier one.
		synchronized (server.getState()) {
			String code = null;
			for (JsonElement e : server.getState().section("codes")) {
				JsonObject c = e.getAsJsonObject();
				if (c.get("phone").getAsString().equals(phone)) {
					code = c.get("code").getAsString();
				}
			}
			return code;
		}
	}

	/**
	 * Returns null when no user has that phone.
	 */
	private User userByPhone(String phone) {
		synchronized (server.getState()) {
			for (User u : server.getState().users) {
				if (u.telephone.equals(phone)) {
					return u;
				}
			}
			return null;
		}
	}

	private static IndexUserLoginActivity loginScreen() {
		// setup() runs the activity through create, start and resume, so its views are ready for
		// typing.
		return Robolectric.buildActivity(IndexUserLoginActivity.class).setup().get();
	}

	private static void login(IndexUserLoginActivity login, String phone, String password) {
		type(login, R.id.ed_login_zhanghao, phone);
		type(login, R.id.ed_login_password, password);
		click(login, R.id.btn_login_login);
	}

	/**
	 * Gives "userid/islogin" from the userinfo row with _id 1; after user 1001 logs in, the tests
	 * expect "1001/t".
	 */
	private static String storedUserid() {
		Cursor c = new SQLHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().query("userinfo",
				new String[] { "userid", "islogin" }, "_id=?", new String[] { "1" }, null, null, null);
		c.moveToFirst();
		String id = c.getString(0) + "/" + c.getString(1);
		c.close();
		return id;
	}

	/**
	 * Registers the package with the shadow package manager so the app finds it installed.
	 */
	private static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * Arguments alternate key and value: info("uid", "x", "screen_name", "y") gives {uid=x,
	 * screen_name=y}.
	 */
	private static Map<String, Object> info(String... kv) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	// ---- jobs ----

	@Test
	public void personalTabOpensLoginAndPhoneAndPasswordLogIn() {
		// SubjectActivity opens on this tab; with nobody logged in it starts the login screen,
		// which next picks up.
		Constants.Home_page = 3;
		ActivityController<SubjectActivity> tab = Robolectric.buildActivity(SubjectActivity.class).setup();
		IndexUserLoginActivity login = next(tab.get());

		// The first two attempts fail local checks that toast at once, so plain assertions work;
		// the wrong password needs the server and is awaited.
		login(login, "12345", "123456");
		assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
		login(login, "13800000001", "123");
		assertEquals("密码长度不能小于6位数", ShadowToast.getTextOfLatestToast());
		login(login, "13800000001", "000000");
		waitToast("密码错误,请重新输入");
		assertEquals(false, Constants.isLogined);

		login(login, "13800000001", "123456");
		AppRun.waitUntil("the login", () -> Constants.isLogined);
		assertEquals("1001", Constants.uid);
		assertEquals("小雨妈妈", Constants.username);
		assertEquals("1001/t", storedUserid());
		assertTrue(login.isFinishing());
		// back on the personal tab
		tab.pause().resume();
		TextView name = (TextView) tab.get().findViewById(R.id.txt_user_nickname);
		AppRun.waitUntil("the name", () -> "小雨妈妈".equals(name.getText().toString()));
	}

	@Test
	public void registerWithCodeThenNicknameAndLogIn() {
		// clicked returns the login screen itself, so next can follow the screen its register link
		// started.
		RegisteredActivity reg = next(clicked(loginScreen(), R.id.txt_login_zc));
		// a taken phone gets no code
		type(reg, R.id.ed_zhuce_phone, "13800000001");
		click(reg, R.id.btn_zhuce_yzm);
		waitToast("该电话号码已注册，请重新输入");

		type(reg, R.id.ed_zhuce_phone, "13900000001");
		click(reg, R.id.btn_zhuce_yzm);
		String code = code("13900000001");
		AppRun.waitUntil("the countdown",
				() -> ((TextView) reg.findViewById(R.id.btn_zhuce_yzm)).getText().toString().endsWith("秒后再获取"));
		// Types a code that cannot match: 111111 when the server issued 000000, otherwise 000000.
		type(reg, R.id.ed_zhuce_yzm, "000000".equals(code) ? "111111" : "000000");
		type(reg, R.id.ed_zhuce_password, "abcdef");
		click(reg, R.id.btn_zhuce_next);
		assertEquals("验证码输入有误，请重新输入", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.ed_zhuce_yzm, code);
		// tapped again until the screen holds the code the service sent
		AppRun.waitUntil("the next step", () -> {
			click(reg, R.id.btn_zhuce_next);
			return shadowOf(reg).peekNextStartedActivity() != null;
		});

		RegisteredNextActivity next = AppRun.follow(reg);
		// a taken nickname is refused
		type(next, R.id.ed_zhuce_nickname, "小雨妈妈");
		click(next, R.id.btn_zhuce_wancheng);
		waitToast("注册失败");
		type(next, R.id.ed_zhuce_nickname, "新手爸爸");
		// Selects the male option, which the server later records as sex 男.
		click(next, R.id.ll_zhuce_man);
		click(next, R.id.btn_zhuce_wancheng);
		waitToast("注册成功");
		User u = userByPhone("13900000001");
		assertEquals("新手爸爸", u.nickname);
		assertEquals("男", u.sex);

		IndexUserLoginActivity login = loginScreen();
		login(login, "13900000001", "abcdef");
		AppRun.waitUntil("the login", () -> Constants.isLogined);
		// The id the app now holds is the one the server gave the new user.
		assertEquals(u.userId, Constants.uid);
	}

	@Test
	public void forgottenPasswordSetsANewOne() {
		PWDBackActivity back = next(clicked(loginScreen(), R.id.txt_login_wjmm));
		type(back, R.id.ed_pwdzh_name, "13900000009");
		click(back, R.id.btn_pwdzh_yzm);
		waitToast("该手机号未注册");

		type(back, R.id.ed_pwdzh_name, "13800000001");
		click(back, R.id.btn_pwdzh_yzm);
		String code = code("13800000001");
		AppRun.waitUntil("the countdown",
				() -> ((TextView) back.findViewById(R.id.btn_pwdzh_yzm)).getText().toString().endsWith("秒后再获取"));
		// the code holds only for the number it was sent to
		type(back, R.id.ed_pwdzh_name, "13800000002");
		type(back, R.id.ed_pwdzh_yzm, code);
		click(back, R.id.txt_pwdzh_next);
		assertEquals("验证失败请重新输入", ShadowToast.getTextOfLatestToast());
		type(back, R.id.ed_pwdzh_name, "13800000001");
		type(back, R.id.ed_pwdzh_yzm, code);
		click(back, R.id.txt_pwdzh_next);
		// follow asserts that a screen was started and opens it as PWDResetActivity.
		PWDResetActivity reset = AppRun.follow(back);
		type(reset, R.id.ed_pwd_password1, "newpass1");
		type(reset, R.id.ed_pwd_password2, "newpass2");
		click(reset, R.id.txt_pwd_wc);
		assertEquals("输入密码不一致，请重新输入！", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.ed_pwd_password2, "newpass1");
		click(reset, R.id.txt_pwd_wc);
		waitToast("修改成功，请重新登录");
		// The server keeps the new password as typed, so it is compared here directly.
		assertEquals("newpass1", userByPhone("13800000001").password);

		IndexUserLoginActivity login = loginScreen();
		login(login, "13800000001", "123456");
		// The old password is now refused by the server.
		waitToast("密码错误,请重新输入");
		login(login, "13800000001", "newpass1");
		AppRun.waitUntil("the login", () -> Constants.isLogined);
		assertEquals("1001", Constants.uid);
	}

	@Test
	public void boundWeChatAccountLogsInAndMissingAppsAreNamed() {
		IndexUserLoginActivity login = loginScreen();
		// No client package is installed yet, so both buttons only toast, right after the click.
		click(login, R.id.btn_login_wx);
		assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
		click(login, R.id.btn_login_qq);
		assertEquals("请安装QQ客户端", ShadowToast.getTextOfLatestToast());

		install(Constants.WIN_PACKAGE_NAME);
		// The server has user 1001 linked to this unionid, which the following steps depend on.
		UMServiceFactory.setTestAccount(SHARE_MEDIA.WEIXIN, "wx-openid",
				info("unionid", "wx-union-1001", "sex", "2", "nickname", "小雨"));
		// the register screen knows the bound account
		RegisteredActivity reg = next(clicked(loginScreen(), R.id.txt_login_zc));
		click(reg, R.id.btn_zhuce_wx);
		waitToast("该账户已经注册，请返回登录");
		// The first login screen is still alive, and with the package installed its button now
		// logs in directly as user 1001.
		click(login, R.id.btn_login_wx);
		AppRun.waitUntil("the login", () -> Constants.isLogined);
		assertEquals("1001", Constants.uid);
		assertEquals("1001/t", storedUserid());
		assertTrue(login.isFinishing());
	}

	@Test
	public void newQQAccountRegistersWithPhoneCodeAndPassword() {
		install(Constants.QQ_PACKAGE_NAME);
		UMServiceFactory.setTestAccount(SHARE_MEDIA.QZONE, "qq-3001", info("uid", "qq-3001", "screen_name", "QQ妈妈"));
		IndexUserLoginActivity login = loginScreen();
		click(login, R.id.btn_login_qq);
		// An account not bound yet is sent to SupplementaryInformationTwoActivity to register a
		// phone and password.
		SupplementaryInformationTwoActivity reg = next(login);

		type(reg, R.id.ed_supplementary_information_phone, "13800000002");
		click(reg, R.id.btn_supplementary_information_yzm);
		waitToast("该电话号码已注册，请重新输入");
		type(reg, R.id.ed_supplementary_information_phone, "13900000003");
		click(reg, R.id.btn_supplementary_information_yzm);
		String code = code("13900000003");
		type(reg, R.id.ed_supplementary_information_yzm, "000000".equals(code) ? "111111" : "000000");
		type(reg, R.id.ed_supplementary_information_pwd, "qqpass1");
		click(reg, R.id.btn_supplementary_information_next);
		assertEquals("验证码输入有误，请重新输入", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.ed_supplementary_information_yzm, code);
		// tapped again until the screen holds the code the service sent
		AppRun.waitUntil("the code", () -> {
			// Each rejected click adds a toast, so a click with no new toast means the code was
			// accepted.
			int toasts = ShadowToast.shownToastCount();
			click(reg, R.id.btn_supplementary_information_next);
			return ShadowToast.shownToastCount() == toasts;
		});
		AppRun.waitUntil("the registration", () -> reg.isFinishing());
		// The finished registration screen's result is handed to the login screen, which then
		// completes the login.
		AppRun.returnResult(login, reg);

		AppRun.waitUntil("the login", () -> Constants.isLogined);
		User u = userByPhone("13900000003");
		assertEquals(u.userId, Constants.uid);
		assertEquals("QQ妈妈", u.nickname);
		// the account is now bound: the next QQ sign-in logs straight in
		Constants.isLogined = false;
		IndexUserLoginActivity again = loginScreen();
		click(again, R.id.btn_login_qq);
		AppRun.waitUntil("the second login", () -> Constants.isLogined);
		assertTrue(again.isFinishing());
	}

	@Test
	public void knownWeiboAccountBindsAPhoneAndLogsIn() {
		UMServiceFactory.setTestAccount(SHARE_MEDIA.SINA, "wb-2001",
				info("uid", "wb-2001", "gender", "1", "screen_name", "微博爸爸", "location", "上海"));
		IndexUserLoginActivity login = loginScreen();
		click(login, R.id.btn_login_wb);
		// This account opens SupplementaryInformationOneActivity, which binds an existing phone
		// number.
		SupplementaryInformationOneActivity bind = next(login);
		type(bind, R.id.ed_supplementary_information_phone, "13900000009");
		click(bind, R.id.btn_supplementary_information_next);
		waitToast("该手机号未注册，请先注册");
		type(bind, R.id.ed_supplementary_information_phone, "13800000002");
		click(bind, R.id.btn_supplementary_information_next);
		AppRun.waitUntil("the bind", () -> bind.isFinishing());
		AppRun.returnResult(login, bind);

		// No wait is needed: the login is in place as soon as the result has been handed back.
		assertTrue(Constants.isLogined);
		assertEquals("1002", Constants.uid);
		// The nickname comes from user 1002, not from the account's screen_name.
		assertEquals("乐乐爸爸", Constants.username);
		assertEquals("1002/t", storedUserid());
		assertTrue(login.isFinishing());
	}

	/**
	 * Clicks and returns the same activity, so a call can be passed straight to next.
	 */
	private static Activity clicked(Activity a, int id) {
		click(a, id);
		return a;
	}
}
