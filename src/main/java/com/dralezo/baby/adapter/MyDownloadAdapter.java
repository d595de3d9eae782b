/*
 * Shows downloaded tracks as rows that give the track name and either a checkbox or an indicator
 * image. The shared Constants.userPurge flag picks which of the two is shown. Every bind hides the
 * loading views and another icon, and sets the checkbox from the entity's choice flag. Count and
 * lookups read the list passed to the constructor.
 */
package com.dralezo.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.entity.MusicDownloadPath;
import com.dralezo.baby.utils.Constants;

import java.util.List;

/**
 * 自定义listview适配器
 */
public class MyDownloadAdapter extends SimpleBaseAdapter<MusicDownloadPath>{
	private LayoutInflater mInflater = null;
	private Context context;
	/**
	 * The same list reference passed to the superclass. Count and item lookups both read from it,
	 * so changes made to that list show up here.
	 */
	private List<MusicDownloadPath> list;
	private int layoutID;

	public MyDownloadAdapter(Context context, List<MusicDownloadPath> list_Map, int itemLayoutResource) {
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
			SimpleBaseAdapter<MusicDownloadPath>.ViewHolder holder) {
		final MusicDownloadPath entity = list.get(position);
		// The row layout is fixed here. layoutID is only reported through getItemResource.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_course_detail, null);
		}
		// The row is made visible on every bind before its children are set.
		convertView.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) convertView.findViewById(R.id.txt_course_video_item_title);
		ImageView img_jg = (ImageView) convertView.findViewById(R.id.img_course_video_item_jg);
		ImageView img_j = (ImageView) convertView.findViewById(R.id.img_course_video_item_j);
		CheckBox ckb = (CheckBox) convertView.findViewById(R.id.ckb_course_video_item);
		ImageView img_loading = (ImageView) convertView.findViewById(R.id.img_course_video_item_loading);
		TextView txt_loading = (TextView) convertView.findViewById(R.id.txt_course_video_item_loading);
		// These three views are hidden on each bind, whatever the entity holds.
		img_jg.setVisibility(View.GONE);
		img_loading.setVisibility(View.GONE);
		txt_loading.setVisibility(View.GONE);
		txt_title.setText(entity.getmMusicName());
		// The checked state always comes from the entity, so a recycled row does not carry over
		// the previous track's check.
		ckb.setChecked(entity.isChoice());
		// When the flag is set, the checkbox replaces the indicator image; otherwise the image
		// shows and the checkbox is hidden.
		if (Constants.userPurge) {
			img_j.setVisibility(View.GONE);
			ckb.setVisibility(View.VISIBLE);
		} else {
			img_j.setVisibility(View.VISIBLE);
			ckb.setVisibility(View.GONE);
		}
		return convertView;
	}
}
