/*
 * Read-only course card data: id, title, image path and videoms, all strings. Searchclasslist
 * extends it without adding fields.
 */
package com.dralezo.baby.entity;

/**
 * 课程格子（getClassifyTheme、getSearchCourse、getCourseClassify 的 theme）。
 */
public class CourseGridViewEntity {

	private String id;
	private String title;
	private String imgpath;
	private String videoms;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImgpath() {
		return imgpath;
	}

	public String getVideoms() {
		return videoms;
	}

}
