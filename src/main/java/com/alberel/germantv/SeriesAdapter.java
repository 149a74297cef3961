/*
 * Feeds a grid of followed series: getView fills a reused or newly inflated series_inner cell with
 * the row's seriesName and hands its Image address to this adapter's ImageLoader, which sets the
 * picture later.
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
 * Followed series grid: one cell per row of seriesTbl, with its picture and name. A null list
 * shows nothing.
 */
public class SeriesAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so each new adapter replaces the inflater that the others use.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;

	public SeriesAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	public int getCount() {
		// A null list counts as zero rows, so the grid shows nothing and getView is never asked
		// for a row.
		return data == null ? 0 : data.size();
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
		// A recycled cell still holds its old picture until DisplayImage sets the placeholder or
		// the cached picture.
		if (convertView == null)
			vi = inflater.inflate(R.layout.series_inner, null);
		ImageView image = (ImageView) vi.findViewById(R.id.series_image);
		TextView name = (TextView) vi.findViewById(R.id.series_name);
		HashMap<String, String> series = data.get(position);
		name.setText(series.get("seriesName"));
		imageLoader.DisplayImage(series.get("Image"), image);
		return vi;
	}
}
