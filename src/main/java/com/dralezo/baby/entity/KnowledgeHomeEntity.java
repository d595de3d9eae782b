/*
 * Holds a record's title, content, counters and ids together with two lists: PreferredEntity items
 * in yxs and KnowledgeHomeCourse items in appthemes. Both this class and the nested
 * KnowledgeHomeCourse implement Serializable, so an instance can go through Java serialization
 * when the list implementations in use are serializable too; PreferredEntity already is. The
 * no-arg constructor leaves strings and lists null and the ints 0, while the ten-argument one
 * fills every field.
 */
package com.dralezo.baby.entity;

import java.io.Serializable;
import java.util.List;

public class KnowledgeHomeEntity implements Serializable{
	/**
	 * Fixed serialization version; Java compares it on deserialization, so it has to be changed by
	 * hand when old serialized forms should be rejected.
	 */
	private static final long serialVersionUID = 1L;
	private String title;
    private String content;
    /**
     * house and praise are ints defaulting to 0, while sumpraise is separate text; nothing here
     * keeps them in step.
     */
    private int house;
    private int praise;
    private String keyword;
    private String sumpraise;
    private String couresid;
    private String optimizationid;
    private List<PreferredEntity> yxs;
    
    private List<KnowledgeHomeCourse> appthemes;
    
    public KnowledgeHomeEntity() {
		super();
	}
    
    public KnowledgeHomeEntity(String title, String content, int house,
			int praise, String keyword, String sumpraise, String couresid,
			String optimizationid, List<PreferredEntity> yxs,
			List<KnowledgeHomeCourse> appthemes) {
		super();
		this.title = title;
		this.content = content;
		this.house = house;
		this.praise = praise;
		this.keyword = keyword;
		this.sumpraise = sumpraise;
		this.couresid = couresid;
		this.optimizationid = optimizationid;
		this.yxs = yxs;
		this.appthemes = appthemes;
	}

	public String getCouresid() {
		return couresid;
	}

	public void setCouresid(String couresid) {
		this.couresid = couresid;
	}

	public String getOptimizationid() {
		return optimizationid;
	}

	public void setOptimizationid(String optimizationid) {
		this.optimizationid = optimizationid;
	}

	public List<PreferredEntity> getYxs() {
		return yxs;
	}

	public void setYxs(List<PreferredEntity> yxs) {
		this.yxs = yxs;
	}

	public List<KnowledgeHomeCourse> getAppthemes() {
		return appthemes;
	}

	public void setAppthemes(List<KnowledgeHomeCourse> appthemes) {
		this.appthemes = appthemes;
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

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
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

	/**
	 * Static nested class, so it needs no enclosing instance; it declares no serialVersionUID, so
	 * its serialization id is computed from its structure and changes when its fields change.
	 */
	public static class KnowledgeHomeCourse implements Serializable{
    	
    	/**
    	 * Integer fields are boxed and start null on the no-arg path, so unboxing appthemeId or
    	 * playnum there throws NullPointerException.
    	 */
    	private Integer appthemeId;
        private String imgpath;
        private Integer playnum;
        private String title;
        private String savantName;
        
		public KnowledgeHomeCourse(Integer appthemeId, String imgpath,
				Integer playnum, String title, String savantName) {
			super();
			this.appthemeId = appthemeId;
			this.imgpath = imgpath;
			this.playnum = playnum;
			this.title = title;
			this.savantName = savantName;
		}
		
		public KnowledgeHomeCourse() {
			super();
		}

		public Integer getAppthemeId() {
			return appthemeId;
		}

		public void setAppthemeId(Integer appthemeId) {
			this.appthemeId = appthemeId;
		}

		public String getImgpath() {
			return imgpath;
		}

		public void setImgpath(String imgpath) {
			this.imgpath = imgpath;
		}

		public Integer getPlaynum() {
			return playnum;
		}

		public void setPlaynum(Integer playnum) {
			this.playnum = playnum;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getSavantName() {
			return savantName;
		}

		public void setSavantName(String savantName) {
			this.savantName = savantName;
		}

    }
}
