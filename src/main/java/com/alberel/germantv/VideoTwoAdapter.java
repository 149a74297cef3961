/*
 * Shows each row map as a videotwo_inner item with a shortened title and a thumbnail that
 * ImageLoader loads from the row's picLink field; the map passed as m is kept in the public
 * chhashmap field.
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

public class VideoTwoAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader; 
    public HashMap<String, String> chhashmap;

    public VideoTwoAdapter(Activity a, ArrayList<HashMap<String, String>> d,HashMap<String, String> m) {
        activity = a;
        chhashmap = m;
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
            vi=inflater.inflate(R.layout.videotwo_inner, null);
        
        TextView program_title=(TextView)vi.findViewById(R.id.cp_title_tip);
        ImageView thumb_image=(ImageView)vi.findViewById(R.id.cp_title_image_tip);             
    
        HashMap<String, String> song = new HashMap<String, String>();
        song = data.get(position);
        
        String title_txt = song.get("title");
        // Titles longer than 20 characters become the first 19 plus "..": a 25-character title
        // shows as 21 characters, while one of exactly 20 is left unchanged.
        if (title_txt.length()>20)
        	title_txt = title_txt.substring(0, 19)+"..";
		
        program_title.setText(title_txt);
        // The image view is given the current row's picLink on every bind, recycled rows included.
        imageLoader.DisplayImage(song.get("picLink"), thumb_image);
        
        return vi;
    }
}
