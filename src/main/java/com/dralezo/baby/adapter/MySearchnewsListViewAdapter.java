/*
 * Adapter for news search results that chooses each row's layout from the entry's comma-separated
 * image-path string. The string "n" selects a text layout, exactly one path selects a large-image
 * layout, and three or more paths select a three-image layout. Any other count, such as two paths,
 * hides the row's content. Rows are inflated from item_list_news with a holder kept in the tag.
 * addAll and clean change the held list in place and notify the list view, so the list given to
 * the constructor must be mutable. Images load asynchronously through the Universal Image Loader
 * singleton with shared options.
 */
package com.dralezo.baby.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralezo.baby.R;
import com.dralezo.baby.entity.Searchnewslist;
import com.dralezo.baby.utils.Constants;

import java.util.List;

public class MySearchnewsListViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	/**
	 * This field is static, so every instance shares it, and getView overwrites it on each bind.
	 * Between calls it holds only the last bound row's paths.
	 */
	private static String[] IMAGE_URLS = Constants.IMAGES;

	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

	private List<Searchnewslist> list;

	/* 定义一个构造函数 */
	public MySearchnewsListViewAdapter(Context context,
			List<Searchnewslist> listclass) {
		this.context = context;
		list = listclass;
		inflater = LayoutInflater.from(context);
		
		// These options set no loading placeholder, so the large-image branch sets the placeholder
		// by hand before it loads.
		options = new DisplayImageOptions.Builder()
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

	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Searchnewslist getItem(int position) {
		// Returns null for a null or empty list; an out-of-range position on a non-empty list
		// still throws from list.get.
		return list == null || list.size() == 0 ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The parameter shadows the field, so the items are appended to this.list and then the view is
	 * redrawn.
	 */
	public void addAll(List<Searchnewslist> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Clears the same list object the caller passed in, then redraws.
	 */
	public void clean() {
		list.clear();
		notifyDataSetChanged();
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vh = null;
		if (view == null) {
			view = inflater.inflate(R.layout.item_list_news, parent, false);

			vh = new ViewHolder();

			assert view != null;

			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}

		IMAGE_URLS = new String[] {};
		String imgpaths = list.get(position).getImgpaths().toString();
		// "a.jpg,b.jpg,c.jpg" gives three paths, "a.jpg" gives one, and "a.jpg,b.jpg" gives two.
		IMAGE_URLS = imgpaths.split(",");
		
		// A reused row shows again what an earlier entry hid.
		vh.itemtip_layout.setVisibility(View.VISIBLE);
		// "n" is tested first because it also splits into one element and would otherwise take the
		// large-image branch.
		if (imgpaths.equals("n"))// 如果是"n"
		{ 
			vh.relativeLayout3.setVisibility(View.VISIBLE);
			vh.article_top_layout.setVisibility(View.GONE);
			vh.layout_image.setVisibility(View.GONE);
			vh.textViewtitle3.setText(list.get(position).getTitle().toString());
			vh.texttime31.setText(list.get(position).getTimes().toString());

		} else if (IMAGE_URLS.length == 1)// 如果是“大图模式”
		{ 
			vh.article_top_layout.setVisibility(View.VISIBLE);
			vh.layout_image.setVisibility(View.GONE);
			vh.relativeLayout3.setVisibility(View.GONE);
			// Shows the placeholder before loading so a reused row does not briefly show the
			// previous entry's picture.
			vh.left_image.setImageResource(R.drawable.background_null);
			vh.item_title1.setText(list.get(position).getTitle().toString());
			vh.item_time1.setText(list.get(position).getTimes().toString());

			ImageLoader.getInstance().displayImage(
					"http://www.sample-host.example" + IMAGE_URLS[0],
					vh.left_image, options, null);
		} else if (IMAGE_URLS.length >= 3)// 如果是“图片模式”
		{
			// Only the first three paths are loaded; any further paths are ignored.
			vh.layout_image.setVisibility(View.VISIBLE);
			vh.article_top_layout.setVisibility(View.GONE);
			vh.relativeLayout3.setVisibility(View.GONE);
			vh.textViewtitle3.setText(list.get(position).getTitle()
					.toString());

			ImageLoader.getInstance().displayImage(
					"http://www.sample-host.example" + IMAGE_URLS[0],
					vh.item_image_0, options, null);
			ImageLoader.getInstance().displayImage(
					"http://www.sample-host.example" + IMAGE_URLS[1],
					vh.item_image_1, options, null);
			ImageLoader.getInstance().displayImage(
					"http://www.sample-host.example" + IMAGE_URLS[2],
					vh.item_image_2, options, null);
			vh.texttime31.setText(list.get(position).getTimes().toString());

		} else {
			// With two paths, for example, the whole content layout is hidden.
			vh.itemtip_layout.setVisibility(View.GONE);
		}
		return view;
	}

	class ViewHolder {
		RelativeLayout article_top_layout;
		LinearLayout itemtip_layout;
		LinearLayout layout_image;
		RelativeLayout relativeLayout3;
		TextView textViewtitle3;
		TextView texttime31;
		ImageView left_image;
		TextView item_title1;
		TextView item_time1;
		ImageView item_image_0;
		ImageView item_image_1;
		ImageView item_image_2;
		TextView item_abstracttitle2;
		TextView textVtime2;
		ProgressBar progressBar;
	}

}
