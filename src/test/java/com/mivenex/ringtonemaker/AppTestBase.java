/*
 * Sets up a fake device for every Robolectric test of the app. Before each test it points external
 * storage at a mounted /sdcard, makes every media source report 10 seconds, and notes which app
 * folders are missing. After each test it deletes those folders with their contents and resets
 * static fields of the activities, so one test's state does not carry into the next. Subclasses
 * build inputs with wav and feedMicrophone, open the app with startTabs, switch tabs with showTab,
 * and use click and idle so that posted main-looper work runs before they assert.
 */
package com.mivenex.ringtonemaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntUnaryOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.ContactsProvider;
import standin.MediaStoreProvider;

/** Storage at /sdcard, any file plays for 10 s, the stand-in providers, and the tab screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Has a trailing slash because tests append file names straight to it, as in SONGS +
	 * "song.wav".
	 */
	static final String SONGS = "/sdcard/testsongs/";
	/**
	 * Checked before each test. Only the folders that did not exist then are deleted afterwards,
	 * so anything already on disk is kept.
	 */
	private static final String[] FOLDERS = { SONGS, "/sdcard/myring/", "/sdcard/myring/ringtones/",
			"/sdcard/myring/notifications/", "/sdcard/myring/alarms/", "/sdcard/ringtoneRecorder/" };
	/**
	 * Starts empty for each test, because JUnit makes a new instance of the class for every test
	 * method.
	 */
	private final List<File> madeFolders = new ArrayList<>();

	@Before
	public void setUpDevice() {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Any data source reports a 10000 ms duration and no preparation delay, so each file a
		// test writes plays for 10 s of looper time.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		for (String folder : FOLDERS) {
			// Absence is recorded before the test runs, so a folder created later by the test or
			// by the app counts as made.
			if (!new File(folder).exists()) {
				madeFolders.add(new File(folder));
			}
		}
	}

	@After
	public void removeMadeFiles() {
		for (File folder : madeFolders) {
			delete(folder);
		}
		// These statics outlive the activities; without the reset, a flag such as camefromlibrary
		// left set by one test would change how the next test opens.
		RingMaker.mPlayer = null;
		RingMaker.playerstopped = true;
		RingMaker.editthefile = false;
		Library.camefromlibrary = false;
		Record.camefromrecording = 0;
		GlobalSetting.mFadeIn = 0;
		GlobalSetting.mFadeOut = 0;
		ShadowAudioRecord.clearSource();
	}

	/**
	 * Deletes depth first, because File.delete fails on a non-empty folder; listFiles gives null
	 * for a plain file or a missing path, which ends the recursion.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** A 16-bit mono WAV of a 440 Hz tone at 8000 Hz, its samples at full loudness. */
	static File wav(String path, double seconds) throws IOException {
		// For example, 1.5 s gives 12000 frames; the samples swing between -30000 and 30000, which
		// stays within the short range.
		int frames = (int) (seconds * 8000);
		short[] samples = new short[frames];
		for (int i = 0; i < frames; i++) {
			samples[i] = (short) (Math.sin(2 * Math.PI * 440 * i / 8000) * 30000);
		}
		File file = new File(path);
		// Creates the parent folder so a song can be written under a folder that setUp only noted
		// as missing.
		file.getParentFile().mkdirs();
		// Writes every frame from frame 0, with both fade lengths zero.
		new CheapSoundFile(samples, 8000, 1).writeWAVFile(file, 0, frames, 0, 0);
		return file;
	}

	/** The microphone gives sampleAt(0), sampleAt(1), ... at 44100 samples a second. */
	static void feedMicrophone(IntUnaryOperator sampleAt) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// The index lives in the source, so each read continues the rising sequence instead of
			// restarting at 0.
			private int sample = 0;

			@Override
			public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
				for (int i = 0; i < sizeInShorts; i++) {
					audioData[offsetInShorts + i] = (short) sampleAt.applyAsInt(sample++);
				}
				try {
					// Sleeps for as long as the samples would take to arrive at 44100 a second;
					// for example, 4410 shorts sleep 100 ms, so recording length follows
					// wall-clock time.
					Thread.sleep(sizeInShorts * 1000L / 44100);
				} catch (InterruptedException e) {
					// Restores the interrupt flag that the sleep cleared.
					Thread.currentThread().interrupt();
				}
				return sizeInShorts;
			}
		});
	}

	static void registerProviders() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	/** The tab screen as the splash opens it, with the stand-in providers registered first. */
	static RingtoneTabActivity startTabs() {
		registerProviders();
		// setup() takes the activity through create, start and resume; the providers must already
		// be registered at that point.
		return Robolectric.buildActivity(RingtoneTabActivity.class).setup().get();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T showTab(RingtoneTabActivity tabs, int tab) {
		RingtoneTabActivity.tabHost.setCurrentTab(tab);
		idle();
		// The cast is unchecked: the caller's variable type picks T, and a wrong tab number fails
		// with ClassCastException at that assignment.
		return (T) tabs.getLocalActivityManager().getCurrentActivity();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(View view) {
		// The idle that follows runs whatever the click posted to the main looper.
		view.performClick();
		idle();
	}
}
