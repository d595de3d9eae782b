/*
 * Robolectric tests of how the app reacts to push broadcasts. An opened notification is routed by
 * the "type" in its JSON extras to a hint dialog, the user profile or a browser view. A custom
 * message is relayed to the splash screen's receiver only while that screen is in the foreground.
 * setUp starts the local AppServer and seeds the static Constants, the "my_pref" preferences and
 * the SQLHelper database so user 1001 counts as logged in. Each test fires a broadcast through
 * push, then inspects what the shadow application recorded: the next started activity, the sent
 * broadcasts or the receivers for an intent.
 */
package com.dralezo.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dralezo.baby.activity.SplashActivity;
import com.dralezo.baby.activity.ui.DialogHintActivity;
import com.dralezo.baby.activity.ui.SubjectActivity;
import com.dralezo.baby.db.SQLHelper;
import com.dralezo.baby.server.AppServer;
import com.dralezo.baby.utils.Constants;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private AppServer server;
	private Application app;

	@Before
	public void setUp() {
		// The server is started before any screen is built, so requests made during activity setup
		// already have something to answer them; tearDown stops it again.
		server = AppRun.startServer();
		app = RuntimeEnvironment.getApplication();
		Constants.sharedPreferences = app.getSharedPreferences("youzimom", 0);
		Constants.listArea = new java.util.ArrayList<String>();
		// Together with uid this is the login state the app code reads, so no login screen has to
		// be driven.
		Constants.isLogined = true;
		Constants.uid = "1001";
		// Cleared so the alias test can only pass once the app itself sets the alias to "1001"
		// during the splash flow.
		JPushInterface.alias = null;
		// 引导已看过, 已选好阶段, 用户 1001 已登录
		app.getSharedPreferences("my_pref", 0).edit().putString("guide_activity", "false").commit();
		// The database also gets stage "BY" and user id 1001, which screens read from there rather
		// than from Constants.
		SQLHelper db = new SQLHelper(app);
		db.updatastate("BY");
		db.updatauserid("1001");
		db.close();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The broadcast the push service sends for a push. */
	private void push(String action, String key, String value, String extras) {
		// The category is the app's package name, which lets receivers filtering on that category
		// match this broadcast.
		Intent in = new Intent(action);
		in.addCategory("com.dralezo.baby");
		// A null key sends no message or alert extra, and null extras send no EXTRA_EXTRA, so the
		// receiver's handling of absent extras can be exercised.
		if (key != null) {
			in.putExtra(key, value);
		}
		if (extras != null) {
			in.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		}
		// Sent with JPUSH_MESSAGE as the receiver permission, so only receivers holding that
		// permission get it.
		app.sendBroadcast(in, Manifest.permission.JPUSH_MESSAGE);
		// advance(0) runs before returning so that work queued by the broadcast has its turn
		// before the caller asserts.
		AppRun.advance(0);
	}

	private void openNotification(String alert, String extras) {
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_ALERT, alert, extras);
	}

	private DialogHintActivity hintDialog() {
		// Fails unless the very next started activity is DialogHintActivity. The dialog is then
		// built from that same intent so its extras decide the title and text.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(DialogHintActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(DialogHintActivity.class, next).setup().get();
	}

	@Test
	public void openedNotificationOfTypeZeroShowsItsTextInTheHintDialog() {
		// Type "0" falls into the plain hint case: the alert text becomes the dialog body, with
		// only the confirm button shown.
		openNotification("本周课程已更新", "{\"type\":\"0\"}");
		DialogHintActivity dialog = hintDialog();
		assertEquals("提示", ((TextView) dialog.findViewById(R.id.txt_dialog_title)).getText().toString());
		assertEquals("本周课程已更新", ((TextView) dialog.findViewById(R.id.txt_dialog_hint)).getText().toString());
		View ok = dialog.findViewById(R.id.btn_dialog_determine_all);
		assertEquals(View.VISIBLE, ok.getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_dialog_cancel).getVisibility());
		ok.performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void openedNotificationWithoutReadableExtrasShowsTheHintDialog() {
		// Extras that are not JSON are not an error; the alert still ends up in the hint dialog.
		openNotification("新消息", "不是JSON");
		assertEquals("新消息", ((TextView) hintDialog().findViewById(R.id.txt_dialog_hint)).getText().toString());
	}

	@Test
	public void openedNotificationOfTypeOneOpensTheProfile() {
		openNotification("请完善资料", "{\"type\":\"1\"}");
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals("com.dralezo.baby.activity.ui.user.UserInfoActivity", next.getComponent().getClassName());
		// The profile screen receives the logged-in uid inside the "Bundle" extra under "id".
		assertEquals("1001", next.getBundleExtra("Bundle").getString("id"));
	}

	@Test
	public void openedNotificationOfTypeTwoOpensItsLink() {
		openNotification("育儿讲座", "{\"type\":\"2\",\"link\":\"http://www.app-host.example/news/8\"}");
		Intent next = shadowOf(app).getNextStartedActivity();
		// Type "2" takes its target from the "link" field and opens it with ACTION_VIEW.
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("http://www.app-host.example/news/8", next.getDataString());
		// any browser, not one pinned package
		assertNull(next.getComponent());
	}

	@Test
	public void atStartTheUserBecomesTheAliasAndCustomMessagesReachTheSplash() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// Waiting until the area list is non-empty shows that the splash's start-up request has
		// finished before any push arrives.
		AppRun.waitUntil("the area list", () -> !Constants.listArea.isEmpty());
		// a custom message while the splash shows is passed on to its receiver
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "欢迎回来", "{\"from\":\"service\"}");
		// The loop keeps the last matching broadcast. If none matched, passed stays null and the
		// next assertion fails.
		Intent passed = null;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (SplashActivity.MESSAGE_RECEIVED_ACTION.equals(sent.getAction())) {
				passed = sent;
			}
		}
		assertEquals("欢迎回来", passed.getStringExtra(SplashActivity.KEY_MESSAGE));
		assertEquals("{\"from\":\"service\"}", passed.getStringExtra(SplashActivity.KEY_EXTRAS));
		boolean reaches = false;
		// reaches is OR-ed over every receiver registered for the relayed intent, so a single
		// MessageReceiver is enough.
		for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(passed)) {
			reaches |= r instanceof SplashActivity.MessageReceiver;
		}
		assertTrue(reaches);

		// Once 3000 ms have passed, the splash has moved on to SubjectActivity.
		AppRun.advance(3000);
		assertTrue(AppRun.follow(splash) instanceof SubjectActivity);
		AppRun.waitUntil("the alias", () -> "1001".equals(JPushInterface.alias));
		// The alias alone is not enough: the server's record for user 1001 must also be marked
		// pushRegistered.
		AppRun.waitUntil("the push registration", () -> server.getState().findUser("1001").pushRegistered);
	}

	@Test
	public void customMessageIsDroppedWhenTheSplashIsNotShowing() {
		// isForeground is set directly, with no splash built, so the receiver sees a background
		// app.
		SplashActivity.isForeground = false;
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "欢迎回来", null);
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			assertFalse(SplashActivity.MESSAGE_RECEIVED_ACTION.equals(sent.getAction()));
		}
		// A dropped message also starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
