/*
 * Checks the app's screens under Robolectric: the splash and its timed hand-off to the four-tab
 * screen, back pressed during the splash, the five-page tutorial opened from the first tab, and
 * the ad views on the second and third tabs. Each test builds the activities it needs itself,
 * using helpers from AppTestBase. The first test builds the tab screen from the very Intent the
 * splash started.
 */
package com.mivenex.ringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class TabScreenTest extends AppTestBase {

	@Test
	public void splashOpensTheTabScreenWithItsFourTabs() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		View shown = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.splash, shadowOf(shown.getBackground()).getCreatedFromResId());
		// The next started activity is read only after a real-time wait of 2000 ms, so the splash
		// has had time to hand off.
		Thread.sleep(2000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(RingtoneTabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		registerProviders();
		RingtoneTabActivity tabs = Robolectric.buildActivity(RingtoneTabActivity.class, next).setup().get();
		assertEquals(4, RingtoneTabActivity.tabHost.getTabWidget().getTabCount());
		// Tab 0 is the one shown right after setup; the other three are switched to in turn.
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof RingMaker);
		assertTrue(showTab(tabs, 1) instanceof Library);
		assertTrue(showTab(tabs, 2) instanceof MYtones);
		assertTrue(showTab(tabs, 3) instanceof Record);

		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Building the tab screen leaves a MyPhoneStateListenerForBroadcast registered with the
		// telephony service, as the shadow records it.
		assertTrue(shadowOf(telephony).getListener() instanceof MyPhoneStateListenerForBroadcast);
	}

	@Test
	public void backDuringTheSplashOpensNothing() throws Exception {
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		splash.get().onBackPressed();
		assertTrue(splash.get().isFinishing());
		// The splash is taken through pause, stop and destroy, so after the same wait as above, a
		// hand-off that still fired would show up as a started activity.
		splash.pause().stop().destroy();
		Thread.sleep(2000);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void tutorialShowsFivePagesAndBackClosesIt() {
		RingtoneTabActivity tabs = startTabs();
		RingMaker ringMaker = showTab(tabs, 0);
		click(ringMaker.help);
		Intent intent = shadowOf(ringMaker).getNextStartedActivity();
		assertEquals(TutorialGUI.class.getName(), intent.getComponent().getClassName());

		TutorialGUI tutorial = Robolectric.buildActivity(TutorialGUI.class, intent).setup().get();
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.viewPagertutorial);
		assertEquals(5, pager.getAdapter().getCount());
		ImageView first = (ImageView) pager.getChildAt(0).findViewById(R.id.ivTutorial);
		assertEquals(R.drawable.help1, shadowOf(first.getDrawable()).getCreatedFromResId());
		// A ViewPager keeps only the pages near the current one as children, so after moving to
		// index 4 every child is searched for help5 rather than reading a fixed child.
		pager.setCurrentItem(4);
		idle();
		boolean lastShown = false;
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView page = (ImageView) pager.getChildAt(i).findViewById(R.id.ivTutorial);
			lastShown |= shadowOf(page.getDrawable()).getCreatedFromResId() == R.drawable.help5;
		}
		assertTrue(lastShown);

		click(tutorial.findViewById(R.id.back));
		assertTrue(tutorial.isFinishing());
	}

	@Test
	public void libraryAndMyTonesLoadAnAdThatTellsMyAdsNoFill() {
		RingtoneTabActivity tabs = startTabs();
		for (int tab : new int[] { 1, 2 }) {
			ShadowLog.clear();
			AdView adView = (AdView) showTab(tabs, tab).findViewById(R.id.adView);
			assertNotNull(adView);
			assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("FAILED TO RECIEVE AD")));
		}
	}
}
