/*
 * Shows a list of recipe-like entries with a title, content text and an optional image loaded from
 * a fixed host prefix. Rows are recycled through a view-holder tag. Image options are built once
 * in the constructor and shared by every load.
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
import com.dralezo.baby.entity.Indexjiankangshipulist;

public class MyJianKangShipuAdapter extends BaseListAdapter<Indexjiankangshipulist>{
	private DisplayImageOptions options;
	
	public MyJianKangShipuAdapter(Context context) {
		super(context);
		// The same placeholder is used for loading, an empty URI and failure, with memory and disc
		// caching and RGB_565 bitmaps.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.background_null)
				.showImageForEmptyUri(R.drawable.background_null)
				.showImageOnFail(R.drawable.background_null)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		BarGroupHolder holder;
		// Views are looked up only when a row is first inflated. Recycled rows get them from the
		// tag.
		if (view == null) {
			holder = new BarGroupHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.indexjksp_listviewitem, null);
			holder.imgView=(ImageView) view.findViewById(R.id.iv_sp_item);
			holder.txtTitle = (TextView) view.findViewById(R.id.tv_sp_item_title);
			holder.txtContent=(TextView) view.findViewById(R.id.tv_sp_item_content);
			view.setTag(holder);
		} else {
			holder = (BarGroupHolder) view.getTag();
		}
		
		Indexjiankangshipulist info=getList().get(position);
		
		// toString is called on the returned values, so a null title or content throws here.
		holder.txtTitle.setText(info.getTitle().toString());
		holder.txtContent.setText(info.getContents().toString());
		String Imgpath=info.getImgpath();
		// An empty string, the literal text "null" or a real null hides the image, so the row
		// shows text only.
		if ("".equals(Imgpath) || "null".equals(Imgpath) || Imgpath == null) {
			holder.imgView.setVisibility(View.GONE);
		} else {
			// a recycled row may have hidden the image before
			holder.imgView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("http://www.babycourse.example"+Imgpath,holder.imgView, options, null);
		}
		return view;
	}

	private class BarGroupHolder {
		ImageView imgView;
		TextView txtTitle,txtContent;
	}
}
