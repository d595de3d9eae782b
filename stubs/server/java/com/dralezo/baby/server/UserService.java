/*
 * Stand-in for the app's web service (test scope): the methods of the personal area.
 */
package com.dralezo.baby.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Random;

class UserService {

	private static final Random random = new Random();

	/** The reply of this method, or null when this class does not serve it. */
	static String call(Service s, String method) {
		switch (method) {
		case "getPersonalCenter":
			return getPersonalCenter(s, s.state.findUser(s.arg(0)));
		case "getBasicData":
			return getBasicData(s.state.findUser(s.arg(0)));
		case "ModifyBasicData":
			return modifyBasicData(s, s.state.findUser(s.arg(7)));
		case "modifyPwd":
			return modifyPwd(s.state.findUser(s.arg(0)), s.arg(1), s.arg(2));
		case "setPush":
			return setPush(s.state.findUser(s.arg(0)), s.arg(1));
		case "addOpinion":
			return addOpinion(s, s.arg(0), s.arg(1));
		case "banding":
			return banding(s, s.state.findUser(s.arg(0)), s.arg(1));
		case "bandingNickname":
			return bandingNickname(s.state.findUser(s.arg(0)));
		case "getMyActivity":
			return getMyActivity(s, s.arg(0));
		case "getMyOrder":
			return getMyOrder(s, s.arg(0));
		case "myOrderDetails":
			return myOrderDetails(s, s.arg(0));
		case "getMycollect":
			return getMycollect(s, s.arg(0));
		case "getMyInsideletter":
			return getMyInsideletter(s, s.arg(0));
		case "MyInsideletterDetails":
			return myInsideletterDetails(s, s.arg(0));
		default:
			return null;
		}
	}

