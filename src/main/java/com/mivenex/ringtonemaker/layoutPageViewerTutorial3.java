/*
 * Tutorial page whose constructor replaces the inherited picture with help5, which the base
 * class's onCreateView then shows.
 */
package com.mivenex.ringtonemaker;

import android.content.Context;
import android.support.v4.app.Fragment;

/** Fifth page of the tutorial. */
public class layoutPageViewerTutorial3 extends layoutPageViewerTutorial_begin {

	public layoutPageViewerTutorial3() {
		image = R.drawable.help5;
	}

	public static Fragment newInstance(Context context) {
		return new layoutPageViewerTutorial3();
	}
}
