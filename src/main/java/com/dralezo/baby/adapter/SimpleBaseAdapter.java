/*
 * Base for list adapters whose rows all come from one layout. getView inflates getItemResource()
 * when needed, attaches an empty ViewHolder as the tag, and leaves binding to getItemView. mList
 * and mInflater are inherited from BaseListAdapter.
 */
package com.dralezo.baby.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * @ClassName: SimpleBaseAdapter
 * @Description: 按布局填充的Adapter基类，子类只需给出布局和绑定数据
 *
 * @param <T>
 */
public abstract class SimpleBaseAdapter<T> extends BaseListAdapter<T> {

	public SimpleBaseAdapter(Context context, List<T> list) {
		super(context);
		mList = list;
	}

	/**
	 * 列表项的布局
	 */
	public abstract int getItemResource();

	/**
	 * 绑定数据，返回显示的View
	 */
	public abstract View getItemView(int position, View convertView, ViewHolder holder);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The instanceof check re-inflates when a recycled view carries some other tag. That way a
		// mismatched view is never cast to this ViewHolder.
		if (convertView == null || !(convertView.getTag() instanceof SimpleBaseAdapter.ViewHolder)) {
			convertView = mInflater.inflate(getItemResource(), parent, false);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		return getItemView(position, convertView, holder);
	}

	public class ViewHolder {
	}
}
