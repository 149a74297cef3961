/*
 * Adapter for program rows, where each item is a HashMap of string fields such as title,
 * startDateTime, endDateTime, genre, subtitle, description, userrating, broadcastId and picLink.
 * IsToday is a mode code that decides which rows are greyed, how the time line is formatted and
 * which key supplies the channel logo. SplashActivity.IsBoxLayout chooses between the box text
 * layout and the list text layout. DatabaseHandler supplies the watched state and the logo URLs,
 * and ImageLoader fetches the images. The three helper methods parse "yyyy-MM-dd HH:mm:ss" strings
 * to compare or shift program times.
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
import android.widget.RatingBar;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ChDetailsAdapter extends BaseAdapter {
	
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	/**
	 * A 1-based index into isuk, read as isuk[lID - 1].
	 */
	public int lID = 1;
	DatabaseHandler db;
	String[] isuk = new String[4];
	ImageView ch_logo_image;
	ImageView thumb_image;
	/**
	 * Mode code. getView handles 1, 2, 14, 100, 110, 200 and 400, and treats every other value as
	 * the default.
	 */
	int IsToday  = 0;

	/**
	 * The reference time in "yyyy-MM-dd HH:mm:ss" form, compared against row start times in modes
	 * 1 and 14.
	 */
	String TodayDate = "";
	int isHidden = 0;
	
	public ChDetailsAdapter(Activity a, ArrayList<HashMap<String, String>> d, int listID, String[] isuka, int IT, String t, int hidden) {		
		activity = a;		
		data=d;
		inflater = (LayoutInflater)activity.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(activity.getApplicationContext());
		lID = listID;
		isuk = isuka;
		IsToday = IT;
		TodayDate = t;
		isHidden = hidden;
		db = new DatabaseHandler(activity);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Swaps in a new list and calls notifyDataSetChanged so the attached view redraws with the new
	 * rows.
	 */
	public void resetData(ArrayList<HashMap<String, String>> d) {		
		data = d;
		Log.d("IN SIZE", data.size() +"-");	
		notifyDataSetChanged();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if(convertView == null)
			vi = inflater.inflate(R.layout.inner_channel_details, null);

		RatingBar ratingStar=(RatingBar)vi.findViewById(R.id.tvRatingLive); 
		
		TextView program_title = ((TextView) vi.findViewById(R.id.p_title));	
		TextView month_day = ((TextView) vi.findViewById(R.id.month_day));
		TextView program_subtitle = ((TextView) vi.findViewById(R.id.p_subtitle));
		TextView p_genre = ((TextView) vi.findViewById(R.id.p_genre));
		TextView up_bar = ((TextView) vi.findViewById(R.id.up_bar));		
		TextView p_brief_description = ((TextView) vi.findViewById(R.id.p_brief_description));
		thumb_image = (ImageView)vi.findViewById(R.id.p_title_image);
		ch_logo_image = ((ImageView) vi.findViewById(R.id.ch_logo_image));
		HashMap<String, String> song = new HashMap<String, String>();		
		Boolean ishide = false;

// All binding sits in this single try. A failure at any step leaves the rest of the row unset, and
// a recycled view keeps the values from its previous row.
try {
		
		song = data.get(position);
		
		// Mode 1 greys programs that start after TodayDate. Mode 2 greys every row. Mode 14 greys
		// programs that started more than 335 whole hours before TodayDate. Other modes grey
		// nothing.
		if (IsToday == 1) {			
			ishide = IsFutureTime(song.get("startDateTime"), TodayDate);
		} else if (IsToday == 2) {			
			ishide = true;
		} else if (IsToday == 14) {		
			ishide = GetLastBorderTime(song.get("startDateTime"),TodayDate);
		}
		
		String sttime = song.get("startDateTime");
		String endtime = song.get("endDateTime");
		
		if(IsToday == 110 || IsToday == 100 || IsToday == 200 || IsToday == 400){
			
		}else{
			// Outside modes 100, 110, 200 and 400, lID must lie between 1 and isuk.length, or this
			// index throws and the row is not filled.
			isuk[lID - 1].equals("1");
		}
		
		if(IsToday == 110 || IsToday == 100 || IsToday == 400){				
			song.get("IsUK");
		}
		
		program_title.setText(song.get("title"));
		String day_month = "";
		
		try {
			// A null or non-numeric userrating throws and is caught here, leaving the rating bar
			// unchanged. A rating of 0 hides the bar.
			Float number=Float.valueOf(song.get("userrating"));			
			ratingStar.setRating(number);			
			if(number == 0){
				ratingStar.setVisibility(View.GONE);
			}else{
				ratingStar.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			Log.e("ChDetailAdapter", "Float.valueOf(song.get('voteSum'))", e);
		}
		
		String top_text = "";
		
		if (SplashActivity.IsBoxLayout == true) {
			String gen = song.get("genre");
			if(gen == null){
				gen = "No Genre";
			}else if(gen.equals("") || gen.equals("null")){
				gen = "No Genre";
			}	
			
			// substring(11, 16) takes HH:mm from "yyyy-MM-dd HH:mm:ss", so "yyyy-MM-dd 20:15:00"
			// gives "20:15". Both times must be at least 16 characters long.
			top_text = sttime.substring(11, 16) + "-"
					+ endtime.substring(11, 16) + " | " + endtime.substring(0, 11) + " | "  + gen;
			
			// In modes 400, 100, 110 and 200, top_text is cut back to the time range alone, and
			// the genre moves to p_genre, blanked when it is null or "null".
			if(IsToday == 400){
				top_text = sttime.substring(11, 16) + " - "
						+ endtime.substring(11, 16);
				String genre = song.get("genre");
				if(genre == null || genre.equals("null"))
					genre = "";
				p_genre.setText(genre);
				
			} else if (IsToday == 110 || IsToday == 100 || IsToday == 200) {
				top_text = sttime.substring(11, 16) + " - "
						+ endtime.substring(11, 16);
				String genre = song.get("genre");
				if(genre == null || genre.equals("null"))
					genre = "";
				p_genre.setText(genre);
			}
			
			try {
				// Characters 8-10 and 5-7 form "dd.MM". A value of "00.00" hides the up bar and
				// shows no date.
				day_month = sttime.substring(8, 10) + "."
						+ sttime.substring(5, 7);
				if (day_month.equals("00.00")) {
					day_month = "";
					up_bar.setVisibility(View.GONE);
				}else{
					up_bar.setVisibility(View.VISIBLE);
				}

			} catch (Exception e) {
			    Log.d("ChDetailAdapter", "Day Month..");
			}	
			
			month_day.setText(day_month);
			TextView subTitle = ((TextView) vi
					.findViewById(R.id.sub_subtitle));
			
			if (song.get("subtitle") != null && !song.get("subtitle").equals("null") && !song.get("subtitle").equals("")) {
				String sub = song.get("subtitle");
				// A subtitle longer than 70 characters keeps its first 69 characters plus "...",
				// so 75 characters become 72.
				if (sub.length() > 70) {
					sub  = sub.substring(0, 69) + "...";
				}				
				subTitle.setText(sub);
				subTitle.setVisibility(View.VISIBLE);				
			}else{
				subTitle.setVisibility(View.GONE);
			}						
						
		}else{
			
			String gen = song.get("genre");
			if(gen == null){
				gen = "No Genre";
			}else if(gen.equals("") || gen.equals("null")){
				gen = "No Genre";
			}
			
			// The list layout line is "HH:mm - HH:mm | yyyy-MM-dd | genre | channel". A subtitle,
			// cut to 39 characters plus "..." when it is over 40, goes on a second line.
			top_text = sttime.substring(11, 16) + " - "
					+ endtime.substring(11, 16) + " | " + sttime.substring(0, 11) + " | "
										+ gen 
										+ " | " + song.get("channelName");
						
						
			if (song.get("subtitle") != null&& !song.get("subtitle").equals("null") && !song.get("subtitle").equals("")) {
					String subTitle = song.get("subtitle");
					if (subTitle.length() >  40){
						subTitle = subTitle.substring(0, 39) + "...";
					}
					
				top_text += "\n" + subTitle;				
				
			}	
		}
		
		program_subtitle.setText(top_text);
		
		// Needs top_text to be at least 13 characters long. A row whose line starts with "00:00 -
		// 00:00" hides the line.
		if(top_text.substring(0,13).equals("00:00 - 00:00")){
			program_subtitle.setVisibility(View.GONE);
		}else{
			program_subtitle.setVisibility(View.VISIBLE);
		}
		
		String sub_title_modify = song.get("description");
		
		// "null" becomes empty and text under 130 characters is shown whole. Longer text is cut to
		// 130 characters plus "..Read more", or in mode 100 to 100 characters plus "..Read More".
		// Text of exactly 130 characters outside mode 100 is shown in full. A null description
		// throws here.
		if (sub_title_modify.equals("null") || sub_title_modify.length() < 130){
			if(sub_title_modify.equals("null")){
				sub_title_modify = "";
			}
			p_brief_description.setText(sub_title_modify);
			
		}else{
			if(IsToday != 100){	
				if(sub_title_modify.length() > 130)
					p_brief_description.setText(sub_title_modify.substring(0,130) + "..Read more");			
				else
					p_brief_description.setText(sub_title_modify);
			}else{
				if(sub_title_modify.length() > 100)
					p_brief_description.setText(sub_title_modify.substring(0,100) + "..Read More");			
				else
					p_brief_description.setText(sub_title_modify);
			}
		}
		
		if(ishide){
				program_title.setTextColor(Color.parseColor("#84838C"));
				p_brief_description.setTextColor(Color.parseColor("#84838C"));
				program_subtitle.setTextColor(Color.parseColor("#84838C"));					
			
		}else{
				program_title.setTextColor(Color.parseColor("#FFFFFF"));
				p_brief_description.setTextColor(Color.parseColor("#596D7D"));	
				program_subtitle.setTextColor(Color.parseColor("#FFFFFF"));
		}
		
		
		// Runs after the colour choice above, so a non-empty played date overrides the title
		// colour with green, even on greyed rows.
		String iswatched = "";
		try{
			iswatched = db.GetPlayedDate(song.get("broadcastId"));
		}catch(Exception ep){
			iswatched = "";
			Log.d("TVGuideAdapter", "GetPlayedDate()", ep);
		}	
		if(!iswatched.equals("")){
			program_title.setTextColor(Color.parseColor("#b2f78a"));				
		}
		
		String ch_url = "";		
	
		// Modes 200, 110 and the default look up the logo by the isTip value, mode 100 looks it up
		// by artists, and mode 400 takes the row's ch_logo URL as is.
		if(IsToday == 200 || IsToday == 110){
			ch_url = db.GetMediaIdLogo("Logo",song.get("isTip"));
		}else if(IsToday == 100){
			ch_url = db.GetMediaIdLogo("Logo",song.get("artists"));
		}else if(IsToday == 400){
			ch_url = song.get("ch_logo");
		}else{
			ch_url = db.GetMediaIdLogo("Logo",song.get("isTip"));
		}	
		
		String url = song.get("picLink");
		// The literal string "null" skips the logo. A "null" picture link shows the no_image
		// drawable instead.
		if(!ch_url.equals("null")){			 
			 imageLoader.DisplayImage(ch_url, ch_logo_image);
		}
		
		if(!url.equals("null")){			
			imageLoader.DisplayImage(url, thumb_image);
		}else{
			thumb_image.setImageResource(R.drawable.no_image);
		}
	
}catch(Exception e){
	Log.e("ChDetailAdapter", "Line 52", e);
}
	
		return vi;
	}	
	
	
	/**
	 * Parses strictly, subtracts 3,600,000 ms and formats the result back. For example "yyyy-MM-dd
	 * 00:30:00" gives 23:30 on the previous day. Unparseable input leaves millisecond at 1, so the
	 * result is one hour before the epoch in the default time zone.
	 */
	public String ReduceOneHour(String oldTime){
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		formatter.setLenient(false);
		long millisecond = 1;
		try{
			Date oldDate = formatter.parse(oldTime);
			millisecond =  oldDate.getTime();	
	}catch(ParseException e){
		Log.d("SplashDate","Date to Milli",e);			
	}
		
		long diff = millisecond - 3600000;
		String dateString = formatter.format(new Date(diff));
	  
		return dateString;
	}
	
	/**
	 * Returns true when the whole hours between the two times, with the remainder dropped, exceed
	 * 335. Exactly 14 days (336 hours) returns true, and 335 hours 59 minutes returns false. A
	 * parse failure leaves the affected value at 1 ms.
	 */
	public boolean GetLastBorderTime(String oldTime, String CurrentTime){
				
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		formatter.setLenient(false);
		long ProTime = 1;
		long  CurTime = 1;
		try{
			Date oldDate = formatter.parse(oldTime);
			ProTime =  oldDate.getTime();	
			Date CurrentDate = formatter.parse(CurrentTime);
			CurTime =  CurrentDate.getTime();	
	}catch(ParseException e){
		Log.d("TVGuideAdapter","Date to Milli",e);			
	}		
			
		long diff = (CurTime -ProTime) /  3600000;
		Log.d("ZZTG GetLastBorderTime()", "ProDateTime: " + oldTime);
		Log.d("ZZTG GetLastBorderTime()", "CurrentDateTime: " + CurrentTime);
		Log.d("ZZTG GetLastBorderTime()", "Dif fHours: " + diff);
		 if(diff > 335){
			return true;  	
		 }else
		   return false;
		
	}
	/**
	 * Returns true only when ptime is strictly after currentime. Equal or earlier times give
	 * false, and so does a parse failure. Unlike the two methods above, this parser is left
	 * lenient.
	 */
	public Boolean IsFutureTime(String ptime, String currentime){
		Boolean flag = false;		
		 String pattern = "yyyy-MM-dd HH:mm:ss";
		 SimpleDateFormat  sdf = new SimpleDateFormat(pattern, Locale.US);
         Date protime;
		try {
			protime = sdf.parse(ptime);
	         Date curtime = sdf.parse(currentime);
	         
	         if(protime.before(curtime)){
	        	 flag = false;
	         }else if (protime.equals(curtime))   {

	        	 flag = false;
	         }else{
	        	 flag = true;
	         }
			
		} catch (ParseException e) {
			Log.d("TVGuide Adapter","Time check",e);
		}
	
		return flag;
	}
}
