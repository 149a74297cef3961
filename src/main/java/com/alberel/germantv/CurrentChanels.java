/*
 * Shows a grid of the programmes airing now and lets the user start one in an external player app.
 * onResume starts a progress dialog, reads the last-played position, starts a poll of the global
 * remote command every 1.2 s, starts a minute-by-minute refresh loop and sets an exit timer. Each
 * refresh runs GetDataFromNetwork, which reads the live list from a cached file or downloads it,
 * keeps only channels with a known logo, and hands the rows to Kam. Kam adds any stored live-only
 * channels the server did not list, fills the grid and wires the tap handler. A tap picks a
 * quality and goes through CallPlayer and LaunchPlayer to send an AirPlayer text payload to the
 * player package. onPause stops every handler and finishes the activity unless a player or search
 * screen was launched.
 */
package com.alberel.germantv;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.example.germantvlib.Globals;
import com.alberel.germantv.app.AppController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentChanels extends Activity{
	/**
	 * Created anew in every onResume; Kam dismisses it once the grid is filled, and onPause
	 * dismisses it too.
	 */
	ProgressDialog bar;
	ChDetailsAdapter adapter2;
	GridView  glist;
	/**
	 * Reused for several runnables: the bottom-bar hide in onCreate, the refresh loop and the
	 * delayed finish timers. The refresh loop reposts whatever this field holds when it runs, so
	 * assigning a finish runnable here also changes what the loop posts next.
	 */
	Runnable  Refresh;
	/**
	 * Exit timer set in onResume; onPause clears it through handler2.
	 */
	Runnable  Refresh2;
	DatabaseHandler db;
	/**
	 * Carries the refresh loop and the delayed finish runnables; onPause removes all of them.
	 */
	Handler   handler = new Handler();
	Handler   handler2 = new Handler();
	/**
	 * Gates the network fetch inside the refresh loop. Launching a player or pausing sets it
	 * false, and onResume sets it true again.
	 */
	boolean make_it_run = true;
	/**
	 * onPause finishes the activity unless this is true, so the screen is still there when the
	 * user comes back from the player or search.
	 */
	boolean is_player = false;
	String  chnames = "";
	HashMap<String, String>  Temp_map = new HashMap<String, String>();
	int  is_pause =  0;
	String[]  arrayData = new String[6];
	String  utc_time = "";
	HashMap<String, String>  usermap = new HashMap<String, String>();
	Boolean  Isworking = false;
	/**
	 * Rows for the grid. GetDataFromNetwork clears and fills it on a background thread, and Kam
	 * then appends live-only channels to this same list.
	 */
	ArrayList<HashMap<String, String>>  programList = new ArrayList<HashMap<String, String>>();
	/**
	 * Channels loaded from the database in onCreate; Kam shows those whose ChID is missing from
	 * the server response.
	 */
	ArrayList<HashMap<String, String>>  OnlyLiveChannels = new ArrayList<HashMap<String, String>>();
	/**
	 * Set by a grid tap to the database media name of the tapped channel; the single-variant path
	 * plays it as is.
	 */
	String  media_name = "";
	AirPlayer  ap;
	/**
	 * media_name with every HQ, HD and LQ removed and trimmed; the quality buttons append " HD", "
	 * HQ" or " LQ" to it.
	 */
	String  ccc = "";
	/**
	 * ChID to logo map from the database. Rows whose ChID maps to nothing or to "0" are left out
	 * of the grid.
	 */
	HashMap<String, String>  chhashmap = new HashMap<String, String>();
	Dialog Qdialog,DashboardDialog,RecentItemDialog;
	LinearLayout  bottomBar;
	TextView  expiry_date;
	LinearLayout tvguidebtn,wishlistbtn,MainSearchBtn,tippsbtn,senderbtn,serieslist_btn,genre_btn;
	TextView  btn_text_livetv,btn_text_tv_archive,btn_text_tipps,settingtxt;
	TextView  infotext,dbox_search,regtxt,lasp_pos_txt,time_sel_txt,btn_text_wishlist,btn_text_series,btn_text_genre;
	TextView  box_lasp_pos,_dash_setting_text,_dash_reg_text,btn_search_text;
	ImageView  box_play_icon;
	Dialog dialog;
	Button menu_close,menu_last_pos,menu_livetv,menu_tvarchiv,menu_tipps,menu_wishlist,menu_videothek;
	/**
	 * The row of the last tapped grid item, read later by the quality button listeners.
	 */
	HashMap<String, String> new_map = new HashMap<String, String>();
	private SpeechRecognizer sr;
	String  selected_quality = "";
	HashMap<String, String>  chtypemap = new HashMap<String, String>();
	String time_now = "";
	/**
	 * Host and port used to build device command URLs. A device reply replaces it with the first
	 * device's IP, and a tap in the device grid replaces it with that device's IP.
	 */
	public  String IpURL =  "192.168.0.1:99999";
	/**
	 * One map per online device, with device, deviceID, deviceIP and IP keys, filled from the
	 * device reply.
	 */
	public ArrayList<HashMap<String, String>> data_array1 = new ArrayList<HashMap<String, String>>();
	String CommandTxt = "";
	
	/**
	 * Returns the last line read from TVAppData/TemCurrents.dat on external storage. It returns ""
	 * when the file is missing or a read fails, and a final blank line also yields "".
	 * GetDataFromNetwork treats "" as a signal to download the list instead.
	 */
	public String ReadLiveFromFile(){
        File file = new File(Environment.getExternalStorageDirectory() , "TVAppData/TemCurrents.dat");
        String tv_str ="";
        if (file.exists()) {
        	Log.d("ZZSP ReadLiveFromFile()", "TemCurrent Exist");
    		try {
    		    BufferedReader br = new BufferedReader(new FileReader(file));    
    			String line;
    		   while ((line = br.readLine() ) != null) {   
    		      if (line != null) {
    		    	  tv_str = line;
    		      }
    		   }
    		   br.close();
    		}    
    		catch (IOException e) {
    			tv_str ="";
        		Log.d("Current", "Reading TemCurrent" , e);
    		}
        }
        else{
        	tv_str ="";
        	Log.d(" Current ", " TemCurrent file Not found ");	
        }
        return tv_str;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The keep-screen-on flag is set before any content, so the screen stays awake while the
		// grid is shown.
		super  .onCreate(savedInstanceState);
		setKeepScreenOn(this, true);
		// Android only accepts a window feature request before setContentView, so this order must
		// stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.current_main);
		data_array1 = new ArrayList<HashMap<String, String>>();
		new_map = new HashMap<String, String>();
		db = new DatabaseHandler( this);
		// Live-only channels are read once per activity instance; later refreshes reuse this list.
		OnlyLiveChannels =  db  .GetOnlyLiveChannel( );
		chhashmap = db.getChannelLogo("ChID");
		glist = (GridView) findViewById(R.id.tipss_grid);
		bottomBar =  (LinearLayout) findViewById(R.id.bottomBar);
        infotext =  (TextView) findViewById(R.id.infotext);
        // The header text is picked by language first; only a non-English language then checks
        // app_type (0 or anything else).
        if(SplashActivity.user_language.equals("English")){
    		infotext.setText(" Live TV Channels ");
    	} else{
    		if(SplashActivity.app_type==0){
    			infotext.setText("Обзор всех текущих прямых трансляций");
    		} else{
    			infotext.setText(" Übersicht aller aktuellen Live-Sendungen");
    		}
    	}
		// Hides the bottom bar 10 s after creation. A pause within those 10 s removes this
		// runnable, because onPause clears the handler.
		Refresh = new Runnable() {
			@Override
			public void run() {
				bottomBar.setVisibility(View.INVISIBLE);
			}
		};
		handler.postDelayed(Refresh, 10000);
	}
	/**
	 * Builds the dashboard dialog that onKeyUp opens. Most navigation buttons dismiss it, start
	 * another screen by intent action and finish this activity, so the new screen replaces this
	 * one.
	 */
	public void ShowDashBoard(Context con){
    	DashboardDialog = new Dialog(con);
        DashboardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DashboardDialog.setContentView(R.layout.dashborad_box);
        // Must run after setContentView so that findViewById can find the labels it sets.
        AssignLanguage(DashboardDialog);
        serieslist_btn =  (LinearLayout) DashboardDialog.findViewById(R.id.serieslist_btn);  
        btn_text_series =  (TextView) DashboardDialog.findViewById(R.id.btn_text_series);
        serieslist_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent  e= new  Intent("com.alberel.germantv.Series");
				 startActivity(e);
				 finish();
			}
		});
        genre_btn =  (LinearLayout) DashboardDialog.findViewById(R.id.genre_btn);  
        btn_text_genre =  (TextView) DashboardDialog.findViewById(R.id.btn_text_genre);
        genre_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent  e= new  Intent("com.alberel.germantv.GenreActivity");
				 startActivity(e);
				 finish();
			}
		});
        MainSearchBtn =  (LinearLayout) DashboardDialog.findViewById(R.id.main_search_btn);
        senderbtn =  (LinearLayout) DashboardDialog.findViewById(R.id.sender_btn);
        tippsbtn =  (LinearLayout) DashboardDialog.findViewById(R.id.tipps_btn);
        tvguidebtn =  (LinearLayout) DashboardDialog.findViewById(R.id.tvguide_btn);
        wishlistbtn =  (LinearLayout) DashboardDialog.findViewById(R.id.wishlist_btn) ;
        settingtxt =  (TextView) DashboardDialog.findViewById(R.id._dash_setting_text);
        regtxt =  (TextView) DashboardDialog.findViewById(R.id._dash_reg_text);
        lasp_pos_txt =  (TextView) DashboardDialog.findViewById(R.id.box_lasp_pos) ;
        box_play_icon =  (ImageView) DashboardDialog.findViewById(R.id.box_play_icon);
        time_sel_txt =  (TextView) DashboardDialog.findViewById(R.id.time_sel_txt);
        expiry_date =  (TextView) DashboardDialog.findViewById(R.id.expiry_date_);
        Log.d("DashBoard.daysDiff", Globals.EXPIRE_MSG + ".");
        expiry_date.setText(Globals.EXPIRE_MSG);
        time_sel_txt.setOnClickListener(new View.OnClickListener() {
	        	 @Override
	        	 public void onClick(View v) {
	        		 DashboardDialog.dismiss();
	        		 Intent e = new Intent("com.alberel.germantv.TimeSelector"); 
	        		 startActivity(e);
	        		 finish();
	        	 }
        });
        settingtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent inews = new Intent(CurrentChanels.this, SettingActivity.class);
            	DashboardDialog.dismiss();
            	startActivity(inews);
            }
           });
        // The last-position entry and its icon appear only when ResumeProgram found a last.txt
        // worth reading.
        if(DashBoard.is_dat_present == false){
            box_play_icon.setVisibility(View.GONE);
            lasp_pos_txt.setVisibility(View.GONE);
        } else{
            box_play_icon.setVisibility(View.VISIBLE);
            lasp_pos_txt.setVisibility(View.VISIBLE);
        }
        lasp_pos_txt.setOnClickListener(new View.OnClickListener() {
	        	 @Override
	        	 public void onClick(View v) {
	        		 DashboardDialog.dismiss();
	      			 PlayLaoPos();
	        	 }
          });
	        regtxt.setOnClickListener(new View.OnClickListener() {
		        	 @Override
		        	 public void onClick(View v) {
		        		 DashboardDialog.dismiss();
		        		 // app_type 2 and app_type 0 each open their own web page and finish this
		        		 // activity; for any other app_type the tap only closes the dialog.
		        		 if(SplashActivity.app_type==2){
		        			 Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.signup-portal.example/start.html"));
		        			 startActivity(viewIntent);
		        			 finish();
		        		 } else if(SplashActivity.app_type!=1&&SplashActivity.app_type==0){
		                     Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ru-portal.example/"));
		                     startActivity(viewIntent);
		                     finish();
		        		 }
	        		 }
	        });
            // Search neither dismisses the dialog nor finishes; it sets is_player so that the
            // onPause caused by opening search keeps this activity alive.
            MainSearchBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
        			 Intent inews = new Intent("com.alberel.germantv.SearchActivity");
        			 startActivity(inews);
        			 is_player = true;
                }
            });
	        wishlistbtn.setOnClickListener(new View.OnClickListener() {
		        	 @Override
		        	 public void onClick(View v) {
		        		 DashboardDialog.dismiss();
        				 Intent  e= new Intent("com.alberel.germantv.WishList"); 
        				 startActivity(e);
        				 finish();
		        	 }
		       });

	        senderbtn.setOnClickListener(new View.OnClickListener() {
		        	 @Override
		        	 public void onClick(View v) {
		        		 DashboardDialog.dismiss();
        				 Intent e = new Intent("com.alberel.germantv.TopGuide");
        				 startActivity(e);
        				 finish();
		        	 }
		       });
	        tvguidebtn.setOnClickListener(new View.OnClickListener() {
		        	 @Override
		        	 public void onClick(View v) {
		        		 DashboardDialog.dismiss();
        				 // This button restarts this same activity and finishes the current one.
        				 Intent  e= new Intent("com.alberel.germantv.CurrentChanels"); 
        				 startActivity(e);
        				 finish();
		        	 }
		       });
	        tippsbtn.setOnClickListener(new View.OnClickListener() {
		        	 @Override
		        	 public void onClick(View v) {
		        		 DashboardDialog.dismiss();
        				 Intent  e= new Intent("com.alberel.germantv.Tipps"); 
        				 startActivity(e);
        				 finish();
		        	 }
		       });
	        // For D-pad navigation these four labels turn white while focused and go back to the
	        // blue-grey colour when focus leaves.
	        time_sel_txt .setOnFocusChangeListener(new OnFocusChangeListener() {
		        		 @Override
		        		 public void onFocusChange(View v, boolean hasFocus) {
		        			 if(hasFocus){
		        				 DashBoardHover(time_sel_txt, "#FFFFFF");
		        			 } else{
		        				 DashBoardHover(time_sel_txt, "#5B8495");
		        			 }
		        		 }
        	});
	        lasp_pos_txt .setOnFocusChangeListener(new OnFocusChangeListener() {
		        		 @Override
		        		 public void onFocusChange(View v, boolean hasFocus) {
		        			 if(hasFocus){
		        				 DashBoardHover(lasp_pos_txt, "#FFFFFF");
		        			 } else{
		        				 DashBoardHover(lasp_pos_txt, "#5B8495");
		        			 }
		        		 }
	       });
	        settingtxt .setOnFocusChangeListener(new OnFocusChangeListener() {
			        		 @Override
			        		 public void onFocusChange(View v, boolean hasFocus) {
			        			 if(hasFocus){
			        				 DashBoardHover(settingtxt, "#FFFFFF");
			        			 } else{
			        				 DashBoardHover(settingtxt, "#5B8495");
			        			 }
			        		 }
		  });
		     regtxt .setOnFocusChangeListener(new OnFocusChangeListener() {
				        		 @Override
					        	 public void onFocusChange(View v, boolean hasFocus) {
					        			 if(hasFocus){
					        				 DashBoardHover(regtxt, "#FFFFFF");
					        			 } else{
					        				 DashBoardHover(regtxt, "#5B8495");
					        			 }
					        		 }
	    });
		if(DashboardDialog!=null){
	        DashboardDialog.show();
		}
        // Initial focus goes to the last-position entry when it is visible, otherwise to the live
        // TV button.
        if(DashBoard.is_dat_present){
        	lasp_pos_txt.requestFocus();
        }
        else{
        	tvguidebtn.requestFocus();
        }
    }
	/**
	 * Reads the language from DashBoard.user_data, which must contain a "language" entry. "German"
	 * gives localized labels chosen by app_type; any other value gives English. It also writes
	 * SplashActivity.user_language, which other parts of this class read for their messages.
	 */
	public void AssignLanguage(Dialog DashboardDialog){
        String selected_language =  DashBoard.user_data.get("language") ;
    	
        box_lasp_pos = (TextView) DashboardDialog.findViewById(R.id.box_lasp_pos);
        _dash_setting_text = (TextView) DashboardDialog.findViewById(R.id._dash_setting_text);
        _dash_reg_text = (TextView) DashboardDialog.findViewById(R.id._dash_reg_text);
        btn_text_livetv =  (TextView) DashboardDialog.findViewById(R.id.btn_text_livetv);
        btn_text_tv_archive =  (TextView) DashboardDialog.findViewById(R.id.btn_text_tv_archive);
        btn_text_tipps =  (TextView) DashboardDialog.findViewById(R.id.btn_text_tipps);
        btn_text_wishlist =  (TextView) DashboardDialog.findViewById(R.id.btn_text_wishlist);
        btn_search_text = (TextView) DashboardDialog.findViewById(R.id.btn_text_main_search);
        btn_text_series =  (TextView) DashboardDialog.findViewById(R.id.btn_text_series);
        btn_text_genre =  (TextView) DashboardDialog.findViewById(R.id.btn_text_genre);
        if(selected_language.equals("German")){
        	SplashActivity.user_language = "German";
        	// With app_type 0 the series label is not set and keeps its layout text.
        	if(SplashActivity.app_type==0){
                btn_text_livetv.setText("ЖиваяTV");
                btn_text_tv_archive.setText("TV A\u0440\u0445\u0438\u0432");
                btn_text_tipps.setText("Рекомендуемые");
                btn_text_wishlist.setText("Список мечт");
                box_lasp_pos.setText("Последнее \u041f\u041e\u043b\u041e\u0436\u0415\u041d\u0418\u0415");
                _dash_reg_text.setText("Мой русский ТВ");
                _dash_setting_text.setText("H\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438");
                btn_search_text.setText("поиск");
                btn_text_genre.setText("Жанр Поиск");
        	} else{
                btn_text_livetv.setText("LiveTV");
                btn_text_tv_archive.setText("TV Archiv");
                btn_text_tipps.setText("TV-Tipps");
                btn_text_wishlist.setText("Wunschliste");
                box_lasp_pos.setText("Letzte Position");
                _dash_reg_text.setText("Mein HDTV");
                _dash_setting_text.setText("Einstellungen");
                btn_search_text.setText("Suche");
                btn_text_series.setText("Serien");
                btn_text_genre.setText("Genre Suche");
        	}
        } else{
        	SplashActivity.user_language = "English";
        	box_lasp_pos.setText("Last Position");
            btn_text_livetv.setText("LiveTV");
            btn_text_tv_archive.setText("TV Archiv");
            btn_text_tipps.setText("Featured");
            btn_text_wishlist.setText("WishList");
            _dash_reg_text.setText("My HDTV");
            btn_text_series.setText("Series");
            btn_text_genre.setText("Genre Search");
        	// app_type 0 replaces the registration label set a few lines above.
        	if(SplashActivity.app_type==0){
        		_dash_reg_text.setText("Mein RussianTV");
        	}
            _dash_setting_text.setText("Settings");
            btn_search_text.setText("Search");
        }
    }
	/**
	 * Color.parseColor accepts #RRGGBB strings like the two used by the focus listeners.
	 */
	public void DashBoardHover(TextView v,String color){
		v.setTextColor(Color.parseColor(color));
	}
	Handler  RemoteHandler =  new Handler();
	/**
	 * Posts a runnable on the main thread that checks account globals, carries out a pending
	 * setchannel command, clears the command and reposts itself every 1200 ms. The loop runs until
	 * onPause removes all RemoteHandler callbacks.
	 */
	private void RemoteReceiver(){
		RemoteHandler.post(new Runnable() {
			@Override
			public void run() {
				// A changed account type sends the user back to SplashActivity in a fresh task.
				// finish() does not leave run(), so the checks below and the repost still happen
				// in this pass.
				if(Globals.AccType!=Globals.acct_flag){
	        		 Toast.makeText(getApplicationContext(), Globals.PackageChange, Toast.LENGTH_LONG).show();
	        		 Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
	        		 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        		 startActivity(intent);
	        		 finish();
	        	 }
				// Account type 3 is exempt from this check; any other type with VTL below 1 is
				// sent back to the splash screen.
				if(Globals.AccType!=3&&Globals.VTL<1){
	        		 Toast.makeText(getApplicationContext(), Globals.VTLChange, Toast.LENGTH_LONG).show();
	      			 Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
	     			 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
	     			 startActivity(intent);
	     			 finish();
	        	 }
		         if(Globals.Success.equals("0")){
						 Toast.makeText(getApplicationContext(), Globals.SuccessMsg, Toast.LENGTH_LONG).show();
						 Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
		    			 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		    			 startActivity(intent);
		    			 finish();
	        	 }
	  	    	String cmdName = Globals.RemoteCommand;
	  	    	String[]  temString = {};
	  	    	// The part-count check runs on the raw command, before the first 28 characters are
	  	    	// dropped and before URL decoding.
	  	    	if(cmdName.startsWith("/vorgang=setchannel?") && cmdName.split("&").length > 3){
	  	    		cmdName = cmdName.substring(28);	 
		  	    	try {
		  	    		cmdName = URLDecoder.decode(cmdName, "UTF-8");		 
		            } catch (UnsupportedEncodingException e) {
		      			e.printStackTrace();
		      		}
		  	    	// A command with fewer than four '&' parts is dropped above. Index 0 is the
		  	    	// channel name, 1 holds "starttime=", 2 holds "quality=" and 3 holds "title=". Those
		  	    	// key prefixes are stripped with replace, not parsed.
		  	    	temString = cmdName.split("&");
		  	    	DatabaseHandler ddb = new DatabaseHandler(CurrentChanels.this);	 
		  	    	// Example: after decoding, "ChanA&starttime=T&quality=HD&title=News" gives the
		  	    	// media name "ChanA HD", the start time T and the toast title "News".
		  	    	String MediaName = temString[0] + " " + temString[2].replace("quality=", ""); 
		  	    	// The full media name is looked up first; when that finds nothing, the bare
		  	    	// channel name is looked up.
		  	    	String selectedChannel = ddb.CheckMediaName(MediaName,"ByMedia");
		  	    	if(selectedChannel.equals("")){
		  	    		selectedChannel = ddb.CheckMediaName(temString[0].trim(),"CH");
		  	    	}
		  	    	if(selectedChannel.trim().equals("")){
		  	    		Toast.makeText(getApplicationContext(), "Selected channel is not present in Android app channel list. ", Toast.LENGTH_LONG).show();
		  	    	} else{
		  	    		Toast.makeText(getApplicationContext(), temString[3].replace("title=", "") + " is Playing" , Toast.LENGTH_LONG).show();
			  	    	try{
			  	   			     // Quality tags are stripped to get the base channel name that
			  	   			     // counts the view. Any failure is only logged, so counting never
			  	   			     // blocks playback.
			  	   			     String chTem = selectedChannel.replace("LQ", "").replace("HQ", "").replace("HD", "").trim();
			  	   			     db.AddViewCount(db.GetChIDByMediaID(chTem));
			  	    	}catch(Exception ex){
			  	    			 Log.d("WishList", "Adding view count", ex);
			  	    	}
					    AirPlayer ap = new AirPlayer(CurrentChanels.this);
					    try{
				            // The start time is passed through SplashActivity.AddTwoHour and then
				            // given to GenerateTextFile with the matched channel as both name
				            // arguments.
				            String ptime = SplashActivity.AddTwoHour(temString[1].replace("starttime=", ""));
				            String xTxt = ap.GenerateTextFile(ptime, selectedChannel, selectedChannel);
				            // getLaunchIntentForPackage returns null when the player package is
				            // absent; setAction then throws, and the catch below shows the
				            // cannot-play toast.
				            final Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(Globals.NosPlayer);
					        LaunchIntent.setAction(Intent.ACTION_SEND);
					    	LaunchIntent.putExtra(Intent.EXTRA_TEXT, xTxt);
					    	LaunchIntent.setType("text/plain");
					    	// Launch waits 1050 ms. When it runs it clears the remote globals,
					    	// stops the refresh loop and sets is_player, and starts the player
					    	// only if both login flags are true; otherwise it shows the message
					    	// for whichever flag is false.
					    	Handler handlerCall = new Handler(); 
					        Runnable RefreshCall = new Runnable() {
								@Override
								public void run() {
									Globals.RemoteCommandNos = -1;
									Globals.RemoteCommandAir = "";
									make_it_run = false;
									is_player  = true;
									if (Globals.SecureLoginStatus&&Globals.GlobalLogin) {
				    					startActivity(LaunchIntent);
				    					Globals.SubMinute = "1";
					    			} else{
					    			     if(!Globals.GlobalLogin){
					    				     Toast.makeText(getApplicationContext(), Globals.GlobalLoginMessage, Toast.LENGTH_LONG).show();
					    			     } else if(!Globals.SecureLoginStatus){
					    				     Toast.makeText(getApplicationContext(), Globals.MultipleMessage,Toast.LENGTH_LONG).show();
					    			     }
					    		   }
								}
							};
							handlerCall.postDelayed(RefreshCall, 1050);
					     } catch(Exception e){
					    	Toast.makeText(getApplicationContext(), "Unable to play the programme..", Toast.LENGTH_SHORT).show();
					     }
			  	    }
	  	    	}
		    	// Cleared on every pass, handled or not, so one command is never replayed by the
		    	// next poll.
		    	Globals.RemoteCommand ="";	 
	  	    	RemoteHandler.postDelayed(this, 1200);
		}});
	}
	/**
	 * Starts the refresh loop. Each run reposts the runnable before fetching, so an exception
	 * during a fetch does not end the loop; the first run is immediate.
	 */
	public void RefreshData() {
		Refresh = new Runnable() {
			@Override
			public void run() {
				handler.postDelayed(Refresh,1000*60);
				if(make_it_run){
					Log.d( "Live", "runnable");
					new  GetDataFromNetwork().execute();
				}
			}
		};
		handler.post(Refresh);
	}
	/**
	 * Fetches the current broadcasts off the main thread into programList, then calls Kam on the
	 * main thread. ChIDArray lists every channelId in the response, including rows skipped for
	 * having no logo. It stays null when nothing was parsed, and Kam then adds every live-only
	 * channel.
	 */
	class  GetDataFromNetwork extends AsyncTask<String, Void, String>{
		String[]  ChIDArray =  null;
		@Override
		protected void onPreExecute() {
			super  .onPreExecute();
		}
		@Override
		protected  String doInBackground(String... params) {
			JSONParser jParser = new JSONParser( );
			// The shared db field is replaced from this background thread.
			db = new DatabaseHandler(CurrentChanels.this);
			String jsonString2,jsonString;
			try{
				// Cleared first, so a failed fetch leaves the list empty and onPostExecute takes
				// its error path unless live-only channels exist.
				programList.clear();
				jsonString2 = "";
				// With LiveUpdateServer "1" the cached file is tried first; an empty result from
				// it falls through to the download.
				if(Globals.LiveUpdateServer.equals("1")){
					jsonString2 = ReadLiveFromFile();
				}
				// LiveURL is rebuilt and stored globally on every run, even when the cached file
				// supplies the data.
				Globals.LiveURL =  SplashActivity.active_server + Globals.SessionID+"/broadcasts/current/"+Globals.UTCTimeStamp;
				Log.d("Live URL",":"+Globals.LiveURL);
				if(jsonString2.equals("")){
					Log.d("Live", "Update from URL");
					jsonString = jParser.downloadData( Globals.LiveURL);
					if(jsonString.equals("")){
						return null;
					} else{
						 // The reply is an envelope: a "status" of "200" is required, and
						 // "content" holds the broadcasts as a JSON array string.
						 JSONObject response = new JSONObject(jsonString);
						 String status = response.getString("status");
						 if(status.equals("200")){
							 jsonString = response.getString("content");
						 } else{
							 return null;
						 }
					}
				} else{
					Log.d("Live", "Update from File");
					jsonString = "";
					JSONObject response = new JSONObject(jsonString2);
					 String status = response.getString("status");
					 if(status.equals("200")){
						 jsonString = response.getString("content");
					 } else{
						 return null;
					 }
				}
				int len_count =  0;
				JSONArray jArr2 = new JSONArray(jsonString);
				len_count = jArr2.length();
				ChIDArray = new String[len_count];
				for(int i=0;i<len_count;i++){
					String ChID = jArr2.getJSONObject(i).getString("channelId");
					ChIDArray [i] = ChID;
					String chlogo = chhashmap.get(ChID);
					// A missing logo is mapped to "0", and "0" rows are skipped. Only channels
					// with a known non-"0" logo reach the grid.
					if(chlogo==null){chlogo="0";}
					if(chlogo!=null&&!chlogo.equals("0")){
						String chn = jArr2.getJSONObject(i).getString("channelName");
						HashMap<String, String> map = new HashMap<String, String>();
					    String tit = jArr2.getJSONObject(i).getString("title");
					    String genre = jArr2.getJSONObject(i).getString("genre");
					    String des = jArr2.getJSONObject(i).getString("description");
					    map.put("ChID", ChID);
					    // Every server row is marked IsUK "0", so a tap on it goes to the quality
					    // checks unless app_type is 3.
					    String is_uk_ch = "0";
						map.put("IsUK", is_uk_ch);
						map.put("startDateTime", jArr2.getJSONObject(i).getString("startDateTime"));
						map.put("endDateTime", jArr2.getJSONObject(i).getString("endDateTime"));
						map.put("userrating", jArr2.getJSONObject(i).getString("rating"));
					    map.put("description", des);
					    map.put("channelName", chn);
					    map.put("genre", genre);
					    map.put("title",   tit);
				        // Only the first media entry is checked; its url becomes picLink when its
				        // type is "Picture", and otherwise picLink is "".
				        String mediaString = jArr2.getJSONObject(i).getString("medias");
					    JSONArray MediaArray   = new JSONArray(mediaString);
					    if(MediaArray.length()>0){ 
				           if(MediaArray.getJSONObject(0).getString("type").equals("Picture")){
							  map.put("picLink",  MediaArray.getJSONObject(0).getString("url"));      	    
				           } else{ 
							  map.put("picLink",  "");
						   }
					   } else{
						  map.put("picLink",  "");
					   }
					   map.put("ch_logo",  chlogo);
					   programList.add(map);
					}   
				}
			}catch(Exception e){
				Log.d("Current", "network problem live data string" , e);
			}
			return  null;
		}
		@Override
		protected void  onPostExecute(String result) {
			super  .onPostExecute(result);
			 // The grid is built if the server gave rows or live-only channels exist. Otherwise an
			 // error toast in the user's language is shown and the activity finishes 3 s later.
			 if(programList.size()>0||OnlyLiveChannels.size()>0){
						try{
							Kam(programList,ChIDArray);
						} catch(Exception e){
							Log.d("CurrentChannel", "Kam(programList);" , e);
						}
			} else{
							 if(bar!=null){bar.dismiss();}
						     if(SplashActivity.user_language.equals("English")){
						    	  bar.setMessage("Unable to connect to server. Please try again later...");
		      					  Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try again later...", Toast.LENGTH_LONG).show();
							} else{
		     					  bar.setMessage("Es konnte keine Verbindung zum Server hergestellt werden. Bitte versuchen Sie es später noch einmal." );
		     					  Toast.makeText(getApplicationContext(), "Es konnte keine Verbindung zum Server hergestellt werden. Bitte versuchen Sie es später noch einmal...", Toast.LENGTH_LONG).show();
							}
						    Refresh = new Runnable() {
		    			    @Override
		    			    public void run() {
		    		    	   bar.dismiss();
		    		    	   finish();
		    			     }
		    		       };
		    		       handler.postDelayed(Refresh, 3000);
			}
		}
	}
	
	/**
	 * Adds to array_list, the caller's list, each live-only channel whose ChID is not in ChArr. It
	 * then creates the grid adapter on the first call or resets its data later, and sets the tap
	 * handler. Example: ChArr {"1","2"} and live-only ChIDs "2" and "5" add only the row for "5".
	 */
	public  void  Kam(ArrayList<HashMap<String, String>> array_list,String[] ChArr){
		glist = (GridView) findViewById(R.id.tipss_grid);
		// A null ChArr means the server list was not parsed, so every live-only channel is added.
		if(ChArr==null){
			array_list.addAll(OnlyLiveChannels);
		} else{
			 ArrayList<String>  TempListChID = new ArrayList<String>(Arrays.asList(ChArr));
			 for(int w=0;w<OnlyLiveChannels.size();w++){
			 	 String n = OnlyLiveChannels.get(w).get("ChID");
				 if (!TempListChID.contains(n)) {
			 	     array_list.add(OnlyLiveChannels.get(w));
			 	     Log.d("Live","LiveOnly: "+w);
			 	 }
			 }
		}
		if(array_list.size()>0){
		  int count = array_list.size();
		  // Only the first refresh creates the adapter; later refreshes pass the new rows to
		  // resetData on the adapter the grid already holds.
		  if(glist.getAdapter()==null){
			    String[] isukflag = new String[1];
				adapter2 = new ChDetailsAdapter(this,array_list,0,isukflag,400,Globals.CurrentDateTime,1);
	            glist.setAdapter(adapter2);
	            Log.d("ZZLive Updated", "Record:" + count);
		  } else{
			        adapter2 = (ChDetailsAdapter) glist.getAdapter();
					adapter2.resetData(array_list);
					Log.d("ZZLive Reset", "Record:" + count);
		  }  
		   // The listener is set again on each refresh. From onPostExecute, array_list is
		   // programList itself, so the next fetch clears and refills the list this listener reads
		   // by position.
		   glist.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
			     	final int position, long id) {	 
						    new_map = array_list.get(position);
						    Log.d("CCC Count",array_list.size()+"-");
							SettingManager  settingobj = new SettingManager(getApplicationContext());
							usermap.clear( );
							usermap = settingobj.getUserDetails( );
							// The "remote" setting "ON" shows a quality picker; any other value is
							// taken as the preferred quality: HD, HQ or LQ.
							String selected_ql = DashBoard.user_data.get("remote");
					  	    boolean ISHDON = false;
					  	    boolean ISHQON = false;
					  	    boolean ISLQON = false;
					  	    Qdialog = new Dialog(CurrentChanels.this);
				  	        Qdialog.setCanceledOnTouchOutside(false);
				  	        Qdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				  	        Qdialog.setContentView(R.layout.current_popup);
				  	        Button play_btn = (Button) Qdialog.findViewById(R.id.btn_hd);
				  	        Button play_btn_HQ = (Button) Qdialog.findViewById(R.id.btn_hq);
				  	        Button play_btn_LQ = (Button) Qdialog.findViewById(R.id.btn_lq);
		  	             	db = new DatabaseHandler(CurrentChanels.this);
		  	             	Log.d("MM channel name",new_map.get("channelName") + "-");
				  	        // The channel's media name comes from the database by ChID; ccc is
				  	        // that name with the quality tags removed.
				  	        media_name = db.GetMediaIdLogo("MediaName",new_map.get("ChID"));
				  	        Log.d("MM media_name",media_name+"-");
				  	        String is_uk_ch = new_map.get("IsUK");
				  	        Log.d("MM ISUK", "_" + is_uk_ch);
				  	        ccc = media_name.replace("HQ", "").replace("HD", "").replace("LQ", "").trim();
				  	        int counter = 0;
				  	        // Quality variants are probed only when app_type is not 3 and the row
				  	        // is not flagged IsUK. Otherwise the media group id is played at once
				  	        // with no quality check.
				  	        if(SplashActivity.app_type!=3&&is_uk_ch.equals("0")){
					  	    		 Log.d("chName",ccc);
					  	    	     // GetQuality is read as returning the queried name when that
					  	    	     // variant exists. HD, HQ and LQ are probed in that order, so
					  	    	     // selected_quality ends at the last one found: with HD and LQ
					  	    	     // present it is "LQ".
					  	    	     String chnameDB = db.GetQuality(ccc+" HD");
					  	    	     if(chnameDB.equals(ccc+" HD")){
						  	         	 selected_quality = "HD";
						  	         	 ISHDON = true;
						  	         }
					  	    	     chnameDB = db.GetQuality(ccc+" HQ");
					  	    	     if(chnameDB.equals(ccc+" HQ")){
						  	         	 selected_quality = "HQ";
						  	         	 ISHQON = true;
						  	         }  
					  	    	    chnameDB = db.GetQuality(ccc+" LQ");
						  	         if(chnameDB.equals(ccc+" LQ")){
						  	         	 selected_quality = "LQ";
						  	         	 ISLQON = true;
						  	         }  
						  	         Log.d(" XT chName",ccc+" HD HQ LQ "+ISHDON+ISHQON+ISLQON+selected_quality);
					  	    	     // Picker mode shows a button for each available variant and
					  	    	     // counts them. Each button dismisses the dialog and plays ccc
					  	    	     // with that suffix.
					  	    	     if(selected_ql.equals("ON")){
						  	    	     if(ISHDON){play_btn.setVisibility(View.VISIBLE);counter++;}
						  	    	     if(ISHQON){play_btn_HQ.setVisibility(View.VISIBLE);counter++;}
						  	    	     if(ISLQON){play_btn_LQ.setVisibility(View.VISIBLE);counter++;}
						  	    	     play_btn.setOnClickListener(new View.OnClickListener() {
							 	        	     @Override
							 	        	      public void onClick(View v) {

							 	        	    	  String media_id = "";
							 	        	    	  Qdialog.dismiss();
							 	        	    	  CallPlayer(media_id,ccc+" HD",new_map,usermap,"HD");  
							 	        	      }
							 	             });
						  	    	     play_btn_HQ.setOnClickListener(new View.OnClickListener() {
							 	        	         @Override
							 	        	         public void onClick(View v) {
							 	        	        	 String media_id = "";
							 	        	        	 Qdialog.dismiss();
							 	        	        	 Log.d("XX 1",media_id+" "+ccc+" HQ");
							 	        	        	 CallPlayer(media_id,ccc+" HQ",new_map,usermap,"HQ");
							 	        	        }
							 	        	      });
						  	    	     play_btn_LQ.setOnClickListener(new View.OnClickListener() {
								 	        	     @Override
								 	        	     public void onClick(View v) {
								 	        	        	 String media_id = "";
				   				 	        	 	 	 Qdialog.dismiss();
				   				 	        	 	 	 CallPlayer(media_id, ccc+" LQ", new_map, usermap, "LQ");  
				   				 	        	 }
				   				 	        });
						  	    	    // The dialog opens only when there are at least two
						  	    	    // variants; with zero or one, media_name plays directly
						  	    	    // with an empty quality, which skips the quality gate in
						  	    	    // CallPlayer.
						  	    	    if(counter>1){
						  	    	   	    Log.d("chName","In IF");
						  	    	        Qdialog.show();
						  	    		 } else{
						  	    			 Log.d("chName","In ELSE");
						  	    			 String media_id = "";
				                             CallPlayer(media_id, media_name, new_map, usermap,"");  
						  	    	  }
					  	    	 } else{
					  	    		 // The preferred quality is used when available, and otherwise
					  	    		 // a fallback order applies: LQ falls to HQ then HD, HQ to LQ
					  	    		 // then HD, HD to HQ then LQ. Example: preferring HQ with only
					  	    		 // HD and LQ present plays LQ. When no variant exists, the
					  	    		 // bare base name plays.
					  	    		 String media_id = db.GetMediaIdLogo("MediaGroupId",ccc);
					  	    		 Log.d("XT","media_id:"+media_id);
					  	    		 Log.d("XT","selected_ql:"+selected_ql);
					  	    		 if (ISHDON&&selected_ql.equals("HD")) {  
							        	 play_btn.setVisibility(View.VISIBLE);
							        	 CallPlayer(media_id, ccc + " HD", new_map, usermap, "HD");  
							         } else if (ISHQON&&selected_ql.equals("HQ")) {  
							        	 play_btn_HQ.setVisibility(View.VISIBLE);
							        	 CallPlayer(media_id, ccc + " HQ", new_map, usermap, "HQ");  
							         } else if (ISLQON&&selected_ql.equals("LQ")) {    
							        	 play_btn_LQ.setVisibility(View.VISIBLE);
							        	 CallPlayer(media_id, ccc + " LQ", new_map, usermap, "LQ");
							         } else if (ISLQON==false&&selected_ql.equals("LQ")&&ISHQON) { 
							        	 play_btn_HQ.setVisibility(View.VISIBLE);
							        	 CallPlayer(media_id, ccc + " HQ", new_map, usermap,  "HQ");
							         } else if (ISLQON==false&&selected_ql.equals("LQ")&&ISHQON==false&&ISHDON) {  
							        	 play_btn.setVisibility(View.VISIBLE);
	 						        	 CallPlayer(media_id, ccc + " HD", new_map, usermap,  "HD");
							         } else if (ISHQON==false&&selected_ql.equals("HQ")&&ISLQON) { 
							        	 play_btn_LQ.setVisibility(View.VISIBLE);
	 						        	 CallPlayer(media_id, ccc + " LQ", new_map, usermap, "LQ");
							         } else if (ISHQON==false&&selected_ql.equals("HQ")&&ISLQON==false&&ISHDON) {  
							        	 play_btn.setVisibility(View.VISIBLE);
	 						        	 CallPlayer(media_id, ccc + " HD", new_map, usermap, "HD");
							         } else if (ISHDON==false&&selected_ql.equals("HD")&&ISHQON) {  
							        	 play_btn_HQ.setVisibility(View.VISIBLE);
	 						        	 CallPlayer(media_id, ccc + " HQ", new_map, usermap, "HQ");
							         } else if (ISHDON==false&&selected_ql.equals("HD")&&ISHQON==false&&ISLQON) {  
							        	 play_btn_LQ.setVisibility(View.VISIBLE);
	 						        	 CallPlayer(media_id, ccc + " LQ", new_map, usermap, "LQ");
							         } else if (ISHDON==false&&ISHQON==false&&ISLQON==false){
							        	 CallPlayer(media_id,ccc,new_map, usermap, "");  
							         } 
					  	    	 }
				  	        } else{
				  	        	Log.d("chName","In Main ELSE");
				  	        	String media_id = db.GetMediaIdLogo("MediaGroupId",ccc);
						        CallPlayer(media_id, media_name, new_map, usermap, "");  
				  	        }
			 		  }
	          });
		} else{
			// No rows at all: a toast in the user's language, then the activity finishes after 3
			// s.
			if(SplashActivity.user_language.equals("English")){ 
				Toast.makeText(getApplicationContext(), "Programs are not available at this time.", Toast.LENGTH_LONG).show();
			} else{
				Toast.makeText(getApplicationContext(), "Derzeit ist keine Programm- Information verfügbar.", Toast.LENGTH_LONG).show();
			}
			Refresh = new Runnable() {
			 @Override
			 public void run() {
				finish();
			 }
		   };
		   handler.postDelayed(Refresh,3000);
		}
		// The progress dialog is closed on both paths once the grid has been handled.
		if(bar!=null){
		   if(bar.isShowing()){
				bar.dismiss();
		   }
		}
	}

	/**
	 * Queues a Volley request for the devices online for this Android id and contract. A first
	 * element whose status is "NotOnline" or "MissingParameters" leaves the list unchanged. Any
	 * other reply, including one whose first element has no status, replaces data_array1 and sets
	 * IpURL from the first device. Volley delivers the callbacks on the main thread.
	 */
	private void _GetOnlineDevice() {
		String tag_json_obj = "GetOnlineDevice()";
		String url = "http://devices.example/android/get_online_devices.php?aid="+SplashActivity.android_id+"&conid="+DashBoard.user_data.get("contractid");
		Log.d("GetOnlineDevice()", "URL: " + url);
		JsonArrayRequest req = new JsonArrayRequest(url,new Response.Listener<JSONArray>() {
			        @Override
			        public void onResponse(JSONArray jArr2) {
			        	Log.d("GetOnlineDevice", "Response:" + jArr2.toString());
			        	String status = "";
			          try {
			            	status = jArr2.getJSONObject(0).getString("status");
			            }catch(Exception e){
			            	Log.d("GetOnlineDevice Status","status:"+status);
			            }
			            if(status.equals("NotOnline")||status.equals("MissingParameters")){
			           } else{
							   // A row missing any of the four keys is logged and skipped, while
							   // the rows around it are still kept.
							   int count_ = jArr2.length();
							   data_array1.clear();
							   for (int i = 0; i < count_; i++) {
									 HashMap<String,String> temMap = new HashMap<String,String>();
									 try {
										if(i==0){
											IpURL = jArr2.getJSONObject(i).getString("deviceIP");
											Log.d("IP","Assign IP: "+IpURL);
										}
										temMap.put("device",jArr2.getJSONObject(i).getString("device"));
										temMap.put("deviceID",jArr2.getJSONObject(i).getString("deviceID"));
										temMap.put("deviceIP",jArr2.getJSONObject(i).getString("deviceIP"));
										temMap.put("IP",jArr2.getJSONObject(i).getString("IP"));
										data_array1.add(temMap);
									} catch (JSONException e) {
										Log.d("Login", "Parsing Json",e);
									}
								}
			           }
			        }
		       }, new Response.ErrorListener() {
			        @Override
			        public void onErrorResponse(VolleyError error) {
			        	Log.d("GetOnlineDevice", "Error:" + error.toString());
			    }
		});
		// Sent through the AppController singleton's queue, tagged so requests with this tag can
		// be found in it.
		AppController.getInstance().addToRequestQueue(req, tag_json_obj);
	}

    /**
     * Sends the payload to the player app. A missing player package only shows a toast. Otherwise
     * it stops the refresh loop and sets is_player before the login check, starts the player when
     * both login flags are true, and on refusal shows the matching message and finishes.
     */
    private void LaunchPlayer(String xTxt){
    	Globals.RemoteMode = false;
    	if(Globals.RemoteMode==false){
   		   Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(Globals.NosPlayer);
   		   if (LaunchIntent == null) { // the player is not installed
   		   	Toast.makeText(getApplicationContext(), "Unable to play the programme..", Toast.LENGTH_SHORT).show();
   		   	return;
   		   }
	       LaunchIntent.setAction(Intent.ACTION_SEND);
	       LaunchIntent.putExtra(Intent.EXTRA_TEXT, xTxt);
	       LaunchIntent.setType("text/plain");
           make_it_run = false;
           is_player = true;
    	   if (Globals.SecureLoginStatus&&Globals.GlobalLogin) {
    		   // SubMinute becomes "1" before the player starts; onResume sets it back to "2".
    		   Globals.SubMinute = "1";
			   startActivity(LaunchIntent);
	 	   } else{
			   if(!Globals.GlobalLogin){
				   Toast.makeText(getApplicationContext(), Globals.GlobalLoginMessage, Toast.LENGTH_LONG).show();
			   } else if(!Globals.SecureLoginStatus){
				   Toast.makeText(getApplicationContext(), Globals.MultipleMessage,Toast.LENGTH_LONG).show();
			   }
	      	   finish();
		   }
   	  }
    }

	/**
	 * Counts a view for the row's ChID, with failures only logged. It then builds the AirPlayer
	 * payload from SplashActivity.SubMinutes of the current time, the full media name and the name
	 * without quality tags. A "ChannelNotFound" payload shows a toast instead of playing.
	 */
	private void CallPlayer( String media_id,String media_name,HashMap<String, String> new_map,HashMap<String, String> usermap,String qty){
      try {
       	db = new DatabaseHandler(CurrentChanels.this);
    	db.AddViewCount(new_map.get("ChID"));  
    	Log.d("Log.d","Added "+new_map.get("ChID"));
      } catch(Exception e){
	    Log.d("AddViewCount","Error in AddViewCount...");
	  }
	  ap = new AirPlayer(CurrentChanels.this);
	  String xTxt = ap.GenerateTextFile(SplashActivity.SubMinutes(Globals.CurrentDateTime), media_name,media_name.replace("HD", "").replace("HQ", "").replace("LQ", "").trim());
      if(xTxt.equals("ChannelNotFound")){
   		Toast.makeText(getApplicationContext(), Globals.ChNotFound,Toast.LENGTH_LONG).show();
      } else{
		  // HD, HQ and LQ each need the matching Globals flag before launch; an empty or other
		  // quality launches without a flag check.
		  if(qty.equals("HD")){
    		   if(Globals.HD){
   				 LaunchPlayer(xTxt);
    		   }else{
   				 Toast.makeText(getApplicationContext(), "HD " + Globals.QualityNotAvailable,Toast.LENGTH_LONG).show();
    		   }
		  } else if(qty.equals("HQ")){
			   if(Globals.HQ){
   				 LaunchPlayer(xTxt);
  		       } else{
   				 Toast.makeText(getApplicationContext(), "HQ " + Globals.QualityNotAvailable,Toast.LENGTH_LONG).show();
  		       }
		  } else if(qty.equals("LQ")){
			   if(Globals.LQ){
				 LaunchPlayer(xTxt);
			   } else{
				 Toast.makeText(getApplicationContext(), "LQ " + Globals.QualityNotAvailable,Toast.LENGTH_LONG).show();
			   }
    	  } else{
    		 LaunchPlayer(xTxt);
		  }
	   }
	}
	/**
	 * Parses strictly as "yyyy-MM-dd HH:mm:ss" in the device time zone and subtracts 7,200,000 ms,
	 * which is two hours: a time of 01:30:00 becomes 23:30:00 on the day before. If parsing fails,
	 * the result is one millisecond after the epoch minus two hours, in the same format.
	 */
	public String ReduceTwoHour(String oldTime){
		String dateString;
		long  oldMillis =  1;
		SimpleDateFormat  formatter  =  new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" , Locale.US);
		formatter.setLenient(false);
		try {
			Date oldDate = formatter.parse(oldTime);
			oldMillis = oldDate.getTime();
		} catch (ParseException e) {Log.d("PD", "Date to Milli");}
		long newMillis =  oldMillis   -  7200000;
		dateString  =  formatter.format( new Date(newMillis));
		return dateString;
	}
	/**
	 * Shows the online devices in a one-column grid. Six remote buttons each send one command URL
	 * to the current IpURL through a new CallCommandNetword. A device tap sets IpURL to that
	 * device and sends CommandTxt.
	 */
	private void ShowOnlineDevice(final String xml){
		RecentItemDialog = new Dialog(this);
		RecentItemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		RecentItemDialog.setContentView(R.layout.online_devices_main);	
		TextView recent_heading = (TextView) RecentItemDialog.findViewById(R.id.device_heading);
		final GridView deviceNameGrid = (GridView) RecentItemDialog.findViewById(R.id.keyword_grid);
		final LinearLayout continue_play = (LinearLayout) RecentItemDialog.findViewById(R.id.play_continue);
		final Button play_,pause_,stop_,mute_,volup_,voldown_;
		play_ = (Button) RecentItemDialog.findViewById(R.id.play_remote);
		pause_ = (Button) RecentItemDialog.findViewById(R.id.pause_remote);
		stop_ = (Button) RecentItemDialog.findViewById(R.id.stop_remote);
		mute_ = (Button) RecentItemDialog.findViewById(R.id.mute_remote);
		volup_ = (Button) RecentItemDialog.findViewById(R.id.volup_remote);
		voldown_ = (Button) RecentItemDialog.findViewById(R.id.voldown_remote);
		play_.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View view) {
	               new CallCommandNetword().execute("http://"+IpURL+"/dir/vorgang=play");
	           }
		});
		pause_.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View view) {
	               new CallCommandNetword().execute("http://"+IpURL+"/dir/vorgang=pause");
	           }
	    });
		stop_.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View view) {
	               new CallCommandNetword().execute("http://"+IpURL+"/dir/vorgang=stop");
	           }
	    });
		mute_.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View view) {
	               new CallCommandNetword().execute("http://"+IpURL+"/dir/vorgang=togglemute");
	           }
	    });
		volup_.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View view) {
	               new CallCommandNetword().execute("http://"+IpURL+"/dir/vorgang=volumeinc");
	           }
	    });
		voldown_.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View view) {
	               new CallCommandNetword().execute("http://"+IpURL+"/dir/vorgang=volumedec");
	           }
	    });
		// The heading reflects data_array1 as it is when the dialog opens; a later device reply
		// does not update it.
		if(data_array1.size()>0){
		   recent_heading.setText("Online Devices");
		} else{
		   recent_heading.setText("No Device is online");
		}
		deviceNameGrid.setNumColumns(1);
		DeviceListAdapter Adapter = new DeviceListAdapter(this, data_array1);
		deviceNameGrid.setAdapter(Adapter);
		deviceNameGrid.setOnItemClickListener(new OnItemClickListener()
   		{
            @Override
            public void onItemClick(final AdapterView<?> parent, View v, int position, long id)
            {
                IpURL = data_array1.get(position).get("deviceIP");
      	        new CallCommandNetword().execute("http://"+IpURL+CommandTxt);
            }
		});
		// The continue-play row is hidden; its listener would close the dialog and hand xml to
		// LaunchPlayer.
		continue_play.setVisibility(View.GONE);
		continue_play.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View view) {
	        	   if(RecentItemDialog !=null){
	        		   RecentItemDialog.dismiss();
	        	   }
	        	   LaunchPlayer(xml);
	           }
	     });
		 if(RecentItemDialog !=null){
		    RecentItemDialog.show();
		 }
	}
	/**
	 * Same strict parse as ReduceTwoHour but subtracts 3,600,000 ms, which is one hour; a parse
	 * failure again starts from one millisecond after the epoch.
	 */
	public String ReduceOneHour(String oldTime){
		String dateString;
		long  oldMillis =  1;
		SimpleDateFormat  formatter  =  new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" , Locale.US);
		formatter.setLenient(false);
		try {
			Date oldDate = formatter.parse(oldTime);
			oldMillis = oldDate.getTime();
		} catch (ParseException e) {
			Log.d( "SplashDate", "Date to Milli" , e);
		}
		long newMillis =  oldMillis   -  3600000;
		dateString  =  formatter.format( new Date(newMillis));
		return dateString;
	}
	@Override
	protected void onDestroy() {
		 
		super.onDestroy();
	}
	/**
	 * Order on each resume: mark SubMinute "2", restart remote polling, show the progress dialog,
	 * read the last position, then turn on and start the refresh loop. It also resets is_player
	 * and sets the exit timer again, because onPause cleared it.
	 */
	@Override
	protected void onResume() {
		Globals.SubMinute = "2";
	    RemoteReceiver();
		bar = new ProgressDialog(this);
        if(SplashActivity.user_language.equals("English")){
            bar.setMessage("Please wait...");
        } else{
        	if(SplashActivity.app_type==0){
                bar.setMessage("Плеасе ждать...");
        	} else{
                bar.setMessage("Bitte warten...");
        	}
        }
        bar.setIndeterminate(true);
        bar.setCanceledOnTouchOutside(false);
		// bar was just created above, so this check always passes and the dialog is shown unless
		// already showing.
		if(bar!=null){
			if (!bar.isShowing()) { bar.show( );}
		}
		ResumeProgram( );
		make_it_run = true;
		RefreshData();
		 is_player = false;
	     // After SplashActivity.timer ms with no pause, SplashActivity is opened with CLEAR_TOP
	     // and an EXIT extra.
	     Refresh2 = new Runnable() {
	  	 @Override
	  	 public void run() {
	  		Intent exitIntent = new Intent(CurrentChanels.this, SplashActivity.class);
           	exitIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           	exitIntent.putExtra("EXIT", true);
           	startActivity(exitIntent);
	  	 }
	     };
		 handler2.postDelayed(Refresh2,SplashActivity.timer);
		super .onResume();
	}
	/**
	 * Stops remote polling, closes the dialog, hides the bar and header and turns off the refresh
	 * loop. It then finishes unless a player or search screen was opened, and clears both
	 * handlers, which also drops the exit timer and any pending finish.
	 */
	@Override
	protected void onPause() {
		RemoteHandler.removeCallbacksAndMessages(null);
		if(bar!=null){  
           if(bar.isShowing()){
			 bar.dismiss();
           }
		}
		bottomBar.setVisibility(View.INVISIBLE);
		infotext.setText("");
		is_pause = 1;
		make_it_run = false;
		if(!is_player){finish();}
		handler2.removeCallbacksAndMessages(null);
		handler.removeCallbacksAndMessages(null);
		super .onPause();
	}

	/**
	 * Adds or clears the window's keep-screen-on flag; onCreate calls it with true.
	 */
	public void setKeepScreenOn(Activity activity, boolean keepScreenOn) {
        if (keepScreenOn)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
	
	@Override
	public void onBackPressed() {
       finish();
	}
	/**
	 * Plays the position stored by ResumeProgram: ProData[0] is the channel and ProData[1] the
	 * time, so ProData needs at least two elements. A missing player only shows a toast; otherwise
	 * both login flags decide between launching and showing a message.
	 */
	public void PlayLaoPos(){
		Log.d("LastPos PlayLaoPos()", "Called");
   		String info =  Globals.ProData[0]+"-"+Globals.ProData[1];
   		Log.d("LastPos PlayLaoPos()", info);
   		AirPlayer  ap = new AirPlayer( this);
   		String xTxt = ap.GenerateTextFile(Globals.ProData[1],Globals.ProData[0],Globals.ProData[0]);
    	final Intent  LaunchIntent  =  getPackageManager( ). getLaunchIntentForPackage(Globals.NosPlayer);
    	if (LaunchIntent == null) { // the player is not installed
    		Toast.makeText(getApplicationContext(), "Unable to play the programme..", Toast.LENGTH_SHORT).show();
    		return;
    	}
        LaunchIntent.setAction(Intent.ACTION_SEND);
        LaunchIntent.putExtra(Intent.EXTRA_TEXT, xTxt);
        LaunchIntent.setType( "text/plain");
        if (Globals.SecureLoginStatus&&Globals.GlobalLogin) {
        	Globals.SubMinute = "1";
			startActivity(LaunchIntent);
 		} else{
		      if(!Globals.GlobalLogin){
			     Toast.makeText(getApplicationContext(), Globals.GlobalLoginMessage, Toast.LENGTH_LONG).show();
		      } else if(!Globals.SecureLoginStatus){
			     Toast.makeText(getApplicationContext(), Globals.MultipleMessage,Toast.LENGTH_LONG).show();
		      }
		}
	}
	/**
	 * Reads TVAppData/last.txt. A missing file sets is_dat_present false. A file over 2 bytes that
	 * reads without error sets it true and fills Globals.ProData. A file of 2 bytes or less leaves
	 * both unchanged. Example: a line "#ChanA|T" gives ProData {"ChanA","T"}.
	 */
	private void ResumeProgram(){
        File file = new File(Environment.getExternalStorageDirectory() , "TVAppData/last.txt");
        String tv_str ="";
        if (file.exists()) {
        	if(file.length()>2){
        		try {
        		    BufferedReader br = new BufferedReader(new FileReader(file));    
        			String line;
        		   while ((line = br.readLine() ) != null) {   
        		      if (line.trim().length() > 0) {
        		    	  // Only the last line of the file that is not blank survives. Its first
        		    	  // character after trimming is dropped and the rest is split on '|'. ProData[0] is used
        		    	  // as the channel name and ProData[1] as the time in PlayLaoPos.
        		    	  tv_str = line.trim().substring( 1);
        		    	  Log.d("LastPos","Data:"+tv_str);
        		      }
        		   } 
        		   br.close();
        		   // The flag is set even when every line was blank; ProData then holds a single
        		   // empty string.
        		   DashBoard.is_dat_present  = true;
        		   Globals.ProData = tv_str.split("\\|");
        		}    
        		catch (IOException e) {
        			Log.d("DashBoard", "ResumeProgram" , e);
        		}
        	}
        }
        else{
        	DashBoard.is_dat_present  = false;
        	Log.d("File", "Dat file Not exist");
        }
	}
    /**
     * Builds the options menu dialog. The title is "Menu Options" in every language. The
     * last-position button shows only when is_dat_present is true, and the video button is hidden
     * when is_without_sky_channels. Each navigation button closes the dialog, starts its screen
     * and finishes this one.
     */
    public void ShowMainMenu(){
      dialog = new Dialog(this);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.option_box);
      dialog.getWindow().getAttributes().verticalMargin= 1.0F;
      dialog.getWindow().getAttributes().horizontalMargin = 1.0F;
      String title_text = "Menu Options";
      menu_last_pos = (Button) dialog.findViewById(R.id.menu_last_pos);
      if(SplashActivity.user_language.equals("English")){
        title_text = "Menu Options";
      }
      if(DashBoard.is_dat_present == false){
    	  menu_last_pos.setVisibility(View.GONE);
      }else{
    	  menu_last_pos.setVisibility(View.VISIBLE);
      }
      menu_livetv = (Button) dialog.findViewById(R.id.menu_livetv);
      menu_tvarchiv = (Button) dialog.findViewById(R.id.menu_tvarchiv);
      menu_tipps = (Button) dialog.findViewById(R.id.menu_tipps);
      menu_videothek = (Button) dialog.findViewById(R.id.menu_videothek);
      menu_wishlist = (Button) dialog.findViewById(R.id.menu_wishlist);
      menu_close = (Button) dialog.findViewById(R.id.menu_close);
      if(SplashActivity.is_without_sky_channels){
    	 menu_videothek.setVisibility(View.GONE);
      }
      dialog.setTitle(title_text);
      dialog.setCancelable(true);
      dialog.show(); 
      menu_close.setOnClickListener(new View.OnClickListener() {
  	        @Override
	        public void onClick(View v){
  	         dialog.dismiss();
  	        }
      });
      menu_last_pos.setOnClickListener(new View.OnClickListener() {
 	        @Override
	        public void onClick(View v){
 	        	dialog.dismiss();
 	        	PlayLaoPos();
            }
      });
      menu_livetv.setOnClickListener(new View.OnClickListener() {
	        @Override
      	    public void onClick(View v){
      	     Intent  intent= new Intent("com.alberel.germantv.CurrentChanels"); 
      	     // A HashMap is Serializable, so the logo map can travel as an intent extra.
      	     intent.putExtra("chhashmap", chhashmap);
      	     dialog.dismiss();
      	     startActivity(intent);
      	     finish();
      	    }
       });
      menu_tvarchiv.setOnClickListener(new View.OnClickListener() {
     	        @Override
	       	    public void onClick(View v){
     	          Intent  e= new Intent("com.alberel.germantv.TopGuide"); 
    		      dialog.dismiss();
    		      startActivity(e);
    		      finish();
     	    }
      });
      menu_tipps.setOnClickListener(new View.OnClickListener() {
    		                @Override
    		                public void onClick(View v){
    		                 Intent  e= new Intent("com.alberel.germantv.Tipps"); 
    		                 e.putExtra("chhashmap", chhashmap);
    		      	         dialog.dismiss();
    	    			     startActivity(e);
    		      	         finish();
    		        }
     });
     menu_videothek.setOnClickListener(new View.OnClickListener() {
    		                @Override
    		                public void onClick(View v){
    		                 Intent  e= new Intent("com.alberel.germantv.VideoOptionTwo"); 
    		                 e.putExtra("chhashmap", chhashmap);
    		      	         dialog.dismiss();
    	    			     startActivity(e);
    		      	         finish();
    		        }
     });
     menu_wishlist.setOnClickListener(new View.OnClickListener() {
    		                @Override
    		                public void onClick(View v){
    		                 Intent  e= new Intent("com.alberel.germantv.WishList"); 
    		                 e.putExtra("chhashmap", chhashmap);
    		      	         dialog.dismiss();
    	    			     startActivity(e);
    		      	         finish();
    		            }
    });
 }
	/**
	 * The menu key is consumed only in box layout, and it opens the dashboard only when
	 * Globals.History is above 0. Every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean status = false;
		if(keyCode == KeyEvent.KEYCODE_MENU && SplashActivity.IsBoxLayout){
   			if(Globals.History>0){
   				ShowDashBoard(CurrentChanels.this);
   			}
		    status = true; 
		}else{
			status = super.onKeyUp(keyCode, event);
		}
		return status;
	}
	/**
	 * Sends one command URL off the main thread. doInBackground returns "XXX" for HTTP 200; any
	 * other code or any exception returns the error text, which onPostExecute shows as a toast.
	 */
	class CallCommandNetword extends AsyncTask<String, Void, String> {
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(!result.equals("XXX")){
			      Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		protected String doInBackground(String... params) {
			String returnText = "";
			Log.d("Command", "URL:"+params[0]);
			try {
				HttpURLConnection urlc = (HttpURLConnection)new URL(params[0]).openConnection();
				urlc.setRequestProperty("User-Agent", "Test");
				urlc.setRequestProperty("Connection", "close");
				// Only a 5 s connect timeout is set; getResponseCode sends the request and waits
				// for the reply.
				urlc.setConnectTimeout(5000);
				urlc.connect();
				Log.d("Command Response", "Code:" + urlc.getResponseCode());
				if(urlc.getResponseCode() == 200){
					returnText = "XXX";
				} else{
					returnText = "Not connecting to device";
				}
			} catch (Exception e) {
		        Log.e("Command", "RunCommand() Error", e);
		        returnText = "Not connecting to device";
			}
			return returnText;
		}
    }

}
