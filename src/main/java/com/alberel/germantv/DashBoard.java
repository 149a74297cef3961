/*
 * Runs the main menu screen of the TV app: it labels the tiles in the user's language, lets each
 * tile through only when the user is logged in, no app update is pending and the video player
 * package is installed, and starts several background loops. onCreate wires the listeners and
 * starts a one-minute ping loop on the static handlerLiveData. onResume parses the account feature
 * list into Globals, computes the oldest playable date, starts the 1.1-second remote-command poll,
 * reports the box to the controller, reloads the last-position file and arms a timer that finishes
 * the activity. Most state is shared through Globals and SplashActivity statics. ResumeProgram
 * must fill Globals.ProData before PlayLaoPos reads it. onPause cancels the remote poll and the
 * finish timer, and also stops the ping loop when is_in_app is false.
 */
package com.alberel.germantv;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alberel.germantv.app.AppController;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.germantvlib.Globals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class DashBoard extends Activity
{
	TextView livetv,btn_text_tv_archive,box_lasp_pos,time_sel_txt,infotext;
	TextView remote_text,dash_setting_text, btn_text_tipps,btn_text_thktv,btn_text_wishlist,dash_reg_text,btn_search_text,btn_series_text,btn_text_genre;
	ImageView setting,subs,time_sel_img,box_play_icon,dash_search_icon,searchbtn,remote_image;
	public LoginProcess lp;
	SettingManager settingobj;
	/**
	 * Dialogs held as fields so that onPause, onBackPressed and the exit confirmation can dismiss
	 * whichever ones are open.
	 */
	Dialog dialog,alertdialog,appdialog,aappdialog,rdialog;
	public static Dialog RemoteBox;
	Button menu_close,menu_livetv,menu_tipps,menu_tvarchiv,menu_videothek,menu_wishlist,menu_last_pos;
	ProgressDialog bar;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	HashMap<String, String> chhashmap = new HashMap<String, String>(); 
	HashMap<String, String> liveproch = new HashMap<String, String>();
	/**
	 * Static because the static RemoteBox method reads the language and contract id from it;
	 * onCreate replaces it with the stored user details.
	 */
	static HashMap<String, String> user_data = new HashMap<String, String>();
	String channel_mediaidss = "";
	String IsLogin = "False";
	ArrayList<HashMap<String, String>> array_xml_response = new ArrayList<HashMap<String, String>>();
	Boolean isDemo=false;
	Boolean is_in_app=false;
	Boolean is_db_update=false;
	Boolean Isworking=false;
	Handler handler = new Handler();
	Handler handler2 = new Handler();
	Handler DownloadHandler = new Handler();
	Handler RemoteHandler = new Handler();
	Runnable Refresh,Refresh2,RefreshLiveData,DownloadRefresh;
	Boolean IsFirstTime=true;
	boolean make_it_run=true;
	LinearLayout sender,tipps,main_menu,bottomBar,genre_btn;
	LinearLayout tvguide,wishlist,cloudbtn,focus_btn,MainSearchBtn,MainSeriesBtn;
	DatabaseHandler dh; 
	EditText search_keyword;
	ArrayList<HashMap<String, String>> channellist;
	/**
	 * True between onStart and onStop; the exit confirmation also clears it before finishing.
	 */
	static boolean active = false;
	SplashActivity sp;
	TextView alert_text;
	static HashMap<String, String> programTitleMap= new HashMap<String, String>(); 
	String utc_time="";	 
	public static String userlanguage="";
	public static boolean isFromSearch=false;
	/**
	 * Set by ResumeProgram when the last-position file holds data; onResume and ShowChannels use
	 * it to show or hide the "last position" controls.
	 */
	public static boolean is_dat_present=false;
	/**
	 * Static handler that carries the one-minute ping loop; onPause (when leaving the app), the
	 * exit confirmation and onDestroy clear all of its callbacks.
	 */
	public static Handler handlerLiveData = new Handler();
	Intent intentLiveData;
	String selected_language="";
	String is_uk="No";
	String[] arrayData = new String[6];
	int is_pause = 0;
	/**
	 * One-shot guard so that the "later" button of the update dialog starts last-position playback
	 * at most once.
	 */
	private boolean resume_check=true;
	int redirect=0;
	/**
	 * While true, the tiles open their screens; onResume sets it to false when
	 * Globals.UpdateAvailable is set, and every tile then shows the update dialog instead.
	 */
	private boolean is_unplayble=true;
	int selectedChPos=0;
	public int ShowAdobe=0;
	boolean IsPlayerInstalled=false;
	/**
	 * Written by CheckApk; onResume downloads the player again when this is true and no app update
	 * is pending.
	 */
	boolean IsNosUpdateAvailable=false;
	public boolean ShowSeriesBtn = true;
	/**
	 * Lets onResume run the automatic payment check only once per creation of this activity,
	 * because onResume runs again after every return from another screen.
	 */
	public boolean CheckOffer = true;
	int Counter = 0;
	
	/** Called when the activity is first created. */@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setKeepScreenOn(this, true); /** This can make the screen to be always ON **/
		requestWindowFeature(Window.FEATURE_NO_TITLE); /** hide title bar of the Activity **/
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);  //enable full screen
		setContentView(R.layout.activity_dash_board); 
		CheckOffer = true;
		
		dialog = new Dialog(DashBoard.this);
		dialog.setContentView(R.layout.settings);
        bottomBar=(LinearLayout) findViewById(R.id.bottomBar);
        infotext=(TextView)findViewById(R.id.infotext);
        
		settingobj=new SettingManager(getApplicationContext());
		// The stored user details come from SettingManager; in AppMode 2 the language is forced to
		// English before any label is set.
		user_data = settingobj.getUserDetails();
		
		if(Globals.AppMode==2)
		{
			user_data.put("language", "English");
		}
		
		Globals.LiveMode = false;
		// Snapshot of the account type; RemoteReceiver compares Globals.AccType with it on every
		// poll and restarts at the splash screen when the two differ.
		Globals.acct_flag = Globals.AccType;
		
		// Resetting the success flag to "1" keeps RemoteReceiver from treating an earlier failure
		// as current and sending the user back to the splash screen.
		Globals.Success="1";
		RemoteCommandServer.start(); // receives the remote commands at local_ip (FetchURL)
		// Marks the update message as seen for this app version the first time the dashboard opens
		// under that version.
		if(!settingobj.GetUpdateMsg(Globals.AppVersion))
        {
      settingobj.SetUpdateMsg(Globals.AppVersion, true);
  	}
		if(SplashActivity.IsBoxLayout)
		{	 
		      try
		      {
		    	  final HorizontalScrollView hsv=(HorizontalScrollView) findViewById(R.id.hview);
		      // Box layout only: after 100 ms the row jumps to its right end, and 300 ms later it
		      // animates scrollX towards -300 over 800 ms, sweeping back to the start so the user
		      // sees there are more tiles. Any failure only logs.
		      hsv.postDelayed(new Runnable() 
		      {
		            @Override
		            public void run() 
		            {
		                hsv.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
		                hsv.postDelayed(new Runnable() 
		                {
		                    @Override
		                    public void run()
		                    {
		                        ObjectAnimator animator = ObjectAnimator.ofInt(hsv, "scrollX", -300);
		                        animator.setDuration(800);
		                        animator.start();
		                    }
		                },300);
		            }
		        },100);
		      }
		      catch(Exception exe)
		      {
		    	  Log.e("DashBoard","Animation Error");
		      }
		}
		
		File sdCardRoot = Environment.getExternalStorageDirectory();
		// A leftover TemCurrents.dat from an earlier session is deleted on every creation.
		File TemCurrent = new File(sdCardRoot, "/TVAppData/TemCurrents.dat");
		if(TemCurrent.exists()) 
		 {
			Log.d("ZZDB" ,"TemCurrent.dat Deleted");
			TemCurrent.delete();
		 }
	
	     dh = new DatabaseHandler(this);
	 
		// The tips URL joins the active server, the session id and the day timestamp; the download
		// service starts only when AppTypeNumber is not 0.
		final String TIPURL=SplashActivity.active_server+Globals.SessionID+"/broadcasts/tips/"+Globals.DayTimeStamp;
		Log.d("Tips URL",TIPURL);
		if(Globals.AppTypeNumber != 0)
		{
			Intent intentTipData = new Intent(this, DownLoadTippsService.class);
			intentTipData.putExtra("url", TIPURL);
		    startService(intentTipData);
		}
		
		
		// Pings the server every minute and refreshes the resume data
		RefreshLiveData = new Runnable() 
		{  
          public void run() 
          { 
        	  // The next run is scheduled before the ping is sent, so the one-minute period is
        	  // measured from the start of each run and not from the end of the network call.
        	  handlerLiveData.postDelayed(this, 60000);
        	  
        	  try
			   {
				  LoginProcess lp=new LoginProcess(DashBoard.this);
        		  lp.SendPing(Globals.ContractID,Globals.Password,Globals.MacID,Globals.AppVersion,Globals.SubMinute);
			   }
			   catch(Exception lpe)
			   {
				   Log.d("DashBoard","LoginProcess",lpe); 
			   }
        	
        	// When SecureLoginStatus is false (the flag is not changed in this class), the run
        	// sets the remote command number to 102 and shows the multiple-login message once a
        	// minute until the flag changes.
        	if(!Globals.SecureLoginStatus)
        	{
        		Globals.RemoteCommandNos=102;
        		Toast.makeText(getApplicationContext(), Globals.MultipleMessage, Toast.LENGTH_LONG).show();
        	}
        	
        	ResumeProgram();  // it is setting the global variable for resume
        } 
       }; 
       // Posted at once, so the first ping and the first ResumeProgram run on the next pass of the
       // main loop.
       handlerLiveData.post(RefreshLiveData);
       
       
       /*****  Loading the view counts **/
       new UTCTimeBackground().execute();
		    
		// IsLogin is the string "True" or something else; every tile compares it with "True"
		// before doing anything.
		IsLogin=settingobj.GetLogin(); 
		selected_language = user_data.get("language");
		userlanguage=selected_language;
		
		livetv=(TextView)findViewById(R.id.btn_text_livetv);
		btn_text_tv_archive=(TextView)findViewById(R.id.btn_text_tv_archive);
		btn_text_tipps=(TextView)findViewById(R.id.btn_text_tipps);
		btn_text_thktv=(TextView)findViewById(R.id.btn_text_thktv);
		btn_text_wishlist=(TextView)findViewById(R.id.btn_text_wishlist);
		btn_search_text=(TextView)findViewById(R.id.btn_text_main_search);
		btn_series_text=(TextView)findViewById(R.id.btn_text_series);
		dash_reg_text=(TextView)findViewById(R.id.dash_reg_text);
		dash_setting_text=(TextView)findViewById(R.id.dash_setting_text);
		box_lasp_pos=(TextView)findViewById(R.id.box_lasp_pos);
		time_sel_txt=(TextView)findViewById(R.id.time_sel_txt);
		remote_text=(TextView)findViewById(R.id.remote_text);
		btn_text_genre=(TextView)findViewById(R.id.btn_text_genre);
		sender=(LinearLayout)findViewById(R.id.sender_btn);
		MainSearchBtn=(LinearLayout)findViewById(R.id.main_search_btn);
		tipps=(LinearLayout)findViewById(R.id.tipps_btn);
		tvguide=(LinearLayout)findViewById(R.id.tvguide_btn);
		wishlist=(LinearLayout)findViewById(R.id.wishlist_btn);
		box_play_icon=(ImageView)findViewById(R.id.box_play_icon);
		time_sel_img=(ImageView)findViewById(R.id.time_sel_img);
		remote_image=(ImageView)findViewById(R.id.remote_image);
		
		setting=(ImageView)findViewById(R.id.dash_setting_icon);
		subs=(ImageView)findViewById(R.id.dash_reg_icon);
		MainSeriesBtn=(LinearLayout)findViewById(R.id.serieslist_btn);
		genre_btn=(LinearLayout)findViewById(R.id.genre_btn);
		cloudbtn=(LinearLayout)findViewById(R.id.cloud_btn);
	 
		dash_reg_text.setVisibility(View.VISIBLE);
		subs.setVisibility(View.VISIBLE);
 
		// Account type 1 has no account or subscription entry, so both the label and the icon are
		// hidden.
		if(Globals.AccType==1)
		{
			dash_reg_text.setVisibility(View.GONE);
			subs.setVisibility(View.GONE);
		}
 
		
		// Must run after the findViewById calls above, because it sets the text of those views.
		AssignLanguage();
		
		if(SplashActivity.is_without_sky_channels)
		{
			cloudbtn.setVisibility(View.GONE);
		}
		
		// The remote entry is hidden, but its click and focus listeners are still attached below.
		remote_image.setVisibility(View.GONE);
		remote_text.setVisibility(View.GONE);
		
		remote_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RemoteBox("Remote",DashBoard.this);
			}
		});
		
		box_play_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If the player package is installed, playback resumes at the last position;
				// otherwise the player download starts and this click does nothing else.
				if(CheckApk())
				{
					PlayLaoPos();
				}
				else
				{
					new DownloadPlayer().execute();
				}
			}
		});
		
		
		time_sel_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent e = new Intent("com.alberel.germantv.TimeSelector");
				// Every tile goes through the same gates: not logged in opens settings, a pending
				// app update shows the update dialog, a missing player starts its download, and
				// only then does GoForward open the screen (GoForward also refuses when the
				// package has no history days). is_in_app is set first so that onPause does not
				// finish the dashboard.
				if (IsLogin.equals("True")) 
	    		{
					is_in_app=true;
					if(is_unplayble==true)
					{
				    	  if(CheckApk())
				    	  {
				    	  GoForward(e);
				    	  }
				    	  else
				    	  {
				    		  new DownloadPlayer().execute(); 
				    	  }
					}
					else
					{
						ShowAppUpdateDialog();
					}
	    		}
				else
				{
					ShowDialog();
				}
			}
		});
		
		genre_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (IsLogin.equals("True")) 
	    		{
					Intent e = new Intent("com.alberel.germantv.GenreActivity");
	        		is_in_app=true;
	        		if(is_unplayble==true)
					{
				    	  if(CheckApk())
				    	  {
				    	  GoForward(e);
				    	  }
				    	  else
				    	  {
				    		  new DownloadPlayer().execute(); 
				    	  }
					}
					else
					{
						ShowAppUpdateDialog();
					}
	    		}
	    		else
	    		{
					ShowDialog();
	    		}
			
			}
		});
		
		
		remote_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RemoteBox("Remote",DashBoard.this);
			}
		});
		
		
		time_sel_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			Intent e = new Intent("com.alberel.germantv.TimeSelector");
			if (IsLogin.equals("True")) 
    		{
				is_in_app=true;
				if(is_unplayble==true)
				{
			    	  if(CheckApk())
			    	  {
			    	  GoForward(e);
			    	  }
			    	  else
			    	  {
			    		  new DownloadPlayer().execute(); 
			    	  }
				}
				else
				{
					ShowAppUpdateDialog();
				}
    		}
			else
			{
				ShowDialog();
			}
			}
		});
		
		time_sel_txt.setOnFocusChangeListener(new OnFocusChangeListener() 
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			     // Gaining focus makes this label white and all the others the default colour;
			     // losing focus resets all of them.
			     if (hasFocus) 
			     {
			    	 HoverEffects(time_sel_txt,0);
			     }
			     else
			     {
			     HoverEffects(time_sel_txt,1);
			     }
			}
		});  
		
		remote_text.setOnFocusChangeListener(new OnFocusChangeListener() 
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			     if (hasFocus) 
			     {
			    	 HoverEffects(remote_text,0);
			     }
			     else
			     {
			     HoverEffects(remote_text,1);
			     }
			}
		});  
		
		
		box_lasp_pos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(CheckApk())
				{
					// Last-position playback needs at least one history day; packages with History
					// 0 get the live-only message in the user's language.
					if(Globals.History>0)
					{
				    PlayLaoPos();
					}
					else
					{
						if(SplashActivity.user_language.equals("English"))
						{
						Toast.makeText(getApplicationContext(),Globals.LiveOnlyMsgEN, Toast.LENGTH_LONG).show();
						}
						else
						{
				    	Toast.makeText(getApplicationContext(), Globals.LiveOnlyMsg, Toast.LENGTH_LONG).show();
						}
					}
				}
				else
				{
					new DownloadPlayer().execute();
				}
			}
		});
 
		box_lasp_pos.setOnFocusChangeListener(new OnFocusChangeListener() 
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			     if (hasFocus) 
			     {
			    	 HoverEffects(box_lasp_pos,0);
			     }
			     else
			     {
			     HoverEffects(box_lasp_pos,1);
			     }
			}
		});
		
		MainSearchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent e = new Intent(DashBoard.this,SearchActivity.class);
				// Resets the highlight of every label, so no label stays white after the user
				// leaves for another screen.
				HoverEffects(dash_setting_text,1);
				if (IsLogin.equals("True")) 
	    		{
					is_in_app=true;
					if(is_unplayble==true)
					{
				    	  if(CheckApk())
				    	  {
				    	  GoForward(e);
				    	  }
				    	  else
				    	  {
				    		  new DownloadPlayer().execute();
				    	  }
					}
					else
					{
						ShowAppUpdateDialog();
					}
	    		}
	    		else
	    		{
					ShowDialog();
	    		}
				
			}
		});
		
		sender.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				Intent e = new Intent(DashBoard.this,TopGuide.class);
				HoverEffects(dash_setting_text,1);
				if (IsLogin.equals("True")) 
	    		{
					is_in_app=true;
					if(is_unplayble==true)
					{
				    	  if(CheckApk())
				    	  {
				    	  GoForward(e);
				    	  }
				    	  else
				    	  {
				    		  new DownloadPlayer().execute();
				    	  }
					}
					else
					{
						ShowAppUpdateDialog();
					}
	    		}
	    		else
	    		{
					ShowDialog();
	    		}
			}
		});

		tipps.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HoverEffects(dash_setting_text,1);
				Intent e =new Intent("com.alberel.germantv.Tipps");
				
				e.putExtra("chhashmap", chhashmap);
				if (IsLogin.equals("True")) 
	    		{
					is_in_app=true;
				// App types 3 and 0 only show "Coming soon" here. Otherwise the tips screen opens
				// only when Globals.CurrentDate is not empty; an empty date makes the click do
				// nothing, with no message.
				if(SplashActivity.app_type==3 || SplashActivity.app_type==0)
				{
					Toast.makeText(getApplicationContext(), "Coming soon", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if(is_unplayble==true)
					{
						if(!Globals.CurrentDate.equals(""))
						{
					    	  if(CheckApk())
					    	  {
					    	  GoForward(e);
					    	  }
					    	  else
					    	  {
					    		  new DownloadPlayer().execute(); 
					    	  }
						}
					}
					else
					{
						ShowAppUpdateDialog();
					}
				}
	    		}
				else
				{
					ShowDialog();
				}
			}

			
		});
		
		tvguide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HoverEffects(dash_setting_text,1);
				Intent w = new Intent("com.alberel.germantv.CurrentChanels");
				w.putExtra("chhashmap", chhashmap);
				 if (IsLogin.equals("True")) 
		    		{
					 is_in_app=true;
					 if(is_unplayble==true)
						{
					    	  if(CheckApk())
					    	  {
					    	   // Unlike the other tiles, this one calls startActivity directly and
					    	   // skips GoForward, so the live channel list opens even when the
					    	   // package has zero history days.
					    	   startActivity(w);
					    	  }
					    	  else
					    	  {
					    		  new DownloadPlayer().execute();
					    	  }
						}
						else
						{
							ShowAppUpdateDialog();
						}
		    		}
		    		else
		    		{
						ShowDialog();
		    		} 
			}
		});

		MainSeriesBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HoverEffects(dash_setting_text,1);
				Intent e =new Intent("com.alberel.germantv.Series");
				
				 if (IsLogin.equals("True")) 
		    		{
					 is_in_app=true;
					 if(is_unplayble==true)
						{
					    	  if(CheckApk())
					    	  {
					    	    GoForward(e);
					    	  }
					    	  else
					    	  {
					    		  new DownloadPlayer().execute(); 
					    	  }
						}
						else
						{
							ShowAppUpdateDialog();
						}
		    		}
		    		else
		    		{
						ShowDialog();
		    		} 
			}
		});
		
		wishlist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HoverEffects(dash_setting_text,1);
				Intent e =new Intent("com.alberel.germantv.WishList");
				
				e.putExtra("chhashmap", chhashmap);
				 if (IsLogin.equals("True")) 
		    		{
					 is_in_app=true;
					 if(is_unplayble==true)
						{
					    	  if(CheckApk())
					    	  {
					    	    GoForward(e);
					    	  }
					    	  else
					    	  {
					    		  new DownloadPlayer().execute(); 
					    	  }
						}
						else
						{
							ShowAppUpdateDialog();
						}
		    		}
		    		else
		    		{
						ShowDialog();
		    		} 
			}
		});

		cloudbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HoverEffects(dash_setting_text,1);
				Intent e = new Intent("com.alberel.germantv.VideoOptionTwo");
				e.putExtra("chhashmap", chhashmap);
				 if (IsLogin.equals("True")) 
		    		{
					 is_in_app=true;
					 // Only app type 3 is blocked here, while the tips tile also blocks type 0.
					 if(SplashActivity.app_type==3)
						{
							Toast.makeText(getApplicationContext(), "Coming soon", Toast.LENGTH_SHORT).show();
						}
					 else
					 {
					 if(is_unplayble==true)
						{
					    	  if(CheckApk())
					    	  {
					    	    GoForward(e);
					    	  }
					    	  else
					    	  {
					    		  new DownloadPlayer().execute(); 
					    	  }
						}
					 else
						{
							ShowAppUpdateDialog();
						}
					 }
		    		}
		    		else
		    		{
						ShowDialog();
		    		} 
			}
		});

		
		dash_setting_text.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				// Clears any pending login message so the settings screen opens without it; the
				// gear icon below does the same.
				SplashActivity.login_msg = "";
				     ShowDialog();
			}
		});  
		
		dash_setting_text.setOnFocusChangeListener(new OnFocusChangeListener() 
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			     if (hasFocus) 
			     {
			    	 HoverEffects(dash_setting_text,0);
			     }
			     else
			     {
			     HoverEffects(dash_setting_text,1);
			     }
			}
		});
		setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SplashActivity.login_msg = "";
				ShowDialog();
			}
			
		});
		
		

		dash_reg_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				is_in_app=true;
				if(is_unplayble==true)
				{
				   // In AppMode 1 the account tile asks the payment API with "Show", which forces
				   // the payment page to open once the call succeeds. Other modes open the
				   // reseller URL or a fixed start page in the browser.
				   if(Globals.AppMode==1)
				   {
					 Toast.makeText(getBaseContext(), "Bitte warten...", Toast.LENGTH_SHORT).show();
					 new CallPaymentAPI().execute("Show");
				   }
				   else
				   {
					  Intent viewIntent;
					  if(Globals.ResellerApp)
					  {
						  viewIntent =new Intent(Intent.ACTION_VIEW,Uri.parse(Globals.ResellerURL));
					  }
					  else
					  {
						  viewIntent =new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.streamhub.example/start.html"));
					  }
		    		  startActivity(viewIntent);
				   }
				}
				else
				{
					ShowAppUpdateDialog();
				}
			}
		});

		dash_reg_text.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				 if (hasFocus) 
			     {
			    	 HoverEffects(dash_reg_text,0);
			     }
			     else
			     {
			     HoverEffects(dash_reg_text,1);
			     }
			}
		});

		subs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				is_in_app=true;
				if(is_unplayble==true)
				{
			    // Unlike the account label, the icon does nothing outside AppMode 1.
			    if(Globals.AppMode==1)
				{	
				Toast.makeText(getBaseContext(), "Bitte warten...", Toast.LENGTH_SHORT).show();
				new CallPaymentAPI().execute("Show");
				}
				}
				else
				{
					ShowAppUpdateDialog();
				}
			}

		});
	}
	
	
	/**
	 * Returns whether the player package named by Globals.NosPlayer is installed. As a side effect
	 * it sets IsNosUpdateAvailable and Globals.PluginVersion. A versionName that contains a dot
	 * always counts as outdated. A whole-number versionName is compared with
	 * Globals.NosPlayerVersion: with a required version of 42, "41" flags an update and "42" does
	 * not. A versionName without a dot that does not parse as a number clears the flag. The result
	 * is true whenever the package exists, even when it needs an update.
	 */
	public boolean CheckApk()
	{
		PackageManager pm = getPackageManager();  
		boolean found=false;
		try 
		{  
			 PackageInfo pi = pm.getPackageInfo(Globals.NosPlayer, PackageManager.GET_ACTIVITIES);
             String version = pi.versionName;
             Log.d("Nos version",version);
             if(version.contains("."))
             {
                 IsNosUpdateAvailable=true;
             }
             else
             {
             try
             {
                     int f_version=Integer.parseInt(version);
                                    Globals.PluginVersion=f_version;
                                    if(Globals.NosPlayerVersion>f_version)
                                    {
                                          IsNosUpdateAvailable=true;
                                    }
                                    else
                                    {
                                          IsNosUpdateAvailable=false;
                                    }
             }
             catch(Exception e)
             {
                 IsNosUpdateAvailable=false;
                 Log.d("DashBoard","Globals.NosPlayerVersion>version",e);
             }
             }
             found=true;
		} 
		catch (NameNotFoundException e) 
		{  
			found=false;
		}
		return found;
	}
	
	public void AssignLanguage()
	{
		// Any language other than "German" takes the English branch, and the chosen language is
		// copied into SplashActivity.user_language, which the other methods read for their
		// messages.
		selected_language = user_data.get("language");
		userlanguage=selected_language;
		
		if(selected_language.equals("German"))
		{
			SplashActivity.user_language="German";
			// App type 0 uses its own German-branch labels and leaves the time selector text as it
			// was.
			if(SplashActivity.app_type==0)
			{
				livetv.setText("ЖиваяTV");
				btn_text_tv_archive.setText("TV Aрхив");
				btn_text_tipps.setText("Рекомендуемые");
				btn_text_thktv.setText("Videothek");
				btn_text_wishlist.setText("Список мечт");
				box_lasp_pos.setText("Последнее ПОлОжЕНИЕ");
				dash_reg_text.setText("Мой русский ТВ");
				dash_setting_text.setText("Hастройки");
				btn_search_text.setText("поиск");
		 		btn_series_text.setText("серии");
		 		btn_text_genre.setText("Жанр Поиск");
			}
			else
			{
			   livetv.setText("LiveTV");
			   btn_text_tv_archive.setText("TV Archiv");
			   btn_text_tipps.setText("TV-Tipps");
			   btn_text_thktv.setText("Videothek");
			   btn_text_wishlist.setText("Wunschliste"); 
			   box_lasp_pos.setText("Letzte Postion"); 
			   dash_reg_text.setText("Account");
			   // In AppMode 3 the account label depends on whether the build is a reseller app.
			   if(Globals.AppMode==3)
			   {
				   if(Globals.ResellerApp)
				   {
					  dash_reg_text.setText("Mein HDTV"); 
				   }
				   else
				   {
					   dash_reg_text.setText("Mein JoinTV"); 
				   }
			   }
			   dash_setting_text.setText("Einstellungen"); 
			   btn_search_text.setText("Suche");
			   btn_series_text.setText("Serien");
			   time_sel_txt.setText("Programm Direktwahl");
			   btn_text_genre.setText("Genre Suche");
			}
		}
		else
		{
			SplashActivity.user_language="English";
			livetv.setText("LiveTV");
			btn_text_tv_archive.setText("TV Archiv");
			btn_text_tipps.setText("Featured");
			btn_text_thktv.setText("Videothek");
			btn_text_wishlist.setText("WishList");
			box_lasp_pos.setText("Last Postion");
			dash_reg_text.setText("Account");
			if(Globals.AppMode==3)
			   {
				if(Globals.ResellerApp)
				{
				   dash_reg_text.setText("My HDTV");     
				}
				else
				{
					 dash_reg_text.setText("My JoinTV");  
				}
			   }
		 		btn_series_text.setText("Series");
		 		time_sel_txt.setText("Programme Direct Dial");
		 		btn_text_genre.setText("Genre Search");
			   // For app type 0 this overrides the AppMode 3 account label set just above.
			   if(SplashActivity.app_type==0)
			   {
					dash_reg_text.setText("My RussianTV");
			   }
			dash_setting_text.setText("Settings");
			btn_search_text.setText("Search");
		}
	}

	/**
	 * Counts whole days from dateOne to dateTwo; integer division truncates, so 36 hours gives 1
	 * day and 20 hours gives 0. Any result of 0 or less produces the expired message. The
	 * valid-licence text is chosen by user_data's language, while the expired text is chosen by
	 * SplashActivity.user_language.
	 */
	public String getDateDiffString(Date dateOne, Date dateTwo, String date_str) 
	{
		long timeOne = dateOne.getTime();
	    long timeTwo = dateTwo.getTime();
	    long oneDay = 1000 * 60 * 60 * 24;
	    long delta = (timeTwo - timeOne) / oneDay;
	    String msg="";
	    if (delta > 0) 
	    {
	    	if(user_data.get("language").equals("English"))
	    	{
	    		msg="Your license is valid for "+delta+" days until "+date_str;
	    	}
	    	else
	    	{
	    		if(SplashActivity.app_type==0)
	    		{
	    		   msg="Ваша лицензия не действительна фор "+delta+" дней до "+date_str;
	    		}
	    		else
	    		{
	    		msg="Ihre Lizenz ist noch "+delta+" Tage gültig, bis zum "+date_str;
	    		}
	    	}
	    }
	    else 
	    {
	    	long l=delta * -1;
	    	if(SplashActivity.user_language.equals("English"))
	    	{
	    		msg="Your license has been expired";
	    	}
	    	else
	    	{
	    		msg="Ihre Lizenz ist abgelaufen";	
	    	}
	    }
		return msg;
	}
	 
	/**
	 * The five labels always go back to the default colour first, so with f equal to 0 only the
	 * given view ends up white; any other f just clears the highlight.
	 */
	public void HoverEffects(TextView v,int f)
	{
		if(f==0)
		{
		dash_setting_text.setTextColor(Color.parseColor("#5B8495"));
		dash_reg_text.setTextColor(Color.parseColor("#5B8495"));
		box_lasp_pos.setTextColor(Color.parseColor("#5B8495"));
		time_sel_txt.setTextColor(Color.parseColor("#5B8495"));
		remote_text.setTextColor(Color.parseColor("#5B8495"));
		
		v.setTextColor(Color.parseColor("#FFFFFF"));
	}
		else
		{
		dash_setting_text.setTextColor(Color.parseColor("#5B8495"));
		dash_reg_text.setTextColor(Color.parseColor("#5B8495"));
		box_lasp_pos.setTextColor(Color.parseColor("#5B8495"));
		time_sel_txt.setTextColor(Color.parseColor("#5B8495"));
		remote_text.setTextColor(Color.parseColor("#5B8495"));
		}
	    
	    
	}
	
	public void GoForward(Intent w)
	{
		
		Log.d("History","GoForward(): " + Globals.History);
		// A history of 0 days means a live-only package, so the screen is not opened and only the
		// live-only message is shown.
		if(Globals.History==0)
		{
			if(SplashActivity.user_language.equals("English"))
			{
			Toast.makeText(getApplicationContext(),Globals.LiveOnlyMsgEN, Toast.LENGTH_LONG).show();
			}
			else
			{
		    Toast.makeText(getApplicationContext(), Globals.LiveOnlyMsg, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
		 startActivity(w);
		}
	}
	
	public void ShowAppUpdateDialog()
	{
		// An open update dialog is dismissed before a new one is built, so repeated calls from
		// onResume and the tiles do not stack dialogs.
		if(appdialog!=null)
		{
			appdialog.dismiss();	
		}
		appdialog = new Dialog(DashBoard.this);
        appdialog.setCanceledOnTouchOutside(false);
		appdialog.setContentView(R.layout.update_box);
		appdialog.show();
		String ttxt="";
		TextView user_msg=(TextView)appdialog.findViewById(R.id.user_msg_update);
		Button btn_later=(Button)appdialog.findViewById(R.id.btn_later);
		Button btn_now=(Button)appdialog.findViewById(R.id.btn_now);
		Button btn_temp=(Button)appdialog.findViewById(R.id.btn_temp);
		// The extra button and, below, the "later" button are hidden, which leaves "download now"
		// as the only visible choice.
		btn_temp.setVisibility(View.GONE);
		
		if(SplashActivity.user_language.equals("English"))
		{
			appdialog.setTitle("Update Available!");
			ttxt="There is a new version available to download. It is strongly recommended to update the application.After the download is completed you need to confirm the currently installed version to be replaced. \r\n\r\nDownload Now > OK > Install > Open \r\n\r\nYour data and settings will remain untouched by this update";
			// The English and German texts append the server's HTML update message; the app type 0
			// text has no appended message.
			user_msg.setText(ttxt+Html.fromHtml(Globals.UpdateMessageEng));
		}
		else
		{
			if(SplashActivity.app_type==0)
			{
			appdialog.setTitle("доступно обновление");
			ttxt="Там будет новая версия готова, настоятельно рекомендуется это обновление, чтобы выполнить! После новая версия была загружена, Вы подтверждаете, что в настоящее время установленная версия будет заменена. Просто подтвердить в следующем порядке диалоги:\r\n\r\nЗагрузить сейчас> OK> Установите> Открыть  \r\n\r\nВаши данные и настройки будут оставаться в стороне от этого обновления!";
			user_msg.setText(ttxt);
			btn_now.setText("Скачать Сейчас");
			}
			else
			{
				appdialog.setTitle("Update verfügbar!");
				ttxt="Es steht eine neue Version bereit, es wird dringend empfohlen diese Aktualisierung durchzuführen! Nachdem die neue Version heruntergeladen wurde, bestätigen Sie das die aktuell installierte Version ersetzt werden soll. Bestätigen Sie einfach in der folgenden Reihenfolge die Dialoge:\r\n\r\nJetzt herunterladen > OK > Installieren > Öffnen  \r\n\r\nIhre Daten & Einstellungen bleiben von dieser Aktualisierung unberührt!\n\n";
				user_msg.setText(ttxt+Html.fromHtml(Globals.UpdateMessageDe));
			}
		}  
		
		btn_later.setVisibility(View.GONE);
		btn_later.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				appdialog.dismiss();
				// Starts last-position playback once, and only when the last-position file was
				// found.
				if(resume_check)
				{
					if(is_dat_present)
					{
					PlayLaoPos();
					resume_check=false;
					}
				}
			}
		});
		
	     btn_now.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  if(appdialog!=null)
				  {
				   appdialog.dismiss();   
				  }
				 // Starts the APK download task, which ends by opening the package installer.
				 new DownloadNewVersion().execute();
			}
		});
	}
	
	/**
	 * Rewrites TVAppData.dat on external storage with the given text: the directory is created if
	 * missing and any old file is deleted first, so the file holds only this body. IO errors are
	 * only logged.
	 */
	static public void writeToFile(String body) 
	{
		try 
		{
				File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TVAppData/");
				if(!dir.exists())
				{
					dir.mkdirs();
				}
				
				File myFile = new File(dir, "TVAppData.dat");
				
				if(myFile.exists()) 
				{myFile.delete();}
				
				  myFile.createNewFile();
		          FileOutputStream fos = new FileOutputStream(myFile);
		          fos.write(body.getBytes());
		          Log.d("ZZ writeToFile()" ,"TVAppData.dat created\n"+body);
		          fos.close();
		  } 
		catch (IOException e) 
		{
			Log.d("Dashboard" ,"Writing to  ", e);
		}
	}
	
	
	public void ShowDialog()
	{
		// Opens the settings screen; is_in_app keeps onPause from finishing the dashboard.
		Intent e = new Intent(DashBoard.this, SettingActivity.class);
	 	startActivity(e);
	 	is_in_app=true;
	}
	
	public void ExitAlertBox()
	{
		alertdialog = new Dialog(this);
		alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertdialog.setContentView(R.layout.alert_box);
		
		
		TextView alret_txt=(TextView) alertdialog.findViewById(R.id.cont_lable_);
		Button btn_no=(Button) alertdialog.findViewById(R.id.btn_no);
		Button btn_yes=(Button) alertdialog.findViewById(R.id.btn_yes);
		// App type 0 without English gets its own texts; the German texts keep English button
		// labels.
		if(user_data.get("language").equals("English"))
		{
			alertdialog.setTitle("Exit Application?");
			alret_txt.setText(("Do you want to quit application"));
         	btn_no.setText("No");
         	btn_yes.setText("Yes");
		}
		else
		{
			if(SplashActivity.app_type==0)
			{
			alertdialog.setTitle("Конец приложения?");
			alret_txt.setText(("Вы хотите, чтобы выйти из приложения?"));
			btn_no.setText("Нет");
			btn_yes.setText("Да");
			}
			else
			{
			alertdialog.setTitle("Anwendung beenden?");
			alret_txt.setText(("Wollen Sie die APP wirklich beenden?"));
			btn_no.setText("No");
			btn_yes.setText("Yes");
			}
		} 
		
		alertdialog.show();
		
		btn_yes.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				// Confirming exit closes the open dialogs, clears the run flags and stops the ping
				// loop before finish; the remote poll and the finish timer are cancelled in
				// onPause as the activity finishes.
				alertdialog.dismiss();	
				if(dialog!=null)
				{
				dialog.dismiss();
				}
				if(appdialog!=null)
				{
				appdialog.dismiss();
				}
				active = false;
				make_it_run = false;
				handlerLiveData.removeCallbacksAndMessages(null);
            	finish();
			}
		});
        btn_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertdialog.dismiss();
			}
		});
	}
	
	/**
	 * Static so it can be called with any Context; the dialog is kept in the static RemoteBox
	 * field so its own button can dismiss it. "Update" shows the what's-new text for the current
	 * version, and any other type shows the remote-control instructions with the contract id. The
	 * "no" button is hidden, so the one remaining button only closes the dialog.
	 */
	public static void RemoteBox(String boxType,final Context con)
	{
		RemoteBox = new Dialog(con);
		RemoteBox.setContentView(R.layout.alert_box);
		
		
		String ttxt="";
		TextView alret_txt=(TextView) RemoteBox.findViewById(R.id.cont_lable_);
		Button btn_no=(Button) RemoteBox.findViewById(R.id.btn_no);
		Button btn_yes=(Button) RemoteBox.findViewById(R.id.btn_yes);
		btn_no.setVisibility(View.GONE);
		if(user_data.get("language").equals("English"))
		{
			if(boxType.equals("Update"))
			{
				RemoteBox.setTitle("Whats New - " + Globals.AppVersion);
				ttxt="Genre Search menu has been added.Programs can be filtered/Search by Genre and sub Genre,\n\nSwipe left/right to view more Main Menu button\n\nIn SettingBox,Clear Application will delete the temporary data and cache,\n\nDesign Layout modifications,More data is visible at a time\n\nIn SettingBox,Reset Application will delete all data and restart the application";
				alret_txt.setText(ttxt);
				btn_no.setText("No");
				btn_yes.setText("OK");
			}
			else
			{
		  RemoteBox.setTitle("Smart Remote");
		  ttxt="Open the following link in your Smartphone/Tablet Link: <br><br><font color='#5B8495'>http://remote.streamhub.example</font><br><br>Log in to remote with your Contract number, <br><br><font color='#5B8495'>"+user_data.get("contractid")+"</font><br><br><font color='red'>Important</font><br>Your Smartphone should be connected to the same network as TV Box via WiFi";
		  alret_txt.setText(Html.fromHtml(ttxt));
		  btn_no.setText("No");
		  btn_yes.setText("Close");
			}
		}
		else
		{
			if(SplashActivity.app_type==0)
			{
			  // For app type 0 without English, both box types show the exit-question text and no
			  // remote instructions.
			  RemoteBox.setTitle("Конец приложения?");
			  ttxt="Вы хотите, чтобы выйти из приложения?";
			  alret_txt.setText(ttxt);
			  btn_no.setText("Нет");
			  btn_yes.setText("Да");
		    }
		    else
		    {
		    	if(boxType.equals("Update"))
				{
					RemoteBox.setTitle("Whats New - " + Globals.AppVersion);
					ttxt="Genre Search menu has been added.Programs can be filtered/Search by Genre and sub Genre,\n\nSwipe left/right to view more Main Menu button\n\nIn SettingBox,Clear Application will delete the temporary data and cache,\n\nDesign Layout modifications,More data is visible at a time\n\nIn SettingBox,Reset Application will delete all data and restart the application";
					alret_txt.setText(ttxt);	  
					btn_no.setText("No");
				    btn_yes.setText("OK");
				}
				else
				{
		    	RemoteBox.setTitle("Smart Remote");
		    	ttxt="Öffnen Sie im Browser Ihres Smartphone/Tablet den folgenden Link: <br><br><font color='#5B8495'>http://remote.streamhub.example</font><br><br>Melden Sie sich bei der Remote mit Ihrer Vertragsnummer an, diese lautet: <br><br><font color='#5B8495'>"+user_data.get("contractid")+"</font><br><br><font color='red'>WICHTIG</font><br>Ihr Smartphone/Tablet muss per Wifi, mit dem selben Netzwerk wie die TV-Box verbunden sein";
		    	alret_txt.setText(Html.fromHtml(ttxt));
		    	btn_no.setText("No");
		    	btn_yes.setText("Close");
				}
		    }
		} 
		
		RemoteBox.show();
		
		btn_yes.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				RemoteBox.dismiss();	
				
			}
		});
	}
	
	/**
	 * Builds the channel and menu picker opened by the menu key: the channels come from the
	 * database into a grid, the day and main-menu buttons are hidden, and the last-position entry
	 * shows only when the file was found.
	 */
	public void ShowChannels()
	{
		dh = new DatabaseHandler(this);
		channellist= new ArrayList<HashMap<String, String>>();
		channellist=dh.getChannelForTVGuide();
		if(aappdialog!=null)
		{
			aappdialog.dismiss();	
		}
		aappdialog = new Dialog(DashBoard.this);
        aappdialog.setCanceledOnTouchOutside(false);
		aappdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		aappdialog.setContentView(R.layout.channel_selector_box);
		
		GridView gridView2 = (GridView)aappdialog.findViewById(R.id.listview);
		// The third argument selects the adapter's mode for this grid.
		LazyAdapter adapter= new LazyAdapter(this,channellist,1);
		gridView2.setAdapter(adapter);
		
		aappdialog.setTitle("Channel Selector");
		Button gotomainmenu= (Button)aappdialog.findViewById(R.id.gotomainmenu);
		Button exitbtnmain= (Button)aappdialog.findViewById(R.id.exitbtnmain);
		Button gotoday=(Button)aappdialog.findViewById(R.id.gotoday);
		Button gotolive=(Button)aappdialog.findViewById(R.id.gotolive);
		LinearLayout gotolastpos=(LinearLayout)aappdialog.findViewById(R.id.gotolastpos);
		TextView play_text=(TextView)aappdialog.findViewById(R.id.play_text);
		play_text.setText("Last Position");
		if(SplashActivity.user_language.equals("German"))
		{
		aappdialog.setTitle("Sender- & Menü-Auswahl");
	    exitbtnmain.setText("Schliessen");
	    gotolive.setText("LiveTV");
	    play_text.setText("Letzte Position");
		}
		
		gotoday.setVisibility(View.GONE);
		gotomainmenu.setVisibility(View.GONE);
		
		aappdialog.show();
		
		if(is_dat_present==false)
		{
			gotolastpos.setVisibility(View.GONE);
		}
		else
		{
			gotolastpos.setVisibility(View.VISIBLE);
		}
		
		gotolastpos.setOnClickListener(new View.OnClickListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v)
			{
				aappdialog.dismiss();
				// Same history gate as the last-position tile: zero history days gives the
				// live-only message instead of playback.
				if(Globals.History>0)
				{
			    PlayLaoPos();
				}
				else
				{
					if(SplashActivity.user_language.equals("English"))
					{
					Toast.makeText(getApplicationContext(),Globals.LiveOnlyMsgEN, Toast.LENGTH_LONG).show();
					}
					else
					{
			    	Toast.makeText(getApplicationContext(), Globals.LiveOnlyMsg, Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
		exitbtnmain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				aappdialog.dismiss();
			}
		});
		
        gotolive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				 Intent w = new Intent("com.alberel.germantv.CurrentChanels");
					aappdialog.dismiss();
					is_in_app=true;
					startActivity(w);
    			
			}
		});
         
	     gridView2.setOnItemClickListener(new OnItemClickListener() 
		 {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id)
				{
					// The grid position is passed to TopGuide as selectedChPos, so it only matches
					// when both screens list the channels in the same order.
					selectedChPos=position;
	                Intent e = new Intent(DashBoard.this,TopGuide.class);
	                e.putExtra("selectedChPos", selectedChPos);
	                aappdialog.dismiss();
					is_in_app=true;
					startActivity(e);
	        	    
				}
         });
	
}
	
	@Override
	protected void onPause() 
	{
		if(dialog!=null)
		{
		dialog.dismiss();
		}
		if(rdialog!=null)
		{
		rdialog.dismiss();
		}
		if(aappdialog!=null)
		{
			aappdialog.dismiss();
		}
		// The update dialog is left open when redirect is not 0.
		if(appdialog!=null && redirect==0)
		{
			appdialog.dismiss();
		}
		
		// When the pause was not caused by this activity opening another screen, the dashboard
		// stops its ping loop and finishes instead of staying in the background.
		if(is_in_app==true)
		{
			is_in_app=true;
		}
		else
		{
			handlerLiveData.removeCallbacksAndMessages(null);
			finish();
		}
				is_pause=1;
				// The finish timer and the remote poll stop on every pause; onResume posts both
				// again.
				handler2.removeCallbacksAndMessages(null);
				
				handler2.removeCallbacksAndMessages(null);
				RemoteHandler.removeCallbacksAndMessages(null);
	    super.onPause();
	}
	
	/**
	 * This will Keeps the specified activity's screen always on.
	 * @param activity 	The instance of the activity to keep the screen on.
	 * @param keepScreenOn 	Boolean to determine if screen should be kept alive.
	 */
	public void setKeepScreenOn(Activity activity, boolean keepScreenOn)
	{
	    if(keepScreenOn)
	    {
	        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    }
	    else
	    {
	        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    }
    } 
	@Override
	public void onBackPressed()
	{
		/** close all dialog if it is open when back button called **/
		
		if(dialog!=null)
		{
		dialog.dismiss();
		}
		if(appdialog!=null)
		{
			appdialog.dismiss();
		}
		if(rdialog!=null)
		{
			rdialog.dismiss();
		}
	
		/** now calling ExitAlertBox dialog to exit / close the app **/
		ExitAlertBox();
	}
	
	/**
	 * Loads the last watched programme from TVAppData/last.txt. Files of two bytes or less are
	 * ignored and leave is_dat_present as it was. The last non-blank line wins and its first
	 * character is dropped. For "xCH1 HD|T|A|B|C" the fields are [CH1 HD, T, A, B, C], the quality
	 * tag is stripped to give CH1, and ResponseText becomes the URL-encoded "T|CH1|A|C|B". A line
	 * with fewer than five fields leaves ResponseText unchanged.
	 */
	private void ResumeProgram() 
	{
	    String tv_str="";
		File file = new File(Environment.getExternalStorageDirectory(), "TVAppData/last.txt");
        if(file.exists())
	    {
        if(file.length()>2)
        {
		try
		{
		        BufferedReader br = new BufferedReader(new FileReader(file));
            String line;	
            while((line = br.readLine()) != null)
            {
                    			if(line.trim().length()==0) continue; // a blank line is no position
                    			tv_str=line.trim().substring(1);
                    			Log.d("LastPos", "Data:" + tv_str);
            }
            br.close();
            // Set as soon as the file has been read, even when every line was blank and ProData
            // ends up holding one empty field.
            is_dat_present=true;
            Globals.ProData=tv_str.split("\\|");
            try
            {
             String Ch=Globals.ProData[0].replace("LQ","").replace("HQ","").replace("HD","").trim();
             
             String ResText=Globals.ProData[1]+"|"+Ch+"|"+Globals.ProData[2]+"|"+Globals.ProData[4]+"|"+Globals.ProData[3];
             try
             {
             ResText = URLEncoder.encode(ResText, "UTF-8");
             }
             catch(UnsupportedEncodingException e)
             {
             }
             Globals.ResponseText=ResText;
             Log.d("Remote", "Globals.ResponseText: "+ Globals.ResponseText);
            }
            catch(Exception e)
            {
            	 Log.d("DashBoard" ,"ResumeProgram Globals.ResponseText", e);
            }
		}
		catch (IOException e) 
		{
		    Log.d("DashBoard" ,"ResumeProgram", e);
		 }
		
	}
	}
	else
	{
		is_dat_present=false;
		Log.d("File" ,"Dat file Not exist");
	}
	
	 }
	@Override
	public void onStart() 
	{
		super.onStart();
		active = true;
	}
	/**
	 * Plays the programme stored in Globals.ProData (index 0 is the channel, index 1 the start
	 * time), so ResumeProgram must have filled it. A start time before Globals.HistoryDate is
	 * refused with the history-days message. A parse failure or a missing HistoryDate ends up in
	 * the empty catch and allows playback. The player receives the text from AirPlayer as an
	 * ACTION_SEND text/plain extra through its launch intent.
	 */
	public void PlayLaoPos () 
	{
		Log.d("LastPos PlayLaoPos()" ,"Called");
		String k=Globals.ProData[0]+"-"+Globals.ProData[1];
		Log.d("LastPos PlayLaoPos()" , k);
        AirPlayer ap=new AirPlayer(this);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
   		boolean HistoryFlag=false;
       	 try 
       	 {
       	 Date ProgramDateTime=sdf.parse(Globals.ProData[1]);
       	 	//HistoryDate contains the beginning date
       	 if(ProgramDateTime.before(Globals.HistoryDate))
       	 {
       	  HistoryFlag=true;
       	 }
       	  
		} catch (Exception ex) 
		{
		}
        
        String xTxt=ap.GenerateTextFile(Globals.ProData[1], Globals.ProData[0],Globals.ProData[0]);
        is_in_app=true;
        Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(Globals.NosPlayer);
        if (LaunchIntent == null) { // the player is not installed
            Toast.makeText(getApplicationContext(), "Unable to play the programme..", Toast.LENGTH_SHORT).show();
            return;
        }
		
		LaunchIntent.setAction(Intent.ACTION_SEND);
		LaunchIntent.putExtra(Intent.EXTRA_TEXT,xTxt);
		LaunchIntent.setType("text/plain");
		
		// Playback needs both the secure-login and the global-login flags; when either is false,
		// the matching message is shown instead.
		if(Globals.SecureLoginStatus && Globals.GlobalLogin)
		{
			if(xTxt.equals("ChannelNotFound"))
			{
				Toast.makeText(getApplicationContext(), Globals.ChNotFound, Toast.LENGTH_LONG).show();
			}
			else 
			{
				if(!HistoryFlag)
				{
		         startActivity(LaunchIntent);
		         // "1" marks that playback was started; onResume sets it back to "2", and the ping
		         // sends the value with every call.
		         Globals.SubMinute="1";
				}
				else
				{
					if(SplashActivity.user_language.equals("English"))
					{
					  Toast.makeText(getApplicationContext(),"You have only "+Globals.History+" days history in your package", Toast.LENGTH_LONG).show();
					}
					else
					{
						Toast.makeText(getApplicationContext(),"You have only "+Globals.History+" days history in your package", Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		else if(!Globals.GlobalLogin)
		{
			Toast.makeText(getApplicationContext(), Globals.GlobalLoginMessage, Toast.LENGTH_LONG).show();
		}
		else if(!Globals.SecureLoginStatus)
		{
			Toast.makeText(getApplicationContext(), Globals.MultipleMessage, Toast.LENGTH_LONG).show();
		}
		
			// The view count is added whenever the player package exists, even if playback was
			// refused above; only a missing launch intent returns before this.
			try
             {
				 String chTem=Globals.ProData[0].replace("LQ","").replace("HQ","").replace("HD","").trim();
				 dh.AddViewCount(dh.GetChIDByMediaID(chTem));	 
    		}
             catch(Exception r){Log.d("TimeSelector" ,"Adding view count", r);}
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
		active = false;
	}
	
	@Override
	public void onResume() 
	{
		Globals.SubMinute="2";
		Globals.LiveUpdate=true;
		// The comma-separated feature list sets the package rights: "H<n>" gives n history days
		// and "QLQ", "QHQ" and "QHD" enable the three qualities. For "H7,QHD" History becomes 7
		// and HD is enabled. History is reset to 0 only when the list is not empty, and the
		// quality flags are never cleared here.
		if(!Globals.Features.equals(""))
		{
		 String[] fea=Globals.Features.split(",");
		 Globals.History=0;
		 for(int e=0;e<fea.length;e++)
		 {
			if(fea[e].startsWith("H"))
			{
				String h=fea[e].replace("H", "").trim();
				Globals.History=Integer.parseInt(h); //Hold the value of History
			}
		    if(fea[e].equals("QLQ"))
		    {
		     Globals.LQ=true;
		    }
		    if(fea[e].equals("QHQ"))
		    {
		     Globals.HQ=true;
		    }
		    if(fea[e].equals("QHD"))
		    {
		     Globals.HD=true;
		    }
		 }
		}
		
		// Must run after the feature parsing, because the border is History days before the
		// current date.
		Globals.HistoryDate=HistoryBorder();
		
		UpdateMessage();
		
		Log.d("History","History: " + Globals.History);
		 
		// Starts the remote-command poll again; onPause removed it from RemoteHandler.
		RemoteReceiver();
		
		try 
		{
			dh = new DatabaseHandler(this);
            ArrayList<HashMap<String, String>> series_data=new ArrayList<HashMap<String, String>>();
            series_data=dh.GetSeries();
            // The series tile shows only when the database holds series; a database error keeps
            // its current visibility.
            if(series_data.size()==0)
            {
                MainSeriesBtn.setVisibility(View.GONE);
            }
            else
            {
                MainSeriesBtn.setVisibility(View.VISIBLE);
            }


		}
		catch (Exception s)
		{

		}

		
		// Checking the player also refreshes IsNosUpdateAvailable, which is used further down.
		IsPlayerInstalled=CheckApk();
		if(!IsPlayerInstalled)
		{
			new DownloadPlayer().execute();
		}
		

		AssignLanguage();
		
			try
			{
		    // The controller URL carries the app type, version, device details, the local IP and
		    // port of the command server, and account fields, each URL-encoded. It is sent through
		    // the shared Volley queue under the tag "Controller", and its reply is only logged.
		    Globals.FetchURL="http://controller.example/android/controller.php?app_type="+SplashActivity.apptype+"&version="+Globals.AppVersion+"&crap="+URLEncoder.encode(SplashActivity.CrapData, "UTF-8")+"&serial="+URLEncoder.encode(SplashActivity.serial_number, "UTF-8")+"&local_ip="+Globals._IP+":"+Globals.port+"&conid="+URLEncoder.encode(user_data.get("contractid"), "UTF-8")+"&device="+URLEncoder.encode(SplashActivity.device_name, "UTF-8")+"&android_version="+URLEncoder.encode(SplashActivity.android_version+" - "+Globals.PluginVersion, "UTF-8")+"&aid="+URLEncoder.encode(SplashActivity.android_id, "UTF-8")+"&uc_code="+URLEncoder.encode(user_data.get("password"), "UTF-8");  
		    // Reports the box to the controller, which sends remote commands to local_ip
		    AppController.getInstance().addToRequestQueue(new StringRequest(Globals.FetchURL, new Response.Listener<String>() {
		    	@Override
		    	public void onResponse(String response) {
		    		Log.d("ZZDB Controller", response);
		    	}
		    }, new Response.ErrorListener() {
		    	@Override
		    	public void onErrorResponse(VolleyError error) {
		    		Log.d("ZZDB Controller", "Not reported", error);
		    	}
		    }), "Controller");
		}
		catch(Exception e)
		{
			Log.d("ZZDB Controller" , "URL Error", e);
		}

		make_it_run = true;
		
		// Reloads the last-position file, so the play icon and label below reflect the current
		// file.
		ResumeProgram();
		
		if(is_dat_present==false)
		{
			box_play_icon.setVisibility(View.GONE);
			box_lasp_pos.setVisibility(View.GONE);
		}
		else
		{
			box_play_icon.setVisibility(View.VISIBLE);
			box_lasp_pos.setVisibility(View.VISIBLE);
		}
		if(SplashActivity.IsBoxLayout)
		{
		tvguide.requestFocus();
		}
		
		// A pending app update blocks every tile for the rest of this activity's life and shows
		// the update dialog on each resume.
		if(Globals.UpdateAvailable)
		{
			is_unplayble=false;
			ShowAppUpdateDialog();
		}

      // The player update runs only when no app update is pending, so the two download dialogs
      // never start together.
      if(IsNosUpdateAvailable && !Globals.UpdateAvailable )
      {
              new DownloadPlayer().execute();
      }
  
		// The automatic payment check runs only in AppMode 1, for account types 2 or 3, when no
		// update is pending, and once per creation; "Normal" lets the server's notify flag decide
		// whether the payment page opens.
		if(Globals.AppMode==1 && !IsNosUpdateAvailable && !Globals.UpdateAvailable && (Globals.AccType==2 || Globals.AccType==3)  && CheckOffer)
		{
			new CallPaymentAPI().execute("Normal");
			CheckOffer = false;
		}

		
		 // Finishes the dashboard after SplashActivity.timer milliseconds unless a pause cancels
		 // the timer first.
		 Refresh2 = new Runnable() 
		 {  
           public void run() 
           { 
        	 finish();
           } 
          }; 
           handler2.postDelayed(Refresh2,SplashActivity.timer);
           
           
		
		super.onResume();
	}
	
	void ResumeProgramManager()
	{
		Log.d("ZZ ResumeProgramManager()" ,"Called");
		PlayLaoPos();
	}
	
	void UpdateMessage()
	{
		
		// Account type 2 sees the free-package text. In AppMode 3 the same view shows the first
		// ten characters of the licence expiry, or is cleared when that value has fewer than ten
		// characters.
		String FreeMessage="du befindest Dich nun im FREE-Paket. Dieses kostenfreie Paket beinhaltet alle Sender, Live-TV sowie ein zweitägiges Archiv, lässt sich jedoch nur 30 Minuten pro Tag nutzen. Für den vollen Zugriff auf unser Angebot kannst Du auf der nächsten Seite eines unserer kostenpflichtigen TV-Pakete buchen.\nWeiterhin viel Spaß beim Fernsehen!";
		alert_text = (TextView)findViewById(R.id.expiry_date_);
		if(Globals.AccType==2)
		{
		   alert_text.setText(FreeMessage);	

		}
		
		if(Globals.AppMode==3)
		{
			String lic_messsage="";
			if(Globals.LicExpiredOn.length()>9)
			{
				lic_messsage="Ihre lizenz ist noch gültig bis "+Globals.LicExpiredOn.substring(0, 10);
		    }
			alert_text.setText(lic_messsage);	   
		}
	}
	
	
	@Override
	protected void onDestroy() {
        Log.d("DashBoard","onDestroy()");
		
		// Stops the ping loop and then writes the collected channel view counts back through the
		// database handler; a failure there is only logged.
		handlerLiveData.removeCallbacksAndMessages(null);
		
		try
		{
		 ArrayList<HashMap<String, String>> Tempchannellist = dh.getCountdata();
		 dh.AddChannelCount(Tempchannellist);
		}
		catch(Exception e)
		{
		Log.d("AddChannelCount" ,"Error AddChannelCount");
		}
		super.onDestroy();
	}
	
	/**
	 * Downloads the new app APK to Download/update.apk under an indeterminate, non-cancellable
	 * progress dialog, then opens the package installer on it. The URL depends on the testing
	 * flag, on AppMode 3 and on whether the build is a reseller app. Any exception makes the
	 * result false and shows the failure toast.
	 */
	class DownloadNewVersion extends AsyncTask<String, Void, Boolean> 
    {
        @Override
        protected void onPreExecute() 
        {
            super.onPreExecute();
            bar = new ProgressDialog(DashBoard.this);
            
            if(user_data.get("language").equals("English"))
            {
            bar.setMessage("Downloading new version...");
            }
            else
            {
            	if(SplashActivity.app_type==0)
            	{
            	bar.setMessage("Загрузка новой версии...");
            	}
            	else
            	{
            		bar.setMessage("Herunterladen neuer Version...");
            	}
            }
            bar.setIndeterminate(true);
            bar.setCanceledOnTouchOutside(false);
            bar.show();
        }

        @Override
        protected void onPostExecute(Boolean result) 
        {
            super.onPostExecute(result);
            if(result == true)
            {
                bar.dismiss();
            }
            else
            {
                bar.dismiss();
                Toast.makeText(getApplicationContext(), "Download couldn't completed at this time....", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Boolean doInBackground(final String... args) 
        {
            Boolean flag = false;
            try 
            {
            	String UpdateURL="https://l.mediabox.example/box/DTV.apk";
            	if(SplashActivity.istesting)
            	{
            		UpdateURL="https://l.mediabox.example/box/beta/DTV.apk";
            	}
            	
            	if(Globals.AppMode==3)
            	{
            		if(Globals.ResellerApp)
            		{
					   UpdateURL="https://www.streamhub.example/templates/media/streamhub/assets/files/reseller/TV.apk";
					   if(SplashActivity.istesting)
	            	   {
						   UpdateURL="https://www.streamhub.example/templates/media/streamhub/assets/files/reseller/beta/TV.apk";
	            	   }
            		}
            		else
            		{
            			UpdateURL="https://www.streamhub.example/templates/media/streamhub/assets/files/nvt/StreamhubSetup.apk";
            			if(SplashActivity.istesting)
	            	    {
            			   UpdateURL="https://www.streamhub.example/templates/media/streamhub/assets/files/nvt/64/StreamhubSetup.apk";
	            	    }
            		}
            	}
            	 
                URL url = new URL(UpdateURL);
                Log.d("Update Link",":"+UpdateURL);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(false);
                c.connect();

                String PATH = Environment.getExternalStorageDirectory() + "/Download/";
                File file = new File(PATH);
                file.mkdirs();
                File outputFile = new File(file, "update.apk");
                Log.d("Update", url.toString());
                // Deleting the old file first ensures the installer never opens a partly
                // overwritten earlier download.
                if (outputFile.exists())
                {
                    outputFile.delete();
                }
                FileOutputStream fos = new FileOutputStream(outputFile);
                InputStream is = c.getInputStream();

                byte[] buffer = new byte[1024];
                int len1 = 0;
                while ((len1 = is.read(buffer)) != -1) 
                {
                    fos.write(buffer, 0, len1);
                }
                fos.close();
                is.close();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(PATH + "update.apk")), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The installer is started from the background thread with FLAG_ACTIVITY_NEW_TASK
                // before the result is reported; the dialog is only dismissed in onPostExecute.
                DashBoard.this.startActivity(intent);
                flag = true;
            } 
            catch (Exception e) 
            {
                Log.e("UpdateAPP", "Update error! " + e.getMessage());
            }
            return flag;
        }
    }
	
	/**
	 * Downloads the video player APK from Globals.NosPlayerURL into TVAppData/VideoPlayer.apk with
	 * a progress dialog, then opens the package installer on it. A failed download also finishes
	 * the dashboard.
	 */
	class DownloadPlayer extends AsyncTask<String, Integer, Boolean> 
    {
		ProgressDialog bar = new ProgressDialog(DashBoard.this);
        @Override
        protected void onPreExecute() 
        {
            super.onPreExecute();
            bar = new ProgressDialog(DashBoard.this);
            bar.setCancelable(false);
            
            // Set before the installer opens so that the resulting pause does not finish the
            // dashboard.
            is_in_app=true;
            if(user_data.get("language").equals("English"))
            {
            bar.setMessage("Downloading new Video Player...");
            }
            else
            {
            	if(SplashActivity.app_type==0)
            	{
            	bar.setMessage("Загрузка новой версии...");
            	}
            	else
            	{
            		bar.setMessage("Herunterladen neuer Video Player..");
            	}
            }
            bar.setIndeterminate(true);
            bar.setCanceledOnTouchOutside(false);
            bar.show();
        }

        @Override
		protected void onProgressUpdate(Integer... progress)
		{
			super.onProgressUpdate(progress);
			bar.setIndeterminate(false);
			bar.setMax(100);
			bar.setProgress(progress[0]);
			String msg = "";
			// Above 99 percent the dialog switches to a plain "please wait" text while the file is
			// closed and the installer starts.
			if (progress[0] > 99) 
			{
				if (user_data.get("language").equals("English")) 
				{
					msg = "Please wait... ";
				} 
				else 
				{
					msg = "Bitte warten Sie ... ";
				}
			}
			else
			{
				if (user_data.get("language").equals("English"))
				{
					msg = "Downloading Video Player... "+ progress[0] + "%";
				} 
				else 
				{
					msg = "Herunterladen neuer Video Player... "+ progress[0] + "%";
				}
			}
			bar.setMessage(msg);
		}
        @Override
        protected void onPostExecute(Boolean result) 
        {
            super.onPostExecute(result);
            if(result == true)
            {
                Toast.makeText(getApplicationContext(), "New Video Player Downloaded...", Toast.LENGTH_SHORT).show();
                bar.dismiss();
            }
            else
            {
                bar.dismiss();
                Toast.makeText(getApplicationContext(), "Download couldn't completed at this time, Try again....", Toast.LENGTH_LONG).show();
                finish();
            }
        }

        @Override
        protected Boolean doInBackground(final String... args) 
        {
            Boolean flag = false;
            try 
            {
            	String UpdateURL=Globals.NosPlayerURL;
                URL url = new URL(UpdateURL);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(false);
                // Only the connect timeout is set, to 10 seconds.
                c.setConnectTimeout(10000);
                c.connect();

                String PATH = Environment.getExternalStorageDirectory() + "/TVAppData/";
                File file = new File(PATH);
                file.mkdirs();
                File outputFile = new File(file, "VideoPlayer.apk");
                Log.d("Update", url.toString());
                if (outputFile.exists())
                {
                    outputFile.delete();
                }
                FileOutputStream fos = new FileOutputStream(outputFile);
                InputStream is = c.getInputStream();
                // The percentage is computed against this fixed byte count, not against a size
                // reported by the server. After 5,682,849 bytes it is 5682849*100/11365698 = 50.
                int total_size = 11365698;
                byte[] buffer = new byte[1024];
                int len1 = 0,downloaded = 0;
                while ((len1 = is.read(buffer)) != -1) 
                {
                    fos.write(buffer, 0, len1);
                    downloaded+=len1;
                    int per=(downloaded*100/total_size);
                    publishProgress(per);
                }
                fos.close();
                is.close();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(PATH + "VideoPlayer.apk")), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                
                DashBoard.this.startActivity(intent);
                flag = true;
            } 
            catch (Exception e) 
            {
                Log.e("UpdateAPP", "Update error! " + e.getMessage());
            }
            return flag;
        }
    }
	
	
	// Polls the remote command and account state every 1.1 seconds
	private void RemoteReceiver()
	 {
		    RemoteHandler.post(new Runnable() {  
	          public void run() 
	          { 
	        	  // When the account type no longer matches the snapshot taken in onCreate, the
	        	  // app restarts at the splash screen with a cleared task.
	        	  if(Globals.AccType!=Globals.acct_flag)
	        	  {
	        	   Toast.makeText(getApplicationContext(), Globals.PackageChange, Toast.LENGTH_LONG).show();
	        	   Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
	        	   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        	   startActivity(intent);
	        	   finish();
	        	  }
	        	  
	        	  // Accounts other than type 3 are sent back to the splash screen once VTL drops
	        	  // below 1.
	        	  if(Globals.AccType!=3)
	        	  {
	        		  if(Globals.VTL<1)
	        		  {
	        			  Toast.makeText(getApplicationContext(), Globals.VTLChange, Toast.LENGTH_LONG).show();
		        		  Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
		        		  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		        		  startActivity(intent);
		        		  finish();
	        		  }
	        	  }
	        	    
	        	  // A success flag of "0" (set outside this class) shows its message and restarts
	        	  // at the splash screen.
	        	  if(Globals.Success.equals("0"))
	        	  {
	        		 Toast.makeText(getApplicationContext(), Globals.SuccessMsg, Toast.LENGTH_LONG).show();
		        	 Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
		        	 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		        	 startActivity(intent);
		        	 finish();
	        	  }
	            	
	            String cmdName=Globals.RemoteCommand;
	            final String [] ResCommand={"/vorgang=setchannel?","/vorgang=" };
	            
	            String[] temString;
	            // Only set-channel commands with more than three '&'-separated parts are handled;
	            // any other text is dropped when RemoteCommand is cleared at the end of the pass.
	            if(cmdName.startsWith(ResCommand[0]) && cmdName.split("&").length > 3)
				{
					boolean Go=true;
					String QTY="";
					// Drops the first 28 characters, which are the 20-character command prefix and
					// the eight characters after it, so the remaining text starts with the channel
					// name.
					cmdName= cmdName.substring(28);
					
		    		try {
		    			cmdName = URLDecoder.decode(cmdName, "UTF-8");
		    		} catch (UnsupportedEncodingException e) {
		    			e.printStackTrace();
		    		}
		    		
		    		// After URL decoding the parts are: [0] the channel name, [1] "starttime=…",
		    		// [2] "quality=…" and [3] "title=…". For
		    		// "CH1&starttime=T&quality=HD&title=News" the media name becomes "CH1 HD".
		    		temString=cmdName.split("&");
		    		String MediaName="";
		    		String selectedChannel="";
		    		try
					{
		    			DatabaseHandler ddb=new DatabaseHandler(DashBoard.this);
		    			QTY=temString[2].replace("quality=", "");
		    			MediaName=temString[0]+" "+QTY;
		    			// HD, HQ and LQ need the matching package flag from the feature list; any
		    			// other quality value passes.
		    			if(QTY.equals("HD") )
		    			{
		    				if(!Globals.HD)
		    				{
		    				Go=false;
		    				}
		    			}
		    			else if(QTY.equals("HQ"))
		    			{
		    				if(!Globals.HQ)
		    				{
		    				Go=false;
		    				}
		    			}
		    			else if(QTY.equals("LQ"))
		    			{
		    				if(!Globals.LQ)
		    				{
		    				Go=false;
		    				}
		    			}
		    			
		    	   // The channel is looked up first by its full media name with quality, then by
		    	   // the bare channel name.
		    	   selectedChannel=ddb.CheckMediaName(MediaName,"ByMedia");
		    	   if (selectedChannel.equals(""))
		    	   {
		    		   selectedChannel=ddb.CheckMediaName(temString[0].trim(),"CH");
		    	   }
		    	   
					} 
					catch(Exception e)
					{
						Log.d("Dashboard" ,"error in RemoteReceiver", e);	
					}
		    		
		    		
		    		
		    		if(selectedChannel.trim().equals(""))
		    		{
		    			Toast.makeText(getApplicationContext(), "Selected channel is not present in Android app channel list. ", Toast.LENGTH_LONG).show();
		    		}
		    		else
		    		{
		    			if(Go==false)
		    			{

		    				Toast.makeText(getApplicationContext(), QTY+" "+Globals.QualityNotAvailable, Toast.LENGTH_LONG).show();
		    			}
		    			else
		    			{
		    		        is_in_app=true;
		    		        String Title=temString[3].replace("title=", "");
		    				Toast.makeText(getApplicationContext(), Title+" is Playing", Toast.LENGTH_LONG).show();
		    				AirPlayer ap=new AirPlayer(DashBoard.this);
		    				 try
		    	             {
		    					 String chTem=selectedChannel.replace("LQ","").replace("HQ","").replace("HD","").trim();
		    					 dh.AddViewCount(dh.GetChIDByMediaID(chTem));	 
		    	    		}
		    	             catch(Exception r){Log.d("TimeSelector" ,"Adding view count", r);}
		    	             // The start time is shifted with SplashActivity.AddTwoHour before the
		    	             // player text is generated. A missing launch intent or any other
		    	             // failure here only shows the "unable to play" toast.
		    	             String ptime=temString[1].replace("starttime=", "");
		    	                try {
		    						ptime=SplashActivity.AddTwoHour(ptime);
		    						String xTxt=ap.GenerateTextFile(ptime, selectedChannel,selectedChannel);
		    	        	        final Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(Globals.NosPlayer);
		    	        			LaunchIntent.setAction(Intent.ACTION_SEND);
		    	        			LaunchIntent.putExtra(Intent.EXTRA_TEXT,xTxt);
		    	        			LaunchIntent.setType("text/plain");
		    	        			 Handler handlerCall = new Handler();
		    			             Runnable RefreshCall = new Runnable() 
		    			             {  
		    			             public void run() 
		    			             {
		    			            	 Globals.RemoteCommandNos=-1;
		    			         		 Globals.RemoteCommandAir="";
		    			        		  if(Globals.SecureLoginStatus && Globals.GlobalLogin)
		    			        		  {
		    			        			  GoForward(LaunchIntent);
		    		    		           Globals.SubMinute="1";
		    	                         }
		    			        		  else if(!Globals.GlobalLogin)
		    			     			  {
		    			        			Toast.makeText(getApplicationContext(), Globals.GlobalLoginMessage, Toast.LENGTH_LONG).show();
		    			     			  }
		    			        		  else if(!Globals.SecureLoginStatus)
		    			     			  {
		    			        			Toast.makeText(getApplicationContext(), Globals.MultipleMessage, Toast.LENGTH_LONG).show();
		    			     			  }
		    			    	      }
		    			           }; 
		    		                 // Playback starts 1050 ms later on a new main-thread handler,
		    		                 // after the remote command number and air command are reset;
		    		                 // GoForward still enforces the history-days rule.
		    		                 handlerCall.postDelayed(RefreshCall,1050);
		    				 }
		    				 catch(Exception e)
		    				{
		    					 Toast.makeText(getApplicationContext(),"Unable to play the programme..", Toast.LENGTH_SHORT).show();
		    				}
		        		}
		    		}
				}
	        
        	// Clearing the command after each pass makes every received command run only once; the
        	// poll then runs again after 1100 ms.
        	Globals.RemoteCommand="";
       		RemoteHandler.postDelayed(this, 1100);
          } 
      });
	 }
	
	/**
	 * Joins all lines of the stream without line breaks and always closes the stream. A read error
	 * is logged and returns whatever text was read before it.
	 */
	public String readStream(InputStream is) 
	{
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) 
	        	{
	        	  sb.append(line);
	        	}
	    } 
	    catch (IOException e) 
	    {
	      Log.e("Dashboard", "IOException readStream", e);
	    } 
	    finally 
	    {
	        try {
	            is.close();
	        } 
	        catch (IOException e) 
	        {
	        	Log.e("Dashboard", "IOException readStream", e);
	        }
	    }
	    return sb.toString();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
			
	    // On box layouts the menu key opens the channel picker behind the same login, update,
	    // player and history gates as the tiles, and consumes the key. Every other key goes to the
	    // default handling.
	    if (keyCode == KeyEvent.KEYCODE_MENU && SplashActivity.IsBoxLayout) 
	    {
	    	if(IsLogin.equals("True"))
	    	{
			    	  if(is_unplayble==true)
						{
					    	  if(CheckApk())
					    	  {
					    		  if(Globals.History>0)
							        {
							    	ShowChannels();
							        }
							        else
							        {
							        	if(SplashActivity.user_language.equals("English"))
										{
										Toast.makeText(getApplicationContext(),Globals.LiveOnlyMsgEN, Toast.LENGTH_LONG).show();
										}
										else
										{
								    	Toast.makeText(getApplicationContext(), Globals.LiveOnlyMsg, Toast.LENGTH_LONG).show();
										}
							        }
					    	  }
					    	  else
					    	  {
					    		  new DownloadPlayer().execute();
					    	  }
						}
						else
						{
							ShowAppUpdateDialog();
						}
	    	}
	    	else
	    	{
	    	  SplashActivity.login_msg = ""; 
	    	  ShowDialog();
	    	}
	    }
	    else
	    {
	    	return super.onKeyUp(keyCode, event);
	    }
	    return true;
	}  
	/**
	 * Loads the channel view counts from the database off the main thread; a failure is only
	 * logged.
	 */
	class UTCTimeBackground extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
		 try
		 {
		  dh.GetViewCount();
		 }
		 catch(Exception e)
		 {
		   Log.d("ZZ GetViewCount()" ,"Not Run:", e);
		 } 
		 return null;
		}

	}
	 
	 /**
	  * Asks the account API for a payment page. The result is "OK" when rc is 1, "RC" for any
	  * other rc, "S" on any exception, and an empty string for a non-200 reply or an empty body.
	  */
	 class CallPaymentAPI extends AsyncTask<String, String, String>
	 {
			 String LOG_TAG ="Payment";
			 String Response ="";
			 @Override
			 protected void onPreExecute()
			 {
			  super.onPreExecute();
			  // Cleared before each call, so a stale notify flag from an earlier call cannot open
			  // the page.
			  Globals.Notify=false;
			 }
			 @Override
			 protected void onPostExecute(String result) 
			 {
		      super.onPostExecute(result);
		      Log.d("API","Result - Notify:"+result+" - "+Globals.Notify);
	          Log.d("API","URL: "+Globals.PaymentURL);
		      // The payment page opens only when the call succeeded and notify is set, either by
		      // the server or forced by the "Show" argument.
		      if(result.equals("OK"))
		      {
		    	  if(Globals.Notify)
		    	  {
		    		  Intent viewIntent =new Intent("android.intent.action.VIEW",Uri.parse(Globals.PaymentURL));
		    		  startActivity(viewIntent);
		    		  is_in_app=true;
		    	  }
		      }
			 }
			 @Override
			 protected String doInBackground(String... args) 
			 {	 
				 String Flag = "";
				 String LogURL="https://mediabox.example/api/user/acc/"+Globals.ContractID+"?vtl="+Globals.VTL+"&act="+Globals.AccType+"&ace="+Globals.ace+"&box=1&v="+Globals.AppVersion;
				 Log.d("Payment URL ",":"+LogURL);
				 try
				 {
				 URL url = new URL(LogURL);
				 HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				 // Both the read timeout and the connect timeout are five seconds, so a slow
				 // server gives "S" instead of blocking the task.
				 connection.setReadTimeout(5000 /* milliseconds */);
				 connection.setConnectTimeout(5000 /* milliseconds */);
				 connection.setRequestMethod("GET");
				 connection.setDoInput(true);
				 connection.connect();
				 if(connection.getResponseCode() == HttpURLConnection.HTTP_OK)
				 {
				 InputStream inStream = connection.getInputStream();
				 Response = ReadStream(inStream);
				 if(!Response.equals(""))
				 {
					  JSONObject res=new JSONObject(Response);
					  int rc =res.getInt("rc");
					  if(rc==1)
					  {
						// The "acc" value is read as a string and parsed again as its own JSON
						// object holding "url" and "notify".
						String jsonstr=res.getString("acc");
						JSONObject obj;
						obj = new JSONObject(jsonstr);
						Globals.PaymentURL=obj.getString("url");
						Globals.Notify=obj.getBoolean("notify");
						if(args[0].equals("Show"))
					 	{
					 		Globals.Notify=true;
					 	}
						Flag="OK";
					  }
					  else
					  {
						  Flag="RC";
						  Log.d("Payment","RC:"+rc);
					  }
				 }
				 }
				 }
				 catch(Exception e)
				 {
				  Flag="S";
				  Log.d(LOG_TAG, "Error in PaymentAPI",e);
				 }
				 return Flag;
			 }
			 /**
			  * Joins the response lines without separators, which is enough for JSON, and closes
			  * the stream in every case.
			  */
			 public String ReadStream(InputStream stream)
			 {
			  StringBuilder JsonString = new StringBuilder();
			  InputStreamReader isr = new InputStreamReader(stream);
	          BufferedReader reader = new BufferedReader(isr);
	          String line;
	          try
	          {
	           while( (line = reader.readLine() ) != null)
	           {
	                   JsonString.append(line);
	           }
	          }
	          catch(IOException e)
	          {
	              Log.e(LOG_TAG ,"Error in ReadStream",e);
	          }
	          catch(Exception e)
	          {
	        	  Log.e(LOG_TAG ,"Error in ReadStream",e);
	          }
	          finally
	          {
	           try {stream.close();}
	           catch (IOException e) {Log.e(LOG_TAG ,"Error in ReadStream",e);}
	           catch (Exception e) {Log.e(LOG_TAG ,"Error in ReadStream",e);}
	          }
	          return JsonString.toString();
			 }
	  }
	 
	
	 
	 /**
	  * Returns the oldest start time that can still be played: midnight of Globals.CurrentDate in
	  * the Asia/Dubai zone minus History×24 hours. With History 7 this is midnight seven days
	  * before the current date. The result is formatted in that zone and parsed back in the device
	  * zone, so its wall-clock time matches the start times that PlayLaoPos parses. If the current
	  * date cannot be parsed, the start stays at 1 ms after the epoch and the border falls before
	  * it.
	  */
	 public Date HistoryBorder()
	 {
		 SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
		 int day_to_add=Globals.History*24; //hours per day
   		 formatter.setTimeZone(TimeZone.getTimeZone("Asia/Dubai"));
   		 formatter.setLenient(false);
   		 
   		 
   		//date to milli second
   		 long oldMillis=1;
   		 try 
   		 {
   		  Date oldDate= formatter.parse(Globals.CurrentDate+" 00:00:00");
		  oldMillis=oldDate.getTime();
   		 } 
   		 catch(ParseException e)
   		 {
   			Log.d("DashBoard" ,"Date to Milli", e);
   		 }
   		 // The long literal keeps the hours-to-milliseconds product in long arithmetic, so large
   		 // history values do not overflow int.
   		 long diff = (3600000L)*day_to_add; //convert hours to milliseconds
   		 long NewMilli=oldMillis-diff;
   		
   		 String dateString = formatter.format(new Date(NewMilli));
   		 
   		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
   		 Date todaydate = null;
   		 try 
   		 {
   			 
				todaydate = sdf.parse(dateString);
			} 
   		 catch (ParseException e)
   		 {
   			 Log.d("History DashBoard" ,"Error Date Parsing", e);
			}
   		
   		 Log.d("History","History: " + dateString);
   		 
   		 return todaydate;
	 }
	 
}
