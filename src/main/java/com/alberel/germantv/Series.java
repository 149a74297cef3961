/*
 * Shows the user's saved series from the local database in a grid. Picking one searches the
 * server's broadcast listing for its name, then either opens the search screen with the results or
 * offers to delete the series. Each onResume reloads the grid, starts a repeating poll of remote
 * commands kept in Globals, and schedules a timed return to SplashActivity; onPause cancels both.
 * On box layouts the menu key opens a dashboard dialog whose buttons start other screens by intent
 * action. Both delete dialogs remove the series and rebuild the grid adapter from a fresh query.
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
import android.os.Handler;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.germantvlib.Globals;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Series extends Activity {

	GridView seriesGrid;
	SeriesAdapter sp;
	DatabaseHandler db;
	HashMap<String, String> chhashmap = new HashMap<String, String>();
	ArrayList<HashMap<String, String>> programList = new ArrayList<HashMap<String, String>>();
	/**
	 * Rows behind the grid. The click listener reads "seriesName" and "genre" by grid position, so
	 * this must be the same list the current adapter was built from. It is replaced on every
	 * resume and after every delete.
	 */
	public ArrayList<HashMap<String, String>> Seriesdata;
	Dialog DashboardDialog;
	TextView time_sel_txt;
	LinearLayout MainSearchBtn;
	LinearLayout senderbtn, wishlistbtn, tvguidebtn, tippsbtn,serieslist_btn,genre_btn;
	TextView regtxt, settingtxt;
	LinearLayout ButtonLayout,LasPosLayout;
	TextView lasp_pos_txt, box_lasp_pos, _dash_reg_text, _dash_setting_text,
	btn_text_livetv, btn_text_tv_archive, btn_text_tipps, btn_text_wishlist,
	top_text, btn_search_text,btn_text_series,btn_text_genre,dbox_search;
	TextView expiry_date;
	ImageView box_play_icon;
	ProgressDialog bar;
	ProgressDialog SearchBar;
	Dialog appdialog;
	Dialog OptDialog;
	/**
	 * Latest search task, kept so onBackPressed can cancel it. A new task is made for each click
	 * because an AsyncTask can be executed only once.
	 */
	CheckSeriesCount myTask = null;
	/**
	 * Set in onBackPressed and reset on each resume.
	 */
	boolean IsBackPress = false;
	/**
	 * Hides the bottom bar; posted once from onCreate.
	 */
	Runnable Refresh;
	/**
	 * Timed return to SplashActivity, rebuilt and posted on each resume.
	 */
	Runnable Refresh2;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setKeepScreenOn(this, true);
		
		// Must come before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_series);
		bar = new ProgressDialog(this);
		final TextView infotext=(TextView) findViewById(R.id.infotext);
		top_text=(TextView) findViewById(R.id.top_text);
		// Seriesdata is still null at this point; onResume builds the adapter that is actually
		// shown from the database rows.
		sp = new SeriesAdapter(this, Seriesdata);
		// For app_type 0 in the non-English branch, only the heading is set and top_text keeps its
		// layout text.
		if(DashBoard.userlanguage.equals("English"))
		{
			infotext.setText(" My Favorite Series");
			top_text.setText("To use the Series filter, You need to mark/add your favorite Series.");
		}else
		{
			if (SplashActivity.app_type == 0)
			{
				infotext.setText("Мой любимая серия");
			}
			else
			{
				infotext.setText("Meine Lieblings serie");
				top_text.setText("Um den Serienfilter zu nutzen, aktivieren Sie bei Ihren Lieblings-Serien, den Serien-Stern");
			}
			

		}
		
		db = new DatabaseHandler(this);
		// Map of channel logos keyed by "ChID", loaded once per creation.
		chhashmap = db.getChannelLogo("ChID");
		Refresh = new Runnable() {
			public void run() {
				LinearLayout bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
				bottomBar.setVisibility(View.INVISIBLE);
			}
		};
		// Hides the bottom bar 7000 ms after creation.
		handler.postDelayed(Refresh, 7000);
		 seriesGrid = (GridView) findViewById(R.id.series_grid);
		 seriesGrid.setOnItemClickListener(new OnItemClickListener() 
		 {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				HashMap<String, String> new_map = new HashMap<String, String>();
				new_map = Seriesdata.get(position);
				String Title = new_map.get("seriesName");
				String Genre= new_map.get("genre");
				// A row without a name is searched as an empty keyword rather than null. Genre is
				// passed on as is and may be null.
				if (Title == null)
					Title = "";
				myTask = new CheckSeriesCount();
				myTask.execute(Title,Genre);
				
			}

		});
		// Gives the grid initial focus so a remote's D-pad can move through it straight away.
		seriesGrid.requestFocus();
	}

	/**
	 * Builds a new dialog on each call. Each button starts another screen by intent action, and
	 * most also finish this activity. The dialog is shown only after all views are wired, and
	 * focus is placed last.
	 */
	public void ShowDashBoard(Context con) {
		DashboardDialog = new Dialog(this);
		DashboardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DashboardDialog.setContentView(R.layout.dashborad_box);
		// Must run after setContentView, because it looks up its text views inside the dialog.
		AssignLanguage(DashboardDialog);
		serieslist_btn = (LinearLayout) DashboardDialog
				.findViewById(R.id.serieslist_btn);
		btn_text_series = (TextView) DashboardDialog
				.findViewById(R.id.btn_text_series);
		serieslist_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Starts a fresh instance of this same screen by its action and finishes the
				// current one.
				Intent e = new Intent("com.alberel.germantv.Series");
				startActivity(e);
				finish();
			}
		});
		genre_btn = (LinearLayout) DashboardDialog
				.findViewById(R.id.genre_btn);
		btn_text_genre = (TextView) DashboardDialog
				.findViewById(R.id.btn_text_genre);
		genre_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent e = new Intent("com.alberel.germantv.GenreActivity");
				startActivity(e);
				finish();
			}
		});
		MainSearchBtn = (LinearLayout) DashboardDialog
				.findViewById(R.id.main_search_btn);

		senderbtn = (LinearLayout) DashboardDialog.findViewById(R.id.sender_btn);
		tippsbtn = (LinearLayout) DashboardDialog.findViewById(R.id.tipps_btn);
		tvguidebtn = (LinearLayout) DashboardDialog
				.findViewById(R.id.tvguide_btn);
		wishlistbtn = (LinearLayout) DashboardDialog
				.findViewById(R.id.wishlist_btn);
		settingtxt = (TextView) DashboardDialog
				.findViewById(R.id._dash_setting_text);
		regtxt = (TextView) DashboardDialog.findViewById(R.id._dash_reg_text);
		lasp_pos_txt = (TextView) DashboardDialog.findViewById(R.id.box_lasp_pos);
		time_sel_txt = (TextView) DashboardDialog.findViewById(R.id.time_sel_txt);
		box_play_icon=(ImageView) DashboardDialog.findViewById(R.id.box_play_icon);
		expiry_date = (TextView) DashboardDialog.findViewById(R.id.expiry_date_);
		Log.d("DashBoard.daysDiff", Globals.EXPIRE_MSG + ".");
		// Shows whatever expiry message Globals holds at the time the dialog is built.
		expiry_date.setText(Globals.EXPIRE_MSG);
		time_sel_txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DashboardDialog.dismiss();
				Intent e = new Intent("com.alberel.germantv.TimeSelector");
				startActivity(e);
				finish();
			}
		});
		settingtxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent e = new Intent(Series.this,
						SettingActivity.class);
				DashboardDialog.dismiss();
				startActivity(e);
			}
		});
		
		// The last-position entry and its play icon appear only when DashBoard.is_dat_present is
		// set.
		if (!DashBoard.is_dat_present) {
			box_play_icon.setVisibility(View.GONE);
			lasp_pos_txt.setVisibility(View.GONE);
		} else {
			box_play_icon.setVisibility(View.VISIBLE);
			lasp_pos_txt.setVisibility(View.VISIBLE);
		
		}
		lasp_pos_txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DashboardDialog.dismiss();
				PlayLaoPos();
			}
		});
		regtxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DashboardDialog.dismiss();
				// Opens a web page for app_type 2 or 0. Any other app type only dismisses the
				// dialog.
				if (SplashActivity.app_type == 2) {
					Intent viewIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://www.tvportal-one.example/start.html"));
					startActivity(viewIntent);
					finish();
				} else if (SplashActivity.app_type == 0) {
					Intent viewIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://tvportal-two.example/"));
					startActivity(viewIntent);
					finish();
				}
			}
		});
		MainSearchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the other buttons, this does not finish the activity, so back returns
				// here.
				Intent e = new Intent("com.alberel.germantv.SearchActivity");
				startActivity(e);
			}
		});
		wishlistbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DashboardDialog.dismiss();
				Intent e = new Intent("com.alberel.germantv.WishList");
				startActivity(e);
				finish();
			}
		});
		senderbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DashboardDialog.dismiss();
				Intent e = new Intent("com.alberel.germantv.TopGuide");
				startActivity(e);
				finish();
			}
		});
		tvguidebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 DashboardDialog.dismiss();
				 Intent e = new Intent( "com.alberel.germantv.CurrentChanels"); 
				 startActivity(e);
				 finish();
						
			}

		});
		tippsbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DashboardDialog.dismiss();
				Intent e = new Intent("com.alberel.germantv.Tipps");
				startActivity(e);
				finish();
			}
		});
		ButtonLayout=(LinearLayout) DashboardDialog.findViewById(R.id.main_button_layout);
		LasPosLayout=(LinearLayout) DashboardDialog.findViewById(R.id.pos_layout);
		// The four text entries turn white when focused and return to #5B8495 when focus leaves.
		// This gives a visible cursor for remote-control navigation.
		time_sel_txt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1)
				{
					DashBoardHover(time_sel_txt,"#FFFFFF");
				}
				else
				{
					DashBoardHover(time_sel_txt,"#5B8495");
				}
			}
		});
		lasp_pos_txt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1)
				{
					DashBoardHover(lasp_pos_txt,"#FFFFFF");
				}
				else
				{
					DashBoardHover(lasp_pos_txt,"#5B8495");
				}
			}
		});
		settingtxt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1)
				{
					DashBoardHover(settingtxt,"#FFFFFF");
				}
				else
				{
					DashBoardHover(settingtxt,"#5B8495");
				}
			}
		});
		regtxt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1)
				{
					DashBoardHover(regtxt,"#FFFFFF");
				}
				else
				{
					DashBoardHover(regtxt,"#5B8495");
				}
			}
		});
		if (DashboardDialog != null) {
			DashboardDialog.show();
		}

		// Initial focus goes to the last-position entry when it is shown, and otherwise to the TV
		// guide button.
		if (DashBoard.is_dat_present) {
			lasp_pos_txt.requestFocus();
		} else {
			tvguidebtn.requestFocus();
		}
	}

	/**
	 * Labels the dashboard from DashBoard.user_data's "language" entry. That entry must be
	 * present, or the equals call throws. "German" picks German labels, or the app_type 0 set; any
	 * other value picks English. It also writes SplashActivity.user_language, which the toasts,
	 * dialogs and progress messages below read.
	 */
	public void AssignLanguage(Dialog DashboardDialog) {
		String selected_language = DashBoard.user_data.get("language");
		box_lasp_pos = (TextView) DashboardDialog
				.findViewById(R.id.box_lasp_pos);
		_dash_setting_text = (TextView) DashboardDialog
				.findViewById(R.id._dash_setting_text);
		_dash_reg_text = (TextView) DashboardDialog
				.findViewById(R.id._dash_reg_text);
		btn_text_livetv = (TextView) DashboardDialog
				.findViewById(R.id.btn_text_livetv);
		btn_text_tv_archive = (TextView) DashboardDialog
				.findViewById(R.id.btn_text_tv_archive);
		btn_text_tipps = (TextView) DashboardDialog
				.findViewById(R.id.btn_text_tipps);
		btn_text_wishlist = (TextView) DashboardDialog
				.findViewById(R.id.btn_text_wishlist);
		btn_search_text = (TextView) DashboardDialog
				.findViewById(R.id.btn_text_main_search);
		btn_text_series = (TextView) DashboardDialog
				.findViewById(R.id.btn_text_series);
		btn_text_genre = (TextView) DashboardDialog
				.findViewById(R.id.btn_text_genre);

		if (selected_language.equals("German")) {
			SplashActivity.user_language = "German";
			// This label set leaves btn_text_series with its layout text.
			if (SplashActivity.app_type == 0) {
				btn_text_livetv.setText("ЖиваяTV");
				btn_text_tv_archive.setText("TV Aрхив");
				btn_text_tipps.setText("Рекомендуемые");
				btn_text_wishlist.setText("Список мечт");
				box_lasp_pos.setText("Последнее ПОлОжЕНИЕ");
				_dash_reg_text.setText("Мой русский ТВ");
				_dash_setting_text.setText("Hастройки");
				btn_search_text.setText("поиск");
				btn_text_genre.setText("Жанр Поиск");
			} else {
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
		} else {
			SplashActivity.user_language = "English";
			box_lasp_pos.setText("Last Position");
			btn_text_livetv.setText("LiveTV");
			btn_text_tv_archive.setText("TV Archiv");
			btn_text_tipps.setText("Featured");
			btn_text_wishlist.setText("WishList");
			_dash_reg_text.setText("My HDTV");
			btn_text_series.setText("Series");
			btn_text_genre.setText("Genre Search");

			// app_type 0 overrides the registration label set just above.
			if (SplashActivity.app_type == 0) {
				_dash_reg_text.setText("Mein RussianTV");
			}

			_dash_setting_text.setText("Settings");
			btn_search_text.setText("Search");
		}
	}
	public void DashBoardHover(TextView v,String color)
	{
		v.setTextColor(Color.parseColor(color));
	}
	/**
	 * Runs the RemoteReceiver loop; onPause clears it.
	 */
	Handler RemoteHandler = new Handler();

	/**
	 * Posts a runnable that re-posts itself every 1200 ms until onPause removes it. Each pass
	 * checks the account flags, then handles any setchannel command, then clears
	 * Globals.RemoteCommand so a command is acted on once. onPause clears the previous loop, so
	 * each resume leaves one loop running.
	 */
	private void RemoteReceiver() {

		
		RemoteHandler.post(new Runnable() {
			public void run() {
				// If the account type differs from acct_flag, shows Globals.PackageChange and
				// restarts at SplashActivity in a cleared new task.
				if (Globals.AccType != Globals.acct_flag) {
					Toast.makeText(getApplicationContext(),
							Globals.PackageChange, Toast.LENGTH_LONG).show();
					Intent intent = new Intent(getApplicationContext(),
							SplashActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				}

				// Account type 3 is exempt from this check. Any other type with VTL below 1 is
				// sent back to SplashActivity.
				if (Globals.AccType != 3) {
					if (Globals.VTL < 1) {
						Toast.makeText(getApplicationContext(),
								Globals.VTLChange, Toast.LENGTH_LONG).show();
						Intent intent = new Intent(getApplicationContext(),
								SplashActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					}
				}
				if (Globals.AccType != Globals.acct_flag) {
					Toast.makeText(getApplicationContext(),
							Globals.PackageChange, Toast.LENGTH_LONG).show();
					Intent intent = new Intent(getApplicationContext(),
							SplashActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				}

				if (Globals.AccType != 3) {
					if (Globals.VTL < 1) {
						Toast.makeText(getApplicationContext(),
								Globals.VTLChange, Toast.LENGTH_LONG).show();
						Intent intent = new Intent(getApplicationContext(),
								SplashActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					}
				}
				// A Success value of "0" also returns the user to SplashActivity with
				// Globals.SuccessMsg.
				if (Globals.Success.equals("0")) {
					Toast.makeText(getApplicationContext(),
							Globals.SuccessMsg, Toast.LENGTH_LONG).show();
					Intent intent = new Intent(getApplicationContext(),
							SplashActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				}
				String cmdName = Globals.RemoteCommand;
				// Requiring more than three '&' parts guarantees that indexes 0 to 3 exist below.
				if (cmdName.startsWith("/vorgang=setchannel?") && cmdName.split("&").length > 3) {
					// Drops a fixed 28-character lead. What remains is split on '&' and read by
					// position: [0] name, [1] starttime, [2] quality, [3] title. A command with
					// fewer fields is dropped above.
					cmdName = cmdName.substring(28);
					try {
						// Decoding comes after the field-count check, so encoded '&' characters
						// inside values are split on below.
						cmdName = java.net.URLDecoder.decode(cmdName, "UTF-8");

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					String temString[] = cmdName.split("&");
					DatabaseHandler ddb = new DatabaseHandler(Series.this);
					// Media name is the channel name, a space and the quality without its prefix.
					// For example, "1A" with "quality=HQ" gives "1A HQ".
					String MediaName = temString[0] + " "
							+ temString[2].replace("quality=", "");
					String selectedChannel = ddb.CheckMediaName(MediaName,
							"ByMedia");
					// An empty result from the media-name lookup falls back to a lookup of the
					// trimmed channel name alone by "CH".
					if(selectedChannel.equals(""))
					{
						selectedChannel = ddb.CheckMediaName(temString[0].trim(),
								"CH");
					}
					if (selectedChannel.trim().equals("")) {
						Toast.makeText(
								getApplicationContext(),
								"Selected channel is not present in Android app channel list. ",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(
								getApplicationContext(),
								temString[3].replace("title=", "")
										+ " is Playing", Toast.LENGTH_LONG)
								.show();
						
						try{
							// Quality suffixes are stripped so every variant counts under one
							// channel. For example "1A HQ" is counted under the id of "1A". A failure here is
							// only logged and does not stop playback.
							String chTem = selectedChannel.replace("LQ","").replace("HQ","").replace("HD","").trim();
							db.AddViewCount(db.GetChIDByMediaID(chTem));
						}catch(Exception ex)
						{
							Log.d("WishList","Adding view count",ex);
						}
						// Gather the information for PlayBack
						// /vorgang=setchannel?name=1A &starttime=2015-11-01
						// 16:30:00&endtime=2015-11-01 17:30:00&quality=HQ
						// &title=Huntik&type=TV
						AirPlayer ap = new AirPlayer(Series.this);
						try {
							// The start time is shifted by SplashActivity.AddTwoHour before the
							// text for the player is generated.
							String ptime = SplashActivity
									.AddTwoHour(temString[1]
											.replace("starttime=", ""));
							String xTxt = ap.GenerateTextFile(ptime,
									selectedChannel,selectedChannel);
							// If the player package named by Globals.NosPlayer has no launch
							// intent, this is null. setAction then throws, and the catch shows the
							// "Unable to play" toast.
							final Intent LaunchIntent = getPackageManager()
									.getLaunchIntentForPackage(Globals.NosPlayer);
							LaunchIntent.setAction(Intent.ACTION_SEND);
							LaunchIntent.putExtra(Intent.EXTRA_TEXT, xTxt);
							LaunchIntent.setType("text/plain");
							Handler handlerCall = new Handler();
							Runnable RefreshCall;

							// Runs after 1050 ms. It clears the pending Nos and Air commands, then
							// launches only when both login flags hold. Otherwise it shows the
							// global-login message first, or else the multiple-login message.
							RefreshCall = new Runnable() {
								public void run() {

									Globals.RemoteCommandNos = -1;
									Globals.RemoteCommandAir = "";
									if (Globals.SecureLoginStatus == true
											&& Globals.GlobalLogin == true) {
										startActivity(LaunchIntent);
										// SubMinute becomes "1" after a launch; onResume sets it
										// back to "2".
										Globals.SubMinute = "1";
									} else {
										if (!Globals.GlobalLogin) {
											Toast.makeText(
													getApplicationContext(),
													Globals.GlobalLoginMessage,
													Toast.LENGTH_LONG).show();
										} else {
											if (!Globals.SecureLoginStatus) {
												Toast.makeText(
														getApplicationContext(),
														Globals.MultipleMessage,
														Toast.LENGTH_LONG)
														.show();
											}
										}
									}
								}
							};
							handlerCall.postDelayed(RefreshCall, 1050);

						} catch (Exception e) {
							Toast.makeText(getApplicationContext(),
									"Unable to play the programme..",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				Globals.RemoteCommand = "";
				// Re-posts the same runnable, which forms the polling loop.
				RemoteHandler.postDelayed(this, 1200);
			}
		});
	}
	

	/**
	 * Plays the last position stored in Globals.ProData, where [0] is the channel or media name
	 * and [1] is the start time in "yyyy-MM-dd HH:mm:ss" form. A start time before
	 * Globals.HistoryDate is refused with a history-length toast. A start time that fails to parse
	 * leaves HistoryFlag false, so playback goes ahead.
	 */
	public void PlayLaoPos() {
		Log.d("LastPos PlayLaoPos()", "Called");
		String k = Globals.ProData[0] + "-" + Globals.ProData[1];
		Log.d("LastPos PlayLaoPos()", k);
		// Gather the information for PlayBack

		AirPlayer ap = new AirPlayer(this);
		
		boolean HistoryFlag = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.US);
		try {
			Date ProgramDateTime = sdf.parse(Globals.ProData[1]);
			if (ProgramDateTime.before(Globals.HistoryDate)) {
				HistoryFlag = true;
			}

		} catch (Exception e) {
		}
		String xTxt = ap.GenerateTextFile(Globals.ProData[1], Globals.ProData[0],Globals.ProData[0]);
		final Intent LaunchIntent = getPackageManager()
				.getLaunchIntentForPackage(Globals.NosPlayer);
		if (LaunchIntent == null) { // the player is not installed
			Toast.makeText(getApplicationContext(), "Unable to play the programme..", Toast.LENGTH_SHORT).show();
			return;
		}
		LaunchIntent.setAction(Intent.ACTION_SEND);
		LaunchIntent.putExtra(Intent.EXTRA_TEXT, xTxt);
		LaunchIntent.setType("text/plain");
		// Playback needs both the secure-login and global-login flags. When one is missing, the
		// matching message is shown instead.
		if (Globals.SecureLoginStatus == true && Globals.GlobalLogin == true) {
			if (HistoryFlag == false) {
				startActivity(LaunchIntent);
				Globals.SubMinute = "1";
			} else {	
					
					if (SplashActivity.user_language.equals("English")) 
					{
						Toast.makeText(getApplicationContext(),
								"You have only " + Globals.History
										+ " days history in your package",
										Toast.LENGTH_LONG).show();
					}
					else
					{
						Toast.makeText(getApplicationContext(),
								"You have only " + Globals.History
										+ " days history in your package",
										Toast.LENGTH_LONG).show();
					}
					
				}
			} else {
				if (!Globals.GlobalLogin) {
					Toast.makeText(getApplicationContext(),
							Globals.GlobalLoginMessage, Toast.LENGTH_LONG).show();
				} else {
					if (!Globals.SecureLoginStatus) {
						Toast.makeText(getApplicationContext(),
								Globals.MultipleMessage, Toast.LENGTH_LONG)
								.show();
					}
				}
			}
			// Runs whichever branch was taken above. Quality suffixes are stripped so the count
			// lands on the base channel id.
			try{
				String chTem = Globals.ProData[0].replace("LQ","").replace("HQ","").replace("HD","").trim();
				db.AddViewCount(db.GetChIDByMediaID(chTem));
			}catch(Exception ex)
			{
				Log.d("WishList","Adding view count",ex);
			}
	}

	/**
	 * The menu key opens the dashboard only when SplashActivity.IsBoxLayout is set. All other
	 * keys, and the menu key on other layouts, get the default handling.
	 */
	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		boolean returnValue = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			if (SplashActivity.IsBoxLayout) {
				ShowDashBoard(Series.this);
				returnValue = true;
			} else {
				returnValue = super.onKeyUp(keyCode, event);
			}

			break;
		default:
			returnValue = super.onKeyUp(keyCode, event);
			break;
		}

		return returnValue;
	}


	@Override
	protected void onPause() {
		// Removes everything queued on these two handlers. This stops the remote poll loop and the
		// timed return while the screen is not in front.
		RemoteHandler.removeCallbacksAndMessages(null);
		handler2.removeCallbacksAndMessages(null);
		
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		Globals.SubMinute = "2";
		// Reloads the rows on every resume, so series added on other screens appear when returning
		// here.
		db=new DatabaseHandler(this);
		Seriesdata = new ArrayList<HashMap<String, String>>();
		Seriesdata=db.GetSeries();
		// With no rows, only the hint text is shown, and the grid keeps whatever adapter it
		// already had.
		if(Seriesdata.size()==0)
		{
			top_text.setVisibility(View.VISIBLE);
		}else
		{
		 sp = new SeriesAdapter(this, Seriesdata);
		 seriesGrid.setAdapter(sp);
		}
		// Restarts the poll loop that onPause stopped.
		RemoteReceiver();
		IsBackPress=false;
		// After SplashActivity.timer ms, returns to SplashActivity with CLEAR_TOP and the EXIT
		// extra. A new post is made on every resume; onPause removes it.
		Refresh2 = new Runnable() {
			public void run() {

				Intent intent = new Intent(Series.this,  SplashActivity.class);
		  	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  	    intent.putExtra("EXIT", true);
		  	    startActivity(intent);
				
			}
		};
		// Uses SplashActivity.timer as the delay in milliseconds.
		handler2.postDelayed(Refresh2, SplashActivity.timer);
		super.onResume();
	}
	/**
	 * Field initializers run when the activity object is built, so this handler exists before
	 * onResume posts to it.
	 */
	Handler handler2=new Handler();
	/**
	 * Adds or clears FLAG_KEEP_SCREEN_ON on the given activity's window.
	 */
	public void setKeepScreenOn(Activity activity, boolean keepScreenOn) {
	    if (keepScreenOn)
	        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    else
	        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	/**
	 * Reuses the series_box layout with swapped roles: btn_delete runs the search and btn_close
	 * deletes the series.
	 */
	public void ShowSearchOptions(final String SeriesName,final String GenreName)
	{
		OptDialog = new Dialog(this);
		// Only the buttons close this dialog; touches outside it are ignored.
		OptDialog.setCanceledOnTouchOutside(false);
		OptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		OptDialog.setContentView(R.layout.series_box);
		TextView title = (TextView) OptDialog.findViewById(R.id.series_msg);
		Button DelBtn = (Button) OptDialog.findViewById(R.id.btn_delete);
		Button CloseBtn = (Button) OptDialog.findViewById(R.id.btn_close);
		title.setVisibility(View.GONE);
		// These labels are fixed English text, whatever the user language.
		DelBtn.setText("Search");
		CloseBtn.setText("Delete");
		
		DelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(OptDialog!=null)
				{
					// The dialog is closed before the search starts, so the progress dialog is not
					// stacked on top of it.
					OptDialog.cancel();
				}
				myTask = new CheckSeriesCount();
				myTask.execute(SeriesName,GenreName);
				
			}
		});
		CloseBtn.setOnClickListener(new OnClickListener() {
			 @Override 
			 public void onClick(View v) 
			 {
				 // Deletes by series name, then re-queries and builds a new adapter. This local
				 // adapter is not stored in the sp field.
				 db=new DatabaseHandler(Series.this);
				 db.DeleteSeries(SeriesName);
				 if (OptDialog != null) {
	
					OptDialog.cancel();
				}
				Seriesdata=db.GetSeries();
				SeriesAdapter sp = new SeriesAdapter(Series.this, Seriesdata);
				seriesGrid.setAdapter(sp);
				Toast.makeText(getApplicationContext(), "Removed", Toast.LENGTH_SHORT).show();
			}
		});

		if (OptDialog != null) {
			OptDialog.show();
		}
	}
	/**
	 * Yes/No confirmation for deleting a series.
	 */
	public void ShowOptions(String msg,final String SeriesName) {
		// Built on the same series_box layout, with the message text visible. The button labels
		// follow SplashActivity.user_language.
		appdialog = new Dialog(this);
		appdialog.setCanceledOnTouchOutside(false);
		appdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		appdialog.setContentView(R.layout.series_box);
		TextView title = (TextView) appdialog.findViewById(R.id.series_msg);
		Button DelBtn = (Button) appdialog.findViewById(R.id.btn_delete);
		Button CloseBtn = (Button) appdialog.findViewById(R.id.btn_close);
		title.setVisibility(View.VISIBLE);
		if(SplashActivity.user_language.equals("English"))
		{
			DelBtn.setText("Yes");
			CloseBtn.setText("No");
		}else
		{
			DelBtn.setText("Ja");
			CloseBtn.setText("Nein");
		}
		title.setText(msg);
	
		CloseBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (appdialog != null) {
					appdialog.cancel();
				}
			}
		});
		
		DelBtn.setOnClickListener(new OnClickListener() {
			 @Override 
			 public void onClick(View v) 
			 {
				 // Same delete-and-rebuild path as the options dialog, so the grid matches the
				 // database after removal.
				 db=new DatabaseHandler(Series.this);
				 db.DeleteSeries(SeriesName);
				 if (appdialog != null) {
					appdialog.cancel();
				}
				Seriesdata=db.GetSeries();
				SeriesAdapter sp = new SeriesAdapter(Series.this, Seriesdata);
				seriesGrid.setAdapter(sp);
				Toast.makeText(getApplicationContext(), "Removed", Toast.LENGTH_SHORT).show();
			}
		});

		if (appdialog != null) {
			appdialog.show();
		}
	}
	@Override
	public void onBackPressed() { 
		IsBackPress = true;
		if(myTask!=null)
		{
			// cancel(true) interrupts the background download. Once cancelled, onPostExecute does
			// not run, so no dialog or search screen opens after leaving.
			myTask.cancel(true);
		}
		Log.d("Series", "BackPress");
		super.onBackPressed();
		
	}
	/**
	 * Takes the title and genre as parameters 0 and 1. It returns "NoInternet", "NoData", or the
	 * whole raw JSON response, which onPostExecute passes to SearchActivity.
	 */
	class CheckSeriesCount extends AsyncTask<String, String, String>{
		String[] check;
		String SelectedTitle ="";
		String SelectedGenre ="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new progress dialog replaces the field on each run. Being cancelable, it can be
			// dismissed with back while the task keeps running.
			bar = new ProgressDialog(Series.this);
			bar.setCancelable(true);
			if(SplashActivity.user_language.equals("English"))
			{
				bar.setMessage("Please wait...");
			}else
			{
				bar.setMessage("Bitte warten...");
			}
			
			bar.setIndeterminate(true);
			bar.setCanceledOnTouchOutside(false);
			bar.show();
		}

		/**
		 * Switches the dialog to determinate mode with a maximum of 100 and shows progress[0] as
		 * its message.
		 */
		@Override    
		protected void onProgressUpdate(String... progress) 
		{
			super.onProgressUpdate(progress);
			bar.setIndeterminate(false);
			bar.setMax(100);
			bar.setMessage(progress[0]);
		}

		@Override
		protected String doInBackground(String... params) 
		{
			SelectedTitle =params[0];
			SelectedGenre =params[1];
			String response= GetData(params[0]);
			return response;
		}
		protected String GetData(String keyword)
		{
			String URL="";
			try {
				// The URL is active_server, then SessionID, "/broadcasts/search/", the
				// form-encoded keyword, and then ts=1 with the contract id as uid. For example,
				// the keyword "Two Words" is encoded as "Two+Words".
				URL=SplashActivity.active_server + Globals.SessionID+
					"/broadcasts/"+"search/"+ java.net.URLEncoder.encode(keyword, "UTF-8")+ "?ts=1&uid="+ Globals.ContractID ;
			} catch (UnsupportedEncodingException e1) {
				Log.d("Series URLEncoder",":" + e1);
			}
			// the URL carries the session id, so only the keyword is logged
			Log.d("Series URL",":" + keyword);
			String RawResponse ="";
			JSONParser parser = new JSONParser();
			try {
				String Jsondata = parser.downloadData(URL);
				RawResponse =Jsondata;
				// An empty download is treated as no connection.
				if (Jsondata.equals("")) {
					RawResponse="NoInternet";
				} else {
					JSONObject response = new JSONObject(Jsondata);
					// org.json coerces a numeric status to its text, so both 200 and "200" pass.
					// Any other status counts as no data.
					if (!response.getString("status").equals("200")) {
						RawResponse="NoData";
					} else {
						 Jsondata = response.getString("content");
						JSONArray jArr2 = new JSONArray(Jsondata);
						int DataCount=jArr2.length();
						// An empty content array is also reported as no data. A non-empty one
						// leaves the full response body as the result.
						if(DataCount==0)
						{
							RawResponse="NoData";
						}
					}
				}
			}catch (Exception e) 
			{
				Log.d("Series", "Network Problem",e);
				RawResponse="NoInternet";
			}
			
			return RawResponse;
		}
		@Override 
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			String msg;
			if(bar!=null )
			{
				bar.dismiss();
			}	
			// With no broadcasts found, offers to delete the series. The message is German by
			// default and English when the user language is English.
			if (result.equals("NoData")) 
			{
				msg="Diese Serie wird aktuell nicht ausgestrahlt. Möchtest Du den Filter löschen?";
				if(SplashActivity.user_language.equals("English"))
				{
					msg="No broadcast is found. Do you want to delete ?";
				}	
				ShowOptions(msg,SelectedTitle);
				
			}else if (result.equals("NoInternet")) 
			{
				msg="Es konnte keine Verbindung zum Server hergestellt werden. Bitte versuchen Sie es später noch einmal.";
				if(SplashActivity.user_language.equals("English"))
				{
					msg="Unable to connect to data server. Try again later";
				}
				Toast.makeText(getBaseContext(),msg ,
                        Toast.LENGTH_LONG).show();
				
			}else
			{
				// The search screen receives the title, the genre and the whole JSON body, and
				// this activity stays open underneath it.
				Intent intent = new Intent("com.alberel.germantv.SearchActivity");
				intent.putExtra("SeriesKeywords", SelectedTitle);
				intent.putExtra("genre", SelectedGenre);
				intent.putExtra("json", result);
				startActivity(intent);
			}
		}
	}
}
