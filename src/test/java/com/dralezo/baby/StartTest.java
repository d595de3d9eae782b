/*
 * Checks the app's launch paths under Robolectric against a local AppServer: a first start through
 * guide, city and life-stage onboarding into the main screen, a later start that logs a stored
 * user back in, an update prompt that can be declined, and the main screen's tab switching. setUp
 * resets the static Constants fields the tests read, because static values would otherwise carry
 * over between tests in the same JVM. onboarded() writes the preference and database rows a
 * finished onboarding leaves, so the splash screen goes straight to the main screen. Each test
 * moves between screens with AppRun.follow and waits on background replies with AppRun.waitUntil.
 */
package com.dralezo.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.dralezo.baby.activity.GuideActivity;
import com.dralezo.baby.activity.SplashActivity;
import com.dralezo.baby.activity.ui.CurrentStateActivity;
import com.dralezo.baby.activity.ui.DialogCityActivity;
import com.dralezo.baby.activity.ui.DialogTimeActivity;
import com.dralezo.baby.activity.ui.SubjectActivity;
import com.dralezo.baby.activity.ui.YunmaInfoAcivity;
import com.dralezo.baby.city.SelectCityActivity;
import com.dralezo.baby.db.SQLHelper;
import com.dralezo.baby.server.AppServer;
import com.dralezo.baby.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private AppServer server;

	@Before
	public void setUp() {
		server = AppRun.startServer();
		// A fresh empty list lets each test wait for the splash screen to fill it from the server.
		Constants.listArea = new java.util.ArrayList<String>();
		Constants.isLogined = false;
		Constants.uid = "";
		Constants.Home_page = 1;
	}

	/** The phone as a finished onboarding leaves it: guide seen, a life stage chosen. */
	private void onboarded(String userid) {
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		app.getSharedPreferences("my_pref", 0).edit().putString("guide_activity", "false").commit();
		SQLHelper db = new SQLHelper(app);
		db.updatastate("BY");
		db.updatauserid(userid);
		db.close();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private SplashActivity launch() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() drives the activity through create, start, post-create, resume and visible, so
		// the splash screen is on screen when it is returned.
		return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
	}

	@Test
	public void firstStartGoesThroughGuideAndOnboardingToHome() {
		SplashActivity splash = launch();
		AppRun.waitUntil("the area list", () -> !Constants.listArea.isEmpty());
		// The first area the server sends is expected at index 0, while the city picker below
		// looks up another area by name.
		assertEquals("北京市", Constants.listArea.get(0));
		// the launch images come from the service (180x320), not the 8x8 placeholder
		android.widget.ImageView image = (android.widget.ImageView) splash.findViewById(R.id.iv_img1);
		AppRun.waitUntil("the launch images",
				() -> ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getHeight() == 320);
		AppRun.advance(3000);
		GuideActivity guide = AppRun.follow(splash);
		// swipe to the last page, where the start button is
		android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) guide.findViewById(R.id.guidePages);
		// Index 3 is the last guide page here; StartExample computes the same index from the
		// adapter's count instead.
		pages.setCurrentItem(3, false);
		AppRun.advance(0);
		for (int i = 0; i < pages.getChildCount(); i++) {
			android.view.View begin = pages.getChildAt(i).findViewById(R.id.textVbegin);
			if (begin.getVisibility() == android.view.View.VISIBLE) {
				begin.performClick();
			}
		}

		SelectCityActivity city = AppRun.follow(guide);
		city.findViewById(R.id.editcity).performClick();
		DialogCityActivity picker = AppRun.follow(city);
		NumberPicker province = (NumberPicker) picker.findViewById(R.id.province);
		// indexOf finds the area by name, so the test does not depend on its position in the
		// server's list; the earlier wait guarantees the list is loaded.
		AppRun.turn(province, Constants.listArea.indexOf("上海市"));
		picker.findViewById(R.id.btn_dialog_city_ok).performClick();
		AppRun.returnResult(city, picker);
		String address = ((EditText) city.findViewById(R.id.editcity)).getText().toString();
		// Only the prefix is checked because the province is followed by a dash and more text; the
		// full text is compared with the database below.
		assertTrue(address, address.startsWith("上海市-"));
		city.findViewById(R.id.btn_next).performClick();

		CurrentStateActivity state = AppRun.follow(city);
		// This stage opens a details form before the main screen, and the database check below
		// expects its stage code YQ.
		state.findViewById(R.id.imageVKuaileyunqi).performClick();
		YunmaInfoAcivity yunma = AppRun.follow(state);
		yunma.findViewById(R.id.edityuchanqi).performClick();
		DialogTimeActivity time = AppRun.follow(yunma);
		android.widget.DatePicker date = (android.widget.DatePicker) time.findViewById(R.id.date_selelct_layout);
		// DatePicker months count from zero, so month 4 here appears as month 05 in the stored
		// birthday checked below.
		date.updateDate(2027, 4, 20);
		time.findViewById(R.id.btn_dialog_time_ok).performClick();
		AppRun.returnResult(yunma, time);
		((EditText) yunma.findViewById(R.id.editfenmianyiyuan)).setText("妇幼保健院");
		yunma.findViewById(R.id.btn_baocun).performClick();

		SubjectActivity main = AppRun.follow(yunma);
		// Finishing onboarding leaves Home_page at 1 and the home tab checked.
		assertEquals(1, Constants.Home_page);
		assertTrue(((android.widget.RadioButton) main.findViewById(R.id.home_tab_main)).isChecked());

		// Reads the local user row with _id 1, where the assertions show the onboarding answers
		// are saved.
		Cursor c = new SQLHelper(main).getReadableDatabase().query("userinfo",
				new String[] { "adress", "state", "babybirthday", "deliveryhospital" }, "_id=?", new String[] { "1" },
				null, null, null);
		c.moveToFirst();
		assertEquals(address, c.getString(0));
		assertEquals("YQ", c.getString(1));
		assertEquals("2027-05-20", c.getString(2));
		assertEquals("妇幼保健院", c.getString(3));
		c.close();
	}

	@Test
	public void laterStartLogsTheUserInAgainAndSetsThePushAlias() {
		onboarded("1001");
		// With no version record, the update prompt that the next test triggers stays out of this
		// flow.
		server.getState().appNo = null; // the service has no version record
		SplashActivity splash = launch();
		AppRun.waitUntil("the area list", () -> !Constants.listArea.isEmpty());
		AppRun.advance(3000);
		// An onboarded user skips the guide and reaches SubjectActivity, and the stored id 1001
		// becomes the logged-in uid.
		assertTrue(AppRun.follow(splash) instanceof SubjectActivity);
		assertTrue(Constants.isLogined);
		assertEquals("1001", Constants.uid);
		// Push registration finishes in the background, so the test waits for the server to record
		// it before reading the alias kept on JPushInterface.
		AppRun.waitUntil("the push registration", () -> server.getState().findUser("1001").pushRegistered);
		assertEquals("1001", cn.jpush.android.api.JPushInterface.alias);
		// the profile is refreshed from the service
		AppRun.waitUntil("the profile", () -> "小雨妈妈".equals(Constants.username));
	}

	@Test
	public void newerVersionAsksAndDecliningCarriesOn() {
		onboarded("0");
		// A version the server reports as 2.0 makes the splash screen show an update dialog whose
		// message names that version.
		server.getState().appNo = "2.0";
		SplashActivity splash = launch();
		AppRun.waitUntil("the update prompt", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
		android.app.AlertDialog prompt = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(org.robolectric.Shadows.shadowOf(prompt).getMessage().toString().contains("2.0"));
		// Declining with the negative button lets the splash screen go on loading areas and reach
		// the main screen as usual.
		prompt.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
		AppRun.waitUntil("the area list", () -> !Constants.listArea.isEmpty());
		AppRun.advance(3000);
		assertTrue(AppRun.follow(splash) instanceof SubjectActivity);
	}

	@Test
	public void tabBarSwitchesAndHomePagePicksTheTab() {
		onboarded("0");
		// Built directly, without the splash screen, so this test covers only the tab bar.
		SubjectActivity main = Robolectric.buildActivity(SubjectActivity.class).setup().get();
		main.findViewById(R.id.home_tab_class).performClick();
		// Home_page changes to 2 as soon as the tab is clicked; the fragment swap comes later and
		// is waited for.
		assertEquals(2, Constants.Home_page);
		AppRun.waitUntil("the course tab", () -> main.getSupportFragmentManager()
				.findFragmentById(R.id.rl_conduct_fragment) instanceof com.dralezo.baby.fragment.CourseFragment);
		main.findViewById(R.id.home_tab_main).performClick();
		AppRun.waitUntil("the home tab", () -> main.getSupportFragmentManager()
				.findFragmentById(R.id.rl_conduct_fragment) instanceof com.dralezo.baby.fragment.HomeFragment);
		// a screen sets the page and brings the main screen back
		Constants.Home_page = 2;
		// A new instance built after Home_page is set to 2 opens with the class tab checked, so
		// setup reads the static field when the screen starts.
		SubjectActivity again = Robolectric.buildActivity(SubjectActivity.class).setup().get();
		assertTrue(((android.widget.RadioButton) again.findViewById(R.id.home_tab_class)).isChecked());
	}
}
