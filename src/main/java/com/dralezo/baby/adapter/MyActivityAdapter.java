/*
 * Lists activity entries from a list given at construction; each row shows a description, a title,
 * a time text and a remote image. It extends BaseAdapter directly and keeps the caller's list, so
 * edits to that list appear only after the caller notifies the adapter. Rows are recycled with a
 * ViewHolder kept in the view tag. The shared image options show a blank drawable while loading,
 * for an empty URI and on failure.
 */
package com.dralezo.baby.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralezo.baby.R;
import com.dralezo.baby.entity.IndexRecommendList;
import com.dralezo.baby.utils.WebServiceUtil;

import java.util.List;

public class MyActivityAdapter extends BaseAdapter {
	private Context context;
	private List<IndexRecommendList.Activity> list;
	private DisplayImageOptions options;
	WebServiceUtil webserviceutil;

	public MyActivityAdapter(Context context, List<IndexRecommendList.Activity> list) {
		this.context = context;
		this.list = list;
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.background_null) //设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.background_null)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.background_null)  //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型 
		.build();
	}

	public int getCount() {
		// The list passed to the constructor must be non-null; the row count is its size.
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent; the list view attaches the returned row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.indexactivity_listviewitem,null);
			holder = new ViewHolder();
			holder.imageVActivity = (ImageView) convertView.findViewById(R.id.imageVActivity);
			holder.textVAcivityShengyu = (TextView) convertView.findViewById(R.id.textVAcivityShengyu);
			holder.textVActivityBT = (TextView) convertView.findViewById(R.id.textVActivityBT);
			holder.textVActivityTime = (TextView) convertView.findViewById(R.id.textVActivityTime);
			// Storing the holder in the tag is what lets the else branch skip the lookups on
			// recycled rows.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Description, title and times all go through toString and so must be non-null.
		holder.textVAcivityShengyu.setText(list.get(position).getDepict().toString());
		holder.textVActivityBT.setText(list.get(position).getTitle().toString());
		holder.textVActivityTime.setText(list.get(position).getTimes().toString());
		// When imgpath is null no load starts, and a recycled row keeps its earlier picture.
		if (list.get(position).getImgpath() != null) {
			ImageLoader.getInstance().displayImage("http://www.babycourse.example"+ list.get(position).getImgpath(), holder.imageVActivity, options, null);
		}
		return convertView;
		
	}

	class ViewHolder {
		ImageView imageVActivity;
		TextView textVAcivityShengyu, textVActivityBT, textVActivityTime;
	}
}
