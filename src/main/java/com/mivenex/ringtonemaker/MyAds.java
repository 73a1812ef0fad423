/*
 * Requests a banner ad into a given AdView and attaches a new MyAds as its listener, whose
 * callbacks only log ad events. The two removeAds overloads detach an ad view from a
 * RelativeLayout or a LinearLayout container.
 */
package com.mivenex.ringtonemaker;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class MyAds implements AdListener
{
	/**
	 * Shared by all callers and replaced with a new request on every loadrequest call.
	 */
	static AdRequest adRequest;
	public static void loadrequest(AdView adView)
	{
		adRequest=new AdRequest();
		adView.setAdListener(new MyAds());
		adView.loadAd(adRequest);
	}
	public static void removeAds(RelativeLayout mAdContainer,View adView)
	{
		// If the container or the view is null, nothing is removed and an error is logged.
		if(mAdContainer!= null && adView != null)
		{
			mAdContainer.removeView(adView);
		}
		else
		{
		    Log.e("Error","Not able to remove the adview");
		}
	}
	public static void removeAds(LinearLayout mAdContainer,View adView)
	{
		// Same null guard as the RelativeLayout overload.
		if(mAdContainer!= null && adView != null)
		{
			mAdContainer.removeView(adView);
		}
		else
		{
		    Log.e("Error","Not able to remove the adview");
		}
	}
	public void onDismissScreen(Ad arg0) 
	{
		Log.e("error", "ads ondismiss screen"+arg0.toString());
	}
	public void onFailedToReceiveAd(Ad arg0,AdRequest.ErrorCode arg1) 
	{
		Log.e("error", " ad FAILED TO RECIEVE AD"+arg1.toString());
	}
	public void onLeaveApplication(Ad arg0) 	
	{
		Log.e("error", "ads onleave application"+arg0.toString());
	}
	public void onPresentScreen(Ad arg0) 
	{
		Log.e("error", "ads onpresent screen"+arg0.toString());
	}
	public void onReceiveAd(Ad arg0) 
	{
		Log.e("error", "ads recieved"+arg0.toString());
	}
}
