/*
 * Binds a list of programme maps to rows of the inner_channel_details layout, showing a title, a
 * line with time, date, genre and channel, a shortened description and images. The int passed as
 * isToday selects the mode: it decides which rows are greyed out, whether times are shifted back
 * one hour, and how long the description may be. getView relies on the date helpers ReduceOneHour,
 * IsFutureTime and GetLastBorderTime, which all parse "yyyy-MM-dd HH:mm:ss" strings. resetData
 * swaps in a new list and redraws.
 */
package com.alberel.germantv;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class SelectAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so it holds the inflater of the most recently built adapter.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	/**
	 * 1-based index into isuk, so lID - 1 must fall within the isukFlags array.
	 */
	public int lID=1;
	String[] isuk = new String[4];
	int IsToday = 0;
	String TodayDate = "";
	int isHidden = 0;

	public SelectAdapter(Activity a, ArrayList<HashMap<String, String>> d,
			int ListID, String[] isukFlags, int isToday, String todayDate,
			int hidden) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		lID=ListID;
		isuk = isukFlags;
		IsToday = isToday;
		TodayDate = todayDate;
		isHidden = hidden;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position, not the map, so callers must read data themselves.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void resetData(ArrayList<HashMap<String, String>> d) {
		data = d;
		Log.d("IN SIZE", data.size() + "-");
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.inner_channel_details, null);

		TextView program_title = (TextView) vi.findViewById(R.id.p_title);
		TextView program_subtitle = (TextView) vi
				.findViewById(R.id.p_subtitle);
		TextView p_brief_description = (TextView) vi
				.findViewById(R.id.p_brief_description);
		ImageView thumb_image = (ImageView) vi.findViewById(R.id.p_title_image);
		ImageView ch_logo_image = (ImageView) vi
				.findViewById(R.id.ch_logo_image);
		HashMap<String, String> song = new HashMap<String, String>();

		Boolean isHide = false;
		try {
			song = data.get(position);

			// Greying rules: mode 1 greys programmes that start after TodayDate, mode 2 greys all
			// of them, and mode 14 greys those that start more than 335 whole hours before it;
			// other modes grey none.
			if (IsToday == 1) {
				if (IsFutureTime(song.get("startDateTime"), TodayDate)) {
					isHide = true;
				} else {
					isHide = false;
				}
			} else if (IsToday == 2) {
				isHide = true;
			} else if (IsToday == 14) {
				if (GetLastBorderTime(song.get("startDateTime"), TodayDate)) {
					isHide = true;
				} else {
					isHide = false;
				}

			}

			String sttime = song.get("startDateTime");
			String endtime = song.get("endDateTime");
			// Outside modes 100, 200 and 400 the list-wide flag isuk[lID - 1] decides the one-hour
			// shift; modes 100 and 400 use each item's IsUK value instead, and mode 200 never
			// shifts.
			if (IsToday != 100 && IsToday != 200 && IsToday != 400) {
				if (isuk[lID - 1].equals("1")) {
					sttime = ReduceOneHour(sttime);
					endtime = ReduceOneHour(endtime);
				}
			}

			if (IsToday == 100 || IsToday == 400) {
				
				String isuk_=song.get("IsUK");
				if(isuk_.equals("1"))
				{
					sttime = ReduceOneHour(sttime);
					endtime = ReduceOneHour(endtime);
				}

			} else if (IsToday == 200) {
			}

			program_title.setText(song.get("title"));
			Log.d("Live Title", song.get("title"));
			// Relies on both times being full "yyyy-MM-dd HH:mm:ss" strings: a start of 20:15:00
			// and an end of 21:00:00 give "20:15 - 21:00 | ", followed by the date with the
			// trailing space kept by substring(0, 11), then genre and channel.
			String top_text = sttime.substring(11, 16) + " - "
					+ endtime.substring(11, 16) + " | "
					+ sttime.substring(0, 11) + " | " + song.get("genre")
					+ " | " + song.get("channelName");

			program_subtitle.setText(top_text);
			
			// Hides the line when both shown times read 00:00.
			if(top_text.substring(0, 13).equals("00:00 - 00:00")){
				program_subtitle.setVisibility(View.GONE);
			}
			else
			{
				program_subtitle.setVisibility(View.VISIBLE);
			}

			String sub_title_modify = song.get("description");
		
			// Text equal to "null" skips shortening and is set as it is. In modes other than 200
			// and 400, texts of 180 characters or more are cut to 180 plus "..Read more"; in modes
			// 200 and 400 only texts longer than 381 are cut, to 380, so a 381-character text is
			// shown whole.
			if(!sub_title_modify.equals("null") && sub_title_modify.length() >= 180){
				if (IsToday != 200 && IsToday != 400){
			
				p_brief_description.setText(sub_title_modify.substring(0, 180)
						+ "..Read more");
				}
				else
				{
					if(sub_title_modify.length() > 381)
					{
						p_brief_description.setText(sub_title_modify.substring(0, 380)
								+ "..Read more");
					}
					else
					{
						p_brief_description.setText(sub_title_modify);
					}
				}
			}
			else{
				p_brief_description.setText(sub_title_modify);
			}
			

			// Greyed rows use one grey for all three texts; other rows use white, with a darker
			// colour for the description.
			if (isHide) {
				program_title.setTextColor(Color.parseColor("#84838C"));
				p_brief_description.setTextColor(Color.parseColor("#84838C"));
				program_subtitle.setTextColor(Color.parseColor("#84838C"));
			} else {
				program_title.setTextColor(Color.parseColor("#FFFFFF"));
				p_brief_description.setTextColor(Color.parseColor("#66808F"));
				program_subtitle.setTextColor(Color.parseColor("#FFFFFF"));
			}

			String url = song.get("picLink");
			// Only mode 400 shows the channel logo; a picLink of "null" falls back to the no_image
			// drawable.
			if (IsToday == 400) {
				String ch_url = song.get("ch_logo");
				ch_logo_image.setVisibility(View.VISIBLE);
				if (!ch_url.equals("null"))
					imageLoader.DisplayImage(ch_url, ch_logo_image);
			}
			if (!url.equals("null"))
				imageLoader.DisplayImage(url, thumb_image);
			else
				thumb_image.setImageResource(R.drawable.no_image);
		} catch (Exception e) {

			// A failure on one item is logged and the view is still returned, possibly still
			// showing a recycled row's content.
			Log.e("ChDetailAdapter", "Line 52", e);

		}
		return vi;

	}

	/**
	 * Parses the time, subtracts 3,600,000 ms and formats it back in the same pattern, e.g. "...
	 * 20:15:00" becomes "... 19:15:00", and the date rolls back when the time crosses midnight.
	 * Unparseable input leaves oldMillis at 1, so the result is one hour before the epoch rather
	 * than an exception.
	 */
	public String ReduceOneHour(String oldTime) {

		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.US);
		formatter.setLenient(false);
		long oldMillis = 1;// MiliSecond

		try {
			Date oldDate = formatter.parse(oldTime);
			oldMillis = oldDate.getTime();

		} catch (ParseException e) {
			Log.d("SplashDate", "Date to Milli", e);
		}
		long diff = (oldMillis - (3600 * 1000));
		String dateString = formatter.format(new Date(diff));
		return dateString;
	}

	public boolean GetLastBorderTime(String oldTime, String CurrentTime) {

		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.US);
		formatter.setLenient(false);
		long oldMillis = 1;// MiliSecond
		long currentMillis = 1;// MiliSecond
		long secondscalc = 3600 * 1000;
		try {
			Date oldDate = formatter.parse(oldTime);
			oldMillis = oldDate.getTime();

			Date currentDate = formatter.parse(CurrentTime);
			currentMillis = currentDate.getTime();

		} catch (ParseException e) {
			Log.d("TVGuideAdapter", "Date to Milli", e);
		}
		// Integer division truncates to whole hours: 340 hours apart returns true, while 335.9
		// hours counts as 335 and returns false. If either string fails to parse, the unparsed
		// side stays at 1 ms, which makes the difference zero or negative, so the result is false.
		long diff = (currentMillis - oldMillis) / (secondscalc);

		Log.d("ZZTG GetLastBorderTime()", "ProDateTime: " + oldTime);
		Log.d("ZZTG GetLastBorderTime()", "CurrentDateTime: " + CurrentTime);
		Log.d("ZZTG GetLastBorderTime()", "Dif fHours: " + diff);

		if (diff > 335) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Returns true only when ptime is strictly after currentime; equal times and unparseable input
	 * give false.
	 */
	public Boolean IsFutureTime(String ptime, String currentime) {
		Boolean flag = false;
		String pattern = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
		try {
			Date protime = sdf.parse(ptime);
			Date curtime = sdf.parse(currentime);

			if (protime.before(curtime)) {
				flag = false;
			} else if (protime.equals(curtime)) {
				flag = false;
			} else {
				flag = true;
			}
		} catch (ParseException e) {
			Log.d("TVGuide Adapter", "Time check", e);
		}
		return flag;
	}
}
