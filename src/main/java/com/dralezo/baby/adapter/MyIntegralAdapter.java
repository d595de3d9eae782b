/*
 * Shows points entries in one of two modes, chosen by the item value passed to the constructor.
 * Mode 1 shows a record with a description, a signed amount and a time, and colours the amount by
 * its sign. Any other value shows a numbered rule line. Every bind first hides the views of both
 * modes and then shows those of the active mode, so recycled rows do not keep the other mode's
 * views.
 */
package com.dralezo.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.entity.IntegralEntity;
import com.dralezo.baby.view.DashedLine;

import java.util.List;

/**
 * 自定义listview适配器
 */
public class MyIntegralAdapter extends SimpleBaseAdapter<IntegralEntity> {
	private LayoutInflater mInflater = null;
	private Context context;
	private List<IntegralEntity> list;
	private int layoutID;
	private int item;

	public MyIntegralAdapter(Context context, List<IntegralEntity> list_Map, int itemLayoutResource,int item) {
		super(context, list_Map);
		mInflater = LayoutInflater.from(context);
		this.context = context;
		list = list_Map;
		layoutID = itemLayoutResource;
		this.item = item;
	}

	@Override
	public int getItemResource() {
		return layoutID;
	}

	@Override
	public View getItemView(int position, View convertView,
			SimpleBaseAdapter<IntegralEntity>.ViewHolder holder) {
		IntegralEntity entity = list.get(position);
		// convertView is read directly, so this method needs to be handed an already inflated row.
		// A null view would throw here.
		TextView txt_title_rule = (TextView) convertView.findViewById(R.id.txt_integral_item_title_rule);
		TextView txt_title_record = (TextView) convertView.findViewById(R.id.txt_integral_item_title_record);
		TextView txt_trends = (TextView) convertView.findViewById(R.id.txt_integral_item_trends);
		TextView txt_time = (TextView) convertView.findViewById(R.id.txt_integral_item_time);
		DashedLine dashedLine = (DashedLine) convertView.findViewById(R.id.dashedLine);
		RelativeLayout rl_record = (RelativeLayout) convertView.findViewById(R.id.rl_integral_item_record);
		// All mode-specific views are reset to hidden before the mode is chosen.
		txt_title_rule.setVisibility(View.GONE);
		dashedLine.setVisibility(View.GONE);
		rl_record.setVisibility(View.GONE);
		// Only the value 1 selects record mode; every other value takes the rule branch.
		if (1 == item) {
			dashedLine.setVisibility(View.VISIBLE);
			rl_record.setVisibility(View.VISIBLE);
			txt_title_record.setText(entity.getContext());
			txt_trends.setText(entity.getJfms());
			txt_time.setText(entity.getTimes());
			// An amount starting with "+" gets the first colour; anything else, for example "-5",
			// gets the green resource.
			if (selectColor(entity.getJfms())) {
				txt_trends.setTextColor(context.getResources().getColor(R.color.color_z_fec960));
			}else {
				txt_trends.setTextColor(context.getResources().getColor(R.color.color_z_green));
			}
		}else {
			txt_title_rule.setVisibility(View.VISIBLE);
			// Rules are numbered from 1, so position 0 shows "1、" followed by the rule text.
			txt_title_rule.setText((position+1)+ "、"+ entity.getContext());
		}
		return convertView;
	}
	/**
	 * Returns true only when the first character is "+". An empty string makes substring(0, 1)
	 * throw, so the amount needs at least one character.
	 */
	private boolean selectColor(String str) {
		boolean bfn = false;
		String s = str.substring(0, 1);
		if ("+".equals(s)) {
			return !bfn;
		}else {
			return bfn;
		}
	}
}
