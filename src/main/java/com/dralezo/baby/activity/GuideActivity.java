/*
 * Shows four swipeable full-screen intro images with a row of indicator dots. The last page has a
 * start button that records the intro as seen and opens city selection. onCreate builds one
 * inflated page and one dot per image; the pages list and the dots array share the same index. The
 * pager adapter serves those prebuilt pages, and the page-change listener keeps the focused dot in
 * step with the visible page.
 */
package com.dralezo.baby.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralezo.baby.R;
import com.dralezo.baby.city.SelectCityActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：首次启动的引导页，离开后不再显示，进入选择城市
 */
public class GuideActivity extends Activity {

	/**
	 * Preference file and key written by startSelectCity; the value stored is the string "false",
	 * not a boolean.
	 */
	private static final String SHAREDPREFERENCES_NAME = "my_pref";
	private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
	/**
	 * Each entry produces one intro page and one dot, so adding an image here adds both; the last
	 * entry is the page that gets the start button.
	 */
	private static final int[] IMAGES = { R.drawable.guide_img_01, R.drawable.guide_img_02, R.drawable.guide_img_03,
			R.drawable.guide_img_04 };

	private List<View> pages = new ArrayList<View>();
	private ImageView[] dots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewPager viewPager = (ViewPager) findViewById(R.id.guidePages);
		LinearLayout viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		LayoutInflater inflater = LayoutInflater.from(this);
		dots = new ImageView[IMAGES.length];
		for (int i = 0; i < IMAGES.length; i++) {
			View page = inflater.inflate(R.layout.guide_layout, null);
			page.setBackgroundResource(IMAGES[i]);
			View begin = page.findViewById(R.id.textVbegin);
			// Only the last page (index 3 with four images) reveals and wires the start view; the
			// other pages keep whatever visibility the layout gives it.
			if (i == IMAGES.length - 1) {
				// 最后一页：开始体验
				begin.setVisibility(View.VISIBLE);
				begin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startSelectCity();
					}
				});
			}
			pages.add(page);
			dots[i] = new ImageView(this);
			dots[i].setPadding(8, 0, 8, 0);
			viewGroup.addView(dots[i]);
		}
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Highlights the first dot up front, because the page-change listener does not report the
		// page shown initially.
		selectDot(0);
	}

	private void selectDot(int position) {
		for (int i = 0; i < dots.length; i++) {
			// Every dot is reset on each call, so exactly one shows the focused drawable; a
			// position outside the range leaves all dots normal.
			dots[i].setImageResource(i == position ? R.drawable.dot_focused : R.drawable.dot_normal);
		}
	}

	/**
	 * 记录已经看过引导页，进入选择城市
	 */
	private void startSelectCity() {
		// commit writes before the next screen starts; finish then drops the intro so Back does
		// not return to it.
		getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(KEY_GUIDE_ACTIVITY, "false")
				.commit();
		startActivity(new Intent(this, SelectCityActivity.class));
		finish();
	}

	private class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are prebuilt and returned as their own keys, so identity comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same prebuilt view is attached again when the pager recreates a page;
			// destroyItem detaches it first, so it is never added to two parents.
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
