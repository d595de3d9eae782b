/*
 * Stand-in for the app's web service (test scope): the methods of log in, register, codes, sign-in accounts.
 */
package com.dralezo.baby.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

/**
 * Serves the account methods over the shared state, with call mapping a method name to a handler
 * that reads positional args and returning null for names it does not know. Users are found by
 * linear scans on telephone or nickname. newUser takes the next id above the largest existing one
 * (at least 1001). When the invitation code matches an unused entry in "invitations", newUser
 * marks that entry used and links inviter and new user through bandid. Codes are six-digit
 * zero-padded random numbers appended to "codes". Sign-in accounts in "thirdAccounts" keep an
 * empty userId until bindphone or thirdReg sets it, so checkMark answers 3 for an account whose
 * userId finds no user.
 */
class AccountService {

	private static final Random random = new Random();

	/** The reply of this method, or null when this class does not serve it. */
	static String call(Service s, String method) {
		switch (method) {
		case "userLogin":
			return userLogin(s, s.arg(0), s.arg(1));
		case "captcha":
			return captcha(s, s.arg(0));
		case "validphone":
			return validphone(s, s.arg(0));
		case "validNick":
			return replyText(byNickname(s, s.arg(0)) == null ? "y" : "n", "该昵称已被使用");
		case "register":
			return register(s);
		case "setPassword":
			return setPassword(s, s.arg(0), s.arg(1));
		case "checkMark":
			return checkMark(s, s.arg(0), s.arg(1));
		case "bindphone":
			return bindphone(s, s.arg(0), s.arg(1), s.arg(2));
		case "thirdReg":
			return thirdReg(s);
		default:
			return null;
		}
	}

	static JsonObject reply(String state, String msg) {
		JsonObject obj = new JsonObject();
		obj.addProperty("state", state);
		obj.addProperty("msg", msg);
		return obj;
	}

	static String replyText(String state, String msg) {
		return reply(state, msg).toString();
	}

	/** The user record that the login screens read, with state. */
	static JsonObject userRecord(User u, String state) {
		JsonObject obj = Service.pick(u, "userId", "nickname", "pregnantState", "address", "sex", "babysex",
				"birthDate", "hospital", "telephone", "realName", "sign");
		obj.addProperty("state", state);
		return obj;
	}

