/*
 * Read-only course detail fields, all strings with no defaults. price and playnum must be parsed
 * before any arithmetic, and any field stays null unless set.
 */
package com.dralezo.baby.entity;

/**
 * 课程详情中的课程信息（getTheme 的 theme）。endDate 是剩余天数的文本。
 */
public class CourseDetailThemeEntity {

	private String buytype;
	private String endDate;
	private String abstracts;
	private String imgpath;
	private String title;
	private String price;
	private String validDate;
	private String playnum;

	public String getBuytype() {
		return buytype;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getAbstracts() {
		return abstracts;
	}

	public String getImgpath() {
		return imgpath;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getValidDate() {
		return validDate;
	}

	public String getPlaynum() {
		return playnum;
	}

}
