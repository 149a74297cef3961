/*
 * Adapter over an array of channel names, one row per name. Each row shows the name and a logo,
 * whose URL is looked up with DatabaseHandler.GetMediaIdLogo("Logo", name) and loaded by
 * ImageLoader. Row views from ch_series_inner are reused when Android supplies a convertView.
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

public class ChannelAdapter extends  BaseAdapter{
	
	private Activity activity;
	String[] charray;
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	  DatabaseHandler db;
	
	public ChannelAdapter(Activity a, String[] d) {
		
		activity = a;
		
		 charray = d;
		inflater = (LayoutInflater)activity.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		db = new DatabaseHandler(activity);
		imageLoader=new ImageLoader(activity.getApplicationContext());

	}

	@Override
	public int getCount() {
		// The row count is the array length, so the array passed in must not be null.
		return charray.length;
	}

	@Override
	public Object getItem(int position) {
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
			vi = inflater.inflate(R.layout.ch_series_inner, null);	
				
		ImageView chlogourl = (ImageView)vi.findViewById(R.id.ch_logo_image);
		TextView name = (TextView)vi.findViewById(R.id.name);
		
		int x = charray.length;
		Log.d("BC "+x, position + " : " +  charray[position]);
		// Runs one database lookup for each row every time that row is drawn, and nothing is
		// cached here.
		String logo = db.GetMediaIdLogo("Logo", charray[position]);
		
		imageLoader.DisplayImage(logo, chlogourl);
		name.setText(charray[position]);
		
		return vi;
	}

}
