/*
 * Renders knowledge rows with a title, either one picture or a three-picture group, and up to
 * three keyword tags. Image paths are split on commas and keywords on single spaces into two
 * static arrays. The image count picks the layout: fewer than three parts use one picture, three
 * or more use the group. The keywords then fill the tag views in order.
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
import com.dralezo.baby.entity.KnowledgesEntity;
import com.dralezo.baby.utils.Constants;

/**
 * 知识->列表适配器
 * 
 */
public class YouZiZhiShiAdapter extends BaseListAdapter<KnowledgesEntity> {
	/**
	 * Both arrays are static and shared by all instances. They are overwritten on each getView
	 * call and read only within it.
	 */
	private static String[] IMAGE_URLS = Constants.IMAGES;
	private static String[] TEXT_NAME = Constants.IMAGES;
	// 图片加载器相关
	protected ImageLoader imageLoader = ImageLoader.getInstance();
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
	public YouZiZhiShiAdapter(Context context) {
		super(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BarGroupHolder holder;
		if (null == convertView) {
			holder = new BarGroupHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_zhishi, null);
			holder.img_01=(ImageView)convertView.findViewById(R.id.img_zhishi_item_1);
			holder.img_02=(ImageView)convertView.findViewById(R.id.img_zhishi_item_2);
			holder.img_03=(ImageView)convertView.findViewById(R.id.img_zhishi_item_3);
			holder.img_04=(ImageView)convertView.findViewById(R.id.img_zhishi_item_4); 
			holder.txt_title=(TextView)convertView.findViewById(R.id.txt_zhishi_item_title);
			holder.txt_01=(TextView)convertView.findViewById(R.id.txt_zhishi_text01);
			holder.txt_02=(TextView)convertView.findViewById(R.id.txt_zhishi_text02);
			holder.txt_03=(TextView)convertView.findViewById(R.id.txt_zhishi_text03);
			holder.txt_hight=(TextView)convertView.findViewById(R.id.txt_zhishi_item_imgall);
			holder.rl_img=(RelativeLayout)convertView.findViewById(R.id.rl_zhishi_item_imgall); 
			convertView.setTag(holder);
		} else {
			holder = (BarGroupHolder) convertView.getTag();
		}
		// Resetting all three tags first matters because the keyword checks below only ever turn
		// tags on. Without the reset, a reused row could keep tags from its previous item.
		holder.txt_01.setVisibility(View.GONE);
		holder.txt_02.setVisibility(View.GONE);
		holder.txt_03.setVisibility(View.GONE);
		//加载图片到imageview空间中
		IMAGE_URLS = getList().get(position).getImgpaths().toString().split(",");
		// Splitting "sleep food play toys" on single spaces yields four words, and the first three
		// become tags. An empty keyword string yields one empty word, so the first tag shows
		// blank.
		TEXT_NAME = getList().get(position).getKeyword().toString().split(" ");
		
		int img_long = IMAGE_URLS.length;
		if(img_long<3){
			holder.rl_img.setVisibility(View.GONE);
			// txt_hight is shown only alongside the single-image layout and is hidden when the
			// three-image group is used.
			holder.txt_hight.setVisibility(View.VISIBLE);
			holder.img_01.setVisibility(View.VISIBLE);
			// A first path of "n" hides the single picture instead of loading it.
			if(!"n".equals(IMAGE_URLS[0])){
				ImageLoader.getInstance().displayImage("http://www.kidsclub.example"+IMAGE_URLS[0], holder.img_01, options, null);
			}else{
				holder.img_01.setVisibility(View.GONE);
			}
		}
		if(img_long>=3){
			holder.rl_img.setVisibility(View.VISIBLE);
			holder.txt_hight.setVisibility(View.GONE);
			holder.img_01.setVisibility(View.GONE);
            // Each group picture loads from the fixed host plus its path, unless that path is "n".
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
		
		//加载关键字
			if(TEXT_NAME.length>=1){
				 // The nested length checks show tags one to three in order. For example, two
				 // keywords make txt_01 and txt_02 visible and leave txt_03 hidden.
				 holder.txt_01.setVisibility(View.VISIBLE);
				 holder.txt_01.setText(TEXT_NAME[0]);
				if(TEXT_NAME.length>=2){
					holder.txt_02.setVisibility(View.VISIBLE);
					holder.txt_02.setText(TEXT_NAME[1]);
					if(TEXT_NAME.length>=3){
						holder.txt_03.setVisibility(View.VISIBLE);
						holder.txt_03.setText(TEXT_NAME[2]);
					}
				}
			}
			holder.txt_title.setText(getList().get(position).getTitle());
		return convertView;
	}
	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	private class BarGroupHolder {
		RelativeLayout rl_img;
		ImageView img_01, img_02, img_03, img_04;
		TextView txt_title,txt_01,txt_02,txt_03,txt_hight;
	}
}
