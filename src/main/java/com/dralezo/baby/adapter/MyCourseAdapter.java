/*
 * Shows recommended courses from a list given at construction. Each row has a title, a play count,
 * a username and a remote thumbnail. Rows are recycled through a ViewHolder kept in the view tag.
 * Each binding first resets the image to the blank drawable, so a reused row does not keep another
 * course's picture.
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
import com.dralezo.baby.entity.IndexRecommendList;

import java.util.List;

/**
 * Count and item lookup are overridden to use the list from the constructor, so add, setList
 * and the other base mutators do not affect what is shown.
 */
public class MyCourseAdapter extends BaseListAdapter<IndexRecommendList.Course> {

	private Context context;
	/**
	 * Separate from the inherited mList; every override here reads this one.
	 */
	private List<IndexRecommendList.Course> list;
	private DisplayImageOptions options;
	
	public MyCourseAdapter(Context context, List<IndexRecommendList.Course> list) {
		super(context);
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

	@Override
	public int getCount() {
		// The constructor's list must be non-null; its size is the row count.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			// Reuses the same row layout and view ids as the knowledge course rows, so both
			// holders look up identical children.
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
		// Universal Image Loader fills the view asynchronously, so without this reset a recycled
		// row shows the old course's image until the new one arrives, or for good when imgpath is
		// null.
		holder.imageVBXClass.setImageResource(R.drawable.background_null);
		holder.textVBiaotie.setText(list.get(position).getTitle().toString());
		holder.textVStudyperson.setText(list.get(position).getPlaynum().toString());
		// The third text shows the username; title, play count and username all go through
		// toString and must be non-null.
		holder.textVZhuozhe.setText(list.get(position).getUsername().toString());
		if (list.get(position).getImgpath() != null) {
			// The image URL is the fixed host followed by imgpath.
			ImageLoader.getInstance().displayImage("http://www.babycourse.example"+list.get(position).getImgpath(), holder.imageVBXClass, options, null);
		}
		return convertView;
	}
	
	class ViewHolder {
		ImageView imageVBXClass;
		TextView textVBiaotie,textVZhuozhe;
		TextView textVStudyperson;
	}
}
