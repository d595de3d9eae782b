/** Stand-in for the Vitamio SDK: the playback controls, Android's own MediaController. */
package io.vov.vitamio.widget;

import android.content.Context;

public class MediaController extends android.widget.MediaController {

	public MediaController(Context context) {
		super(context);
	}
}
