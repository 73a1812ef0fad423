package com.mivenex.ringtonemaker;

/**
 * Holds the title, file name and duration of a song
 *
 */
public class LibraryArrayList {

	public LibraryArrayList(String title,String filename,String duration)
	{
		this.title=title;
		this.filename=filename;
		this.duration=duration;
	}
	String title;
	String filename;
	String duration;
}
