/*
 * Binds wish-list entries, each a map of string fields, into wishlist_inner rows. Each row shows
 * the title, day, a shortened date/time, the ID, the channel name and the genre. It also loads a
 * programme image and a channel logo through one ImageLoader.
 */
package com.alberel.germantv;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class WishListAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static, so every instance shares the inflater from the last activity that built one.
     */
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader; 

    public WishListAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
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
            vi=inflater.inflate(R.layout.wishlist_inner, null);
        TextView program_title=(TextView)vi.findViewById(R.id.cp_title_wl);
        TextView day=(TextView)vi.findViewById(R.id.cp_day_wl);
        TextView p_brief_description=(TextView)vi.findViewById(R.id.cp_brief_description_wl);
        TextView pid=(TextView)vi.findViewById(R.id.cp_pid_wl);
        TextView ch_code=(TextView)vi.findViewById(R.id.ch_code_wl);
        TextView genre=(TextView) vi.findViewById(R.id.cp_title_wl_genre);
        ImageView thumb_image=(ImageView)vi.findViewById(R.id.cp_title_image_wl);             
        ImageView ch_logo=(ImageView)vi.findViewById(R.id.cp_ch_logo);  
        
        HashMap<String, String> song = new HashMap<String, String>();
        song = data.get(position);
        program_title.setText(song.get("formated_title"));
        day.setText(song.get("day"));
        // Only the first 13 characters of formated_datetime are shown, so the value must be at
        // least 13 long or substring throws.
        p_brief_description.setText(song.get("formated_datetime").substring(0,13));
        pid.setText(song.get("pid"));                
        ch_code.setText(song.get("channel_name"));      
        // Only the exact text "null | null" counts as a missing genre; any other value, even one
        // with a single "null" half, is shown as it is.
        if (song.get("genre").equals("null | null"))
        	genre.setText("No Genre");
        else
        	genre.setText(song.get("genre"));
        
        // Both images go through the same loader, one to the programme thumbnail and one to the
        // channel logo view.
        imageLoader.DisplayImage(song.get("program_image"), thumb_image);
        imageLoader.DisplayImage(song.get("ch_logo"), ch_logo);        
        return vi;
    }
}
