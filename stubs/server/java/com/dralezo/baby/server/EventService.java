/*
 * Stand-in for the app's web service (test scope): the methods of local events.
 * Events are the section "events" ({id, title, imgpath, city, times, endDate, days, type,
 * teacher, fee, feeType, places, isyuko, adress, hiddadress, content}), the filter options
 * "eventTypes" ({days, types, hots}); sign-ups go into the shared "signups".
 */
package com.dralezo.baby.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/**
 * Serves local events. The list keeps events of the given city, and each comma-separated condition
 * value must equal the event's days, type or feeType, or be "yuko" when isyuko is "y". Paging
 * counts matches from 1, so page 2 of 10 rows takes matches 11 to 20. Places left are places minus
 * this event's signups, recounted on each call, and an event has ended once today is after its
 * endDate. refuse checks existence, an earlier signup, the end date and places, in that order;
 * checkSingup and singUp both report its first reason. singUp takes the next signupId above the
 * largest and copies the user's telephone. cancelActivity removes the first signup with that id.
 */
class EventService {

	/** The reply of this method, or null when this class does not serve it. */
	static String call(Service s, String method) {
		switch (method) {
		case "getActivity":
			return getActivity(s, s.arg(0), s.arg(1), s.arg(2), s.arg(3));
		case "getActivityType":
			return s.state.data.getAsJsonObject("eventTypes").toString();
		case "getActivityDetails":
			return getActivityDetails(s, s.arg(0), s.arg(1));
		case "checkSingup":
			return checkSingup(s, s.arg(0), s.arg(1));
		case "singUp":
			return singUp(s, s.arg(0), s.arg(1), s.arg(2));
		case "cancelActivity":
			return cancelActivity(s, s.arg(0));
		default:
			return null;
		}
	}

	// 活动列表：城市、筛选条件，分页
	private static String getActivity(Service s, String page, String rows, String city, String condition) {
		int p = Integer.parseInt(page);
		int r = Integer.parseInt(rows);
		JsonArray arr = new JsonArray();
		int n = 0;
		for (JsonElement e : s.state.section("events")) {
			JsonObject ev = e.getAsJsonObject();
			if (!city.equals(str(ev, "city")) || !matches(ev, condition)) {
				continue;
			}
			n++;
			if (n > (p - 1) * r && n <= p * r) {
				JsonObject item = new JsonObject();
				item.addProperty("id", str(ev, "id"));
				item.addProperty("title", str(ev, "title"));
				item.addProperty("imgpath", str(ev, "imgpath"));
				item.addProperty("times", str(ev, "times"));
				item.addProperty("days", str(ev, "days"));
				// 1开放报名 2名额已满 3报名结束
				item.addProperty("maks", ended(ev) ? "3" : left(s, ev) <= 0 ? "2" : "1");
				item.addProperty("isyuko", str(ev, "isyuko"));
				item.addProperty("depict", String.valueOf(left(s, ev)));
				arr.add(item);
			}
		}
		return arr.toString();
	}

	// 条件 "all"，或以逗号连接的筛选值(时间、种类、热门)，每个都要符合
	private static boolean matches(JsonObject ev, String condition) {
		if ("all".equals(condition) || "".equals(condition)) {
			return true;
		}
		List<String> keys = Arrays.asList(str(ev, "days"), str(ev, "type"), str(ev, "feeType"),
				"y".equals(str(ev, "isyuko")) ? "yuko" : "");
		for (String c : condition.split(",")) {
			if (!keys.contains(c)) {
				return false;
			}
		}
		return true;
	}

