/*
 * Stand-in for the app's web service (test scope): the methods of the shop, the points mall, points and gift codes.
 */
package com.dralezo.baby.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class ShopService {

	/** The reply of this method, or null when this class does not serve it. */
	static String call(Service s, String method) {
		switch (method) {
		// 优选、积分商品: 页数, 行数, 城市, 类型 SF/JF, 条件
		case "countPage":
			return countPage(s, s.arg(0), s.arg(1), s.arg(2), s.arg(3), s.arg(4));
		// 实物: 页数, 行数, 类型, 条件
		case "entityPaging":
			return page(s, s.arg(0), s.arg(1), s.arg(2), s.arg(3), "SW", "").toString();
		// 虚拟: 页数, 行数, 类型, 条件, 城市
		case "dummyPaging":
			return page(s, s.arg(0), s.arg(1), s.arg(2), s.arg(3), "XN", s.arg(4)).toString();
		case "getPreferredType":
			return s.state.data.get("preferredTypes").toString();
		case "preferredDetails":
			return preferredDetails(s, s.arg(0));
		case "checkStock":
			return checkStock(s, s.arg(0), s.arg(1));
		case "integralPurchase":
			return integralPurchase(s);
		case "getIntegralRule":
			return getIntegralRule(s, s.arg(0));
		case "giftForUse":
			return giftForUse(s, s.arg(0), s.arg(1));
		default:
			return null;
		}
	}

	private static String countPage(Service s, String page, String rows, String city, String type, String cond) {
		JsonObject obj = new JsonObject();
		obj.addProperty("xncount", items(s, type, cond, "XN", city).size() + "");
		obj.addProperty("swcount", items(s, type, cond, "SW", "").size() + "");
		obj.addProperty("xnlist", page(s, page, rows, type, cond, "XN", city).toString());
		obj.addProperty("swlist", page(s, page, rows, type, cond, "SW", "").toString());
		return obj.toString();
	}

	/** SF 为优选商品, JF 为积分商品 */
	private static JsonArray section(Service s, String type) {
		return s.state.section("JF".equals(type) ? "integralItems" : "preferred");
	}

	/** 按种类 (XN 按城市)、条件筛选 */
	private static JsonArray items(Service s, String type, String cond, String avatartype, String city) {
		JsonArray out = new JsonArray();
		for (JsonElement e : section(s, type)) {
			JsonObject o = e.getAsJsonObject();
			if (!avatartype.equals(str(o, "avatartype")) || !"".equals(city) && !city.equals(str(o, "city"))) {
				continue;
			}
			if (matches(o, cond)) {
				out.add(o);
			}
		}
		return out;
	}

	/** 条件: all、空; "时期,种类"; 或热门的键 */
	private static boolean matches(JsonObject o, String cond) {
		if ("".equals(cond) || "all".equals(cond)) {
			return true;
		}
		if (cond.contains(",")) {
			String[] pk = cond.split(",", -1);
			return ("".equals(pk[0]) || pk[0].equals(str(o, "period"))) && ("".equals(pk[1]) || pk[1].equals(str(o, "kind")));
		}
		return cond.equals(str(o, "hot"));
	}

	private static JsonArray page(Service s, String page, String rows, String type, String cond, String avatartype, String city) {
		JsonArray all = items(s, type, cond, avatartype, city);
		int r = Integer.parseInt(rows);
		int from = (Integer.parseInt(page) - 1) * r;
		JsonArray out = new JsonArray();
		for (int i = Math.max(from, 0); i < all.size() && i < from + r; i++) {
			out.add(Service.pick(all.get(i), "id", "title", "imgpath", "type", "avatartype", "price", "costprice", "stocknum"));
		}
		return out;
	}

	private static JsonObject find(Service s, String id) {
		for (String name : new String[] { "preferred", "integralItems" }) {
			for (JsonElement e : s.state.section(name)) {
				if (id.equals(str(e.getAsJsonObject(), "id"))) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private static String preferredDetails(Service s, String id) {
		JsonObject o = find(s, id);
		if (o == null) {
			return "{}";
		}
		JsonObject msg = Service.pick(o, "id", "title", "address", "avatartype", "buynum", "content", "phone", "preprice",
				"price", "stocknum", "type");
		// 起止时间为 {"time": 毫秒}
		for (String key : new String[] { "starttime", "endtime" }) {
			JsonObject t = new JsonObject();
			t.add("time", o.get(key));
			msg.add(key, t);
		}
		JsonObject obj = new JsonObject();
		obj.add("msg", msg);
		return obj.toString();
	}

	private static String checkStock(Service s, String id, String number) {
		JsonObject o = find(s, id);
		boolean enough = o != null && Integer.parseInt(number) <= Integer.parseInt(str(o, "stocknum"));
		return Service.stateReply(enough ? "1" : "0");
	}

	/** 用户id, 收支类型, 商品id, 数量, 积分, 商品类型, 地址, 电话, 收货人姓名 */
	private static String integralPurchase(Service s) {
		User u = s.state.findUser(s.arg(0));
		JsonObject o = find(s, s.arg(2));
		if (u == null) {
			return reply("n", "请先登录");
		}
		if (o == null || !"JF".equals(str(o, "type"))) {
			return reply("n", "没有此商品");
		}
		int number = Integer.parseInt(s.arg(3));
		int stock = Integer.parseInt(str(o, "stocknum"));
		int total = Integer.parseInt(str(o, "price")) * number;
		int balance = Integer.parseInt(u.integral);
		if (number < 1 || number > stock) {
			return reply("n", "库存量不足");
		}
		if (total > balance) {
			return reply("n", "积分不足");
		}
		u.integral = (balance - total) + "";
		o.addProperty("stocknum", (stock - number) + "");
		o.addProperty("buynum", (Integer.parseInt(str(o, "buynum")) + number) + "");
		String time = now();
		JsonArray orders = s.state.section("orders");
		JsonObject order = new JsonObject();
		order.addProperty("orderId", "JF" + System.currentTimeMillis() + orders.size());
		order.addProperty("userId", u.userId);
		order.addProperty("type", s.arg(1));
		order.addProperty("id", str(o, "id"));
		order.addProperty("title", str(o, "title"));
		order.addProperty("imgpath", str(o, "imgpath"));
		order.addProperty("number", number + "");
		// 积分兑换不付钱: price 为 0, integral 为所花的积分
		order.addProperty("price", "0");
		order.addProperty("integral", total + "");
		order.addProperty("time", time);
		order.addProperty("state", "1");
		order.addProperty("name", s.arg(8));
		order.addProperty("phone", s.arg(7));
		order.addProperty("address", s.arg(6));
		orders.add(order);
		record(s, u.userId, "-" + total, "兑换" + str(o, "title"), time);
		return reply("y", u.integral);
	}

	/** 这个用户的积分记录 (新的在前) 和积分规则 */
	private static String getIntegralRule(Service s, String userId) {
		JsonArray integrals = new JsonArray();
		for (JsonElement e : s.state.section("integralRecords")) {
			JsonObject r = e.getAsJsonObject();
			if (userId.equals(str(r, "userId"))) {
				JsonObject item = new JsonObject();
				item.add("context", r.get("reason"));
				item.add("jfms", r.get("amount"));
				item.add("times", r.get("time"));
				integrals.add(item);
			}
		}
		JsonArray newest = new JsonArray();
		for (int i = integrals.size() - 1; i >= 0; i--) {
			newest.add(integrals.get(i));
		}
		JsonObject obj = new JsonObject();
		obj.add("integrals", newest);
		obj.add("rules", s.state.section("integralRules"));
		return obj.toString();
	}

	/** 礼券码只能用一次 */
	private static String giftForUse(Service s, String userId, String code) {
		User u = s.state.findUser(userId);
		if (u == null) {
			return reply("0", "请先登录");
		}
		for (JsonElement e : s.state.section("giftCodes")) {
			JsonObject g = e.getAsJsonObject();
			if (code.equals(str(g, "code"))) {
				if (!"".equals(str(g, "userId"))) {
					return reply("0", "礼券码已使用");
				}
				g.addProperty("userId", u.userId);
				u.integral = (Integer.parseInt(u.integral) + Integer.parseInt(str(g, "integral"))) + "";
				record(s, u.userId, "+" + str(g, "integral"), "礼券码兑换", now());
				JsonObject obj = new JsonObject();
				obj.addProperty("state", "1");
				obj.addProperty("msg", u.integral);
				obj.addProperty("integral", str(g, "integral"));
				return obj.toString();
			}
		}
		return reply("0", "礼券码无效");
	}

	private static void record(Service s, String userId, String amount, String reason, String time) {
		JsonObject r = new JsonObject();
		r.addProperty("userId", userId);
		r.addProperty("amount", amount);
		r.addProperty("reason", reason);
		r.addProperty("time", time);
		s.state.section("integralRecords").add(r);
	}

	private static String reply(String state, String msg) {
		JsonObject obj = new JsonObject();
		obj.addProperty("state", state);
		obj.addProperty("msg", msg);
		return obj.toString();
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
