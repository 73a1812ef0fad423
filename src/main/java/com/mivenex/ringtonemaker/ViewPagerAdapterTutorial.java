/*
 * Supplies the tutorial pager with five fragments, one per position, each created by a page
 * class's newInstance with the stored context; FragmentPagerAdapter calls getItem only when that
 * position's fragment isn't already held by the FragmentManager.
 */
package com.mivenex.ringtonemaker;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ViewPagerAdapterTutorial extends FragmentPagerAdapter    {

	private Context _context;

	public ViewPagerAdapterTutorial(Context context, FragmentManager fm) {
		super(fm);
		_context = context;
	}

	@Override
	public Fragment getItem(int position) {

		// Empty default for positions outside 0–4, which getCount keeps the pager from requesting.
		Fragment f = new Fragment();
		switch (position) {
		case 0:
			f = layoutPageViewerTutorial_begin.newInstance(_context);
			break;
		case 1:
			f = layoutPageViewerTutorial.newInstance(_context);
			break;
		case 2:
			f = layoutPageViewerTutorial1.newInstance(_context);
			break;
		case 3:
			f = layoutPageViewerTutorial2.newInstance(_context);
			break;
		case 4:
			f = layoutPageViewerTutorial3.newInstance(_context);
			break;

		}
		return f;
	}

	@Override
	public int getCount() {
		// Must equal the number of cases in getItem.
		return 5;
	}


}
