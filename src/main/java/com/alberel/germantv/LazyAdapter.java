/*
 * Feeds a channel grid: getView fills a reused or newly inflated list_row cell with the channel's
 * channelName and hands its Logo address to this adapter's ImageLoader, which sets the picture
 * later.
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

/**
 * Channel grid: one cell per channel of the list, with its logo and name.
 */
public class LazyAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so each new adapter replaces the inflater that the others use.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	int type;

	public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d, int type_) {
		activity = a;
		data = d;
		type = type_;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position, not the map; callers look rows up in their own list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled cell still holds its old logo until DisplayImage sets the placeholder or the
		// cached picture.
		if (convertView == null)
			vi = inflater.inflate(R.layout.list_row, null);
		ImageView logo = (ImageView) vi.findViewById(R.id.list_image);
		TextView name = (TextView) vi.findViewById(R.id.name);
		HashMap<String, String> channel = data.get(position);
		name.setText(channel.get("channelName"));
		imageLoader.DisplayImage(channel.get("Logo"), logo);
		return vi;
	}
}
