/*
 * Holds sixteen string attributes of one item, including id, title, several prices, contact
 * details, validity, stock and two image fields, as a serializable bean with a fixed
 * serialVersionUID. Two full constructors take fifteen parameters in the same order but differ in
 * the id type and in where the fourth one goes: the String-id form fills imgurl, while the int-id
 * form converts the id to text and fills imgpath. The no-arg constructor leaves every field null.
 */
package com.dralezo.baby.entity;

import java.io.Serializable;

public class PreferredEntity implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String id;
	private String topnum;
	private String title;
	/**
	 * Filled by the String-id constructor; objects from the int-id constructor have it null unless
	 * setImgurl is called.
	 */
	private String imgurl;
	private String pricems;
	private String phone;
	/**
	 * Prices are kept as text, so any arithmetic needs parsing by the caller.
	 */
	private String price;
	private String address;
	private String costprice;
	private String context;
	/**
	 * validday and validDate are independent strings; neither is derived from the other here.
	 */
	private String validday;
	private String type;
	private String validDate;
	private String avatartype;
	private String stocknum;
	/**
	 * Filled only by the int-id constructor or setImgpath; the String-id constructor leaves it
	 * null.
	 */
	private String imgpath;
	
	public PreferredEntity() {
		super();
	}
	
	public PreferredEntity(String id, String topnum, String title, String imgurl, String pricems, String phone,
			String price, String address, String costprice, String context, String validday, String type,
			String validDate, String avatartype, String stocknum) {
		super();
		this.id = id;
		this.topnum = topnum;
		this.title = title;
		this.imgurl = imgurl;
		this.pricems = pricems;
		this.phone = phone;
		this.price = price;
		this.address = address;
		this.costprice = costprice;
		this.context = context;
		this.validday = validday;
		this.type = type;
		this.validDate = validDate;
		this.avatartype = avatartype;
		this.stocknum = stocknum;
	}
	
	/**
	 * Java picks this overload when the first argument is an int; the fourth argument lands in
	 * imgpath, not imgurl.
	 */
	public PreferredEntity(int id, String topnum, String title, String imgpath, String pricems, String phone,
			String price, String address, String costprice, String context, String validday, String type,
			String validDate, String avatartype, String stocknum) {
		super();
		// String concatenation turns the int into its decimal text, e.g. 42 becomes "42" and -7
		// becomes "-7"; the result is never null.
		this.id = id + "";
		this.topnum = topnum;
		this.title = title;
		this.imgpath = imgpath;
		this.pricems = pricems;
		this.phone = phone;
		this.price = price;
		this.address = address;
		this.costprice = costprice;
		this.context = context;
		this.validday = validday;
		this.type = type;
		this.validDate = validDate;
		this.avatartype = avatartype;
		this.stocknum = stocknum;
	}
	
	public String getImgpath() {
		return imgpath;
	}
	
	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public String getStocknum() {
		return stocknum;
	}

	public void setStocknum(String stocknum) {
		this.stocknum = stocknum;
	}

	public String getAvatartype() {
		return avatartype;
	}
	
	public void setAvatartype(String avatartype) {
		this.avatartype = avatartype;
	}

	public String getPricems() {
		return pricems;
	}

	public void setPricems(String pricems) {
		this.pricems = pricems;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCostprice() {
		return costprice;
	}

	public void setCostprice(String costprice) {
		this.costprice = costprice;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getValidday() {
		return validday;
	}

	public void setValidday(String validday) {
		this.validday = validday;
	}

	/**
	 * Static accessor returning the serialization constant, 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getTopnum() {
		return topnum;
	}
	
	public void setTopnum(String topnum) {
		this.topnum = topnum;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getImgurl() {
		return imgurl;
	}
	
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getValidDate() {
		return validDate;
	}
	
	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}
	
}
