/*
 * Stand-in for the app's web service (test scope): one user account as the service keeps it.
 */
package com.dralezo.baby.server;

public class User {

	public String userId = "";
	public String nickname = "";
	public String password = "";
	public String telephone = "";
	public String realName = "";
	// YQ 怀孕, XMM 宝宝已出生, BY 备孕, GYG 逛一逛
	public String pregnantState = "";
	public String address = "";
	public String sex = "";
	public String babysex = "";
	// yyyy-MM-dd
	public String birthDate = "";
	public String hospital = "";
	// "1" 已签到
	public String sign = "";
	public String imgpath = "";
	public String statems = "";
	// 积分
	public String integral = "0";
	// 绑定的另一半的 userId, "n" 未绑定
	public String bandid = "n";
	// 推送开关 Y/N
	public String ispush = "Y";
	// 宝妈(宝爸)生日, "n" 未设置
	public String mombirthday = "n";
	// 推送注册已完成 (updateUserRes)
	public boolean pushRegistered;
}
