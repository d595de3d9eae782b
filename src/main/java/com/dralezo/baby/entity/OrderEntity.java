/*
 * Read-only order record. amount and pricems are kept as text, so any sum or comparison must parse
 * them first. orderNo is a separate value from payId.
 */
package com.dralezo.baby.entity;

/**
 * 我的订单（getMyOrder、myOrderDetails）。
 */
public class OrderEntity {

	private String payId;
	private String title;
	private String amount;
	private String pricems;
	private String orderNo;
	private String times;
	private String imgpath;

	public String getPayId() {
		return payId;
	}

	public String getTitle() {
		return title;
	}

	public String getAmount() {
		return amount;
	}

	public String getPricems() {
		return pricems;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getTimes() {
		return times;
	}

	public String getImgpath() {
		return imgpath;
	}

}
