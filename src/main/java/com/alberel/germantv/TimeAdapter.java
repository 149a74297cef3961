/*
 * Fills time_inner rows from programme maps, showing the start time, the genre head with the
 * channel name, and the title.
 */
package com.alberel.germantv;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class TimeAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private static LayoutInflater inflater=null;
    private String isUK = "0";
    TopGuide tg;
    public TimeAdapter(Activity a, ArrayList<HashMap<String, String>> d,String ik) {
        activity = a;
        data=d;
        isUK = ik;
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tg = new TopGuide();
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if(convertView==null)
            vi=inflater.inflate(R.layout.time_inner, null);

        TextView htime=(TextView)vi.findViewById(R.id.h_time);
        TextView hchannel=(TextView)vi.findViewById(R.id.h_channel);
        TextView htitle =(TextView)vi.findViewById(R.id.h_title);

        HashMap<String, String> ddata = new HashMap<String, String>();
        ddata = data.get(position);

              
		String timedate_string= "";

    	String timeDate = ddata.get("startDateTime");
    	// Characters 11 to 15 of the "yyyy-MM-dd HH:mm:ss" start time give HH:mm.
    	timedate_string = timeDate.substring(11, 16);
      
        htime.setText(timedate_string);
        String genre = ddata.get("genre");

        try 
        {
        	// Keeps only the text before the first hyphen, so "Sport-Football" shows as "Sport"
        	// and "Film - Drama" as "Film " with its trailing space; a genre with no hyphen is
        	// kept whole.
        	genre = genre.split("-")[0];
		}
		catch(Exception e){}
        // The literal string "null" marks a missing genre.
        if (genre.equals("null"))
        	genre = "No Genre";
        
        // Produces text like "| Sport | " followed by the channel name.
        hchannel.setText("| "+genre+" | "+ddata.get("channelName"));
        htitle.setText(ddata.get("title"));
        return vi;
    }
}
