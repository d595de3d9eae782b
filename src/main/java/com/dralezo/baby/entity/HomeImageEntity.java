package com.dralezo.baby.entity;

/**
 * 首页轮播图。type 为 "jp" 时 slink 是 "类型,id[,子类型]"，否则是网址。
 */
public class HomeImageEntity {

	private String type;
	/**
	 * For example, "kc,15" splits into a type of "kc" and an id of "15"; the third part may be
	 * missing.
	 */
	private String slink;
	private String imgpath;

	public String getType() {
		return type;
	}

	public String getSlink() {
		return slink;
	}

	public String getImgpath() {
		return imgpath;
	}

}
