/*
 * Shows collapsible categories. Each row has a header and a grid of knowledge items filled by
 * MyGridKnowledgeAdapter. Tapping the header flips the entity's display flag and rebinds the list,
 * which expands or collapses that grid. Tapping a grid item passes the item's id to one static
 * callback that all instances share. setCallback has to be called before any item can be tapped.
 */
package com.dralezo.baby.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.entity.ClassifyEntity;
import com.dralezo.baby.entity.KnowledgeEntity;
import com.dralezo.baby.utils.Utils;

import java.util.List;

/**
 * 自定义listview适配器
 */
public class MyKnowledgeAdapter extends SimpleBaseAdapter<ClassifyEntity>{
	private LayoutInflater mInflater = null;
	private Activity context;
	private List<ClassifyEntity> list;
	private int layoutID;
	public ImageView iv;
	public ProgressBar pb;
	Bitmap bitmap;
	/**
	 * Static, so it is shared by every instance; the last setCallback call wins for all lists.
	 */
	private static Callback mCcallback;

	public MyKnowledgeAdapter(Activity context, List<ClassifyEntity> list_Map, int itemLayoutResource) {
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
	public View getItemView(int position, View convertView, SimpleBaseAdapter<ClassifyEntity>.ViewHolder holder) {
		// Every bind inflates a new row and builds a new nested grid adapter; the holder and
		// convertView are not used.
		View view = mInflater.inflate(layoutID, null);
		final ClassifyEntity entity = list.get(position);
		final List<KnowledgeEntity> ls = entity.getEntity();
		RelativeLayout rl_classtiy = (RelativeLayout) view.findViewById(R.id.rl_classtiy);
		TextView title = (TextView) view.findViewById(R.id.txt_classity_title);
		ImageView img = (ImageView) view.findViewById(R.id.img_classity_title);
		GridView gridv = (GridView) view.findViewById(R.id.grid_classity_list);
		title.setText(entity.getName());
		MyGridKnowledgeAdapter adapter = new MyGridKnowledgeAdapter(context, ls, R.layout.item_grid_classity);
		gridv.setAdapter(adapter);
		// The expanded or collapsed state lives on the entity, not on the view, so it survives the
		// row being rebuilt.
		if (entity.isDisplay()) {
			gridv.setVisibility(View.VISIBLE);
			img.setBackgroundResource(R.drawable.arrow_gray_down);
		}else {
			gridv.setVisibility(View.GONE);
			img.setBackgroundResource(R.drawable.arrow_gray_up);
		}
		rl_classtiy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the flag is changed here; notifyDataSetChanged runs getItemView again,
				// which applies the new visibility and arrow.
				entity.setDisplay(!entity.isDisplay());
				notifyDataSetChanged();
			}
		});
		gridv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				KnowledgeEntity e = ls.get(position);
				// Throws a NullPointerException if setCallback has not been called yet.
				mCcallback.onCallback(e.getId());
			}
		});
		// Runs after the adapter is set and the visibility is chosen, so it measures this row's
		// current grid.
		Utils.setGridViewHeight(gridv);
		return view;
	}

	/**
	 * Replaces the single shared callback for every instance of this adapter.
	 */
	public static void setCallback(Callback callback) {  
		mCcallback = callback;  
	}
	
	public static interface Callback {
		void onCallback(String id);
	}
}
