/*
 * Robolectric tests of the knowledge, recipe and news reading screens, run against the local
 * AppServer. They cover list paging with a failed load-more asked again, category and drawer
 * filters, detail pages, like and favourite actions that need a login, and sharing. setUp clears
 * the login statics and the recipe statics in Constants. logIn sets the same fields a login would
 * and stores uid 1001 in SQLHelper. The helpers open screens with a "Bundle" extra, wait for exact
 * row counts, read the server's likes and collects under the state's lock, and drive the share
 * board through to the chooser intent.
 */
package com.dralezo.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralezo.baby.activity.ui.course.DetailCourseActivity;
import com.dralezo.baby.activity.ui.knowledge.DetailKnowledgeActivity;
import com.dralezo.baby.activity.ui.knowledge.IndexKnowledgeActivity;
import com.dralezo.baby.activity.ui.knowledge.KnowledgeTypeActivity;
import com.dralezo.baby.activity.ui.login.IndexUserLoginActivity;
import com.dralezo.baby.activity.ui.news.DetailNewsActivity;
import com.dralezo.baby.activity.ui.news.IndexNewsActivity;
import com.dralezo.baby.activity.ui.preferred.DetailPreferredActivity;
import com.dralezo.baby.activity.ui.recipes.DetailRecipesActivity;
import com.dralezo.baby.activity.ui.recipes.IndexRecipesActivity;
import com.dralezo.baby.db.SQLHelper;
import com.dralezo.baby.server.AppServer;
import com.dralezo.baby.utils.Constants;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	private AppServer server;

	@Before
	public void setUp() {
		server = AppRun.startServer();
		Constants.sharedPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("youzimom", 0);
		Constants.isLogined = false;
		Constants.uid = "";
		// These statics are cleared so each test starts from empty values; the hot-tag test checks
		// that PARMAR returns to "" after the tag is cleared.
		Constants.JKSPCEH = false;
		Constants.PARMAR = "";
		Constants.REMEN = "";
		Constants.SHIQI = "";
		Constants.ZHONGLEI = "";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The state a login leaves. */
	private void logIn() {
		Constants.isLogined = true;
		Constants.uid = "1001";
		SQLHelper db = new SQLHelper(RuntimeEnvironment.getApplication());
		db.updatauserid("1001");
		db.close();
	}

	/** Starts a screen as HomeFragment.myStartActivity does. */
	private <T extends Activity> T open(Class<T> cls, Bundle bd) {
		// Same launch shape as the home screen uses: the arguments travel inside a "Bundle" extra,
		// not as top-level extras.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		intent.putExtra("Bundle", bd);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static void waitRows(ListView lv, int n) {
		// Both conditions must hold: the adapter may still be null, and a count other than exactly
		// n, larger included, keeps waiting.
		AppRun.waitUntil(n + " rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** This user's record of (type, id) in the stand-in's likes or collects, or null. */
	private JsonObject record(String section, String type, String id) {
		// The server takes this same lock while answering, so holding it keeps the records from
		// changing during iteration.
		synchronized (server.getState()) {
			for (JsonElement e : server.getState().section(section)) {
				JsonObject r = e.getAsJsonObject();
				// All three fields are compared as strings. The first record with userId 1001 and
				// the given type and id is returned.
				if ("1001".equals(r.get("userId").getAsString()) && type.equals(r.get("type").getAsString())
						&& id.equals(r.get("id").getAsString())) {
					return r;
				}
			}
		}
		return null;
	}

	/** Taps share, checks the board and shares to the first platform. */
	private void share(Activity a, int button, String title, String content) {
		a.findViewById(button).performClick();
		PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(board.isShowing());
		// The screen fills Constants.Share_Title and Share_Content when the board opens; the share
		// intent is built from those values.
		assertEquals(title, Constants.Share_Title);
		assertEquals(content, Constants.Share_Content);
		GridView platforms = (GridView) board.getContentView().findViewById(R.id.gridv_share_layout);
		// Position 0 is the first platform in the board's grid. Tapping it is expected to start a
		// chooser that wraps the real send intent in EXTRA_INTENT.
		platforms.performItemClick(null, 0, 0);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Only containment is checked, because the shared text may carry more than the content,
		// for example a link.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(content));
	}

	@Test
	public void knowledgePagesNarrowsToACategoryAndOpensAnArticle() {
		Bundle bd = new Bundle();
		bd.putString("select", "all");
		// "select"="all" opens the unfiltered knowledge list.
		IndexKnowledgeActivity index = open(IndexKnowledgeActivity.class, bd);
		ListView lv = list(index, R.id.listv_pullableList);
		waitRows(lv, 10);
		// a load-more that fails is asked again
		AppRun.failedPullUp(index);
		// The first page holds 10 rows. After a failed load-more, one more pull adds the last 2
		// rows, so a failure must not advance the page.
		AppRun.pullUp(index);
		waitRows(lv, 12);

		// 分类: 孕期 → 孕期营养
		index.findViewById(R.id.ll_zhishi_fenlei).performClick();
		// The category screen is opened for a result and is followed from the index screen.
		KnowledgeTypeActivity types = AppRun.follow(index);
		ListView groups = list(types, R.id.listv_classify);
		waitRows(groups, 6);
		// A short advance lets the list lay out its children so getChildAt returns real rows.
		AppRun.advance(100);
		assertEquals("孕期", ((TextView) groups.getChildAt(1).findViewById(R.id.txt_classity_title)).getText());
		// Tapping a group header expands its grid of sub-categories, which starts out hidden.
		groups.getChildAt(1).findViewById(R.id.rl_classtiy).performClick();
		AppRun.advance(100);
		GridView grid = (GridView) groups.getChildAt(1).findViewById(R.id.grid_classity_list);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals("孕期营养", ((TextView) grid.getChildAt(0).findViewById(R.id.txt_grid_title)).getText());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Choosing a sub-category finishes the picker; returnResult then hands its result back to
		// the index screen.
		assertTrue(types.isFinishing());
		AppRun.returnResult(index, types);
		// the category's first page replaces the list
		waitRows(lv, 2);
		// The 2 rows now come from the chosen category's first page, replacing the 12 loaded
		// before.
		AppRun.advance(100);
		assertTrue(AppRun.texts(lv).contains("孕早期吃什么好"));
		assertTrue(AppRun.texts(lv).contains("孕期补钙指南"));

		// Position 1 is the second article of the narrowed list.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		DetailKnowledgeActivity detail = AppRun.follow(index);
		AppRun.waitUntil("the article", () -> text(detail, R.id.textzhishidetail_title).equals("孕期补钙指南"));
		assertEquals("补钙", text(detail, R.id.txt_zhishi_text01));
		assertEquals("营养", text(detail, R.id.txt_zhishi_text03));
		// A fresh article shows 0 likes and the not-yet-favourited label.
		assertEquals("0", text(detail, R.id.txt_zhishi_zhan));
		assertEquals("收藏", text(detail, R.id.txt_zhishi_shoucang));
		// This article has no related courses, so the whole section is hidden rather than shown
		// empty.
		assertEquals(View.GONE, detail.findViewById(R.id.ll_knowledge_relation_course).getVisibility());
	}

	@Test
	public void knowledgeLikeAndFavouriteNeedALoginAndShareOffersTheArticle() {
		Bundle bd = new Bundle();
		bd.putString("id", "21");
		bd.putString("title", "备孕前三个月要补叶酸");
		// Article 21 is opened directly with its id and title, as another screen would pass them.
		DetailKnowledgeActivity detail = open(DetailKnowledgeActivity.class, bd);
		AppRun.waitUntil("the article", () -> text(detail, R.id.textzhishidetail_title).equals("备孕前三个月要补叶酸"));
		// related course and shop item
		ListView courses = list(detail, R.id.lv_knowledge_relation_course);
		// The related course and shop item lists are filled from the same article response,
		// without a second wait.
		assertEquals(1, courses.getAdapter().getCount());
		courses.performItemClick(null, 0, 0);
		DetailCourseActivity course = AppRun.follow(detail);
		AppRun.waitUntil("the course", () -> "备孕知识讲座".equals(text(course, R.id.txt_course_video_title)));
		ListView items = list(detail, R.id.lv_knowledge_relation_preferred);
		assertEquals(1, items.getAdapter().getCount());
		items.performItemClick(null, 0, 0);
		DetailPreferredActivity item = AppRun.follow(detail);
		AppRun.waitUntil("the item", () -> "孕妇叶酸片".equals(text(item, R.id.txt_preferred_detail_title)));

		detail.findViewById(R.id.ll_zhishi_zhan).performClick();
		// Logged out, a like tap only opens the login screen.
		assertEquals(IndexUserLoginActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		AppRun.advance(500);
		// Half a second later the server still has no like, so nothing was sent.
		assertNull(record("likes", "zs", "21"));

		// After logIn the same screen reads the new login state on the next tap; it does not need
		// to be reopened.
		logIn();
		detail.findViewById(R.id.ll_zhishi_zhan).performClick();
		AppRun.waitUntil("the like", () -> "1".equals(text(detail, R.id.txt_zhishi_zhan)));
		assertNotNull(record("likes", "zs", "21"));
		detail.findViewById(R.id.ll_zhishi_shoucang).performClick();
		AppRun.waitUntil("the favourite", () -> "已收藏".equals(text(detail, R.id.txt_zhishi_shoucang)));
		JsonObject fav = record("collects", "zs", "21");
		assertEquals("备孕前三个月要补叶酸", fav.get("title").getAsString());
		// The favourite record copies the article's title and picture path, so the favourites list
		// can show it without another lookup.
		assertEquals("/upload/knowledge/1.png", fav.get("imgpath").getAsString());
		// a second tap takes the like back
		detail.findViewById(R.id.ll_zhishi_zhan).performClick();
		// A second tap removes the like: the count goes from 1 back to 0 and the server record
		// disappears.
		AppRun.waitUntil("the unlike", () -> "0".equals(text(detail, R.id.txt_zhishi_zhan)));
		assertNull(record("likes", "zs", "21"));

		// The share title is the section label and the content is the article title.
		share(detail, R.id.ll_zhishi_zhuanfa, "佑子知识", "备孕前三个月要补叶酸");
	}

	@Test
	public void relatedRowsShowACourseWithoutPictureAndAnItemInARowReusedFromOneWithoutTitleOrPicture() {
		// Edited under the server's lock so no request is answered from half-changed data.
		synchronized (server.getState()) {
			JsonObject k = server.getState().section("knowledge").get(0).getAsJsonObject();
			// the related course has no picture; a related item without title or picture comes first
			k.getAsJsonArray("appthemes").get(0).getAsJsonObject().remove("imgpath");
			// The bare item gets an empty title and an empty picture path. It is put before the
			// existing items so it takes row 0.
			JsonObject bare = new JsonObject();
			bare.addProperty("id", "7");
			bare.addProperty("type", "SF");
			bare.addProperty("title", "");
			bare.addProperty("imgpath", "");
			JsonArray yxs = new JsonArray();
			yxs.add(bare);
			yxs.addAll(k.getAsJsonArray("yxs"));
			// k.add replaces "yxs" with the new array, which holds the bare item first and then
			// the originals.
			k.add("yxs", yxs);
		}
		Bundle bd = new Bundle();
		bd.putString("id", "21");
		DetailKnowledgeActivity detail = open(DetailKnowledgeActivity.class, bd);
		AppRun.waitUntil("the article", () -> text(detail, R.id.textzhishidetail_title).equals("备孕前三个月要补叶酸"));
		AppRun.advance(100);
		// A course without a picture path still gets a row showing its title.
		assertTrue(AppRun.texts(list(detail, R.id.lv_knowledge_relation_course)).contains("备孕知识讲座"));
		// scrolling, the item list hands the first row's view to the second item
		ListView items = list(detail, R.id.lv_knowledge_relation_preferred);
		ListAdapter adapter = items.getAdapter();
		// A null convertView makes the adapter inflate a new row for position 0; its title view is
		// hidden because the title is empty.
		View row = adapter.getView(0, null, items);
		assertEquals(View.GONE, row.findViewById(R.id.txt_preferred_item_txt).getVisibility());
		// Passing that row back as convertView, as a ListView does while scrolling, checks that
		// the adapter makes title and picture visible again for an item that has them.
		View reused = adapter.getView(1, row, items);
		assertEquals(java.util.Arrays.asList("孕妇叶酸片"), AppRun.texts(reused));
		assertEquals(View.VISIBLE, reused.findViewById(R.id.img_preferred_item_img).getVisibility());
	}

	@Test
	public void recipesNarrowByTheDrawerAndARecipeIsLikedAfterLoggingInThere() {
		IndexRecipesActivity index = open(IndexRecipesActivity.class, new Bundle());
		// Same paging as the knowledge list: 10 rows, then a failed load-more, then 12.
		waitRows(list(index, R.id.listv_pullableList), 10);
		AppRun.failedPullUp(index);
		AppRun.pullUp(index);
		waitRows(list(index, R.id.listv_pullableList), 12);

		// 筛选: 产后 + 汤羹, then 确定
		index.findViewById(R.id.ll_jksp_title_saixuan).performClick();
		// The filter drawer is a fragment in id_right_menu; its view holds the day and kind grids.
		View drawer = index.getSupportFragmentManager().findFragmentById(R.id.id_right_menu).getView();
		GridView days = (GridView) drawer.findViewById(R.id.gridjksp_day);
		GridView kinds = (GridView) drawer.findViewById(R.id.gridjksp_kind);
		AppRun.waitUntil("the filters", () -> kinds.getAdapter() != null);
		AppRun.advance(100);
		// Every kind must be on screen inside the drawer, not cut off.
		assertTrue(AppRun.allShown(drawer, kinds));
		// Position 2 of the days grid and position 0 of the kinds grid produce the label checked
		// next, which joins both choices with " + ".
		days.performItemClick(days.getChildAt(2), 2, 2);
		kinds.performItemClick(kinds.getChildAt(0), 0, 0);
		assertEquals("已选择:\"产后\" + \"汤羹\"", ((TextView) drawer.findViewById(R.id.textsaixuan)).getText().toString());
		drawer.findViewById(R.id.butquedshaixuan).performClick();
		// Confirming starts a new IndexRecipesActivity with the filter; the original screen stays
		// underneath.
		IndexRecipesActivity found = AppRun.follow(index);
		ListView lv = list(found, R.id.listv_pullableList);
		waitRows(lv, 3);
		AppRun.advance(100);
		assertTrue(AppRun.texts(lv).containsAll(java.util.Arrays.asList("鲫鱼豆腐汤", "当归鸡汤", "猪蹄黄豆汤")));

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		DetailRecipesActivity detail = AppRun.follow(found);
		AppRun.waitUntil("the recipe", () -> "鲫鱼豆腐汤".equals(text(detail, R.id.jkspxqarticle_title1)));
		assertEquals("鲫鱼豆腐汤，做法简单，营养丰富。", text(detail, R.id.article_title2));
		ImageView picture = (ImageView) detail.findViewById(R.id.iv_entity_title);
		// The picture loads separately from the text, so it gets its own wait.
		AppRun.waitUntil("the picture", () -> picture.getDrawable() != null);

		// opened logged out, then logged in from this screen
		detail.findViewById(R.id.ll_jksp_shoucang).performClick();
		// Logged out, a favourite tap opens the login screen.
		assertEquals(IndexUserLoginActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		logIn();
		// After logIn on this same screen, like and favourite go through without reopening it.
		detail.findViewById(R.id.ll_jksp_zhan).performClick();
		AppRun.waitUntil("the like", () -> "1".equals(text(detail, R.id.txt_jksp_zhan)));
		assertNotNull(record("likes", "sp", "21"));
		detail.findViewById(R.id.ll_jksp_shoucang).performClick();
		// Only a prefix is checked, so text after the favourited label does not fail the test.
		AppRun.waitUntil("the favourite", () -> text(detail, R.id.txt_jksp_shoucang).startsWith("已收藏"));
		assertEquals("鲫鱼豆腐汤", record("collects", "sp", "21").get("title").getAsString());
	}

	@Test
	public void clearingTheSelectedHotTagShowsEveryRecipeAgain() {
		IndexRecipesActivity index = open(IndexRecipesActivity.class, new Bundle());
		View drawer = index.getSupportFragmentManager().findFragmentById(R.id.id_right_menu).getView();
		GridView hots = (GridView) drawer.findViewById(R.id.gridjksp_hots);
		// The drawer's hot-tag grid is filled by a request; there are 2 tags.
		AppRun.waitUntil("the hot tags", () -> hots.getAdapter() != null && hots.getAdapter().getCount() == 2);
		// 孕期
		hots.performItemClick(null, 0, 0);
		// Tapping a hot tag opens a new list narrowed to that tag: 4 rows.
		IndexRecipesActivity yq = AppRun.follow(index);
		waitRows(list(yq, R.id.listv_pullableList), 4);

		View drawer2 = yq.getSupportFragmentManager().findFragmentById(R.id.id_right_menu).getView();
		GridView hots2 = (GridView) drawer2.findViewById(R.id.gridjksp_hots);
		AppRun.waitUntil("the hot tags", () -> hots2.getAdapter() != null && hots2.getAdapter().getCount() == 2);
		// Tapping the already selected tag in the narrowed screen clears it: PARMAR becomes ""
		// before the next screen opens.
		hots2.performItemClick(null, 0, 0);
		assertEquals("", Constants.PARMAR);
		IndexRecipesActivity all = AppRun.follow(yq);
		// With the tag cleared the full first page of 10 comes back.
		waitRows(list(all, R.id.listv_pullableList), 10);
	}

	@Test
	public void newsPagesAndAnArticleShowsItsTitleTimeAndShares() {
		IndexNewsActivity index = open(IndexNewsActivity.class, new Bundle());
		ListView lv = list(index, R.id.listv_pullableList);
		// News pages like the other lists: 10 rows, then a failed load-more, then 12.
		waitRows(lv, 10);
		AppRun.failedPullUp(index);
		AppRun.pullUp(index);
		waitRows(lv, 12);
		// The wait after loading lets the footer finish before the next pull is tried.
		AppRun.advance(1500);
		// the last page was short: a further pull asks for nothing
		AppRun.pullUp(index);
		AppRun.advance(500);
		// The second page held only 2 rows, fewer than a full page of 10. That short page ends
		// paging, so the extra pull adds nothing.
		assertEquals(12, lv.getAdapter().getCount());

		// The list is scrolled back to the top so child 0 is the first article.
		lv.setSelection(0);
		AppRun.advance(100);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		DetailNewsActivity detail = AppRun.follow(index);
		// News detail gets the id as a plain extra, not inside a "Bundle".
		assertEquals("21", detail.getIntent().getStringExtra("id"));
		AppRun.waitUntil("the article", () -> "二孩政策下的产检新规".equals(text(detail, R.id.tv_news_title)));
		assertEquals("2016-10-28", text(detail, R.id.tv_news_time));
		// The share title is the news section label and the content is the article title.
		share(detail, R.id.ll_xwxq_fx, "佑子新闻", "二孩政策下的产检新规");
	}
}
