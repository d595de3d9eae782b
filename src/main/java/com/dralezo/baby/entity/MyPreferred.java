/*
 * Detail-page form of a PreferredEntity. It adds five string fields, each with a setter, so the
 * page can fill them one by one after parsing the reply.
 */
package com.dralezo.baby.entity;

/**
 * 优选详情，由详情页从 {"msg":{...}} 手工填入。
 * 与列表里的 PreferredEntity 是同一商品，这里多了数量、内容、起止时间和原价。
 */
public class MyPreferred extends PreferredEntity {

	private static final long serialVersionUID = 1L;
	private String buynum;
	private String content;
	private String starttime;
	private String endtime;
	private String preprice;

	public MyPreferred() {
		super();
	}

	/**
	 * buynum has a setter but no getter here, so the value cannot be read back through this class.
	 */
	public void setBuynum(String buynum) {
		this.buynum = buynum;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getPreprice() {
		return preprice;
	}

	public void setPreprice(String preprice) {
		this.preprice = preprice;
	}

}
