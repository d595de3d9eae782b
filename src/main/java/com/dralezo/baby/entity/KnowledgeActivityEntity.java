/*
 * Read-only event list entry whose status values are coded strings. Callers compare text rather
 * than numbers, for example maks equal to "2" for a full event, or isyuko equal to "y".
 */
package com.dralezo.baby.entity;

/**
 * 优质活动列表（getActivity）。
 * imgpath 以逗号分隔（"n" 表示没有），maks：1开放报名 2名额已满 3报名结束，
 * isyuko：n不是 y是，depict：剩余名额。
 */
public class KnowledgeActivityEntity {

	private String id;
	private String title;
	private String imgpath;
	private String times;
	private String days;
	private String maks;
	private String isyuko;
	private String depict;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImgpath() {
		return imgpath;
	}

	public String getTimes() {
		return times;
	}

	public String getDays() {
		return days;
	}

	public String getMaks() {
		return maks;
	}

	public String getIsyuko() {
		return isyuko;
	}

	public String getDepict() {
		return depict;
	}

}
