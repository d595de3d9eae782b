/*
 * Read-only lecturer record for course details: name, image path, a short description and longer
 * content, all strings without defaults.
 */
package com.dralezo.baby.entity;

/**
 * 课程详情中的讲师（getTheme 的 savant）。
 */
public class CourseDetailSavantEntity {

	private String username;
	private String imgpath;
	private String depict;
	private String content;

	public String getUsername() {
		return username;
	}

	public String getImgpath() {
		return imgpath;
	}

	public String getDepict() {
		return depict;
	}

	public String getContent() {
		return content;
	}

}
