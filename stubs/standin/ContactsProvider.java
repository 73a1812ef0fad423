// Stand-in for Android's Contacts provider (authority "com.android.contacts"), not the real one:
// contacts with _id, display_name and custom_ringtone in SQLite. A run or a test inserts the
// contacts; the app reads them and updates a contact's custom ringtone. The start and the tests
// register it with Robolectric.
package standin;

public class ContactsProvider extends TableProvider {
	public ContactsProvider() {
		super("contacts", "display_name TEXT, custom_ringtone TEXT");
	}
}
