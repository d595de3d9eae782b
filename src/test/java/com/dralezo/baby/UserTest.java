/*
 * Covers the logged-in user's area: the personal tab on SubjectActivity and the screens it opens,
 * including profile, password change, settings, partner binding, events, orders, favourites and
 * inbox. Each test runs against a local AppServer whose shared state setUp seeds with a favourite,
 * an event signup, an order and a message for user 1001. The static Constants and the local
 * database are set so the app treats 1001 as logged in. Screens started for a result are driven
 * with AppRun.follow and AppRun.returnResult, while started() only reads the next started intent
 * without opening that screen. Server-side effects are read back through user() and section(), and
 * waitState polls them while holding the state object's monitor.
 */
package com.dralezo.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralezo.baby.activity.SplashActivity;
import com.dralezo.baby.activity.ui.SubjectActivity;
import com.dralezo.baby.activity.ui.activity.DetailActivityActivity;
import com.dralezo.baby.activity.ui.activity.IndexActivityActivity;
import com.dralezo.baby.activity.ui.knowledge.DetailKnowledgeActivity;
import com.dralezo.baby.activity.ui.login.IndexUserLoginActivity;
import com.dralezo.baby.activity.ui.login.RegisteredNextActivity;
import com.dralezo.baby.activity.ui.recipes.IndexRecipesActivity;
import com.dralezo.baby.activity.ui.user.IndexCampaignActivity;
import com.dralezo.baby.activity.ui.user.IndexCollectionActivity;
import com.dralezo.baby.activity.ui.user.IndexOrderActivity;
import com.dralezo.baby.activity.ui.user.UserInfoActivity;
import com.dralezo.baby.db.SQLHelper;
import com.dralezo.baby.server.AppServer;
import com.dralezo.baby.server.User;
import com.dralezo.baby.utils.Constants;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

	private AppServer server;

	@Before
	public void setUp() {
		// Seeding comes after the server starts and before any screen loads, so 1001's lists begin
		// with these records unless a test adds more.
		server = AppRun.startServer();
		// what 1001 left on the other areas' screens: a favourite, an event, an order, a message
		seed("collects", "{\"userId\":\"1001\",\"type\":\"zs\",\"id\":\"23\",\"title\":\"孕早期吃什么好\",\"imgpath\":\"\",\"time\":\"2016-05-02 10:00\"}");
		seed("signups", "{\"signupId\":\"501\",\"userId\":\"1001\",\"activityId\":\"41\",\"title\":\"孕妈妈瑜伽体验课\",\"times\":\"2016-06-18 14:00\",\"imgpath\":\"\",\"realName\":\"王小雨\",\"phone\":\"13800000001\",\"state\":\"1\"}");
		seed("orders", "{\"orderId\":\"20160601001\",\"userId\":\"1001\",\"type\":\"yx\",\"id\":\"61\",\"title\":\"婴儿纯棉连体衣\",\"imgpath\":\"/upload/lead/1.png\",\"number\":\"2\",\"price\":\"89.00\",\"integral\":\"0\",\"time\":\"2016-06-01 09:30\",\"state\":\"1\",\"name\":\"王小雨\",\"phone\":\"13800000001\",\"address\":\"北京市东城区\"}");
		seed("messages", "{\"id\":\"801\",\"userId\":\"1001\",\"title\":\"活动报名成功\",\"content\":\"您已报名孕妈妈瑜伽体验课，请准时参加。\",\"time\":\"2016-06-01 10:00\",\"isread\":\"n\"}");
		// The static preferences object is assigned before any screen is built, since these tests
		// create screens directly rather than through the splash screen.
		Constants.sharedPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("youzimom", 0);
		loggedIn("1001", "女");
		// Home_page 3 makes every SubjectActivity built by personalTab open on the personal tab,
		// just as page 2 selects the class tab in StartTest.
		Constants.Home_page = 3;
		// Push starts on, so the first switch click in the settings test turns it off.
		Constants.ispush = true;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void seed(String section, String record) {
		server.getState().section(section).add(com.google.gson.JsonParser.parseString(record));
	}

	/**
	 * Sets the three login statics and writes the uid and stage YQ to the local database; tests
	 * call it mid-run to switch to user 1002.
	 */
	private static void loggedIn(String uid, String sex) {
		Constants.isLogined = true;
		Constants.uid = uid;
		Constants.userSex = sex;
		SQLHelper db = new SQLHelper(RuntimeEnvironment.getApplication());
		db.updatauserid(uid);
		db.updatastate("YQ");
		db.close();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * The cast to TextView also covers EditText and Button labels, which both extend it.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Polls until the view's text equals the expected text, and that same text serves as the
	 * wait's description.
	 */
	private static void waitText(Activity a, int id, String text) {
		AppRun.waitUntil(text, () -> text.equals(text(a, id)));
	}

	/** The class of the screen from started next (not opened). */
	private static String started(Activity from) {
		// peek leaves the intent queued, so the get that follows reads the same one and removes
		// it; a later call then sees only screens started after this one.
		AppRun.waitUntil("a screen", () -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Reads the server's record directly, without the monitor that waitState holds.
	 */
	private User user(String id) {
		return server.getState().findUser(id);
	}

	/** Waits until the stand-in's value is expected. */
	private <T> void waitState(String what, T expected, Supplier<T> value) {
		// Holds the state object's monitor during the read, so it does not interleave with code
		// that changes the state under that monitor.
		AppRun.waitUntil(what, () -> {
			synchronized (server.getState()) {
				return expected.equals(value.get());
			}
		});
	}

	private static SubjectActivity personalTab() {
		// Each call builds a new instance, so the tab loads the user's data again from the server.
		return Robolectric.buildActivity(SubjectActivity.class).setup().get();
	}

	/** Picks a date in the date dialog that from opened and hands it back. */
	private static void pickDate(Activity from, int y, int m, int d) {
		// The row click before each call must already have started the date dialog. The m argument
		// counts from 1 and is lowered to DatePicker's zero-based month, so an m of 4 selects the
		// fourth month; returnResult then hands the picked date back to from.
		Activity time = AppRun.follow(from);
		((DatePicker) time.findViewById(R.id.date_selelct_layout)).updateDate(y, m - 1, d);
		click(time, R.id.btn_dialog_time_ok);
		AppRun.returnResult(from, time);
	}

	@Test
	public void personalTabShowsTheUserAndEachRowOpensItsScreen() {
		// When logged out, the personal tab starts the login screen instead of showing the user.
		Constants.isLogined = false;
		assertEquals(IndexUserLoginActivity.class.getName(), started(personalTab()));
		loggedIn("1001", "女");
		// Set on the server record so that the points count shown below comes from the server.
		user("1001").integral = "120";
		SubjectActivity main = personalTab();
		// The nickname comes from 1001's profile on the server, so its arrival shows the tab has
		// loaded.
		waitText(main, R.id.txt_user_nickname, "小雨妈妈");
		assertEquals("怀孕中", text(main, R.id.txt_user_time));
		// Each count is 1 because of the single event signup, order and favourite seeded in setUp.
		assertEquals("1", text(main, R.id.txt_user_hd_number));
		assertEquals("1", text(main, R.id.txt_user_dd_number));
		assertEquals("1", text(main, R.id.txt_user_sc_number));
		assertEquals("120", text(main, R.id.txt_user_jf_number));
		// Rows and expected screen names pair by index; started() consumes each intent, so every
		// click on the same main screen is read fresh.
		int[] rows = { R.id.ll_user_information_more, R.id.ll_user_hd, R.id.ll_user_dd, R.id.ll_user_sc, R.id.rl_user_bd,
				R.id.rl_user_msg };
		String[] screens = { "UserInfoActivity", "IndexCampaignActivity", "IndexOrderActivity",
				"IndexCollectionActivity", "IndexBindingActivity", "IndexInformationActivity" };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertTrue(started(main).endsWith("." + screens[i]));
		}
	}

	@Test
	public void profileShowsAndChangesStageDatesBabySexHospitalAndHead() {
		// Switches to 1002, whose server profile holds a born-baby stage, as the first checks
		// below show.
		loggedIn("1002", "男");
		SubjectActivity main = personalTab();
		AppRun.waitUntil("the tab", () -> main.findViewById(R.id.ll_user_information_more) != null);
		click(main, R.id.ll_user_information_more);
		// The intent is only inspected, then used to build the profile screen under a controller
		// kept for the restart later.
		Intent toInfo = shadowOf(main).getNextStartedActivity();
		// The profile screen gets the user id inside a Bundle extra named Bundle.
		assertEquals("1002", toInfo.getBundleExtra("Bundle").getString("id"));
		ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class, toInfo).setup();
		UserInfoActivity info = c.get();
		waitText(info, R.id.txt_userinfo_state, "宝宝已出生");
		assertEquals("2016-03-12", text(info, R.id.txt_userinfo_babybirthday));
		assertEquals("男", text(info, R.id.txt_userinfo_babysex));
		assertEquals("宝爸生日", text(info, R.id.txt_userinfo_birthday_name));
		assertEquals("未设置", text(info, R.id.txt_userinfo_birthday));

		// The sex dialog is opened for a result; picking, confirming and returning it makes the
		// profile show the change, which the last checks also find on the server.
		click(info, R.id.rl_userinfo_babysex);
		Activity sex = AppRun.follow(info);
		click(sex, R.id.ll_dialog_sex_girl);
		click(sex, R.id.btn_dialog_determine);
		AppRun.returnResult(info, sex);
		waitText(info, R.id.txt_userinfo_babysex, "女");
		click(info, R.id.rl_userinfo_babybirthday);
		// Each pickDate needs the row click just before it, because that click starts the date
		// dialog it follows.
		pickDate(info, 2016, 4, 15);
		waitText(info, R.id.txt_userinfo_babybirthday, "2016-04-15");
		click(info, R.id.rl_userinfo_birthday);
		pickDate(info, 1988, 7, 1);
		waitText(info, R.id.txt_userinfo_birthday, "1988-07-01");

		// a new stage: pregnant, with due date and hospital
		click(info, R.id.rl_userinfo_state);
		Activity state = AppRun.follow(info);
		// This stage leads to the due-date form, as it does in the first-start flow.
		click(state, R.id.imageVKuaileyunqi);
		Activity yunma = AppRun.follow(state);
		click(yunma, R.id.edityuchanqi);
		pickDate(yunma, 2017, 2, 3);
		type(yunma, R.id.editfenmianyiyuan, "上海市妇幼保健院");
		click(yunma, R.id.btn_baocun);
		// The form's result goes back to the stage screen, which then finishes itself.
		AppRun.returnResult(state, yunma);
		assertTrue(state.isFinishing());
		// Cycling the controller back to resume makes the profile reload, so it shows the stage
		// saved through the form.
		c.pause().stop().restart().start().resume();
		waitText(info, R.id.txt_userinfo_state, "怀孕中");
		assertEquals("上海市妇幼保健院", text(info, R.id.txt_userinfo_hospital));
		assertEquals("2017-02-03", text(info, R.id.txt_userinfo_babybirthday));
		// In the pregnant stage the baby-sex row is hidden, and the birthday field shows the due
		// date just picked.
		assertEquals(View.GONE, info.findViewById(R.id.rl_userinfo_babysex).getVisibility());

		// head picture from the album, cropped
		click(info, R.id.rl_userinfo_head);
		// The head click opens a popup window rather than a screen, so its album button is reached
		// through the latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_user_head_album).performClick();
		Intent pick = shadowOf(info).getNextStartedActivity();
		// The album result carries a content Uri, and on it the profile starts a crop intent with
		// the camera crop action.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop returns a 250x250 bitmap in its data extra; the wait succeeds once the server
		// holds an upload under the user's new image path.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
		AppRun.waitUntil("the head", () -> server.getState().uploads.containsKey(user("1002").imgpath));

		// The server record reflects the changes made above to stage, baby sex and mother's
		// birthday.
		User u = user("1002");
		assertEquals("YQ", u.pregnantState);
		assertEquals("女", u.babysex);
		assertEquals("1988-07-01", u.mombirthday);
	}

	@Test
	public void changePasswordChecksOldAndNewPasswords() {
		// The change is checked against user 1001, the login set up in setUp.
		Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		click(info, R.id.rl_userinfo_update_password);
		Activity pwd = AppRun.follow(info);
		// Each row holds the old password, the new one, its repeat and the expected toast: a
		// repeat that is too short, a mismatch, and a wrong old password. None of them may change
		// the stored password 123456.
		String[][] tries = { { "123456", "abc", "abc", "确认新密码长度不能小于6" },
				{ "123456", "abcdef", "abcdeg", "新密码输入不一致,请重新输入" }, { "000000", "abcdef", "abcdef", "密码修改失败" } };
		for (String[] t : tries) {
			type(pwd, R.id.ed_update_password_oldpwd, t[0]);
			type(pwd, R.id.ed_update_password_newpwd, t[1]);
			type(pwd, R.id.ed_update_password_newpwd2, t[2]);
			click(pwd, R.id.btn_update_passeord_ok);
			// Some toasts come only after a server reply, so the wait polls the latest toast text.
			AppRun.waitUntil(t[3], () -> t[3].equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("123456", user("1001").password);
		}
		type(pwd, R.id.ed_update_password_oldpwd, "123456");
		type(pwd, R.id.ed_update_password_newpwd, "abcdef");
		type(pwd, R.id.ed_update_password_newpwd2, "abcdef");
		click(pwd, R.id.btn_update_passeord_ok);
		waitState("the new password", "abcdef", () -> user("1001").password);
		// Success closes the screen once the server has the new password.
		AppRun.waitUntil("closed", () -> pwd.isFinishing());
	}

	@Test
	public void settingsPushUpdateAboutFeedbackAndLogOut() {
		SubjectActivity main = personalTab();
		// The settings screen is reached through the main screen's options menu.
		shadowOf(main).clickMenuItem(R.id.menu_setting);
		Activity set = AppRun.follow(main);
		assertEquals("退出当前账户", text(set, R.id.btn_setup_quit));
		// The switch toggles push on the server and in Constants.ispush; starting from on, the
		// first click stores N and the second stores Y.
		click(set, R.id.btn_setup_seitch);
		waitState("push off", "N", () -> user("1001").ispush);
		AppRun.waitUntil("push off", () -> !Constants.ispush);
		click(set, R.id.btn_setup_seitch);
		waitState("push on", "Y", () -> user("1001").ispush);

		click(set, R.id.rl_setup_check);
		// With the server's default version record, the check ends in the up-to-date toast.
		AppRun.waitUntil("latest", () -> "您已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
		click(set, R.id.rl_setup_about);
		assertEquals("1.0", text(AppRun.follow(set), R.id.txt_yzt_banben));

		click(set, R.id.rl_setup_opinion);
		Activity opinion = AppRun.follow(set);
		// Submitting empty feedback starts the hint screen with page 301 and stores nothing; with
		// text, the hint with page 302 appears after the server reply and exactly one opinion is
		// stored.
		click(opinion, R.id.txt_submit);
		Intent hint = shadowOf(opinion).getNextStartedActivity();
		assertEquals(301, hint.getBundleExtra("Bundle").getInt("page"));
		type(opinion, R.id.ed_opinion, "希望多一些早教课程");
		click(opinion, R.id.txt_submit);
		AppRun.waitUntil("the hint", () -> shadowOf(opinion).peekNextStartedActivity() != null);
		hint = shadowOf(opinion).getNextStartedActivity();
		assertEquals(302, hint.getBundleExtra("Bundle").getInt("page"));
		assertEquals(1, server.getState().section("opinions").size());
		// Returning result code 302 from the hint makes the feedback screen finish.
		shadowOf(opinion).receiveResult(hint, 302, hint);
		assertTrue(opinion.isFinishing());

		// Logging out clears the login flag at once and starts the main screen.
		click(set, R.id.btn_setup_quit);
		assertFalse(Constants.isLogined);
		assertEquals(SubjectActivity.class.getName(), started(set));
		// the next start is logged out
		Constants.isLogined = true;
		// The flag is set back to true so the check after launch proves the splash screen clears
		// it after a logout; an empty area list and the guide flag match a later start.
		Constants.listArea = new java.util.ArrayList<String>();
		RuntimeEnvironment.getApplication().getSharedPreferences("my_pref", 0).edit().putString("guide_activity", "false")
				.commit();
		SplashActivity splash = Robolectric
				.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
				.setup().get();
		AppRun.waitUntil("the area list", () -> !Constants.listArea.isEmpty());
		AppRun.advance(3000);
		assertEquals(SubjectActivity.class.getName(), started(splash));
		assertFalse(Constants.isLogined);
	}

	@Test
	public void bindingInvitesAPhoneAndShowsThePartner() {
		SubjectActivity main = personalTab();
		waitText(main, R.id.txt_user_nickname, "小雨妈妈");
		click(main, R.id.rl_user_bd);
		Activity bind = AppRun.follow(main);
		// A three-digit number fails the format check, and the toast is there at once without a
		// wait.
		type(bind, R.id.ed_binding_phone, "139");
		click(bind, R.id.txt_binding_invitation);
		assertEquals("请输入正确的电话格式", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.ed_binding_phone, "13900000005");
		// A valid number goes to the server, which records an invitation with a code, and the hint
		// screen's title carries the success text.
		click(bind, R.id.txt_binding_invitation);
		AppRun.waitUntil("the hint", () -> shadowOf(bind).peekNextStartedActivity() != null);
		assertEquals("邀请码发送成功", shadowOf(bind).getNextStartedActivity().getBundleExtra("Bundle").getString("title"));
		JsonElement inv = server.getState().section("invitations").get(0);
		assertEquals("13900000005", inv.getAsJsonObject().get("phone").getAsString());

		// the partner registers with the code
		android.os.Bundle bd = new android.os.Bundle();
		// The registration screen is built with a bd extra holding phone and password, which it
		// uses together with the nickname and invitation code typed below.
		bd.putString("phone", "13900000005");
		bd.putString("password", "papa123");
		Activity reg = Robolectric.buildActivity(RegisteredNextActivity.class, new Intent().putExtra("bd", bd)).setup()
				.get();
		type(reg, R.id.ed_zhuce_nickname, "小雨爸爸");
		type(reg, R.id.ed_zhuce_yqm, inv.getAsJsonObject().get("code").getAsString());
		click(reg, R.id.btn_zhuce_wancheng);
		// bandid stays n until a partner binds, so its change marks the partner's link to 1001.
		AppRun.waitUntil("the partner", () -> !"n".equals(user("1001").bandid));

		// A new main screen reloads the user; its binding screen then shows the partner's nickname
		// and hides the empty panel.
		SubjectActivity again = personalTab();
		waitText(again, R.id.txt_user_nickname, "小雨妈妈");
		click(again, R.id.rl_user_bd);
		Activity bound = AppRun.follow(again);
		waitText(bound, R.id.txt_binding_name, "小雨爸爸");
		assertEquals(View.GONE, bound.findViewById(R.id.ll_binding_null).getVisibility());
	}

	@Test
	public void myEventsAndOrdersWithDetailAndEmptyHints() {
		// 1001 has one seeded signup, so the list becomes visible with a single row.
		Activity events = Robolectric.buildActivity(IndexCampaignActivity.class).setup().get();
		ListView list = (ListView) events.findViewById(R.id.listv_campaign);
		AppRun.waitUntil("my events", () -> list.getVisibility() == View.VISIBLE);
		assertEquals(1, list.getAdapter().getCount());
		// Clicking the row stores the signup and event ids in static Constants fields and starts
		// the event detail.
		list.performItemClick(null, 0, 0);
		assertEquals(DetailActivityActivity.class.getName(), started(events));
		assertEquals("501", Constants.HD_signupId);
		assertEquals("41", Constants.HD_id);

		Activity orders = Robolectric.buildActivity(IndexOrderActivity.class).setup().get();
		ListView olist = (ListView) orders.findViewById(R.id.listv_order);
		AppRun.waitUntil("my orders", () -> olist.getVisibility() == View.VISIBLE);
		// follow opens the order detail, whose texts come from the seeded order, with the count
		// and price formatted by the screen.
		olist.performItemClick(null, 0, 0);
		Activity detail = AppRun.follow(orders);
		waitText(detail, R.id.txt_order_title, "婴儿纯棉连体衣");
		assertEquals("数量　2", text(detail, R.id.txt_order_number));
		assertEquals("￥89.00", text(detail, R.id.txt_order_money));
		assertEquals("20160601001", text(detail, R.id.txt_order_no));

		// User 1002 has no signups or orders, so both screens show their empty hints, and the
		// event hint button opens the full event list with content all.
		loggedIn("1002", "男");
		Activity none = Robolectric.buildActivity(IndexCampaignActivity.class).setup().get();
		AppRun.waitUntil("the hint", () -> none.findViewById(R.id.btn_campaign).getVisibility() == View.VISIBLE);
		click(none, R.id.btn_campaign);
		Intent list2 = shadowOf(none).getNextStartedActivity();
		assertEquals(IndexActivityActivity.class.getName(), list2.getComponent().getClassName());
		assertEquals("all", list2.getBundleExtra("Bundle").getString("content"));
		Activity noOrders = Robolectric.buildActivity(IndexOrderActivity.class).setup().get();
		AppRun.waitUntil("the hint", () -> noOrders.findViewById(R.id.txt_order_hint).getVisibility() == View.VISIBLE);
	}

	@Test
	public void favouritesTabsAndInboxWithReadMark() {
		// A second favourite of another type gives each tab one row, so both tab labels show a
		// count of 1.
		seed("collects", "{\"userId\":\"1001\",\"type\":\"sp\",\"id\":\"22\",\"title\":\"小米红枣粥\",\"imgpath\":\"\"}");
		// not drawn: its rows are the knowledge and recipe lists' own items
		IndexCollectionActivity fav = Robolectric.buildActivity(IndexCollectionActivity.class).create().start().resume()
				.get();
		waitText(fav, R.id.btn_collection_title_knowledge, "知识 (1)");
		assertEquals("食谱 (1)", text(fav, R.id.btn_collection_title_recipes));
		ListView rows = (ListView) fav.findViewById(R.id.listv_collection);
		// The row is built through the adapter and its texts gathered with AppRun.texts; the
		// expected words are not in the seeded favourite, so the row shows more than that record
		// holds.
		assertTrue(AppRun.texts(rows.getAdapter().getView(0, null, rows)).containsAll(List.of("孕早期", "饮食", "营养")));
		rows.performItemClick(null, 0, 0);
		Intent detail = shadowOf(fav).getNextStartedActivity();
		assertEquals(DetailKnowledgeActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("23", detail.getBundleExtra("Bundle").getString("id"));
		// Switching tabs puts recipe rows into the same list view, read again through its adapter.
		click(fav, R.id.btn_collection_title_recipes);
		assertTrue(AppRun.texts(rows.getAdapter().getView(0, null, rows)).contains("小米红枣粥，做法简单，营养丰富。"));

		SubjectActivity main = personalTab();
		waitText(main, R.id.txt_user_nickname, "小雨妈妈");
		click(main, R.id.rl_user_msg);
		Activity inbox = AppRun.follow(main);
		ListView list = (ListView) inbox.findViewById(R.id.listv_information);
		AppRun.waitUntil("the inbox", () -> list.getVisibility() == View.VISIBLE);
		// Opening the message marks it read on the server, where it was seeded with isread n.
		list.performItemClick(null, 0, 0);
		Activity msg = AppRun.follow(inbox);
		waitText(msg, R.id.txt_information_title, "活动报名成功");
		assertEquals("您已报名孕妈妈瑜伽体验课，请准时参加。", text(msg, R.id.txt_information_content));
		assertEquals("y", server.getState().section("messages").get(0).getAsJsonObject().get("isread").getAsString());

		// 1002 has no favourites, so the recipe tab shows its empty panel and hint, and the select
		// button opens the recipe list with select all.
		loggedIn("1002", "男");
		IndexCollectionActivity none = Robolectric.buildActivity(IndexCollectionActivity.class).create().start().resume()
				.get();
		waitText(none, R.id.btn_collection_title_recipes, "食谱 (0)");
		click(none, R.id.btn_collection_title_recipes);
		assertEquals(View.VISIBLE, none.findViewById(R.id.ll_collection_null).getVisibility());
		assertEquals("您还未收藏任何食谱", text(none, R.id.txt_collection_null_hint));
		click(none, R.id.btn_collection_select);
		Intent recipes = shadowOf(none).getNextStartedActivity();
		assertEquals(IndexRecipesActivity.class.getName(), recipes.getComponent().getClassName());
		assertEquals("all", recipes.getBundleExtra("Bundle").getString("select"));

		// offline, the load fails and a tab shows its empty panel
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class))
				.setActiveNetworkInfo(null);
		IndexCollectionActivity offline = Robolectric.buildActivity(IndexCollectionActivity.class).create().start()
				.resume().get();
		// advance(0) runs the work queued by the failed load before the tab click.
		AppRun.advance(0);
		click(offline, R.id.btn_collection_title_knowledge);
		assertEquals(View.VISIBLE, offline.findViewById(R.id.ll_collection_null).getVisibility());
	}
}
