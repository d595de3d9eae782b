/*
 * One course category: display name, total as a string, id and its courses. getTheme returns the
 * live list rather than a copy, so changes through it affect this object.
 */
package com.dralezo.baby.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程分类（getCourseClassify）：分类名、课程总数、分类id和其中的课程。
 */
public class CourseListViewEntity {

	private String context;
	private String sum;
	private String typeId;
	// 没有课程时为空列表
	private List<CourseGridViewEntity> theme = new ArrayList<CourseGridViewEntity>();

	public String getContext() {
		return context;
	}

	public String getSum() {
		return sum;
	}

	public String getTypeId() {
		return typeId;
	}

	public List<CourseGridViewEntity> getTheme() {
		return theme;
	}

}
