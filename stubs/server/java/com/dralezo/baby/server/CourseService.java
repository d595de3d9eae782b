/*
 * Stand-in for the app's web service (test scope): the methods of the courses.
 * Sections: courseTypes {id, context, imgpath}, courseDays {name, values}, courseHots
 * ({name, values} a keyword, or {context, id} a category), courses {id, title, imgpath, videoms,
 * typeId, stage, buytype ("b1" free), price, validDate, days, playnum, abstracts, savant, videos}.
 * A course is bought by a user who has a "KC" order for it (orders section).
 */
package com.dralezo.baby.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

class CourseService {

	/** The reply of this method, or null when this class does not serve it. */
	static String call(Service s, String method) {
		switch (method) {
		case "getCourseClassify":
			return getCourseClassify(s, s.arg(0), s.arg(1), s.arg(2), s.arg(3));
		case "getCourseType":
			return getCourseType(s);
		case "getClassifyTheme":
			return typeCourses(s, s.arg(0)).toString();
		case "getdrawingCourse":
			// 宝贝动画
			return typeCourses(s, "1").toString();
		case "getTheme":
			return getTheme(s, s.arg(0), s.arg(1));
		default:
			return null;
		}
	}

	static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	/** The grid record of a course. */
	private static JsonObject grid(JsonObject c) {
		JsonObject o = new JsonObject();
		for (String key : new String[] { "id", "title", "imgpath", "videoms" }) {
			o.addProperty(key, str(c, key));
		}
		return o;
	}

	private static JsonObject findCourse(Service s, String id) {
		for (JsonElement e : s.state.section("courses")) {
			if (str(e.getAsJsonObject(), "id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonArray typeCourses(Service s, String typeId) {
		JsonArray arr = new JsonArray();
		for (JsonElement e : s.state.section("courses")) {
			if (str(e.getAsJsonObject(), "typeId").equals(typeId)) {
				arr.add(grid(e.getAsJsonObject()));
			}
		}
		return arr;
	}

	/** Categories with their courses, a page of categories at a time; filter by category id and by stage or keyword. */
	private static String getCourseClassify(Service s, String page, String rows, String typeId, String search) {
		int p = Math.max(1, parse(page, 1));
		int r = Math.max(1, parse(rows, 20));
		JsonArray all = new JsonArray();
		for (JsonElement t : s.state.section("courseTypes")) {
			JsonObject type = t.getAsJsonObject();
			String id = str(type, "id");
			if (!typeId.isEmpty() && !typeId.equals(id)) {
				continue;
			}
			JsonArray theme = new JsonArray();
			for (JsonElement e : s.state.section("courses")) {
				JsonObject c = e.getAsJsonObject();
				if (id.equals(str(c, "typeId")) && (search.isEmpty() || search.equals(str(c, "stage"))
						|| str(c, "title").contains(search))) {
					theme.add(grid(c));
				}
			}
			if (theme.size() == 0) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("context", str(type, "context"));
			o.addProperty("sum", theme.size() + "");
			o.addProperty("typeId", id);
			o.add("theme", theme);
			all.add(o);
		}
		JsonArray out = new JsonArray();
		for (int i = (p - 1) * r; i < all.size() && i < p * r; i++) {
			out.add(all.get(i));
		}
		return out.toString();
	}

	private static String getCourseType(Service s) {
		JsonObject o = new JsonObject();
		o.add("days", s.state.section("courseDays"));
		o.add("types", s.state.section("courseTypes"));
		o.add("hots", s.state.section("courseHots"));
		return o.toString();
	}

	/** The user's "KC" order of this course, or null. */
	private static JsonObject order(Service s, String userId, String courseId) {
		for (JsonElement e : s.state.section("orders")) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "userId").equals(userId) && "KC".equals(str(o, "type")) && str(o, "id").equals(courseId)) {
				return o;
			}
		}
		return null;
	}

	/** The course, its episodes and lecturer; endDate is the days left of this user's purchase, "0" when not bought. */
	private static String getTheme(Service s, String courseId, String userId) {
		JsonObject c = findCourse(s, courseId);
		JsonObject reply = new JsonObject();
		JsonArray theme = new JsonArray();
		JsonArray savant = new JsonArray();
		JsonArray videos = new JsonArray();
		if (c != null) {
			JsonObject t = new JsonObject();
			for (String key : new String[] { "buytype", "abstracts", "imgpath", "title", "price", "validDate", "playnum" }) {
				t.addProperty(key, str(c, key));
			}
			long left = 0;
			JsonObject order = order(s, userId, courseId);
			if (order != null) {
				LocalDate bought;
				try {
					bought = LocalDate.parse(str(order, "time").substring(0, 10));
				} catch (RuntimeException e) {
					bought = LocalDate.now();
				}
				left = Math.max(0, parse(str(c, "days"), 0) - ChronoUnit.DAYS.between(bought, LocalDate.now()));
			}
			t.addProperty("endDate", left + "");
			theme.add(t);
			if (c.has("savant")) {
				savant.add(c.get("savant"));
			}
			if (c.has("videos")) {
				videos = c.getAsJsonArray("videos");
			}
		}
		reply.add("theme", theme);
		reply.add("videos", videos);
		reply.add("savant", savant);
		return reply.toString();
	}

	private static int parse(String text, int def) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
