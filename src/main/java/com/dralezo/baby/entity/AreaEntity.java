/*
 * Read-only holder for one province of the area tree, nesting Citys and their Countys. Both lists
 * are null until populated, since no defaults are set.
 */
package com.dralezo.baby.entity;

import java.util.List;

/**
 * 省市区数据（getArea）：省 → 市 → 区县。
 */
public class AreaEntity {

	private String province;
	private List<Citys> citys;

	public String getProvince() {
		return province;
	}

	public List<Citys> getCitys() {
		return citys;
	}

	/**
	 * 市
	 */
	public static class Citys {

		private String city;
		private List<Countys> countys;

		public String getCity() {
			return city;
		}

		public List<Countys> getCountys() {
			return countys;
		}

		/**
		 * 区县
		 */
		public static class Countys {

			private String county;

			public String getCounty() {
				return county;
			}

		}
	}
}
