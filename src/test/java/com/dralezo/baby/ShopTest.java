/*
 * Robolectric tests of the shop, buying, the points mall, points exchange and gift codes, run
 * against AppServer. The tests seed and inspect the server's State directly. setUp resets the
 * login and city statics, with Beijing as the current city. loggedIn writes the same balance both
 * into the server's user record and into the locally stored "integral", so the two agree at the
 * start. areas fills the area, city and district maps that the city picker reads. The helpers
 * build "Bundle" intents, follow started activities, read every list title through the adapter,
 * reach the latest popup, clone server items to force paging, and restart the server to bring a
 * dropped connection back.
 */
package com.dralezo.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralezo.baby.activity.ui.DialogCityActivity;
import com.dralezo.baby.activity.ui.UserPayActivity;
import com.dralezo.baby.activity.ui.activity.LineQueryActivity;
import com.dralezo.baby.activity.ui.integral.DetailIntegralPreferredActivity;
import com.dralezo.baby.activity.ui.integral.IndexIntegralActivity;
import com.dralezo.baby.activity.ui.integral.IndexIntegralExchangeActivity;
import com.dralezo.baby.activity.ui.integral.PreferredInformationPay;
import com.dralezo.baby.activity.ui.login.IndexUserLoginActivity;
import com.dralezo.baby.activity.ui.preferred.DetailPreferredActivity;
import com.dralezo.baby.activity.ui.preferred.IndexPreferredActivity;
import com.dralezo.baby.activity.ui.user.IndexActivationCodeActivity;
import com.dralezo.baby.activity.ui.user.IndexOrderActivity;
import com.dralezo.baby.db.SQLHelper;
import com.dralezo.baby.server.AppServer;
import com.dralezo.baby.server.State;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.view.pullableview.PullToRefreshLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	private AppServer server;
	private State state;

	@Before
	public void setUp() {
		server = AppRun.startServer();
		state = server.getState();
		Constants.sharedPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("youzimom", 0);
		Constants.isLogined = false;
		Constants.uid = "";
		Constants.username = "";
		Constants.phone = "";
		// The default city decides which city services the shop and mall list before any city is
		// picked.
		Constants.HD_city = "北京市";
		Constants.Exchange = false;
		// Emptied here; tests that pick a city call areas first to fill it.
		Constants.listArea = new ArrayList<String>();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** What a login and the personal tab leave: user 1001 with this balance. */
	private void loggedIn(int points) {
		Constants.isLogined = true;
		Constants.uid = "1001";
		Constants.username = "王小雨";
		Constants.phone = "13800000001";
		SQLHelper db = new SQLHelper(RuntimeEnvironment.getApplication());
		db.updatauserid("1001");
		db.close();
		// Both balances are set: the server checks against its own value, and the screens show the
		// stored one.
		state.findUser("1001").integral = points + "";
		Utils.storedData("integral", points + "");
	}

	/** The areas the splash loads. */
	private void areas() {
		// Each province is its own only city and has a single district. In pickCity, index 0 is
		// therefore Beijing and index 1 is Shanghai, and an address reads
		// province-city-district-street.
		Constants.listArea = new ArrayList<String>(Arrays.asList("北京市", "上海市"));
		Constants.listCity = new HashMap<String, ArrayList<String>>();
		Constants.listInfo = new HashMap<String, ArrayList<String>>();
		for (String c : Constants.listArea) {
			Constants.listCity.put(c, new ArrayList<String>(Arrays.asList(c)));
			Constants.listInfo.put(c, new ArrayList<String>(Arrays.asList(c.equals("北京市") ? "朝阳区" : "徐汇区")));
		}
	}

	/**
	 * kv holds key/value pairs in order. For example ("id", "4", "type", "SF") puts id=4 and
	 * type=SF into a "Bundle" extra. An odd count runs kv[i + 1] past the end and throws.
	 */
	private static Intent bundle(Class<?> cls, String... kv) {
		Bundle bd = new Bundle();
		for (int i = 0; i < kv.length; i += 2) {
			bd.putString(kv[i], kv[i + 1]);
		}
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("Bundle", bd);
	}

	private static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** The next screen started from an activity, with its controller. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
		// Fails unless the next started activity is cls. It is then built from that very intent so
		// its extras reach the screen.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return open(cls, i);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Each position gets a freshly inflated row (null convertView), so rows that are not laid out
	 * on screen are read too.
	 */
	private static List<String> titles(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txt_preferred_item_txt);
			out.add(t.getText().toString());
		}
		return out;
	}

	private static void tapRow(AdapterView<?> list, int pos) {
		// The row is built anew only to serve as the clicked view; what the click does depends on
		// the position passed.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static View popup(int id) {
		// Reads the most recent popup in the application. If none has been shown, p is null and
		// this throws.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.getContentView().findViewById(id);
	}

	/**
	 * Returns the first object in the section whose id matches as a string, or null.
	 */
	private JsonObject item(String section, String id) {
		for (com.google.gson.JsonElement e : state.section(section)) {
			if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private void pickCity(Activity caller, int province) {
		// The picker was started for a result. Turning the province wheel and tapping OK finishes
		// it, and returnResult hands the choice back to the caller.
		DialogCityActivity picker = AppRun.follow(caller);
		AppRun.turn((NumberPicker) picker.findViewById(R.id.province), province);
		picker.findViewById(R.id.btn_dialog_city_ok).performClick();
		AppRun.returnResult(caller, picker);
	}

	/** n more items like the item id of section, with titles prefix0, prefix1, ... */
	private void copies(String section, String id, int n, String prefix) {
		// The whole cloning runs under the server's lock so no request sees a half-filled section.
		synchronized (state) {
			for (int i = 0; i < n; i++) {
				// Each clone is a deep copy of the original. For copies("preferred", "1", 11,
				// "体验课"), ids become 190 to 1910 and titles run from 体验课0 to 体验课10. Added to the 2
				// Beijing services, that makes 13: a full first page of 10 and 3 more.
				JsonObject o = item(section, id).deepCopy();
				o.addProperty("id", id + "9" + i);
				o.addProperty("title", prefix + i);
				state.section(section).add(o);
			}
		}
	}

	/** The connection comes back: a fresh stand-in, seeded by more. */
	private void reconnect(Runnable more) {
		// The new server starts with its own state. The field is reassigned before more runs, so
		// helpers such as copies seed the new state and not the stopped one.
		server = AppRun.startServer();
		state = server.getState();
		more.run();
	}

	/** Waits until the pull layout's header or footer (stateId) reads the string res. */
	private static void waitPull(Activity a, int stateId, int res) {
		// The message is the expected text, so a timeout names the state that never appeared.
		AppRun.waitUntil(a.getString(res), () -> text(a, stateId).equals(a.getString(res)));
	}

	// ---- 1. 优选: 两个标签、数量、城市、筛选、详情、咨询 ----

	@Test
	public void shopShowsBothTabsWithCountsAndTheDrawerNarrowsThem() {
		// A third period entry is added so the days grid needs a second row; allShown later checks
		// that it still fits in the drawer.
		state.data.getAsJsonObject("preferredTypes").getAsJsonArray("days").add(JsonParser.parseString("{\"name\":\"BY\",\"values\":\"备孕\"}"));
		// the home tab's 优选 icon
		IndexPreferredActivity shop = open(IndexPreferredActivity.class, bundle(IndexPreferredActivity.class, "select", "all")).get();
		// The tab labels carry the item counts from the server: 2 services and 3 goods for the
		// default city.
		AppRun.waitUntil("the counts", () -> text(shop, R.id.btn_preferred_left).equals("同城服务(2)"));
		assertEquals("母婴用品(3)", text(shop, R.id.btn_preferred_right));
		assertEquals("北京市", text(shop, R.id.txt_preferred_address));
		ListView list = (ListView) shop.findViewById(R.id.listv_pullableList);
		assertEquals(Arrays.asList("亲子游泳体验课", "宝宝满月摄影套餐"), titles(list));
		// The goods tab swaps the list in place and hides the city row, since goods are not tied
		// to a city.
		shop.findViewById(R.id.btn_preferred_right).performClick();
		assertEquals(Arrays.asList("轻便婴儿推车", "纯棉口水巾5条装", "孕妇叶酸片"), titles(list));
		assertEquals(View.GONE, shop.findViewById(R.id.ll_preferred_address).getVisibility());

		// the orders entry opens my orders
		shop.findViewById(R.id.ll_preferred_title_dindan).performClick();
		assertEquals(IndexOrderActivity.class.getName(),
				shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

		// the drawer: a third period shows in a second row; the hot filter 新品 reopens the list narrowed
		shop.findViewById(R.id.ll_preferred_title_saixuan).performClick();
		// The drawer is part of this activity's layout here, so its grids are found on the shop
		// itself.
		android.widget.GridView hots = (android.widget.GridView) shop.findViewById(R.id.gridjksp_hots);
		android.widget.GridView days = (android.widget.GridView) shop.findViewById(R.id.gridjksp_day);
		AppRun.waitUntil("the filters", () -> hots.getAdapter() != null && hots.getAdapter().getCount() == 2);
		AppRun.advance(100);
		assertTrue(AppRun.allShown(shop.findViewById(R.id.id_right_menu), days));
		// Hot filter 1 starts a new shop screen narrowed to 1 service and 1 goods item.
		tapRow(hots, 1);
		IndexPreferredActivity narrowed = next(shop, IndexPreferredActivity.class).get();
		AppRun.waitUntil("the narrowed counts", () -> text(narrowed, R.id.btn_preferred_left).equals("同城服务(1)"));
		assertEquals("母婴用品(1)", text(narrowed, R.id.btn_preferred_right));
		assertEquals(Arrays.asList("宝宝满月摄影套餐"), titles((ListView) narrowed.findViewById(R.id.listv_pullableList)));
	}

	@Test
	public void aFullPageLoadsMoreAndANewCityStartsAtItsFirstPage() {
		copies("preferred", "1", 11, "体验课");
		areas();
		IndexPreferredActivity shop = open(IndexPreferredActivity.class, bundle(IndexPreferredActivity.class, "select", "all")).get();
		AppRun.waitUntil("the counts", () -> text(shop, R.id.btn_preferred_left).equals("同城服务(13)"));
		ListView list = (ListView) shop.findViewById(R.id.listv_pullableList);
		// The first page holds 10 of the 13 services.
		assertEquals(10, list.getAdapter().getCount());
		com.dralezo.baby.view.pullableview.PullToRefreshLayout pull =
				(com.dralezo.baby.view.pullableview.PullToRefreshLayout) shop.findViewById(R.id.refresh_view);
		// onLoadMore is called directly with the layout, skipping the drag gesture.
		shop.onLoadMore(pull);
		AppRun.waitUntil("the second page", () -> list.getAdapter().getCount() == 13);

		shop.findViewById(R.id.ll_preferred_address).performClick();
		// Picking Shanghai stores it under "activityCity" and reloads from the first page, so the
		// 13 Beijing rows are replaced by Shanghai's single service.
		pickCity(shop, 1);
		AppRun.waitUntil("上海市", () -> text(shop, R.id.btn_preferred_left).equals("同城服务(1)"));
		assertEquals("上海市", text(shop, R.id.txt_preferred_address));
		assertEquals("上海市", Utils.getData("activityCity"));
		assertEquals(Arrays.asList("孕妇瑜伽月卡"), titles(list));
	}

	@Test
	public void aDroppedConnectionEndsThePullAndTheSamePageIsAskedAgain() {
		copies("preferred", "1", 11, "体验课");
		IndexPreferredActivity shop = open(IndexPreferredActivity.class, bundle(IndexPreferredActivity.class, "select", "all")).get();
		AppRun.waitUntil("the counts", () -> text(shop, R.id.btn_preferred_left).equals("同城服务(13)"));
		ListView list = (ListView) shop.findViewById(R.id.listv_pullableList);
		PullToRefreshLayout pull = (PullToRefreshLayout) shop.findViewById(R.id.refresh_view);

		// With the server stopped, both the pull-down and the pull-up fail, and each shows its
		// failure text instead of staying stuck.
		server.stop();
		AppRun.pullDown(pull);
		waitPull(shop, R.id.state_tv, R.string.refresh_fail);
		// The waits of 1000 ms after each failure let the header and footer settle before the next
		// gesture.
		AppRun.advance(1000);
		AppRun.pullUp(list, pull);
		waitPull(shop, R.id.loadstate_tv, R.string.load_fail);
		AppRun.advance(1000);
		// Reconnecting needs the clones again because the new server starts from fresh data.
		reconnect(() -> copies("preferred", "1", 11, "体验课"));
		AppRun.pullUp(list, pull);
		AppRun.waitUntil("the second page", () -> list.getAdapter().getCount() == 13);
		// Row index 12 holds the last clone, so the failed load-more asked for page 2 again
		// instead of skipping it.
		assertEquals("体验课10", titles(list).get(12));
	}

	@Test
	public void detailShowsPricesDatesAddressAndConsultCalls() {
		IndexPreferredActivity shop = open(IndexPreferredActivity.class, bundle(IndexPreferredActivity.class, "select", "all")).get();
		AppRun.waitUntil("the list", () -> text(shop, R.id.btn_preferred_left).equals("同城服务(2)"));
		tapRow((ListView) shop.findViewById(R.id.listv_pullableList), 0);
		DetailPreferredActivity detail = next(shop, DetailPreferredActivity.class).get();
		AppRun.waitUntil("the detail", () -> text(detail, R.id.txt_preferred_detail_title).equals("亲子游泳体验课"));
		// The detail formats the old and new price with labels and the validity dates as
		// start~end.
		assertEquals("原价 ￥199", text(detail, R.id.txt_preferred_detail_money_old));
		assertEquals("本店专享价 ￥99", text(detail, R.id.txt_preferred_detail_money_new));
		assertEquals("有效期 2026-01-01~2027-01-01", text(detail, R.id.txt_preferred_detail_times));
		// The address joins city and street with ".".
		assertEquals("北京市.朝阳区建国路88号", text(detail, R.id.txt_preferred_detail_address));

		detail.findViewById(R.id.txt_preferred_detail_question).performClick();
		// The consult action opens a dialog listing the phone number; tapping that number starts
		// ACTION_CALL with a tel: URI.
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(AppRun.texts(sheet.getWindow().getDecorView()).contains("01088886666"));
		findText(sheet.getWindow().getDecorView(), "01088886666").performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01088886666", call.getData().toString());
	}

	private static View findText(View v, String s) {
		// Depth-first search that returns the first TextView, in child order, whose text equals s
		// exactly, or null if there is none.
		if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View f = findText(((android.view.ViewGroup) v).getChildAt(i), s);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	// ---- 2. 购买 ----

	@Test
	public void buyingGoodsAsksForTheAddressThenGoesToPayUnpaid() {
		loggedIn(0);
		areas();
		// Item 4 is a goods item, so buying goes through the address form before payment.
		DetailPreferredActivity detail = open(DetailPreferredActivity.class,
				bundle(DetailPreferredActivity.class, "id", "4", "type", "SF")).get();
		AppRun.waitUntil("the detail", () -> text(detail, R.id.txt_preferred_detail_title).equals("轻便婴儿推车"));
		detail.findViewById(R.id.txt_preferred_detail_buy).performClick();
		PreferredInformationPay form = next(detail, PreferredInformationPay.class).get();
		// The name field is prefilled from Constants.username.
		assertEquals("王小雨", text(form, R.id.ed_preferred_information_name));
		form.findViewById(R.id.rl_title_next).performClick();
		// Without a region, next is refused with a toast and nothing is started.
		assertEquals("请选择地区", toast());
		form.findViewById(R.id.ed_preferred_information_city).performClick();
		pickCity(form, 0);
		((EditText) form.findViewById(R.id.ed_preferred_information_address)).setText("建国路1号");
		form.findViewById(R.id.rl_title_next).performClick();

		UserPayActivity pay = next(form, UserPayActivity.class).get();
		Bundle bd = pay.getIntent().getBundleExtra("Bundle");
		assertEquals("4", bd.getString("id"));
		// The payment screen gets the address joined with "-" as province-city-district-street,
		// plus the stored phone.
		assertEquals("北京市-北京市-朝阳区-建国路1号", bd.getString("address"));
		assertEquals("13800000001", bd.getString("phone"));
		assertEquals("轻便婴儿推车", text(pay, R.id.txt_pay_subject));
		// The server answers the Alipay request as unpaid: the payment screen stays, a toast
		// reports the unpaid order, and no order is recorded.
		pay.findViewById(R.id.btn_pay_alipay_course).performClick();
		AppRun.waitUntil("the pay answer", () -> "支付未完成，订单未付款".equals(toast()));
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertEquals(0, state.section("orders").size());
	}

	@Test
	public void buyingAServiceGoesToPayAtOnceAndNeedsALogin() {
		// Item 1 is a service, which skips the address form.
		DetailPreferredActivity detail = open(DetailPreferredActivity.class,
				bundle(DetailPreferredActivity.class, "id", "1", "type", "SF")).get();
		AppRun.waitUntil("the detail", () -> text(detail, R.id.txt_preferred_detail_title).equals("亲子游泳体验课"));
		detail.findViewById(R.id.txt_preferred_detail_buy).performClick();
		// Logged out, buy shows a toast and opens the login screen.
		assertEquals("请先登录", toast());
		assertEquals(IndexUserLoginActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// After loggedIn the same screen goes straight to payment with the "YX" marker and the new
		// price.
		loggedIn(0);
		detail.findViewById(R.id.txt_preferred_detail_buy).performClick();
		UserPayActivity pay = next(detail, UserPayActivity.class).get();
		assertEquals("YX", pay.getIntent().getBundleExtra("Bundle").getString("Activity"));
		assertEquals("￥99", text(pay, R.id.txt_pay_money));
	}

	// ---- 3. 我的积分、积分商城、兑换 ----

	@Test
	public void myPointsShowBalanceRecordsRulesAndAnExchangeTakesThePoints() {
		// A balance of 500 is shown on my points directly from the stored value, without a
		// request.
		loggedIn(500);
		// the personal tab's 积分 row
		ActivityController<IndexIntegralActivity> mine = open(IndexIntegralActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IndexIntegralActivity.class));
		IndexIntegralActivity points = mine.get();
		assertEquals("500", text(points, R.id.txt_integral_score));
		ListView rules = (ListView) points.findViewById(R.id.listv_integral_rule);
		// The rules list holds 3 entries from the server.
		AppRun.waitUntil("the rules", () -> rules.getAdapter() != null && rules.getAdapter().getCount() == 3);

		points.findViewById(R.id.txt_integral_detail_mall).performClick();
		IndexIntegralExchangeActivity mall = next(points, IndexIntegralExchangeActivity.class).get();
		// In the mall, the default city has 1 service and there are 2 goods items.
		AppRun.waitUntil("the mall", () -> text(mall, R.id.btn_integral_exchange_left).equals("同城服务(1)"));
		assertEquals("母婴用品(2)", text(mall, R.id.btn_integral_exchange_right));
		ListView list = (ListView) mall.findViewById(R.id.listv_integral_exchange);
		assertEquals(Arrays.asList("早教体验券"), titles(list));
		tapRow(list, 0);

		DetailIntegralPreferredActivity detail = next(mall, DetailIntegralPreferredActivity.class).get();
		AppRun.waitUntil("the detail", () -> text(detail, R.id.txt_preferred_detail_title).equals("早教体验券"));
		assertEquals("价格 100 积分", text(detail, R.id.txt_preferred_detail_money_new));
		detail.findViewById(R.id.txt_integral_preferred_exchange).performClick();
		// The popup shows the whole balance. One add makes the quantity 2, which at 100 each costs
		// 200.
		assertEquals("500", ((TextView) popup(R.id.txt_pupopwindow_integral_total)).getText().toString());
		popup(R.id.btn_pupopwindow_integral_add).performClick();
		popup(R.id.btn_pupopwindow_integral_exchange).performClick();
		// After the exchange, both balances drop from 500 to 300 and the item's stock reads 3.
		AppRun.waitUntil("the success panel", () -> detail.findViewById(R.id.ll_integral).getVisibility() == View.VISIBLE);
		assertEquals(detail.getString(R.string.integral_preferred_hint), text(detail, R.id.success_hid));
		assertEquals("300", Utils.getData("integral"));
		assertEquals("300", state.findUser("1001").integral);
		assertEquals("3", item("integralItems", "101").get("stocknum").getAsString());
		// The order records the user, the item, the points spent and the stored phone.
		JsonObject order = state.section("orders").get(0).getAsJsonObject();
		assertEquals("1001", order.get("userId").getAsString());
		assertEquals("101", order.get("id").getAsString());
		assertEquals("200", order.get("integral").getAsString());
		assertEquals("13800000001", order.get("phone").getAsString());

		// back on my points: the balance dropped, the record is listed
		mine.pause().resume();
		// Pausing and resuming my points makes it read the new stored balance and reload the
		// records, which list the exchange as -200.
		assertEquals("300", text(points, R.id.txt_integral_score));
		ListView records = (ListView) points.findViewById(R.id.listv_integral_record);
		AppRun.waitUntil("the record", () -> records.getAdapter() != null && records.getAdapter().getCount() == 1);
		View row = records.getAdapter().getView(0, null, records);
		assertEquals("-200", ((TextView) row.findViewById(R.id.txt_integral_item_trends)).getText().toString());
		assertEquals("兑换早教体验券", ((TextView) row.findViewById(R.id.txt_integral_item_title_record)).getText().toString());

		// 我的订单 lists the points spent
		Activity orders = open(IndexOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), IndexOrderActivity.class)).get();
		// My orders shows the exchange as points spent rather than money.
		ListView olist = (ListView) orders.findViewById(R.id.listv_order);
		AppRun.waitUntil("my orders", () -> olist.getVisibility() == View.VISIBLE);
		View o = olist.getAdapter().getView(0, null, olist);
		assertEquals("200积分", ((TextView) o.findViewById(R.id.txt_item_order_money)).getText().toString());
	}

	@Test
	public void thePointsMallLoadsMoreOnBothTabsAfterADroppedConnectionAndANewCityStartsAtItsFirstPage() {
		// The seed is kept so the same clones can be put into the restarted server. It adds 11
		// copies of service 101 and 11 of goods 103.
		Runnable seed = () -> {
			copies("integralItems", "101", 11, "体验券");
			copies("integralItems", "103", 11, "辅食碗");
		};
		seed.run();
		areas();
		IndexIntegralExchangeActivity mall = open(IndexIntegralExchangeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IndexIntegralExchangeActivity.class)).get();
		// Left: 1 service plus 11 clones makes 12. Right: 2 goods plus 11 clones makes 13. Each
		// tab shows a first page of 10.
		AppRun.waitUntil("the counts", () -> text(mall, R.id.btn_integral_exchange_left).equals("同城服务(12)"));
		assertEquals("母婴用品(13)", text(mall, R.id.btn_integral_exchange_right));
		ListView list = (ListView) mall.findViewById(R.id.listv_integral_exchange);
		PullToRefreshLayout pull = (PullToRefreshLayout) mall.findViewById(R.id.refresh_view);
		assertEquals(10, list.getAdapter().getCount());

		// without a connection the header and the footer end, and the same page is asked once it is back
		server.stop();
		// Same failure sequence as in the shop: header and footer each end with their failure text
		// while the server is down.
		AppRun.pullDown(pull);
		waitPull(mall, R.id.state_tv, R.string.refresh_fail);
		AppRun.advance(1000);
		AppRun.pullUp(list, pull);
		waitPull(mall, R.id.loadstate_tv, R.string.load_fail);
		AppRun.advance(1000);
		reconnect(seed);
		AppRun.pullUp(list, pull);
		// The second left page brings 2 rows, and its last is clone 10 at index 11.
		AppRun.waitUntil("the left second page", () -> list.getAdapter().getCount() == 12);
		assertEquals("体验券10", titles(list).get(11));

		mall.findViewById(R.id.btn_integral_exchange_right).performClick();
		// Switching to the right tab shows its own first page of 10; the left tab's paging does
		// not carry over.
		assertEquals(10, list.getAdapter().getCount());
		AppRun.advance(1000);
		AppRun.pullUp(list, pull);
		AppRun.waitUntil("the right second page", () -> list.getAdapter().getCount() == 13);

		mall.findViewById(R.id.btn_integral_exchange_left).performClick();
		mall.findViewById(R.id.ll_integral_exchange_address).performClick();
		// Back on the left tab, picking Shanghai reloads from the first page with Shanghai's
		// single service.
		pickCity(mall, 1);
		AppRun.waitUntil("上海市", () -> text(mall, R.id.btn_integral_exchange_left).equals("同城服务(1)"));
		assertEquals(Arrays.asList("亲子餐厅代金券"), titles(list));
	}

	@Test
	public void aBalanceThatCoversTheTotalExchangesAndOneShortIsRefused() {
		// the mall's detail: a balance equal to the price
		loggedIn(100);
		// The mall detail with a balance of exactly 100 against a price of 100 allows the
		// exchange, so equality counts as enough.
		DetailIntegralPreferredActivity detail = open(DetailIntegralPreferredActivity.class,
				bundle(DetailIntegralPreferredActivity.class, "id", "101", "type", "JF")).get();
		AppRun.waitUntil("the detail", () -> text(detail, R.id.txt_preferred_detail_title).equals("早教体验券"));
		detail.findViewById(R.id.txt_integral_preferred_exchange).performClick();
		assertEquals("可以兑换", ((TextView) popup(R.id.txt_pupopwindow_integral_exchange)).getText().toString());
		popup(R.id.btn_pupopwindow_integral_exchange).performClick();
		AppRun.waitUntil("the success panel", () -> detail.findViewById(R.id.ll_integral).getVisibility() == View.VISIBLE);
		assertEquals("0", state.findUser("1001").integral);

		// the shop's detail of the same points item (a home banner "YX,101,JF")
		loggedIn(100);
		// The shop detail opened with type "JF" shows the points button scoreBuy instead of the
		// buy button. loggedIn(100) just before resets both balances.
		DetailPreferredActivity shop = open(DetailPreferredActivity.class,
				bundle(DetailPreferredActivity.class, "id", "101", "type", "JF")).get();
		AppRun.waitUntil("the detail", () -> shop.findViewById(R.id.scoreBuy).getVisibility() == View.VISIBLE);
		shop.findViewById(R.id.scoreBuy).performClick();
		assertEquals("可以兑换", ((TextView) popup(R.id.txt_pupopwindow_integral_exchange)).getText().toString());
		popup(R.id.btn_pupopwindow_integral_exchange).performClick();
		AppRun.waitUntil("the success panel", () -> shop.findViewById(R.id.ll_integral).getVisibility() == View.VISIBLE);
		assertEquals("0", state.findUser("1001").integral);

		// three units cost 300 of a balance of 250
		loggedIn(250);
		DetailPreferredActivity three = open(DetailPreferredActivity.class,
				bundle(DetailPreferredActivity.class, "id", "101", "type", "JF")).get();
		AppRun.waitUntil("the detail", () -> three.findViewById(R.id.scoreBuy).getVisibility() == View.VISIBLE);
		three.findViewById(R.id.scoreBuy).performClick();
		// Two adds make the quantity 3, which costs 300 against a balance of 250.
		popup(R.id.btn_pupopwindow_integral_add).performClick();
		popup(R.id.btn_pupopwindow_integral_add).performClick();
		popup(R.id.btn_pupopwindow_integral_exchange).performClick();
		AppRun.waitUntil("the refusal", () -> "积分不足".equals(toast()));
		// The 2 orders are from the earlier exchanges in this test; the refused one adds none and
		// leaves the balance at 250.
		assertEquals(2, state.section("orders").size());
		assertEquals("250", state.findUser("1001").integral);
	}

	@Test
	public void tapsBeforeTheDetailArrivesDoNothing() {
		loggedIn(500);
		DetailIntegralPreferredActivity detail;
		DetailPreferredActivity shop;
		// the stand-in answers once the lock is let go
		synchronized (state) {
			// While this lock is held the server cannot answer, so both details stay empty while
			// their buttons are tapped.
			detail = open(DetailIntegralPreferredActivity.class,
					bundle(DetailIntegralPreferredActivity.class, "id", "101", "type", "JF")).get();
			detail.findViewById(R.id.address_container).performClick();
			detail.findViewById(R.id.txt_integral_preferred_exchange).performClick();
			shop = open(DetailPreferredActivity.class, bundle(DetailPreferredActivity.class, "id", "1", "type", "SF")).get();
			shop.findViewById(R.id.rl_preferred_detail_address).performClick();
		}
		// Taps made before the data arrives start no activity and open no popup.
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertNull(shadowOf(shop).getNextStartedActivity());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		// Once the lock is released the detail arrives, and the address tap opens the route screen
		// with the item's address joined by ".".
		AppRun.waitUntil("the detail", () -> text(detail, R.id.txt_preferred_detail_title).equals("早教体验券"));
		detail.findViewById(R.id.address_container).performClick();
		Intent route = shadowOf(detail).getNextStartedActivity();
		assertEquals(LineQueryActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("北京市.东城区东四十条5号", route.getStringExtra("address"));
	}

	@Test
	public void exchangingGoodsAsksForTheAddressFirst() {
		loggedIn(500);
		areas();
		ActivityController<DetailIntegralPreferredActivity> c = open(DetailIntegralPreferredActivity.class,
				bundle(DetailIntegralPreferredActivity.class, "id", "103", "type", "JF"));
		DetailIntegralPreferredActivity detail = c.get();
		AppRun.waitUntil("the detail", () -> text(detail, R.id.txt_preferred_detail_title).equals("宝宝辅食碗"));
		detail.findViewById(R.id.txt_integral_preferred_exchange).performClick();
		popup(R.id.btn_pupopwindow_integral_exchange).performClick();
		// The form is started only after a request, hence the wait rather than an immediate check.
		AppRun.waitUntil("the address form", () -> shadowOf(detail).peekNextStartedActivity() != null);
		assertEquals(0, state.section("orders").size());

		ActivityController<PreferredInformationPay> fc = next(detail, PreferredInformationPay.class);
		PreferredInformationPay form = fc.get();
		((EditText) form.findViewById(R.id.ed_preferred_information_name)).setText("李收");
		form.findViewById(R.id.ed_preferred_information_city).performClick();
		pickCity(form, 1);
		((EditText) form.findViewById(R.id.ed_preferred_information_address)).setText("漕溪北路2号");
		// Submitting the form performs the exchange: the form finishes and the stored balance
		// drops to 200.
		form.findViewById(R.id.rl_title_next).performClick();
		AppRun.waitUntil("the exchange", () -> form.isFinishing());
		assertEquals("200", Utils.getData("integral"));
		JsonObject order = state.section("orders").get(0).getAsJsonObject();
		assertEquals("李收", order.get("name").getAsString());
		assertEquals("13800000001", order.get("phone").getAsString());
		// The order keeps the typed name, the stored phone and the address as
		// province-city-district-street.
		assertEquals("上海市-上海市-徐汇区-漕溪北路2号", order.get("address").getAsString());

		// The success panel appears on the detail only after it resumes, with the goods hint that
		// differs from the service hint.
		c.pause().resume();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_integral).getVisibility());
		assertEquals(detail.getString(R.string.integral_sw_preferred_hint), text(detail, R.id.success_hid));
	}

	@Test
	public void tooFewPointsOrNoStockAreRefused() {
		loggedIn(50);
		DetailIntegralPreferredActivity detail = open(DetailIntegralPreferredActivity.class,
				bundle(DetailIntegralPreferredActivity.class, "id", "101", "type", "JF")).get();
		AppRun.waitUntil("the detail", () -> text(detail, R.id.txt_preferred_detail_title).equals("早教体验券"));
		detail.findViewById(R.id.txt_integral_preferred_exchange).performClick();
		// With 50 against a price of 100, the popup already shows the shortage, and tapping
		// exchange only shows a toast.
		assertEquals("积分不足", ((TextView) popup(R.id.txt_pupopwindow_integral_exchange)).getText().toString());
		popup(R.id.btn_pupopwindow_integral_exchange).performClick();
		assertEquals("积分不足", toast());

		loggedIn(500);
		// Item 104 is out of stock, so the server refuses the exchange: no order is recorded and
		// the balance stays 500.
		DetailIntegralPreferredActivity gone = open(DetailIntegralPreferredActivity.class,
				bundle(DetailIntegralPreferredActivity.class, "id", "104", "type", "JF")).get();
		AppRun.waitUntil("the detail", () -> text(gone, R.id.txt_preferred_detail_title).equals("婴儿防滑袜"));
		gone.findViewById(R.id.txt_integral_preferred_exchange).performClick();
		popup(R.id.btn_pupopwindow_integral_exchange).performClick();
		AppRun.waitUntil("the stock answer", () -> "库存量不足，请重新选择".equals(toast()));
		assertEquals(0, state.section("orders").size());
		assertEquals("500", state.findUser("1001").integral);
	}

	@Test
	public void aRebuiltPopupSendsTheQuantityItShows() {
		loggedIn(500);
		DetailIntegralPreferredActivity detail = open(DetailIntegralPreferredActivity.class,
				bundle(DetailIntegralPreferredActivity.class, "id", "101", "type", "JF")).get();
		AppRun.waitUntil("the detail", () -> text(detail, R.id.txt_preferred_detail_title).equals("早教体验券"));
		detail.findViewById(R.id.txt_integral_preferred_exchange).performClick();
		popup(R.id.btn_pupopwindow_integral_add).performClick();
		popup(R.id.btn_pupopwindow_integral_add).performClick();
		// Two adds make the quantity 3, so the popup asks for 300.
		assertEquals("300", ((TextView) popup(R.id.txt_pupopwindow_integral_need)).getText().toString());
		// a touch outside the buttons closes the popup
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// A touch at (1, 1) on the content, outside the buttons, closes the popup.
		content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		detail.findViewById(R.id.txt_integral_preferred_exchange).performClick();
		// Reopening builds a new popup that starts at quantity 1, and that shown quantity is the
		// one sent, leaving 400 of 500.
		assertEquals("1", ((TextView) popup(R.id.txt_pupopwindow_integral_new)).getText().toString());
		popup(R.id.btn_pupopwindow_integral_exchange).performClick();
		AppRun.waitUntil("the exchange", () -> state.section("orders").size() == 1);
		assertEquals("1", state.section("orders").get(0).getAsJsonObject().get("number").getAsString());
		assertEquals("400", state.findUser("1001").integral);
	}

	@Test
	public void aPointsItemOfTheShopKeepsTheNewBalance() {
		loggedIn(500);
		// a home banner "YX,101,JF"
		DetailPreferredActivity detail = open(DetailPreferredActivity.class,
				bundle(DetailPreferredActivity.class, "id", "101", "type", "JF")).get();
		// The points item opened from the shop detail waits for scoreBuy, which shows only once
		// the item is known to be a points item.
		AppRun.waitUntil("the detail", () -> detail.findViewById(R.id.scoreBuy).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.scoreBuy).performClick();
		popup(R.id.btn_pupopwindow_integral_exchange).performClick();
		AppRun.waitUntil("the success panel", () -> detail.findViewById(R.id.ll_integral).getVisibility() == View.VISIBLE);
		// After the first exchange the stored balance is 400.
		assertEquals("400", Utils.getData("integral"));
		// a second exchange is checked against the new balance
		detail.findViewById(R.id.btn_integral_preferred_continue).performClick();
		// continue hides the success panel. The second exchange is checked against the 400 now
		// stored and leaves 300, with 2 orders.
		detail.findViewById(R.id.scoreBuy).performClick();
		popup(R.id.btn_pupopwindow_integral_exchange).performClick();
		AppRun.waitUntil("the second exchange", () -> "300".equals(Utils.getData("integral")));
		assertEquals(2, state.section("orders").size());
	}

	// ---- 4. 礼券码 ----

	@Test
	public void aGiftCodeAddsItsPointsOnlyOnce() {
		// Starting from 0, the code adds 100 to both the stored and the server balance.
		loggedIn(0);
		// the personal tab's 激活码 row
		IndexActivationCodeActivity code = open(IndexActivationCodeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IndexActivationCodeActivity.class)).get();
		EditText ed = (EditText) code.findViewById(R.id.ed_code);
		ed.setText("YZ100A");
		code.findViewById(R.id.ll_code_submit).performClick();
		AppRun.waitUntil("the hint", () -> code.findViewById(R.id.rl_code_hint).getVisibility() == View.VISIBLE);
		assertTrue(text(code, R.id.txt_code_hint).startsWith("您的账户增加了100积分"));
		assertEquals("100", Utils.getData("integral"));
		assertEquals("100", state.findUser("1001").integral);
		// The points record stores the amount as a signed string.
		assertEquals("+100", state.section("integralRecords").get(0).getAsJsonObject().get("amount").getAsString());

		// Dismissing the hint lets the same code be submitted again.
		code.findViewById(R.id.btn_code_course).performClick();
		ed.setText("YZ100A");
		code.findViewById(R.id.ll_code_submit).performClick();
		// Reusing the code is refused with a toast, and the balance and hint are unchanged.
		AppRun.waitUntil("the refusal", () -> "礼券码已使用".equals(toast()));
		assertEquals("100", state.findUser("1001").integral);
		assertEquals(View.GONE, code.findViewById(R.id.rl_code_hint).getVisibility());
	}

	@Test
	public void aGiftCodeNeedsALogin() {
		IndexActivationCodeActivity code = open(IndexActivationCodeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IndexActivationCodeActivity.class)).get();
		((EditText) code.findViewById(R.id.ed_code)).setText("YZ100A");
		// Logged out, submitting only shows a toast.
		code.findViewById(R.id.ll_code_submit).performClick();
		assertEquals("没有登录", toast());
		AppRun.advance(1000);
		// A second later the code still has no user and no points record exists, so no request was
		// made.
		assertEquals("", state.section("giftCodes").get(0).getAsJsonObject().get("userId").getAsString());
		assertEquals(0, state.section("integralRecords").size());
	}
}
