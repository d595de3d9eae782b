/*
 * Builds the course home list: each row shows a category title, a "show all" count label and a
 * horizontal strip of that category's courses. The strip is filled by a new
 * MyCourseGridViewAdapter on every bind. Tapping a course opens DetailCourseActivity with its id
 * and title. Tapping the count label opens CourseClassifyActivity for the category. Both taps
 * start the activity through judgeLogin.
 */
package com.dralezo.baby.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.activity.ui.course.CourseClassifyActivity;
import com.dralezo.baby.activity.ui.course.DetailCourseActivity;
import com.dralezo.baby.entity.CourseGridViewEntity;
import com.dralezo.baby.entity.CourseListViewEntity;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.view.HorizontalListView;

import java.util.List;

/**
 * 自定义bar适配器
 */
public class MyCourseListViewAdapter extends BaseListAdapter<CourseListViewEntity> {
	private LayoutInflater mInflater = null;
	private Context context;
	private Activity activity;
	private int layoutID;
	/**
	 * Column count. It sets the strip height and is also passed to every nested grid adapter, so
	 * both size themselves from the same value.
	 */
	private int number = 3;
	public ImageView iv;
	public ProgressBar pb;
	Bitmap bitmap;

	public MyCourseListViewAdapter(Activity context,int number,int itemLayoutResource) {
		super(context);
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.activity = context;
		layoutID = itemLayoutResource;
		this.number = number;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		BarGroupHolder holder;
		final CourseListViewEntity entity = getList().get(position);
		// The strip is sized only when a row is first inflated. A recycled row keeps the size it
		// already has, which is correct because number and the screen width are the same for every
		// row.
		if (view == null) {
			// This inflates a fixed row layout. layoutID from the constructor is not used here.
			view = LayoutInflater.from(activity).inflate(R.layout.item_course_list_home, null);
			holder = new BarGroupHolder();
			holder.txt_title = (TextView) view.findViewById(R.id.txt_course_list_title);
			holder.txt_number = (TextView) view.findViewById(R.id.txt_course_list_number);
			holder.gridView = (HorizontalListView) view.findViewById(R.id.grid_course_list_item);
			int margin = Utils.dip2px(context, 10);
			int width = Constants.screenWidth - margin;
			// One column's width, less 25 dp, gives the strip height. For example, with 1080 px
			// width, a 30 px margin and 25 dp equal to 75 px: (1080 - 30) / 3 = 350, and 350 - 75
			// = 275 px.
			int height = ((Constants.screenWidth - margin) / number);
			height -= Utils.dip2px(context, 25);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.gridView
					.getLayoutParams();
			params.width = width;
			params.height = height;
			holder.gridView.setLayoutParams(params);
			view.setTag(holder);
		} else {
			holder = (BarGroupHolder) view.getTag();
		}
		holder.txt_title.setText(entity.getContext());
		// The label is the fixed text with the category's total count in parentheses.
		holder.txt_number.setText("显示全部("+entity.getSum()+")");
		final List<CourseGridViewEntity> list_gird = entity.getTheme();
		// A new nested adapter is made on each bind and always uses the three-column cell layout,
		// whatever number is.
		final MyCourseGridViewAdapter gvAdapter = new MyCourseGridViewAdapter(context,
				list_gird, number, R.layout.item_course_grid_three);
		holder.gridView.setAdapter(gvAdapter);
		// Both listeners are set again on every bind so that a recycled row captures the current
		// row's entity and course list, not those of the row it showed before.
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// This position is the index inside the horizontal strip, not the outer row
				// position, and it picks the course from this row's list.
				CourseGridViewEntity gridEntity = list_gird.get(position);
				Intent intent = new Intent(context, DetailCourseActivity.class);
				intent.putExtra("id", gridEntity.getId());
				intent.putExtra("title", gridEntity.getTitle());
				judgeLogin(intent, entity);
			}
		});
		holder.txt_number.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CourseClassifyActivity.class);
				intent.putExtra("Activity", "adapter");
				intent.putExtra("title", entity.getContext());
				// The "id" extra carries the category's type id here, while the course tap puts
				// the course id under the same key.
				intent.putExtra("id", entity.getTypeId());
				judgeLogin(intent,entity);
			}
		});
		return view;
	}

	/**
	 * Starts the given intent from the context passed to the constructor.
	 */
	private void judgeLogin(Intent intent,CourseListViewEntity entity) {
		context.startActivity(intent);
	}

	/**
	 * Caches one row's views in the view tag so recycled rows skip the findViewById lookups.
	 */
	private class BarGroupHolder {
		TextView txt_title;
		TextView txt_number;
		HorizontalListView gridView;
	}
}
