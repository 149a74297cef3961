/*
 * Adapter listing playback devices, one row each in the genre_inner_adapter layout. Each HashMap's
 * "device" value is shown as " Play on (name)". The list is held in the public field data_array1,
 * which the constructor replaces.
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

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceListAdapter extends BaseAdapter {
	
	private Activity activity;    
	private static LayoutInflater inflater = null;
	private String TAG = "DeviceNameAdapter";
	public ArrayList<HashMap<String, String>> data_array1 = new ArrayList<HashMap<String, String>>();

	public DeviceListAdapter(Activity a, ArrayList<HashMap<String, String>> srr) {
		
		activity = a;
		inflater = (LayoutInflater)activity.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		data_array1 = srr;
		
	}

	public int getCount() {
		return data_array1.size();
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

		HashMap<String, String> song = new HashMap<String, String>();
		// Sits outside the try, so a position out of range throws to the caller.
		song = data_array1.get(position);

		try{			
		TextView device_name = (TextView)vi.findViewById(R.id.genre_name); 
		
		// For example, "TV" gives " Play on (TV)". A missing "device" key shows "null" inside the
		// brackets, because string concatenation renders null that way.
		String txt = " Play on (" + song.get("device") + ")";
		device_name.setText(txt);
		
		}catch(Exception e){
			// The view is returned anyway, keeping any text from its previous use.
			Log.e(TAG,"Error in ...",e);
		}
		return vi;
	}
}
