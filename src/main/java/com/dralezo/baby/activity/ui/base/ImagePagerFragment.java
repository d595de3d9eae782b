/*
 * Pages through the image URIs in Constants.IMAGES one per page, loading each with ImageLoader and
 * showing a spinner while it loads. onCreateView builds the shared display options, attaches the
 * adapter and jumps to the start index from the arguments. The adapter inflates a page per
 * position on demand and removes it when the pager releases it.
 */
package com.dralezo.baby.activity.ui.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dralezo.baby.R;
import com.dralezo.baby.utils.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 大图浏览：一页一张 Constants.IMAGES 里的图片，从参数里的 IMAGE_POSITION 开始
 */
public class ImagePagerFragment extends Fragment {

	private DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fr_image_pager, container, false);
		// Shared by all pages: memory and disk caching avoid reloading a page swiped back to, and
		// RGB_565 uses 2 bytes per pixel instead of 4, with no alpha.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
		pager.setAdapter(new ImageAdapter());
		int position = 0;
		if (getArguments() != null) {
			// Missing arguments and a missing key both give page 0; the caller must use this exact
			// key string.
			position = getArguments().getInt("com.nostra13.example.universalimageloader.IMAGE_POSITION", 0);
		}
		// Called after setAdapter so the pager already knows the page count.
		pager.setCurrentItem(position);
		return rootView;
	}

	private class ImageAdapter extends PagerAdapter {
		/**
		 * Holds the array that Constants.IMAGES referred to when the adapter was created;
		 * reassigning that field later does not reach this adapter.
		 */
		private String[] images = Constants.IMAGES;

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View imageLayout = LayoutInflater.from(container.getContext()).inflate(R.layout.item_pager_image, container, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

			ImageLoader.getInstance().displayImage(images[position], imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// The spinner is visible only between start and completion or failure, so a
					// failed page shows no spinner.
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
			});

			// Added at index 0 of the container; the returned view is also the key that
			// isViewFromObject compares.
			container.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}
	}
}
