/*
 * Stand-in for the app's web service (test scope): the methods of knowledge articles, recipes and news.
 * Sections: knowledge, knowledgeTypes, recipes, recipeTypes, news; likes and favourites go into the
 * shared likes and collects (type "zs" for knowledge, "sp" for recipes).
 */
package com.dralezo.baby.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class ReadingService {

	/** The reply of this method, or null when this class does not serve it. */
	static String call(Service s, String method) {
		switch (method) {
		// 知识
		case "getKnowledges":
			return getKnowledges(s);
		case "getKnowloedgeType":
			return getKnowloedgeType(s);
		case "knowloedgeDetails":
			return knowloedgeDetails(s);
		case "getUseful":
			return toggle(s, "likes", "zs", s.arg(0), s.arg(1)).toString();
		case "getCollections":
			return toggle(s, "collects", "zs", s.arg(0), s.arg(1)).toString();
		// 食谱
		case "getRecipes":
			return getRecipes(s, "");
		case "getRecipesSearch":
			return getRecipes(s, s.arg(2));
		case "getRecipesType":
			return getRecipesType(s);
		case "getRecipesDetails":
			return getRecipesDetails(s);
		case "praise":
			return first(toggle(s, "likes", "sp", s.arg(0), s.arg(1)));
		case "collect":
			return first(toggle(s, "collects", "sp", s.arg(0), s.arg(1)));
		// 新闻
		case "getNews":
			return getNews(s);
		case "getNewsDetails":
			return getNewsDetails(s);
		default:
			return null;
		}
	}

	// ---- 知识 ----

	// page, rows, "all" or a category id
	private static String getKnowledges(Service s) {
		JsonArray found = new JsonArray();
		for (JsonElement e : s.state.section("knowledge")) {
			JsonObject k = e.getAsJsonObject();
			String cond = s.arg(2);
			if ("".equals(cond) || "all".equals(cond) || cond.equals(str(k, "typeId", ""))) {
				JsonObject o = new JsonObject();
				o.addProperty("id", str(k, "id", ""));
				o.addProperty("title", str(k, "title", ""));
				o.addProperty("imgpaths", str(k, "imgpaths", str(k, "imgpath", "n")));
				o.addProperty("keyword", str(k, "keyword", ""));
				found.add(o);
			}
		}
		return page(found, s.arg(0), s.arg(1)).toString();
	}

	// {zs0..zs5: [{id, typename}]}: 备孕, 孕期, 分娩, 产后, 新生儿, 育儿
	private static String getKnowloedgeType(Service s) {
		JsonObject obj = new JsonObject();
		for (int i = 0; i < 6; i++) {
			obj.add("zs" + i, new JsonArray());
		}
		for (JsonElement e : s.state.section("knowledgeTypes")) {
			JsonObject t = e.getAsJsonObject();
			JsonArray group = obj.getAsJsonArray("zs" + str(t, "group", ""));
			if (group != null) {
				group.add(Service.pick(t, "id", "typename"));
			}
		}
		return obj.toString();
	}

	// knowledge id, user id
	private static String knowloedgeDetails(Service s) {
		JsonObject k = find(s, "knowledge", s.arg(0));
		if (k == null) {
			return "{}";
		}
		JsonObject o = new JsonObject();
		o.addProperty("title", str(k, "title", ""));
		o.addProperty("content", str(k, "content", ""));
		o.addProperty("keyword", str(k, "keyword", ""));
		o.addProperty("praise", mine(s, "likes", "zs", s.arg(1), s.arg(0)) == null ? 0 : 1);
		o.addProperty("sumpraise", count(s, "zs", s.arg(0)) + "");
		o.addProperty("house", mine(s, "collects", "zs", s.arg(1), s.arg(0)) == null ? 0 : 1);
		o.add("yxs", k.has("yxs") ? k.get("yxs") : new JsonArray());
		o.add("appthemes", k.has("appthemes") ? k.get("appthemes") : new JsonArray());
		return o.toString();
	}

	// ---- 食谱 ----

	// page, rows and for the search the drawer's keys ("a,b"): each must be the recipe's period or kind
	private static String getRecipes(Service s, String keys) {
		JsonArray found = new JsonArray();
		for (JsonElement e : s.state.section("recipes")) {
			JsonObject r = e.getAsJsonObject();
			boolean match = true;
			for (String key : keys.split(",")) {
				if (!"".equals(key) && !key.equals(str(r, "period", "")) && !key.equals(str(r, "type", ""))) {
					match = false;
				}
			}
			if (match) {
				JsonObject o = new JsonObject();
				o.addProperty("id", str(r, "id", ""));
				o.addProperty("title", str(r, "title", ""));
				o.addProperty("contents", str(r, "contents", ""));
				o.addProperty("imgpath", str(r, "imgpath", ""));
				found.add(o);
			}
		}
		return page(found, s.arg(0), s.arg(1)).toString();
	}

	// {days: [{name, values}], types: [{id, context, imgpath}], hots: the hot ones of both}
	private static String getRecipesType(Service s) {
		JsonArray days = new JsonArray(), types = new JsonArray(), hots = new JsonArray();
		for (JsonElement e : s.state.section("recipeTypes")) {
			JsonObject t = e.getAsJsonObject();
			boolean day = "day".equals(str(t, "kind", ""));
			if (day) {
				days.add(Service.pick(t, "name", "values"));
			} else {
				types.add(Service.pick(t, "id", "context", "imgpath"));
			}
			if (t.has("hot") && t.get("hot").getAsBoolean()) {
				hots.add(day ? Service.pick(t, "name", "values") : Service.pick(t, "id", "context"));
			}
		}
		JsonObject obj = new JsonObject();
		obj.add("days", days);
		obj.add("types", types);
		obj.add("hots", hots);
		return obj.toString();
	}

	// recipe id, user id
	private static String getRecipesDetails(Service s) {
		JsonObject r = find(s, "recipes", s.arg(0));
		if (r == null) {
			return "{}";
		}
		JsonObject o = new JsonObject();
		o.addProperty("title", str(r, "title", ""));
		o.addProperty("content", str(r, "contents", ""));
		o.addProperty("imgpath", str(r, "imgpath", ""));
		o.addProperty("texts", str(r, "texts", ""));
		o.addProperty("praise", mine(s, "likes", "sp", s.arg(1), s.arg(0)) == null ? 0 : 1);
		o.addProperty("sumpraise", count(s, "sp", s.arg(0)) + "");
		o.addProperty("house", mine(s, "collects", "sp", s.arg(1), s.arg(0)) == null ? 0 : 1);
		return o.toString();
	}

	// ---- 新闻 ----

	private static String getNews(Service s) {
		JsonArray found = new JsonArray();
		for (JsonElement e : s.state.section("news")) {
			JsonObject n = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			o.addProperty("id", str(n, "id", ""));
			o.addProperty("title", str(n, "title", ""));
			o.addProperty("times", str(n, "times", ""));
			o.addProperty("imgpaths", str(n, "imgpaths", str(n, "imgpath", "n")));
			found.add(o);
		}
		return page(found, s.arg(0), s.arg(1)).toString();
	}

	private static String getNewsDetails(Service s) {
		JsonObject n = find(s, "news", s.arg(0));
		if (n == null) {
			return "{}";
		}
		JsonObject o = new JsonObject();
		o.addProperty("title", str(n, "title", ""));
		o.addProperty("times", str(n, "times", ""));
		o.addProperty("context", str(n, "context", ""));
		return o.toString();
	}

	// ---- 点赞、收藏 ----

	/**
	 * Turns this user's like or favourite of (type, id) on or off: [{state: "1"}] now on, [{state: "0"}]
	 * now off; [] for an unknown user or item.
	 */
	private static JsonArray toggle(Service s, String section, String type, String userId, String id) {
		JsonArray reply = new JsonArray();
		JsonObject item = find(s, "zs".equals(type) ? "knowledge" : "recipes", id);
		if (s.state.findUser(userId) == null || item == null) {
			return reply;
		}
		JsonObject rec = mine(s, section, type, userId, id);
		JsonObject state = new JsonObject();
		if (rec != null) {
			s.state.section(section).remove(rec);
			state.addProperty("state", "0");
		} else {
			rec = new JsonObject();
			rec.addProperty("userId", userId);
			rec.addProperty("type", type);
			rec.addProperty("id", id);
			if ("collects".equals(section)) {
				rec.addProperty("title", str(item, "title", ""));
				rec.addProperty("imgpath", str(item, "imgpath", ""));
				rec.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			}
			s.state.section(section).add(rec);
			state.addProperty("state", "1");
		}
		reply.add(state);
		return reply;
	}

	/** The recipe calls answer one object: {state}, or {} when nothing changed. */
	private static String first(JsonArray reply) {
		return reply.size() == 0 ? "{}" : reply.get(0).toString();
	}

	/** This user's record of (type, id) in likes or collects, or null. */
	private static JsonObject mine(Service s, String section, String type, String userId, String id) {
		for (JsonElement e : s.state.section(section)) {
			JsonObject r = e.getAsJsonObject();
			if (userId.equals(str(r, "userId", null)) && type.equals(str(r, "type", null)) && id.equals(str(r, "id", null))) {
				return r;
			}
		}
		return null;
	}

	/** How many users like (type, id). */
	private static int count(Service s, String type, String id) {
		int n = 0;
		for (JsonElement e : s.state.section("likes")) {
			JsonObject r = e.getAsJsonObject();
			if (type.equals(str(r, "type", null)) && id.equals(str(r, "id", null))) {
				n++;
			}
		}
		return n;
	}

	// ---- 工具 ----

	static JsonObject find(Service s, String section, String id) {
		for (JsonElement e : s.state.section(section)) {
			if (id.equals(str(e.getAsJsonObject(), "id", null))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String str(JsonObject o, String key, String def) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
	}

	/** Page page (from 1) of rows items. */
	private static JsonArray page(JsonArray all, String page, String rows) {
		int p = 1, r = 10;
		try {
			p = Math.max(1, Integer.parseInt(page));
			r = Math.max(1, Integer.parseInt(rows));
		} catch (NumberFormatException e) {
			// 默认第一页、每页10条
		}
		JsonArray out = new JsonArray();
		for (int i = (p - 1) * r; i < Math.min(all.size(), p * r); i++) {
			out.add(all.get(i));
		}
		return out;
	}
}
