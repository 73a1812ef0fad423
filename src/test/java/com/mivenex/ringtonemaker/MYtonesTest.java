/*
 * Tests the MY tones tab on five WAVs written under /sdcard/myring before the tabs start: three
 * ringtones, one notification and one alarm. The ringtone, notification and alarm buttons each
 * switch the list to one folder. Tests read the listed paths from myTones.mytones, tap a row to
 * open the popup, and check results through the ContentResolver: MediaStore rows, defaults from
 * RingtoneManager, and a contact's custom ringtone. Playback, and its pause and resume by the
 * phone's call state, go through the static MYtones.mMediaPlayer.
 */
package com.mivenex.ringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class MYtonesTest extends AppTestBase {
	private static final String TONES = "/sdcard/myring/";
	private final Context context = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = context.getContentResolver();
	private RingtoneTabActivity tabs;
	private MYtones myTones;

	@Before
	public void openMyTones() throws Exception {
		for (String tone : new String[] { "ringtones/ring1.wav", "ringtones/ring2.wav", "ringtones/ring3.wav",
				"notifications/ping.wav", "alarms/wake.wav" }) {
			wav(TONES + tone, 1);
		}
		// Declares telephony, which the ringtone popup needs to show its set-as button; one test
		// turns it off later to see the button hidden.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		tabs = startTabs();
		// Tab 2 holds MY tones.
		myTones = showTab(tabs, 2);
	}

	private List<String> names() {
		List<String> names = new ArrayList<>();
		for (String path : myTones.mytones) {
			names.add(new File(path).getName());
		}
		// Sorted because the order of mytones is not checked.
		names.sort(null);
		return names;
	}

	private int row(String name) {
		for (int i = 0; i < myTones.mytones.size(); i++) {
			// The slash stops "wake.wav" from matching a name such as "awake.wav".
			if (myTones.mytones.get(i).endsWith("/" + name)) {
				return i;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	private MYtones.ViewHolder holder(String name) {
		ListView list = (ListView) myTones.findViewById(R.id.phonelibrary);
		// Uses the mytones index as the row position, so the adapter must list rows in the same
		// order.
		return (MYtones.ViewHolder) list.getAdapter().getView(row(name), null, list).getTag();
	}

	/** Taps the tone's row, which opens the options popup, and gives the popup's button. */
	private Button popupButton(String name, int button) {
		ListView list = (ListView) myTones.findViewById(R.id.phonelibrary);
		list.performItemClick(null, row(name), 0);
		idle();
		// The popup shown by the tap holds the option buttons.
		return (Button) myTones.mpopup.getContentView().findViewById(button);
	}

	private Uri mediaRow(String path) {
		// Looks up the MediaStore row whose _data column equals the path; no row gives null.
		try (Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" },
				"_data=?", new String[] { path }, null)) {
			// Builds the Uri the same way the assertions expect RingtoneManager and the contact
			// row to store it.
			return cursor.moveToFirst()
					? ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(path), cursor.getLong(0))
					: null;
		}
	}

	private void confirmYes() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
	}

	@Test
	public void listsEachFolderUnderItsButtonAndPlaysAndStopsATone() {
		assertEquals(List.of("ring1.wav", "ring2.wav", "ring3.wav"), names());
		click(myTones.notification);
		assertEquals(List.of("ping.wav"), names());
		click(myTones.alarm);
		assertEquals(List.of("wake.wav"), names());

		MYtones.ViewHolder wake = holder("wake.wav");
		// The status view toggles: the first click plays the tone and the second stops it.
		click(wake.status);
		assertTrue(MYtones.mMediaPlayer.isPlaying());
		click(wake.status);
		assertFalse(MYtones.mMediaPlayer.isPlaying());
	}

	@Test
	public void eachFolderGivesItsOwnSetAsButtonAndDefault() {
		assertEquals("Set as Ringtone", popupButton("ring1.wav", R.id.defaultringtone).getText().toString());
		click(myTones.notification);
		Button notification = popupButton("ping.wav", R.id.defaultringtone);
		assertEquals("Set as default notification", notification.getText().toString());
		// For a notification, the button sets the default directly, without a further dialog.
		click(notification);
		assertEquals(mediaRow(TONES + "notifications/ping.wav"),
				RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION));
		click(myTones.alarm);
		Button alarm = popupButton("wake.wav", R.id.defaultringtone);
		assertEquals("Set as default alarm", alarm.getText().toString());
		click(alarm);
		assertEquals(mediaRow(TONES + "alarms/wake.wav"),
				RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM));

		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		click(myTones.ringtone);
		// With telephony off, the ringtone button is hidden rather than relabeled.
		assertEquals(View.GONE, popupButton("ring1.wav", R.id.defaultringtone).getVisibility());
	}

	@Test
	public void setAsRingtoneMakesItTheDefault() {
		click(popupButton("ring2.wav", R.id.defaultringtone));
		// This dialog button makes the tone the phone's default ringtone.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_make_default).performClick();
		idle();
		Uri ring2 = mediaRow(TONES + "ringtones/ring2.wav");
		assertEquals(ring2, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void setAsRingtoneGivesItToTheChosenContact() {
		// Two contacts, so the filter below can narrow the list to one of them.
		for (String name : new String[] { "Alice", "Bob" }) {
			ContentValues values = new ContentValues();
			values.put(Contacts.DISPLAY_NAME, name);
			resolver.insert(Contacts.CONTENT_URI, values);
		}
		click(popupButton("ring1.wav", R.id.defaultringtone));
		ShadowDialog.getLatestDialog().findViewById(R.id.button_choose_contact).performClick();
		idle();
		Intent intent = shadowOf(myTones).getNextStartedActivity();
		assertEquals(ChooseContactActivity.class.getName(), intent.getComponent().getClassName());

		ChooseContactActivity choose = Robolectric.buildActivity(ChooseContactActivity.class, intent).setup().get();
		assertEquals(2, choose.getListView().getCount());
		((EditText) choose.findViewById(R.id.search_filter)).setText("ob");
		assertEquals(1, choose.getListView().getCount());
		// Passes the adapter's id for the row, since the row's position alone does not identify
		// the contact.
		choose.getListView().performItemClick(null, 0, choose.getListAdapter().getItemId(0));
		idle();
		assertTrue(choose.isFinishing());

		Uri ring1 = mediaRow(TONES + "ringtones/ring1.wav");
		try (Cursor cursor = resolver.query(Contacts.CONTENT_URI, new String[] { Contacts.DISPLAY_NAME,
				Contacts.CUSTOM_RINGTONE }, null, null, Contacts.DISPLAY_NAME)) {
			cursor.moveToFirst();
			assertNull(cursor.getString(1));
			cursor.moveToNext();
			assertEquals("Bob", cursor.getString(0));
			assertEquals(ring1.toString(), cursor.getString(1));
		}
	}

	@Test
	public void popupEditOpensTheToneInRingMaker() {
		click(popupButton("ring3.wav", R.id.edit));
		// Edit moves to tab 0, where RingMaker shows the tone's name without its extension.
		assertEquals(0, RingtoneTabActivity.tabHost.getCurrentTab());
		RingMaker ringMaker = (RingMaker) tabs.getLocalActivityManager().getCurrentActivity();
		assertEquals("ring3", ringMaker.songname.getText().toString());
	}

	@Test
	public void popupEmailAttachesTheTone() {
		click(popupButton("ring1.wav", R.id.email));
		Intent chooser = shadowOf(myTones).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals(Uri.parse("file://" + TONES + "ringtones/ring1.wav"), email.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void popupDeleteRemovesTheFileAndItsMediaRow() {
		click(popupButton("ring1.wav", R.id.defaultringtone));
		// Choosing to do nothing still leaves the tone with a MediaStore row, which the delete
		// must then remove.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_do_nothing).performClick();
		assertTrue(mediaRow(TONES + "ringtones/ring1.wav") != null);
		click(popupButton("ring1.wav", R.id.delete));
		confirmYes();
		assertFalse(new File(TONES + "ringtones/ring1.wav").exists());
		assertNull(mediaRow(TONES + "ringtones/ring1.wav"));
		assertEquals(List.of("ring2.wav", "ring3.wav"), names());
	}

	@Test
	public void anAlarmPlaysAfterRingtonesWereDeletedFromThePopupOrInEditMode() throws Exception {
		// Two more alarms give the alarm list three rows, more than the ringtone list keeps after
		// each deletion.
		wav(TONES + "alarms/wake2.wav", 1);
		wav(TONES + "alarms/wake3.wav", 1);
		click(myTones.alarm);
		click(myTones.ringtone);
		click(popupButton("ring1.wav", R.id.delete));
		confirmYes();
		click(myTones.alarm);
		click(holder("wake3.wav").status);
		assertTrue(MYtones.mMediaPlayer.isPlaying());

		click(myTones.ringtone);
		click(myTones.findViewById(R.id.editdone));
		holder("ring2.wav").check.performClick();
		click(myTones.findViewById(R.id.editdone));
		confirmYes();
		click(myTones.alarm);
		click(holder("wake3.wav").status);
		assertTrue(MYtones.mMediaPlayer.isPlaying());
	}

	@Test
	public void anAlarmEndingWhileRingtonesAreShownLeavesTheirList() {
		click(myTones.alarm);
		click(holder("wake.wav").status);
		click(myTones.ringtone);
		// 10 s of looper time lets the alarm's 10 s track end while the ringtone list is shown.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		ListView list = (ListView) myTones.findViewById(R.id.phonelibrary);
		assertTrue(list.getAdapter() instanceof MYtones.RingtoneAdapterforringtone);
		click(holder("ring3.wav").status);
		assertTrue(MYtones.mMediaPlayer.isPlaying());
	}

	@Test
	public void editModeDeletesOnlyTheCheckedTones() {
		click(myTones.findViewById(R.id.editdone));
		CheckBox ring1 = holder("ring1.wav").check;
		assertEquals(View.VISIBLE, ring1.getVisibility());
		ring1.performClick();
		holder("ring3.wav").check.performClick();
		// The second editdone press with checked rows asks for confirmation.
		click(myTones.findViewById(R.id.editdone));
		confirmYes();
		assertEquals(List.of("ring2.wav"), names());
		// The unchecked tone keeps its file.
		assertTrue(new File(TONES + "ringtones/ring2.wav").exists());
	}

	@Test
	public void anIncomingOrOutgoingCallPausesThePlayingToneAndItsEndResumesIt() {
		click(holder("ring1.wav").status);
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Ringing and off-hook each pause the tone, and the return to idle inside the loop resumes
		// it before the next state is tried.
		for (int call : new int[] { TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK }) {
			shadowOf(telephony).setCallState(call);
			idle();
			assertFalse(MYtones.mMediaPlayer.isPlaying());
			shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
			idle();
			assertTrue(MYtones.mMediaPlayer.isPlaying());
		}
	}
}
