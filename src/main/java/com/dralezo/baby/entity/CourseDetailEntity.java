/*
 * Bundles three lists of theme, video and savant records into one object; the constructor and
 * setters keep the references they are given, and the no-arg constructor leaves all three null, so
 * callers must check each list before iterating.
 */
package com.dralezo.baby.entity;

import java.util.List;

public class CourseDetailEntity {

	private List<CourseDetailThemeEntity> theme;
	private List<CourseDetailVideosEntity> videos;
	private List<CourseDetailSavantEntity> savant;
	
	public CourseDetailEntity() {
		super();
	}
	
	/**
	 * No argument is checked; a null list is stored as null.
	 */
	public CourseDetailEntity(List<CourseDetailThemeEntity> theme,
			List<CourseDetailVideosEntity> videos,
			List<CourseDetailSavantEntity> savant) {
		super();
		this.theme = theme;
		this.videos = videos;
		this.savant = savant;
	}

	public List<CourseDetailThemeEntity> getTheme() {
		return theme;
	}

	public void setTheme(List<CourseDetailThemeEntity> theme) {
		this.theme = theme;
	}

	public List<CourseDetailVideosEntity> getVideos() {
		return videos;
	}

	public void setVideos(List<CourseDetailVideosEntity> videos) {
		this.videos = videos;
	}

	public List<CourseDetailSavantEntity> getSavant() {
		return savant;
	}

	public void setSavant(List<CourseDetailSavantEntity> savant) {
		this.savant = savant;
	}
	
}
