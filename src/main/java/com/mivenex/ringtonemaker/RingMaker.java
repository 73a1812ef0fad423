/*
 * Song editor. onResume takes a path and title from Library's static fields when a flag is set,
 * and openSong decodes the song, feeds the waveform view and selects the whole song. The selection
 * is kept as mStartMs and mEndMs; marker drags and layout changes go through updateSelection,
 * which turns them into fractions of mDurationMs for the view and the marker positions. Playback
 * uses the shared static MediaPlayer, seeking to the start and polling every 50 ms to pause at the
 * end. Saving converts the selection to frames and writes a faded WAV into a folder for the tone
 * type.
 */
package com.mivenex.ringtonemaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * The editor (tab 0): opens the song handed over by Library or MYtones, shows its waveform, lets
 * the user pick a part with the two markers, plays it, and saves it faded as a tone.
 */
public class RingMaker extends Activity implements View.OnClickListener {

	/* The editor's player; the call listener and the other tabs look at it */
	public static MediaPlayer mPlayer;
	/**
	 * True whenever this editor is not playing; the play button and rew/ffwd check it.
	 */
	public static boolean playerstopped = true;
	/* Set by MYtones when a tone is to be opened here */
	public static boolean editthefile = false;
	/**
	 * Static so the static enableDisableButtons can reach it; null until onCreate runs, which that
	 * method checks.
	 */
	static Button play;
	/* How far rew and ffwd move the playing position */
	private static final int STEP_MS = 5000;

