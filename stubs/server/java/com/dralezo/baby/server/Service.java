/*
 * Stand-in for the app's web service (test scope): the service methods. Each reply is
 * computed from the state and the call's arguments (arg0, arg1, ...).
 */
package com.dralezo.baby.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class Service {

	private static final Gson gson = new Gson();

	final State state;
	final List<String> args;

	public Service(State state, List<String> args) {
		this.state = state;
		this.args = args;
	}

	/** The reply (JSON text) of this method, or null when the service has no such method. */
	public String call(String method) {
		switch (method) {
		// 版本、启动图
		case "queryAppNo":
			return queryAppNo();
		case "getLeadImg":
			return getLeadImg();
		// 地区
		case "getArea":
			return state.areas.toString();
		// 用户
		case "getLatestUser":
			return getLatestUser(arg(0));
		case "updateUserRes":
			return updateUserRes(arg(0));
		default:
			return callServices(method);
		}
	}

	/** The other methods, each served by its own class (HomeService, CourseService, ...). */
	private String callServices(String method) {
		String reply = HomeService.call(this, method);
		if (reply == null) {
			reply = CourseService.call(this, method);
		}
		if (reply == null) {
			reply = ReadingService.call(this, method);
		}
		if (reply == null) {
			reply = EventService.call(this, method);
		}
		if (reply == null) {
			reply = ShopService.call(this, method);
		}
		if (reply == null) {
			reply = AccountService.call(this, method);
		}
		if (reply == null) {
			reply = UserService.call(this, method);
		}
		if (reply == null) {
			reply = BreathingService.call(this, method);
		}
		return reply;
	}

	/** Argument i, "" when the app sent fewer. */
	String arg(int i) {
		return i < args.size() ? args.get(i) : "";
	}

	/** The named fields of o, as a JSON object. */
	static JsonObject pick(Object o, String... keys) {
		JsonObject all = gson.toJsonTree(o).getAsJsonObject();
		JsonObject obj = new JsonObject();
		for (String key : keys) {
			obj.add(key, all.get(key));
		}
		return obj;
	}

	static String stateReply(String value) {
		JsonObject obj = new JsonObject();
		obj.addProperty("state", value);
		return obj.toString();
	}

	// ---- 版本、启动图 ----

	private String queryAppNo() {
		if (state.appNo == null) {
			return "[]";
		}
		JsonObject obj = new JsonObject();
		obj.addProperty("appNo", state.appNo);
		obj.addProperty("appUrl", state.appUrl);
		return obj.toString();
	}

	private String getLeadImg() {
		JsonArray arr = new JsonArray();
		for (String path : state.leadImgs) {
			JsonObject obj = new JsonObject();
			obj.addProperty("imgpath", path);
			arr.add(obj);
		}
		return arr.toString();
	}

	// ---- 用户 ----

	private String getLatestUser(String userId) {
		User u = state.findUser(userId);
		if (u == null) {
			return "{}";
		}
		return pick(u, "userId", "nickname", "pregnantState", "address", "sex", "babysex",
				"birthDate", "hospital", "telephone", "realName", "sign").toString();
	}

	// 推送注册
	private String updateUserRes(String userId) {
		User u = state.findUser(userId);
		if (u == null) {
			return stateReply("0");
		}
		u.pushRegistered = true;
		return stateReply("1");
	}
}
