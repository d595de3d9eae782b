/*
 * Drives the main screen's home tab and the search screen under Robolectric, against an AppServer
 * started per test. The home page's content depends on the stage and address stored through
 * SQLHelper, so setUp stores one pair and the refresh test swaps both before pulling again. home
 * builds SubjectActivity and waits for the course block to show. The shown helpers flatten each
 * adapter row into its texts, and next and assertOpens read the intents the activity shadow
 * records. Search tests reach HomeSearchActivity through the main menu and find each result page
 * in its pager by the adapter class it carries.
 */
package com.dralezo.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dralezo.baby.activity.ui.HomeSearchActivity;
import com.dralezo.baby.activity.ui.SubjectActivity;
import com.dralezo.baby.activity.ui.activity.DetailActivityActivity;
import com.dralezo.baby.activity.ui.activity.IndexActivityActivity;
import com.dralezo.baby.activity.ui.base.SimpleImageActivity;
import com.dralezo.baby.activity.ui.course.CourseClassifyActivity;
import com.dralezo.baby.activity.ui.course.DetailCourseActivity;
import com.dralezo.baby.activity.ui.knowledge.DetailKnowledgeActivity;
import com.dralezo.baby.activity.ui.knowledge.IndexKnowledgeActivity;
import com.dralezo.baby.activity.ui.login.IndexUserLoginActivity;
import com.dralezo.baby.activity.ui.news.DetailNewsActivity;
import com.dralezo.baby.activity.ui.news.IndexNewsActivity;
import com.dralezo.baby.activity.ui.preferred.DetailPreferredActivity;
import com.dralezo.baby.activity.ui.preferred.IndexPreferredActivity;
import com.dralezo.baby.activity.ui.recipes.DetailRecipesActivity;
import com.dralezo.baby.activity.ui.recipes.IndexRecipesActivity;
import com.dralezo.baby.adapter.MyCourseGridViewAdapter;
import com.dralezo.baby.adapter.XinWenXinXiAdapter;
import com.dralezo.baby.db.SQLHelper;
import com.dralezo.baby.server.AppServer;
import com.dralezo.baby.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private AppServer server;
	private Context app;

	@Before
	public void setUp() {
		server = AppRun.startServer();
		app = RuntimeEnvironment.getApplication();
		Constants.sharedPreferences = app.getSharedPreferences("youzimom", 0);
		Constants.isLogined = false;
		Constants.uid = "";
		// Home_page 1 selects the home tab; the course "more" link is expected to change it to 2.
		Constants.Home_page = 1;
		// Cleared so anItemOpensItsDetail can see the event tap set it.
		Constants.HD_id = "";
		Constants.Map_save = "北京市";
		// Stage YQ with a Beijing address is what the first home-page assertions expect.
		stage("YQ", "北京市-北京市-东城区");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The life stage and address as onboarding (or the profile) leaves them in userinfo. */
	private void stage(String state, String address) {
		// Stage and address are written to the local database, which is where the home page takes
		// them from when it builds its request.
		SQLHelper db = new SQLHelper(app);
		db.updatastate(state);
		db.updatadress(address);
		db.close();
	}

	/** The main screen on its home tab, once the home page has come. */
	private SubjectActivity home() {
		SubjectActivity main = Robolectric.buildActivity(SubjectActivity.class).setup().get();
		// The course block can be absent or hidden before the page arrives, so both null and
		// visibility are checked.
		AppRun.waitUntil("the home page", () -> main.findViewById(R.id.ll_home_kecheng) != null
				&& main.findViewById(R.id.ll_home_kecheng).getVisibility() == View.VISIBLE);
		return main;
	}

	/** The titles an adapter view shows. */
	private static List<String> shown(Activity a, int listId) {
		return shown(a.getWindow().getDecorView(), listId);
	}

	private static List<String> shown(View v, int listId) {
		AdapterView<?> list = (AdapterView<?>) v.findViewById(listId);
		List<String> out = new java.util.ArrayList<String>();
		// Each position's row is inflated anew and all its texts are collected in order, so an
		// event row adds a title and then a time; a null adapter yields an empty list.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.addAll(AppRun.texts(((ListAdapter) list.getAdapter()).getView(i, null, list)));
		}
		return out;
	}

	private static void tapItem(Activity a, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		// No row view is passed, so only the position and id reach the item listener.
		list.performItemClick(null, position, position);
	}

	private static Intent next(Activity a) {
		// getNextStartedActivity removes the intent it returns, so each call consumes one launch
		// and consecutive calls see launches in order.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertOpens(Activity a, int viewId, Class<?> screen) {
		a.findViewById(viewId).performClick();
		Intent started = next(a);
		assertEquals(screen.getName(), started.getComponent().getClassName());
	}

	// ---- 首页 ----

	@Test
	public void homeShowsCarouselNewsAndTheRecommendationsForTheStageAndPlace() {
		SubjectActivity main = home();
		// HomeImage holds the carousel entries taken from the home page; two are expected, the
		// first with a relative image path.
		assertEquals(2, Constants.HomeImage.size());
		assertEquals("/upload/home/1.png", Constants.HomeImage.get(0).getImgpath());
		// a logged-in tap on a page opens its screen or, for a link, any browser
		Constants.isLogined = true;
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		pager.getChildAt(0).performClick();
		// The first carousel page opens an in-app screen whose bundle carries id 21.
		assertEquals("21", next(main).getBundleExtra("Bundle").getString("id"));
		pager.getChildAt(1).performClick();
		Intent link = next(main);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.app-host.example/upload/home/2.png", link.getDataString());
		assertNull(link.getComponent());
		assertEquals("二孩政策下的产检新规", ((TextView) main.findViewById(R.id.rolltxt_home_new)).getText().toString());
		// 怀孕中、在北京：孕期的课程、北京的活动
		assertTrue(shown(main, R.id.listv_home_kecheng).containsAll(List.of("孕期胎教音乐", "孕期营养课", "周医生")));
		assertFalse(shown(main, R.id.listv_home_kecheng).contains("新生儿护理"));
		// Each event row contributes a title and then a time, giving three pairs for the three
		// Beijing events.
		assertEquals(List.of("孕妈瑜伽体验课", "2030-06-09 09:30-11:30", "新生儿护理讲座", "2030-06-11 09:30-11:30",
				"孕期营养与饮食", "2030-06-13 09:30-11:30"), shown(main, R.id.listv_home_huodong));
		assertEquals(2, ((AdapterView<?>) main.findViewById(R.id.listv_home_zunbei)).getAdapter().getCount());
		assertTrue(shown(main, R.id.listv_home_shipu).contains("小米红枣粥"));
		assertTrue(shown(main, R.id.listv_home_tishi).contains("孕早期吃什么好"));
		assertEquals(List.of("亲子游泳体验课"), shown(main, R.id.listv_home_fuwu));
		// the page is kept for the next start
		assertTrue(Constants.sharedPreferences.getString("home1", "n").contains("孕妈瑜伽体验课"));
	}

	@Test
	public void pullDownFetchesThePageAgainForTheNewStage() {
		SubjectActivity main = home();
		// a pull while the service is out of reach fails and folds away
		String port = System.getProperty("http.proxyPort");
		server.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		View pull = main.findViewById(R.id.refresh_view);
		AppRun.pullDown(pull);
		TextView state = (TextView) pull.findViewById(R.id.state_tv);
		AppRun.waitUntil("the failed refresh", () -> "刷新失败".equals(state.getText().toString()));
		// Moving time on lets the failed-refresh header fold away before the next pull.
		AppRun.advance(1000);
		// A new server takes over, and the next pull sends the stage and address stored just
		// below.
		server = AppRun.startServer();
		// the profile now says: baby born, living in Shanghai
		stage("XMM", "上海市-上海市-黄浦区");
		AppRun.pullDown(pull);
		AppRun.waitUntil("the new page", () -> shown(main, R.id.listv_home_kecheng).contains("新生儿护理"));
		assertFalse(shown(main, R.id.listv_home_kecheng).contains("孕期营养课"));
		assertEquals("上海亲子阅读会", shown(main, R.id.listv_home_huodong).get(0));
		// Dividing by two turns the flattened title-and-time texts into a row count: four texts
		// make two events.
		assertEquals(2, shown(main, R.id.listv_home_huodong).size() / 2);
		assertEquals(List.of("轻便婴儿推车", "纯棉口水巾5条装"), shown(main, R.id.listv_home_fuwu));
	}

	@Test
	public void iconsAndMoreLinksOpenTheirScreens() {
		SubjectActivity main = home();
		assertOpens(main, R.id.index_zhishi_btn, IndexKnowledgeActivity.class);
		assertOpens(main, R.id.index_order_btn, IndexRecipesActivity.class);
		assertOpens(main, R.id.index_youxuan_btn, IndexPreferredActivity.class);
		assertOpens(main, R.id.index_xinwen_btn, IndexNewsActivity.class);
		assertOpens(main, R.id.txt_home_gdsp, IndexRecipesActivity.class);
		assertOpens(main, R.id.txt_home_gdzs, IndexKnowledgeActivity.class);
		main.findViewById(R.id.txt_home_gdyx).performClick();
		// The preferred "more" link asks for every item with select set to all.
		assertEquals("all", next(main).getBundleExtra("Bundle").getString("select"));
		main.findViewById(R.id.index_sport_btn).performClick();
		Intent anim = next(main);
		assertEquals(CourseClassifyActivity.class.getName(), anim.getComponent().getClassName());
		assertEquals("animation", anim.getStringExtra("Activity"));
		assertEquals("1", anim.getStringExtra("id"));
		// events: the icon and the "more" link both ask for all events
		main.findViewById(R.id.index_huodong_btn).performClick();
		assertEquals("all", next(main).getBundleExtra("Bundle").getString("content"));
		// Opening events also copies Map_save into HD_city, which the event list reads.
		assertEquals("北京市", Constants.HD_city);
		main.findViewById(R.id.txt_home_gdhd).performClick();
		Intent more = next(main);
		assertEquals(IndexActivityActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("all", more.getBundleExtra("Bundle").getString("content"));
		// courses: the main screen's course tab
		main.findViewById(R.id.txt_home_gdkc).performClick();
		// The course link does not open a separate screen; it restarts SubjectActivity with
		// Home_page set to 2 and finishes the current one.
		assertEquals(SubjectActivity.class.getName(), next(main).getComponent().getClassName());
		assertEquals(2, Constants.Home_page);
		assertTrue(main.isFinishing());
	}

	@Test
	public void anItemOpensItsDetail() {
		SubjectActivity main = home();
		tapItem(main, R.id.listv_home_kecheng, 1);
		Intent course = next(main);
		assertEquals(DetailCourseActivity.class.getName(), course.getComponent().getClassName());
		// Position 1 of the course list is course 204, and its title travels with the id.
		assertEquals("204", course.getStringExtra("id"));
		assertEquals("孕期营养课", course.getStringExtra("title"));

		tapItem(main, R.id.listv_home_huodong, 0);
		assertEquals(DetailActivityActivity.class.getName(), next(main).getComponent().getClassName());
		// the detail screen reads the event from Constants
		assertEquals("2", Constants.HD_id);
		// HD_Activity Home records where the detail was opened from, as User does when "my events"
		// opens it.
		assertEquals("Home", Constants.HD_Activity);

		tapItem(main, R.id.listv_home_shipu, 0);
		assertEquals("22", next(main).getBundleExtra("Bundle").getString("id"));
		tapItem(main, R.id.listv_home_tishi, 0);
		Intent tip = next(main);
		assertEquals(DetailKnowledgeActivity.class.getName(), tip.getComponent().getClassName());
		assertEquals("孕早期吃什么好", tip.getBundleExtra("Bundle").getString("title"));

		main.findViewById(R.id.rl_home_xinwen).performClick();
		Intent news = next(main);
		assertEquals(DetailNewsActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("21", news.getStringExtra("id"));

		// services need a login
		tapItem(main, R.id.listv_home_fuwu, 0);
		assertEquals(IndexUserLoginActivity.class.getName(), next(main).getComponent().getClassName());
		// Login is a static flag, so flipping it needs no new screen; the same tap then opens the
		// service detail with type SF.
		Constants.isLogined = true;
		tapItem(main, R.id.listv_home_fuwu, 0);
		Intent service = next(main);
		assertEquals(DetailPreferredActivity.class.getName(), service.getComponent().getClassName());
		assertEquals("SF", service.getBundleExtra("Bundle").getString("type"));
	}

	// ---- 搜索 ----

	private HomeSearchActivity search(SubjectActivity main) {
		// The search screen opens from the main screen's options menu item.
		shadowOf(main).clickMenuItem(R.id.menu_history);
		return AppRun.follow(main);
	}

	private static void searchFor(HomeSearchActivity s, String keyword) {
		((EditText) s.findViewById(R.id.ed_search)).setText(keyword);
		s.findViewById(R.id.txt_search).performClick();
	}

	/** The result page (of the search's pager) whose list or grid has an adapter of this kind. */
	private static View page(Activity a, Class<?> adapter) {
		android.view.ViewGroup pager = (android.view.ViewGroup) a.findViewById(R.id.viewpagetr_main);
		// Pages are found by content rather than index; each page is checked for both the grid id
		// and the list id, and null is returned until a page with the wanted adapter exists.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View p = pager.getChildAt(i);
			for (int id : new int[] { R.id.gridv_parger_search, R.id.listv_parger_search }) {
				if (adapter.isInstance(((AdapterView<?>) p.findViewById(id)).getAdapter())) {
					return p;
				}
			}
		}
		return null;
	}

	private static String label(Activity a, int radioId) {
		return ((RadioButton) a.findViewById(radioId)).getText().toString();
	}

	@Test
	public void searchShowsHistoryCountsAndEachTabsResults() {
		// History is one comma-joined string with a trailing comma, newest first.
		app.getSharedPreferences(HomeSearchActivity.SEARCH_HISTORY, 0).edit()
				.putString(HomeSearchActivity.SEARCH_HISTORY, "辅食,孕期,").commit();
		HomeSearchActivity s = search(home());
		assertEquals(List.of("辅食", "孕期"), shown(s, R.id.listv_search_select));
		((EditText) s.findViewById(R.id.ed_search)).setText("孕");
		// Typing narrows the shown history; 孕 leaves only 孕期.
		assertEquals(List.of("孕期"), shown(s, R.id.listv_search_select));
		tapItem(s, R.id.listv_search_select, 0);
		assertEquals("孕期", ((EditText) s.findViewById(R.id.ed_search)).getText().toString());

		s.findViewById(R.id.txt_search).performClick();
		assertEquals(View.VISIBLE, s.findViewById(R.id.ll_search_results).getVisibility());
		assertEquals("“孕期”的搜索结果", ((TextView) s.findViewById(R.id.txt_title_text)).getText().toString());
		AppRun.waitUntil("the courses", () -> page(s, MyCourseGridViewAdapter.class) != null);
		View courses = page(s, MyCourseGridViewAdapter.class);
		assertTrue(shown(courses, R.id.gridv_parger_search).containsAll(List.of("孕期胎教音乐", "孕期营养课")));
		// Each tab's label carries its result count in parentheses, so 食谱 with no hits reads (0).
		assertEquals("课程 (2)", label(s, R.id.radio_kc));
		assertEquals("知识 (1)", label(s, R.id.radio_zs));
		assertEquals("食谱 (0)", label(s, R.id.radio_sp));
		assertEquals("新闻 (1)", label(s, R.id.radio_xw));
		// The searched keyword moves to the front instead of appearing twice: 辅食,孕期, becomes
		// 孕期,辅食,.
		assertEquals("孕期,辅食,", app.getSharedPreferences(HomeSearchActivity.SEARCH_HISTORY, 0)
				.getString(HomeSearchActivity.SEARCH_HISTORY, ""));

		((AdapterView<?>) courses.findViewById(R.id.gridv_parger_search)).performItemClick(null, 1, 1);
		// Position 1 of the course grid is course 204, the same course as on the home list.
		assertEquals("204", next(s).getStringExtra("id"));

		// the news tab loads when it is shown
		s.findViewById(R.id.radio_xw).performClick();
		AppRun.waitUntil("the news", () -> page(s, XinWenXinXiAdapter.class) != null);
		View news = page(s, XinWenXinXiAdapter.class);
		// A news row yields its title and then its date.
		assertEquals(List.of("孕期体重管理讲座", "2016-10-21"), shown(news, R.id.listv_parger_search));
		((AdapterView<?>) news.findViewById(R.id.listv_parger_search)).performItemClick(null, 0, 0);
		Intent detail = next(s);
		assertEquals(DetailNewsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("28", detail.getStringExtra("id"));

		// a new search from the news tab opens on the courses
		searchFor(s, "营养");
		AppRun.waitUntil("the counts", () -> "课程 (1)".equals(label(s, R.id.radio_kc)));
		assertTrue(((RadioButton) s.findViewById(R.id.radio_kc)).isChecked());
		// A new search resets both the checked tab and the pager to the first page, even though
		// the news tab was showing.
		assertEquals(0, ((ViewPager) s.findViewById(R.id.viewpagetr_main)).getCurrentItem());
		AppRun.waitUntil("the courses", () -> page(s, MyCourseGridViewAdapter.class) != null);
		assertEquals(List.of("2讲", "孕期营养课"), shown(page(s, MyCourseGridViewAdapter.class), R.id.gridv_parger_search));
	}

	@Test
	public void theImageScreenShowsItsPager() {
		// as the search's tips list opens it
		Intent intent = new Intent(app, SimpleImageActivity.class)
				.putExtra("com.nostra13.example.universalimageloader.FRAGMENT_INDEX", 2)
				.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", 0);
		// Built directly with the fragment index and image position extras; only that the pager
		// exists and is shown is checked.
		SimpleImageActivity images = Robolectric.buildActivity(SimpleImageActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) images.findViewById(R.id.pager);
		assertNotNull(pager);
		assertTrue(pager.isShown());
	}

	@Test
	public void aSearchWithoutResultsShowsTheHintAndDropsTheLastResults() {
		HomeSearchActivity s = search(home());
		// an empty keyword is not searched
		searchFor(s, "");
		assertEquals(View.VISIBLE, s.findViewById(R.id.ll_search_select).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.ll_search_results).getVisibility());

		searchFor(s, "营养");
		AppRun.waitUntil("the courses", () -> page(s, MyCourseGridViewAdapter.class) != null);
		View coursePage = page(s, MyCourseGridViewAdapter.class);
		// A search with hits keeps the page's hint hidden.
		assertEquals(View.GONE, coursePage.findViewById(R.id.txt_hint).getVisibility());

		searchFor(s, "尿布");
		AppRun.waitUntil("the counts", () -> "课程 (0)".equals(label(s, R.id.radio_kc)));
		assertEquals("新闻 (0)", label(s, R.id.radio_xw));
		// The same page object loses its adapter and shows the hint, so the courses found for 营养
		// are not left on screen.
		assertNull(((AdapterView<?>) coursePage.findViewById(R.id.gridv_parger_search)).getAdapter());
		TextView hint = (TextView) coursePage.findViewById(R.id.txt_hint);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals("没有搜索到相关内容", hint.getText().toString());
	}
}
