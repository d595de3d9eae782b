/*
 * Shows recipe search results as rows with one image, a title and contents, reusing inflated rows
 * through a holder kept in the tag. Data comes from the list passed to the constructor, which must
 * be non-null because getCount and getItem read it directly. Each bind first resets the image to
 * the placeholder and then starts an asynchronous load through the Universal Image Loader
 * singleton.
 */
package com.dralezo.baby.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralezo.baby.R;
import com.dralezo.baby.entity.SearchRecipeslist;

import java.util.List;

public class MySearchrecipeListViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

	private List<SearchRecipeslist> list;

	public MySearchrecipeListViewAdapter(Context context,
			List<SearchRecipeslist> listrecipe) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = listrecipe;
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
		return list.size();

	}

	@Override
	public SearchRecipeslist getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vh = null;
		if (view == null) {
			// Passing the parent with false gives the row the parent's layout params without
			// attaching it.
			view = inflater.inflate(R.layout.item_list_recipe, parent, false);

			vh = new ViewHolder();

			assert view != null;
			// Views are looked up once per inflated row, and later binds reuse them from the
			// holder.
			vh.left_image = (ImageView) view.findViewById(R.id.left_image);
			vh.item_title1 = (TextView) view.findViewById(R.id.item_title1);
			vh.item_content1 = (TextView) view
					.findViewById(R.id.item_content1);
			vh.progressBar = (ProgressBar) view.findViewById(R.id.progress);

			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}

		// Resets the image before loading so a recycled row does not briefly show the previous
		// recipe's picture.
		vh.left_image.setImageResource(R.drawable.background_null);
		// Title and contents are converted with toString, so a null value throws here.
		vh.item_title1.setText(list.get(position).getTitle().toString());
		vh.item_content1.setText(list.get(position).getContents().toString());

		// The address is the fixed host prefix followed by the recipe's image path.
		ImageLoader.getInstance().displayImage(
				"http://www.sample-host.example" + list.get(position).getImgpath(),
				vh.left_image, options, null);
		return view;
	}

	class ViewHolder {
		ImageView left_image;
		TextView item_title1;
		TextView item_content1;
		ProgressBar progressBar;
	}

}
