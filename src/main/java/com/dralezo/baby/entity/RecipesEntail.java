/*
 * Holds one record's title, content, image path, text and praise values as a serializable bean
 * with a fixed serialVersionUID. title, content, house, praise and sumpraise match
 * KnowledgeHomeEntity's fields in name and type, but the classes share no supertype, so moving
 * values between them means copying field by field.
 */
package com.dralezo.baby.entity;

import java.io.Serializable;

public class RecipesEntail implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String title;
	private String content;
	/**
	 * house and praise are ints defaulting to 0; every other field defaults to null.
	 */
	private int house;
	private int praise;
	private String imgpath;
	private String texts;
	private String sumpraise;
	
	public RecipesEntail() {
		super();
	}

	/**
	 * Arguments follow field order.
	 */
	public RecipesEntail(String title, String content, int house, int praise,
			String imgpath, String texts, String sumpraise) {
		super();
		this.title = title;
		this.content = content;
		this.house = house;
		this.praise = praise;
		this.imgpath = imgpath;
		this.texts = texts;
		this.sumpraise = sumpraise;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getHouse() {
		return house;
	}

	public void setHouse(int house) {
		this.house = house;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public String getTexts() {
		return texts;
	}

	public void setTexts(String texts) {
		this.texts = texts;
	}

	public String getSumpraise() {
		return sumpraise;
	}

	public void setSumpraise(String sumpraise) {
		this.sumpraise = sumpraise;
	}

	/**
	 * Static accessor returning the serialization constant, 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
