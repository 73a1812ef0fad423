/*
 * Drives the Library tab through the tab activity. Songs written under SONGS before the tabs start
 * appear in LoadLibrary's list, picking one adds it to Library's list, and edit mode removes
 * checked rows. Robolectric only records the activities the app starts, so LoadLibrary is built by
 * hand from the intent that Library sent. The recordings view lists /sdcard/ringtoneRecorder and
 * plays rows through the static Library.mMediaPlayer. Its load button moves to tab 3, and tapping
 * a Library row opens RingMaker in tab 0.
 */
package com.mivenex.ringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class LibraryTest extends AppTestBase {

	/**
	 * Set by openLibrary, which each test calls before touching these fields.
	 */
	private RingtoneTabActivity tabs;
	private Library library;

	private void openLibrary(String... songs) throws Exception {
		for (String song : songs) {
			wav(SONGS + song, 1);
		}
		tabs = startTabs();
		// Tab 1 holds Library.
		library = showTab(tabs, 1);
	}

	private LoadLibrary openLoadLibrary() {
		click(library.load);
		// getNextStartedActivity removes the intent it returns, so each call sees the next started
		// activity.
		Intent intent = shadowOf(library).getNextStartedActivity();
		assertEquals(LoadLibrary.class.getName(), intent.getComponent().getClassName());
		// Built with Library's intent so that its extras reach LoadLibrary.
		return Robolectric.buildActivity(LoadLibrary.class, intent).setup().get();
	}

	/** Picks the song with this title in LoadLibrary's list. */
	private static void pick(LoadLibrary load, String title) {
		List<String> titles = titles(load.librarylist);
		// A title that is not listed gives position -1. The view argument is null, so onItemClick
		// has to work from the position alone.
		load.onItemClick(load.librarylist, null, titles.indexOf(title), 0);
		idle();
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// A row is either a bare TextView or a layout whose R.id.name view holds the title.
			TextView title = (TextView) (row instanceof TextView ? row : row.findViewById(R.id.name));
			titles.add(title.getText().toString());
		}
		return titles;
	}

	private List<String> libraryRows() {
		return titles(library.phonelibrary);
	}

	/** Back from LoadLibrary: the Library tab resumes. */
	private void backToLibrary() {
		// Tab 0 pauses Library, so showing tab 1 again resumes it; TabHost.setCurrentTab ignores
		// the tab that is already current.
		showTab(tabs, 0);
		showTab(tabs, 1);
	}

	@Test
	public void addsSongsFromThePhoneAndListsThemByTitle() throws Exception {
		// notes.ogg is written but must not be listed, and titles come out sorted rather than in
		// the order the files were written.
		openLibrary("zulu.wav", "alpha.mp3", "notes.ogg");
		assertEquals(0, libraryRows().size());

		LoadLibrary load = openLoadLibrary();
		assertEquals(List.of("alpha", "zulu"), titles(load.librarylist));
		pick(load, "zulu");
		// Picking a song that is not yet in the library finishes LoadLibrary.
		assertTrue(load.isFinishing());
		load = openLoadLibrary();
		pick(load, "alpha");
		backToLibrary();

		assertEquals(List.of("alpha", "zulu"), libraryRows());
	}

	@Test
	public void searchFilterNarrowsThePhoneSongsByTitle() throws Exception {
		openLibrary("morning.wav", "evening.wav", "mourning.mp3");
		LoadLibrary load = openLoadLibrary();
		// Takes the CloseGuard error count before filtering; the count must not grow while the
		// filter changes.
		int openResources = ShadowCloseGuard.getErrors().size();
		((EditText) load.findViewById(R.id.search_filter)).setText("orn");
		assertEquals(List.of("morning"), titles(load.librarylist));
		((EditText) load.findViewById(R.id.search_filter)).setText("ning");
		// "ning" matches all three titles, which come out in title order.
		assertEquals(List.of("evening", "morning", "mourning"), titles(load.librarylist));
		assertEquals(openResources, ShadowCloseGuard.getErrors().size());
	}

	@Test
	public void theSameSongTwiceShowsAlreadyAdded() throws Exception {
		openLibrary("once.wav");
		pick(openLoadLibrary(), "once");
		LoadLibrary load = openLoadLibrary();
		pick(load, "once");
		// A duplicate pick keeps LoadLibrary open and shows a dialog instead.
		assertFalse(load.isFinishing());
		assertEquals("Already added", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		backToLibrary();
		assertEquals(List.of("once"), libraryRows());
	}

	@Test
	public void editModeDeletesOnlyTheCheckedSongs() throws Exception {
		openLibrary("a.wav", "b.wav", "c.wav");
		for (String title : new String[] { "a", "b", "c" }) {
			pick(openLoadLibrary(), title);
		}
		backToLibrary();

		click(library.editdone);
		// Row 1 is "b", because the rows are sorted a, b, c.
		CheckBox check = checkbox(1);
		assertEquals(View.VISIBLE, check.getVisibility());
		check.performClick();
		// A second editdone press with a checked row asks for confirmation.
		click(library.editdone);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// In this dialog the negative button confirms the deletion.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();

		assertEquals(List.of("a", "c"), libraryRows());
		// Removing a song from the library leaves its file, unlike deleting a recording.
		assertTrue(new java.io.File(SONGS + "b.wav").exists());
	}

	@Test
	public void editDoneWithNothingCheckedOnlyLeavesEditMode() throws Exception {
		openLibrary("keep.wav");
		pick(openLoadLibrary(), "keep");
		backToLibrary();
		click(library.editdone);
		click(library.editdone);
		assertEquals(View.GONE, checkbox(0).getVisibility());
		assertEquals(List.of("keep"), libraryRows());
	}

	@Test
	public void recordingsAreListedPlayedStoppedAndLoadGoesToRecord() throws Exception {
		wav("/sdcard/ringtoneRecorder/first.wav", 1);
		wav("/sdcard/ringtoneRecorder/second.wav", 1);
		openLibrary();
		click(library.recording);
		// Sorted because the order of the recordings list is not checked.
		assertEquals(List.of("first", "second"), sorted(libraryRows()));

		View row = library.phonelibrary.getAdapter().getView(0, null, library.phonelibrary);
		click(row.findViewById(R.id.status));
		assertTrue(Library.mMediaPlayer.isPlaying());
		click(row.findViewById(R.id.status));
		assertFalse(Library.mMediaPlayer.isPlaying());

		// Playback restarts; with the library view shown, 10 s of looper time lets the 10 s track
		// end, and the adapter must still be the library one afterwards.
		click(row.findViewById(R.id.status));
		click(library.library);
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertTrue(library.phonelibrary.getAdapter() instanceof Library.LibraryAdapter);

		click(library.recording);
		click(library.load);
		// In the recordings view, load moves to the Record tab.
		assertEquals(3, RingtoneTabActivity.tabHost.getCurrentTab());
	}

	@Test
	public void aRecordingMadeAfterRecordingsWasShownPlays() throws Exception {
		// Each microphone sample equals its index.
		feedMicrophone(sample -> sample);
		openLibrary();
		click(library.recording);
		Record record = showTab(tabs, 3);
		click(record.start);
		// A real sleep, because the microphone source hands out samples in wall-clock time.
		Thread.sleep(200);
		click(record.stop);
		showTab(tabs, 1);
		click(library.recording);
		View row = library.phonelibrary.getAdapter().getView(0, null, library.phonelibrary);
		click(row.findViewById(R.id.status));
		assertTrue(Library.mMediaPlayer.isPlaying());
		click(row.findViewById(R.id.status));
		assertFalse(Library.mMediaPlayer.isPlaying());
	}

	@Test
	public void deletingACheckedRecordingRemovesItsFile() throws Exception {
		wav("/sdcard/ringtoneRecorder/old.wav", 1);
		wav("/sdcard/ringtoneRecorder/new.wav", 1);
		openLibrary();
		click(library.recording);
		int old = libraryRows().indexOf("old");
		click(library.editdone);
		checkbox(old).performClick();
		// With a recording checked, the second editdone press opens the confirmation.
		click(library.editdone);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// Deleting a recording removes the file as well as the row.
		assertFalse(new java.io.File("/sdcard/ringtoneRecorder/old.wav").exists());
		assertEquals(List.of("new"), libraryRows());
	}

	@Test
	public void aTappedSongOpensInTheRingMakerTab() throws Exception {
		openLibrary("tune.wav");
		pick(openLoadLibrary(), "tune");
		backToLibrary();
		// Passes a null view, as the pick helper does.
		library.phonelibrary.performItemClick(null, 0, 0);
		idle();
		assertEquals(0, RingtoneTabActivity.tabHost.getCurrentTab());
		RingMaker ringMaker = (RingMaker) tabs.getLocalActivityManager().getCurrentActivity();
		assertEquals("tune", ringMaker.songname.getText().toString());
		assertNotNull(ringMaker.mSoundFile);
	}

	/** The row's checkbox, whose id the adapter sets to the row's position. */
	private CheckBox checkbox(int position) {
		View row = library.phonelibrary.getAdapter().getView(position, null, library.phonelibrary);
		// The adapter stores a ViewHolder as each row's tag.
		return ((Library.ViewHolder) row.getTag()).check;
	}

	private static List<String> sorted(List<String> list) {
		List<String> copy = new ArrayList<>(list);
		// A null comparator sorts the strings in natural order.
		copy.sort(null);
		return copy;
	}
}
