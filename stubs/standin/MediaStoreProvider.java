// Stand-in for Android's MediaStore provider (authority "media"), not the real one: the audio
// files in SQLite. On creation it indexes the audio files under the storage folder as the phone's
// media scanner would (title from the file name, duration from the file's header where it tells);
// it keeps the rows that the app inserts or deletes. Every "media" Uri is answered alike. The
// start and the tests register it with Robolectric.
package standin;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Header;

public class MediaStoreProvider extends TableProvider {
	private static final String[] AUDIO = { "mp3", "wav", "ogg", "m4a", "aac", "amr", "flac" };

	public MediaStoreProvider() {
		super("audio", "_data TEXT, title TEXT, title_key TEXT, duration INTEGER, is_music INTEGER DEFAULT 0, "
				+ "is_ringtone INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0");
	}

	@Override
	public boolean onCreate() {
		super.onCreate();
		scan(Environment.getExternalStorageDirectory());
		return true;
	}

	private void scan(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName();
			String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
			if (file.isDirectory()) {
				scan(file);
			} else if (java.util.Arrays.asList(AUDIO).contains(extension)) {
				ContentValues values = new ContentValues();
				values.put("_data", file.getAbsolutePath());
				values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
				values.put("duration", duration(file, extension));
				values.put("is_music", 1);
				insert(Uri.EMPTY, values);
			}
		}
	}

	/** The length in milliseconds that a WAV or MP3 header tells, else 0. */
	private static long duration(File file, String extension) {
		try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
			if (extension.equals("mp3")) {
				Header header = new Bitstream(in).readFrame();
				return header == null ? 0 : (long) header.total_ms((int) file.length());
			}
			if (extension.equals("wav")) {
				DataInputStream data = new DataInputStream(in);
				data.skipBytes(28);
				int byteRate = Integer.reverseBytes(data.readInt());
				return byteRate > 0 ? (file.length() - 44) * 1000 / byteRate : 0;
			}
		} catch (Exception e) {
		}
		return 0;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (values.containsKey("title")) {
			values.put("title_key", values.getAsString("title").toLowerCase());
		}
		return super.insert(uri, values);
	}
}
