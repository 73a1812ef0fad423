package com.mivenex.ringtonemaker;

/**
 * This class is used for storing the global settings for the application 
 *
 */
public class GlobalSetting 
{
	public static int mFadeIn = 0;
	public static int mFadeOut = 0;
	public static final String DEFAULT_PREVIEW="0";
	public static String isEdit=DEFAULT_PREVIEW;
	

}
