/*
 * Robolectric tests for the breathing lessons: the step list, marking steps learned, opening the
 * practices once every step is done, and playback of practice audio and of step and practice
 * videos. setUp logs in user 1001 both through Constants and through the userinfo row, and makes
 * every ShadowMediaPlayer source last 3 s. Tests seed the server's "learned" section, drive the
 * screens by clicks and seek-bar callbacks, and check both the UI and what the server recorded.
 * Media time moves with AppRun.advance, which runs delayed main-looper messages, so time texts
 * such as 00:01 follow the simulated clock.
 */
package com.dralezo.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dralezo.baby.activity.ui.SubjectActivity;
import com.dralezo.baby.activity.ui.breathing.DetailBreathingActivity;
import com.dralezo.baby.activity.ui.breathing.DetailBreathingPracticeActivity;
import com.dralezo.baby.activity.ui.breathing.IndexBreathingActivity;
import com.dralezo.baby.activity.ui.breathing.IndexBreathingPracticeActivity;
import com.dralezo.baby.db.SQLHelper;
import com.dralezo.baby.entity.BreathingEntity;
import com.dralezo.baby.server.AppServer;
import com.dralezo.baby.utils.Constants;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BreathingTest {

	private AppServer server;

	@Before
	public void setUp() {
		server = AppRun.startServer();
		android.content.Context app = RuntimeEnvironment.getApplication();
		Constants.sharedPreferences = app.getSharedPreferences("youzimom", 0);
		Constants.Home_page = 1;
		Constants.isLogined = true;
		Constants.uid = "1001";
		SQLHelper db = new SQLHelper(app);
		// The login is written to the userinfo row as well, so code that reads it from the
		// database also sees user 1001.
		db.updatastate("BY");
		db.updatauserid("1001");
		db.close();
		// the phone's player: every bundled audio lasts 3 s
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Taps the home tab's 呼吸法 icon. */
	private SubjectActivity tapBreathingIcon() {
		SubjectActivity main = Robolectric.buildActivity(SubjectActivity.class).setup().get();
		// Polls for the icon instead of assuming it exists right after setup.
		AppRun.waitUntil("the home tab", () -> main.findViewById(R.id.index_huxifa) != null);
		main.findViewById(R.id.index_huxifa).performClick();
		return main;
	}

	private IndexBreathingActivity openSteps() {
		IndexBreathingActivity steps = AppRun.follow(tapBreathingIcon());
		ListView list = (ListView) steps.findViewById(R.id.listv_breathing_list);
		// The adapter is set once the step list has loaded, so a non-null adapter marks the rows
		// as ready.
		AppRun.waitUntil("the steps", () -> list.getAdapter() != null);
		return steps;
	}

	private void learned(String id) {
		JsonObject rec = new JsonObject();
		rec.addProperty("userId", "1001");
		rec.addProperty("id", id);
		synchronized (server.getState()) {
			// Records the step id as learned for user 1001 before the app asks, under the state
			// lock.
			server.getState().section("learned").add(rec);
		}
	}

	private boolean isLearnedAtService(String id) {
		synchronized (server.getState()) {
			for (JsonElement e : server.getState().section("learned")) {
				JsonObject rec = e.getAsJsonObject();
				if ("1001".equals(rec.get("userId").getAsString()) && id.equals(rec.get("id").getAsString())) {
					return true;
				}
			}
		}
		return false;
	}

	private DetailBreathingActivity openStep(IndexBreathingActivity steps, int row) {
		ListView list = (ListView) steps.findViewById(R.id.listv_breathing_list);
		// Row, position and id are all the row index; follow then opens the step the click
		// started.
		list.performItemClick(list.getChildAt(row), row, row);
		DetailBreathingActivity step = AppRun.follow(steps);
		WebView web = (WebView) step.findViewById(R.id.web_breathing_detail);
		// The page text arrives asynchronously, so the step is returned only once
		// loadDataWithBaseURL has run.
		AppRun.waitUntil("the step's text", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return step;
	}

	@Test
	public void stepsNeedALogin() {
		Constants.isLogined = false;
		Constants.uid = "";
		SubjectActivity main = tapBreathingIcon();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(main).getNextStartedActivity();
		// The breathing screen is not opened; the login screen is started instead.
		assertEquals("com.dralezo.baby.activity.ui.login.IndexUserLoginActivity", next.getComponent().getClassName());
	}

	@Test
	public void completingEveryStepOpensThePractices() {
		// Steps 2 and 4 are already learned, so rows 0 and 2 (ids 1 and 3) remain to be completed.
		learned("2");
		learned("4");
		IndexBreathingActivity steps = openSteps();
		ListView list = (ListView) steps.findViewById(R.id.listv_breathing_list);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("1、 认识拉玛泽呼吸法", ((TextView) list.getChildAt(0).findViewById(R.id.txt_item_breathing_title)).getText().toString());
		steps.findViewById(R.id.btn_breathing_begin).performClick();
		// With steps missing, begin only toasts and starts nothing.
		assertEquals("请完成所有步骤", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(steps).getNextStartedActivity());

		for (int row : new int[] { 0, 2 }) {
			DetailBreathingActivity step = openStep(steps, row);
			WebView web = (WebView) step.findViewById(R.id.web_breathing_detail);
			// Row 0 and row 2 each load their own text and video.
			assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(row == 0 ? "拉玛泽" : "宫缩"));
			android.widget.VideoView video = (android.widget.VideoView) step.findViewById(R.id.vv_video_player);
			assertEquals(row == 0 ? "http://www.media-host.example/upload/breathing/bz1.mp4"
					: "http://www.media-host.example/upload/breathing/bz3.mp4", shadowOf(video).getVideoURIString());
			step.findViewById(R.id.btn_breathing_detail_complete).performClick();
			AppRun.waitUntil("the step to close", step::isFinishing);
			// Passing the closed step's result back lets the list update, which the sum for row 2
			// checks below.
			AppRun.returnResult(steps, step);
		}
		assertTrue(isLearnedAtService("1"));
		assertTrue(isLearnedAtService("3"));
		// Completing step 3 sets the learned count on row 2 to "1".
		assertEquals("1", ((BreathingEntity) list.getAdapter().getItem(2)).getSumLearned());

		// All four steps are now learned, so begin opens the practice list, which holds five
		// practices.
		steps.findViewById(R.id.btn_breathing_begin).performClick();
		IndexBreathingPracticeActivity practices = AppRun.follow(steps);
		ListView plist = (ListView) practices.findViewById(R.id.listv_breathing_practice_list);
		AppRun.waitUntil("the practices", () -> plist.getAdapter() != null);
		assertEquals(5, plist.getAdapter().getCount());
	}

	@Test
	public void backingOutOfAStepLeavesItUnlearned() {
		// Only step 1 is left unlearned.
		learned("2");
		learned("3");
		learned("4");
		IndexBreathingActivity steps = openSteps();
		DetailBreathingActivity step = openStep(steps, 0);
		// Leaves through the title bar's back control instead of complete.
		step.findViewById(R.id.ll_title_finish).performClick();
		AppRun.returnResult(steps, step);
		ListView list = (ListView) steps.findViewById(R.id.listv_breathing_list);
		// Row 0 keeps a learned count of "0", begin stays refused, and the server records nothing
		// for step 1.
		assertEquals("0", ((BreathingEntity) list.getAdapter().getItem(0)).getSumLearned());
		steps.findViewById(R.id.btn_breathing_begin).performClick();
		assertEquals("请完成所有步骤", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(steps).getNextStartedActivity());
		assertFalse(isLearnedAtService("1"));
	}

	@Test
	public void completingALearnedStepAgainSaysItIsLearned() {
		learned("1");
		IndexBreathingActivity steps = openSteps();
		DetailBreathingActivity step = openStep(steps, 0);
		step.findViewById(R.id.btn_breathing_detail_complete).performClick();
		AppRun.waitUntil("the step to close", step::isFinishing);
		// Completing a step the server already has still closes it, with the toast 已学习.
		assertEquals("已学习", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutNetworkTheStepsStopLoadingAndAPracticeWaitsForItsAudio() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AppRun.follow(tapBreathingIcon());
		AppRun.advance(100);
		// With no active network the list cannot load, yet the loading dialog must still be
		// closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// a practice whose text never came has no audio yet: play does nothing
		Bundle bundle = new Bundle();
		// The screen reads its extras from a Bundle stored under the key "Bundle".
		bundle.putString("id", "12");
		bundle.putString("title", "练习二：胸部呼吸");
		DetailBreathingPracticeActivity practice = Robolectric.buildActivity(DetailBreathingPracticeActivity.class,
				new Intent(app, DetailBreathingPracticeActivity.class).putExtra("Bundle", bundle)).setup().get();
		AppRun.advance(100);
		practice.findViewById(R.id.btn_breathing_practice_detail_music_play).performClick();
		AppRun.advance(1000);
		// With no audio loaded, play leaves the clock at 00:00 even a second later.
		assertEquals("00:00", ((TextView) practice.findViewById(R.id.txt_breathing_practice_detail_music_newtime)).getText().toString());
	}

	@Test
	public void aStepsVideoPlaysAgainAfterItEndsAndAClosedStepLeavesItAlone() {
		IndexBreathingActivity steps = openSteps();
		ListView list = (ListView) steps.findViewById(R.id.listv_breathing_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Built directly from the started intent so that its controller is kept to end its
		// lifecycle later.
		ActivityController<DetailBreathingActivity> first = Robolectric.buildActivity(DetailBreathingActivity.class,
				shadowOf(steps).getNextStartedActivity()).setup();
		// This step is backed out of but stays alive while the second one opens and plays.
		first.get().findViewById(R.id.ll_title_finish).performClick();
		DetailBreathingActivity step = openStep(steps, 2);
		android.widget.VideoView video = (android.widget.VideoView) step.findViewById(R.id.vv_video_player);
		// the phone's video lasts a minute
		shadowOf(video).setDuration(60000);
		step.findViewById(R.id.btn_breathing_detail_play).performClick();
		// the closed step goes away only now
		first.pause().stop().destroy();
		assertTrue(video.isPlaying());

		// played to its end it waits with the play icon; a drag starts it again and the time runs on
		SeekBar bar = (SeekBar) step.findViewById(R.id.skb_breathing_detail_seekbar);
		// A drag to 59 800 of 60 000 ms leaves 200 ms; 500 ms later the video has ended and the
		// play icon is back.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 59800, true);
		AppRun.advance(500);
		assertFalse(video.isPlaying());
		assertEquals(R.drawable.video_play, shadowOf(step.findViewById(R.id.btn_breathing_detail_play).getBackground()).getCreatedFromResId());
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 10000, true);
		AppRun.advance(500);
		// Dragging to 10 000 ms restarts playback, and the time text reads 00:10.
		assertTrue(video.isPlaying());
		assertEquals("00:10", ((TextView) step.findViewById(R.id.txt_breathing_detail_newtime)).getText().toString());
	}

	@Test
	public void practicePlaysItsAudioAndVideoWithPauseSeekAndAgainAfterTheyEnd() {
		IndexBreathingPracticeActivity practices = Robolectric.buildActivity(IndexBreathingPracticeActivity.class).setup().get();
		ListView plist = (ListView) practices.findViewById(R.id.listv_breathing_practice_list);
		AppRun.waitUntil("the practices", () -> plist.getAdapter() != null);
		// Row 1 is the second practice, whose title is checked below.
		plist.performItemClick(plist.getChildAt(1), 1, 1);
		DetailBreathingPracticeActivity practice = AppRun.follow(practices);
		WebView web = (WebView) practice.findViewById(R.id.web_breathing_practice_detail);
		AppRun.waitUntil("the practice's text", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("胸部缓慢呼吸"));
		assertEquals("练习二：胸部呼吸", ((TextView) practice.findViewById(R.id.txt_breathing_practice_detail_title)).getText().toString());

		android.view.View play = practice.findViewById(R.id.btn_breathing_practice_detail_music_play);
		TextView now = (TextView) practice.findViewById(R.id.txt_breathing_practice_detail_music_newtime);
		TextView end = (TextView) practice.findViewById(R.id.txt_breathing_practice_detail_music_endtime);
		// After 1.6 s of the 3 s clip, the end time reads /00:03 and the current time shows whole
		// seconds, 00:01.
		play.performClick();
		AppRun.advance(1600);
		assertEquals("/00:03", end.getText().toString());
		assertEquals("00:01", now.getText().toString());
		// pause: the time stands still
		play.performClick();
		AppRun.advance(1000);
		assertEquals("00:01", now.getText().toString());
		// seek to 2 s
		SeekBar bar = (SeekBar) practice.findViewById(R.id.seekber_breathing_practice_detail_music_play);
		// Seeking while paused still updates the time text to 00:02.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 2000, true);
		AppRun.advance(500);
		assertEquals("00:02", now.getText().toString());
		// play on to the end, then play starts it again from the beginning
		play.performClick();
		AppRun.advance(1500);
		play.performClick();
		AppRun.advance(1600);
		assertEquals("00:01", now.getText().toString());

		// the video, a minute long, played to its end waits with the play icon; a drag starts it again
		android.widget.VideoView video = (android.widget.VideoView) practice.findViewById(R.id.vv_video_player);
		// The same end-and-restart check as for a step's video, on the practice screen's own video
		// controls.
		shadowOf(video).setDuration(60000);
		android.view.View videoPlay = practice.findViewById(R.id.btn_breathing_practice_detail_video_play);
		videoPlay.performClick();
		SeekBar videoBar = (SeekBar) practice.findViewById(R.id.skb_breathing_practice_detail_video_seekbar);
		shadowOf(videoBar).getOnSeekBarChangeListener().onProgressChanged(videoBar, 59800, true);
		AppRun.advance(500);
		assertFalse(video.isPlaying());
		assertEquals(R.drawable.video_play, shadowOf(videoPlay.getBackground()).getCreatedFromResId());
		shadowOf(videoBar).getOnSeekBarChangeListener().onProgressChanged(videoBar, 10000, true);
		AppRun.advance(500);
		assertEquals("00:10", ((TextView) practice.findViewById(R.id.txt_breathing_practice_detail_video_newtime)).getText().toString());
	}
}
