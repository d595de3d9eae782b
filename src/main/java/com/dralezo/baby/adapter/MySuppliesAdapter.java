/*
 * Binds the home page supplies list to a ListView, one title per row. getView inflates a row only
 * when the ListView hands back no recycled view. It keeps that row's TextView in a ViewHolder
 * stored as the view's tag, so reused rows skip findViewById.
 */
package com.dralezo.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.entity.IndexRecommendList;

import java.util.List;

/**
 * 首页准备（用品）ListView适配器，每行一条文字
 */
public class MySuppliesAdapter extends BaseAdapter {
	private Context context;
	private List<IndexRecommendList.Supplies> list;

	public MySuppliesAdapter(Context context, List<IndexRecommendList.Supplies> list) {
		this.context = context;
		this.list = list;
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
		// The id is just the row position, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.indexsupplies_listviewitem, null);
			holder = new ViewHolder();
			holder.textVSuppliesmsg = (TextView) convertView.findViewById(R.id.textVSuppliesmsg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs for new and recycled rows alike, so a reused row always shows the current item's
		// title.
		holder.textVSuppliesmsg.setText(list.get(position).getTitle());
		return convertView;
	}

	class ViewHolder {
		TextView textVSuppliesmsg;
	}
}
