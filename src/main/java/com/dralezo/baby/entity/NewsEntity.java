/*
 * Read-only news list entry. imgpaths must be split on commas before use, and Searchnewslist
 * reuses the class with no added fields.
 */
package com.dralezo.baby.entity;

/**
 * 新闻列表（getNews、getSearchNews）。imgpaths 以逗号分隔（"n" 表示没有）。
 */
public class NewsEntity {

	private String id;
	private String title;
	private String times;
	private String imgpaths;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTimes() {
		return times;
	}

	public String getImgpaths() {
		return imgpaths;
	}

}