	// 活动详情：费用、是否免费、报名状态 (0正常 1已满 2已结束)
	private static String getActivityDetails(Service s, String id, String userId) {
		JsonObject ev = find(s, id);
		if (ev == null) {
			return "{}";
		}
		boolean free = "mf".equals(str(ev, "feeType"));
		JsonObject obj = new JsonObject();
		obj.addProperty("title", str(ev, "title"));
		obj.addProperty("teacher", str(ev, "teacher"));
		obj.addProperty("times", str(ev, "times"));
		obj.addProperty("fee", free ? "免费" : str(ev, "fee"));
		obj.addProperty("adress", str(ev, "adress"));
		obj.addProperty("content", str(ev, "content"));
		obj.addProperty("imgpath", str(ev, "imgpath"));
		obj.addProperty("hiddadress", str(ev, "hiddadress"));
		obj.addProperty("feeType", free ? "mf" : "sf");
		// 已报名的用户看到的不是"已满"，可以取消
		obj.addProperty("maks", ended(ev) ? "2" : left(s, ev) <= 0 && signup(s, id, userId) == null ? "1" : "0");
		return obj.toString();
	}

	// "y" 可以报名，否则 msg 说明原因
	private static String checkSingup(Service s, String id, String userId) {
		String msg = refuse(s, id, userId);
		JsonObject obj = new JsonObject();
		obj.addProperty("state", msg == null ? "y" : "n");
		obj.addProperty("msg", msg == null ? "" : msg);
		return obj.toString();
	}

	private static String singUp(Service s, String id, String userId, String realName) {
		String msg = refuse(s, id, userId);
		if (msg != null) {
			JsonObject obj = new JsonObject();
			obj.addProperty("state", "n");
			obj.addProperty("msg", msg);
			return obj.toString();
		}
		JsonObject ev = find(s, id);
		JsonArray signups = s.state.section("signups");
		int max = 0;
		for (JsonElement e : signups) {
			max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "signupId")));
		}
		JsonObject su = new JsonObject();
		su.addProperty("signupId", String.valueOf(max + 1));
		su.addProperty("userId", userId);
		su.addProperty("activityId", id);
		su.addProperty("title", str(ev, "title"));
		su.addProperty("times", str(ev, "times"));
		su.addProperty("imgpath", str(ev, "imgpath"));
		su.addProperty("realName", realName);
		su.addProperty("phone", s.state.findUser(userId).telephone);
		su.addProperty("state", "y");
		signups.add(su);
		return Service.stateReply("y");
	}

	// 取消报名：删除这条报名记录
	private static String cancelActivity(Service s, String signupId) {
		JsonArray signups = s.state.section("signups");
		for (int i = 0; i < signups.size(); i++) {
			if (signupId.equals(str(signups.get(i).getAsJsonObject(), "signupId"))) {
				signups.remove(i);
				return Service.stateReply("y");
			}
		}
		return Service.stateReply("n");
	}

	/** Why this user cannot sign up, or null when he can. */
	private static String refuse(Service s, String id, String userId) {
		JsonObject ev = find(s, id);
		if (ev == null || s.state.findUser(userId) == null) {
			return "活动不存在";
		}
		if (signup(s, id, userId) != null) {
			return "您已报名该活动";
		}
		if (ended(ev)) {
			return "报名已结束";
		}
		if (left(s, ev) <= 0) {
			return "名额已满";
		}
		return null;
	}

	private static JsonObject find(Service s, String id) {
		for (JsonElement e : s.state.section("events")) {
			if (id.equals(str(e.getAsJsonObject(), "id"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject signup(Service s, String id, String userId) {
		for (JsonElement e : s.state.section("signups")) {
			JsonObject su = e.getAsJsonObject();
			if (id.equals(str(su, "activityId")) && userId.equals(str(su, "userId"))) {
				return su;
			}
		}
		return null;
	}

	// 剩余名额 = 名额 - 报名人数
	private static int left(Service s, JsonObject ev) {
		int left = ev.has("places") ? ev.get("places").getAsInt() : 0;
		for (JsonElement e : s.state.section("signups")) {
			if (str(ev, "id").equals(str(e.getAsJsonObject(), "activityId"))) {
				left--;
			}
		}
		return left;
	}

	// 报名截止日期 (yyyy-MM-dd) 已过
	private static boolean ended(JsonObject ev) {
		return ev.has("endDate") && LocalDate.now().isAfter(LocalDate.parse(str(ev, "endDate")));
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
