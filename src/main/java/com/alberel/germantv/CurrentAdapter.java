/*
 * Adapter for program rows shown as a title, a start-end time range, a channel name, a genre line,
 * a thumbnail and a channel logo. Each item is a HashMap of string fields. Times are cut to HH:mm,
 * and when IsUK is "1" they first pass through TopGuide.ReduceOneHour. act_flag set to "Search"
 * adds the start date to the genre line. resetData replaces the list and redraws.
 */
package com.alberel.germantv;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class CurrentAdapter extends BaseAdapter{
	
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
    /**
     * Created in the constructor and used only for ReduceOneHour.
     */
    TopGuide tg;
    /**
     * Compared only against "Search".
     */
    public String act_flag = "";
    
	
	public CurrentAdapter(Activity a, String act, ArrayList<HashMap<String, String>> d) {
		
		activity = a;
		data=d;
		act_flag = act;
		inflater = (LayoutInflater)activity.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(activity.getApplicationContext());
		tg = new TopGuide();
		
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Swaps in a new list and calls notifyDataSetChanged so the attached view redraws.
	 */
	public void resetData(ArrayList<HashMap<String, String>> d) {		
		data = d;
		Log.d("IN SIZE", data.size() +"-");	
		notifyDataSetChanged();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if(convertView == null)
			vi = inflater.inflate(R.layout.current_inner, null);
		
		TextView program_title = ((TextView) vi.findViewById(R.id.cp_title_tip));	
		TextView p_brief_description = ((TextView) vi.findViewById(R.id.cp_brief_description_tip));
		TextView ch_code =  (TextView) vi.findViewById(R.id.ch_code_tip);
		TextView genre = (TextView) vi.findViewById(R.id.cp_title_tip_genre);
		ImageView thumb_image = (ImageView)vi.findViewById(R.id.cp_title_image_tip);
		ImageView ch_logo = (ImageView)vi.findViewById(R.id.cp_ch_logo);
		HashMap<String, String> song = new HashMap<String, String>();	
	try{								
		song = data.get(position);	
		String tit = song.get("title");
			program_title.setText(tit);
					
		// IsUK "1" moves both times back one hour before HH:mm is taken.
		if("1".equals(song.get("IsUK"))){
			
			// substring(11, 16) needs the returned string to be at least 16 characters long, with
			// HH:mm at that position.
			String st = tg.ReduceOneHour(song.get("startDateTime"));
			st = st.substring(11, 16);
			String et = tg.ReduceOneHour(song.get("endDateTime"));
			et =  et.substring(11, 16);
			 p_brief_description.setText(st + " - " + et );
						
		}else{
			String st = song.get("startDateTime").substring(11, 16);
			String et = song.get("endDateTime").substring(11, 16);
			p_brief_description.setText(st + " - " + et );
		}
		ch_code.setText(song.get("channelName"));			
		genre.setText(song.get("genre"));
							
		if(act_flag.equals("Search")){
			// For a search, the genre line becomes "genre | " followed by the first 11 characters
			// of the start time, which are the date and a space.
			genre.setText(song.get("genre") + " | " + song.get("startDateTime").substring(0, 11));
		}

		imageLoader.DisplayImage(song.get("picLink"), thumb_image);
		imageLoader.DisplayImage(song.get("ch_logo"), ch_logo);
		
	}catch(Exception e){
		// A failure stops binding at that step, so fields not yet set keep the values of the
		// view's previous row.
		Log.d("CurrentAdapter", "Error: ",e);
	}
		
		return vi;
	}	
}
