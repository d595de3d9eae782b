/*
 * Renders activity rows with a title, a time, an optional picture, a sign-up status line and a
 * flag label. Each call reads the entity's fields, splits its image path on commas into the static
 * IMAGE_URLS array and shows only the first part. The status line is built as colored HTML from
 * the maks code and the remaining-places count in depict. Child views are cached in a holder set
 * as the row's tag.
 */
package com.dralezo.baby.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralezo.baby.R;
import com.dralezo.baby.entity.KnowledgeActivityEntity;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.WebServiceUtil;

/**
 * 活动->列表适配器
 * 
 */
public class YouZhiHuoDongAdapter extends BaseListAdapter<KnowledgeActivityEntity> {
	/**
	 * This is static and shared across instances; it is replaced on every getView call before
	 * being read.
	 */
	private static String[] IMAGE_URLS = Constants.IMAGES;
	WebServiceUtil webserviceutil;
	// 图片加载器相关
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/** 配置图片加载及显示选项 */
	private DisplayImageOptions options;
	private Context context;
	public YouZhiHuoDongAdapter(Context context) {
		super(context);
		this.context=context;
		options = new DisplayImageOptions.Builder()
		    	.showImageOnLoading(R.drawable.background_null)// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.background_null)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.background_null) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BarGroupHolder holder;
		if (null == convertView) {
			holder = new BarGroupHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_huodong, null);
			holder.img_01=(ImageView)convertView.findViewById(R.id.img_yzhd_item);
			holder.txt_title=(TextView)convertView.findViewById(R.id.txt_yzhd_item_title);
			holder.txt_time=(TextView)convertView.findViewById(R.id.txt_yzhd_item_time);
			holder.txt_prompt=(TextView)convertView.findViewById(R.id.txt_yzhd_prompt);
			holder.txt_weekend=(TextView)convertView.findViewById(R.id.txt_yzhd_weekend);
			holder.txt_isyuko=(TextView)convertView.findViewById(R.id.txt_yzhd_isyuko);
			convertView.setTag(holder);
		} else {
			holder = (BarGroupHolder) convertView.getTag();
		}
		//加载图片到imageview空间中
		String str_imgUrl;
		String str_times;
		String str_maks;
		String str_isyuko;
		String str_title;
		String str_depict;
		KnowledgeActivityEntity entity = getList().get(position);
		str_imgUrl = entity.getImgpath();
		// A null imgpath splits to nothing; the check below hides the image.
		IMAGE_URLS = str_imgUrl == null ? new String[] {} : str_imgUrl.split(",");
		str_times = entity.getTimes();
		//1开放报名  2名额已满  3报名结束
		str_maks = entity.getMaks();
		//n不是 y是
		str_isyuko = entity.getIsyuko();
		//标题
		str_title = entity.getTitle();
		//剩余个数
		str_depict = entity.getDepict();

		// A null path, which splits to an empty array, and an empty path both stay out of this
		// branch, so IMAGE_URLS[0] is not read for them. A first part of "n" hides the picture
		// just like a missing path does.
		if(!"".equals(str_imgUrl)&&str_imgUrl!=null){
			holder.img_01.setVisibility(View.VISIBLE);
			if(!"n".equals(IMAGE_URLS[0])){
            	ImageLoader.getInstance().displayImage("http://www.kidsclub.example"+IMAGE_URLS[0], holder.img_01, options, null);
            }else{
            	holder.img_01.setVisibility(View.GONE);
            }	
		}else{
			holder.img_01.setVisibility(View.GONE);
		}
		
		// The weekend label is hidden on every row, whatever the data.
		holder.txt_weekend.setVisibility(View.GONE);
		// Only an exact "n" hides the flag label; "y", null or any other value shows it.
		if("n".equals(str_isyuko)){
			holder.txt_isyuko.setVisibility(View.GONE);
		}else{
			holder.txt_isyuko.setVisibility(View.VISIBLE);
		}
		// For code "1" with depict "5", the prompt reads 剩余5个名额 with the number in orange. Any
		// code other than 1, 2 or 3 leaves the prompt as it was last set on this view.
		if("1".equals(str_maks)){
			holder.txt_prompt.setText(Html.fromHtml("<font color='#666666'>剩余</font><font color='#ff9d15'>"+str_depict+"</font><font color='#666666'>个名额</font>"));
		}else if("2".equals(str_maks)){
			holder.txt_prompt.setText(Html.fromHtml("<font color='#ff9d15'>名额已满</font>"));
		}else if("3".equals(str_maks)){
			holder.txt_prompt.setText(Html.fromHtml("<font color='#cccccc'>报名已结束</font>"));
		}
		holder.txt_time.setText(str_times);
		holder.txt_title.setText(str_title);

		return convertView;
	}
	/**
	 * Holds one row's child views so they are looked up only when the row is inflated.
	 */
	private class BarGroupHolder {
		ImageView img_01;
		TextView txt_title,txt_time,txt_prompt,txt_weekend,txt_isyuko;	}
}
