/*
 * Adapter for tip search results that chooses one of three layouts for each row from the entry's
 * comma-separated image-path string. The string "n" gives a text layout with up to three keywords,
 * and exactly one path gives a large-image layout with up to two keywords. Three or more paths
 * give a three-image layout, and two paths hide the row's content. Holder views are looked up once
 * per inflated row and kept in its tag. addAll and clean edit the constructor's list in place and
 * notify the list view. Keywords come from splitting the entry's keyword string on single spaces.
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
import com.dralezo.baby.entity.Searchtiplist;
import com.dralezo.baby.utils.Constants;

import java.util.List;

public class MySearchtipListViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	/**
	 * This field is static, so every instance shares it, and each bind overwrites it. Between
	 * calls it holds only the last bound row's split paths.
	 */
	private static String[] IMAGE_URLS = Constants.IMAGES;

	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

	private List<Searchtiplist> list;
	/* 定义一个构造函数 */
	public MySearchtipListViewAdapter(Context context,
			List<Searchtiplist> listclass) {
		this.context = context;
		list = listclass;
		inflater = LayoutInflater.from(context);
		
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

	public int getCount() {
		// Reads the list directly, so the constructor's list must not be null.
		return list.size();
	}

	@Override
	public Searchtiplist getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The parameter shadows the field, so the items are appended to the held list and then the
	 * view is redrawn.
	 */
	public void addAll(List<Searchtiplist> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Empties the same list object the caller passed in, then redraws.
	 */
	public void clean() {
		list.clear();
		notifyDataSetChanged();
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vh = null;
		if (view == null) {
			view = inflater.inflate(R.layout.item_list_tip, parent, false);

			vh = new ViewHolder();

			// Every holder view is found once here, so reused rows skip findViewById.
			vh.itemtip_layout = (LinearLayout) view
					.findViewById(R.id.itemtip_layout);
			// layout1
			vh.article_top_layout = (RelativeLayout) view
					.findViewById(R.id.article_top_layout);
			vh.layout_image = (LinearLayout) view
					.findViewById(R.id.layout_image);
			// layout2
			vh.relativeLayout3 = (RelativeLayout) view
					.findViewById(R.id.relativeLayout3);
			vh.left_image = (ImageView) view.findViewById(R.id.left_image);
			vh.item_content1 = (TextView) view
					.findViewById(R.id.item_content1);
			vh.item_content2 = (TextView) view
					.findViewById(R.id.item_content2);
			vh.item_title1 = (TextView) view.findViewById(R.id.item_title1);
			// layout3
			vh.item_image_0 = (ImageView) view
					.findViewById(R.id.item_image_0);
			vh.item_image_1 = (ImageView) view
					.findViewById(R.id.item_image_1);
			vh.item_image_2 = (ImageView) view
					.findViewById(R.id.item_image_2);
			vh.item_abstracttitle2 = (TextView) view
					.findViewById(R.id.item_abstracttitle2);
			vh.textViewtitle3 = (TextView) view
					.findViewById(R.id.textViewtitle3);
			vh.textcontent31 = (TextView) view
					.findViewById(R.id.textcontent31);
			vh.textcontent32 = (TextView) view
					.findViewById(R.id.textcontent32);
			vh.textcontent33 = (TextView) view
					.findViewById(R.id.textcontent33);
			vh.progressBar = (ProgressBar) view.findViewById(R.id.progress);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}

		IMAGE_URLS = new String[] {};
		String imgpaths = list.get(position).getImgpaths().toString();
		// "a.jpg,b.jpg,c.jpg" splits into three paths, and "a.jpg" splits into one.
		IMAGE_URLS = imgpaths.split(",");
		// A reused row shows again what an earlier tip hid.
		vh.itemtip_layout.setVisibility(View.VISIBLE);
		// "n" is tested first because it also splits into one element and would otherwise take the
		// large-image branch.
		if (imgpaths.equals("n"))// 如果是"n"
		{
			vh.relativeLayout3.setVisibility(View.VISIBLE);
			vh.article_top_layout.setVisibility(View.GONE);
			vh.layout_image.setVisibility(View.GONE);
			vh.textViewtitle3.setText(list.get(position).getTitle()
					.toString());
			// The split uses a single space, so "a  b" gives "a", "" and "b", which leaves the
			// second slot empty.
			String[] temparr = list.get(position).getKeyword().toString()
					.split(" ");
			// Up to three keywords, e.g. "a b" fills two slots and empties the third.
			if (temparr != null) {
				vh.textcontent31.setText(temparr[0]);
				vh.textcontent32.setText(temparr.length > 1 ? temparr[1] : "");
				vh.textcontent33.setText(temparr.length > 2 ? temparr[2] : "");
			}
		} else if (IMAGE_URLS.length == 1)// 如果是“大图模式”
		{
			vh.article_top_layout.setVisibility(View.VISIBLE);
			vh.layout_image.setVisibility(View.GONE);
			vh.relativeLayout3.setVisibility(View.GONE);
			// Shows the placeholder before loading so a reused row does not show an old image
			// while the new one loads.
			vh.left_image.setImageResource(R.drawable.background_null);
			vh.item_title1.setText(list.get(position).getTitle().toString());
			// Uses the same single-space split as the text layout, but only the first two parts
			// are shown here.
			String[] temparr = list.get(position).getKeyword().toString()
					.split(" ");
			// Up to two keywords, e.g. "a" fills the first slot and empties the second.
			if (temparr != null) {
				vh.item_content1.setText(temparr[0]);
				vh.item_content2.setText(temparr.length > 1 ? temparr[1] : "");
			}
			if (list.get(position).getImgpaths().toString() == "n") {
				vh.left_image.setVisibility(View.GONE);
			} else {
				ImageLoader.getInstance().displayImage(
						"http://www.sample-host.example" + IMAGE_URLS[0],
						vh.left_image, options, null);
			}
		} else if (IMAGE_URLS.length >= 3)// 如果是“图片模式”
		{
			// Only the first three paths are loaded; any further paths are ignored.
			vh.layout_image.setVisibility(View.VISIBLE);
			vh.article_top_layout.setVisibility(View.GONE);
			vh.relativeLayout3.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(
					"http://www.sample-host.example" + IMAGE_URLS[0],
					vh.item_image_0, options, null);
			ImageLoader.getInstance().displayImage(
					"http://www.sample-host.example" + IMAGE_URLS[1],
					vh.item_image_1, options, null);
			ImageLoader.getInstance().displayImage(
					"http://www.sample-host.example" + IMAGE_URLS[2],
					vh.item_image_2, options, null);

		} else {
			// With "a.jpg,b.jpg", for example, the whole row content is hidden.
			vh.itemtip_layout.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Fields are set once when a row is inflated and read again on each later bind of that row.
	 */
	class ViewHolder {
		LinearLayout itemtip_layout;
		// layout1
		RelativeLayout article_top_layout;

		LinearLayout layout_image;
		// layout2
		RelativeLayout relativeLayout3;
		ImageView left_image;
		TextView item_title1;
		TextView item_content1;
		TextView item_content2;
		// layout3
		ImageView item_image_0;
		ImageView item_image_1;
		ImageView item_image_2;
		TextView item_abstracttitle2;

		TextView texttitle3;
		TextView textViewtitle3;
		TextView textcontent31;
		TextView textcontent32;
		TextView textcontent33;
		ProgressBar progressBar;
	}

}
