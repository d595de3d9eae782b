/** Stand-in for the Baidu location SDK: receives the located position. */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
