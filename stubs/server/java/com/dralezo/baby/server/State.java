/*
 * Stand-in for the app's web service (test scope): its in-memory state, seeded from
 * stubs/server/data.json. Tests may read and change it; synchronize on the State while
 * the app may be calling the service.
 */
package com.dralezo.baby.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class State {

	// 当前版本；appNo 为 null 表示没有版本记录
	public String appNo;
	public String appUrl;
	// 启动图的路径 (imgpath)
	public final List<String> leadImgs = new ArrayList<String>();
	// 省市区: [{province, citys: [{city, countys: [{county}]}]}]
	public JsonArray areas = new JsonArray();
	// 用户
	public final List<User> users = new ArrayList<User>();
	// data.json as a whole: the service classes keep their sections here and change them in place
	public JsonObject data;
	// 上传的文件 (头像): 路径 -> 内容, 与 files/ 一样按路径提供
	public final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	public static State load(File file) throws IOException {
		JsonObject root;
		Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
		try {
			root = JsonParser.parseReader(in).getAsJsonObject();
		} finally {
			in.close();
		}
		Gson gson = new Gson();
		State state = new State();
		state.data = root;
		if (root.has("app")) {
			JsonObject app = root.getAsJsonObject("app");
			state.appNo = app.get("appNo").getAsString();
			state.appUrl = app.get("appUrl").getAsString();
		}
		if (root.has("leadImgs")) {
			for (JsonElement e : root.getAsJsonArray("leadImgs")) {
				state.leadImgs.add(e.getAsJsonObject().get("imgpath").getAsString());
			}
		}
		if (root.has("areas")) {
			state.areas = root.getAsJsonArray("areas");
		}
		if (root.has("users")) {
			for (JsonElement e : root.getAsJsonArray("users")) {
				state.users.add(gson.fromJson(e, User.class));
			}
		}
		return state;
	}

	/** The array section name of data.json (created empty when missing). */
	public JsonArray section(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	/** The user with this id, or null. */
	public User findUser(String userId) {
		for (User u : users) {
			if (u.userId.equals(userId)) {
				return u;
			}
		}
		return null;
	}
}
