package com.mivenex.ringtonemaker;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.TabHost;

/**
 * The main screen: four tabs (0 RingMaker, 1 Library, 2 MYtones, 3 Record). The other screens
 * switch tabs through the static tabHost. It also listens for calls so that the players pause.
 */
public class RingtoneTabActivity extends TabActivity {

	public static TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabHost = getTabHost();
		addTab("RingMaker", R.drawable.ring, RingMaker.class);
		addTab("Library", R.drawable.library, Library.class);
		addTab("MYtones", R.drawable.mytones, MYtones.class);
		addTab("Record", R.drawable.record, Record.class);
		tabHost.setCurrentTab(0);

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telephonyManager.listen(new MyPhoneStateListenerForBroadcast(this), PhoneStateListener.LISTEN_CALL_STATE);
	}

	private void addTab(String name, int icon, Class<?> activity) {
		Intent intent = new Intent().setClass(this, activity);
		tabHost.addTab(tabHost.newTabSpec(name)
				.setIndicator(name, getResources().getDrawable(icon))
				.setContent(intent));
	}
}
