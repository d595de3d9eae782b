/** Stand-in for the Baidu location SDK: the options a LocationClient is given; the stand-in reads none of them. */
package com.baidu.location;

public class LocationClientOption {

	/** 坐标类型, 如 "bd09ll" */
	public void setCoorType(String coorType) {
	}

	/** 定位间隔(毫秒) */
	public void setScanSpan(int scanSpan) {
	}

	/** 是否需要地址信息 */
	public void setIsNeedAddress(boolean isNeedAddress) {
	}
}
