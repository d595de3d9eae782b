/*
 * Binds recommended service items to rows showing an image and a title. getView reuses rows
 * through a ViewHolder stored in the view's tag. The image goes to ImageLoader with placeholder
 * options built once in the constructor.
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

import java.util.List;

/**
 * 首页优选服务ListView适配器：图片和标题
 */
public class MyOptimizationAdapter extends BaseAdapter {
	private Context context;
	private List<IndexRecommendList.Optimization> list;
	private DisplayImageOptions options;

	public MyOptimizationAdapter(Context context, List<IndexRecommendList.Optimization> list) {
		this.context = context;
		// Kept as given and read on every call, so it must not be null; the caller must notify the
		// adapter for changes to the list to show.
		this.list = list;
		// The same placeholder covers loading, an empty URI and failure, so the image slot shows
		// it in each of those three states.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.indexoptimization_listviewitem, null);
			// A holder is created only together with a new row and attached as its tag, so the
			// else branch can rely on every recycled row carrying one.
			holder = new ViewHolder();
			holder.ImageVOptimization = (ImageView) convertView.findViewById(R.id.ImageVOptimization);
			holder.TextOptimizationBT = (TextView) convertView.findViewById(R.id.TextOptimizationBT);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IndexRecommendList.Optimization entity = list.get(position);
		holder.TextOptimizationBT.setText(entity.getTitle());
		// 没有图片时传null，ImageLoader显示占位图，也清掉复用行的旧图
		String imgpath = entity.getImgpath();
		String url = null;
		// The values null, "", "null" and "n" all count as no image; any other path is appended to
		// the fixed host prefix, so "/a.jpg" becomes that prefix followed by "/a.jpg".
		if (imgpath != null && !"".equals(imgpath) && !"null".equals(imgpath) && !"n".equals(imgpath)) {
			url = "http://www.app-host.example" + imgpath;
		}
		ImageLoader.getInstance().displayImage(url, holder.ImageVOptimization, options, null);
		return convertView;
	}

	class ViewHolder {
		ImageView ImageVOptimization;
		TextView TextOptimizationBT;
	}
}
