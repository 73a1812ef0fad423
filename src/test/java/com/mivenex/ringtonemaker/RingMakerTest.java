/*
 * Opens WAVs in the RingMaker tab the way Library hands a song over: it sets Library's static
 * path, title and camefromlibrary, then shows tab 1 and then tab 0. It checks the labels, the
 * drawn waveform, marker dragging, playback of the selection, the fade dialog, and saving a faded
 * selection that MY tones then lists. Marker moves are synthetic ACTION_MOVE events whose x comes
 * from the waveform's width. Playback times rely on the base class's 10 s media duration unless a
 * test replaces it.
 */
package com.mivenex.ringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics makes drawing produce real pixels, which the waveform bitmap check reads.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RingMakerTest extends AppTestBase {

	private RingtoneTabActivity tabs;

	/** Opens the song in the RingMaker tab as Library hands it over. */
	private RingMaker open(String path, String title) {
		tabs = startTabs();
		// Set before any tab is shown.
		Library.path_library_to_ringmaker = path;
		Library.songtitle = title;
		Library.camefromlibrary = true;
		// Shows tab 1 and then tab 0, so RingMaker resumes after these fields are set.
		showTab(tabs, 1);
		return showTab(tabs, 0);
	}

	/** Drags a marker so that it stands at this part of the waveform. */
	private static void drag(RingMaker ringMaker, View marker, float part) {
		// The event's x is in the marker's own coordinates. For example, with an 800-pixel
		// waveform and part 0.25, the target is 200; for a marker at left 20 moved by 30, x is
		// 150.
		float x = part * ringMaker.waveform.getWidth() - marker.getLeft() - marker.getTranslationX();
		long now = SystemClock.uptimeMillis();
		// Sends no ACTION_DOWN, so a move alone must place the marker.
		marker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 10, 0));
	}

	@Test
	public void showsTheSongAndTheMarkersSetTheSelection() throws Exception {
		RingMaker ringMaker = open(wav(SONGS + "song.wav", 8).getPath(), "song");
		assertEquals("song", ringMaker.songname.getText().toString());
		assertEquals("0:08.0", ringMaker.duration.getText().toString());
		assertEquals(View.GONE, ringMaker.helptext.getVisibility());
		assertEquals("Start 0:00.0   End 0:08.0", ringMaker.info.getText().toString());

		Bitmap bitmap = Bitmap.createBitmap(ringMaker.waveform.getWidth(), ringMaker.waveform.getHeight(),
				Bitmap.Config.ARGB_8888);
		ringMaker.waveform.draw(new Canvas(bitmap));
		// A pixel a quarter down the middle of the waveform must not be black, so the tone was
		// drawn.
		assertNotEquals(Color.BLACK, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 4));

		drag(ringMaker, ringMaker.startmarker, 0.25f);
		drag(ringMaker, ringMaker.endmarker, 0.75f);
		// A quarter and three quarters of the 8 s song give 2 s and 6 s.
		assertEquals("Start 0:02.0   End 0:06.0", ringMaker.info.getText().toString());
		drag(ringMaker, ringMaker.endmarker, 0.1f);
		// An end dragged before the start stays at the start.
		assertEquals("Start 0:02.0   End 0:02.0", ringMaker.info.getText().toString());
	}

	@Test
	public void anUnreadableFileShowsAnErrorAndNoWaveform() throws Exception {
		File text = new File(SONGS + "broken.wav");
		text.getParentFile().mkdirs();
		java.nio.file.Files.write(text.toPath(), "text".getBytes());
		RingMaker ringMaker = open(text.getPath(), "broken");
		assertNull(ringMaker.mSoundFile);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.read_error), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, ringMaker.helptext.getVisibility());
	}

	@Test
	public void playsTheSelectionUntilTheEndMarkerOrASecondPress() throws Exception {
		RingMaker ringMaker = open(wav(SONGS + "long.wav", 20).getPath(), "long");
		// The end marker at 0.1 of 20 s is 2 s, so 2100 ms of looper time is past the end of the
		// selection.
		drag(ringMaker, ringMaker.endmarker, 0.1f);
		click(RingMaker.play);
		assertTrue(RingMaker.mPlayer.isPlaying());
		assertEquals("Stop", RingMaker.play.getText().toString());
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		assertFalse(RingMaker.mPlayer.isPlaying());
		assertEquals("Play", RingMaker.play.getText().toString());

		click(RingMaker.play);
		// A second press while playing stops playback.
		click(RingMaker.play);
		assertFalse(RingMaker.mPlayer.isPlaying());
		assertTrue(RingMaker.playerstopped);
	}

	@Test
	public void rewAndFfwdStepThePlayingPositionWithinTheSelection() throws Exception {
		// Matches the player's duration to the 20 s file.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(20000, 0));
		RingMaker ringMaker = open(wav(SONGS + "long.wav", 20).getPath(), "long");
		click(RingMaker.play);
		click(ringMaker.ffwd);
		// Each ffwd press moves 5000 ms: two forward and one back leaves 5000, and two rew presses
		// from there stop at 0.
		assertEquals(5000, RingMaker.mPlayer.getCurrentPosition());
		click(ringMaker.ffwd);
		click(ringMaker.rew);
		assertEquals(5000, RingMaker.mPlayer.getCurrentPosition());
		click(ringMaker.rew);
		click(ringMaker.rew);
		assertEquals(0, RingMaker.mPlayer.getCurrentPosition());
	}

	@Test
	public void aRingingPhonePausesThePlayer() throws Exception {
		open(wav(SONGS + "song.wav", 4).getPath(), "song");
		click(RingMaker.play);
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		idle();
		assertFalse(RingMaker.mPlayer.isPlaying());
		assertEquals("Play", RingMaker.play.getText().toString());
	}

	@Test
	public void fadeDialogKeepsTheChoiceOnOkAndNotOnCancel() throws Exception {
		RingMaker ringMaker = open(wav(SONGS + "song.wav", 4).getPath(), "song");
		click(ringMaker.options);
		Dialog fade = ShadowDialog.getLatestDialog();
		Spinner fadeIn = (Spinner) fade.findViewById(R.id.fadeinspinner);
		// Entries 0 to 5, in seconds.
		assertEquals(6, fadeIn.getCount());
		assertEquals("5", fadeIn.getItemAtPosition(5).toString());
		fadeIn.setSelection(2);
		((Spinner) fade.findViewById(R.id.fadeoutspinner)).setSelection(3);
		click(fade.findViewById(R.id.ok));
		assertEquals(2, GlobalSetting.mFadeIn);
		assertEquals(3, GlobalSetting.mFadeOut);

		click(ringMaker.options);
		fade = ShadowDialog.getLatestDialog();
		// Reopening the dialog shows the value kept on OK.
		assertEquals(2, ((Spinner) fade.findViewById(R.id.fadeinspinner)).getSelectedItemPosition());
		((Spinner) fade.findViewById(R.id.fadeinspinner)).setSelection(5);
		click(fade.findViewById(R.id.cancel));
		assertEquals(2, GlobalSetting.mFadeIn);
	}

	@Test
	public void savesTheFadedSelectionAsANotificationThatMyTonesLists() throws Exception {
		RingMaker ringMaker = open(wav(SONGS + "song.wav", 4).getPath(), "song");
		GlobalSetting.mFadeIn = 2;
		// Three quarters of 4 s ends the selection at 3 s, which is 24000 frames at 8000 Hz.
		drag(ringMaker, ringMaker.endmarker, 0.75f);
		click(ringMaker.tone_type);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.notification));
		Dialog save = ShadowDialog.getLatestDialog();
		EditText name = (EditText) save.findViewById(R.id.filename);
		assertEquals("song", name.getText().toString());

		name.setText("");
		// An empty name shows a toast and keeps the dialog open.
		click(save.findViewById(R.id.save));
		assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
		assertTrue(save.isShowing());

		name.setText("bell");
		click(save.findViewById(R.id.save));
		File bell = new File("/sdcard/myring/notifications/bell.wav");
		short[] samples = CheapSoundFileTest.samples(bell);
		assertEquals(3 * 8000, samples.length);
		assertEquals(0, samples[0]);
		// Windows at 0.5 s, 1.5 s and 2.5 s fall at a quarter, three quarters and past the end of
		// the 2 s fade-in, so their peaks must rise.
		assertTrue(peak(samples, 4000, 4100) < peak(samples, 12000, 12100));
		assertTrue(peak(samples, 12000, 12100) < peak(samples, 20000, 20100));
		// The flag tells MY tones that the notifications folder has a new file.
		assertTrue(MYtones.isChangedfornotification);

		MYtones myTones = showTab(tabs, 2);
		assertTrue(myTones.mytones.contains(bell.getPath()));
	}

	private static int peak(short[] samples, int from, int to) {
		int peak = 0;
		for (int i = from; i < to; i++) {
			// Each short is widened to int before Math.abs, so -32768 gives 32768.
			peak = Math.max(peak, Math.abs(samples[i]));
		}
		return peak;
	}
}
