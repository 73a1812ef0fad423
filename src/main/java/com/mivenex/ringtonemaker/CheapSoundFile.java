/*
 * Decodes a WAV or MP3 file into one interleaved array of 16-bit samples, then serves two uses
 * from it: getPeaks reduces the array to per-column maxima for a waveform, and writeWAVFile cuts a
 * frame range back out as a new WAV with linear fades. create picks the reader by extension.
 * readWav parses RIFF chunks from the whole file held in memory, while readMp3 decodes frame by
 * frame and grows its array through append, which Record also uses for its microphone buffer.
 * Samples stay interleaved, so channel c of frame f sits at index f * channels + c.
 */
package com.mivenex.ringtonemaker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

/**
 * A song decoded into 16-bit PCM: a WAV is read directly, an MP3 is decoded with JLayer. It gives
 * the waveform's peaks and writes a part of the song as a 16-bit PCM WAV with fades.
 */
public class CheapSoundFile {

	/**
	 * Interleaved samples; the frame count is this length divided by mChannels, rounded down.
	 */
	private short[] mSamples;
	private int mSampleRate;
	private int mChannels;

	CheapSoundFile(short[] samples, int sampleRate, int channels) {
		mSamples = samples;
		mSampleRate = sampleRate;
		mChannels = channels;
	}

	public static String[] getSupportedExtensions() {
		return new String[] { "mp3", "wav" };
	}

	/**
	 * Reads the file, or gives null when its extension is not supported. A file that can't be read
	 * throws an IOException.
	 */
	public static CheapSoundFile create(String fileName) throws IOException {
		// The extension test ignores case, so "SONG.MP3" goes to the MP3 reader; any other ending
		// gives null rather than an exception.
		String name = fileName.toLowerCase();
		if (name.endsWith(".wav")) {
			return readWav(new File(fileName));
		}
		if (name.endsWith(".mp3")) {
			return readMp3(new File(fileName));
		}
		return null;
	}

