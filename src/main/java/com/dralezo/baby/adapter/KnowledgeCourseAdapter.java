/*
 * Shows course entries from the inherited list as rows with a title, a play count, an author name
 * and a remote thumbnail loaded by Universal Image Loader. Rows are recycled through a ViewHolder
 * stored in the view's tag. The image options, built once, fall back to a blank drawable while
 * loading, for an empty URI and on failure.
 */
package com.dralezo.baby.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralezo.baby.R;
import com.dralezo.baby.entity.KnowledgeHomeEntity;

public class KnowledgeCourseAdapter extends BaseListAdapter<KnowledgeHomeEntity.KnowledgeHomeCourse> {

	private DisplayImageOptions options;
	private Context context;
	
	public KnowledgeCourseAdapter(Context context) {
		super(context);
		this.context = context;
		
		// One options object serves every row; memory and disk caching let a row scrolled back
		// into view reuse the bitmap, and RGB_565 drops alpha to use two bytes per pixel.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.indexcourse_listviewitem,null);
			holder = new ViewHolder();			
			holder.imageVBXClass = (ImageView) convertView.findViewById(R.id.imageVBXClass);
			holder.textVBiaotie = (TextView) convertView.findViewById(R.id.textVBiaotie);
			holder.textVStudyperson = (TextView) convertView.findViewById(R.id.textVStudyperson);
			holder.textVZhuozhe = (TextView) convertView.findViewById(R.id.textVZhuozhe);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Reads through getList(), so rows reflect add, setList and the other base mutators.
		KnowledgeHomeEntity.KnowledgeHomeCourse entity = getList().get(position);
		// toString is called on title, play count and author, so none of them may be null.
		holder.textVBiaotie.setText(entity.getTitle().toString());
		holder.textVStudyperson.setText(entity.getPlaynum().toString());
		holder.textVZhuozhe.setText(entity.getSavantName().toString());
		// The path is appended to the fixed host; when it is null no load starts and a recycled
		// row keeps the image it last showed.
		if (entity.getImgpath() != null) {
			ImageLoader.getInstance().displayImage("http://www.babycourse.example"+entity.getImgpath(), holder.imageVBXClass, options, null);
		}
		return convertView;
	}
	/**
	 * Holds the four child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		ImageView imageVBXClass;
		TextView textVBiaotie,textVZhuozhe;
		TextView textVStudyperson;
	}
	   
}
