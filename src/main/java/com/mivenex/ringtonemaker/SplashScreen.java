package com.mivenex.ringtonemaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the splash layout for splashDelay milliseconds, then opens RingtoneTabActivity and
 * finishes itself so Back does not return here.
 */
public class SplashScreen extends Activity{	

	
	/** The delay. */
	private long splashDelay = 1500; // 1.5 secs
	/** Cancelled when the splash is destroyed, so Back during the delay opens nothing. */
	private Timer timer;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before the delay starts so the splash stays visible for the full 1500
		// ms.
		setContentView(R.layout.splash);
		timer();
	}
	

	/**
	 * Timer.
	 */
	private void timer() {
		
		//create a task to wait for this long
		TimerTask task = new TimerTask() {
			//the onRun method is run when the timer is out
			@Override
			public void run() {
				//Define the intent for the mainPage
				Intent tabactivity = new Intent()
                .setClass(SplashScreen.this, RingtoneTabActivity.class);
				//go to mainpage
				startActivity(tabactivity);
				//finish
				finish();
			}
		};
		
		//timer object
		timer = new Timer();
		//start timer
		timer.schedule(task, splashDelay);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

}