	private static CheapSoundFile readWav(File file) throws IOException {
		// The whole file is held in one array, so its length must fit an int; the loop stops early
		// at end of stream, leaving zeros in any unread tail.
		byte[] bytes = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try {
			int read = 0;
			while (read < bytes.length) {
				int n = in.read(bytes, read, bytes.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
		} finally {
			in.close();
		}
		ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		// Bytes 0–3 must spell RIFF and bytes 8–11 WAVE; the RIFF size in bytes 4–7 is not
		// checked.
		if (bytes.length < 12 || !chunkId(bytes, 0).equals("RIFF") || !chunkId(bytes, 8).equals("WAVE")) {
			throw new IOException("Not a WAV file: " + file);
		}
		int format = 0, channels = 0, sampleRate = 0, bits = 0, dataStart = -1, dataSize = 0;
		int pos = 12;
		// Each chunk is a 4-byte id, a 4-byte little-endian size, then a body padded to an even
		// length: a "fmt " chunk of size 16 at pos 12 moves pos to 36, while a size of 17 would
		// add one pad byte and move it to 38.
		while (pos + 8 <= bytes.length) {
			String id = chunkId(bytes, pos);
			int size = buffer.getInt(pos + 4);
			// Fields sit at fixed body offsets: format tag at 0, channels at 2, rate at 4, bits
			// per sample at 14; the 24-byte bound covers the last of them.
			if (id.equals("fmt ") && pos + 24 <= bytes.length) {
				format = buffer.getShort(pos + 8);
				channels = buffer.getShort(pos + 10);
				sampleRate = buffer.getInt(pos + 12);
				bits = buffer.getShort(pos + 22);
			} else if (id.equals("data")) {
				dataStart = pos + 8;
				// Capped at the bytes actually present, so a header claiming more than the file
				// holds yields only the samples that exist.
				dataSize = Math.min(size, bytes.length - dataStart);
			}
			// A size of 2^31 or more reads as negative; stopping here keeps pos from moving
			// backwards.
			if (size < 0) {
				break;
			}
			pos += 8 + size + (size & 1);
		}
		// Only uncompressed PCM (format tag 1) at 16 bits, with a data chunk found, gets through.
		if (format != 1 || bits != 16 || channels < 1 || sampleRate < 1 || dataStart < 0) {
			throw new IOException("Only 16-bit PCM WAV files can be read: " + file);
		}
		// An odd data size drops its last byte: 1001 bytes give 500 samples.
		short[] samples = new short[dataSize / 2];
		buffer.position(dataStart);
		// The short view starts at the buffer's current position and keeps its little-endian
		// order, so it reads samples.length values from dataStart.
		buffer.asShortBuffer().get(samples);
		return new CheapSoundFile(samples, sampleRate, channels);
	}

	private static String chunkId(byte[] bytes, int pos) {
		return new String(bytes, pos, 4, StandardCharsets.US_ASCII);
	}

	private static CheapSoundFile readMp3(File file) throws IOException {
		Bitstream bitstream = new Bitstream(new BufferedInputStream(new FileInputStream(file)));
		Decoder decoder = new Decoder();
		// Starts with room for 65536 samples; append grows it as frames arrive.
		short[] samples = new short[1 << 16];
		int length = 0, sampleRate = 0, channels = 0;
		try {
			Header header;
			// readFrame gives null at end of stream; the rate and channel count kept are those of
			// the last frame decoded.
			while ((header = bitstream.readFrame()) != null) {
				SampleBuffer output = (SampleBuffer) decoder.decodeFrame(header, bitstream);
				sampleRate = output.getSampleFrequency();
				channels = output.getChannelCount();
				int n = output.getBufferLength();
				samples = append(samples, length, output.getBuffer(), n);
				length += n;
				// Each frame must be closed before the next readFrame.
				bitstream.closeFrame();
			}
		} catch (JavaLayerException e) {
			// Wrapping JLayer's errors keeps create's only checked exception an IOException.
			throw new IOException("Can't decode " + file + ": " + e);
		} finally {
			try {
				bitstream.close();
			} catch (JavaLayerException e) {
			}
		}
		if (length == 0) {
			throw new IOException("No MP3 frames in " + file);
		}
		// Trims the spare capacity left by doubling.
		return new CheapSoundFile(Arrays.copyOf(samples, length), sampleRate, channels);
	}

	/** Puts count samples of data after the first length ones, in a larger array where needed. */
	static short[] append(short[] samples, int length, short[] data, int count) {
		// Grows to double the size, or to exactly enough when one chunk needs more: a full
		// 65536-sample array taking 1152 more becomes 131072, and an empty one taking 70000
		// becomes 70000.
		if (length + count > samples.length) {
			samples = Arrays.copyOf(samples, Math.max(samples.length * 2, length + count));
		}
		// data must hold at least count samples; callers must keep the returned array, which may
		// be a new one.
		System.arraycopy(data, 0, samples, length, count);
		return samples;
	}

	public int getSampleRate() {
		return mSampleRate;
	}

	/** The number of frames, one sample for each channel. */
	public int getNumFrames() {
		// A trailing partial frame is not counted.
		return mSamples.length / mChannels;
	}

	/** For each of count equal parts of the song, its loudest sample from 0 to 1. */
	public float[] getPeaks(int count) {
		float[] peaks = new float[count];
		int frames = getNumFrames();
		for (int i = 0; i < count; i++) {
			// Bounds are taken in frames, then scaled to samples, so every part starts on a frame;
			// the long product avoids overflow. With 1000 frames and count 3, the parts are frames
			// 0–333, 333–666 and 666–1000; when count exceeds frames, some parts are empty and
			// give 0.
			int from = (int) ((long) i * frames / count) * mChannels;
			int to = (int) ((long) (i + 1) * frames / count) * mChannels;
			int peak = 0;
			for (int j = from; j < to; j++) {
				// Samples promote to int, so Math.abs(-32768) gives 32768 and a peak can reach
				// exactly 1.
				peak = Math.max(peak, Math.abs(mSamples[j]));
			}
			peaks[i] = peak / 32768f;
		}
		return peaks;
	}

	/**
	 * Writes numFrames frames from startFrame as a 16-bit PCM WAV, rising linearly from silence over
	 * the first fadeInSeconds and falling to silence over the last fadeOutSeconds.
	 */
	public void writeWAVFile(File outputFile, int startFrame, int numFrames, int fadeInSeconds, int fadeOutSeconds)
			throws IOException {
		// Clamping keeps the range inside the song: a start past the end becomes the end, and
		// numFrames shrinks to what remains, possibly 0, which writes a header only.
		startFrame = Math.max(0, Math.min(startFrame, getNumFrames()));
		numFrames = Math.max(0, Math.min(numFrames, getNumFrames() - startFrame));
		// Fade lengths in frames: 2 seconds at 44100 Hz is 88200.
		int fadeIn = fadeInSeconds * mSampleRate;
		int fadeOut = fadeOutSeconds * mSampleRate;
		int dataSize = numFrames * mChannels * 2;
		// The 44 header bytes are 12 for RIFF and WAVE, 24 for the fmt chunk and 8 for the data
		// chunk header; the RIFF size 36 + dataSize counts everything after its first 8 bytes.
		ByteBuffer buffer = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
		buffer.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize);
		buffer.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1);
		// Byte rate, then block align on the next line: 2 bytes per sample per channel.
		buffer.putShort((short) mChannels).putInt(mSampleRate).putInt(mSampleRate * mChannels * 2);
		buffer.putShort((short) (mChannels * 2)).putShort((short) 16);
		buffer.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
		for (int i = 0; i < numFrames; i++) {
			float gain = 1;
			// Fade-in rises from 0 at the first frame; fade-out counts frames left to the last
			// one, which gets 0, and where both apply the smaller gain wins. With 10 frames and
			// fadeOut 4, frames 6 to 9 get 3/4, 2/4, 1/4 and 0.
			if (i < fadeIn) {
				gain = (float) i / fadeIn;
			}
			if (numFrames - 1 - i < fadeOut) {
				gain = Math.min(gain, (float) (numFrames - 1 - i) / fadeOut);
			}
			for (int c = 0; c < mChannels; c++) {
				// Gain stays between 0 and 1, so the scaled sample always fits back into a short.
				buffer.putShort((short) (mSamples[(startFrame + i) * mChannels + c] * gain));
			}
		}
		FileOutputStream out = new FileOutputStream(outputFile);
		try {
			out.write(buffer.array());
		} finally {
			out.close();
		}
	}
}
