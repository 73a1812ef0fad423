/*
 * Tutorial page whose constructor replaces the inherited picture with help2, which the base
 * class's onCreateView then shows.
 */
package com.mivenex.ringtonemaker;

import android.content.Context;
import android.support.v4.app.Fragment;

/** Second page of the tutorial. */
public class layoutPageViewerTutorial extends layoutPageViewerTutorial_begin {

	public layoutPageViewerTutorial() {
		image = R.drawable.help2;
	}

	public static Fragment newInstance(Context context) {
		return new layoutPageViewerTutorial();
	}
}
