/*
 * Describes one video entry with six text attributes set by the constructors plus three state
 * fields: a choice flag, a selection flag and a progress string. The state fields have
 * initializers, so an object built with the no-argument or six-argument constructor starts
 * unchosen, unselected and with an empty progress string.
 */
package com.dralezo.baby.entity;

public class CourseDetailVideosEntity {

	private String videoId;
	private String context;
	private String coursePath;
	private String charge;
	private String sole;
	private String description;
	
	/**
	 * isChoice and isSelected are independent; nothing in this class sets one from the other.
	 */
	private boolean isChoice = false;
	private boolean isSelected = false;
	/**
	 * Starts as empty text rather than null, so reads need no null check unless null is passed in
	 * through the eight-argument constructor or the setter.
	 */
	private String download_Progress = "";
	
	public CourseDetailVideosEntity() {
		super();
	}
	
	public CourseDetailVideosEntity(String videoId, String context,
			String coursePath, String charge, String sole, String description) {
		super();
		this.videoId = videoId;
		this.context = context;
		this.coursePath = coursePath;
		this.charge = charge;
		this.sole = sole;
		this.description = description;
	}
	
	/**
	 * Takes no isSelected argument, so that flag stays false even when isChoice is passed true.
	 */
	public CourseDetailVideosEntity(String videoId, String context,
			String coursePath, String charge, String sole, String description,
			boolean isChoice, String download_Progress) {
		super();
		this.videoId = videoId;
		this.context = context;
		this.coursePath = coursePath;
		this.charge = charge;
		this.sole = sole;
		this.description = description;
		this.isChoice = isChoice;
		this.download_Progress = download_Progress;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getCoursePath() {
		return coursePath;
	}

	public void setCoursePath(String coursePath) {
		this.coursePath = coursePath;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public String getSole() {
		return sole;
	}

	public void setSole(String sole) {
		this.sole = sole;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isChoice() {
		return isChoice;
	}

	public void setChoice(boolean isChoice) {
		this.isChoice = isChoice;
	}

	public String getDownload_Progress() {
		return download_Progress;
	}

	public void setDownload_Progress(String download_Progress) {
		this.download_Progress = download_Progress;
	}
	
}
