/*
 * Binds each knowledge entity to a cell whose only content is the entity's type name. It is used
 * as the nested grid adapter inside MyKnowledgeAdapter rows.
 */
package com.dralezo.baby.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.entity.KnowledgeEntity;

import java.util.List;

/**
 * 自定义listview适配器
 */
public class MyGridKnowledgeAdapter extends SimpleBaseAdapter<KnowledgeEntity>{
	private LayoutInflater mInflater = null;
	private Context context;
	private List<KnowledgeEntity> list;
	private int layoutID;
	public ImageView iv;
	public ProgressBar pb;
	Bitmap bitmap;

	public MyGridKnowledgeAdapter(Context context, List<KnowledgeEntity> list_Map, int itemLayoutResource) {
		super(context, list_Map);
		mInflater = LayoutInflater.from(context);
		this.context = context;
		list = list_Map;
		layoutID = itemLayoutResource;
	}

	@Override
	public int getItemResource() {
		return layoutID;
	}

	@Override
	public View getItemView(int position, View convertView, SimpleBaseAdapter<KnowledgeEntity>.ViewHolder holder) {
		// A new cell is inflated from layoutID on every call. convertView and the holder are
		// ignored, so cells are never recycled.
		View view = mInflater.inflate(layoutID, null);
		KnowledgeEntity entity = list.get(position);
		TextView title = (TextView) view.findViewById(R.id.txt_grid_title);
		title.setText(entity.getTypename());
		return view;
	}
	
}
