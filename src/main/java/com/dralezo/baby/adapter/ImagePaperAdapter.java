/*
 * Pages a fixed list of ImageViews in a ViewPager. When built with imgClick true, a tap on page n
 * navigates according to Constants.HomeImage entry n. destroyItem removes nothing, so
 * instantiateItem detaches each view from its old parent before adding it again. An entry of type
 * "jp" carries a comma-separated slink whose first field picks a detail screen and whose second is
 * the id; any other type opens slink as a URI. When Constants.isLogined is false, a tap shows a
 * toast and opens the login screen instead.
 */
package com.dralezo.baby.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.dralezo.baby.activity.ui.activity.DetailActivityActivity;
import com.dralezo.baby.activity.ui.course.DetailCourseActivity;
import com.dralezo.baby.activity.ui.knowledge.DetailKnowledgeActivity;
import com.dralezo.baby.activity.ui.login.IndexUserLoginActivity;
import com.dralezo.baby.activity.ui.preferred.DetailPreferredActivity;
import com.dralezo.baby.activity.ui.recipes.DetailRecipesActivity;
import com.dralezo.baby.entity.HomeImageEntity;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.Utils;

import java.util.List;

/***
 * 滑动动画适配器
 */
public class ImagePaperAdapter extends PagerAdapter {
	private List<ImageView> list;
	private Activity context;
	/**
	 * When false, the click listener is still attached but its body does nothing.
	 */
	private boolean imgClick = false;

	public ImagePaperAdapter(Activity context, boolean imgClick,
			List<ImageView> list) {
		this.list = list;
		this.context = context;
		this.imgClick = imgClick;
	}

	/**
	 * 获取当前窗体界面数
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * 判断是否由对象生成界面
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page object, so identity comparison
		// matches a page to its view.
		return view == object;
	}

	/**
	 * 销毁预加载以外的view对象, 会把需要销毁的对象的索引位置传进来就是position
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	/**
	 * 创建一个view
	 */
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The views come straight from the caller's list and are reused across calls, so each
		// position needs its own distinct ImageView.
		ImageView view = list.get(position);
		// 下面三行代码可避免因滑块活动时，此滑块点击无效
		ViewParent vp = view.getParent();
		// A view that already has a parent cannot be added to another, and addView would throw;
		// because destroyItem leaves views attached, this detach is what lets a page come back.
		if (vp != null) {
			ViewGroup parent = (ViewGroup) vp;
			parent.removeView(view);
		}
		((ViewPager) container).addView(list.get(position));
		// 滑块的点击事件，没有点击不会跳转，同时传入不同序列值打开对应页面
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				if (imgClick) {
					// The page position indexes the shared HomeImage list, so that list needs at
					// least as many entries as there are pages.
					HomeImageEntity entity = Constants.HomeImage.get(position);
					if (Constants.isLogined) {
						if ("jp".equals(entity.getType())) {
							// For example, slink "KC,42" gives type "KC" and id "42"; slink must
							// hold at least one comma for str[1] to exist.
							String[] str = entity.getSlink().split(",");
							String id = str[1];
							if ("ZS".equals(str[0])) {// 知识
								intent = new Intent(context,DetailKnowledgeActivity.class);
								Bundle bd = new Bundle();
								bd.putString("id", id);
								intent.putExtra("Bundle", bd);
								context.startActivity(intent);
							} else if ("HD".equals(str[0])) {
								intent = new Intent(context, DetailActivityActivity.class);
								// HD passes its data through static Constants fields rather than
								// extras; a non-empty saved city wins over the map city.
								if ("".equals(Constants.Map_save)) {
									Constants.HD_city = Constants.Map_city;
								} else {
									Constants.HD_city = Constants.Map_save;
								}
								Constants.HD_Activity = "Home";
								Constants.HD_id = id;
								context.startActivity(intent);
							} else if ("KC".equals(str[0]) ) {
								// 跳转到课程页
								intent = new Intent(context,DetailCourseActivity.class);
								intent.putExtra("id", id);// 传入课程ID
								context.startActivity(intent);
							} else if ("YX".equals(str[0]) ) {
								// 跳转到优选页
								String type = str[2];
								Bundle bd = new Bundle();
								bd.putString("id", id);
								bd.putString("type", type);
								if ("kc".equals(type)) {
									intent = new Intent(context,DetailCourseActivity.class);
									intent.putExtra("id", id);// 传入课程ID
									context.startActivity(intent);
								} else {
									intent = new Intent(context,DetailPreferredActivity.class);
									intent.putExtra("Bundle", bd);
									context.startActivity(intent);
								}
							} else if ("SP".equals(str[0])) {
								// 跳转食谱页
								intent = new Intent(context,DetailRecipesActivity.class);
								Bundle bd = new Bundle();
								bd.putString("id", id);
								intent.putExtra("Bundle", bd);
								context.startActivity(intent);
							}
						} else {
							// Any other type treats slink as a URL for whichever browser takes it.
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(entity.getSlink());
							intent.setData(content_url);
							context.startActivity(intent);
						}
					} else {
						// 未登录 跳转登录页面
						Utils.Toast(context, "请先登录");
						intent = new Intent(context, IndexUserLoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
			}
		});
		// Returns the same view that was added, which isViewFromObject relies on.
		return list.get(position);
	}
}
