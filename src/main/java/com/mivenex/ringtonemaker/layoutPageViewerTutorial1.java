/*
 * Tutorial page whose constructor replaces the inherited picture with help3, which the base
 * class's onCreateView then shows.
 */
package com.mivenex.ringtonemaker;

import android.content.Context;
import android.support.v4.app.Fragment;

/** Third page of the tutorial. */
public class layoutPageViewerTutorial1 extends layoutPageViewerTutorial_begin {

	public layoutPageViewerTutorial1() {
		image = R.drawable.help3;
	}

	public static Fragment newInstance(Context context) {
		return new layoutPageViewerTutorial1();
	}
}
