/** Stand-in for the Vitamio SDK: its set-up. Android's own player needs no native library. */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

	/** 解码库是否就绪, 用 Android 自带播放器时总是就绪 */
	public static boolean isInitialized(Context context) {
		return true;
	}
}
