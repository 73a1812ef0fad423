package com.mivenex.ringtonemaker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a song's waveform, one line of its loudness for each pixel column, with the selected
 * part in a brighter colour.
 */
public class WaveformView extends View {

	private CheapSoundFile mSoundFile;
	private float[] mPeaks;
	private float mSelectionStart, mSelectionEnd;
	private Paint mSelectedPaint = new Paint();
	private Paint mUnselectedPaint = new Paint();

	public WaveformView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		mSelectedPaint.setColor(Color.rgb(0x64, 0xdd, 0x17));
		mUnselectedPaint.setColor(Color.GRAY);
	}

	public void setSoundFile(CheapSoundFile soundFile) {
		mSoundFile = soundFile;
		mPeaks = null;
		invalidate();
	}

	/** The selection as parts of the whole song, from 0 to 1. */
	public void setSelection(float start, float end) {
		mSelectionStart = start;
		mSelectionEnd = end;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		if (mSoundFile == null || width == 0) {
			return;
		}
		if (mPeaks == null || mPeaks.length != width) {
			mPeaks = mSoundFile.getPeaks(width);
		}
		float middle = getHeight() / 2f;
		for (int x = 0; x < width; x++) {
			float part = (float) x / width;
			Paint paint = part >= mSelectionStart && part <= mSelectionEnd ? mSelectedPaint : mUnselectedPaint;
			float half = Math.max(1, mPeaks[x] * middle);
			canvas.drawLine(x, middle - half, x, middle + half, paint);
		}
	}
}
