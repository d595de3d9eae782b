/*
 * Holds one item's id, learned count, title, selection flag and three media strings as a mutable
 * bean. Each field is public and also has a getter and setter, so a write through either route is
 * seen by both. The five constructors fill different subsets, and anything a constructor leaves
 * out keeps the Java default: null for strings, false for bl_selected.
 */
package com.dralezo.baby.entity;

public class BreathingEntity {
	
	public String id;
	/**
	 * Held as text, so callers must parse it if they need a number.
	 */
	public String sumLearned;
	public String title;
	/**
	 * Starts false; only the four- and seven-argument constructors or setBl_selected change it.
	 */
	public boolean bl_selected;
	
	public String music;
	public String content;
	public String videourl;
	
	public BreathingEntity() {
		super();
	}
	
	/**
	 * Leaves music, content and videourl null.
	 */
	public BreathingEntity(String id, String sumLearned, String title) {
		super();
		this.id = id;
		this.sumLearned = sumLearned;
		this.title = title;
	}

	public BreathingEntity(String id, String sumLearned, String title, boolean bl_selected) {
		super();
		this.id = id;
		this.sumLearned = sumLearned;
		this.title = title;
		this.bl_selected = bl_selected;
	}
	
	/**
	 * Fills the media strings but not the flag, which stays false.
	 */
	public BreathingEntity(String id, String sumLearned, String title,
			String music, String content, String videourl) {
		super();
		this.id = id;
		this.sumLearned = sumLearned;
		this.title = title;
		this.music = music;
		this.content = content;
		this.videourl = videourl;
	}
	
	public BreathingEntity(String id, String sumLearned, String title,
			String music, String content, String videourl, boolean bl_selected) {
		super();
		this.id = id;
		this.sumLearned = sumLearned;
		this.title = title;
		this.music = music;
		this.content = content;
		this.videourl = videourl;
		this.bl_selected = bl_selected;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSumLearned() {
		return sumLearned;
	}

	public void setSumLearned(String sumLearned) {
		this.sumLearned = sumLearned;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isBl_selected() {
		return bl_selected;
	}

	public void setBl_selected(boolean bl_selected) {
		this.bl_selected = bl_selected;
	}

	public String getMusic() {
		return music;
	}

	public void setMusic(String music) {
		this.music = music;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

}
