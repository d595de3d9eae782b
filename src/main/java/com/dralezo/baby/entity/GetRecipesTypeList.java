/*
 * Filter options for list pages. getDays and getTypes return lists that stay null until filled.
 * Hots has no field in this class; callers build Hots objects themselves through its four-argument
 * constructor.
 */
package com.dralezo.baby.entity;

import java.util.List;

/**
 * 筛选条件（食谱、活动、课程、优选的右侧筛选）：时期 days、种类 types；
 * 热门 hots 有两种形式，由调用方自己解析。
 */
public class GetRecipesTypeList {

	private List<Days> days;
	private List<Types> types;

	public List<Days> getDays() {
		return days;
	}

	public List<Types> getTypes() {
		return types;
	}

	/**
	 * 时期：name 是筛选值，values 是显示的文字
	 */
	public static class Days {

		private String name;
		private String values;

		public String getName() {
			return name;
		}

		public String getValues() {
			return values;
		}

	}

	/**
	 * 热门：带 context 的一项为 ("n","n",context,id)，其余为 (name,values,"n","n")
	 */
	public static class Hots {

		private String name;
		private String values;
		private String context;
		private String id;

		public Hots() {
			super();
		}

		/**
		 * Hots has no setters, so this constructor is the only way shown to give it values.
		 * Callers place "n" in the slots that do not apply.
		 */
		public Hots(String name, String values, String context, String id) {
			super();
			this.name = name;
			this.values = values;
			this.context = context;
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public String getValues() {
			return values;
		}

		public String getContext() {
			return context;
		}

		public String getId() {
			return id;
		}

	}

	/**
	 * 种类
	 */
	public static class Types {

		private String id;
		private String context;
		private String imgpath;

		public String getId() {
			return id;
		}

		public String getContext() {
			return context;
		}

		public String getImgpath() {
			return imgpath;
		}

	}
}
