/*
 * Shows the tutorial as a swipeable pager. onCreate loads the layout, and setUpView then wires the
 * pager to a ViewPagerAdapterTutorial opened at page 0 and makes the back button finish the
 * activity.
 */
package com.mivenex.ringtonemaker;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class TutorialGUI extends FragmentActivity {

	private ViewPager _mViewPager;                 
	private ViewPagerAdapterTutorial _adapter;
	Button btnback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_ui);

		setUpView();

		btnback.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();

			}
		});
	}

	private void setUpView() {
		try {
			_mViewPager = (ViewPager) findViewById(R.id.viewPagertutorial);
			btnback = (Button)findViewById(R.id.back);
			btnback.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {

					finish();
				}

			});
			// The adapter uses the application context for the pages it builds.
			_adapter = new ViewPagerAdapterTutorial(getApplicationContext(),getSupportFragmentManager());
			_mViewPager.setAdapter(_adapter);
			_mViewPager.setCurrentItem(0);
		} catch (Exception e) {
			// Any failure while finding views or wiring them is only logged, so the screen may
			// show without pages.
			Log.e("myerror", e.toString());
		}
	}
}
