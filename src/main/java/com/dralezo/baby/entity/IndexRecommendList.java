/*
 * Home page payload with one list per section. Each section type extends Item, which carries id,
 * title and image path, and adds only its own extra fields. Tip extends Recipe, so it also has
 * depict, while Supplies and News add nothing to Item.
 */
package com.dralezo.baby.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐（getHomePage）。每个列表都从空列表开始，回复里没有的一项仍是空列表。
 */
public class IndexRecommendList {

	/**
	 * Because these lists start non-null, callers can loop over them or call size() without a null
	 * check.
	 */
	private List<HomeImageEntity> carousel = new ArrayList<HomeImageEntity>();
	private List<Course> course = new ArrayList<Course>();
	private List<Activity> activity = new ArrayList<Activity>();
	private List<Supplies> supplies = new ArrayList<Supplies>();
	private List<Recipe> recipe = new ArrayList<Recipe>();
	private List<Tip> tip = new ArrayList<Tip>();
	private List<Optimization> optimization = new ArrayList<Optimization>();
	private List<News> news = new ArrayList<News>();

	public List<HomeImageEntity> getCarousel() {
		return carousel;
	}

	public List<Course> getCourse() {
		return course;
	}

	public List<Activity> getActivity() {
		return activity;
	}

	public List<Supplies> getSupplies() {
		return supplies;
	}

	public List<Recipe> getRecipe() {
		return recipe;
	}

	public List<Tip> getTip() {
		return tip;
	}

	public List<Optimization> getOptimization() {
		return optimization;
	}

	public List<News> getNews() {
		return news;
	}

	/**
	 * 各类推荐共有的字段
	 */
	public static class Item {

		/**
		 * These three fields are inherited by every section type, so any section's list can be
		 * read as Item for id, title and image path.
		 */
		private String id;
		private String title;
		private String imgpath;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getImgpath() {
			return imgpath;
		}

	}

	/**
	 * 课程
	 */
	public static class Course extends Item {

		/**
		 * playnum is text, so it must be parsed before comparing counts.
		 */
		private String playnum;
		private String username;

		public String getPlaynum() {
			return playnum;
		}

		public String getUsername() {
			return username;
		}

	}

	/**
	 * 活动
	 */
	public static class Activity extends Item {

		private String depict;
		private String times;

		public String getDepict() {
			return depict;
		}

		public String getTimes() {
			return times;
		}

	}

	/**
	 * 用品准备
	 */
	public static class Supplies extends Item {
	}

	/**
	 * 食谱
	 */
	public static class Recipe extends Item {

		private String depict;

		public String getDepict() {
			return depict;
		}

	}

	/**
	 * 小提示（知识），与食谱的字段相同
	 */
	public static class Tip extends Recipe {
	}

	/**
	 * 优选服务，type 为 "kc" 表示课程
	 */
	public static class Optimization extends Item {

		private String type;

		public String getType() {
			return type;
		}

	}

	/**
	 * 新闻（滚动标题）
	 */
	public static class News extends Item {
	}
}
