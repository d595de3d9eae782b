/**
 * Stand-in for the Umeng social SDK: hands out the social service. There is no real sign-in:
 * a platform signs in only with an account a test's own call has given through setTestAccount.
 */
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

	// 测试给定的账号: 平台 -> uid 与用户信息
	static final Map<SHARE_MEDIA, String> uids = new HashMap<SHARE_MEDIA, String>();
	static final Map<SHARE_MEDIA, Map<String, Object>> infos = new HashMap<SHARE_MEDIA, Map<String, Object>>();

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}

	/**
	 * 测试用: 给平台一个账号. uid 是授权结果里的 "uid", info 是 getPlatformInfo 交回的用户信息
	 * (如 SINA: uid, gender, screen_name, location; WEIXIN: unionid, sex, nickname; QZONE: uid, screen_name).
	 * uid 为 null 时去掉该平台的账号.
	 */
	public static synchronized void setTestAccount(SHARE_MEDIA platform, String uid, Map<String, Object> info) {
		if (uid == null) {
			uids.remove(platform);
			infos.remove(platform);
		} else {
			uids.put(platform, uid);
			infos.put(platform, info == null ? new HashMap<String, Object>() : new HashMap<String, Object>(info));
		}
	}
}
