/*
 * FrameLayout that inflates a ViewPager above a row of dots. It fills the pager with one ImageView
 * per URI through Universal Image Loader and advances one page every five seconds. init rebuilds
 * the images, dots and adapter and restarts the timer. The page-change listener keeps currentItem
 * and the highlighted dot in step, whether paging is manual or automatic. The timer runs only
 * while attached and with more than one image, and the context must be an Activity because init
 * casts it.
 */
package com.dralezo.baby.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralezo.baby.R;
import com.dralezo.baby.adapter.ImagePaperAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：首页轮播图，自动翻页，下面一排圆点表示当前页
 */
public class SlideShowView extends FrameLayout {

	// 自动翻页的间隔
	private static final int TIME_INTERVAL = 5000;

	private ViewPager viewPager;
	private LinearLayout dotLayout;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<View> dotViews = new ArrayList<View>();
	/**
	 * Index of the page on screen, shared by the timer and the page listener to choose the
	 * highlighted dot.
	 */
	private int currentItem = 0;
	private Handler handler = new Handler();

	/** 翻到下一页 **/
	private Runnable slideRunnable = new Runnable() {
		@Override
		public void run() {
			if (imageViews.size() > 1) {
				// Read from the pager's actual page so a manual swipe is not overridden. The last
				// page wraps to 0, so page 2 of 3 goes to 0.
				currentItem = (viewPager.getCurrentItem() + 1) % imageViews.size();
				viewPager.setCurrentItem(currentItem);
				// Reschedules itself; the chain stops once there are fewer than two images.
				handler.postDelayed(this, TIME_INTERVAL);
			}
		}
	};

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// With attachToRoot true, the inflated views become children of this FrameLayout, so the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentItem = position;
				updateDots();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 设置轮播的图片
	 * @param imageUris 图片地址，"http://..."或"drawable://资源id"
	 */
	public void init(String[] imageUris) {
		// Stopped first so a pending slide cannot run against the lists while they are being
		// rebuilt.
		stopPlay();
		imageViews.clear();
		dotViews.clear();
		dotLayout.removeAllViews();
		currentItem = 0;
		// Images are cached in memory and on disk, so rebuilding with the same URIs can load them
		// from cache.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build();
		// 8dp in pixels. Each dot is that size square with half of it as margin on each side, so
		// at density 2 the dots are 16px with 16px between neighbours.
		int dotSize = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < imageUris.length; i++) {
			ImageView view = new ImageView(getContext());
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(imageUris[i], view, options);
			imageViews.add(view);
			View dot = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
			params.leftMargin = dotSize / 2;
			params.rightMargin = dotSize / 2;
			dotLayout.addView(dot, params);
			dotViews.add(dot);
		}
		// 本地图片是没有数据时的占位图，点击不跳转
		boolean imgClick = imageUris.length > 0 && !imageUris[0].startsWith("drawable://");
		viewPager.setAdapter(new ImagePaperAdapter((Activity) getContext(), imgClick, imageViews));
		viewPager.setCurrentItem(0);
		// Called directly so the first dot lights up without relying on a page-change event.
		updateDots();
		startPlay();
	}

	/** 当前页的圆点高亮 **/
	private void updateDots() {
		for (int i = 0; i < dotViews.size(); i++) {
			if (i == currentItem) {
				dotViews.get(i).setBackgroundResource(R.drawable.dot_focused);
			} else {
				dotViews.get(i).setBackgroundResource(R.drawable.dot_normal);
			}
		}
	}

	private void startPlay() {
		handler.removeCallbacks(slideRunnable);
		if (imageViews.size() > 1) {
			handler.postDelayed(slideRunnable, TIME_INTERVAL);
		}
	}

	private void stopPlay() {
		handler.removeCallbacks(slideRunnable);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts paging when the view is attached again, and only if more than one image is
		// loaded.
		startPlay();
	}

	@Override
	protected void onDetachedFromWindow() {
		// 离开界面时停止翻页
		stopPlay();
		super.onDetachedFromWindow();
	}
}
