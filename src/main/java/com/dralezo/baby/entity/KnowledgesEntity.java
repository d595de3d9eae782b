/*
 * Read-only knowledge list entry. Image paths and keywords come packed in single strings that
 * callers must split; "a.jpg,b.jpg" gives two images.
 */
package com.dralezo.baby.entity;

/**
 * 知识列表（getKnowledges、getMycollect 的 knowledge、getSearchKnowledge）。
 * imgpaths 以逗号分隔（"n" 表示没有），keyword 以空格分隔。
 */
public class KnowledgesEntity {

	private String id;
	private String title;
	private String imgpaths;
	private String keyword;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImgpaths() {
		return imgpaths;
	}

	public String getKeyword() {
		return keyword;
	}

}
