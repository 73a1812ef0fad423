package com.mivenex.ringtonemaker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as a phone would (README: the start command), with a phone's
 * telephony and a microphone that hears a 440 Hz tone: the splash, then the tab screen; prints the tabs and the shown tab's texts and writes
 * target/screenshot.png. Not one of the tests: it runs only when asked for by name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		registerProviders();
		feedMicrophone(sample -> (int) (Math.sin(2 * Math.PI * 440 * sample / 44100) * 8000));
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Thread.sleep(1600);
		Intent next = shadowOf(splash).getNextStartedActivity();
		RingtoneTabActivity tabs = Robolectric.buildActivity(RingtoneTabActivity.class, next).setup().visible().get();
		idle();
		for (int i = 0; i < RingtoneTabActivity.tabHost.getTabWidget().getTabCount(); i++) {
			View indicator = RingtoneTabActivity.tabHost.getTabWidget().getChildTabViewAt(i);
			System.out.println("Tab " + i + ": " + ((TextView) indicator.findViewById(android.R.id.title)).getText());
		}
		System.out.println("Shown: " + tabs.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
		View screen = tabs.getWindow().getDecorView();
		printTexts(tabs.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView());
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screenshot.png");
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
