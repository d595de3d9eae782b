/*
 * Fills breathing-training rows: getItemResource returns the layout id given at construction, and
 * getItemView fills the row view it receives. Each row shows a 1-based numbered title, an icon
 * chosen from the learned count, and a dashed separator that is hidden on the last row.
 */
package com.dralezo.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.entity.BreathingEntity;
import com.dralezo.baby.view.DashedLine;

import java.util.List;

/**
 * @ClassName: MyBreathingAdapter
 * @Description: 呼吸训练适配器
 *
 */
public class MyBreathingAdapter extends SimpleBaseAdapter<BreathingEntity>  {
	private LayoutInflater mInflater;
	private int layoutID;
	private Context context;
	private List<BreathingEntity> list;
	

	public MyBreathingAdapter(Context context, List<BreathingEntity> list_Map, int layoutID) {
		super(context, list_Map);
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list_Map;
		this.layoutID = layoutID;
	}


	public int getItemResource() {
		return layoutID;
	}

	public View getItemView(int position, View convertView,SimpleBaseAdapter<BreathingEntity>.ViewHolder holder) {
		BreathingEntity entity = list.get(position);
		TextView txt_title = (TextView) convertView.findViewById(R.id.txt_item_breathing_title);
		ImageView img = (ImageView) convertView.findViewById(R.id.img_item_breathing_image);
		DashedLine line = (DashedLine) convertView.findViewById(R.id.line_item_breathing_line);
		
		// Only a learned count of exactly "0" gets the gray arrow; any other value, null included,
		// gets the other icon.
		if("0".equals(entity.getSumLearned())) {
			img.setBackgroundResource(R.drawable.arrow_gray_right);
		} else {
			img.setBackgroundResource(R.drawable.load_no);
		}
		
		// Numbers rows from 1, e.g. position 2 with title "Slow" shows "3、 Slow".
		txt_title.setText((position + 1) + "、 " + entity.getTitle());
		// Compares against the list kept from the constructor, so the last row of that list loses
		// its separator.
		if(position == list.size()-1) {
			line.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
}
