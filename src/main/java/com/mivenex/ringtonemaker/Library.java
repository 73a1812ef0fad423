package com.mivenex.ringtonemaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Library extends Activity implements View.OnClickListener {

	Button load, library, editdone, recording;
	ListView phonelibrary;
	public static MediaPlayer mMediaPlayer;
	/* Define a string which is used to hold the path of selected song from the library */
	public static String path_library_to_ringmaker = null;
	public static String songtitle;
	public static boolean camefromlibrary = false;
	DatabaseManager dm;
	ArrayList<ArrayList<Object>> data;
	public static ArrayList<HashMap<String, String>> myList;
	public int[] song;
	public boolean[] chstatus;
	int size = 0;
	int editordone = 0;
	/* Indicate which adapter is used if =1 then it used the library adapter,if=2 then it uses the recording adapter  */
	private int flag = 1;
	private int deleted = 0;
	private boolean atleastone = false;
	private boolean once = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.xml_library);

		load = (Button) findViewById(R.id.load);
		library = (Button) findViewById(R.id.library);
		editdone = (Button) findViewById(R.id.editdone);
		editdone.setOnClickListener(this);
		recording = (Button) findViewById(R.id.recording);

		mMediaPlayer = new MediaPlayer();
		library.setOnClickListener(this);
		recording.setOnClickListener(this);
		load.setOnClickListener(this);
		myList = new ArrayList<HashMap<String, String>>();

		phonelibrary = (ListView) findViewById(R.id.phonelibrary);
		/*Needed for retriving all information from the database manager*/
		dm = new DatabaseManager(getApplicationContext());
		phonelibrary.setAdapter(new LibraryAdapter(getApplicationContext()));
		phonelibrary.setOnItemClickListener(musicgridlistener);

	}

	private void addadview() {
		try {
			AdView adView = (AdView) findViewById(R.id.adView);
			if (adView != null) {
				MyAds.loadrequest(adView);
			}
		} catch (Exception e) {
		}
	}

	private boolean loaded = false;

	/*
	 * This method is called once this activity is going to be resumed or it's
	 * going to be reloaded
	 */
	@Override
	protected void onResume() {
		super.onResume();
		addadview();
		/* If we came from the load activity */
		if (loaded) {
			phonelibrary
					.setAdapter(new LibraryAdapter(getApplicationContext()));
			loaded = false;
			load.setBackgroundResource(R.drawable.load_change);
		}

		if (Record.camefromrecording == 1) {

			if (mMediaPlayer != null && mMediaPlayer.isPlaying())
				mMediaPlayer.stop();
			try {
				String root_sd = "/sdcard/ringtoneRecorder/";
				File file = new File(root_sd);
				File list[] = file.listFiles();
				song = new int[list.length];

				/* Reset all values of the song array */
				for (int i = 0; i < list.length; i++) {
					song[i] = 0;
				}
			} catch (Exception e) {
			}

			phonelibrary.setAdapter(new RecordingAdapter(getApplicationContext()));
			size = myList.size();
			Record.camefromrecording = 0;
			load.setBackgroundResource(R.drawable.rec_change);
			library.setBackgroundResource(R.drawable.library_buttonfade);
			recording.setBackgroundResource(R.drawable.record_button);
		}
	}

	/**
	 * Handles a click on a list item: stores the path and title of the chosen
	 * song and switches to the ringmaker tab
	 */
	private AdapterView.OnItemClickListener musicgridlistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v,
								int position, long id) {

			if (flag == 1) {
				ArrayList<Object> row = data.get(position);
				path_library_to_ringmaker = row.get(1).toString();
				songtitle = row.get(2).toString();

			} else {
				path_library_to_ringmaker = myList.get(position).get("fname")
						.toString();
				File f = new File(path_library_to_ringmaker);
				String fileName = f.getName().toString();
				String[] result = fileName.split("\\.(?=[^\\.]+$)");
				songtitle = result[0];
			}
			camefromlibrary = true;
			/* This to switch to the ringmaker activity */
			RingtoneTabActivity.tabHost.setCurrentTab(0);
		}
	};

	@Override
	public void onClick(View v) {

		if (v == load) {

			/* If the load was pressed and we are under library screen */
			if (flag == 1) {
				Intent in = new Intent(this, LoadLibrary.class);
				loaded = true;
				startActivity(in);
			}
			/* else if we are under recording screen */
			else {
				RingtoneTabActivity.tabHost.setCurrentTab(3);
			}
		}

		if (v == editdone) {
			/*
			 * If the current mode is edit, pressing the button means that
			 * editing is done
			 */
			if (editordone != 0) {

				/* Check if any of the items was checked */
				for (int i = 0; i < size; i++) {
					if (chstatus[i] == true)
						atleastone = true;
				}
				if (atleastone) {

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							Library.this);

					alertDialogBuilder.setTitle("Delete the selected songs");
					atleastone = false;// make false
					alertDialogBuilder
							.setMessage("Do you want to delete the selected songs?")
							.setCancelable(false)
							.setNegativeButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												final DialogInterface dialog,
												final int id) {

											try {
												for (int i = 0; i < size; i++) {

													if (chstatus[i]) {
														deleted = 1;

														if (flag == 1) {
															String KEY_ID = data
																	.get(i).get(0)
																	.toString();
															long row = Long
																	.parseLong(KEY_ID);
															dm.deleteRow(row);

														} else {

															File file = new File(
																	myList.get(i)
																	.get("fname")
																	.toString());
															file.delete();
														}
													}

												}//End for

												if (deleted == 1) {
													AlertDialog alertDialog = new AlertDialog.Builder(
															Library.this).create();
													alertDialog
													.setMessage("Selected items are deleted successfully");
													alertDialog.setButton(
															"OK",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																}
															});
													alertDialog.show();
												}
												/*
												 * Finally reset all lists and adapters
												 */
												if (flag == 1)
													phonelibrary
															.setAdapter(new LibraryAdapter(
																	getApplicationContext()));
												else
													phonelibrary
															.setAdapter(new RecordingAdapter(
																	getApplicationContext()));

											} catch (Exception e) {
											}

											try {
												editdone
														.setBackgroundResource(R.drawable.edit);
												editordone = 0;
											} catch (Exception e) {
												Log.e("Delete Error",
														e.toString());
												e.printStackTrace();
											}
										}
									});

					alertDialogBuilder.setPositiveButton("No",
							new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
											int id) {
							dialog.cancel();
							if (flag == 1)
								phonelibrary
								.setAdapter(new LibraryAdapter(
										getApplicationContext()));
							else
								phonelibrary
								.setAdapter(new RecordingAdapter(
										getApplicationContext()));
							editdone
							.setBackgroundResource(R.drawable.edit);
							editordone = 0;
						}
					});

					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();

				}// End if
				else {
					/*
					 * This is the case where no items were being checked
					 */
					/*
					 * Now Try to reset all List and Adapters
					 */
					if (flag == 1)
						phonelibrary
						.setAdapter(new LibraryAdapter(
								getApplicationContext()));
					else {
						try {

							String root_sd = "/sdcard/ringtoneRecorder/";
							File file = new File(root_sd);
							File list[] = file.listFiles();
							song = new int[list.length];
							/*
							 * Reset all values of the song array
							 */
							for (int i = 0; i < list.length; i++) {
								song[i] = 0;
							}
						} catch (Exception e) {
							Log.e("myerror", e.toString());
						}

						phonelibrary
						.setAdapter(new RecordingAdapter(
								getApplicationContext()));
					}

					editdone
					.setBackgroundResource(R.drawable.edit);
					editordone = 0;
				}

			} // End if(editordone!=0)
			/*
			 * This is the case where the current mode is view (not editing)
			 */
			else {

				/* Stop the audio in case it is playing */
				if (mMediaPlayer != null && mMediaPlayer.isPlaying())
					mMediaPlayer.stop();

				try {
					for (int i = 0; i < song.length; i++) {
						song[i] = 0;
					}
				} catch (Exception e) {
				}

				editdone.setBackgroundResource(R.drawable.done);
				editordone = 1;

				/*
				 * Try to reset the adapters
				 */
				if (flag == 1)
					phonelibrary.setAdapter(new LibraryAdapter(
							getApplicationContext()));
				else
					phonelibrary.setAdapter(new RecordingAdapter(
							getApplicationContext()));

			}
		}

		/** If recording was pressed */
		if (v == recording) {
			library.setBackgroundResource(R.drawable.library_buttonfade);
			recording.setBackgroundResource(R.drawable.record_button);
			load.setBackgroundResource(R.drawable.rec_change);
			phonelibrary.setAdapter(new RecordingAdapter(getApplicationContext()));

			myList = new ArrayList<HashMap<String, String>>();

			HashMap<String, String> map = new HashMap<String, String>();

			/* Collect the .wav files of the recording folder */
			try {
				String root_sd = "/sdcard/ringtoneRecorder/";
				File file = new File(root_sd);
				File list[] = file.listFiles();

				/*
				 * Here we check if it is a file or directory
				 */
				for (int i = 0; i < list.length; i++) {
					File ff = new File(root_sd + list[i].getName());
					if (!ff.isDirectory()) {
						map = new HashMap<String, String>();
						/*
						 * This holds the file name
						 */

						map.put(
								"fname",
								list[i].getName());

					}
				}

				for (int i = 0; i < list.length; i++) {
					// check filename extensionname ==.wav

					if (list[i].getName().endsWith(".wav")) {
						map = new HashMap<String, String>();
						/*
						 * This holds the sdcard/ringtoneRecorder path + file name.wav
						 */

						map.put(
								"fname",
								Environment.getExternalStorageDirectory() +
								"/ringtoneRecorder/" + list[i].getName());
						myList.add(map);

					}// End if

				}// End for
			} catch (Exception e) {
				Log.e("myerror", e.toString());
			}

			/*
			 * The song array stores whether a song is playing or not; it is initialized the first time, and again whenever the list has changed size 
			 * */
			if (once || song.length != myList.size()) {
				song = new int[myList.size()];
				/*
				 * Reset all values of the song array
				 */
				for (int i = 0; i < myList.size(); i++) {
					song[i] = 0;
				}
				once = false;
			}

			phonelibrary.setAdapter(new RecordingAdapter(getApplicationContext()));

		}
		/*
		 * If the library was pressed by the user
		 */
		if (v == library) {
			library.setBackgroundResource(R.drawable.library_button);
			recording.setBackgroundResource(R.drawable.record_buttonfade);
			load.setBackgroundResource(R.drawable.load_change);
			phonelibrary.setAdapter(new LibraryAdapter(getApplicationContext()));
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMediaPlayer.stop();
		mMediaPlayer.release();
		mMediaPlayer = null;
	}

	/** LibraryAdapter that shows the songs stored in the database 
	 * and lets them be checked for deletion in edit mode*/
	public class LibraryAdapter extends BaseAdapter {

		private Context mContext;

		public LibraryAdapter(Context c) {
			data = new ArrayList<ArrayList<Object>>();
			data = dm.getAllRowsAsArrays();
			flag = 1;
			mContext = c;
			size = data.size();
			chstatus = new boolean[data.size()];

			for (int i = 0; i < data.size(); i++) {
				chstatus[i] = false;
			}
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			System.gc();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

			System.gc();
			View hView = convertView;
			if (convertView == null) {
				hView = inflater.inflate(R.layout.mytoneitem, null);

				ViewHolder holder = new ViewHolder();
				holder.status = (ImageView) hView.findViewById(R.id.status);
				holder.name = (TextView) hView.findViewById(R.id.name);
				holder.check = (CheckBox) hView.findViewById(R.id.checkbox);
				hView.setTag(holder);
			}
			final ViewHolder holder = (ViewHolder) hView.getTag();
			holder.check.setId(position);

			if (editordone == 1) {
				holder.check.setVisibility(View.VISIBLE);
				holder.name.setPadding(50, 0, 0, 0);
				holder.status.setVisibility(View.GONE);
			}

			else
				holder.check.setVisibility(View.GONE);

			final ArrayList<Object> row = data.get(position);

			try {
				holder.name.setText(row.get(2).toString());
				holder.check.setChecked(chstatus[position]);
				/* We use this whenever the state of a chceckbox is chaged */
				holder.check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						chstatus[buttonView.
						         getId()] = isChecked;
					}
				});
			} catch (Exception e) {
			}

			return hView;

		}// end getview

	}// end adapter

	/**
	 * This adapter holds the reference to all .wav files in the "/sdcard/ringtoneRecorder/" and attaches a play button to the items 
	 *
	 */
	public class RecordingAdapter extends BaseAdapter {
		private Context mContext;

		private String mPath;

		public RecordingAdapter(Context c) {

			flag = 2;
			mContext = c;
			myList = new ArrayList<HashMap<String, String>>();

			HashMap<String, String> map = new HashMap<String, String>();
			try {
				String root_sd = "/sdcard/ringtoneRecorder/";
				File file = new File(root_sd);
				File list[] = file.listFiles();

				/*
				 * Here we check if it is a file or directory
				 */
				for (int i = 0; i < list.length; i++) {
					File ff = new File(root_sd + list[i].getName());
					if (!ff.isDirectory()) {
						map = new HashMap<String, String>();
						/*
						 * This holds the file name
						 */

						map.put(
								"fname",
								list[i].getName());

					}
				}

				/*
				 * Now add only the files that are ".wav"
				 */
				for (int i = 0; i < list.length; i++) {
					// check filename extensionname ==.wav

					if (list[i].getName().endsWith(".wav")) {
						map = new HashMap<String, String>();
						/*
						 * This holds the sdcard/ringtoneRecorder path + file name.wav
						 */

						map.put(
								"fname",
								Environment.getExternalStorageDirectory() +
								"/ringtoneRecorder/" + list[i].getName());
						myList.add(map);

					}// End if

				}// End for

			} // End try
			catch (Exception e) {
				// Write to error log if any error occurs
				Log.e("myerror", e.toString());
			}

			size = myList.size();
			chstatus = new boolean[size];
			for (int i = 0; i < size; i++) {
				chstatus[i] = false;

			}

		}// end constructor

		@Override
		public int getCount() {
			return myList.size();
		}

		@Override
		public Object getItem(int position) {
			return myList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

			System.gc();
			View hView = convertView;
			if (convertView == null) {
				hView = inflater.inflate(R.layout.mytoneitem, null);

				ViewHolder holder = new ViewHolder();
				holder.status = (ImageView) hView.findViewById(R.id.status);
				holder.name = (TextView) hView.findViewById(R.id.name);
				holder.check = (CheckBox) hView.findViewById(R.id.checkbox);
				hView.setTag(holder);
			}

			final ViewHolder holder = (ViewHolder) hView.getTag();

			holder.check.setId(position);

			if (editordone == 1) {
				holder.name.setPadding(50, 0, 0, 0);
				holder.check.setVisibility(View.VISIBLE);
				holder.status.setVisibility(View.GONE);

			}

			else {
				holder.check.setVisibility(View.GONE);
			}

			try {
				if (song[position] == 0)
					holder.status.setBackgroundResource(R.drawable.play_list);
				else
					holder.status
					.setBackgroundResource(R.drawable.stop_list);
			} catch (Exception e1) {
			}

			mPath = myList.get(position).get("fname").toString();
			File f = new File(mPath);
			String fileName = f.getName().toString();
			String[] result = fileName.split("\\.(?=[^\\.]+$)");

			/* Set the name of the current file without the extension .wav */
			holder.name.setText(result[0]);

			try {
				holder.check.setChecked(chstatus[position]);
				/* We use this whenever the state of a chceckbox is chaged */
				holder.check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						chstatus[buttonView.
						         getId()] = isChecked;
					}
				});
			} catch (Exception e) {
			}

			View.OnClickListener songlistener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if ((RingMaker.mPlayer != null && RingMaker.mPlayer.isPlaying())
						|| (MYtones.mMediaPlayer != null && MYtones.mMediaPlayer
							.isPlaying())) {

						AlertDialog alertDialog = new AlertDialog.Builder(
								Library.this).create();
						alertDialog
						.setMessage("Music is already playing.Please stop the music that is being played currently.");
						alertDialog.setButton("OK",
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
							}
						});
						alertDialog.show();

						return;

					}// End if mediaplayer
					else {
						/* If there is another media player that is playing then
						 * we should update the list to set the playing song to stop image 
						 */
						for (int i = 0; i < myList.size(); i++) {
							if (song[i] == 1 && i != position) {

								phonelibrary
								.setAdapter(new RecordingAdapter(
										getApplicationContext()));
								song[i] = 0;
								break;
							}
						}

						if (song[position] == 0) {
							holder.status
							.setBackgroundResource(R.drawable.stop_list);
							/* try and create the media player to play the song */
							try {
								if (mMediaPlayer.isPlaying())
									mMediaPlayer.reset();

								mMediaPlayer.reset();
								mMediaPlayer.setDataSource(myList.get(position).get(
										"fname").toString());
								mMediaPlayer.prepare();
								mMediaPlayer.start();
								mMediaPlayer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(
											MediaPlayer mp) {
										song[position] = 0;
										mMediaPlayer.stop();
										/* rebuild the list only while the recordings are shown */
										if (flag == 2)
											phonelibrary
											.setAdapter(new RecordingAdapter(
													getApplicationContext()));
									}// end onCompletion
								});
								song[position] = 1;
							} catch (Exception e) {
								Log.e("error", e.toString());
								holder.status.setBackgroundResource(R.drawable.play_list);
							}
						}// end if
						else {
							holder.status.setBackgroundResource(R.drawable.play_list);
							mMediaPlayer.stop();
							song[position] = 0;
						}

					}

				}// end onclick
			};

			holder.status.setOnClickListener(songlistener);

			return hView;

		}// end getview

	}// end recording adapter

	class ViewHolder {
		CheckBox check;
		TextView name;
		ImageView status;
	}

}// end class
