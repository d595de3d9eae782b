/*
 * Renders news rows with a title, a time and either one picture or a group of three pictures. The
 * item's comma-separated image paths are split into the static IMAGE_URLS array, and the number of
 * parts picks the layout. Fewer than three parts use the single image; three or more fill the
 * three-image group. Views are reused through a holder stored as the row's tag, and the context
 * and item list come from BaseListAdapter.
 */
package com.dralezo.baby.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralezo.baby.R;
import com.dralezo.baby.entity.NewsEntity;
import com.dralezo.baby.utils.Constants;

/**
 * 新闻信息->列表适配器
 * 
 */
public class XinWenXinXiAdapter extends BaseListAdapter<NewsEntity> {
	/**
	 * This is static, so every adapter instance shares it. getView overwrites it on each call and
	 * reads it only within that same call.
	 */
	private static String[] IMAGE_URLS = Constants.IMAGES;
	// 图片加载器相关
	/** 配置图片加载及显示选项 */
	private DisplayImageOptions options=new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.background_null)// 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.background_null)// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.background_null) // 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
			.build();
	public XinWenXinXiAdapter(Context context) {
		super(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BarGroupHolder holder;
		if (null == convertView) {
			holder = new BarGroupHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_news, null);
			holder.img_01=(ImageView)convertView.findViewById(R.id.img_xwxx_item_1);
			holder.img_02=(ImageView)convertView.findViewById(R.id.img_xwxx_item_2);
			holder.img_03=(ImageView)convertView.findViewById(R.id.img_xwxx_item_3);
			holder.img_04=(ImageView)convertView.findViewById(R.id.img_xwxx_item_4); 
			holder.txt_title=(TextView)convertView.findViewById(R.id.txt_xwxx_item_title);
			holder.txt_time=(TextView)convertView.findViewById(R.id.txt_xwxx_item_time);
			holder.rl_img=(RelativeLayout)convertView.findViewById(R.id.rl_xexx_item_imgall);
			convertView.setTag(holder);
		} else {
			holder = (BarGroupHolder) convertView.getTag();
		}
		//加载图片到imageview空间中
		IMAGE_URLS = getList().get(position).getImgpaths().toString().split(",");
		int img_long = IMAGE_URLS.length;
		if(img_long<3){
			holder.rl_img.setVisibility(View.GONE);
			holder.img_01.setVisibility(View.VISIBLE);
			// A path of "n" marks no picture, so the single image is hidden instead of loaded.
			if(!"n".equals(IMAGE_URLS[0])){
				ImageLoader.getInstance().displayImage("http://www.kidsclub.example"+IMAGE_URLS[0], holder.img_01, options, null);
			}else{
				holder.img_01.setVisibility(View.GONE);
			}
		}
		if(img_long>=3){
			holder.rl_img.setVisibility(View.VISIBLE);
			holder.img_01.setVisibility(View.GONE);
            // Each of the three group images loads only if its path is not "n". Each path is
            // appended to the fixed host.
            if(!"n".equals(IMAGE_URLS[0])){
            	ImageLoader.getInstance().displayImage("http://www.kidsclub.example"+IMAGE_URLS[0], holder.img_02, options, null);
            }
            if(!"n".equals(IMAGE_URLS[1])){
            	ImageLoader.getInstance().displayImage("http://www.kidsclub.example"+IMAGE_URLS[1], holder.img_03, options, null);
            }
            if(!"n".equals(IMAGE_URLS[2])){
            	ImageLoader.getInstance().displayImage("http://www.kidsclub.example"+IMAGE_URLS[2], holder.img_04, options, null);
            }
		}
		holder.txt_time.setText(getList().get(position).getTimes());
		holder.txt_title.setText(getList().get(position).getTitle());

		return convertView;
	}
	/**
	 * Caches a row's child views so the lookups happen only when the row is first inflated.
	 */
	private class BarGroupHolder {
		RelativeLayout rl_img;
		ImageView img_01, img_02, img_03, img_04;
		TextView txt_title,txt_time;	}
}
