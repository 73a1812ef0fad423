/*
 * Records from the microphone set up by feedMicrophone, then checks the WAV saved in
 * /sdcard/ringtoneRecorder, the elapsed-time label, and that Library's view lists, plays and opens
 * the recording. The microphone source sleeps in real time, so recordFor sleeps between start and
 * stop, and the saved length follows that wait.
 */
package com.mivenex.ringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

public class RecordTest extends AppTestBase {
	private static final String RECORDINGS = "/sdcard/ringtoneRecorder/";
	private RingtoneTabActivity tabs;
	private Record record;

	/** The microphone gives a count that rises by one each sample, in real time. */
	@Before
	public void feedTheMicrophone() {
		feedMicrophone(sample -> sample);
		tabs = startTabs();
		// Tab 3 holds Record.
		record = showTab(tabs, 3);
	}

	private void recordFor(long ms) throws InterruptedException {
		click(record.start);
		Thread.sleep(ms);
		click(record.stop);
	}

	@Test
	public void recordsTheMicrophoneIntoAWavThatLibraryListsPlaysAndOpens() throws Exception {
		recordFor(1000);
		File saved = new File(RECORDINGS + "recording1.wav");
		short[] samples = CheapSoundFileTest.samples(saved);
		// Allows half a second either way, since thread start and stop are timed in real time.
		assertEquals(1.0, samples.length / 44100.0, 0.5);
		for (int i = 0; i < samples.length; i++) {
			// Every sample must equal its index as a short, so no read was dropped or repeated;
			// the cast wraps, so index 32768 is -32768.
			assertEquals((short) i, samples[i]);
		}
		// The label shows the saved length; for example, 44100 samples give 1000 ms.
		assertEquals(RingMaker.formatTime(samples.length * 1000 / 44100), record.elapse.getText().toString());

		click(record.lib);
		assertEquals(1, RingtoneTabActivity.tabHost.getCurrentTab());
		Library library = (Library) tabs.getLocalActivityManager().getCurrentActivity();
		ListView list = library.phonelibrary;
		// The recording is the only row listed.
		assertEquals(1, list.getAdapter().getCount());
		click(((Library.ViewHolder) list.getAdapter().getView(0, null, list).getTag()).status);
		assertTrue(Library.mMediaPlayer.isPlaying());
		click(((Library.ViewHolder) list.getAdapter().getView(0, null, list).getTag()).status);

		list.performItemClick(null, 0, 0);
		idle();
		RingMaker ringMaker = (RingMaker) tabs.getLocalActivityManager().getCurrentActivity();
		assertEquals("recording1", ringMaker.songname.getText().toString());
	}

	@Test
	public void stopBeforeStartSavesNothing() {
		click(record.stop);
		// A stop before any start writes nothing and does not even create the folder.
		assertFalse(new File(RECORDINGS).exists());
	}

	@Test
	public void aSecondRecordingKeepsTheFirst() throws Exception {
		recordFor(200);
		recordFor(200);
		// Each new recording takes the next number and leaves the earlier file alone.
		assertTrue(new File(RECORDINGS + "recording1.wav").exists());
		assertTrue(new File(RECORDINGS + "recording2.wav").exists());
	}
}
