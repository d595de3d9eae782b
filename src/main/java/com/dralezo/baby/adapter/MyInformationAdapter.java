/*
 * Lists user messages with a title and a date. Each row's text colours show whether the message
 * has been read. The row layout is inflated only when no view is passed in, and existing views are
 * rebound.
 */
package com.dralezo.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.entity.UserInformationEntity;

import java.util.List;

/**
 * 自定义listview适配器
 */
public class MyInformationAdapter extends SimpleBaseAdapter<UserInformationEntity> {
	private LayoutInflater mInflater = null;
	private Context context;
	private List<UserInformationEntity> list;
	private int layoutID;

	public MyInformationAdapter(Context context, List<UserInformationEntity> list_Map, int itemLayoutResource) {
		super(context, list_Map);
		mInflater = LayoutInflater.from(context);
		this.context = context;
		list = list_Map;
		layoutID = itemLayoutResource;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemResource() {
		return layoutID;
	}

	@Override
	public View getItemView(int position, View convertView,
			SimpleBaseAdapter<UserInformationEntity>.ViewHolder holder) {
		UserInformationEntity entity = list.get(position);
		// Inflates a fixed layout when no view is passed. layoutID is only returned from
		// getItemResource.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_information, null);
		}
		TextView txt_title = (TextView) convertView.findViewById(R.id.txt_item_information_title);
		TextView txt_time = (TextView) convertView.findViewById(R.id.txt_item_information_time);
		txt_title.setText(entity.getTitle());
		txt_time.setText(entity.getDates());
		// Only the exact value "n" selects the first colour pair, with different colours for title
		// and date. Any other value, including null, paints both texts in the same colour.
		String isread = entity.getIsread();
		if ("n".equals(isread)) {
			txt_title.setTextColor(context.getResources().getColor(R.color.color_z_3));
			txt_time.setTextColor(context.getResources().getColor(R.color.color_z_9));
		}else {
			txt_title.setTextColor(context.getResources().getColor(R.color.color_z_c));
			txt_time.setTextColor(context.getResources().getColor(R.color.color_z_c));
		}
		return convertView;
	}
}
