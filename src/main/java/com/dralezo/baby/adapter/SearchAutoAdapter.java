/*
 * Shows saved search history as a list and filters it as the user types. initSearchHistory reads
 * the comma-joined string from SharedPreferences into mOriginalValues. performFiltering builds
 * mObjects from that list. getCount, getItem and getView read only mObjects. Both methods end with
 * notifyDataSetChanged so the list redraws.
 */
package com.dralezo.baby.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralezo.baby.R;
import com.dralezo.baby.entity.SearchAutoData;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史适配器：历史存在SharedPreferences "search_history"里，逗号分隔，最新的在前
 */
public class SearchAutoAdapter extends BaseAdapter {
	private static final String SEARCH_HISTORY = "search_history";
	private Context mContext;
	private int maxMatch = 10;// 输入过滤时最多显示的条数
	private List<SearchAutoData> mOriginalValues;// 全部历史
	private List<SearchAutoData> mObjects;// 当前显示的

	public SearchAutoAdapter(Context context, int maxMatch) {
		this.mContext = context;
		this.maxMatch = maxMatch;
		initSearchHistory();
	}

	/**
	 * 重新读取搜索历史，显示全部
	 */
	public void initSearchHistory() {
		SharedPreferences sp = mContext.getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
		// A missing key gives "", and split turns that into one empty element, which the loop
		// drops, so no history means an empty list. For example, "tea,milk" gives two entries in
		// that order.
		String[] history = sp.getString(SEARCH_HISTORY, "").split(",");
		mOriginalValues = new ArrayList<SearchAutoData>();
		for (int i = 0; i < history.length; i++) {
			// 第一次保存时会留下空项，跳过
			if (!"".equals(history[i])) {
				SearchAutoData data = new SearchAutoData();
				data.setContent(history[i]);
				mOriginalValues.add(data);
			}
		}
		// With no filter, mObjects is the very same list object as mOriginalValues; no copy is
		// made.
		mObjects = mOriginalValues;
		notifyDataSetChanged();
	}

	/**
	 * 按输入过滤历史（包含即匹配），最多maxMatch条；输入为空时显示全部历史
	 */
	public void performFiltering(CharSequence prefix) {
		// Null or empty input brings back the full history, which is not capped by maxMatch.
		if (prefix == null || prefix.length() == 0) {
			mObjects = mOriginalValues;
		} else {
			String prefixString = prefix.toString();
			List<SearchAutoData> newValues = new ArrayList<SearchAutoData>();
			// The loop stops after maxMatch hits, keeping the earliest entries in stored order.
			// With maxMatch 3 and five matching entries, only the first three show.
			for (int i = 0; i < mOriginalValues.size() && newValues.size() < maxMatch; i++) {
				SearchAutoData data = mOriginalValues.get(i);
				// String.contains is case-sensitive and matches anywhere in the entry, so "milk"
				// matches "warm milk".
				if (data.getContent().contains(prefixString)) {
					newValues.add(data);
				}
			}
			mObjects = newValues;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.auto_seach_list_item, null);
			holder = new ViewHolder();
			holder.auto_content = (TextView) convertView.findViewById(R.id.auto_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.auto_content.setText(mObjects.get(position).getContent());
		return convertView;
	}

	class ViewHolder {
		TextView auto_content;
	}
}
