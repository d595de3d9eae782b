package com.dralezo.baby.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐（getHomePage）。每个列表都从空列表开始，回复里没有的一项仍是空列表。
 */
public class IndexRecommendList {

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
	 * 课程
	 */
	public static class Course {

		private String id;
		private String title;
		private String playnum;
		private String username;
		private String imgpath;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getPlaynum() {
			return playnum;
		}

		public String getUsername() {
			return username;
		}

		public String getImgpath() {
			return imgpath;
		}

	}

	/**
	 * 活动
	 */
	public static class Activity {

		private String id;
		private String title;
		private String depict;
		private String times;
		private String imgpath;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getDepict() {
			return depict;
		}

		public String getTimes() {
			return times;
		}

		public String getImgpath() {
			return imgpath;
		}

	}

	/**
	 * 准备（用品）
	 */
	public static class Supplies {

		private String title;

		public String getTitle() {
			return title;
		}

	}

	/**
	 * 食谱
	 */
	public static class Recipe {

		private String id;
		private String title;
		private String depict;
		private String imgpath;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getDepict() {
			return depict;
		}

		public String getImgpath() {
			return imgpath;
		}

	}

	/**
	 * 知识小贴士，imgpath 为 "n" 表示没有图片
	 */
	public static class Tip {

		private String id;
		private String title;
		private String depict;
		private String imgpath;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getDepict() {
			return depict;
		}

		public String getImgpath() {
			return imgpath;
		}

	}

	/**
	 * 优选服务，type 为 "kc" 表示课程
	 */
	public static class Optimization {

		private String id;
		private String type;
		private String title;
		private String imgpath;

		public String getId() {
			return id;
		}

		public String getType() {
			return type;
		}

		public String getTitle() {
			return title;
		}

		public String getImgpath() {
			return imgpath;
		}

	}

	/**
	 * 新闻（滚动标题）
	 */
	public static class News {

		private String id;
		private String title;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

	}
}
