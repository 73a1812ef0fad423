/*
 * Checks CheapSoundFile on files in a temporary folder. A WAV it writes reads back with the same
 * frame count. A selection is cut out and faded linearly at both ends, and a selection that runs
 * past the end is clipped. An MP3 resource decodes to its length with audible peaks. Unreadable,
 * missing or unsupported files either throw IOException or give null. The samples helper parses
 * the written bytes itself instead of using CheapSoundFile's reader; RecordTest and RingMakerTest
 * reuse it.
 */
package com.mivenex.ringtonemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CheapSoundFileTest {
	/**
	 * Gives each test a fresh folder that is deleted when the test ends.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The 16-bit samples of a WAV that CheapSoundFile wrote, read from its bytes. */
	static short[] samples(File wav) throws IOException {
		byte[] bytes = Files.readAllBytes(wav.toPath());
		ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		// Expects the standard 44-byte WAV header, whose data-size field at offset 40 must equal
		// the bytes that follow it.
		assertEquals(bytes.length - 44, buffer.getInt(40));
		// Two bytes per 16-bit sample; the samples of all channels are counted together.
		short[] samples = new short[(bytes.length - 44) / 2];
		buffer.position(44);
		buffer.asShortBuffer().get(samples);
		return samples;
	}

	@Test
	public void writesTheSelectionWithLinearFadesAtBothEnds() throws IOException {
		short[] loud = new short[5 * 1000];
		Arrays.fill(loud, (short) 10000);
		File song = folder.newFile("song.wav");
		new CheapSoundFile(loud, 1000, 1).writeWAVFile(song, 0, loud.length, 0, 0);

		CheapSoundFile read = CheapSoundFile.create(song.getPath());
		assertEquals(5000, read.getNumFrames());
		File part = folder.newFile("part.wav");
		// Writes 3000 frames from frame 1000, with 1 s fades (1000 frames at 1000 Hz).
		// written[500] is halfway up the fade-in, so about 5000; written[1500] lies outside both
		// fades and keeps 10000; written[2499] is halfway down the fade-out over the last 1000
		// frames.
		read.writeWAVFile(part, 1000, 3000, 1, 1);

		short[] written = samples(part);
		assertEquals(3000, written.length);
		assertEquals(0, written[0]);
		assertEquals(5000, written[500], 10);
		assertEquals(10000, written[1500]);
		assertEquals(5000, written[2499], 10);
		assertEquals(0, written[2999]);
	}

	@Test
	public void aSelectionPastTheEndIsCutAtTheEnd() throws IOException {
		File song = folder.newFile("short.wav");
		// Two channels, so the six shorts make three frames, and frame 2 is {5, 6}.
		new CheapSoundFile(new short[] { 1, 2, 3, 4, 5, 6 }, 1000, 2).writeWAVFile(song, 0, 3, 0, 0);
		File part = folder.newFile("tail.wav");
		// Asks for 5 frames from frame 2, but only one frame is left, so the file holds just its
		// two samples.
		CheapSoundFile.create(song.getPath()).writeWAVFile(part, 2, 5, 0, 0);
		assertTrue(Arrays.equals(new short[] { 5, 6 }, samples(part)));
	}

	@Test
	public void decodesAnMp3ToItsLength() throws IOException {
		File mp3 = folder.newFile("tone.mp3");
		try (InputStream in = getClass().getResourceAsStream("/tone.mp3")) {
			Files.copy(in, mp3.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		CheapSoundFile tone = CheapSoundFile.create(mp3.getPath());
		assertEquals(44100, tone.getSampleRate());
		assertEquals(1.0, tone.getNumFrames() / 44100.0, 0.1);
		float[] peaks = tone.getPeaks(10);
		// peaks[5] lies in the middle of the one-second tone and must be above 0.5, so the decode
		// gave sound and not silence.
		assertTrue(peaks[5] > 0.5f);
	}

	@Test
	public void anUnreadableOrUnsupportedFileGivesNoSound() throws IOException {
		File notWav = folder.newFile("text.wav");
		Files.write(notWav.toPath(), "not a sound".getBytes());
		assertThrows(IOException.class, () -> CheapSoundFile.create(notWav.getPath()));
		File notMp3 = folder.newFile("text.mp3");
		Files.write(notMp3.toPath(), "not a sound".getBytes());
		assertThrows(IOException.class, () -> CheapSoundFile.create(notMp3.getPath()));
		assertThrows(IOException.class, () -> CheapSoundFile.create(folder.getRoot() + "/missing.wav"));
		// The .ogg file is empty, and create returns null here instead of throwing.
		assertNull(CheapSoundFile.create(folder.newFile("song.ogg").getPath()));
	}
}