	TextView helptext, songname, duration, info;
	WaveformView waveform;
	ImageView startmarker, endmarker;
	Button rew, ffwd, options, help, tone_type;
	CheapSoundFile mSoundFile;
	String mFilename, mTitle;
	/**
	 * In milliseconds; 0 <= mStartMs <= mEndMs <= mDurationMs after openSong and after each marker
	 * move.
	 */
	int mStartMs, mEndMs, mDurationMs;
	/**
	 * Created on the UI thread, so endwatcher runs there and can touch views.
	 */
	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xml_ringmaker);

		helptext = (TextView) findViewById(R.id.helptext);
		songname = (TextView) findViewById(R.id.songname);
		duration = (TextView) findViewById(R.id.duration);
		info = (TextView) findViewById(R.id.info);
		waveform = (WaveformView) findViewById(R.id.waveform);
		startmarker = (ImageView) findViewById(R.id.startmarker);
		endmarker = (ImageView) findViewById(R.id.endmarker);
		play = (Button) findViewById(R.id.play);
		rew = (Button) findViewById(R.id.rew);
		ffwd = (Button) findViewById(R.id.ffwd);
		options = (Button) findViewById(R.id.options);
		help = (Button) findViewById(R.id.help);
		tone_type = (Button) findViewById(R.id.tone_type);

		play.setOnClickListener(this);
		rew.setOnClickListener(this);
		ffwd.setOnClickListener(this);
		options.setOnClickListener(this);
		help.setOnClickListener(this);
		tone_type.setOnClickListener(this);
		startmarker.setOnTouchListener(markerlistener);
		endmarker.setOnTouchListener(markerlistener);
		/* The markers are placed from the waveform's width, known only after layout */
		waveform.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				updateSelection();
			}
		});
		// Until a song opens, only the help text shows.
		showSong(false);
		enableDisableButtons();
	}

	@Override
	protected void onResume() {
		super.onResume();
		/* A song handed over from the library or from my tones */
		if (Library.camefromlibrary || editthefile) {
			Library.camefromlibrary = false;
			editthefile = false;
			openSong(Library.path_library_to_ringmaker, Library.songtitle);
		}
	}

	private void openSong(String filename, String title) {
		// Stops the previous song before its sound file is replaced.
		handlePause();
		try {
			mSoundFile = CheapSoundFile.create(filename);
		} catch (Exception e) {
			Log.e("myerror", e.toString());
			mSoundFile = null;
		}
		// The view also gets null, so a failed read clears the old waveform.
		waveform.setSoundFile(mSoundFile);
		if (mSoundFile == null) {
			showSong(false);
			Toast.makeText(this, R.string.read_error, Toast.LENGTH_LONG).show();
			return;
		}
		mFilename = filename;
		mTitle = title;
		// Frames to milliseconds through long: 1,323,000 frames at 44100 Hz give 30000 ms.
		mDurationMs = (int) ((long) mSoundFile.getNumFrames() * 1000 / mSoundFile.getSampleRate());
		mStartMs = 0;
		mEndMs = mDurationMs;
		songname.setText(title);
		duration.setText(formatTime(mDurationMs));
		showSong(true);
		updateSelection();
	}

	private void showSong(boolean shown) {
		int visibility = shown ? View.VISIBLE : View.INVISIBLE;
		helptext.setVisibility(shown ? View.GONE : View.VISIBLE);
		songname.setVisibility(visibility);
		duration.setVisibility(visibility);
		info.setVisibility(visibility);
		startmarker.setVisibility(visibility);
		endmarker.setVisibility(visibility);
	}

	/* Moves the markers to the selection and shows its start and end times */
	private void updateSelection() {
		// Also guards the layout listener, which can fire before any song opens.
		if (mSoundFile == null) {
			return;
		}
		// Fractions of the whole song: 15000 of 30000 ms gives 0.5.
		float start = (float) mStartMs / mDurationMs;
		float end = (float) mEndMs / mDurationMs;
		waveform.setSelection(start, end);
		// Subtracting half the marker's width centres it on the position: 0.5 of a 400 px waveform
		// with a 20 px marker gives 190.
		startmarker.setTranslationX(start * waveform.getWidth() - startmarker.getWidth() / 2f);
		endmarker.setTranslationX(end * waveform.getWidth() - endmarker.getWidth() / 2f);
		info.setText("Start " + formatTime(mStartMs) + "   End " + formatTime(mEndMs));
	}

	static String formatTime(int ms) {
		// Minutes, two-digit seconds and tenths: 83456 ms gives 1:23.4.
		return String.format("%d:%02d.%d", ms / 60000, ms / 1000 % 60, ms / 100 % 10);
	}

	/* Dragging a marker sets that end of the selection; a marker stops at the other one */
	private View.OnTouchListener markerlistener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (mSoundFile == null || waveform.getWidth() == 0) {
				return false;
			}
			// Touch x is relative to the marker, so its left edge and translation are added before
			// dividing by the waveform width and clamping to 0..1.
			float x = v.getLeft() + v.getTranslationX() + event.getX();
			float part = Math.max(0, Math.min(1, x / waveform.getWidth()));
			int ms = Math.round(part * mDurationMs);
			if (v == startmarker) {
				// Each marker stops at the other, so the selection never inverts.
				mStartMs = Math.min(ms, mEndMs);
			} else {
				mEndMs = Math.max(ms, mStartMs);
			}
			updateSelection();
			return true;
		}
	};

	@Override
	public void onClick(View v) {
		if (v == play) {
			if (!playerstopped) {
				handlePause();
			} else {
				startPlaying();
			}
		} else if (v == rew || v == ffwd) {
			if (mPlayer != null && !playerstopped) {
				// Steps are clamped to the selection: at 3 s into a selection starting at 2 s, rew
				// goes to 2 s, not -2 s.
				int position = mPlayer.getCurrentPosition() + (v == rew ? -STEP_MS : STEP_MS);
				mPlayer.seekTo(Math.max(mStartMs, Math.min(mEndMs, position)));
			}
		} else if (v == options) {
			new FadeIn(RingMaker.this).show();
		} else if (v == help) {
			startActivity(new Intent(this, TutorialGUI.class));
		} else if (v == tone_type) {
			if (mSoundFile != null) {
				chooseToneType();
			}
		}
	}

	private void startPlaying() {
		if (mSoundFile == null) {
			return;
		}
		try {
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
			}
			// reset clears the previous data source so the shared player can be set up again;
			// prepare blocks until the file is ready.
			mPlayer.reset();
			mPlayer.setDataSource(mFilename);
			mPlayer.prepare();
			// Playing begins at the start marker, not at the file's beginning.
			mPlayer.seekTo(mStartMs);
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					handlePause();
				}
			});
			mPlayer.start();
			playerstopped = false;
			enableDisableButtons();
			// Starts the 50 ms polling that pauses at the end marker.
			handler.postDelayed(endwatcher, 50);
		} catch (Exception e) {
			Log.e("myerror", e.toString());
			Toast.makeText(this, R.string.play_error, Toast.LENGTH_SHORT).show();
		}
	}

	/* Stops the playing at the end marker */
	private Runnable endwatcher = new Runnable() {
		public void run() {
			// Once paused, the chain stops reposting itself.
			if (playerstopped || mPlayer == null) {
				return;
			}
			if (mPlayer.getCurrentPosition() >= mEndMs) {
				handlePause();
			} else {
				// Checks again 50 ms later, so playing can run up to about that long past the end
				// marker.
				handler.postDelayed(this, 50);
			}
		}
	};

	/** Pauses the player, if it plays, and shows the play button again */
	public static void handlePause() {
		// Only a playing player is paused, since MediaPlayer's pause throws IllegalStateException
		// in some states.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
		playerstopped = true;
		enableDisableButtons();
	}

	/** The play button shows play while the player is stopped, stop while it plays */
	public static void enableDisableButtons() {
		if (play != null) {
			play.setBackgroundResource(playerstopped ? R.drawable.play : R.drawable.stop);
			play.setText(playerstopped ? R.string.play : R.string.stop);
		}
	}

	/* Asks whether the selection is saved as a ringtone, notification or alarm */
	private void chooseToneType() {
		final Dialog typeDialog = new Dialog(RingMaker.this);
		typeDialog.setContentView(R.layout.xml_tone_options);
		typeDialog.setTitle(R.string.file_save_title);
		View.OnClickListener typelistener = new View.OnClickListener() {
			public void onClick(View v) {
				typeDialog.dismiss();
				// The clicked button's id (ringtone, notification or alarm) is the tone type
				// handed on to saveTone.
				askFileName(v.getId());
			}
		};
		typeDialog.findViewById(R.id.ringtone).setOnClickListener(typelistener);
		typeDialog.findViewById(R.id.notification).setOnClickListener(typelistener);
		typeDialog.findViewById(R.id.alarm).setOnClickListener(typelistener);
		typeDialog.show();
	}

	private void askFileName(final int tonetype) {
		final Dialog saveDialog = new Dialog(RingMaker.this);
		saveDialog.setContentView(R.layout.file_save);
		saveDialog.setTitle(R.string.file_save_title);
		final EditText filename = (EditText) saveDialog.findViewById(R.id.filename);
		filename.setText(mTitle);
		saveDialog.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String name = filename.getText().toString().trim();
				// A blank or whitespace-only name keeps the dialog open.
				if (name.length() == 0) {
					Toast.makeText(RingMaker.this, "Please enter a name", Toast.LENGTH_SHORT).show();
					return;
				}
				saveDialog.dismiss();
				saveTone(tonetype, name);
			}
		});
		saveDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveDialog.dismiss();
			}
		});
		saveDialog.show();
	}

	/* Writes the selection, faded as GlobalSetting says, into that type's folder of my tones */
	private void saveTone(int tonetype, String name) {
		String folder;
		// Any id other than ringtone or notification is saved as an alarm.
		if (tonetype == R.id.ringtone) {
			folder = "ringtones";
		} else if (tonetype == R.id.notification) {
			folder = "notifications";
		} else {
			folder = "alarms";
		}
		File dir = new File("/sdcard/myring/" + folder + "/");
		dir.mkdirs();
		int rate = mSoundFile.getSampleRate();
		// Milliseconds to frames through long: 2500 ms at 44100 Hz is frame 110250; writeWAVFile
		// clamps the range to the song.
		int startFrame = (int) ((long) mStartMs * rate / 1000);
		int endFrame = (int) ((long) mEndMs * rate / 1000);
		try {
			// A file of the same name is overwritten, since FileOutputStream truncates it.
			mSoundFile.writeWAVFile(new File(dir, name + ".wav"), startFrame, endFrame - startFrame,
					GlobalSetting.mFadeIn, GlobalSetting.mFadeOut);
		} catch (Exception e) {
			Log.e("myerror", e.toString());
			Toast.makeText(this, R.string.write_error, Toast.LENGTH_LONG).show();
			return;
		}
		// Sets the MYtones flag matching the folder written to.
		if (tonetype == R.id.ringtone) {
			MYtones.isChangedforringtone = true;
		} else if (tonetype == R.id.notification) {
			MYtones.isChangedfornotification = true;
		} else {
			MYtones.isChangedforalarm = true;
		}
		Toast.makeText(this, R.string.save_success_message, Toast.LENGTH_SHORT).show();
	}
}
