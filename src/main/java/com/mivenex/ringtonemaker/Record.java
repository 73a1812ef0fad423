/*
 * Records the microphone on a background thread that reads from AudioRecord into a small buffer
 * and appends it to a growing array. The UI thread stops it by clearing the volatile isRecording
 * flag and joining the thread, so the array is complete before use. The samples are then written
 * with no fades to the first unused recordingN.wav and their length shown. The lib button sets
 * camefromrecording and switches the shared tabHost to tab 1.
 */
package com.mivenex.ringtonemaker;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * The recorder (tab 3): records 16-bit mono PCM from the microphone and saves it as a WAV in
 * /sdcard/ringtoneRecorder/, where Library lists the recordings.
 */
public class Record extends Activity implements View.OnClickListener {

	/* Set to 1 when the recordings are to be shown on the Library tab */
	public static int camefromrecording = 0;
	private static final int SAMPLE_RATE = 44100;

	Button start, stop, lib;
	Chronometer chronometer;
	TextView elapse;
	AudioRecord recorder;
	Thread recordingThread;
	/**
	 * volatile so the recording thread sees the UI thread's false and leaves its loop.
	 */
	volatile boolean isRecording = false;
	/**
	 * Written only by the recording thread while isRecording is true, and read by the UI thread
	 * after join, which orders the two.
	 */
	short[] recorded;
	int recordedLength;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xml_record);
		start = (Button) findViewById(R.id.start);
		stop = (Button) findViewById(R.id.stop);
		lib = (Button) findViewById(R.id.lib);
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		elapse = (TextView) findViewById(R.id.elapse);
		start.setOnClickListener(this);
		stop.setOnClickListener(this);
		lib.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The isRecording checks make a second start, or a stop while idle, do nothing.
		if (v == start && !isRecording) {
			startRecording();
		}
		if (v == stop && isRecording) {
			stopRecording();
		}
		if (v == lib) {
			camefromrecording = 1;
			RingtoneTabActivity.tabHost.setCurrentTab(1);
		}
	}

	private void startRecording() {
		// At least 4096 bytes; a negative error result from getMinBufferSize is also lifted to
		// 4096.
		final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), 4096);
		try {
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			recorder.startRecording();
		} catch (Exception e) {
			Log.e("myerror", e.toString());
			Toast.makeText(this, R.string.record_error, Toast.LENGTH_LONG).show();
			return;
		}
		// One second of room to begin with; append grows it.
		recorded = new short[SAMPLE_RATE];
		recordedLength = 0;
		isRecording = true;
		recordingThread = new Thread(new Runnable() {
			public void run() {
				// bufferSize is in bytes and each sample takes 2, so 4096 bytes give a 2048-sample
				// read buffer.
				short[] data = new short[bufferSize / 2];
				while (isRecording) {
					int n = recorder.read(data, 0, data.length);
					// Zero or a negative error code from read is skipped and the loop reads again.
					if (n <= 0) {
						continue;
					}
					recorded = CheapSoundFile.append(recorded, recordedLength, data, n);
					recordedLength += n;
				}
			}
		});
		recordingThread.start();
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.start();
	}

	private void stopRecording() {
		isRecording = false;
		try {
			// join waits until the thread has left its loop, so recorder is not stopped mid-read
			// and recordedLength is final.
			recordingThread.join();
		} catch (InterruptedException e) {
			Log.e("myerror", e.toString());
		}
		recorder.stop();
		recorder.release();
		chronometer.stop();

		File dir = new File("/sdcard/ringtoneRecorder/");
		dir.mkdirs();
		int number = 1;
		// Takes the lowest unused number: with recording1 and recording2 present, the file is
		// recording3.wav.
		while (new File(dir, "recording" + number + ".wav").exists()) {
			number++;
		}
		File file = new File(dir, "recording" + number + ".wav");
		try {
			// Mono, so the frame count equals recordedLength.
			new CheapSoundFile(recorded, SAMPLE_RATE, 1).writeWAVFile(file, 0, recordedLength, 0, 0);
		} catch (Exception e) {
			Log.e("myerror", e.toString());
			Toast.makeText(this, R.string.write_error, Toast.LENGTH_LONG).show();
			return;
		}
		// Samples to milliseconds through long: 88200 samples give 2000 ms, shown as 0:02.0.
		elapse.setText(RingMaker.formatTime((int) ((long) recordedLength * 1000 / SAMPLE_RATE)));
		Toast.makeText(this, "Saved " + file.getName(), Toast.LENGTH_SHORT).show();
	}
}
