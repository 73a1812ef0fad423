/*
 * Lists the contacts in a ListActivity, querying the contacts provider again on each keystroke in
 * the filter box and swapping the adapter's cursor. The ringtone Uri arrives as the starting
 * intent's data and is kept from onCreate; a tap writes it into that contact's custom ringtone
 * column, shows a toast and finishes.
 */
package com.mivenex.ringtonemaker;

import android.app.ListActivity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

/**
 * Lists the contacts, filtered by name as one types; a tap gives the contact the ringtone whose
 * Uri came with the intent, and closes.
 */
public class ChooseContactActivity extends ListActivity implements TextWatcher {

	private EditText mFilter;
	private SimpleCursorAdapter mAdapter;
	private Uri mRingtoneUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.choose_contact_title);
		mRingtoneUri = getIntent().getData();
		setContentView(R.layout.choose_contact);
		// The empty filter gives no selection, so the list opens with every contact, sorted by
		// name.
		mAdapter = new SimpleCursorAdapter(this, R.layout.contact_row, createCursor(""),
				new String[] { Contacts.DISPLAY_NAME }, new int[] { R.id.row_display_name });
		setListAdapter(mAdapter);
		mFilter = (EditText) findViewById(R.id.search_filter);
		mFilter.addTextChangedListener(this);
	}

	private Cursor createCursor(String filter) {
		String selection = null;
		String[] selectionArgs = null;
		if (filter.length() > 0) {
			selection = Contacts.DISPLAY_NAME + " LIKE ?";
			// The filter is a bound argument wrapped in %, so it matches anywhere in the name:
			// "ann" finds "Joanna".
			selectionArgs = new String[] { "%" + filter + "%" };
		}
		// _ID is in the projection because a cursor adapter needs an _id column, and it supplies
		// the id passed to onListItemClick.
		return getContentResolver().query(Contacts.CONTENT_URI,
				new String[] { Contacts._ID, Contacts.CUSTOM_RINGTONE, Contacts.DISPLAY_NAME }, selection,
				selectionArgs, Contacts.DISPLAY_NAME);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// id is the row's _ID, so appending it addresses that one contact.
		Uri contactUri = Uri.withAppendedPath(Contacts.CONTENT_URI, String.valueOf(id));
		ContentValues values = new ContentValues();
		values.put(Contacts.CUSTOM_RINGTONE, mRingtoneUri.toString());
		getContentResolver().update(contactUri, values, null, null);
		Toast.makeText(this, R.string.success_contact_ringtone, Toast.LENGTH_SHORT).show();
		finish();
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// changeCursor closes the old cursor when it swaps in the new one.
		mAdapter.changeCursor(createCursor(s.toString()));
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void afterTextChanged(Editable s) {
	}
}
