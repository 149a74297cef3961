/*
 * Grid or list adapter that shows one image per string in data. Each string is passed straight to
 * ImageLoader.DisplayImage as the image source. isProgram, fixed at construction, picks which of
 * the two ImageViews in the box_program layout is made visible and filled. Row views are reused
 * when Android supplies a convertView.
 */
package com.alberel.germantv;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class BoxAdapter extends BaseAdapter{

	private Activity activity;
	private ArrayList<String> data;
	/**
	 * Static, so it is shared by every instance and overwritten by each constructor.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	private String logo = "0";
	public boolean isProgram = false;
	
	public BoxAdapter(Activity a, ArrayList<String> d, boolean isPro) {		
		activity = a;
		data = d;
		isProgram = isPro;
		imageLoader = new ImageLoader(activity.getApplicationContext());		
		inflater = (LayoutInflater)activity.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the string at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;		
		
		if(convertView == null)
            vi = inflater.inflate(R.layout.box_program, null);

		 // A field, not a local, so it always holds the value of the row drawn most recently.
		 logo =  data.get(position);	
		 
		 if(isProgram){
			ImageView pro_logo = ((ImageView) vi.findViewById(R.id.box_title_image));
			pro_logo.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(logo, pro_logo);
		 }else{
				ImageView ch_logo = ((ImageView) vi.findViewById(R.id.box_channel_image));	
				ch_logo.setVisibility(View.VISIBLE);
				imageLoader.DisplayImage(logo, ch_logo);
		 }
		 
		return vi;
	}	
}