	/** Field key of a shared record as text, "" when missing. */
	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** The records of section whose userId is userId (or "" too, when everyone counts). */
	private static JsonArray mine(Service s, String section, String userId, boolean everyone) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.state.section(section)) {
			String owner = str(e.getAsJsonObject(), "userId");
			if (owner.equals(userId) || (everyone && "".equals(owner))) {
				out.add(e);
			}
		}
		return out;
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	// 个人中心: 昵称、头像、各项数目、积分、未读消息、绑定
	private static String getPersonalCenter(Service s, User u) {
		JsonArray arr = new JsonArray();
		if (u == null) {
			return arr.toString();
		}
		int unread = 0;
		for (JsonElement e : mine(s, "messages", u.userId, true)) {
			if (!"y".equals(str(e.getAsJsonObject(), "isread"))) {
				unread++;
			}
		}
		JsonObject obj = Service.pick(u, "userId", "nickname", "ispush", "integral", "imgpath", "statems", "bandid",
				"realName");
		obj.addProperty("state", "y");
		obj.addProperty("suncours", "0");
		obj.addProperty("sumcollect", String.valueOf(mine(s, "collects", u.userId, false).size()));
		obj.addProperty("sumOrder", String.valueOf(mine(s, "orders", u.userId, false).size()));
		obj.addProperty("sumactivity", String.valueOf(mine(s, "signups", u.userId, false).size()));
		obj.addProperty("sumMsg", String.valueOf(unread));
		arr.add(obj);
		return arr.toString();
	}

	private static String getBasicData(User u) {
		JsonArray arr = new JsonArray();
		if (u != null) {
			JsonObject obj = Service.pick(u, "sex", "imgpath", "statems", "address", "babysex", "birthDate",
					"hospital", "mombirthday");
			obj.addProperty("state", u.pregnantState);
			arr.add(obj);
		}
		return arr.toString();
	}

	// 头像base64, 状态, 宝宝性别 b/g/l, 日期, 宝妈生日, 医院, 城市, 用户id; "" 为不改
	private static String modifyBasicData(Service s, User u) {
		if (u == null) {
			return Service.stateReply("n");
		}
		if (!"".equals(s.arg(0))) {
			u.imgpath = "/upload/head/" + u.userId + "-" + random.nextInt(1000000) + ".jpg";
			s.state.uploads.put(u.imgpath, Base64.getMimeDecoder().decode(s.arg(0)));
		}
		if (!"".equals(s.arg(1))) {
			u.pregnantState = s.arg(1);
			u.statems = AccountService.statems(s.arg(1));
		}
		if (!"".equals(s.arg(2))) {
			u.babysex = "b".equals(s.arg(2)) ? "男" : "g".equals(s.arg(2)) ? "女" : "龙凤胎";
		}
		if (!"".equals(s.arg(3))) {
			u.birthDate = s.arg(3);
		}
		if (!"".equals(s.arg(4))) {
			u.mombirthday = s.arg(4);
		}
		if (!"".equals(s.arg(5))) {
			u.hospital = s.arg(5);
		}
		if (!"".equals(s.arg(6))) {
			u.address = s.arg(6);
		}
		return Service.stateReply("y");
	}

	private static String modifyPwd(User u, String old, String pwd) {
		if (u == null || !u.password.equals(old) || pwd.length() < 6) {
			return Service.stateReply("n");
		}
		u.password = pwd;
		return Service.stateReply("y");
	}

	private static String setPush(User u, String push) {
		if (u == null || !("Y".equals(push) || "N".equals(push))) {
			return Service.stateReply("0");
		}
		u.ispush = push;
		return Service.stateReply("1");
	}

	private static String addOpinion(Service s, String userId, String text) {
		if ("".equals(text.trim())) {
			return Service.stateReply("0");
		}
		JsonObject rec = new JsonObject();
		rec.addProperty("userId", userId);
		rec.addProperty("content", text);
		rec.addProperty("time", now());
		s.state.section("opinions").add(rec);
		return Service.stateReply("1");
	}

	// 邀请另一半: 发邀请码到手机, 对方注册时填写即绑定 (AccountService.newUser)
	private static String banding(Service s, User u, String phone) {
		if (u == null || !"n".equals(u.bandid) || phone.equals(u.telephone)) {
			return AccountService.replyText("1", "无法发送邀请");
		}
		JsonObject inv = new JsonObject();
		inv.addProperty("code", String.format("%06d", random.nextInt(1000000)));
		inv.addProperty("userId", u.userId);
		inv.addProperty("phone", phone);
		inv.addProperty("time", now());
		s.state.section("invitations").add(inv);
		return AccountService.replyText("0", "邀请码已发送");
	}

	private static String bandingNickname(User u) {
		return u == null ? "{}" : Service.pick(u, "nickname").toString();
	}

	private static String getMyActivity(Service s, String userId) {
		JsonArray arr = new JsonArray();
		for (JsonElement e : mine(s, "signups", userId, false)) {
			JsonObject r = e.getAsJsonObject();
			JsonObject obj = new JsonObject();
			obj.addProperty("signupId", str(r, "signupId"));
			obj.addProperty("activityId", str(r, "activityId"));
			obj.addProperty("title", str(r, "title"));
			obj.addProperty("times", str(r, "times"));
			arr.add(obj);
		}
		return arr.toString();
	}

	/** An order as OrderEntity: payId, title, amount, pricems, orderNo, times, imgpath. */
	private static JsonObject order(JsonObject r) {
		JsonObject obj = new JsonObject();
		String price = str(r, "price");
		boolean points = "".equals(price) || Double.parseDouble(price) == 0;
		obj.addProperty("payId", str(r, "orderId"));
		obj.addProperty("title", str(r, "title"));
		obj.addProperty("amount", str(r, "number"));
		obj.addProperty("pricems", points ? str(r, "integral") + "积分" : "￥" + price);
		obj.addProperty("orderNo", str(r, "orderId"));
		obj.addProperty("times", str(r, "time"));
		obj.addProperty("imgpath", str(r, "imgpath"));
		return obj;
	}

	private static String getMyOrder(Service s, String userId) {
		JsonArray arr = new JsonArray();
		for (JsonElement e : mine(s, "orders", userId, false)) {
			arr.add(order(e.getAsJsonObject()));
		}
		return arr.toString();
	}

	private static String myOrderDetails(Service s, String orderId) {
		for (JsonElement e : s.state.section("orders")) {
			if (str(e.getAsJsonObject(), "orderId").equals(orderId)) {
				return order(e.getAsJsonObject()).toString();
			}
		}
		return "{}";
	}

	// 收藏: 知识 "zs", 食谱 "sp"; 关键字、简介取自收藏的知识、食谱
	private static String getMycollect(Service s, String userId) {
		JsonArray knowledge = new JsonArray();
		JsonArray recipe = new JsonArray();
		for (JsonElement e : mine(s, "collects", userId, false)) {
			JsonObject r = e.getAsJsonObject();
			JsonObject obj = new JsonObject();
			obj.addProperty("id", str(r, "id"));
			obj.addProperty("title", str(r, "title"));
			if ("zs".equals(str(r, "type"))) {
				obj.addProperty("imgpaths", "".equals(str(r, "imgpath")) ? "n" : str(r, "imgpath"));
				obj.addProperty("keyword", str(ReadingService.find(s, "knowledge", str(r, "id")), "keyword"));
				knowledge.add(obj);
			} else if ("sp".equals(str(r, "type"))) {
				obj.addProperty("contents", str(ReadingService.find(s, "recipes", str(r, "id")), "contents"));
				obj.addProperty("imgpath", str(r, "imgpath"));
				recipe.add(obj);
			}
		}
		JsonObject obj = new JsonObject();
		obj.addProperty("knowledgeSum", String.valueOf(knowledge.size()));
		obj.addProperty("recipeSum", String.valueOf(recipe.size()));
		obj.add("knowledge", knowledge);
		obj.add("recipe", recipe);
		return obj.toString();
	}

	private static JsonObject letter(JsonObject r) {
		JsonObject obj = new JsonObject();
		obj.addProperty("id", str(r, "id"));
		obj.addProperty("title", str(r, "title"));
		obj.addProperty("dates", str(r, "time"));
		obj.addProperty("content", str(r, "content"));
		obj.addProperty("isread", "y".equals(str(r, "isread")) ? "y" : "n");
		return obj;
	}

	private static String getMyInsideletter(Service s, String userId) {
		JsonArray arr = new JsonArray();
		for (JsonElement e : mine(s, "messages", userId, true)) {
			arr.add(letter(e.getAsJsonObject()));
		}
		return arr.toString();
	}

	// 消息详情, 读过即标为已读
	private static String myInsideletterDetails(Service s, String id) {
		JsonArray arr = new JsonArray();
		for (JsonElement e : s.state.section("messages")) {
			JsonObject r = e.getAsJsonObject();
			if (str(r, "id").equals(id)) {
				r.addProperty("isread", "y");
				arr.add(letter(r));
			}
		}
		return arr.toString();
	}
}
