/*
 * Fills each row of a campaign list with the entity's title and time text, reading rows from the
 * base adapter's mList and using an item layout chosen by the caller.
 */
package com.dralezo.baby.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.entity.CampaignEntity;

import java.util.List;

/**
 * 我的活动listview适配器：标题和时间
 */
public class MyCampaignAdapter extends SimpleBaseAdapter<CampaignEntity> {
	private int layoutID;

	/**
	 * list可以为null（Gson对空回复返回null），这时列表为空
	 */
	public MyCampaignAdapter(Context context, List<CampaignEntity> list, int itemLayoutResource) {
		super(context, list);
		layoutID = itemLayoutResource;
	}

	@Override
	public int getItemResource() {
		// Returns the layout passed to the constructor; any layout used must contain both text
		// views looked up in getItemView.
		return layoutID;
	}

	@Override
	public View getItemView(int position, View convertView,
			SimpleBaseAdapter<CampaignEntity>.ViewHolder holder) {
		// The holder argument is not used; both text views are looked up on every call.
		CampaignEntity entity = mList.get(position);
		TextView txt_title = (TextView) convertView.findViewById(R.id.txt_item_campaign_title);
		TextView txt_time = (TextView) convertView.findViewById(R.id.txt_item_campaign_time);
		txt_title.setText(entity.getTitle());
		txt_time.setText(entity.getTimes());
		return convertView;
	}
}
