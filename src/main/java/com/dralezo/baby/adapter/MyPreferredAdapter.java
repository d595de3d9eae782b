/*
 * Binds preferred entries to cells and reuses inflated cells through a holder kept in the view's
 * tag. Two constructor flags choose the item layout and the background color. getView fills each
 * cell with a title and an image loaded through the Universal Image Loader singleton. The image
 * address falls back from the entry's image URL to its image path. The title and the image are
 * each hidden when their value is empty or the literal "null".
 */
package com.dralezo.baby.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralezo.baby.R;
import com.dralezo.baby.entity.PreferredEntity;
import com.dralezo.baby.utils.Constants;

public class MyPreferredAdapter extends BaseListAdapter<PreferredEntity> {

	private LayoutInflater mInflater;
	private DisplayImageOptions options;

	public ProgressBar pb;
	public ImageView iv;

	Bitmap bitmap;
	/**
	 * True selects item_list_preferred and false selects item_list_preferred_2. It is read only
	 * when a cell is first inflated.
	 */
	private boolean bl = true;
	/**
	 * True gives a white background and false gives fragment_bg; it is applied on every bind.
	 */
	private boolean isWhite = false;

	@SuppressWarnings("deprecation")
	public MyPreferredAdapter(Context context, boolean bl, boolean isWhite) {
		super(context);
		this.mInflater = LayoutInflater.from(context);
		this.bl = bl;
		this.isWhite = isWhite;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.background_null)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.background_null)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.background_null)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		BarGroupHolder holder;
		if (convertView == null) {
			holder = new BarGroupHolder();
			// The layout is chosen only at inflation, so a reused cell keeps the layout it was
			// built with.
			if (bl) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_list_preferred, null);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_list_preferred_2, null);
			}

			holder.txt_view = (TextView) convertView
					.findViewById(R.id.txt_preferred_item_txt);
			holder.img_view = (ImageView) convertView
					.findViewById(R.id.img_preferred_item_img);
			holder.ll_bg = (LinearLayout) convertView
					.findViewById(R.id.ll_bg);
			convertView.setTag(holder);
		} else {
			holder = (BarGroupHolder) convertView.getTag();
		}

		// The background is set on each bind, not once at inflation.
		if(this.isWhite){
			holder.ll_bg.setBackgroundResource(R.color.white);
		}else{
			holder.ll_bg.setBackgroundResource(R.color.fragment_bg);
		}
		PreferredEntity pref = getList().get(position);

		String str_txt = pref.getTitle();
		String str_img = pref.getImgurl();
		// If imgurl is null or "" and imgpath is "a.jpg", the image address becomes "a.jpg".
		if (str_img == null || "".equals(str_img)) {
			str_img = pref.getImgpath();
		}
		// The image fills the width and is a quarter of Constants.screenWidth tall; a 1080-pixel
		// screen gives 270 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Constants.screenWidth / 4);
		holder.img_view.setLayoutParams(params);

		// The literal "null" is treated like an empty title; a row reused from a hidden one shows
		// its views again.
		if (!"".equals(str_txt) && !"null".equals(str_txt)) {
			holder.txt_view.setVisibility(View.VISIBLE);
			holder.txt_view.setText(str_txt);
		} else {
			holder.txt_view.setVisibility(View.GONE);
		}
		if (!"".equals(str_img) && !"null".equals(str_img)) {
			holder.img_view.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"http://www.sample-host.example" + str_img, holder.img_view,
					options, null);
		} else {
			holder.img_view.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class BarGroupHolder {
		TextView txt_view;
		ImageView img_view;
		LinearLayout ll_bg;
	}

}
