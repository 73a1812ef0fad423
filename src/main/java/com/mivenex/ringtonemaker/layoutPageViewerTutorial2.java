/*
 * Tutorial page whose constructor replaces the inherited picture with help4, which the base
 * class's onCreateView then shows.
 */
package com.mivenex.ringtonemaker;

import android.content.Context;
import android.support.v4.app.Fragment;

/** Fourth page of the tutorial. */
public class layoutPageViewerTutorial2 extends layoutPageViewerTutorial_begin {

	public layoutPageViewerTutorial2() {
		image = R.drawable.help4;
	}

	public static Fragment newInstance(Context context) {
		return new layoutPageViewerTutorial2();
	}
}
