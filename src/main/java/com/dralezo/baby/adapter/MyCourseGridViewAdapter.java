/*
 * Draws each course entity as a grid cell: a title, an optional video caption and an image loaded
 * through the shared ImageLoader. When the column count is 2 or 3, each cell's container is sized
 * from the shared screen width. The size depends only on the column count passed to the
 * constructor, so every cell in one grid gets the same size. The display options built in the
 * constructor are shared by every image request this adapter makes.
 */
package com.dralezo.baby.adapter;

import android.annotation.SuppressLint;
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
import com.dralezo.baby.entity.CourseGridViewEntity;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;

import java.util.List;

/**
 * 自定义Gridview适配器
 */
public class MyCourseGridViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private Context context;
	private List<CourseGridViewEntity> list;
	private int layoutID;
	/**
	 * Column count for the grid. Only the values 3 and 2 resize the cell container; any other
	 * value keeps the size set in the layout.
	 */
	private int number = 3;
	public ImageView iv;
	public ProgressBar pb;
	Bitmap bitmap;
	private DisplayImageOptions options;

	public MyCourseGridViewAdapter(Context context,
			List<CourseGridViewEntity> list_Map, int number,int itemLayoutResource) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		list = list_Map;
		layoutID = itemLayoutResource;
		this.number = number;
		// Every image request uses these options: the same placeholder drawable while loading, for
		// an empty URI and on failure, with memory and disc caching and RGB_565 bitmaps.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.background_null)
				.showImageForEmptyUri(R.drawable.background_null)
				.showImageOnFail(R.drawable.background_null)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	//数据总量
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so convertView is never reused and the sizing below
		// runs for every cell.
		View view = mInflater.inflate(layoutID, null);
		ImageView img = (ImageView) view.findViewById(R.id.img_gridview_item_image);
		TextView title = (TextView) view.findViewById(R.id.txt_gridview_item_title);
		TextView videoms = (TextView) view.findViewById(R.id.txt_gridview_item_videoms);
		CourseGridViewEntity entity = list.get(position);
		String str_txt = entity.getTitle();
		String str_img = entity.getImgpath();
		String str_videoms = entity.getVideoms();
		if (number == 3) {
			RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.ll_course_grid_item_three);
			// The full screen width less a 40 dp margin is split into three equal columns; for
			// example, a 1080 px screen with a 120 px margin gives (1080 - 120) / 3 = 320 px.
			int w = (Constants.screenWidth - Utils.dip2px(context, 40))	/ number;
			// The division happens first in integer arithmetic, so w = 320 gives 320 / 93 = 3,
			// then 3 * 56 = 168 px high.
			int h = w / 93 * 56;
			// The cast needs the container's parent in the item layout to be a LinearLayout; any
			// other parent type throws ClassCastException here.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl.getLayoutParams();
			params.height = h;
			params.width = w;
			rl.setLayoutParams(params);
		} else if (number == 2) {
			RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_course_grid_item_two);
			// With two columns a 30 dp margin is taken out before the split, and the height uses
			// the same 93:56 integer steps.
			int w = (Constants.screenWidth - Utils.dip2px(context, 30))	/ number;
			int h = w / 93 * 56;
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl.getLayoutParams();
			params.height = h;
			params.width = w;
			rl.setLayoutParams(params);
		}
		// An empty string, the literal text "null" or a real null all hide the caption. setText on
		// the next line still runs, so a hidden caption still holds the value.
		if ("".equals(str_videoms) || "null".equals(str_videoms) || str_videoms == null) {
			videoms.setVisibility(View.GONE);
		}
		videoms.setText(str_videoms);
		// This check does not test for a real null, so a null title goes to setText and the title
		// stays visible.
		if ("".equals(str_txt) || "null".equals(str_txt)) {
			title.setVisibility(View.INVISIBLE);
		} else {
			title.setText(str_txt);
		}
		// For the same three empty cases, the placeholder is set as the background and no network
		// load starts. Otherwise the path is appended to a fixed host prefix.
		if ("".equals(str_img) || "null" .equals(str_img) || str_img == null) {
			img.setBackgroundResource(R.drawable.background_null);
		} else {
			ImageLoader.getInstance().displayImage(
					"http://www.babycourse.example" + str_img, img, options, null);
		}
		return view;
	}

}
