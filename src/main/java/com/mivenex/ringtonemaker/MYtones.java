/*
 * Lists the audio files in three folders on external storage (ringtones, notifications and
 * alarms), plays previews through one shared static MediaPlayer, and offers actions on single
 * files as well as deletion of several files at once. Each of the three tab buttons rebuilds the
 * shared path list mytones and installs one of three near-identical adapters. Each adapter's
 * constructor records its tab in flag, highlights its button and resets the checkbox array
 * chstatus. Play state is kept per tab in an int array indexed like mytones (song for alarms,
 * songfornotification, songforringtone), where 1 marks the row that is playing. The static
 * isChanged flags, when true at onResume, make it rescan that folder, and tapping a row opens a
 * popup whose actions all work on the static path_selected.
 */
package com.mivenex.ringtonemaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class MYtones extends Activity implements OnClickListener{

	
	/**
	 * The list whose adapter is replaced whenever the tab changes, a file is deleted or edit mode
	 * is toggled. A rebuilt adapter redraws every row from the current arrays.
	 */
	private ListView phonelibrary ;
	/**
	 * Absolute paths of the regular files in the folder of the tab on screen. A row's position
	 * indexes this list, the tab's play-state array and chstatus alike. A rescan assigns a new
	 * list rather than clearing the old one.
	 */
	public ArrayList<String> mytones;
	/**
	 * Static and shared by all three adapters, so starting a preview on any tab replaces whatever
	 * was playing. It is created in onCreate, then released and set to null in onDestroy.
	 */
	public static MediaPlayer mMediaPlayer;
	/**
	 * Play state for the alarm rows: 0 shows the play icon and 1 marks the row being previewed. It
	 * is sized to mytones.size() whenever the alarm list is built from scratch.
	 */
	public int[] song;
	/**
	 * Play state for the notification rows, with the same 0/1 meaning as song.
	 */
	public int[] songfornotification;
	/**
	 * Play state for the ringtone rows, with the same 0/1 meaning as song.
	 */
	public int[] songforringtone;
	Handler playstop;
	Button ringtone,notification,alarm;
	/**
	 * Set while onClick scans chstatus in edit mode. It is reset to false before the delete dialog
	 * opens, so the next scan starts fresh.
	 */
	private boolean atleastone;
	public static boolean came_from_Dialog=false;
	private Button editdone;
	/**
	 * 0 for normal mode, where rows show play icons. 1 for edit mode, where rows show checkboxes
	 * instead. The editdone button toggles it, and each adapter reads it in getView.
	 */
	private int editordone=0;
	/**
	 * Checked state of each row in edit mode. Every adapter constructor recreates it filled with
	 * false, so switching tabs or rebuilding the list drops any selection.
	 */
	public boolean[] chstatus;
	/**
	 * Set to 1 when the batch delete removed at least one checked entry, so the success dialog is
	 * shown. It is reset to 0 right after.
	 */
	private int deleteit=0;
	/**
	 * When true at onResume, the alarm folder is rescanned and song is reallocated. The alarm tab
	 * click also reallocates song when this is true. All three flags are cleared in onDestroy.
	 */
	protected static boolean isChangedforalarm;
	protected static boolean isChangedfornotification;
	protected static boolean isChangedforringtone;
	/**
	 * Tab on screen: 1 for ringtones, 2 for notifications, 3 for alarms. The adapter constructors
	 * set it. The delete and edit paths treat any value other than 1 or 2 as alarms.
	 */
	private int flag;
	/**
	 * Marks that song has been allocated once. Later alarm tab clicks keep the existing array, and
	 * with it a row's playing mark, unless isChangedforalarm is set.
	 */
	private boolean once;
	private boolean oncefornotification;
	private boolean onceforringtone;
	/**
	 * Row index of the last tapped item, written by musicgridlistener.
	 */
	public static int pos;
	public static int play_stop=0;
	/**
	 * Path of the last tapped row. The popup actions read it when pressed rather than capturing
	 * it, and the folder name inside it decides which "set default" action applies.
	 */
	public static String path_selected=null;
	File[] list;
	/**
	 * The options popup on screen. Each row tap creates a new one, and each popup action dismisses
	 * it.
	 */
	PopupWindow mpopup;

	/**
	 * Builds the views, loads the ringtone folder as the starting tab, and wires the three tab
	 * buttons, the row taps and the edit/done button.
	 */
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xml_mytones);
		// Lets the hardware volume keys adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		phonelibrary=(ListView)findViewById(R.id.phonelibrary);
		mytones=new ArrayList<String>();
		mMediaPlayer = new MediaPlayer();
		playstop=new Handler();
		ringtone=(Button)findViewById(R.id.ringtone);
		notification=(Button)findViewById(R.id.notification);
		alarm=(Button)findViewById(R.id.alarm);
		mytones = new ArrayList<String>();
		  // The ringtone folder is the tab shown first.
		  String root_sd = "/sdcard/myring/ringtones/";
		 File file = new File(root_sd);
          // listFiles returns null when the folder is missing or unreadable. list.length then
          // throws a NullPointerException, the empty catch absorbs it, and mytones stays empty.
          File[] list = file.listFiles();

		  try{
		  for( int i=0; i< list.length; i++)
		  {
		      // Rebuilds each File from the folder string and the entry name, and adds regular
		      // files only, so subfolders are skipped. Files are added in whatever order listFiles
		      // returns, which is not guaranteed to be sorted.
		      File ff = new File (root_sd+list[i].getName());
		      if (ff.isFile())
		      {
		    	  
		          mytones.add(ff.getAbsolutePath().toString());
		          
		      }
		  }}
		  catch (Exception e)
		  {
			
		  }
		

			// The array is allocated on the first visit or when the folder is flagged as changed.
			// A new int array already holds zeros, so every row starts idle.
			if (onceforringtone==false || MYtones.isChangedforringtone==true){
				songforringtone=new int[mytones.size()];
				MYtones.isChangedforringtone=false;
				onceforringtone=true;
				for (int i = 0; i < mytones.size(); i++)
				{
					songforringtone[i] = 0;
				}
			   }
			// Constructing this adapter sets flag to 1, highlights the ringtone button and clears
			// chstatus.
			phonelibrary.setAdapter(new RingtoneAdapterforringtone(getApplicationContext()));
		
		// Ringtone tab: rescans the folder and keeps the existing songforringtone, unless this is
		// the first visit or the folder is flagged as changed.
		ringtone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mytones = new ArrayList<String>();
				  String root_sd = "/sdcard/myring/ringtones/";
				  File file = new File(root_sd);
		          File[] list = file.listFiles();

				  try{
				  for( int i=0; i< list.length; i++)
				  {
				      File ff = new File (root_sd + list[i].getName());
				      if (ff.isFile())
				      {
				    	  
				          mytones.add(ff.getAbsolutePath().toString());
				          
				      }
				  }}
				  catch (Exception e)
				  {
					
				  }
				
					if (onceforringtone==false || MYtones.isChangedforringtone==true){
						songforringtone=new int[mytones.size()];
						MYtones.isChangedforringtone=false;
						onceforringtone=true;
						for (int i = 0; i < mytones.size(); i++)
						{
							songforringtone[i] = 0;
						}
					   }
					phonelibrary.setAdapter(new RingtoneAdapterforringtone(getApplicationContext()));
			}
		});
		// Notification tab: same steps as the ringtone tab, on the notifications folder and
		// songfornotification.
		notification.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mytones = new ArrayList<String>();
				  String root_sd = "/sdcard/myring/notifications/";
				  File file = new File(root_sd);
		          File[] list = file.listFiles();

				  try{
				  for( int i=0; i< list.length; i++)
				  {
				      File ff = new File (root_sd + list[i].getName());
				      if (ff.isFile())
				      {
				    	  
				          mytones.add(ff.getAbsolutePath().toString());
				          
				      }
				  }}
				  catch (Exception e)
				  {
					
				  }
				  try{
					if (oncefornotification==false || MYtones.isChangedfornotification==true){
						songfornotification=new int[mytones.size()];
						oncefornotification=true;
						MYtones.isChangedfornotification=false;
						for (int i = 0; i < mytones.size(); i++)
						{
							songfornotification[i] = 0;
						}
					   }
						// The surrounding try absorbs failures in allocation or adapter setup. On
						// failure the previous adapter stays on screen.
						phonelibrary.setAdapter(new RingtoneAdapterfornotification(getApplicationContext()));}catch(Exception ex)
						{
							
						}
			}
		});
		// Alarm tab: same steps on the alarms folder, using once and song.
		alarm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mytones = new ArrayList<String>();
				  String root_sd = "/sdcard/myring/alarms/";
				  File file = new File(root_sd);
		          File[] list = file.listFiles();

				  try{
				  for( int i=0; i< list.length; i++)
				  {
				      File ff = new File (root_sd + list[i].getName());
				      if (ff.isFile())
				      {
				    	  
				          mytones.add(ff.getAbsolutePath().toString());
				          
				      }
				  }}
				  catch (Exception e)
				  {
					
				  }
					if (once==false || MYtones.isChangedforalarm==true){
						song=new int[mytones.size()];
						MYtones.isChangedforalarm=false;
						once=true;
						for (int i = 0; i < mytones.size(); i++)
						{
							song[i] = 0;
						}
					   }
					phonelibrary.setAdapter(new RingtoneAdapter(getApplicationContext()));
				
			}
		});
		
					phonelibrary.setOnItemClickListener(musicgridlistener);
             
					editdone=(Button)findViewById(R.id.editdone);  
					editdone.setOnClickListener(this);
					  
    } 
	
    
    
    /**
     * Reloads the ad, then rescans any folder whose change flag is set. The alarm and notification
     * checks are exclusive, but the ringtone check runs on its own. With both alarm and ringtone
     * flagged, the alarm list is built first and then replaced, so the ringtone tab ends up on
     * screen.
     */
    @Override
       protected void onResume(){
    	 super.onResume();
    	 
	    
			  // A failure while setting up the ad is ignored and does not stop the rescans below.
			  try{
          addadview();
  		}catch (Exception e)
  		{
  			
  		}
        
    	   if (isChangedforalarm==true ){
    		   // Stops the preview before the list is rebuilt, because the new play array clears
    		   // every playing mark.
    		   if (mMediaPlayer != null )
   			{
   				if (mMediaPlayer.isPlaying())
   				{
   					mMediaPlayer.stop();
   				}
   			}
				mytones = new ArrayList<String>();
				  String root_sd = "/sdcard/myring/alarms/";
				  File file = new File(root_sd);
		          File[] list = file.listFiles();

				  try{
				  for( int i=0; i< list.length; i++)
				  {
				      File ff = new File (root_sd + list[i].getName());
				      if (ff.isFile())
				      {
				    	  
				          mytones.add(ff.getAbsolutePath().toString());
				          
				      }
				  }}
				  catch (Exception e)
				  {
					
				  }
					if (isChangedforalarm==true){
						// A fresh array sized to the new list, with every row idle.
						song=new int[mytones.size()];
						for (int i = 0; i < mytones.size(); i++)
						{
							song[i] = 0;
						}
					   }
					phonelibrary.setAdapter(new RingtoneAdapter(getApplicationContext()));
					// Cleared after the rebuild so the next resume does not rescan this folder
					// again.
					isChangedforalarm=false;     
			
    	            
    	   }
    	   
    	   else if (isChangedfornotification==true){
    		   // Same stop-then-rescan steps as the alarm branch, on the notifications folder.
    		   if (mMediaPlayer != null )
     			{
     				if (mMediaPlayer.isPlaying())
     				{
     					mMediaPlayer.stop();
     				}
     			}
  				mytones = new ArrayList<String>();
  				  String root_sd = "/sdcard/myring/notifications/";
  				  File file = new File(root_sd);
  		          File[] list = file.listFiles();

  				  try{
  				  for( int i=0; i< list.length; i++)
  				  {
  				      File ff = new File (root_sd +list[i].getName());
  				      if (ff.isFile())
  				      {
  				    	  
  				          mytones.add(ff.getAbsolutePath().toString());
  				          
  				      }
  				  }}
  				  catch (Exception e)
  				  {
  					
  				  }
  					if (isChangedfornotification==true){
  						songfornotification=new int[mytones.size()];
  						for (int i = 0; i < mytones.size(); i++)
  						{
  							songfornotification[i] = 0;
  						}
  					   }
  					phonelibrary.setAdapter(new RingtoneAdapterfornotification(getApplicationContext()));
  					isChangedfornotification=false;     
  			
      	            
      	   }
    	if (isChangedforringtone==true){
    		   // Same stop-then-rescan steps, on the ringtones folder.
    		   if (mMediaPlayer != null )
     			{
     				if (mMediaPlayer.isPlaying())
     				{
     					mMediaPlayer.stop();
     				}
     			}
  				mytones = new ArrayList<String>();
  				  String root_sd = "/sdcard/myring/ringtones/";
  				  File file = new File(root_sd);
  		          File[] list = file.listFiles();

  				  try{
  				  for( int i=0; i< list.length; i++)
  				  {
  				      File ff = new File (root_sd +list[i].getName());
  				      if (ff.isFile())
  				      {
  				    	  
  				          mytones.add(ff.getAbsolutePath().toString());
  				          
  				      }
  				  }}
  				  catch (Exception e)
  				  {
  					
  				  }
  				try{
					if (isChangedforringtone==true){
						songforringtone=new int[mytones.size()];
						for (int i = 0; i < mytones.size(); i++)
						{
							songforringtone[i] = 0;
						}
					   }
  				}catch (Exception e)
  				{
  					
  				}
  					phonelibrary.setAdapter(new RingtoneAdapterforringtone(getApplicationContext()));
  					isChangedforringtone=false;     
  			
      	            
      	   }
    }
    
    /**
     * Looks up the ad view in the current layout and passes it to MyAds.loadrequest. A layout
     * without that view is skipped.
     */
    private void addadview() {
		AdView adView = (AdView) this.findViewById(R.id.adView);
		
		if (adView != null){
			MyAds.loadrequest(adView);
	}
    }

	/**
	 * Handles a row tap. It records the row's path and position, then shows a bottom popup with
	 * five buttons: set default, edit, email, delete and cancel.
	 */
	private OnItemClickListener musicgridlistener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, final int position,long id) {
			
			 // The position indexes the current mytones, which is the list the adapter on screen
			 // was built from.
			 path_selected=mytones.get(position).toString();
			View popUpView = getLayoutInflater().inflate(R.layout.options, null); // inflating popup layout
			// The popup is full width and as tall as its content. The last argument makes it
			// focusable, so it takes the touches while it is open.
			mpopup = new PopupWindow(popUpView, android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true); // Creation of popup
			mpopup.setAnimationStyle(R.style.DialogSlideAnim);
			
			// Bottom gravity with zero offsets pins the popup to the bottom edge of the window.
			mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
			
			pos=position;
			Button defaultringtone=(Button)popUpView.findViewById(R.id.defaultringtone);
			// The folder is read from the path text. Devices without telephony get no ringtone
			// button.
			if (path_selected.contains("/sdcard/myring/ringtones"))
			{
			PackageManager pm = getPackageManager();
			boolean deviceSupportsSIM = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
			if (!deviceSupportsSIM){
				defaultringtone.setVisibility(View.GONE);
			}
			else{
				defaultringtone.setVisibility(View.VISIBLE);
				defaultringtone.setText("Set as Ringtone");
			}
			}
			else if (path_selected.contains("/sdcard/myring/notifications"))
			{
				defaultringtone.setVisibility(View.VISIBLE);
				defaultringtone.setText("Set as default notification");
			}
			else if (path_selected.contains("/sdcard/myring/alarms"))
			{
				defaultringtone.setVisibility(View.VISIBLE);
				defaultringtone.setText("Set as default alarm");
			}
			// Registers the path with the media store and makes it the default for its folder's
			// type. A ringtone goes through a dialog, while notifications and alarms are set at
			// once.
			defaultringtone.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					File f=new File(path_selected);
					// Splits the name only at its last dot, because the lookahead requires that no
					// further dot follows. For example "song.v2.mp3" gives ["song.v2", "mp3"], and
					// a name without a dot gives one element holding the whole name. result[0]
					// becomes the title.
					String[]result=f.getName().toString().split("\\.(?=[^\\.]+$)");
					// drop any existing media store entry for this file before inserting it again
					try{
						Uri uri = MediaStore.Audio.Media.getContentUriForPath(path_selected);
						int roweffected = getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{path_selected});
						if (roweffected > 0){
							File file = new File(uri.toString());
							file.delete();
						}}catch(Exception ex){}
					if (path_selected.contains("/sdcard/myring/ringtones"))
					{
					PackageManager pm = getPackageManager();
					boolean deviceSupportsSIM = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
					// On a device without telephony nothing is inserted, and the popup is just
					// dismissed.
					if (deviceSupportsSIM){
						
					
							// The new row holds the file path, the title without its extension,
							// and IS_RINGTONE set to 1, so the media store lists it as a ringtone.
							ContentValues values = new ContentValues();
						      values.put(MediaStore.MediaColumns.DATA, path_selected);
						      values.put(MediaStore.MediaColumns.TITLE, result[0]);
						      values.put(MediaStore.Audio.Media.IS_RINGTONE, 1);
						     
						      
						      Uri uri=MediaStore.Audio.Media.getContentUriForPath(path_selected);
						Uri     newUri = MYtones.this.getContentResolver().insert(uri, values);
						      // Hands the new content URI back as this activity's result, for a
						      // caller that started it for a result.
						      setResult(RESULT_OK, new Intent().setData(newUri));
						      // The handler expects arg1 to hold the id of a pressed button.
						      // make_default sets the system ringtone to the new URI, and
						      // choose_contact opens the contact picker with that URI.
						      Handler handler = new Handler()
						      {
						        public void handleMessage(Message response)
						        {
						          int actionId = response.arg1;
						          switch (actionId)
						          {
						          case R.id.button_make_default:
						            RingtoneManager.setActualDefaultRingtoneUri(MYtones.this, RingtoneManager.TYPE_RINGTONE, newUri);
						            Toast.makeText(MYtones.this, R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();
						            break;
						          case R.id.button_choose_contact:
						        	  chooseContactForRingtone(newUri);
						            break;
						         
						          }
						        }
						      };
						      // Message.obtain(handler) targets the message at this handler, so
						      // sending it runs handleMessage above.
						      Message message = Message.obtain(handler);
						      RingtoneDialog dlog = new RingtoneDialog(MYtones.this, message);
						      dlog.show();
							  
			        	
					}
					// The popup is dismissed right away, while the ringtone dialog stays open.
					mpopup.dismiss();
				}
					
			else if (path_selected.contains("/sdcard/myring/notifications"))
			{
				// Inserts the file as a notification sound and sets it as the default at once. Any
				// exception skips the toast and is swallowed, and the popup is still dismissed.
				try{
					ContentValues values = new ContentValues();
				      values.put(MediaStore.MediaColumns.DATA, path_selected);
				      values.put(MediaStore.MediaColumns.TITLE, result[0]);
				      values.put(MediaStore.Audio.Media.IS_NOTIFICATION, 1);
				     
				      
				      Uri uri=MediaStore.Audio.Media.getContentUriForPath(path_selected);
				Uri     newUri = MYtones.this.getContentResolver().insert(uri, values);
				      setResult(RESULT_OK, new Intent().setData(newUri));
				      RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, newUri);
					  
	        	Toast.makeText(MYtones.this, "Changed default notification tone", Toast.LENGTH_SHORT).show();
			}catch(Exception ex){}
				mpopup.dismiss();
				}
			else if (path_selected.contains("/sdcard/myring/alarms"))
			{
				// Same as the notification branch, using IS_ALARM and TYPE_ALARM.
				try{
					ContentValues values = new ContentValues();
				      values.put(MediaStore.MediaColumns.DATA, path_selected);
				      values.put(MediaStore.MediaColumns.TITLE, result[0]);
				      values.put(MediaStore.Audio.Media.IS_ALARM, 1);
				     
				      
				      Uri uri=MediaStore.Audio.Media.getContentUriForPath(path_selected);
				Uri     newUri = MYtones.this.getContentResolver().insert(uri, values);
				      setResult(RESULT_OK, new Intent().setData(newUri));
				      RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM, newUri);
					  
	        	Toast.makeText(MYtones.this, "Changed alarm tone", Toast.LENGTH_SHORT).show();
			}catch(Exception ex){}
				mpopup.dismiss();
				}
				}
			});
			
			Button edit=(Button)popUpView.findViewById(R.id.edit);
			Button cancel=(Button)popUpView.findViewById(R.id.cancel);
			cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mpopup.dismiss();
				}
			});
			// Hands the selected file to the editor through static fields. These are the path in
			// Library, the edit flag in RingMaker and the title without its extension. It then
			// switches the tab host to tab 0.
			edit.setOnClickListener(new OnClickListener() {
				
				
				@Override
				public void onClick(View v) {

					Library.path_library_to_ringmaker=path_selected;
					
					RingMaker.editthefile=true;
					File f=new File(path_selected);
					String[]result=f.getName().toString().split("\\.(?=[^\\.]+$)");
					Library.songtitle=result[0];

					RingtoneTabActivity.tabHost.setCurrentTab(0);
					mpopup.dismiss();
				    
				}
			});
			// Builds a send intent with the file attached as a file: URI and the recipient and
			// subject left empty. The message/rfc822 type limits the chooser to apps that accept
			// email.
			Button email=(Button)popUpView.findViewById(R.id.email);
			email.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    Intent email = new Intent(Intent.ACTION_SEND);

					email.putExtra(Intent.EXTRA_EMAIL, new String[]{""});

					email.putExtra(Intent.EXTRA_SUBJECT, "");
					email.putExtra(Intent.EXTRA_TEXT, "Listen to the attached song. ");
					//send some file
					try{
					email.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+path_selected));
					}catch(Exception e){
						e.printStackTrace();
					}
					email.setType("message/rfc822");

					startActivity(Intent.createChooser(email, "Choose an Email client :"));
					mpopup.dismiss();
					
					
				}
				
			});
			Button delete=(Button)popUpView.findViewById(R.id.delete);
			// Asks for confirmation before deleting the selected file. "Yes" is attached as the
			// negative button, so the listener on it does the deletion.
			delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MYtones.this);
					
					// set title
					alertDialogBuilder.setTitle("Delete selected Items ");
					
					// set dialog message
					alertDialogBuilder
						.setMessage("Do you want to delete the selected tone?")
						.setCancelable(false)
						.setNegativeButton("Yes",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
				            	// The preview is stopped before the file is removed, in case that
				            	// file is the one playing.
				            	File file=new File(path_selected);
				            	if (mMediaPlayer!=null){
				            		if (mMediaPlayer.isPlaying())
				            		{
				            		mMediaPlayer.stop();
				            		}}
				            	// The return value of delete is not checked. The list below is
				            	// rebuilt from disk either way, so a file that failed to delete
				            	// still shows up.
				            	file.delete();
				            	mpopup.dismiss();
				            	// Clears the playing marks on all three tabs, because the shared
				            	// player has just stopped. An array that was never allocated
				            	// throws a NullPointerException, which ends the clearing at that
				            	// point.
				            	try{
									for (int i = 0; i < song.length; i++)
									{
										song[i] = 0;
									}
									for (int i = 0; i < songfornotification.length; i++)
									{
										songfornotification[i] = 0;
									}
									for (int i = 0; i < songforringtone.length; i++)
									{
										songforringtone[i] = 0;
									}
				            	}catch (Exception e)
				            	{
				            		
				            	}
				            	// Picks the folder name from the deleted file's path. If no folder
				            	// matches, path stays null and the scan targets
				            	// "/sdcard/myring/null/". listFiles then returns null, and the
				            	// resulting exception is logged.
				            	String path=null;
				            	if (path_selected.contains("/sdcard/myring/ringtones")){
				            		
				            		path="ringtones";
				            	}
				            	else if (path_selected.contains("/sdcard/myring/notifications")){
				            		
				            		path="notifications";
				            	}
				            
				            	else if (path_selected.contains("/sdcard/myring/alarms")){
				            		
				            		path="alarms";
				            	}
				            	  mytones=new ArrayList<String>();
				            	  try{
				            	  String root_sd_ringtones = "/sdcard/myring/"+path+"/";
				            	  File file1 = new File(root_sd_ringtones);
						          File[] list1 = file1.listFiles();

								  for( int i=0; i< list1.length; i++)
				            	  {
				            	      File ff1 = new File (root_sd_ringtones +list1[i].getName());
				            	      if (ff1.isFile())
				            	      {
				            	    	  
				            	    	  mytones.add(ff1.getAbsolutePath().toString());

				            	      }
				            	  }}
				            	  catch (Exception e)
								  {
				            		Log.e("myerror", e.toString());
								  }
				            	
				            	try{
									// Removes the media store row whose DATA column matches the
									// deleted path.
									Uri uri = MediaStore.Audio.Media.getContentUriForPath(path_selected);
									int roweffected = getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{path_selected});
									if (roweffected > 0){
										File file1 = new File(uri.toString());
										file1.delete();
									}}catch(Exception ex){}
				            	
				            	// flag records the tab on screen (1 ringtones, 2 notifications,
				            	// otherwise alarms); that tab's play-state array is sized to the
				            	// new list, and that same tab is re-adapted.
				            	if (flag==1){
									songforringtone=new int[mytones.size()];
									phonelibrary.setAdapter(new RingtoneAdapterforringtone(getApplicationContext()));	
								}
								else if (flag==2){
									songfornotification=new int[mytones.size()];
									phonelibrary.setAdapter(new RingtoneAdapterfornotification(getApplicationContext()));
								}
								else{
									song=new int[mytones.size()];
									phonelibrary.setAdapter(new RingtoneAdapter(getApplicationContext()));	
								}
				            	
							}
						  })
						
						
						.setPositiveButton("No",new DialogInterface.OnClickListener() {
							// "No" only closes the popup and leaves the file alone.
							public void onClick(DialogInterface dialog,int id) {
								mpopup.dismiss();
								
							}
						});
						
						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();
						
						// show it
						alertDialog.show();
						
						
					}
			});
 
			
		}

	};
    
	
	/**
	 * Starts ChooseContactActivity in this package with ACTION_EDIT, the ringtone URI and request
	 * code 2. A failure to start it is swallowed.
	 */
	public void chooseContactForRingtone(Uri uri)
	  {
		try {
		  Intent intent = new Intent(Intent.ACTION_EDIT, uri);
		  intent.setClassName(getPackageName(), getPackageName() + ".ChooseContactActivity");
		  startActivityForResult(intent, 2);
		  } catch (Exception e) {}
	  }
	
	/**
	 * Adapter for the alarm rows, reading play state from song. Constructing it sets flag to 3,
	 * highlights the alarm button and recreates chstatus all false.
	 */
	public class RingtoneAdapter extends BaseAdapter
    {
        private Context mContext;

        public RingtoneAdapter(Context c)
        {
            mContext = c;
            alarm.setBackgroundResource(R.drawable.tone_click);
            ringtone.setBackgroundColor(android.R.color.transparent);
            notification.setBackgroundColor(android.R.color.transparent);
            flag=3;
            chstatus = new boolean[mytones.size()];
			for (int i = 0; i < mytones.size(); i++)
			{
				chstatus[i] = false;
			}
        }
        public int getCount()
        {
            return mytones.size();
        }
        public Object getItem(int position)
        {
            return mytones.get(position);
        }
        public long mytones(int position)
        {
            return position;
        }
        /**
         * Reuses a recycled row through its ViewHolder tag. It then sets edit-mode visibility, the
         * play or stop icon, the title and the click listeners for the current position.
         */
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View hView = convertView;
            ViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
            if (convertView == null)
			{
				hView = inflater.inflate(R.layout.mytoneitem, null);
			
		    holder = new ViewHolder();
			
			holder.status = (ImageView) hView.findViewById(R.id.status);
			holder.name = (TextView) hView.findViewById(R.id.name);
			holder.check=(CheckBox) hView.findViewById(R.id.checkbox);
			hView.setTag(holder);
			}
            else{
            	
            	
            	holder = (ViewHolder) hView.getTag();
            }
            
			// The checkbox id carries the row position, so the checked-change listener can find
			// its chstatus slot through buttonView.getId().
			holder.check.setId(position);
			// In edit mode the checkbox replaces the play icon. In normal mode the play icon shows
			// and the checkbox is removed from the layout.
			if (editordone==1)
			{
				holder.check.setVisibility(View.VISIBLE);
				holder.status.setVisibility(View.GONE);
				holder.name.setPadding(50, 0, 0, 0);
				
			}
			else
			
			{
				holder.check.setVisibility(View.GONE);
				holder.status.setVisibility(View.VISIBLE);
			}
			// Guarded because song may be null or shorter than the list. In that case the icon
			// keeps whatever the recycled view last had.
			try{
				
				if (song[position] == 0)
				{
					holder.status.setBackgroundResource(R.drawable.play_list);
				}
				else
				{
					holder.status.setBackgroundResource(R.drawable.stop_list);
				}
			}
			catch (Exception e)
			{
				
			}
		try
		{
			File f=new File(mytones.get(position).toString());
			String[]result=f.getName().toString().split("\\.(?=[^\\.]+$)");
			holder.name.setText(result[0]);
			holder.status.setOnClickListener(new OnClickListener() {
				

			public void onClick(View v)
			{
				// Refuses to preview while RingMaker.mPlayer or Library.mMediaPlayer is playing,
				// and shows a dialog asking the user to stop it first.
				if ((RingMaker.mPlayer!=null && RingMaker.mPlayer.isPlaying()) || (Library.mMediaPlayer!=null && Library.mMediaPlayer.isPlaying()))
				{
					AlertDialog alertDialog1 = new AlertDialog.Builder(MYtones.this).create();
			    	 alertDialog1.setMessage("Music is already playing.Please stop the music that is being played currently.");
			    	 alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
		           		
		                   public void onClick(DialogInterface dialog, int which) {
		                	  
		                 }
		           });
					 alertDialog1.show();
				}

				
				else
			
				{
				
				// If another row on this tab is marked playing, the list is rebuilt so its icon
				// returns to play, and its mark is cleared. The loop stops at the first such row.
				for (int k=0;k<mytones.size();k++)
				{
					if (song[k]==1 && k!=position)
					{
						phonelibrary.setAdapter(new RingtoneAdapter(getApplicationContext()));
						song[k]=0;
						break;
					}
				}
							// An idle row starts a preview, and a playing row stops it.
							if (song[position] == 0)
							{
							
							holder.status.setBackgroundResource(R.drawable.stop_list);
							try {
								// reset puts the player back in its idle state, which
								// setDataSource needs whether or not a preview was playing.
								if (mMediaPlayer.isPlaying()){
									
									mMediaPlayer.reset();
									
								}
								mMediaPlayer.reset();
								// The other tabs' marks are cleared because the single shared
								// player is about to play this file instead. A missing array ends
								// the clearing through the catch.
								try{
									for (int i = 0; i < songfornotification.length; i++)
									{
										songfornotification[i] = 0;
									}
									for (int i = 0; i < songforringtone.length; i++)
									{
										songforringtone[i] = 0;
									}
								}catch (Exception e)
								{
									
								}
											
							// prepare is synchronous, so the file is fully prepared on the UI
							// thread before start.
							mMediaPlayer.setDataSource(mytones.get(position).toString());
							mMediaPlayer.prepare();
							mMediaPlayer.start();
							
							// When the tone ends by itself, its mark is cleared and, while this tab
							// is still shown, the list is rebuilt so the row shows the play icon
							// again. The mark is set only once the tone plays.
							mMediaPlayer.setOnCompletionListener(new OnCompletionListener()
							{
								public void onCompletion(MediaPlayer mp)
								{
									song[position] = 0;
									mMediaPlayer.stop();
									if (flag==3){
										phonelibrary.setAdapter(new RingtoneAdapter(getApplicationContext()));
									}
								}
							});
							song[position] = 1;
							}catch (Exception e)
							{
								// On any failure the row returns to the play icon and its mark
								// stays 0.
								Log.e("error", e.toString());
								holder.status.setBackgroundResource(R.drawable.play_list);
								
							}
								
							} else
							{
								// Stopping leaves the player in its stopped state. The next
								// preview calls reset before setting a new source.
								holder.status.setBackgroundResource(R.drawable.play_list);
								mMediaPlayer.stop();
								song[position] = 0;
							}
							
				}
			}
			});
			
		
		}
			catch (Exception e)
			{
				
			}
		// Restores the checkbox from chstatus. Because the id was already updated to this
		// position, any old listener on a recycled box writes the same value back into
		// chstatus[position].
		try{
			holder.check.setChecked(chstatus[position]);
			holder.check
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							chstatus[buttonView.getId()] = isChecked;
							
						}
					});
			
		}
		catch (Exception e)
		{}
		return hView;
		}
	
    /**
     * Uses the row position as its id.
     */
    @Override
	public long getItemId(int position) {
		return position;
	}
    }
	/**
	 * Adapter for the notification rows, reading play state from songfornotification. Constructing
	 * it sets flag to 2, highlights the notification button and recreates chstatus.
	 */
	public class RingtoneAdapterfornotification extends BaseAdapter
    {
        private Context mContext;

        
        
        public RingtoneAdapterfornotification(Context c)
        {
            mContext = c;
            flag=2;
            notification.setBackgroundResource(R.drawable.tone_click);
            ringtone.setBackgroundColor(android.R.color.transparent);
            alarm.setBackgroundColor(android.R.color.transparent);
            chstatus = new boolean[mytones.size()];
			for (int i = 0; i < mytones.size(); i++)
			{
				chstatus[i] = false;
			}
        }
        public int getCount()
        {
            return mytones.size();
        }
        public Object getItem(int position)
        {
            return mytones.get(position);
        }
        public long mytones(int position)
        {
            return position;
        }
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View hView = convertView;
            ViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
            if (convertView == null)
			{
				hView = inflater.inflate(R.layout.mytoneitem, null);
			
		    holder = new ViewHolder();
			
			holder.status = (ImageView) hView.findViewById(R.id.status);
			holder.name = (TextView) hView.findViewById(R.id.name);
			holder.check=(CheckBox) hView.findViewById(R.id.checkbox);
			hView.setTag(holder);
			}
            else{
            	
            	
            	holder = (ViewHolder) hView.getTag();
            }
            
			holder.check.setId(position);
			if (editordone==1)
			{
				holder.check.setVisibility(View.VISIBLE);
				holder.status.setVisibility(View.GONE);
				holder.name.setPadding(50, 0, 0, 0);
				
			}
			else
			
			{
				holder.check.setVisibility(View.GONE);
				holder.status.setVisibility(View.VISIBLE);
			}
			
			
			// Unlike the alarm adapter, this lookup is unguarded. songfornotification must already
			// hold at least mytones.size() entries when this adapter draws.
			if (songfornotification[position] == 0)
			{
				holder.status.setBackgroundResource(R.drawable.play_list);
			}
			else
			{
				holder.status.setBackgroundResource(R.drawable.stop_list);
			}
		try
		{
			File f=new File(mytones.get(position).toString());
			String[]result=f.getName().toString().split("\\.(?=[^\\.]+$)");
			holder.name.setText(result[0]);
			holder.status.setOnClickListener(new OnClickListener() {
				

			public void onClick(View v)
			{

				// Only the RingMaker player blocks a preview here. The Library player is not
				// checked on this tab.
				if (RingMaker.mPlayer!=null && RingMaker.mPlayer.isPlaying())
				{
					AlertDialog alertDialog1 = new AlertDialog.Builder(MYtones.this).create();
			    	 alertDialog1.setMessage("Cannot be played.Firstly stop the RingMaker player");
			    	 alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
		           		
		                   public void onClick(DialogInterface dialog, int which) {
		                	  
		                 }
		           });
					 alertDialog1.show();
				}
				else
				{
				for (int k=0;k<mytones.size();k++)
				{
					if (songfornotification[k]==1 && k!=position)
					{
						phonelibrary.setAdapter(new RingtoneAdapterfornotification(getApplicationContext()));
						songfornotification[k]=0;
						break;
					}
				}
				
							if (songfornotification[position] == 0)
							{
							
							holder.status.setBackgroundResource(R.drawable.stop_list);
							try {
								// The null check guards isPlaying only. reset on the next line is
								// still called on the shared player.
								if (mMediaPlayer!=null){
								if (mMediaPlayer.isPlaying()){
									
									mMediaPlayer.reset();
									
								}}
								mMediaPlayer.reset();
								// Clears the alarm and ringtone marks, because the shared player
								// now plays a notification file.
								try{
									
									for (int i = 0; i < song.length; i++)
									{
										song[i]=0;
									}
									for (int i = 0; i < songforringtone.length; i++)
									{
										songforringtone[i] = 0;
									}
								}catch (Exception e)
								{
									
								}
										
							mMediaPlayer.setDataSource(mytones.get(position).toString());
							mMediaPlayer.prepare();
							mMediaPlayer.start();
							
							mMediaPlayer.setOnCompletionListener(new OnCompletionListener()
							{
								public void onCompletion(MediaPlayer mp)
								{
									songfornotification[position] = 0;
									mMediaPlayer.stop();
									// Rebuilds the list only if the notification tab is still on
									// screen when the preview ends.
									if (flag==2){
										phonelibrary.setAdapter(new RingtoneAdapterfornotification(getApplicationContext()));
									}
								}
							});
							songfornotification[position] = 1;
							}catch (Exception e)
							{
								Log.e("error", e.toString());
								holder.status.setBackgroundResource(R.drawable.play_list);
								
							}
								
							} else
							{
								holder.status.setBackgroundResource(R.drawable.play_list);
								mMediaPlayer.stop();
								songfornotification[position] = 0;
							}
							
				}
			}
			});
			}
			catch (Exception e)
			{
				
			}
        
		try{
			holder.check.setChecked(chstatus[position]);
			holder.check
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							chstatus[buttonView.getId()] = isChecked;
							
						}
				});
			}catch (Exception e)
			{}
			return hView;
		}
	
	
    @Override
	public long getItemId(int position) {
		return position;
	}
	
	}
	/**
	 * Adapter for the ringtone rows, reading play state from songforringtone. Constructing it sets
	 * flag to 1, highlights the ringtone button and recreates chstatus.
	 */
	public class RingtoneAdapterforringtone extends BaseAdapter
    {
        private Context mContext;

        public RingtoneAdapterforringtone(Context c)
        {
            mContext = c;
            ringtone.setBackgroundResource(R.drawable.tone_click);
            notification.setBackgroundColor(android.R.color.transparent);
            flag=1;
            alarm.setBackgroundColor(android.R.color.transparent);
            chstatus = new boolean[mytones.size()];
			for (int i = 0; i < mytones.size(); i++)
			{
				chstatus[i] = false;
			}
        }
        public int getCount()
        {
            return mytones.size();
        }
        public Object getItem(int position)
        {
            return mytones.get(position);
        }
        public long mytones(int position)
        {
            return position;
        }
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View hView = convertView;
            ViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
            if (convertView == null)
			{
				hView = inflater.inflate(R.layout.mytoneitem, null);
			
		    holder = new ViewHolder();
			
			holder.status = (ImageView) hView.findViewById(R.id.status);
			holder.name = (TextView) hView.findViewById(R.id.name);
			holder.check=(CheckBox) hView.findViewById(R.id.checkbox);
			hView.setTag(holder);
			}
            else{
            	
            	
            	holder = (ViewHolder) hView.getTag();
            }
            
			holder.check.setId(position);
			if (editordone==1)
			{
				holder.check.setVisibility(View.VISIBLE);
				holder.status.setVisibility(View.GONE);
				holder.name.setPadding(50, 0, 0, 0);
				
			}
			else
			
			{
				
				// INVISIBLE rather than GONE keeps the checkbox's space in the row layout outside
				// edit mode.
				holder.check.setVisibility(View.INVISIBLE);
				holder.status.setVisibility(View.VISIBLE);
			}
			// Unguarded like the notification adapter, so songforringtone must cover every row
			// position.
			if (songforringtone[position] == 0)
			{
				holder.status.setBackgroundResource(R.drawable.play_list);
			}
			else
			{
				holder.status.setBackgroundResource(R.drawable.stop_list);
			}
			

            
		try
		{
			File f=new File(mytones.get(position).toString());
			String[]result=f.getName().toString().split("\\.(?=[^\\.]+$)");
			holder.name.setText(result[0]);
			holder.status.setOnClickListener(new OnClickListener() {
				

			public void onClick(View v)
			{
				// As on the notification tab, only the RingMaker player blocks a preview.
				if (RingMaker.mPlayer!=null && RingMaker.mPlayer.isPlaying())
				{
					AlertDialog alertDialog1 = new AlertDialog.Builder(MYtones.this).create();
			    	 alertDialog1.setMessage("Cannot be played.Firstly stop the RingMaker player");
			    	 alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
		           		
		                   public void onClick(DialogInterface dialog, int which) {
		                	  
		                 }
		           });
					 alertDialog1.show();
				
				}
				
				else
				
   {
				
				for (int k=0;k<mytones.size();k++)
				{
					if (songforringtone[k]==1 && k!=position)
					{
						phonelibrary.setAdapter(new RingtoneAdapterforringtone(getApplicationContext()));
						songforringtone[k]=0;
						break;
					}
				}
				if (songforringtone[position] == 0)
				{
				
				holder.status.setBackgroundResource(R.drawable.stop_list);
							try {
								
								if (mMediaPlayer.isPlaying()){
									
									mMediaPlayer.reset();
									
								}
								mMediaPlayer.reset();
								// Clears the notification and alarm marks before the shared player
								// switches to this file.
								try{
									for (int i = 0; i < songfornotification.length; i++)
									{
										songfornotification[i] = 0;
									}
									for (int i = 0; i < song.length; i++)
									{
										song[i] = 0;
									}
								}catch (Exception e)
								{
									
								}

							mMediaPlayer.setDataSource(mytones.get(position).toString());
							mMediaPlayer.prepare();
							mMediaPlayer.start();
							
							mMediaPlayer.setOnCompletionListener(new OnCompletionListener()
							{
								public void onCompletion(MediaPlayer mp)
								{
									songforringtone[position] = 0;
									mMediaPlayer.stop();
									// Rebuilds the list only while the ringtone tab (flag 1) is
									// still on screen.
									if (flag==1){
										phonelibrary.setAdapter(new RingtoneAdapterforringtone(getApplicationContext()));
									}
								}
							});
							songforringtone[position] = 1;
							}catch (Exception e)
							{
								Log.e("error", e.toString());
								holder.status.setBackgroundResource(R.drawable.play_list);
								
							}
								
							} else
							{
								holder.status.setBackgroundResource(R.drawable.play_list);
								mMediaPlayer.stop();
								songforringtone[position] = 0;
							}
				}
								}
			
			});
			}catch (Exception e)
			{
				
			}
		try{	
			holder.check.setChecked(chstatus[position]);
			holder.check
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							chstatus[buttonView.getId()] = isChecked;
							
						}
					});
			
		}catch (Exception e)
		{}
			return hView;
		}
	
	
    @Override
	public long getItemId(int position) {
		return position;
	}
    }

	/**
	 * Stops and releases the shared static player and clears the three change flags. The player is
	 * then set to null, and the other handlers check for null before using it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMediaPlayer.stop();
		mMediaPlayer.release();
		 MYtones.isChangedforalarm=false;
		 MYtones.isChangedfornotification=false;
		 MYtones.isChangedforringtone=false;

		mMediaPlayer=null;
	
	}

	
	/**
	 * Handles the edit/done button. In normal mode it stops any preview, clears every playing mark
	 * and switches to edit mode. In edit mode it offers to delete the checked rows, or simply
	 * leaves edit mode when none are checked.
	 */
	public void onClick(View v) {
		if (v==editdone){
			if (editordone!=0)
			{
				if (mMediaPlayer!=null){
				if (mMediaPlayer.isPlaying())
				{
					mMediaPlayer.stop();
				}}
				// Sets atleastone if any row is checked. The array is indexed by mytones, which
				// the current adapter was built from.
				for (int i = 0; i <mytones.size(); i++)
				{
					if (chstatus[i]==true)
					{
					atleastone=true;
						
					}
					
				}
				if (atleastone==true)
				{
			
			 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
			atleastone=false;
			// set title
			alertDialogBuilder.setTitle("Delete the selected songs");
			atleastone=false;
			
			// set dialog message
			alertDialogBuilder
				.setMessage("Do you want to delete the selected songs?")
				
				.setCancelable(false)
				.setNegativeButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						
						// For each checked row, deletes the file and then the media store row
						// whose DATA column equals its path.
						for (int i = 0; i <mytones.size(); i++)
						{
							if (chstatus[i]==true)
							{
								
								deleteit=1;
								File file=new File(mytones.get(i).toString());
								file.delete();
								// getContentUriForPath picks the internal or the external audio
								// table depending on where the path lives.
								Uri uri = MediaStore.Audio.Media.getContentUriForPath(mytones.get(i).toString());
								int roweffected = getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{mytones.get(i).toString()});
								if (roweffected > 0)
								{
									File file1 = new File(uri.toString());
									file1.delete();
								}
								
							}
							
						}
						if (deleteit==1)
						{
							
							AlertDialog alertDialog1 = new AlertDialog.Builder(MYtones.this).create();
					    	 alertDialog1.setMessage("Selected items are deleted successfully");
					    	 alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
				           		
				                   public void onClick(DialogInterface dialog, int which) {
				                	  
				                 }
				           });
							 alertDialog1.show();
							 deleteit=0;
						}  	  mytones=new ArrayList<String>();
		            	  try{
		            		  String root_sd_ringtones;
		            		  String path;
		            		  if (flag==1)
		            		  {
		            			  path="ringtones/";
		            		  }
		            		  else if (flag==2)
		            		  {
		            			  path="notifications/";
		            		  }
		            		  else
		            		  {
		            			  path="alarms/";
		            		  }
		            		  root_sd_ringtones = "/sdcard/myring/"+path;
		            		  File file1 = new File(root_sd_ringtones);
					          File[] list1 = file1.listFiles();

							  for( int i=0; i< list1.length; i++)
		            	  {
		            	      File ff1 = new File (root_sd_ringtones+list1[i].getName());
		            	      if (ff1.isFile())
		            	      {
		            	    	  Log.e("path  ", ff1.getAbsolutePath().toString());
		            	    	  mytones.add(ff1.getAbsolutePath().toString());

		            	      }
		            	  }}
		            	  catch (Exception e)
						  {
		            		Log.e("myerror", e.toString());
						  }
		       		 editdone.setBackgroundResource(R.drawable.edit);
		       	     editordone=0;
		            	
		            	// A fresh play array for this tab leaves every row idle. The new adapter
		            	// also recreates chstatus, which clears the selections.
		            	if (flag==1){
							songforringtone=new int[mytones.size()];
							phonelibrary.setAdapter(new RingtoneAdapterforringtone(getApplicationContext()));	
						}
						else if (flag==2){
							songfornotification=new int[mytones.size()];
							phonelibrary.setAdapter(new RingtoneAdapterfornotification(getApplicationContext()));
						}
						else{
							song=new int[mytones.size()];
							phonelibrary.setAdapter(new RingtoneAdapter(getApplicationContext()));	
						}
							editdone.setBackgroundResource(R.drawable.edit);
							editordone=0;
						
					}
				})
				
				.setPositiveButton("No",new DialogInterface.OnClickListener() {
					// "No" leaves edit mode without deleting. Rebuilding the adapter resets
					// chstatus, so the checks are dropped.
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
						editdone.setBackgroundResource(R.drawable.edit);
				       	     editordone=0;
						if (flag==1){
							phonelibrary.setAdapter(new RingtoneAdapterforringtone(getApplicationContext()));	
						}
						else if (flag==2){
							phonelibrary.setAdapter(new RingtoneAdapterfornotification(getApplicationContext()));
						}
						else{
							phonelibrary.setAdapter(new RingtoneAdapter(getApplicationContext()));	
						}
						
					}
				});
			
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
			
				// show it
				alertDialog.show();
	
				}

				
				else
					{
					
					 // Nothing was checked, so edit mode is simply left and the rows show play
					 // icons again.
					 editdone.setBackgroundResource(R.drawable.edit);
				       editordone=0;
					if (flag==1){
						phonelibrary.setAdapter(new RingtoneAdapterforringtone(getApplicationContext()));	
					}
					else if (flag==2){
						phonelibrary.setAdapter(new RingtoneAdapterfornotification(getApplicationContext()));
					}
					else{
						phonelibrary.setAdapter(new RingtoneAdapter(getApplicationContext()));	
					}
				
				}
			
			}
			
			else
			{
				
				// Entering edit mode stops the preview and clears all three tabs' marks. An
				// unallocated array ends that clearing through the catch.
				if (mMediaPlayer!=null){
				if (mMediaPlayer.isPlaying())
				{
					mMediaPlayer.stop();
				}}
				try{
				for (int i = 0; i < song.length; i++)
				{
					song[i] = 0;
				}
				for (int i = 0; i < songfornotification.length; i++)
				{
					songfornotification[i] = 0;
				}
				for (int i = 0; i < songforringtone.length; i++)
				{
					songforringtone[i] = 0;
				}}catch (Exception e)
				{
					
				}
				 // The done icon shows that the next press ends edit mode. The rebuilt list then
				 // draws checkboxes.
				 editdone.setBackgroundResource(R.drawable.done);
			       editordone=1;
				if (flag==1){
					phonelibrary.setAdapter(new RingtoneAdapterforringtone(getApplicationContext()));	
				}
				else if (flag==2){
					phonelibrary.setAdapter(new RingtoneAdapterfornotification(getApplicationContext()));
				}
				else{
					phonelibrary.setAdapter(new RingtoneAdapter(getApplicationContext()));	
				}
			
			}
			
    }
	}

	/**
	 * Caches a row's icon, title and checkbox. It is stored as the row's tag so a recycled row
	 * skips the findViewById lookups.
	 */
	class ViewHolder {
		ImageView status;
		TextView name;
		CheckBox check;

	}
	}
