/*
 * Robolectric tests that drive the app's course screens against a local server started through
 * AppRun: the paged and filtered course tab, the category grids, the course detail with its
 * episode selection and downloads, the login and payment flow for paid courses, the audio player
 * backed by MusicPlayerService, both video players, and the list of downloaded files. setUp resets
 * the static Constants and MusicPlayerService fields before each test, because those statics
 * outlive any single activity and would otherwise carry state between tests. Helpers build
 * activities and poll with AppRun.waitUntil for answers that arrive asynchronously. Test data is
 * changed by editing the server's state under its lock before the screen that reads it is built.
 */
package com.dralezo.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dralezo.baby.activity.ui.DialogHintActivity;
import com.dralezo.baby.activity.ui.SubjectActivity;
import com.dralezo.baby.activity.ui.UserPayActivity;
import com.dralezo.baby.activity.ui.course.CourseClassifyActivity;
import com.dralezo.baby.activity.ui.course.CourseMusicPlayerActivity;
import com.dralezo.baby.activity.ui.course.CourseVideoPlayerActivity;
import com.dralezo.baby.activity.ui.course.DetailCourseActivity;
import com.dralezo.baby.activity.ui.course.MusicPlayDownloadActivity;
import com.dralezo.baby.activity.ui.course.VideoPlayerActivity;
import com.dralezo.baby.activity.ui.login.IndexUserLoginActivity;
import com.dralezo.baby.db.SQLHelper;
import com.dralezo.baby.entity.CourseDetailVideosEntity;
import com.dralezo.baby.fragment.CourseFragment;
import com.dralezo.baby.receiver.MusicPlayerService;
import com.dralezo.baby.server.AppServer;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.FileDownloadUtil;
import com.dralezo.baby.view.pullableview.PullToRefreshLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs on Robolectric, so views, shared preferences, SQLite and the media player work on the JVM
 * without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {

	/**
	 * A fresh server is started in setUp and stopped in tearDown; its state holds the sections
	 * (courses, courseTypes, courseDays, orders) that tests read and extend.
	 */
	private AppServer server;
	private Application app;
	/**
	 * Set only by runService, so it stays null in tests that never start playback, and tearDown
	 * destroys it only when it was built.
	 */
	private ServiceController<MusicPlayerService> service;

	@Before
	public void setUp() {
		server = AppRun.startServer();
		app = RuntimeEnvironment.getApplication();
		// The app reads these statics directly, so every field a test depends on is reset here;
		// the fixed 480 by 800 screen size keeps layout sizes the same from run to run.
		Constants.sharedPreferences = app.getSharedPreferences("youzimom", 0);
		Constants.isLogined = false;
		Constants.uid = "";
		Constants.course_savantId = "";
		Constants.course_seach = "";
		Constants.userPurge = false;
		Constants.screenWidth = 480;
		Constants.screenHeight = 800;
		// Clearing the static player and now-playing file stops a player left by an earlier test
		// from being taken as already playing.
		MusicPlayerService.mediaPlayer = null;
		MusicPlayerService.setNowPlayingFile(null);
		// the phone decodes every media file as one minute long
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@After
	public void tearDown() {
		// Destroying the service runs its teardown before the next test resets the statics it
		// uses.
		if (service != null) {
			service.destroy();
		}
		server.stop();
	}

	/**
	 * Sets the login both in the static Constants and in the SQLHelper database; addOrder,
	 * downloads and downloaded use the same user id 1001.
	 */
	private void loggedIn() {
		Constants.isLogined = true;
		Constants.uid = "1001";
		SQLHelper db = new SQLHelper(app);
		db.updatauserid("1001");
		db.close();
	}

	private SubjectActivity tab(int page) {
		// Set before the activity is built, so its creation already sees which page to show: 2 is
		// the course tab, and tests also use 1 and 3.
		Constants.Home_page = page;
		return Robolectric.buildActivity(SubjectActivity.class).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The course tab's list, once it holds n rows. */
	private ListView courseList(SubjectActivity main, int n) {
		// Looked up only once; the poll below re-reads the adapter each time because it may be set
		// or refilled after the request answers.
		ListView list = (ListView) main.findViewById(R.id.listv_pullableList);
		// Waits for an exact count rather than for any rows, so a call made after onLoadMore or
		// onRefresh blocks until the page has been appended or replaced.
		AppRun.waitUntil(n + " course rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == n);
		return list;
	}

	/**
	 * Builds a fresh row view from the adapter instead of reading a laid-out child, so rows
	 * outside the visible area can still be inspected and clicked.
	 */
	private static View row(AdapterView<?> list, int pos) {
		return list.getAdapter().getView(pos, null, list);
	}

	private static void tap(AdapterView<?> list, int pos) {
		// Passing the row, its position and the position again as id fires the list's item click
		// listener the way a user's tap would.
		list.performItemClick(row(list, pos), pos, pos);
	}

	private DetailCourseActivity detail(String id) {
		Intent in = new Intent(app, DetailCourseActivity.class).putExtra("id", id).putExtra("title", "");
		DetailCourseActivity d = Robolectric.buildActivity(DetailCourseActivity.class, in).setup().get();
		ListView list = (ListView) d.findViewById(R.id.list_course_video);
		// Returns only once the episode list has an adapter; an empty title extra is passed
		// alongside the course id.
		AppRun.waitUntil("the course " + id, () -> list.getAdapter() != null);
		return d;
	}

	/** As the phone does: the service the app started is created (once) and runs. */
	private void runService() {
		// getNextStartedService takes the intent the app passed to startService; Robolectric does
		// not create services by itself, so this builds and starts it by hand.
		Intent in = shadowOf(app).getNextStartedService();
		// When no new intent is queued or the service already exists, nothing else happens, so
		// tests can call this after each player start without creating the service twice.
		if (in != null && service == null) {
			// create and then startCommand (flags 0, start id 1) run onCreate and onStartCommand
			// in the order the system would.
			service = Robolectric.buildService(MusicPlayerService.class, in).create().startCommand(0, 1);
		}
	}

	/**
	 * Records a purchase of type KC by user 1001, so detail and player screens built afterwards
	 * see that course as bought.
	 */
	private void addOrder(String courseId) {
		JsonObject o = new JsonObject();
		o.addProperty("userId", "1001");
		o.addProperty("type", "KC");
		o.addProperty("id", courseId);
		// The date is today's, so the validity period the app shows for the order starts from the
		// current day.
		o.addProperty("time", LocalDate.now().toString() + " 10:00:00");
		// The server answers requests on other threads, so its state is changed only while holding
		// the lock on the state object.
		synchronized (server.getState()) {
			server.getState().section("orders").add(o);
		}
	}

	/** Episode i of a course in the stand-in. */
	private JsonObject episode(String courseId, int i) {
		// Returns the very JsonObject stored in the server state, so properties added to it change
		// what the server sends next. The index i counts from zero, and an unknown course id gives
		// null.
		for (JsonElement e : server.getState().section("courses")) {
			if (courseId.equals(e.getAsJsonObject().get("id").getAsString())) {
				return e.getAsJsonObject().getAsJsonArray("videos").get(i).getAsJsonObject();
			}
		}
		return null;
	}

	private int downloads() {
		SQLHelper db = new SQLHelper(app);
		// Counts the download rows stored for user 1001, then closes both the cursor and the
		// database.
		android.database.Cursor c = db.MusicDownloadSELECT("1001");
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	@Test
	public void courseTabPagesAndTheDrawerFiltersNarrowIt() {
		synchronized (server.getState()) {
			// i from 4 to 23 adds 20 categories, each with one course (ids 304 to 323). With the
			// three already on the server that makes 23, which pages as 20 and then 3.
			for (int i = 4; i <= 23; i++) {
				server.getState().section("courseTypes").add(JsonParser.parseString(
						"{\"id\":\"t" + i + "\",\"context\":\"分类" + i + "\",\"imgpath\":\"\"}"));
				server.getState().section("courses").add(JsonParser.parseString("{\"id\":\"" + (300 + i)
						+ "\",\"title\":\"课程" + i + "\",\"imgpath\":\"\",\"videoms\":\"1集\",\"typeId\":\"t" + i + "\"}"));
			}
			server.getState().section("courseDays").add(JsonParser.parseString("{\"name\":\"ZJ\",\"values\":\"早教\"}"));
		}
		SubjectActivity main = tab(2);
		// The first page holds 20 rows although 23 categories exist, which is what gives the
		// pull-up below a second page to load.
		ListView list = courseList(main, 20);
		View first = row(list, 0);
		assertEquals("宝贝动画", ((TextView) first.findViewById(R.id.txt_course_list_title)).getText().toString());
		assertEquals("显示全部(2)", ((TextView) first.findViewById(R.id.txt_course_list_number)).getText().toString());
		// pull up: the next page is appended; no page after it
		CourseFragment tab = (CourseFragment) main.getSupportFragmentManager().findFragmentById(R.id.rl_conduct_fragment);
		PullToRefreshLayout pull = (PullToRefreshLayout) main.findViewById(R.id.refresh_view);
		// without network the pull-up ends as failed, and the next one asks for the same page
		AppRun.failedPullUp(main);
		// The footer shows the pull-up prompt again, so the failed attempt did not leave the
		// layout stuck in a loading state.
		assertEquals(app.getString(R.string.pullup_to_load), ((TextView) pull.findViewById(R.id.loadstate_tv)).getText().toString());
		tab.onLoadMore(pull);
		// 20 plus the remaining 3 gives 23. The second onLoadMore finds no further page, and the
		// refresh below must bring the list back to exactly 20.
		courseList(main, 23);
		tab.onLoadMore(pull);
		// pull down: the first page again
		tab.onRefresh(pull);
		courseList(main, 20);

		// the drawer: a kind and a stage, then confirm
		shadowOf(main).clickMenuItem(R.id.btn_conduct_select1);
		// The drawer is a separate fragment in the right-hand menu whose grids fill from their own
		// request, so the kinds grid is awaited at 23 entries before any tap.
		View drawer = main.getSupportFragmentManager().findFragmentById(R.id.id_right_menu).getView();
		AdapterView<?> kinds = (AdapterView<?>) drawer.findViewById(R.id.gridjksp_kind);
		AdapterView<?> days = (AdapterView<?>) drawer.findViewById(R.id.gridjksp_day);
		AppRun.waitUntil("the filters", () -> kinds.getAdapter() != null && kinds.getAdapter().getCount() == 23);
		// a fourth period takes a second row, and the drawer shows it
		AppRun.advance(100);
		assertTrue(AppRun.allShown(drawer, days));
		// Kind at index 2 and stage at index 0; the summary line asserted next joins both names.
		tap(kinds, 2);
		tap(days, 0);
		assertEquals("已选择:\"备孕\" + \"育儿讲堂\"", ((TextView) drawer.findViewById(R.id.textsaixuan)).getText().toString());
		drawer.findViewById(R.id.butquedshaixuan).performClick();
		// Confirming starts a new SubjectActivity with the filter applied, so the list is read
		// from that activity, where one category matches.
		SubjectActivity again = AppRun.follow(main);
		View only = row(courseList(again, 1), 0);
		assertEquals("育儿讲堂", ((TextView) only.findViewById(R.id.txt_course_list_title)).getText().toString());
		assertEquals("显示全部(1)", ((TextView) only.findViewById(R.id.txt_course_list_number)).getText().toString());
		// the cached first page stays the unfiltered one
		assertTrue(Constants.sharedPreferences.getString("home2", "").contains("宝贝动画"));
	}

	@Test
	public void categoryGridAndAnimationListOpenACourse() {
		SubjectActivity main = tab(2);
		View first = row(courseList(main, 3), 0);
		// a course in the row opens its detail
		tap((AdapterView<?>) first.findViewById(R.id.grid_course_list_item), 1);
		// Index 1 of the first row's inner grid opens course 202. The intent is only checked, not
		// followed, so the number link below still runs from the same screen.
		assertEquals("202", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
		// The number link opens the category's full grid of two courses.
		first.findViewById(R.id.txt_course_list_number).performClick();
		CourseClassifyActivity grid = AppRun.follow(main);
		assertEquals("宝贝动画", text(grid, R.id.txt_title_text));
		AdapterView<?> cells = (AdapterView<?>) grid.findViewById(R.id.grid_course_classify_list);
		AppRun.waitUntil("the category", () -> cells.getAdapter() != null && cells.getAdapter().getCount() == 2);
		tap(cells, 1);
		DetailCourseActivity d = AppRun.follow(grid);
		AppRun.waitUntil("the detail", () -> "小兔子动画".equals(text(d, R.id.txt_course_video_title)));

		// Second path: a button on the home page (page 1) opens a grid of two animation courses.
		SubjectActivity home = tab(1);
		home.findViewById(R.id.index_sport_btn).performClick();
		CourseClassifyActivity anim = AppRun.follow(home);
		AdapterView<?> anims = (AdapterView<?>) anim.findViewById(R.id.grid_course_classify_list);
		AppRun.waitUntil("the animations", () -> anims.getAdapter() != null && anims.getAdapter().getCount() == 2);
		tap(anims, 0);
		DetailCourseActivity first2 = AppRun.follow(anim);
		// the title is cut at "("
		AppRun.waitUntil("the animation course", () -> "儿歌动画".equals(text(first2, R.id.txt_course_detail_title)));
	}

	@Test
	public void detailShowsEpisodesIntroLecturerAndDownloadsAFreeAudioCourse() throws Exception {
		loggedIn();
		// Course 203 is free and has three audio episodes, so once logged in, downloading needs no
		// purchase.
		DetailCourseActivity d = detail("203");
		assertEquals("孕期胎教音乐", text(d, R.id.txt_course_video_title));
		assertEquals("共3个视频", text(d, R.id.txt_course_video_number));
		assertEquals("3020人学习", text(d, R.id.txt_course_video_degree));
		d.findViewById(R.id.txt_course_detail_course).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_course_menu_course).getVisibility());
		d.findViewById(R.id.txt_course_detail_lecturer).performClick();
		assertEquals("周医生", text(d, R.id.txt_course_lecturer_name));
		assertEquals("产科医生", text(d, R.id.txt_course_lecturer_introduce));
		d.findViewById(R.id.txt_course_detail_video).performClick();
		ListView list = (ListView) d.findViewById(R.id.list_course_video);
		// downloading nothing ends the selection: an episode tap plays again
		d.findViewById(R.id.btn_course_video_button).performClick();
		d.findViewById(R.id.btn_course_detail_download).performClick();
		// Tapping index 1 passes "1" as the int extra: the zero-based episode index, as a string.
		tap(list, 1);
		Intent play = shadowOf(d).getNextStartedActivity();
		assertEquals(CourseMusicPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("1", play.getStringExtra("int"));

		// In selection mode the button shows its cancel label, and the taps on episodes 0 and 2
		// mark them instead of opening the player.
		d.findViewById(R.id.btn_course_video_button).performClick();
		assertEquals("取消", text(d, R.id.btn_course_video_button));
		tap(list, 0);
		tap(list, 2);
		d.findViewById(R.id.btn_course_detail_download).performClick();
		CourseDetailVideosEntity last = (CourseDetailVideosEntity) list.getAdapter().getItem(2);
		// Polls both the stored row count and the third episode's progress, since each finishes on
		// its own; the unselected second episode keeps an empty progress.
		AppRun.waitUntil("both downloads", () -> downloads() == 2 && "100".equals(last.getDownload_Progress()));
		assertEquals("", ((CourseDetailVideosEntity) list.getAdapter().getItem(1)).getDownload_Progress());
		// getPath maps the server path to a local file, and the file existing shows the downloaded
		// bytes were written.
		assertTrue(new File(FileDownloadUtil.getPath(d, "/upload/course/c3_3.mp3")).isFile());
		assertEquals("下载", text(d, R.id.btn_course_video_button));

		// a download the server cannot give is passed over: the task ends and an episode plays again
		synchronized (server.getState()) {
			episode("203", 1).addProperty("coursePath", "/upload/course/c3_4.mp3");
		}
		// The detail is built again so that it requests the course after episode 1 was changed.
		DetailCourseActivity d2 = detail("203");
		ListView list2 = (ListView) d2.findViewById(R.id.list_course_video);
		d2.findViewById(R.id.btn_course_video_button).performClick();
		tap(list2, 1);
		// Sending the download AsyncTask to a real single-thread executor lets the test wait for
		// it: shut the executor down, poll isTerminated, then advance(0) so results posted back to
		// the main thread are handled.
		ExecutorService background = Executors.newSingleThreadExecutor();
		ShadowPausedAsyncTask.overrideExecutor(background);
		d2.findViewById(R.id.btn_course_detail_download).performClick();
		background.shutdown();
		AppRun.waitUntil("the download task to end", background::isTerminated);
		AppRun.advance(0);
		assertEquals("", ((CourseDetailVideosEntity) list2.getAdapter().getItem(1)).getDownload_Progress());
		tap(list2, 0);
		assertEquals(CourseMusicPlayerActivity.class.getName(), shadowOf(d2).getNextStartedActivity().getComponent().getClassName());
		// Still 2 rows: the failed download stored nothing.
		assertEquals(2, downloads());
	}

	@Test
	public void paidCourseNeedsALoginAndHandsTheOrderToPayment() {
		DetailCourseActivity d = detail("204");
		// Course 204 is paid and not bought, so the button offers to buy, and without a login both
		// it and an episode tap go to the login screen.
		assertEquals("购买", text(d, R.id.btn_course_video_button));
		d.findViewById(R.id.btn_course_video_button).performClick();
		assertEquals(IndexUserLoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		// an episode needs a login too
		tap((ListView) d.findViewById(R.id.list_course_video), 0);
		assertEquals(IndexUserLoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

		loggedIn();
		d.findViewById(R.id.btn_course_video_button).performClick();
		// peekNextStartedActivity leaves the intent queued, so AppRun.follow below can still open
		// the payment screen from it.
		Intent buy = shadowOf(d).peekNextStartedActivity();
		assertEquals(UserPayActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("KC", buy.getBundleExtra("Bundle").getString("Activity"));
		assertEquals("19.9", buy.getBundleExtra("Bundle").getString("price"));
		assertEquals("204", buy.getBundleExtra("Bundle").getString("id"));
		UserPayActivity pay = AppRun.follow(d);
		pay.findViewById(R.id.btn_pay_alipay_course).performClick();
		// The toast is the only answer awaited; the assert below it checks that the payment screen
		// then starts no other activity.
		AppRun.waitUntil("the payment answer", () -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.pay_result_callback_msg), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pay).getNextStartedActivity());

		// a bought video course shows the days left
		addOrder("205");
		// With an order for 205 dated today, the button shows the 90-day validity instead of the
		// buy label.
		assertEquals("有效期90天", text(detail("205"), R.id.btn_course_video_button));
	}

	@Test
	public void audioPlayerPlaysPausesSeeksStepsListsAndDownloads() {
		loggedIn();
		DetailCourseActivity d = detail("203");
		tap((ListView) d.findViewById(R.id.list_course_video), 0);
		CourseMusicPlayerActivity p = AppRun.follow(d);
		// The player screen asks for the service, so it is started here before isPlaying is read
		// from its static state.
		runService();
		assertTrue(MusicPlayerService.isPlaying());
		assertEquals("摇篮曲", text(p, R.id.txt_course_music_title));
		assertEquals("- 周医生 -", text(p, R.id.txt_course_music_author));
		p.findViewById(R.id.btn_course_music_play).performClick();
		assertFalse(MusicPlayerService.isPlaying());
		p.findViewById(R.id.btn_course_music_play).performClick();
		assertTrue(MusicPlayerService.isPlaying());
		SeekBar skb = (SeekBar) p.findViewById(R.id.skb_course_music_schedule);
		// fromUser true makes this a user seek to 30000 ms, half of the 60000 ms every file
		// reports. One second later the elapsed time reads 00:30 or 00:31, so only the prefix
		// "00:3" is checked.
		shadowOf(skb).getOnSeekBarChangeListener().onProgressChanged(skb, 30000, true);
		AppRun.advance(1000);
		assertTrue(text(p, R.id.txt_course_music_new_time).startsWith("00:3"));
		// a seek while paused holds: play goes on from there
		p.findViewById(R.id.btn_course_music_play).performClick();
		// Seek to 45000 ms while paused; after resuming and one more second the elapsed time
		// starts with "00:4".
		shadowOf(skb).getOnSeekBarChangeListener().onProgressChanged(skb, 45000, true);
		p.findViewById(R.id.btn_course_music_play).performClick();
		AppRun.advance(1000);
		assertTrue(text(p, R.id.txt_course_music_new_time).startsWith("00:4"));

		// Next moves to episode 2 and previous returns to episode 1, with playback still running.
		p.findViewById(R.id.btn_course_music_next).performClick();
		assertEquals("月光", text(p, R.id.txt_course_music_title));
		p.findViewById(R.id.btn_course_music_on).performClick();
		assertEquals("摇篮曲", text(p, R.id.txt_course_music_title));
		assertTrue(MusicPlayerService.isPlaying());

		p.findViewById(R.id.txt_course_music_playlist).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Index 2 in the popup's list is the third episode.
		tap((ListView) popup.getContentView().findViewById(R.id.listv_music_anthology_buttom), 2);
		assertEquals("小夜曲", text(p, R.id.txt_course_music_title));

		// Downloading from the player stores one row and starts a hint dialog activity whose
		// bundle carries the completion text.
		p.findViewById(R.id.txt_course_music_download).performClick();
		AppRun.waitUntil("the download", () -> "已下载".equals(text(p, R.id.txt_course_music_download)));
		assertEquals(1, downloads());
		Intent hint = shadowOf(p).getNextStartedActivity();
		assertEquals(DialogHintActivity.class.getName(), hint.getComponent().getClassName());
		assertEquals("下载完成", hint.getBundleExtra("Bundle").getString("hint"));
	}

	@Test
	public void videoPlayerPlaysGoesFullScreenAndMovesBetweenEpisodes() {
		loggedIn();
		DetailCourseActivity d = detail("201");
		tap((ListView) d.findViewById(R.id.list_course_video), 0);
		CourseVideoPlayerActivity v = AppRun.follow(d);
		VideoView vv = (VideoView) v.findViewById(R.id.vv_video_player);
		// Course 201's first episode; the VideoView's URI ends with its server path.
		assertTrue(shadowOf(vv).getVideoURIString().endsWith("/upload/course/c1_1.mp4"));
		assertEquals("小星星", text(v, R.id.txt_course_video_title));
		v.findViewById(R.id.btn_course_video_play).performClick();
		assertTrue(vv.isPlaying());

		// The screen button switches to landscape, clears Constants.ISPORTRAIT and shows the
		// landscape controls, whose next and previous buttons step through the episodes.
		v.findViewById(R.id.btn_course_video_screen).performClick();
		assertFalse(Constants.ISPORTRAIT);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, v.getRequestedOrientation());
		assertEquals(View.VISIBLE, v.findViewById(R.id.rl_course_video_landscape_buttom).getVisibility());
		v.findViewById(R.id.btn_course_video_landscape_next).performClick();
		assertEquals("两只老虎", text(v, R.id.txt_course_video_landscape_title));
		assertTrue(shadowOf(vv).getVideoURIString().endsWith("/upload/course/c1_2.mp4"));
		v.findViewById(R.id.btn_course_video_landscape_on).performClick();
		assertEquals("小星星", text(v, R.id.txt_course_video_landscape_title));
		// The full-screen button brings back portrait and sets Constants.ISPORTRAIT again.
		v.findViewById(R.id.btn_course_video_full_screen).performClick();
		assertTrue(Constants.ISPORTRAIT);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, v.getRequestedOrientation());
		// the last episode plays itself, and previous from it steps back
		tap((ListView) v.findViewById(R.id.listv_course_video_content), 2);
		assertTrue(shadowOf(vv).getVideoURIString().endsWith("/upload/course/c1_3.mp4"));
		v.findViewById(R.id.btn_course_video_landscape_on).performClick();
		assertTrue(shadowOf(vv).getVideoURIString().endsWith("/upload/course/c1_2.mp4"));
	}

	@Test
	public void paidEpisodesOfACourseNotBoughtDoNotPlay() {
		loggedIn();
		DetailCourseActivity audio = detail("204");
		tap((ListView) audio.findViewById(R.id.list_course_video), 0);
		AppRun.follow(audio);
		runService();
		// The player screen opened, but the service refused the paid first episode: a toast, and
		// nothing plays.
		assertEquals("请先购买课程", ShadowToast.getTextOfLatestToast());
		assertFalse(MusicPlayerService.isPlaying());

		// a course of one paid episode: not bought it does not play, bought it does
		DetailCourseActivity video = detail("205");
		tap((ListView) video.findViewById(R.id.list_course_video), 0);
		CourseVideoPlayerActivity v = AppRun.follow(video);
		assertEquals("请先购买课程", ShadowToast.getTextOfLatestToast());
		// No URI was ever given to the VideoView, since the episode was refused before playback.
		assertNull(shadowOf((VideoView) v.findViewById(R.id.vv_video_player)).getVideoURIString());
		addOrder("205");
		DetailCourseActivity bought = detail("205");
		tap((ListView) bought.findViewById(R.id.list_course_video), 0);
		CourseVideoPlayerActivity v2 = AppRun.follow(bought);
		assertTrue(shadowOf((VideoView) v2.findViewById(R.id.vv_video_player)).getVideoURIString().endsWith("/upload/course/c5_1.mp4"));

		// a free second episode: previous to the paid first one is refused, and play goes on again
		synchronized (server.getState()) {
			// Episode 2 of course 204 is made free by setting charge to "n".
			episode("204", 1).addProperty("charge", "n");
		}
		DetailCourseActivity audio2 = detail("204");
		tap((ListView) audio2.findViewById(R.id.list_course_video), 1);
		CourseMusicPlayerActivity p = AppRun.follow(audio2);
		assertEquals("孕晚期饮食", text(p, R.id.txt_course_music_title));
		assertTrue(MusicPlayerService.isPlaying());
		// as on the phone, a call the player's state does not allow puts it in error
		shadowOf(MusicPlayerService.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// The first previous tap reaches the paid episode 1, is refused and stops playback; the
		// second tap then reports that this is already the first episode.
		p.findViewById(R.id.btn_course_music_on).performClick();
		assertEquals("请先购买课程", ShadowToast.getTextOfLatestToast());
		assertFalse(MusicPlayerService.isPlaying());
		p.findViewById(R.id.btn_course_music_on).performClick();
		assertEquals("已经是第一集", ShadowToast.getTextOfLatestToast());
		// Play resumes episode 2 from the start, so one second later the elapsed time is under ten
		// seconds.
		p.findViewById(R.id.btn_course_music_play).performClick();
		assertTrue(MusicPlayerService.isPlaying());
		AppRun.advance(1000);
		assertTrue(text(p, R.id.txt_course_music_new_time).startsWith("00:0"));
	}

	@Test
	public void plainVideoPlayerPlaysTheEpisodeItIsGiven() {
		Intent in = new Intent(app, VideoPlayerActivity.class).putExtra("url", "/upload/course/c1_2.mp4");
		VideoPlayerActivity v = Robolectric.buildActivity(VideoPlayerActivity.class, in).setup().get();
		// The given path is appended to the app's fixed host to form the URI the player gets.
		assertEquals("http://www.videocourse.example/upload/course/c1_2.mp4",
				shadowOf((VideoView) v.findViewById(R.id.vv_video_player)).getVideoURIString());
	}

	private void downloaded(String id, String name, String file) throws Exception {
		// Writes a 300-byte file at the local download path and registers it for user 1001 under
		// course 203, so the downloads list has entries without any network download.
		String path = FileDownloadUtil.getPath(app, "/upload/course/" + file);
		FileOutputStream out = new FileOutputStream(path);
		out.write(new byte[300]);
		out.close();
		SQLHelper db = new SQLHelper(app);
		db.MusicDownloadADD("1001", id, name, "周医生", "/upload/course/c3.png", path, "203", "孕期胎教音乐");
		db.close();
	}

	@Test
	public void myDownloadsListPlayLoopOrGoOnAndDelete() throws Exception {
		loggedIn();
		downloaded("a31", "摇篮曲", "c3_1.mp3");
		downloaded("a32", "月光", "c3_2.mp3");
		SubjectActivity main = tab(3);
		main.findViewById(R.id.ll_user_kc).performClick();
		CourseClassifyActivity mine = AppRun.follow(main);
		ListView list = (ListView) mine.findViewById(R.id.listv_course_classify_download);
		// The two rows from downloaded are shown straight away, read from the local database.
		assertEquals(2, list.getAdapter().getCount());
		// the downloads list alone: nothing bought shows nothing over it
		Thread.sleep(500);
		AppRun.advance(0);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_course_classify_list).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.rl_null_course).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.ll_course_classify_user).getVisibility());

		tap(list, 0);
		MusicPlayDownloadActivity p = AppRun.follow(mine);
		runService();
		assertTrue(MusicPlayerService.isPlaying());
		assertEquals("孕期胎教音乐", text(p, R.id.txt_course_detail_title));
		assertEquals("摇篮曲", text(p, R.id.txt_course_music_title));
		p.findViewById(R.id.btn_course_music_next).performClick();
		assertEquals("月光", text(p, R.id.txt_course_music_title));
		// loop one: the track starts again at its end
		assertEquals("顺序播放", text(p, R.id.txt_course_music_download));
		p.findViewById(R.id.txt_course_music_download).performClick();
		assertEquals("单曲循环", text(p, R.id.txt_course_music_download));
		assertTrue(Constants.sharedPreferences.getBoolean("Cycle", false));
		// 60500 ms passes the 60000 ms length, so the track completes; in loop mode the same title
		// stays and playback restarts near zero, under 5000 ms.
		AppRun.advance(60500);
		assertEquals("月光", text(p, R.id.txt_course_music_title));
		assertTrue(MusicPlayerService.mediaPlayer.getCurrentPosition() < 5000);
		// go on: after the last one comes the first
		p.findViewById(R.id.txt_course_music_download).performClick();
		AppRun.advance(60500);
		assertEquals("摇篮曲", text(p, R.id.txt_course_music_title));
		assertTrue(MusicPlayerService.isPlaying());

		// The button switches the list into delete mode and shows its delete label; the tap
		// selects row 0, and pressing the button again deletes it.
		mine.findViewById(R.id.btn_course_detail_download).performClick();
		assertEquals("删除", text(mine, R.id.btn_course_detail_download));
		tap(list, 0);
		mine.findViewById(R.id.btn_course_detail_download).performClick();
		AppRun.waitUntil("the delete", () -> {
			// Each poll also advances 100 ms, so work the delete posts gets to run.
			AppRun.advance(100);
			return list.getAdapter().getCount() == 1;
		});
		assertEquals(1, downloads());
		// The local file is removed along with its row, and the button returns to its tidy label.
		assertFalse(new File(FileDownloadUtil.getPath(app, "/upload/course/c3_1.mp3")).exists());
		assertEquals("整理", text(mine, R.id.btn_course_detail_download));
	}
}
