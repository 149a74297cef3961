/*
 * List adapter that shows genre names in one of two modes chosen by FLAG. "Main" lists the shared
 * Globals.genreNameArray with the main row layout. Any other flag lists the given subGenreList
 * with the sub-genre row layout.
 */
package com.alberel.germantv;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.germantvlib.Globals;

public class GenreAdapter extends BaseAdapter{

	private Activity activity;
	/**
	 * Static, so every new adapter replaces the inflater used by all instances with one from its
	 * own activity.
	 */
	private static LayoutInflater inflater=null;
	private String TAG = "GenreAdapter";
	private String FLAG = "";
	String[] subGenreList = null;
	int SelectedPosition = 0;
	
	public GenreAdapter(Activity a, String FLAG_, String[] subGenreList_, int SelectedPosition_) {
        activity = a;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FLAG = FLAG_;
        subGenreList = subGenreList_;
        SelectedPosition = SelectedPosition_;
    }
	@Override
	public int getCount() {
		if (FLAG.equals("Main")) {
			return Globals.genreNameArray.length;
		} else {
			return subGenreList.length;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the genre string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled view is reused as is; because an adapter's FLAG never changes, the view
        // already has the layout for this mode.
        if(convertView==null) {
        	if (FLAG.equals("Main")) {
        		vi = inflater.inflate(R.layout.genre_main_inner_adapter, null);
        	} else {
        		vi = inflater.inflate(R.layout.genre_inner_adapter, null);
        	}
        }
        
        try {
        	
            TextView genre_name = (TextView)vi.findViewById(R.id.genre_name);
            if (FLAG.equals("Main")) {
            	genre_name.setText(Globals.genreNameArray[position]);
            } else {
            	// In sub-genre mode the same name goes into both the subgen_id view and the
            	// genre_name view.
            	TextView sub_id = (TextView)vi.findViewById(R.id.subgen_id);
            	sub_id.setText(subGenreList[position]);
            	genre_name.setText(subGenreList[position]);
            }
        } catch (Exception e) {
        	Log.e(TAG, "Error in ...", e);
        }
        return vi;
	}

}
