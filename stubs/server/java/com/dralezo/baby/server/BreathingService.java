/*
 * Stand-in for the app's web service (test scope): the methods of the breathing-method course.
 */
package com.dralezo.baby.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Serves the breathing course and per-user progress in "learned". queryList pages the items of one
 * type with 1-based pages, so page 2 of 5 rows takes matches 5 to 9 counted from 0. haveLearned
 * appends a record only when the user and item exist and none is there yet.
 */
class BreathingService {

	/** The reply of this method, or null when this class does not serve it. */
	static String call(Service s, String method) {
		switch (method) {
		case "queryList":
			return queryList(s, s.arg(0), s.arg(1), s.arg(2), s.arg(3));
		case "queryDetial":
			return queryDetial(s, s.arg(0), s.arg(1));
		case "haveLearned":
			return haveLearned(s, s.arg(0), s.arg(1));
		default:
			return null;
		}
	}

	// 步骤 "BZ" 或练习 "LX", 按页; sumLearned: 该用户学过为 "1", 否则 "0"
	private static String queryList(Service s, String page, String rows, String type, String userId) {
		int p = Integer.parseInt(page);
		int n = Integer.parseInt(rows);
		JsonArray arr = new JsonArray();
		int i = 0;
		for (JsonElement e : s.state.section("breathing")) {
			JsonObject item = e.getAsJsonObject();
			if (!type.equals(item.get("type").getAsString())) {
				continue;
			}
			if (i >= (p - 1) * n && i < p * n) {
				JsonObject obj = new JsonObject();
				obj.add("id", item.get("id"));
				obj.add("title", item.get("title"));
				obj.addProperty("sumLearned", learned(s, userId, item.get("id").getAsString()) ? "1" : "0");
				arr.add(obj);
			}
			i++;
		}
		return arr.toString();
	}

	private static String queryDetial(Service s, String id, String userId) {
		JsonObject item = find(s, id);
		if (item == null) {
			return "{}";
		}
		JsonObject obj = item.deepCopy();
		obj.remove("type");
		obj.addProperty("sumLearned", learned(s, userId, id) ? "1" : "0");
		return obj.toString();
	}

	// "2" 本次学完, "1" 已学过, "0" 没有该用户或步骤
	private static String haveLearned(Service s, String id, String userId) {
		if (s.state.findUser(userId) == null || find(s, id) == null) {
			return Service.stateReply("0");
		}
		if (learned(s, userId, id)) {
			return Service.stateReply("1");
		}
		JsonObject rec = new JsonObject();
		rec.addProperty("userId", userId);
		rec.addProperty("id", id);
		s.state.section("learned").add(rec);
		return Service.stateReply("2");
	}

	private static JsonObject find(Service s, String id) {
		for (JsonElement e : s.state.section("breathing")) {
			if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static boolean learned(Service s, String userId, String id) {
		for (JsonElement e : s.state.section("learned")) {
			JsonObject rec = e.getAsJsonObject();
			if (userId.equals(rec.get("userId").getAsString()) && id.equals(rec.get("id").getAsString())) {
				return true;
			}
		}
		return false;
	}
}
