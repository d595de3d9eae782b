/*
 * Lists the videos of a course as numbered text rows, coloring the selected entry orange and the
 * others grey.
 */
package com.dralezo.baby.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.entity.CourseDetailVideosEntity;

import java.util.List;

public class MyVideoRightListViewAdapter extends SimpleBaseAdapter<CourseDetailVideosEntity> {
	private LayoutInflater mInflater;
	private Context context;
	private List<CourseDetailVideosEntity> list ;
	private int layoutID;
	public MyVideoRightListViewAdapter(Context context, List<CourseDetailVideosEntity> list_Map,int layoutID) {
		super(context, list_Map);
		// 根据context上下文加载布局
		this.mInflater = LayoutInflater.from(context);
		// 把context赋值给本地变量
		this.context = context;
		this.list = list_Map;
		this.layoutID = layoutID;
	}

	@Override
	public int getItemResource() {
		return layoutID;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		// A fresh row is inflated on every call; the passed convertView and holder are not used
		// here.
		View view = mInflater.inflate(layoutID, null);
		CourseDetailVideosEntity entity = list.get(position);
		// 对上面的控件进行初始化并赋值
		TextView txt_title = (TextView) view.findViewById(R.id.txt_listv_video_anthology_context);
		// Numbering is one-based, so position 0 with description "Intro" shows "1 Intro".
		txt_title.setText((position + 1) + " " +entity.getDescription()); 

		// The entity's selected flag decides the color, so the highlight follows whichever entity
		// has the flag set when the row is drawn.
		if(entity.isSelected()){
			txt_title.setTextColor(Color.parseColor("#FF9d15"));
		}else{
			txt_title.setTextColor(Color.parseColor("#999999"));
		}
		// 返回view对象
		return view;
	}
}
