/*
 * Adapter that shows each string of DeviceNameArray as the text of one row in the
 * genre_inner_adapter layout. Row views are reused when Android supplies a convertView.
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

public class DeviceNameAdapter extends BaseAdapter {
	
	private Activity activity;    
	private static LayoutInflater inflater = null;
	private String TAG = "DeviceNameAdapter";
	String[] DeviceNameArray = null;

	public DeviceNameAdapter(Activity a, String[] srr) {
		
		activity = a;
		inflater = (LayoutInflater)activity.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		DeviceNameArray = srr;
		
	}

	public int getCount() {
		// A null array makes this call throw, so the constructor must receive an array.
		return DeviceNameArray.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if(convertView == null)
			vi = inflater.inflate(R.layout.genre_inner_adapter, null);

		try{			
		TextView device_name = (TextView)vi.findViewById(R.id.genre_name); 		
		// Sits inside the try, so a bad index is logged and the view is returned with its old
		// text.
		device_name.setText(DeviceNameArray[position]);
		
		}catch(Exception e){
			Log.e(TAG,"Error in ...",e);
		}
		return vi;
	}
}
