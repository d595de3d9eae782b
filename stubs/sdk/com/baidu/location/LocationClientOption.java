/** Stand-in for the Baidu location SDK: the options a LocationClient is given. */
package com.baidu.location;

public class LocationClientOption {

	private String coorType;
	private int scanSpan;
	private boolean isNeedAddress;

	public LocationClientOption() {
	}

	/** 坐标类型, 如 "bd09ll" */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** 定位间隔(毫秒) */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** 是否需要地址信息 */
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
