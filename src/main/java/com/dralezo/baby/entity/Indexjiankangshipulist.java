/*
 * Read-only recipe list entry with id, title, text contents and image path. SearchRecipeslist
 * extends it and adds no fields.
 */
package com.dralezo.baby.entity;

/**
 * 健康食谱列表（getRecipes、getMycollect 的 recipe、getSearchRecipes）。
 */
public class Indexjiankangshipulist {

	private String id;
	private String title;
	private String contents;
	private String imgpath;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContents() {
		return contents;
	}

	public String getImgpath() {
		return imgpath;
	}

}
