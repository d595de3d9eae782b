/*
 * Binds breathing practice entries to rows whose layout id is fixed at construction, setting only
 * each row's title from the entity at that position.
 */
package com.dralezo.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.entity.BreathingEntity;

import java.util.List;

/**
 * @ClassName: MyBreathingPracticeAdapter
 * @Description: 呼吸训练练习适配器
 *
 */
public class MyBreathingPracticeAdapter extends SimpleBaseAdapter<BreathingEntity>  {
	private LayoutInflater mInflater;
	private int layoutID;
	private Context context;
	/**
	 * Holds the same list object passed to the superclass constructor.
	 */
	private List<BreathingEntity> list;
	
	public MyBreathingPracticeAdapter(Context context, List<BreathingEntity> list_Map, int layoutID) {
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
		// Reads from the constructor's list, so position must be below its size.
		BreathingEntity entity = list.get(position);
		TextView txt_title = (TextView) convertView.findViewById(R.id.txt_item_breathing_title);
		
		// Only the title is bound; the other views in the layout keep whatever the inflated or
		// recycled view already holds.
		txt_title.setText(entity.getTitle());
		return convertView;
	}
	
}