	static User byPhone(Service s, String phone) {
		for (User u : s.state.users) {
			if (u.telephone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	static User byNickname(Service s, String nickname) {
		for (User u : s.state.users) {
			if (u.nickname.equals(nickname)) {
				return u;
			}
		}
		return null;
	}

	// 登录: 手机号和密码
	private static String userLogin(Service s, String phone, String password) {
		User u = byPhone(s, phone);
		if (u == null) {
			return replyText("n", "该手机号未注册");
		}
		if (!u.password.equals(password)) {
			return Service.stateReply("n"); // 页面显示自己的"密码错误"
		}
		return userRecord(u, "y").toString();
	}

	/** Issues a new code for phone and keeps it in the section "codes". */
	private static String issueCode(Service s, String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		JsonObject rec = new JsonObject();
		rec.addProperty("phone", phone);
		rec.addProperty("code", code);
		s.state.section("codes").add(rec);
		return code;
	}

	// 找回密码的验证码; state "y" 即该手机号已注册
	private static String captcha(Service s, String phone) {
		if (byPhone(s, phone) == null) {
			return replyText("n", "该手机号未注册");
		}
		return replyText("y", issueCode(s, phone));
	}

	// 注册的验证码, 手机号已注册时不发
	private static String validphone(Service s, String phone) {
		if (byPhone(s, phone) != null) {
			return replyText("n", "该手机号已注册");
		}
		return replyText("y", issueCode(s, phone));
	}

	static String statems(String state) {
		switch (state) {
		case "YQ":
			return "怀孕中";
		case "XMM":
			return "宝宝已出生";
		case "BY":
			return "备孕中";
		default:
			return "null"; // GYG
		}
	}

	/** A new user; the invitation code, if it is one, binds the inviter and the new user. */
	static User newUser(Service s, String phone, String nickname, String invitation, String sex, String state,
			String password, String hospital, String birthDate, String address, String babysex) {
		int max = 1000;
		for (User u : s.state.users) {
			max = Math.max(max, Integer.parseInt(u.userId));
		}
		User u = new User();
		u.userId = String.valueOf(max + 1);
		u.telephone = phone;
		u.nickname = nickname;
		u.sex = sex;
		u.pregnantState = state;
		u.statems = statems(state);
		u.password = password;
		u.hospital = hospital;
		u.birthDate = birthDate;
		u.address = address;
		u.babysex = babysex;
		s.state.users.add(u);
		for (JsonElement e : s.state.section("invitations")) {
			JsonObject inv = e.getAsJsonObject();
			if (!"".equals(invitation) && inv.get("code").getAsString().equals(invitation) && !inv.has("used")) {
				User inviter = s.state.findUser(inv.get("userId").getAsString());
				inv.addProperty("used", u.userId);
				inviter.bandid = u.userId;
				u.bandid = inviter.userId;
			}
		}
		return u;
	}

	// 注册: phone, nickname, 邀请码, 性别, 角色, password, hospital, birthday, address, babysex
	private static String register(Service s) {
		if (byPhone(s, s.arg(0)) != null || byNickname(s, s.arg(1)) != null || "".equals(s.arg(5))) {
			return Service.stateReply("n");
		}
		newUser(s, s.arg(0), s.arg(1), s.arg(2), s.arg(3), s.arg(4), s.arg(5), s.arg(6), s.arg(7), s.arg(8),
				s.arg(9));
		return Service.stateReply("y");
	}

	private static String setPassword(Service s, String phone, String password) {
		User u = byPhone(s, phone);
		if (u == null || password.length() < 6) {
			return Service.stateReply("n");
		}
		u.password = password;
		return Service.stateReply("y");
	}

	/** The sign-in account {type, mark, userId} ("" = not bound to a user), or null. */
	private static JsonObject account(Service s, String type, String mark) {
		for (JsonElement e : s.state.section("thirdAccounts")) {
			JsonObject acc = e.getAsJsonObject();
			if (acc.get("type").getAsString().equals(type) && acc.get("mark").getAsString().equals(mark)) {
				return acc;
			}
		}
		return null;
	}

	private static JsonObject addAccount(Service s, String type, String mark) {
		JsonObject acc = new JsonObject();
		acc.addProperty("type", type);
		acc.addProperty("mark", mark);
		acc.addProperty("userId", "");
		s.state.section("thirdAccounts").add(acc);
		return acc;
	}

	// 第三方账号: 2 已绑定用户(登录), 3 已知未绑手机(绑定), 4 新账号(注册)
	private static String checkMark(Service s, String mark, String type) {
		if ("".equals(mark)) {
			return Service.stateReply("1");
		}
		JsonObject acc = account(s, type, mark);
		if (acc == null) {
			addAccount(s, type, mark);
			return Service.stateReply("4");
		}
		User u = s.state.findUser(acc.get("userId").getAsString());
		if (u == null) {
			return Service.stateReply("3");
		}
		return replyText("2", userRecord(u, "2").toString());
	}

	// 绑定手机: telephone, type, mark
	private static String bindphone(Service s, String phone, String type, String mark) {
		User u = byPhone(s, phone);
		if (u == null) {
			return replyText("0", "该手机号未注册，请先注册");
		}
		JsonObject acc = account(s, type, mark);
		if (acc == null) {
			acc = addAccount(s, type, mark);
		}
		acc.addProperty("userId", u.userId);
		return replyText("3", userRecord(u, "3").toString());
	}

	// 第三方注册: type, mark, telephone, nickname, invitationNo, sex, pstate, password, hospital,
	// birthdate, address, babySex
	private static String thirdReg(Service s) {
		if (byPhone(s, s.arg(2)) != null || "".equals(s.arg(7))) {
			return replyText("0", "该手机号已注册");
		}
		User u = newUser(s, s.arg(2), s.arg(3), s.arg(4), s.arg(5), s.arg(6), s.arg(7), s.arg(8), s.arg(9),
				s.arg(10), s.arg(11));
		JsonObject acc = account(s, s.arg(0), s.arg(1));
		if (acc == null) {
			acc = addAccount(s, s.arg(0), s.arg(1));
		}
		acc.addProperty("userId", u.userId);
		return Service.stateReply("3");
	}
}
