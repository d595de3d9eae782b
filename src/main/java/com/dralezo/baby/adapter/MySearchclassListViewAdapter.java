/*
 * Shows course search results through MyCourseGridViewAdapter, unchanged. The only work here is
 * adapting the element type of the result list to what the parent constructor takes.
 */
package com.dralezo.baby.adapter;

import android.content.Context;

import com.dralezo.baby.R;
import com.dralezo.baby.entity.CourseGridViewEntity;
import com.dralezo.baby.entity.Searchclasslist;

import java.util.List;

/**
 * 搜索到的课程（getSearchCourse），和搜索页一样按两列课程格子显示
 */
public class MySearchclassListViewAdapter extends MyCourseGridViewAdapter {

	/**
	 * The double cast through List<?> compiles only with the unchecked warning suppressed. It
	 * holds at run time because Searchclasslist extends CourseGridViewEntity and adds no fields.
	 */
	@SuppressWarnings("unchecked")
	public MySearchclassListViewAdapter(Context context, List<Searchclasslist> list) {
		// Searchclasslist就是CourseGridViewEntity，列表按引用交给父类
		super(context, (List<CourseGridViewEntity>) (List<?>) list, 2, R.layout.item_course_grid_two);
	}
}
