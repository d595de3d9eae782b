/*
 * Stand-in for the app's web service (test scope): the methods of the home page and the global search.
 */
package com.dralezo.baby.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Builds the home page and the global search from state sections, with getHomePage taking the
 * stage from arg 0 and the address from arg 2. In recommend an empty stage matches only records
 * without stages, because an empty string would otherwise pass the contains test for every record.
 * News is capped at three as well. Search is a title substring test, so an empty keyword returns
 * every record, and getSearchCount reuses it for four sections.
 */
class HomeService {

	// 首页每一栏最多推荐几条
	private static final int HOME_ROWS = 3;

	/** The reply of this method, or null when this class does not serve it. */
	static String call(Service s, String method) {
		switch (method) {
		case "getHomePage":
			return getHomePage(s, s.arg(0), s.arg(2));
		case "getSearchCount":
			return getSearchCount(s, s.arg(0));
		case "getSearchCourse":
			return search(s, "courses", s.arg(0), "id", "title", "imgpath", "videoms").toString();
		case "getSearchKnowledge":
			return search(s, "knowledge", s.arg(0), "id", "title", "imgpaths", "keyword").toString();
		case "getSearchRecipes":
			return search(s, "recipes", s.arg(0), "id", "title", "contents", "imgpath").toString();
		case "getSearchNews":
			return search(s, "news", s.arg(0), "id", "title", "times", "imgpaths").toString();
		default:
			return null;
		}
	}

	// ---- 首页 ----

	/**
	 * 首页：轮播图、新闻，以及按阶段(state)和地址(省-市-区)挑出的推荐。
	 * 记录的 stages (如 "BY,YQ") 不写表示各阶段都推荐，随便逛逛的用户各阶段都推荐；city 不写表示各地都推荐。
	 */
	private static String getHomePage(Service s, String stage, String address) {
		JsonObject page = new JsonObject();
		JsonArray carousel = new JsonArray();
		for (JsonElement e : s.state.section("carousel")) {
			carousel.add(pick(e.getAsJsonObject(), "type", "slink", "imgpath"));
		}
		page.add("carousel", carousel);
		page.add("course", recommend(s, "courses", stage, address, "id", "title", "playnum", "username", "imgpath"));
		page.add("activity", recommend(s, "events", stage, address, "id", "title", "depict", "times", "imgpath"));
		page.add("supplies", recommend(s, "supplies", stage, address, "title"));
		page.add("recipe", recommend(s, "recipes", stage, address, "id", "title", "depict", "imgpath"));
		page.add("tip", recommend(s, "knowledge", stage, address, "id", "title", "depict", "imgpath"));
		page.add("optimization", recommend(s, "preferred", stage, address, "id", "type", "title", "imgpath"));
		JsonArray news = new JsonArray();
		for (JsonElement e : s.state.section("news")) {
			if (news.size() < HOME_ROWS) {
				news.add(pick(e.getAsJsonObject(), "id", "title"));
			}
		}
		page.add("news", news);
		return page.toString();
	}

	/** 一栏的推荐：适合这个阶段和地址的前几条 */
	private static JsonArray recommend(Service s, String section, String stage, String address, String... keys) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.state.section(section)) {
			JsonObject rec = e.getAsJsonObject();
			String stages = text(rec, "stages", "");
			String city = text(rec, "city", "");
			// 随便逛逛(GYG)的用户各阶段都推荐
			if (out.size() < HOME_ROWS && ("".equals(stages) || "GYG".equals(stage) || (stage.length() > 0 && stages.contains(stage)))
					&& ("".equals(city) || address.startsWith(city))) {
				out.add(pick(rec, keys));
			}
		}
		return out;
	}

	// ---- 搜索 ----

	/** 各类搜到的条数: [{type: kc/zs/sp/xw, counts}] */
	private static String getSearchCount(Service s, String keyword) {
		String[][] kinds = { { "kc", "courses" }, { "zs", "knowledge" }, { "sp", "recipes" }, { "xw", "news" } };
		JsonArray out = new JsonArray();
		for (String[] kind : kinds) {
			JsonObject obj = new JsonObject();
			obj.addProperty("type", kind[0]);
			obj.addProperty("counts", String.valueOf(search(s, kind[1], keyword, "id").size()));
			out.add(obj);
		}
		return out.toString();
	}

	/** 标题含关键字的记录 */
	private static JsonArray search(Service s, String section, String keyword, String... keys) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.state.section(section)) {
			JsonObject rec = e.getAsJsonObject();
			if (text(rec, "title", "").contains(keyword)) {
				out.add(pick(rec, keys));
			}
		}
		return out;
	}

	/**
	 * 记录里的这些字段，缺的补上：图片 "n"（列表把 "n" 当作没有图片），简介取 contents，讲师取 savant 的 username，其余 ""
	 * （列表对这些字段直接 toString）。
	 */
	private static JsonObject pick(JsonObject rec, String... keys) {
		JsonObject obj = new JsonObject();
		for (String key : keys) {
			String def = "";
			if (key.startsWith("imgpath")) {
				def = "n";
			} else if ("depict".equals(key)) {
				def = text(rec, "contents", "");
			} else if ("username".equals(key) && rec.has("savant")) {
				def = text(rec.getAsJsonObject("savant"), "username", "");
			}
			obj.addProperty(key, text(rec, key, def));
		}
		return obj;
	}

	private static String text(JsonObject rec, String key, String def) {
		JsonElement value = rec.get(key);
		return value == null || value.isJsonNull() ? def : value.getAsString();
	}
}
