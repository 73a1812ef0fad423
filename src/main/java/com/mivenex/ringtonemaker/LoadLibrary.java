/*
 * Lets the user pick an audio file from the device's external media store and record it in a local
 * database through DatabaseManager. onCreate queries the store with createCursor and keeps only
 * rows whose file still exists on disk, storing them in the shared titles list. MediaAdapter reads
 * titles for every count and row. Each change to the search box rebuilds titles with the adapter's
 * geFilter and attaches a fresh adapter. Tapping a row stores it and closes the activity, or shows
 * a dialog if that path is already recorded.
 */
package com.mivenex.ringtonemaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class LoadLibrary extends Activity implements AdapterView.OnItemClickListener
{
	ArrayList<LibraryArrayList> libraryarraylist;
	/**
	 * Rows currently listed. The list is replaced on every filter change, and both the adapter and
	 * onItemClick index into it by list position.
	 */
	ArrayList<LibraryArrayList> titles;
	ListView librarylist;
	DatabaseManager dm;
	/**
	 * Set only to false in this class, so queries always take the extension-filter branch rather
	 * than matching every path.
	 */
	private boolean mShowAll;
	private EditText mFilter;
	@Override
        public void onCreate(Bundle icicle)
        {
                super.onCreate(icicle);
                mShowAll = false;
                dm = new DatabaseManager(this);
                titles = new ArrayList<LibraryArrayList>();
                setContentView(R.layout.media_select);
                mFilter = (EditText) findViewById(R.id.search_filter);
                librarylist = (ListView) findViewById(R.id.medialist);
                // Any failure here is logged, and can leave the list without an adapter.
                try 
                {
        		// An empty filter adds no title condition, so the first list holds every file with
        		// a supported extension.
        		Cursor cursor = createCursor("");
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) 
				{
					String filename = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
					String songtitle = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
					String duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
			                 // Media store rows can point to files that are no longer on disk;
			                 // those rows are skipped.
			                 File filecheck=new File(filename);
			                 if(filecheck.exists())
			                 {
			                 	titles.add(new LibraryArrayList(songtitle,filename,duration));
			                 }
			                 cursor.moveToNext();
				}
				cursor.close();
				// The adapter is attached only after titles is filled, because it reads that list
				// directly.
				librarylist.setAdapter(new MediaAdapter(this));
                } catch (Exception e) {Log.e("myerror", e.toString());}
                mFilter.addTextChangedListener(mTextEditorWatcher);
                librarylist.setItemsCanFocus(true);
                librarylist.setOnItemClickListener(this);
        }
        @Override
    	protected void onResume() 
    	{
        	super.onResume();
    	}
        private Cursor getExternalAudioCursor(String selection, String[] selectionArgs) 
        {
        	 // The last entry is the content URI wrapped in double quotes rather than a plain
        	 // column name.
        	 String[] EXTERNAL_COLUMNS = {
 		    MediaStore.Audio.Media._ID,
 		    MediaStore.Audio.Media.DATA,
 		    MediaStore.Audio.Media.TITLE,
 		    MediaStore.Audio.Media.DURATION,
 		    "\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\""
 		};
              	// Results are sorted by TITLE_KEY, so the list appears in title order.
              	return managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, EXTERNAL_COLUMNS, selection, selectionArgs, MediaStore.Audio.Media.TITLE_KEY);       	     
        }
        /**
         * Builds the WHERE clause with one ? per value, and selectionArgs must be added in the
         * same order as the placeholders. For example, with extensions mp3 and wav the clause
         * becomes (((DATA LIKE ?) OR (DATA LIKE ?))) AND (DATA NOT LIKE ?), with arguments
         * "%.mp3", "%.wav", "%espeak-data/scratch%".
         */
        Cursor createCursor(String filterstring) 
        {
                String where = "";
		ArrayList<String> selectionArgs = new ArrayList<String>();
		if (mShowAll)
                {
                	where = MediaStore.Audio.Media.DATA + " LIKE ?";
                	selectionArgs.add("%");
                } 
		else
                {
                	String[] exts = CheapSoundFile.getSupportedExtensions();
                	for (String ext : exts)
                	{
                		selectionArgs.add("%." + ext);
                		// " OR " goes only between terms, because where is still empty before the
                		// first extension.
                		if (where.length() > 1)
                		{
                			where += " OR ";
                		}
                		where += "(" + MediaStore.Audio.Media.DATA + " LIKE ?)";
                	}
                	where = "(" + where + ")";
                	where = "(" + where + ") AND (" + MediaStore.Audio.Media.DATA + " NOT LIKE ?)";
                	// This exclusion argument must follow the extension arguments, so that an
                	// optional title argument appended later lines up with the final ?.
                	selectionArgs.add("%espeak-data/scratch%");
                }               
                if (filterstring != null && filterstring.length() > 0)
                {
                        // Typing "rock" gives "%rock%", a substring match on TITLE; any % or _ the
                        // user types also acts as a LIKE wildcard.
                        String afterLike = "%" + filterstring + "%";
                        String filter = MediaStore.Audio.Media.TITLE + " LIKE ? ";
                        where = "(" + where + " AND (" + filter + "))";
                        selectionArgs.add(afterLike);
                }
                String[] selectionArgsArray = new String[selectionArgs.size()];
                selectionArgsArray = selectionArgs.toArray(selectionArgsArray);
                Cursor c = getExternalAudioCursor(where,selectionArgsArray);
                try
                {
                	// Detaching the cursor from the activity's managed lifecycle leaves the caller
                	// responsible for closing it, which both callers do after reading.
                	stopManagingCursor(c);
                } catch (Exception e) {Log.i("Warning","exception");}
                return c;
        }
    	/**
    	 * Replaces titles with the rows matching the current search text, using the same
    	 * file-exists check as onCreate, then attaches a new adapter so the list redraws.
    	 */
    	private void refreshListView()
    	{
		String filter = mFilter.getText().toString();
		titles = new ArrayList<LibraryArrayList>();
	        // A throwaway adapter is built only to reach geFilter, whose clause matches
	        // createCursor's.
	        Cursor cursor = new MediaAdapter(this).geFilter(filter);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			String filename = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
			String songtitle = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
			String duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
	                 File filecheck=new File(filename);
	                 if(filecheck.exists())
	                 {
	                 	titles.add(new LibraryArrayList(songtitle,filename,duration));
	                 }
	                 cursor.moveToNext();
		}
		cursor.close();
		librarylist.setAdapter(new MediaAdapter(this));
    	}
    	private final TextWatcher mTextEditorWatcher = new TextWatcher() 
    	{
    		public void beforeTextChanged(CharSequence s, int start, int count, int after) 
    		{ 
    		}
    		// Every keystroke runs a full media store query on this thread, and any exception from
    		// it is discarded.
    		public void onTextChanged(CharSequence s, int start, int before, int count) 
    		{
    			try
    			{
    				refreshListView();
    			} 
    			catch (Exception e) {}
    		}
    		public void afterTextChanged(Editable s) {}
    	};
    	/**
    	 * Caches the row's title view in the row's tag, so recycled rows skip findViewById.
    	 */
    	class ViewHolder
    	{
   	 	TextView title;
   	}
    	/**
    	 * Reads the outer titles field on every call, so it always shows whatever list that field
    	 * currently points to.
    	 */
    	public class MediaAdapter extends BaseAdapter 
        {
        	private LayoutInflater mInflater;
    		LoadLibrary medialibrary;
          MediaAdapter(LoadLibrary medialibrary) 
          {
    		this.medialibrary=medialibrary;
    		mInflater = LayoutInflater.from(medialibrary.getBaseContext());
          }
    	public int getCount() 
            {
    		// Returns 0 instead of throwing if titles.size() fails.
    		int ret = 0;
    		try
    		{
    			ret= titles.size();
    		} catch (Exception e) {}
    		return ret;
           }
           public Object getItem(int position) 
           {
           	return titles.get(position);
           }
           public long getItemId(int position) 
           {
           	// Every row reports id 0; onItemClick relies on the position, not the id.
           	return 0;
           }
        	/**
        	 * Builds the same clause and arguments as createCursor, so a change to one must be
        	 * copied to the other to keep both lists consistent.
        	 */
        	Cursor geFilter(String filterstring) 
        	{
                    	String where = "";
    		    	ArrayList<String> selectionArgs = new ArrayList<String>();
    		    	if (mShowAll)
                        {
                        	where = MediaStore.Audio.Media.DATA + " LIKE ?";
                        	selectionArgs.add("%");
                        } 
    		    	else
                        {
                        	String[] exts = CheapSoundFile.getSupportedExtensions();
                        	for (String ext : exts)
                        	{
                        		selectionArgs.add("%." + ext);
                        		if (where.length() > 1)
                        		{
                        			where += " OR ";
                        		}
                        		where += "(" + MediaStore.Audio.Media.DATA + " LIKE ?)";
                        	}
                        	where = "(" + where + ")";
                        	where = "(" + where + ") AND (" + MediaStore.Audio.Media.DATA + " NOT LIKE ?)";
                        	selectionArgs.add("%espeak-data/scratch%");
                        }               
                        if (filterstring != null && filterstring.length() > 0)
                        {
                                String afterLike = "%" + filterstring + "%";
                                String filter = MediaStore.Audio.Media.TITLE + " LIKE ? ";
                                where = "(" + where + " AND (" + filter + "))";
                                selectionArgs.add(afterLike);
                        }
                        String[] selectionArgsArray = new String[selectionArgs.size()];
                        selectionArgsArray = selectionArgs.toArray(selectionArgsArray);
                        Cursor c = getExternalAudioCursor(where,selectionArgsArray);
                        try
                        {
                        	stopManagingCursor(c);
                        } catch (Exception e) {Log.i("Warning","exception");}
                        return c;
        	}
        	 public View getView(int position, View convertView, ViewGroup parent) 
                {
         	    	ViewHolder hView;
     			// Inflates a row layout only when there is no recycled view; otherwise it reuses
     			// the holder stored in the view's tag.
     			if (convertView == null) 
         	    	{
                 	    	convertView = mInflater.inflate(R.layout.media_select_row,null);
         	    		hView = new ViewHolder();
                 	    	hView.title = (TextView) convertView.findViewById(R.id.row_title);
                 		convertView.setTag(hView);
         	    	 } 
             		 else 
             		 {
             			 hView = (ViewHolder) convertView.getTag();
             		 }
             		 try
             		 {
             			 hView.title.setText(titles.get(position).title);
             		 } catch (Exception e) {}
             		return convertView;
                }
        }
    	/**
    	 * Looks up the tapped row in titles by position. It checks again that the file exists,
    	 * because the file may have been removed after the list was built; if it is missing,
    	 * nothing happens.
    	 */
    	public void onItemClick(AdapterView<?> arg0, View view, int position,long id) 
    	{ 
    		String filename=titles.get(position).filename;
    		File filecheck=new File(filename);
            	if(filecheck.exists())
            	{
        		String titlename=titles.get(position).title;
        		String duration=titles.get(position).duration;
        		try 
        		{
				// Duplicates are detected by file path, so the same song stored under two paths
				// counts as two entries.
				boolean exist = dm.getEventExist(filename);
				if (!exist)
				{
					dm.addRow(filename, titlename, duration);
					// Closes the picker only after a new row is stored; a duplicate leaves the
					// activity open.
					finish();
				} 
				else 
				{
					AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle("Already added");
					alertDialog.setMessage("This song is already added in your library.");
					alertDialog.setButton("OK", new DialogInterface.OnClickListener()
					{
					    public void onClick(DialogInterface dialog,int which) 
					    {
					    	return;
					    }
					});
					alertDialog.show();
					// With cancel and outside-touch disabled, the dialog closes only through its
					// OK button.
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.setCancelable(false); 
				}
			} catch (Exception e) {}
            	}
    	}
}
