/*
 * Shows a dialog where the user picks fade-in and fade-out options from two spinners. On opening,
 * it preselects the indexes stored in GlobalSetting. OK writes the chosen indexes back to
 * GlobalSetting and closes the dialog, while Cancel closes it without saving.
 */
package com.mivenex.ringtonemaker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

public class FadeIn extends Dialog 
{
	Spinner spFadeIn, spFadeOut;
	SeekBar sbVolume;
	TextView tvCurVol;
	
	public FadeIn(Context context) 
	{
		super(context);
		setContentView(R.layout.fadedialog);
		
		spFadeIn=(Spinner)findViewById (R.id.fadeinspinner);
		spFadeOut=(Spinner)findViewById (R.id.fadeoutspinner);
		sbVolume = (SeekBar)findViewById (R.id.volumeseekbar);
		tvCurVol = (TextView)findViewById(R.id.currentvol);
		// Must run after the spinners are looked up above, since Init dereferences them.
		Init();
		
		Button btnOk = (Button)findViewById(R.id.ok);
		btnOk.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				int fadeIn, fadeOut;
				// Stores the list position, not the item text, so choosing the third entry saves
				// 2.
				fadeIn = spFadeIn.getSelectedItemPosition();
				fadeOut = spFadeOut.getSelectedItemPosition();
				GlobalSetting.mFadeIn = fadeIn;
				GlobalSetting.mFadeOut = fadeOut;
				dismiss();
			}
		});
		
		Button btnCancel = (Button)findViewById(R.id.cancel);
		btnCancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				dismiss();
			}
			
		});
		
	}
	
	private void Init()
    {
    	try
        {
	    	spFadeIn.setSelection(GlobalSetting.mFadeIn);
	        spFadeOut.setSelection(GlobalSetting.mFadeOut);
    	} catch (Exception ex){
    		ex.printStackTrace();
    	}
    }

}
