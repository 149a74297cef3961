/*
 * Binds TV-guide programme rows, each a map of string fields, into light or dark list items and
 * colours them by time and watch history. getView reads the rating, title, genre and start/end
 * times from the row. It then decides whether to grey the row, using the IsToday mode given to the
 * constructor: IsFutureTime, GetLastBorderTime, or greying every row. Finally it asks
 * DatabaseHandler.GetPlayedDate whether the broadcast was played. The date helpers parse
 * "yyyy-MM-dd HH:mm:ss" strings in Locale.US.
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
import android.widget.RatingBar;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class TVGuideAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader; 
    /**
     * Selects the row layout: 1, 3 and 5 use tvguide_inner, any other value dark_tvguide_inner.
     */
    public int lID =1;
    String[] isuk  = new String[4];
    /**
     * Greying mode: 1 greys programmes starting after TodayDate, 2 greys every row, 14 greys
     * programmes starting more than 335 hours before TodayDate; other values grey nothing.
     */
    int IsToday = 0;
    String TodayDate = "";
    int isHidden = 0;
    DatabaseHandler db;
    public TVGuideAdapter(Activity a, ArrayList<HashMap<String, String>> d,int listID,String[] isuka,int IT,String t,int hidden) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
        lID = listID;
        isuk = isuka;
        IsToday= IT;
        TodayDate = t;
        db = new DatabaseHandler(activity);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position rather than the row map, so callers index data themselves.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if(convertView==null){
        	if (lID==1||lID==3||lID==5)
        		vi=inflater.inflate(R.layout.tvguide_inner, null);
        	else
        	vi=inflater.inflate(R.layout.dark_tvguide_inner, null);	
        }
        
        RatingBar ratingStar = (RatingBar) vi.findViewById(R.id.tvRating);
        TextView pname=(TextView)vi.findViewById(R.id.pname);
        TextView ptime=(TextView)vi.findViewById(R.id.ptime);
        TextView pgenre=(TextView)vi.findViewById(R.id.pgenre);
        
        HashMap<String, String> song = new HashMap<String, String>();
        Boolean isHide = false;
        
        try{
        	 song = data.get(position);
        	// The rating has its own try, so a bad value only skips the star and the rest of the
        	// row still fills.
        	try{
        		//Ratings
        		String userrating = song.get("userrating");
        		// The string "null" stands for no rating and becomes 0; a rating of 0 or below
        		// hides the bar.
        		if (userrating.equals("null"))
        			userrating = "0.00";
            	Float number = Float.valueOf(userrating);
            	ratingStar.setRating(number);
            	if (number==0||number < 0) ratingStar.setVisibility(View.GONE);
            	else ratingStar.setVisibility(View.VISIBLE);
        	}catch (Exception e) {Log.e("TVGuideAdapter", "Error in Rating");}
        	
        	
        	if (IsToday==1)
        	{
        		if (IsFutureTime(song.get("startDateTime"),TodayDate))
				{
        			isHide = true;
				}
        	}
        	else if (IsToday==2)
        	{
        		isHide = true;
        	}
        	else if (IsToday==14)
			{
        		
				if (GetLastBorderTime(song.get("startDateTime"),TodayDate))
				{
					isHide = true;
				}
			}
        	
        	String sttime = song.get("startDateTime");
      		String endtime = song.get("endDateTime");
      		pname.setText(song.get("title"));
      		// A "null" genre shows No Genre; a "null" or empty subgenre shows the genre alone;
      		// otherwise genre Film with subgenre Drama gives "Film - Drama".
      		if (song.get("genre").equals("null"))
    			pgenre.setText("No Genre");
    		else
    			if(song.get("subgenre").equals("null") || song.get("subgenre").equals(""))
    				pgenre.setText(song.get("genre"));
    			else
    				pgenre.setText(song.get("genre") + " - " + song.get("subgenre"));
      		
    		String iswatched = "";
    		try {
    			iswatched = db.GetPlayedDate(song.get("broadcastId"));
    		} catch (Exception ep) {
    			Log.d("TVGuideAdapter", "GetPlayedDate()", ep);
    		}
    		    
    		// Characters 11 to 15 of a "yyyy-MM-dd HH:mm:ss" string are the HH:mm part, so the row
    		// shows start and end as two clock times.
    		ptime.setText(sttime.substring(11, 16)+"-"+endtime.substring(11, 16));
    		if (isHide)
    		{
    			pname.setTextColor(Color.parseColor("#84838C"));//Grey
        		ptime.setTextColor(Color.parseColor("#84838C"));
        		pgenre.setTextColor(Color.parseColor("#84838C"));
			}
        	else
        	{
        		pname.setTextColor(Color.parseColor("#FFFFFF"));//White
        		ptime.setTextColor(Color.parseColor("#7B8F9F"));
        		pgenre.setTextColor(Color.parseColor("#7B8F9F"));
        	}
    		
           // Checked after the grey/white colouring so a played broadcast's title colour overrides
           // it, while time and genre keep theirs.
           if(!iswatched.equals(""))
           {
        	   pname.setTextColor(Color.parseColor("#b2f78a"));//Green
           }
    			
        }catch (Exception e) {Log.e("TVGuide Adapter", "Passing data to List", e);}
        
        return vi;
    }
    
    public String ReduceOneHour(String oldTime)
	{
		
		// Parses strictly, subtracts 3,600,000 ms and formats back: 10:30:00 becomes 09:30:00, and
		// 00:15:00 rolls back to 23:15:00 of the previous day; if parsing fails, oldMillis stays
		// 1.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		formatter.setLenient(false);
		String dateString;  
		Date oldDate;
		long oldMillis = 1;
		try {
			oldDate = formatter.parse(oldTime);
			oldMillis = oldDate.getTime();
		} catch (ParseException e) {Log.d("SplashDate", "Date to Milli", e);} 
		
		long mlsInHour = 3600 * 1000;
		
		long diff = oldMillis - mlsInHour;
		dateString = formatter.format(new Date(diff));
		return dateString;
	}
    
    public boolean GetLastBorderTime(String oldTime,String CurrentTime)
   	{
   		
   		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
   		formatter.setLenient(false);
   		long oldMillis = 1;
   		long currentMillis = 1;
   		try {
   			Date oldDate = formatter.parse(oldTime);
   			oldMillis = oldDate.getTime();
   			Date currentDate = formatter.parse(CurrentTime);
   			currentMillis = currentDate.getTime();
   		} catch (ParseException e) {Log.d("TVGuideAdapter", "Date to Milli", e);} 
   		
   		long mlsInHour = 3600 * 1000;
   		//2 week time is ==> 335
   		if ((currentMillis-oldMillis)/mlsInHour > 335)
   			return true;
   		else
   			return false;
   		
   	}
    
	public Boolean IsFutureTime(String ptime,String currentime)
	{
		Boolean b;
			try 
			{
				// This formatter stays lenient, and after() is strict, so a programme starting
				// exactly at currentime is not future; any parse error also yields false.
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				
				Date todaydate = sdf1.parse(currentime);
				Date prodate = sdf1.parse(ptime);
					
				if(prodate.after(todaydate))
					b = true;
				else
					b = false;
			}
			catch(ParseException e)//if any parse error put false
			{
				Log.d("TVGuide Adapter", "Time check", e);
				b = false;
			}
		
		return b;
		
	}
    
}
