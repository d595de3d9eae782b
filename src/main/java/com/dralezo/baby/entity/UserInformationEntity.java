/*
 * Message record whose only setter is setIsread. Callers can change the read flag on the object in
 * place, so every list holding this same object sees the change.
 */
package com.dralezo.baby.entity;

/**
 * 站内信（getMyInsideletter、MyInsideletterDetails）。isread 为 "n" 表示未读。
 */
public class UserInformationEntity {

	private String id;
	private String title;
	private String dates;
	private String content;
	private String isread;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDates() {
		return dates;
	}

	public String getContent() {
		return content;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

}
