/*
 * Keeps a generic list of items for an Android list view and leaves getView to subclasses. Every
 * mutator changes mList and then calls notifyDataSetChanged so the attached view redraws. add, the
 * positional addAll and the remove methods do nothing while mList is null. addAll and addList
 * create an empty list first. setList can store null, after which getCount reports 0.
 */
package com.dralezo.baby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: BaseListAdapter 
 * @Description: Adapter基类
 *
 * @param <T>
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected Context mContext;
	/**
	 * Starts as an empty list and becomes null through setList(null) or a subclass assignment.
	 */
	protected List<T>	  mList	    = new ArrayList<T>();
	
	public BaseListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	public void add(T object) {
		if(mList != null) {
			mList.add(object);
			notifyDataSetChanged();
		}
	}
	
	public void addAll(List<T> list) {
		if(mList == null) {
			mList = new ArrayList<T>();
		}
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	public void addAll(List<T> list, int position) {
		if(mList != null) {
			// Inserts the items at position and shifts the later ones; position must lie between 0
			// and the current size or the list throws.
			mList.addAll(position, list);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids shift whenever items are inserted or removed above
		// a row.
		return mList == null ? 0 : position;
	}
	
	public List<T> getList() {
		return mList;
	}
	
	public void remove(int position) {
		if(mList != null) {
			mList.remove(position);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Removes the first element equal to object; the view is notified even when nothing matched.
	 */
	public void remove(T object) {
		if(mList != null) {
			mList.remove(object);
			notifyDataSetChanged();
		}
	}
	
	public void removeAll() {
		if(mList != null) {
			mList.clear();
			notifyDataSetChanged();
		}
	}
	
	public void setList(List<T> list) {
		// Keeps the caller's list itself rather than a copy, so the caller's later edits show only
		// after another notify.
		mList = list;
		notifyDataSetChanged();
	}
	
	public void addList(List<T> list){
		if(mList == null) {
			mList = new ArrayList<T>();
		}
		mList.addAll(list);
		notifyDataSetChanged();
	}
}
