/*
 * Responds to phone call state changes by silencing the app's static players in RingMaker, MYtones
 * and Library. Only the MYtones player is restarted at idle, and only when this instance paused
 * it. The RingMaker player is paused but never resumed here. The Library player is stopped rather
 * than paused.
 */
package com.mivenex.ringtonemaker;

import android.content.Context;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class MyPhoneStateListenerForBroadcast extends PhoneStateListener
{
	/**
	 * Set when this listener pauses the MYtones player, whether the phone rang or an outgoing call
	 * went straight to off-hook, so that it is resumed at idle.
	 */
	boolean mediaplayerpaused=false;
	boolean basspaused=false;
	Handler handler = new Handler();
	Context context;
  public  MyPhoneStateListenerForBroadcast(Context cntxt)
  {
	  context=cntxt;
  }
  @Override
  public void onCallStateChanged(int state, String incomingNumber) 
  {
        super.onCallStateChanged(state, incomingNumber);
        switch(state)
        {
        // Pauses the RingMaker player whether or not it is playing and marks it stopped before the
        // buttons refresh. The ringing path instead calls handlePause only while the player is
        // playing.
        case TelephonyManager.CALL_STATE_OFFHOOK:
		// A failure in the RingMaker steps skips the MYtones pause below, because both share this
		// one try block.
		try
		{
      			Log.i("error state","CALL_STATE_OFFHOOK");
      			Log.i("statestop", String.valueOf(RingMaker.playerstopped));
      			if(RingMaker.mPlayer!=null)
      			{
				RingMaker.mPlayer.pause();
				RingMaker.playerstopped=true;
				RingMaker.enableDisableButtons();
        		}
      			if(MYtones.mMediaPlayer!=null && MYtones.mMediaPlayer.isPlaying())
      			{
      				MYtones.mMediaPlayer.pause();
      				mediaplayerpaused=true;
      			}
                 Log.e("error state","callstateoffhook");
		}
		catch(Exception e)
		{}
       break;
      case TelephonyManager.CALL_STATE_IDLE:
    	   try
    	   {
    		   // Resumes only a player that this listener itself paused when the call began.
    		   if(mediaplayerpaused==true)
    		   {
    			   try
    			   {
    				   // The flag is cleared even if start throws, so a later idle state does not
    				   // retry.
    				   MYtones.mMediaPlayer.start();
    				   mediaplayerpaused=false;
    			   }
    			   catch(Exception e)
    			   {
    				   mediaplayerpaused=false;
    			   }
    		   }
    	   }
    	   catch(Exception e)
    	   {}
       break;
      // Unlike off-hook, this also stops the Library player, which idle never restarts.
      case TelephonyManager.CALL_STATE_RINGING:
    	  try
    	  {
    		  Log.i("error state","CALL_STATE_RINGING");
    		  Log.i("statestop", String.valueOf(RingMaker.playerstopped));
    		  if(RingMaker.mPlayer!=null)
    		  {
    			  if(RingMaker.mPlayer.isPlaying())
    			  {
    				  RingMaker.handlePause();
    			  }
    		  }
    		  if(MYtones.mMediaPlayer!=null)
    		  {
    			  if(MYtones.mMediaPlayer.isPlaying())
    			  {
    				  MYtones.mMediaPlayer.pause();
    				  mediaplayerpaused=true;
    			  }
    		  }
    		  if(Library.mMediaPlayer!=null)
    		  {
    			  if(Library.mMediaPlayer.isPlaying())
    			  {
    				  Library.mMediaPlayer.stop();
    			  }
    		  }
    		Log.e("error state", "callstateringing");
    	  }
    	  catch(Exception e)
    	  {}
          break;
      default:
              break;
       }
  }
}
