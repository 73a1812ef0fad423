/*
 * Tutorial page fragment: onCreateView inflates the shared page layout and puts the drawable held
 * in image into its ImageView. Subclass constructors set image before onCreateView runs, so one
 * layout serves every page.
 */
package com.mivenex.ringtonemaker;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * First page of the tutorial. The other pages extend it and only change the picture shown.
 */
public class layoutPageViewerTutorial_begin extends Fragment {

	/**
	 * Subclass constructors overwrite this before any view is created.
	 */
	int image = R.drawable.help1;

	/**
	 * The context is not used; each call gives a new page.
	 */
	public static Fragment newInstance(Context context) {
		return new layoutPageViewerTutorial_begin();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.layoutpageviewertutorial, container, false);
		ImageView ivTutorial = (ImageView) root.findViewById(R.id.ivTutorial);
		ivTutorial.setImageResource(image);
		return root;
	}
}
