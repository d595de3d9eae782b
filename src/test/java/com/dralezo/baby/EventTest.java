/*
 * Drives the event screens end to end under Robolectric, against an AppServer started in setUp and
 * stopped in tearDown. The screens covered are the city's paged event list, the filter drawer, and
 * the detail screen's sign-up, payment, cancel, route and share actions. The screens read login
 * state, user id and city from static Constants fields, so each test first resets those statics to
 * a logged-out 北京市 start. openList builds the list screen, rows waits for an exact adapter count,
 * and openEvent taps a row and follows the started detail. signups snapshots the server's stored
 * sign-up records for assertions.
 */
package com.dralezo.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralezo.baby.activity.ui.DialogCityActivity;
import com.dralezo.baby.activity.ui.DialogHintActivity;
import com.dralezo.baby.activity.ui.PaySuccessActivity;
import com.dralezo.baby.activity.ui.UserPayActivity;
import com.dralezo.baby.activity.ui.activity.DetailActivityActivity;
import com.dralezo.baby.activity.ui.activity.IndexActivityActivity;
import com.dralezo.baby.activity.ui.activity.LineQueryActivity;
import com.dralezo.baby.activity.ui.login.IndexUserLoginActivity;
import com.dralezo.baby.activity.ui.login.UserEnrollActivity;
import com.dralezo.baby.db.SQLHelper;
import com.dralezo.baby.server.AppServer;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.view.pullableview.PullToRefreshLayout;
import com.dralezo.pay.PayService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

	/**
	 * Holds the data the app reads and writes; the sign-up tests inspect and seed its signups
	 * section through getState.
	 */
	private AppServer server;
	private Application app;

	@Before
	public void setUp() {
		server = AppRun.startServer();
		app = RuntimeEnvironment.getApplication();
		// Gives Constants a preference store before any screen is built, and the following lines
		// put every static the event screens read into a known state.
		Constants.sharedPreferences = app.getSharedPreferences("youzimom", 0);
		// Starts empty; the list screen fills it with area names, which the city test waits for
		// before opening the picker.
		Constants.listArea = new java.util.ArrayList<String>();
		Constants.isLogined = false;
		Constants.uid = "";
		Constants.Map_save = "北京市";
		Constants.REMEN = "";
		Constants.YZHDCEH = false;
	}

	@After
	public void tearDown() {
		// Set back to unpaid so a test that switched payments to paid does not carry that answer
		// into the next one.
		PayService.setTestAnswerPaid(false);
		server.stop();
	}

	/** What a login leaves. */
	private void loggedIn() {
		// The static flags and the uid stored through SQLHelper must agree, because sign-up
		// records are expected on the server under userId 1001.
		Constants.isLogined = true;
		Constants.uid = "1001";
		SQLHelper db = new SQLHelper(app);
		db.updatauserid("1001");
		db.close();
	}

	/** The home tab's 活动 icon. */
	private IndexActivityActivity openList() {
		Bundle bd = new Bundle();
		// State 1 with content all is the same bundle the drawer's confirm sends when nothing is
		// chosen, as drawerFiltersNarrowTheList asserts.
		bd.putInt("state", 1);
		bd.putString("content", "all");
		// The list takes its city from HD_city, so it is copied from Map_save; with setUp's value
		// the list opens on 北京市.
		Constants.HD_city = Constants.Map_save;
		Intent intent = new Intent(app, IndexActivityActivity.class).putExtra("Bundle", bd);
		return Robolectric.buildActivity(IndexActivityActivity.class, intent).setup().get();
	}

	private ListView rows(Activity list, int count) {
		ListView lv = (ListView) list.findViewById(R.id.listv_pullableList);
		// Returns only once the adapter reports exactly count rows, so callers also use it to wait
		// for a reload or load-more to land, for example 10 then 12 after a load-more.
		AppRun.waitUntil(count + " events", () -> lv.getAdapter().getCount() == count);
		return lv;
	}

	private String rowText(ListView lv, int position, int id) {
		// Asks the adapter for a fresh row view at that position instead of reading an on-screen
		// child, so rows past the visible area, such as 10 and 11, can be checked too.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the list's row and waits for the detail. */
	private DetailActivityActivity openEvent(IndexActivityActivity list, int position) {
		ListView lv = (ListView) list.findViewById(R.id.listv_pullableList);
		// The position is passed as the item id as well.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		DetailActivityActivity detail = AppRun.follow(list);
		// A non-empty time field is taken as the sign that the detail's data has arrived.
		AppRun.waitUntil("the detail", () -> text(detail, R.id.txt_hudong_detail_time).length() > 0);
		return detail;
	}

	private JsonArray signups() {
		// Locks on the same state object the cancel test locks on when it seeds a sign-up; the
		// deep copy leaves the caller a snapshot that later requests cannot change.
		synchronized (server.getState()) {
			return server.getState().section("signups").deepCopy();
		}
	}

	@Test
	public void listPagesTheCitysEventsAndTheCityCanBeChanged() {
		IndexActivityActivity list = openList();
		// The first page holds ten rows; position 0 is a free event with 20 places left.
		ListView lv = rows(list, 10);
		assertEquals("所在城市：北京市", text(list, R.id.txt_huodong_address));
		assertEquals("亲子手工课：做一只布娃娃", rowText(lv, 0, R.id.txt_yzhd_item_title));
		assertEquals("剩余20个名额", rowText(lv, 0, R.id.txt_yzhd_prompt));
		// a load-more that fails is asked again
		AppRun.failedPullUp(list);
		// Called right after the failed pull-up, so reaching 12 rows shows the retry delivered the
		// second page, whose rows 10 and 11 are the full and the ended events.
		list.onLoadMore((PullToRefreshLayout) list.findViewById(R.id.refresh_view));
		rows(list, 12);
		assertEquals("名额已满", rowText(lv, 10, R.id.txt_yzhd_prompt));
		assertEquals("报名已结束", rowText(lv, 11, R.id.txt_yzhd_prompt));

		// The picker is built from listArea, so it must hold more than one entry before it opens,
		// and indexOf gives 上海市's picker position.
		AppRun.waitUntil("the area list", () -> Constants.listArea.size() > 1);
		list.findViewById(R.id.ll_huodong_address).performClick();
		DialogCityActivity picker = AppRun.follow(list);
		AppRun.turn((NumberPicker) picker.findViewById(R.id.province), Constants.listArea.indexOf("上海市"));
		picker.findViewById(R.id.btn_dialog_city_ok).performClick();
		// Handing the picker's result back makes the list reload; three Shanghai rows replace the
		// twelve Beijing rows instead of being appended.
		AppRun.returnResult(list, picker);
		// the new city's events replace the old list, even after a load-more
		rows(list, 3);
		assertEquals("上海亲子阅读会", rowText(lv, 0, R.id.txt_yzhd_item_title));
		assertEquals("所在城市：上海市", text(list, R.id.txt_huodong_address));
		// The chosen city is also stored under activityCity.
		assertEquals("上海市", Utils.getData("activityCity"));
	}

	@Test
	public void drawerFiltersNarrowTheList() {
		IndexActivityActivity list = openList();
		rows(list, 10);
		list.findViewById(R.id.ll_huodong_saixuan).performClick();
		GridView days = (GridView) list.findViewById(R.id.gridjksp_day);
		GridView kinds = (GridView) list.findViewById(R.id.gridjksp_kind);
		// The filter grids fill in after the drawer opens, so the kind grid's three entries are
		// awaited before any position is tapped.
		AppRun.waitUntil("the filters", () -> kinds.getAdapter() != null && kinds.getAdapter().getCount() == 3);
		// Position 1 of the day grid and of the kind grid are chosen; the summary line quotes
		// both.
		days.performItemClick(days.getAdapter().getView(1, null, days), 1, 1);
		kinds.performItemClick(kinds.getAdapter().getView(1, null, kinds), 1, 1);
		assertEquals("已选择:\"工作日\" + \"孕妈课堂\"", text(list, R.id.textsaixuan));
		list.findViewById(R.id.butquedshaixuan).performClick();
		// Confirm finishes this list and starts a new list activity for the narrowed results
		// instead of filtering in place.
		assertTrue(list.isFinishing());

		IndexActivityActivity narrowed = AppRun.follow(list);
		ListView lv = rows(narrowed, 3);
		assertEquals("孕妈瑜伽体验课", rowText(lv, 0, R.id.txt_yzhd_item_title));
		assertEquals("拉玛泽呼吸法练习", rowText(lv, 2, R.id.txt_yzhd_item_title));
		// nothing chosen this time: confirm opens the whole list
		narrowed.findViewById(R.id.butquedshaixuan).performClick();
		// Nothing was tapped on the narrowed list, so its confirm sends the unfiltered bundle.
		Bundle all = shadowOf(narrowed).getNextStartedActivity().getBundleExtra("Bundle");
		assertEquals(1, all.getInt("state"));
		assertEquals("all", all.getString("content"));
	}

	@Test
	public void freeSignUpAsksTheRealNameOnce() {
		loggedIn();
		IndexActivityActivity list = openList();
		rows(list, 10);
		// Event 0 is free and no real name is stored yet, so enrolling must open
		// UserEnrollActivity first.
		DetailActivityActivity detail = openEvent(list, 0);
		assertEquals("亲子手工课：做一只布娃娃", text(detail, R.id.txt_huodong_detail_title));
		assertEquals("免费", text(detail, R.id.txt_hudong_detail_money));
		assertEquals("张老师", text(detail, R.id.txt_hudong_detail_name));
		assertEquals("立即报名", text(detail, R.id.btn_huodong_title_enroll));
		detail.findViewById(R.id.btn_huodong_title_enroll).performClick();
		// The test waits for a started activity instead of following at once, which allows the
		// dialog to be started after the click returns.
		AppRun.waitUntil("the name dialog", () -> shadowOf(detail).peekNextStartedActivity() != null);
		UserEnrollActivity name = AppRun.follow(detail);
		((EditText) name.findViewById(R.id.ed_dialog_name)).setText("王小雨");
		name.findViewById(R.id.btn_dialog_determine).performClick();
		AppRun.returnResult(detail, name);
		AppRun.waitUntil("the sign-up", () -> "已报名".equals(text(detail, R.id.btn_huodong_title_enroll)));
		// Only the name came from the dialog; user id, event id 1 and phone are filled in without
		// the test typing them.
		JsonObject su = signups().get(0).getAsJsonObject();
		assertEquals("1001", su.get("userId").getAsString());
		assertEquals("1", su.get("activityId").getAsString());
		assertEquals("王小雨", su.get("realName").getAsString());
		assertEquals("13800000001", su.get("phone").getAsString());

		// the name is kept: the next free event signs up at once
		DetailActivityActivity other = openEvent(list, 2);
		other.findViewById(R.id.btn_huodong_title_enroll).performClick();
		AppRun.waitUntil("the second sign-up", () -> "已报名".equals(text(other, R.id.btn_huodong_title_enroll)));
		// No activity was started, which shows the stored name was reused and no dialog appeared.
		assertNull(shadowOf(other).getNextStartedActivity());
		assertEquals("3", signups().get(1).getAsJsonObject().get("activityId").getAsString());
		// a sign-up takes a place
		list.onRefresh((PullToRefreshLayout) list.findViewById(R.id.refresh_view));
		ListView lv = (ListView) list.findViewById(R.id.listv_pullableList);
		AppRun.waitUntil("the places left", () -> "剩余19个名额".equals(rowText(lv, 0, R.id.txt_yzhd_prompt)));
	}

	@Test
	public void paidSignUpHandsTheOrderToPayment() {
		loggedIn();
		// A stored real name keeps the name dialog out of the way, so enroll on the paid event
		// goes straight to payment.
		SQLHelper db = new SQLHelper(app);
		db.updateRealName("王小雨");
		db.close();
		IndexActivityActivity list = openList();
		rows(list, 10);
		DetailActivityActivity detail = openEvent(list, 1);
		assertEquals("99", text(detail, R.id.txt_hudong_detail_money));
		detail.findViewById(R.id.btn_huodong_title_enroll).performClick();
		// The detail finishes itself when it hands the order to UserPayActivity.
		AppRun.waitUntil("the payment", () -> detail.isFinishing());
		UserPayActivity pay = AppRun.follow(detail);
		assertEquals("孕妈瑜伽体验课", text(pay, R.id.txt_pay_campaign_title));
		assertEquals("￥99", text(pay, R.id.txt_pay_campaign_price));
		pay.findViewById(R.id.btn_pay_alipay_activity).performClick();
		// Advancing the clock lets the payment answer arrive; while the answer is unpaid it gives
		// the callback toast, starts nothing and records no sign-up.
		AppRun.advance(10);
		assertEquals(app.getString(R.string.pay_result_callback_msg), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertEquals(0, signups().size());

		// With the test answer switched to paid, the same button leads to PaySuccessActivity.
		PayService.setTestAnswerPaid(true);
		pay.findViewById(R.id.btn_pay_alipay_activity).performClick();
		AppRun.advance(10);
		assertTrue(AppRun.follow(pay) instanceof PaySuccessActivity);
	}

	@Test
	public void cancelFromMyEventsAfterTheConfirm() {
		loggedIn();
		// A sign-up for event 4 is put straight into the server's state, under the lock signups()
		// also takes, instead of going through the enroll flow.
		JsonObject su = new JsonObject();
		su.addProperty("signupId", "5");
		su.addProperty("userId", "1001");
		su.addProperty("activityId", "4");
		synchronized (server.getState()) {
			server.getState().section("signups").add(su);
		}
		// as "my events" opens an item
		Constants.HD_signupId = "5";
		Constants.HD_Activity = "User";
		Constants.HD_city = Constants.Map_save;
		Constants.HD_id = "4";
		DetailActivityActivity detail = Robolectric.buildActivity(DetailActivityActivity.class,
				new Intent(app, DetailActivityActivity.class)).setup().get();
		// With HD_Activity set to User and a signupId set, the enroll button reads 取消报名 once the
		// detail has loaded.
		AppRun.waitUntil("the cancel button", () -> "取消报名".equals(text(detail, R.id.btn_huodong_title_enroll)));
		detail.findViewById(R.id.btn_huodong_title_enroll).performClick();
		DialogHintActivity confirm = AppRun.follow(detail);
		assertEquals(app.getString(R.string.dialog_cancel_hint), text(confirm, R.id.txt_dialog_hint));
		confirm.findViewById(R.id.btn_dialog_determine).performClick();
		// Returning the confirm dialog's result triggers the cancel; afterwards the button reads
		// 立即报名 again and the server holds no sign-ups.
		AppRun.returnResult(detail, confirm);
		AppRun.waitUntil("the cancel", () -> "立即报名".equals(text(detail, R.id.btn_huodong_title_enroll)));
		assertEquals("取消报名成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, signups().size());
		// leaving hands "my events" its result code
		detail.findViewById(R.id.ll_huodong_title_finish).performClick();
		// 100 is the result code the opener receives on leaving.
		assertEquals(100, shadowOf(detail).getResultCode());
	}

	@Test
	public void addressOpensTheRouteAndShareOffersTheEvent() {
		IndexActivityActivity list = openList();
		rows(list, 10);
		DetailActivityActivity detail = openEvent(list, 0);
		assertEquals("北京市朝阳区望京街3号", text(detail, R.id.txt_hudong_detail_address));
		// The address row opens LineQueryActivity titled with the city and filled in with the
		// event address.
		detail.findViewById(R.id.rl_hudong_detail_address).performClick();
		LineQueryActivity route = AppRun.follow(detail);
		assertEquals("北京市", text(route, R.id.title));
		assertEquals("北京市朝阳区望京街3号", text(route, R.id.tv_qurey));

		detail.findViewById(R.id.ll_huodong_title_fx).performClick();
		// The share sheet is a PopupWindow, found through the application's shadow.
		PopupWindow share = shadowOf(app).getLatestPopupWindow();
		assertTrue(share.isShowing());
		GridView grid = (GridView) share.getContentView().findViewById(R.id.gridv_share_layout);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// The started intent carries the share intent in EXTRA_INTENT, in the way
		// Intent.createChooser wraps one, and its text includes the event title.
		Intent sent = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("亲子手工课：做一只布娃娃"));
	}

	@Test
	public void signUpNeedsALogin() {
		IndexActivityActivity list = openList();
		rows(list, 10);
		DetailActivityActivity detail = openEvent(list, 0);
		// setUp left the user logged out, so enroll starts the login screen and nothing reaches
		// the server.
		detail.findViewById(R.id.btn_huodong_title_enroll).performClick();
		assertEquals(IndexUserLoginActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, signups().size());
	}

	@Test
	public void fullOrEndedEventsCannotBeSignedUp() {
		loggedIn();
		IndexActivityActivity list = openList();
		rows(list, 10);
		// The full and ended events sit on the second page, at positions 10 and 11.
		list.onLoadMore((PullToRefreshLayout) list.findViewById(R.id.refresh_view));
		rows(list, 12);
		DetailActivityActivity full = openEvent(list, 10);
		assertEquals("名额已满", text(full, R.id.btn_huodong_title_enroll));
		full.findViewById(R.id.btn_huodong_title_enroll).performClick();
		// A full event only shows a toast; the ended one is checked by what does not happen: no
		// started activity and no sign-up.
		assertEquals("名额已满", ShadowToast.getTextOfLatestToast());
		DetailActivityActivity ended = openEvent(list, 11);
		assertEquals("报名已结束", text(ended, R.id.btn_huodong_title_enroll));
		ended.findViewById(R.id.btn_huodong_title_enroll).performClick();
		assertNull(shadowOf(full).getNextStartedActivity());
		assertNull(shadowOf(ended).getNextStartedActivity());
		assertEquals(0, signups().size());
	}
}
