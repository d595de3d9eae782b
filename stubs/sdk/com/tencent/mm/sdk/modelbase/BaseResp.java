/**
 * Stand-in for the WeChat SDK: the response WeChat hands back to the app (Constants.resp).
 * getType() tells which request it answers; 1 is a sign-in (auth).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public abstract int getType();
}
