/*
 * Shows each string of a fixed array as a day_inner row, inflating a new row on every call instead
 * of reusing convertView, and prints each value to standard output.
 */
package com.alberel.germantv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class WeekDaysAdapter extends ArrayAdapter<String> {
	  private final Context context;
	  private final String[] values;

	  public WeekDaysAdapter(Context context, String[] values) {
		  super(context, R.layout.day_inner, values);
	    this.context = context;
	    this.values = values;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Passing parent with attachToRoot false gives the row its layout params from the list
	    // without adding it to the list.
	    View rowView = inflater.inflate(R.layout.day_inner, parent, false);
	    TextView textView = (TextView) rowView.findViewById(R.id.day_text);
	    textView.setText(values[position]);
	    String s = values[position];
	    System.out.println( s );	   	    
	    return rowView;
	  }
	}
