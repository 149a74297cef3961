/*
 * Lets the user search broadcasts by typed keyword, recent keyword, star rating or a series JSON
 * passed in by the caller, then shows the results as a channel list beside a programme grid.
 * Searches run through GetDataFromNetwork, which downloads or takes the JSON, filters each
 * broadcast and stores the kept ones through DatabaseHandler. Its onPostExecute then reloads the
 * stored rows for AddChannels and AddDataToGrid. The shared fields programList, chArray, Isworking
 * and Star carry state between the background step and the UI step. While the activity is resumed,
 * a handler loop polls Globals for account changes and remote play commands, and a timer returns
 * to SplashActivity.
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
import android.speech.SpeechRecognizer;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.germantvlib.Globals;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Search keys come from three sources: the on-screen keyboard through KeyPress, a hardware
 * keyboard through onKeyDown, and the recent-keyword dialog. Each search starts a fresh
 * GetDataFromNetwork task. Navigation to other screens goes through action-string intents and then
 * finishes this activity.
 */
public class SearchActivity extends Activity {

	LinearLayout bottomBar;
	ListView chlist;
	GridView searchList;
	/**
	 * chArray runs parallel to the last downloaded JSON array. Slot i holds that record's
	 * channelId when the record was kept, and "XXX" when it was filtered out. AddChannels later
	 * dedupes it into the channel list.
	 */
	String[] chArray, SearchKeyArray;
	ProgressBar spinner;
	TextView search_keyword, search_text, all_text;
	ImageButton searchBtn;
	/**
	 * Written by doInBackground and then replaced on the UI thread by rows read back from the
	 * database. The grid click handler indexes into whichever list was last passed to
	 * AddDataToGrid.
	 */
	ArrayList<HashMap<String, String>> programList = new ArrayList<HashMap<String, String>>();
	/**
	 * Set in doInBackground and read in onPostExecute. False means the download gave an empty
	 * string, which the UI reports as no internet connection.
	 */
	Boolean Isworking = false;
	String chnames = "";
	/**
	 * Filled in onCreate from db.getChannelLogo("ChID") and looked up by channelId for each
	 * broadcast. A record whose id maps to nothing, "0" or "null" is dropped from the results.
	 */
	HashMap<String, String> chhashmap = new HashMap<String, String>();
	HashMap<String, String> Temp_map = new HashMap<String, String>();
	HashMap<String, String> chtypemap = new HashMap<String, String>();

	CurrentAdapter adapter2;
	ProgressDialog bar2;
	Runnable Refresh, Refresh2;
	String keywords = "";

	Handler handler = new Handler();
	Handler handler2 = new Handler();
	DatabaseHandler db;
	ChannelAdapter ca;
	View selViewItem;
	private SpeechRecognizer sr;
	// top buttons
	TextView btnA, box_lasp_pos, lasp_pos_txt, _dash_reg_text, expiry_date,
			_dash_setting_text, infotext, dbox_search, btn_text_livetv,
			btn_text_tipps, btn_text_tv_archive, btn_text_wishlist,
			settingtxt, regtxt;
	ImageView box_play_icon;
	/* bottombar layout items */
	LinearLayout MainSearchBtn, tvguidebtn, senderbtn, wishlistbtn, tippsbtn,
			klay;
	/* option box items */

	Button menu_last_pos, menu_tvarchiv, menu_tipps, menu_videothek,
			menu_wishlist, menu_livetv, menu_close;
	/* option box items end */

	Dialog dialog, DashboardDialog, RecentItemDialog, keyBoardBox;

	boolean is_dat_present = false;
	String[] arrayData = new String[6];

	String utc_time = "";
	int isFromVoice = 0;
	String chName = "";
	/**
	 * An empty string means an ordinary search. Non-empty means series mode, where the task's
	 * argument is the JSON itself and results are read back with getSeriesData instead of
	 * getSearchData.
	 */
	private String seriesKey = "";
	private String genreKey = "";
	String SeriesJson;

	/**
	 * Holds "1" to "4" while a star-rating search is pending. KeyPress and onPostExecute reset it
	 * to empty.
	 */
	public String Star = "";

	/**
	 * Drives the polling loop in RemoteReceiver. onPause clears it, so each resume starts exactly
	 * one new loop.
	 */
	Handler RemoteHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setKeepScreenOn(this, true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// app_type 0 selects the layout and also the Russian texts used elsewhere in this class.
		if (SplashActivity.app_type == 0)
			setContentView(R.layout.search_russian);
		else
			setContentView(R.layout.search_new_activity);

		seriesKey = "";

		klay = (LinearLayout) findViewById(R.id.keyboard_layout);

		spinner = (ProgressBar) findViewById(R.id.search_spinner);
		search_keyword = (TextView) findViewById(R.id.input_field);
		search_text = (TextView) findViewById(R.id.search_text);
		btnA = (TextView) findViewById(R.id.aaa);
		searchBtn = (ImageButton) findViewById(R.id.search_button);
		chlist = (ListView) findViewById(R.id.channel_listview);
		searchList = (GridView) findViewById(R.id.subList_search);
		all_text=(TextView)findViewById(R.id.name_all);

		// Only "English" is checked here. Any other language falls through to the app_type check,
		// so app_type 0 shows Russian and every other app_type shows German.
		if (DashBoard.user_data.get("language").equals("English")) {
			search_keyword.setHint("Search");
		} else if (SplashActivity.app_type == 0) {
			search_keyword.setHint("поиск");
		} else {
			search_keyword.setHint("Suche");
		}

		db = new DatabaseHandler(this);

		// Three lookups from the channel table. Only chhashmap is read by the search filter below.
		chhashmap = db.getChannelLogo("ChID");
		Temp_map = db.getChannelLogo("ChannelName");
		chtypemap = db.getChannelLogo("ChannelType");

		Log.d("Type", chtypemap.size() + " T");

		btnA.requestFocus();

		Intent ii = getIntent();
		// getStringExtra returns null when the extra is absent. A null seriesKey therefore selects
		// the normal keyboard search, and the null checks keep later equals calls from failing.
		seriesKey = ii.getStringExtra("SeriesKeywords");
		genreKey = ii.getStringExtra("genre");
		SeriesJson = ii.getStringExtra("json");
		if (SeriesJson == null) {
			SeriesJson = "";
		}
		if (genreKey == null) {
			genreKey = "";
		}
		// Series mode hides the keyboard and starts the task at once with the passed JSON as its
		// only argument. An absent "json" extra becomes "", which the task treats like a failed
		// download.
		if (seriesKey != null) {
			klay.setVisibility(View.GONE);
			// Two grid columns in box layout, one column otherwise.
			searchList.setNumColumns(2);
			if (SplashActivity.IsBoxLayout == false) {
				searchList.setNumColumns(1);
			}
			new GetDataFromNetwork().execute(SeriesJson);
		} else {
			seriesKey = "";
		}

		chlist.setVisibility(View.VISIBLE);

	}

	/**
	 * Reads the keywords again from the database, so the grid always shows the current list. The
	 * click handler indexes SearchKeyArray by grid position.
	 */
	private void ShowRecentItems() {
		SearchKeyArray = db.GetRecentkey();

		RecentItemDialog = new Dialog(SearchActivity.this);
		RecentItemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		RecentItemDialog.setContentView(R.layout.keyword_selector_main);
		GridView deviceNameGrid = (GridView) RecentItemDialog
				.findViewById(R.id.keyword_grid);
		DeviceNameAdapter Adapter = new DeviceNameAdapter(SearchActivity.this,
				SearchKeyArray);
		deviceNameGrid.setAdapter(Adapter);

		deviceNameGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// Re-searching a recent keyword goes through the same task, so a keyword longer
				// than two characters is saved again by AddKeyWord.
				String K = SearchKeyArray[position];
				all_text.setVisibility(View.GONE);
				chlist.setVisibility(View.GONE);
				RecentItemDialog.dismiss();
				new GetDataFromNetwork().execute(K);
			}
		});

		if (RecentItemDialog != null) {
			RecentItemDialog.show();
		}

	}

	/**
	 * Bound from the layout; the view's tag picks the rating. A missing tag leaves tag empty
	 * through the caught exception.
	 */
	public void StarButton(View v) {
		String tag = "";
		try {
			tag = v.getTag().toString();
		} catch (Exception e) {

		}
		Star = "";
		if (tag.equals("OneStar")) {
			// For example, "ThreeStar" sends ("StarRating", "3"). doInBackground then keeps
			// broadcasts rated at least 3 - 0.7 = 2.3, so a rating of 2.5 is shown and 2.2 is not.
			Star = "1";
		} else if (tag.equals("TwoStar")) {
			Star = "2";
		} else if (tag.equals("ThreeStar")) {
			Star = "3";
		} else if (tag.equals("FourStar")) {
			Star = "4";
		}
		all_text.setVisibility(View.GONE);
		chlist.setVisibility(View.GONE);
		new GetDataFromNetwork().execute("StarRating", Star);
	}

	/**
	 * Handles every on-screen key. The text field keeps a trailing "|" as a cursor marker after
	 * Delete and Space, and each branch strips it before editing.
	 */
	public void KeyPress(View v) {
		String tag = "";
		try {
			tag = v.getTag().toString();
		} catch (Exception e) {

		}
		if (tag.equals("Search")) {
			Star = "";
			// The hint words "Search" and "Suche" are rejected too, in case they were typed as
			// text.
			String old_string = search_keyword.getText().toString().trim();
			if (old_string.equals("") || old_string.equals("Search")
					|| old_string.equals("Suche")) {
				if (DashBoard.user_data.get("language").equals("English")) {
					Toast.makeText(getApplicationContext(),
							"Enter text to search", Toast.LENGTH_SHORT).show();
				} else if (SplashActivity.app_type == 0) {
					Toast.makeText(getApplicationContext(),
							"Введите текст для поиска", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getApplicationContext(), "Suchtext",
							Toast.LENGTH_SHORT).show();
				}
			} else {

				// A second blank check is needed after removing the marker. For example, a field
				// holding only "|" passes the first check but becomes "" here.
				old_string = old_string.replace("|", "").trim();
				search_keyword.setText(old_string);
				if (old_string.equals("")) {
					if (DashBoard.user_data.get("language").equals("English")) {
						Toast.makeText(getApplicationContext(),
								"Enter text to search", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(getApplicationContext(), "Suchtext",
								Toast.LENGTH_SHORT).show();
					}
				} else {

					all_text.setVisibility(View.GONE);
					chlist.setVisibility(View.GONE);
					// The cleaned text is both the query and, when longer than two characters, the
					// keyword saved to recents.
					new GetDataFromNetwork().execute(old_string);
				}
			}
		} else if (tag.equals("Delete")) {
			String old_string = search_keyword.getText().toString();
			if (old_string.length() > 0) {
				old_string = old_string.replace("|", "");
				// Example: "abc|" becomes "abc" after stripping; len is 2, so the result is "ab|".
				// A field of just "|" strips to "", len is -1, and the field is cleared.
				int len = old_string.length() - 1;
				String net_string = "";
				if (len < 0) {
					net_string = "";
				} else {
					net_string = old_string.substring(0, len);
					net_string = net_string + "|";
				}
				search_keyword.setText(net_string);

			} else {
				search_keyword.setText("");
			}

		} else if (tag.equals("Space")) {
			String old_string = search_keyword.getText().toString();
			old_string = old_string.replace("|", "");
			// Example: "ab|" becomes "ab |"; the space is kept and the marker moves after it.
			String net_string = old_string + " |";
			search_keyword.setText(net_string);
		} else if (tag.equals("recent")) {
			SearchKeyArray = db.GetRecentkey();
			// Checked here as well as in ShowRecentItems so that an empty history shows a toast
			// instead of an empty dialog.
			if (SearchKeyArray.length > 0) {
				ShowRecentItems();

			} else {
				Toast.makeText(getApplicationContext(), "No recent search found", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Any other tag is treated as a character key. The key's own label is lowercased and
			// appended after stripping the marker, e.g. "ab|" plus "X" gives "abx".
			TextView textView = (TextView) v;
			String Cha = textView.getText().toString();
			Cha = Cha.toLowerCase(Locale.ENGLISH);
			String old_string = search_keyword.getText().toString();
			old_string = old_string.replace("|", "");
			String net_string = old_string + Cha;
			search_keyword.setText(net_string);
		}
	}

	/**
	 * Builds a navigation dialog. Every tile except the last-position entry and, for app_type 1,
	 * the registration text starts another screen and finishes this one.
	 */
	public void ShowDashBoard(Context con) {
		// custom dialog

		DashboardDialog = new Dialog(con);
		DashboardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DashboardDialog.setContentView(R.layout.dashborad_box);
		// button declaration
		AssignLanguage(DashboardDialog);
		MainSearchBtn = (LinearLayout) DashboardDialog
				.findViewById(R.id.main_search_btn);
		senderbtn = (LinearLayout) DashboardDialog.findViewById(R.id.sender_btn);
		tippsbtn = (LinearLayout) DashboardDialog.findViewById(R.id.tipps_btn);
		tvguidebtn = (LinearLayout) DashboardDialog.findViewById(R.id.tvguide_btn);
		wishlistbtn = (LinearLayout) DashboardDialog
				.findViewById(R.id.wishlist_btn);

		settingtxt = (TextView) DashboardDialog
				.findViewById(R.id._dash_setting_text);
		regtxt = (TextView) DashboardDialog.findViewById(R.id._dash_reg_text);

		lasp_pos_txt = (TextView) DashboardDialog.findViewById(R.id.box_lasp_pos);
		box_play_icon = (ImageView) DashboardDialog
				.findViewById(R.id.box_play_icon);
		expiry_date = (TextView) DashboardDialog
				.findViewById(R.id.expiry_date_);
		Log.d("DashBoard.daysDiff", Globals.EXPIRE_MSG + ".");
		expiry_date.setText(Globals.EXPIRE_MSG);

		settingtxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent e = new Intent(SearchActivity.this, SettingActivity.class);
				startActivity(e);
				finish();
			}
		});
		// The last-position icon and text are shown only when is_dat_present is true, and initial
		// focus follows the same flag further down.
		if (is_dat_present == false) {
			box_play_icon.setVisibility(View.GONE);
			lasp_pos_txt.setVisibility(View.GONE);
		} else {
			box_play_icon.setVisibility(View.VISIBLE);
			lasp_pos_txt.setVisibility(View.VISIBLE);
		}
		lasp_pos_txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		regtxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only app_type 2 opens a web page from the registration text. Other types do
				// nothing.
				if (SplashActivity.app_type == 2) {
					Intent viewIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://www.tvportal.example/start.html"));
					startActivity(viewIntent);
					finish();
				} else if (SplashActivity.app_type == 1) {
				}

			}
		});
		MainSearchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent e = new Intent("com.alberel.germantv.SearchActivity");
				startActivity(e);
				finish();
			}
		});

		wishlistbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent e = new Intent("com.alberel.germantv.WishList");
				startActivity(e);
				finish();
			}
		});

		senderbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent e = new Intent("com.alberel.germantv.TopGuide");
				startActivity(e);
				finish();
			}
		});
		tvguidebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent e = new Intent("com.alberel.germantv.CurrentChanels");
				startActivity(e);
				finish();
			}
		});
		tippsbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent e = new Intent("com.alberel.germantv.Tipps");
				startActivity(e);
				finish();

			}
		});
		lasp_pos_txt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focused entries turn white and unfocused ones go back to the blue-grey #5B8495.
				if (hasFocus)
					DashBoardHover(lasp_pos_txt, "#FFFFFF");
				else
					DashBoardHover(lasp_pos_txt, "#5B8495");
			}
		});
		settingtxt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					DashBoardHover(settingtxt, "#FFFFFF");
				else
					DashBoardHover(settingtxt, "#5B8495");
			}
		});
		regtxt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					DashBoardHover(regtxt, "#FFFFFF");
				else
					DashBoardHover(regtxt, "#5B8495");
			}
		});

		if (DashboardDialog != null)
			DashboardDialog.show();

		// Focus is requested after show() so it lands on a view in the visible dialog.
		if (is_dat_present == false) {
			tvguidebtn.requestFocus();
		} else {
			lasp_pos_txt.requestFocus();
		}

	}

	/**
	 * Sets the dashboard labels and also writes SplashActivity.user_language, which other code
	 * reads. Only "German" gets German labels; every other value gets English ones.
	 */
	public void AssignLanguage(Dialog DashboardDialog) {
		String selected_language = DashBoard.user_data.get("language");

		box_lasp_pos = (TextView) DashboardDialog.findViewById(R.id.box_lasp_pos);
		_dash_setting_text = (TextView) DashboardDialog
				.findViewById(R.id._dash_setting_text);
		_dash_reg_text = (TextView) DashboardDialog.findViewById(R.id._dash_reg_text);
		btn_text_livetv = (TextView) DashboardDialog.findViewById(R.id.btn_text_livetv);
		btn_text_tv_archive = (TextView) DashboardDialog
				.findViewById(R.id.btn_text_tv_archive);
		btn_text_tipps = (TextView) DashboardDialog.findViewById(R.id.btn_text_tipps);
		btn_text_wishlist = (TextView) DashboardDialog
				.findViewById(R.id.btn_text_wishlist);
		if (selected_language.equals("German")) {
			SplashActivity.user_language = "German";
			btn_text_livetv.setText("LiveTV");
			btn_text_tv_archive.setText("TV Archiv");
			btn_text_tipps.setText("TV-Tipps");
			btn_text_wishlist.setText("Wunschliste");
			box_lasp_pos.setText("Letzte Position");
			_dash_reg_text.setText("Mein HDTV");

			_dash_setting_text.setText("Einstellungen");

		} else {
			SplashActivity.user_language = "English";
			box_lasp_pos.setText("Last Position");

			btn_text_livetv.setText("LiveTV");
			btn_text_tv_archive.setText("TV Archiv");
			btn_text_tipps.setText("Featured");
			btn_text_wishlist.setText("WishList");
			_dash_reg_text.setText("My HDTV");

			_dash_setting_text.setText("Settings");

		}
	}

	/**
	 * Color.parseColor accepts "#RRGGBB" strings like the two used by the focus listeners.
	 */
	public void DashBoardHover(TextView v, String color) {
		v.setTextColor(Color.parseColor(color));
	}

	/**
	 * Posts a runnable that re-posts itself every 1200 ms until onPause removes it. Each run
	 * checks the Globals account flags, then runs any pending remote setchannel command once,
	 * because RemoteCommand is cleared at the end of every run.
	 */
	private void RemoteReceiver() {
		RemoteHandler.post(new Runnable() {
			@Override
			public void run() {
				// The three checks are independent. More than one can fire in the same run, each
				// starting SplashActivity with a cleared task.
				if (Globals.AccType != Globals.acct_flag) {
					Toast.makeText(getApplicationContext(),
							Globals.PackageChange, Toast.LENGTH_LONG).show();
					Intent intent = new Intent(getApplicationContext(),
							SplashActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				}
				if (Globals.AccType != 3) {
					if (Globals.VTL < 1) {
						Toast.makeText(getApplicationContext(),
								Globals.VTLChange, Toast.LENGTH_LONG).show();
						Intent intent = new Intent(getApplicationContext(),
								SplashActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
					}
				}
				if (Globals.Success.equals("0")) {
					Toast.makeText(getApplicationContext(),
							Globals.SuccessMsg, Toast.LENGTH_LONG).show();
					Intent intent = new Intent(getApplicationContext(),
							SplashActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				}
				String cmdName = Globals.RemoteCommand;
				// A command must have the setchannel prefix and more than three "&"-separated
				// parts before decoding. The first 28 characters are then dropped before URL
				// decoding.
				if (cmdName.startsWith("/vorgang=setchannel?") && cmdName.split("&").length > 3) {
					cmdName = cmdName.substring(28);
					try {
						cmdName = URLDecoder.decode(cmdName, "UTF-8");
					} catch (UnsupportedEncodingException e) {

						e.printStackTrace();
					}

					// The decoded command must split on "&" into at least four parts. Index 0 is
					// used as the channel name, 1 as "starttime=...", 2 as "quality=..." and 3 as
					// "title=...". A command with fewer parts is dropped above. Decoding
					// happens before the split, so an encoded "&" inside a value also splits.
					String[] temString = cmdName.split("&");
					DatabaseHandler ddb = new DatabaseHandler(SearchActivity.this);
					// Example: parts "Foo", "starttime=…", "quality=HD" give the media name "Foo
					// HD". If that media lookup returns "", the trimmed channel name alone is
					// tried.
					String MediaName = temString[0] + " "
							+ temString[2].replace("quality=", "");
					String selectedChannel = ddb.CheckMediaName(MediaName,
							"ByMedia");

					if (selectedChannel.equals("")) {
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

						try {
							// Quality suffixes are removed before the id lookup, so a name like
							// "Foo HD" is counted as "Foo".
							String chTem = selectedChannel.replace("LQ", "")
									.replace("HQ", "").replace("HD", "").trim();
							db.AddViewCount(db.GetChIDByMediaID(chTem));
						} catch (Exception r) {
							Log.d("WishList", "Adding view count", r);
						}
						AirPlayer ap = new AirPlayer(SearchActivity.this);
						try {
							String ptime = temString[1].replace("starttime=", "");
							ptime = SplashActivity.AddTwoHour(ptime);
							String xTxt = ap.GenerateTextFile(ptime,
									selectedChannel, selectedChannel);

							// getLaunchIntentForPackage returns null when that package is not
							// installed. The call on it then throws, and the catch below shows the
							// "Unable to play" toast.
							final Intent LaunchIntent = getPackageManager()
									.getLaunchIntentForPackage(Globals.NosPlayer);
							LaunchIntent.setAction(Intent.ACTION_SEND);
							LaunchIntent.putExtra(Intent.EXTRA_TEXT, xTxt);
							LaunchIntent.setType("text/plain");

							Handler handlerCall = new Handler();
							// Launch is deferred by 1050 ms. At that point the login flags decide
							// whether the player starts or which message is shown, and both remote
							// globals are reset either way.
							Runnable RefreshCall = new Runnable() {
								@Override
								public void run() {
									Globals.RemoteCommandNos = -1;
									Globals.RemoteCommandAir = "";
									if (Globals.SecureLoginStatus
											&& Globals.GlobalLogin) {
										startActivity(LaunchIntent);
										Globals.SubMinute = "1";
									} else if (!Globals.GlobalLogin) {
										Toast.makeText(
												getApplicationContext(),
												Globals.GlobalLoginMessage,
												Toast.LENGTH_LONG).show();
									} else if (!Globals.SecureLoginStatus) {
										Toast.makeText(
												getApplicationContext(),
												Globals.MultipleMessage,
												Toast.LENGTH_LONG).show();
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
				RemoteHandler.postDelayed(this, 1200);
			}
		});

	}

	/**
	 * Runs one search: it builds the URL from the arguments, downloads the JSON (or uses the
	 * argument itself in series mode), filters and stores the broadcasts, and then lets
	 * onPostExecute rebuild the channel list and grid from the database.
	 */
	class GetDataFromNetwork extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs db.searchtbl() on the UI thread before every request.
			db.searchtbl();
			/* network busy indicator */
			if (DashBoard.userlanguage.equals("English")) {
				search_text.setText("Searching...");
			} else {
				if (SplashActivity.app_type == 0) {
					search_text.setText("Поиск ..");
				} else
					search_text.setText("Bitte warten");
			}

			// The grid and channel list are hidden while the spinner and status text show, and
			// onPostExecute makes them visible again.
			searchList = (GridView) findViewById(R.id.subList_search);
			searchList.setVisibility(View.GONE);
			chlist.setVisibility(View.GONE);
			search_text.setVisibility(View.VISIBLE);
			spinner.setVisibility(View.VISIBLE);

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			spinner.setVisibility(View.GONE);
			search_text.setVisibility(View.GONE);
			Star = "";
			Log.d("Search", "Isworking: " + Isworking);

			// Results are displayed from the database rather than from the in-memory list. The
			// list filled in doInBackground only decides between the three outcomes here.
			if (Isworking && programList.size() > 0) {
				all_text.setVisibility(View.VISIBLE);
				chlist.setVisibility(View.VISIBLE);
				AddChannels();
				if (!seriesKey.equals("")) {
					programList = db.getSeriesData("", Globals.CurrentDateTime);
				} else {
					programList = db.getSearchData("", Globals.CurrentDateTime);
				}
				AddDataToGrid(programList);
				all_text.setVisibility(View.VISIBLE);
			} else if (Isworking && programList.size() == 0) {
				/* no result found display message */
				chArray = new String[0];
				if (DashBoard.user_data.get("language").equals("English")) {
					Toast.makeText(
							getApplicationContext(),
							"No Result found. Please try with different keywords",
							Toast.LENGTH_LONG).show();
				} else {
					if (SplashActivity.app_type == 0) {
						Toast.makeText(
								getApplicationContext(),
								"Нет Результат не найдено. Пожалуйста, попробуйте другие ключевые слова",
								Toast.LENGTH_LONG).show();
					} else
						Toast.makeText(
								getApplicationContext(),
								"Ihre Suche ergab kein Ergebnis, versuchen Sie es neu!",
								Toast.LENGTH_LONG).show();
				}

			} else {
				/* no internet error */
				chArray = new String[0];
				if (SplashActivity.user_language.equals("English")) {
					Toast.makeText(getApplicationContext(),
							"You are not connected to internet..",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(),
							"Sie sind nicht mit dem Internet verbunden..",
							Toast.LENGTH_LONG).show();
				}

			}

		}

		@Override
		protected String doInBackground(String... params) {
			/* fetch programme data from network */
			JSONParser jParser = new JSONParser();
			String URL = SplashActivity.active_server
					+ "getprogramlist?uid=052343434";
			try {
				// Three URL forms: a tips URL with the UTC timestamp for ratings, a search URL
				// with the encoded keyword, and in series mode the same search URL with "?ts=1".
				// In series mode the URL is only logged.
				if (seriesKey.equals("")) {
					if (params[0].equals("StarRating")) {
						URL = SplashActivity.active_server + Globals.SessionID
								+ "/broadcasts/tips/"
								+ Globals.UTCTimeStamp;
					} else {
						URL = SplashActivity.active_server
								+ Globals.SessionID
								+ "/broadcasts/search/"
								+ URLEncoder.encode(params[0], "UTF-8")
								+ "?uid=" + Globals.ContractID;
					}
				} else {
					URL = SplashActivity.active_server + Globals.SessionID
							+ "/broadcasts/search/"
							+ URLEncoder.encode(params[0], "UTF-8") + "?ts=1" 
							+ "&uid=" + Globals.ContractID;
				}

				// keep the session id out of the log
				String sid = String.valueOf(Globals.SessionID);
				Log.d("Search URL", sid.isEmpty() ? URL : URL.replace(sid, "***"));
			} catch (UnsupportedEncodingException e2) {

				e2.printStackTrace();
			}
			String jsonString = null;

			try {
				// In series mode no request is made; the argument string is parsed directly.
				if (!seriesKey.equals("")) {
					jsonString = params[0];
				} else {
					jsonString = jParser.downloadData(URL);
				}
			} catch (Exception e1) {
				jsonString = "";
				Log.d("SearchActivity", "jParser.downloadData", e1);
			}

			try {
				if (jsonString.equals("")) {
					Isworking = false;
				} else {
					Isworking = true;
					JSONObject j1 = new JSONObject(jsonString);
					String stat = j1.getString("status");
					// programList is cleared only when status is "200". The content field is
					// itself a JSON array string, parsed separately below.
					if (stat.equals("200")) {
						jsonString = j1.getString("content");
						programList.clear();
						if (jsonString.length() > 10) {
							JSONArray jArr2 = new JSONArray(jsonString);
							int recCount = jArr2.length();
							chArray = new String[recCount];
							// Every slot starts as "XXX", so any record skipped or left unset by
							// an exception still has a filler entry for RemoveDublicate to drop.
							Arrays.fill(chArray, "XXX");
							for (int i = 0; i < recCount; i++) {
								boolean isBlock = false;
								HashMap<String, String> map = new HashMap<String, String>();
								String _start = jArr2.getJSONObject(i).getString(
										"startDateTime");
								String _end = jArr2.getJSONObject(i).getString(
										"endDateTime");
								// A broadcast is blocked if it started more than 335 whole hours
								// before Globals.CurrentDateTime or starts after it. Only past
								// broadcasts inside that window stay.
								if (GetLastBorderTime(_start,
										Globals.CurrentDateTime)) {
									isBlock = true;
									Log.d("Block  OLD", _start);
								}
								if (IsFutureTime(_start,
										Globals.CurrentDateTime)) {

									isBlock = true;
									Log.d("Block Future", _start);
								}

								String ChID = jArr2.getJSONObject(i).getString(
										"channelId");
								String chlogo = chhashmap.get(ChID);
								// A missing logo entry becomes "0", which drops the record just
								// like an explicit "0" or "null".
								if (chlogo == null) {
									chlogo = "0";
								}

								if (isBlock == false && chlogo != null
										&& !chlogo.equals("0")
										&& !chlogo.equals("null")) {

									String chan_name = jArr2.getJSONObject(i)
											.getString("channelName");

									map.put("ChID", ChID);
									map.put("broadcastId", jArr2
											.getJSONObject(i).getString(
													"broadcastId"));
									map.put("endDateTime", _end);
									map.put("startDateTime", _start);
									map.put("channelName", chan_name);
									map.put("genre", jArr2.getJSONObject(i)
											.getString("genre"));
									map.put("ageRating", "");
									map.put("lengthPlain", jArr2.getJSONObject(i)
											.getString("length"));
									map.put("voteHumor", "");
									map.put("voteAnspruch", "");
									map.put("voteAction", "");
									map.put("voteSpannung", "");
									map.put("voteErotic", "");
									map.put("country", jArr2.getJSONObject(i)
											.getString("country"));
									map.put("year", jArr2.getJSONObject(i)
											.getString("year"));
									map.put("title", jArr2.getJSONObject(i)
											.getString("title"));
									map.put("isTip", "");
									map.put("subtitle", jArr2.getJSONObject(i)
											.getString("subtitle"));
									map.put("description", jArr2.getJSONObject(i)
											.getString("description"));
									// "artists" holds the channel id. The grid click handler uses
									// it for the MediaGroupId, MediaName and logo lookups.
									map.put("artists", ChID);
									map.put("subgenre", "");
									String rating = jArr2.getJSONObject(i)
											.getString("rating");
									map.put("userrating", rating);
									map.put("ageRating", "");
									String mediaString = jArr2.getJSONObject(i)
											.getString("medias");
									JSONArray MediaArray = new JSONArray(
											mediaString);
									if (MediaArray.length() > 0) {
										// Only the first media entry is checked. If it is not of
										// type "Picture", picLink is left empty even when a later
										// entry is a picture.
										if (MediaArray.getJSONObject(0)
												.getString("type")
												.equals("Picture")) {
											map.put("picLink", MediaArray
													.getJSONObject(0).getString(
															"url"));
										} else {
											map.put("picLink", "");

										}
									} else {
										map.put("picLink", "");
									}
									map.put("IsUK", "0");

									if (params[0].equals("StarRating")) {
										// Example: params[1] "1" gives 0.3. The 0.5 floor applies
										// only to a value of 0.7 or below. An unparsable rating or
										// star value throws, and the outer catch ends the loop
										// with the records kept so far.
										Float f = Float.parseFloat(rating);
										double kstar = Double
												.parseDouble(params[1]) - 0.7;
										if (kstar <= 0) {
											kstar = 0.5;
										}
										if (f >= kstar) {

											programList.add(map);
											chArray[i] = ChID;
										} else {
											chArray[i] = "XXX";
										}
									} else {
										programList.add(map);
										chArray[i] = ChID;

									}
								} else {
									chArray[i] = "XXX";
								}

							}

							if (params[0] != null) {
								// Only free-text searches longer than two characters are saved as
								// recent keywords; rating and series searches are not.
								if (seriesKey.equals("")
										&& !params[0].equals("StarRating")) {
									if (!params[0].equals("")
											&& params[0].length() > 2) {
										db.AddKeyWord(params[0],
												Globals.CurrentDateTime);
									}
								}
							}
							// The test holds for any seriesKey, so the kept list is always stored.
							// onPostExecute depends on this because it reads the results back from
							// the database.
							if (!seriesKey.equals("") || seriesKey.equals("")) {
								db.AddSeriesData(programList, "");
							}
							Isworking = true;

						}
					}
				}
			} catch (Exception e) {
				// A parse failure after the download leaves Isworking true, so onPostExecute shows
				// whatever was added to programList before the failure.
				Log.d("Tips", "network problem program data", e);
			}

			return null;

		}

	}

	/**
	 * Shows the distinct channel ids from chArray and wires the "all" entry and channel rows to
	 * reload the grid from the database, either unfiltered or for one channel.
	 */
	private void AddChannels() {
		chArray = RemoveDublicate(chArray);
		ca = new ChannelAdapter(SearchActivity.this, chArray);
		chlist.setAdapter(ca);

		all_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				searchList.requestFocus();
				// An empty channel argument to getSearchData or getSeriesData loads all stored
				// results, the same call onPostExecute makes.
				if (seriesKey.equals("")) {
					programList = db.getSearchData("", Globals.CurrentDateTime);
				} else {
					programList = db.getSeriesData("", Globals.CurrentDateTime);
				}
				AddDataToGrid(programList);

				// selViewItem remembers the last highlighted channel row so its highlight can be
				// reset when "all" is chosen.
				arg0.setBackgroundResource(R.drawable.search_hover);
				if (selViewItem != null) {
					selViewItem.setBackgroundResource(R.drawable.list_selector);
				}
			}
		});
		all_text.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					v.setBackgroundResource(R.drawable.key_button);
				} else {
					v.setBackgroundResource(R.drawable.list_selector);
				}
			}
		});

		chlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// Indexes the deduplicated chArray set by AddChannels, which is the array backing
				// the adapter, so the position matches the row clicked.
				String chNameTemp = chArray[position];
				if (seriesKey.equals("")) {
					programList = db.getSearchData(chNameTemp,
							Globals.CurrentDateTime);
				} else {
					programList = db.getSeriesData(chNameTemp,
							Globals.CurrentDateTime);
				}
				AddDataToGrid(programList);

				all_text.setBackgroundResource(R.drawable.list_selector);
				// Only rows currently attached to the list are reset. Recycled off-screen rows
				// keep whatever background their adapter gives them.
				for (int j = 0; j < parent.getChildCount(); j++)
					parent.getChildAt(j).setBackgroundResource(
							R.drawable.list_selector);

				selViewItem = view;
				view.setBackgroundResource(R.drawable.search_hover);
			}
		});

	}

	/**
	 * Shows the given rows in the grid. The click handler captures this same list, so positions
	 * always refer to the rows on screen.
	 */
	public void AddDataToGrid(
			final ArrayList<HashMap<String, String>> array_list) {
		String[] isukflag = new String[1];

		/* create custom adapter and add results with details */
		ChDetailsAdapter adapter = new ChDetailsAdapter(SearchActivity.this,
				array_list, 0, isukflag, 100, Globals.CurrentDateTime, 1);

		/* setting list to list view */
		searchList.setVisibility(View.VISIBLE);
		searchList.setAdapter(adapter);

		searchList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, String> new_map = new HashMap<String, String>();
				new_map = array_list.get(position);
				// Replaces the db field with a fresh handler on each click, and the three lookups
				// below use it.
				db = new DatabaseHandler(SearchActivity.this);
				Intent p = new Intent("com.alberel.germantv.ProgramDetails");
				p.putExtra("hashmap", new_map);
				p.putExtra("IsUK", "0");
				p.putExtra("MediaGroupId",
						db.GetMediaIdLogo("MediaGroupId", new_map.get("artists")));
				p.putExtra("MediaName",
						db.GetMediaIdLogo("MediaName", new_map.get("artists")));
				p.putExtra("channel_logo_url",
						db.GetMediaIdLogo("Logo", new_map.get("artists")));
				startActivity(p);
			}
		});
		searchList.requestFocus();

	}

	/* reduce one hour from input time */
	public String ReduceOneHour(String oldTime) {
		// Subtracts 3,600,000 ms, so 00:30:00 becomes 23:30:00 of the previous day. A parse
		// failure leaves oldMillis at 1, so the result is the instant one hour before the epoch
		// rather than the input.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.US);
		formatter.setLenient(false);
		long oldMillis = 1;
		try {
			Date oldDate = formatter.parse(oldTime);
			oldMillis = oldDate.getTime();
		} catch (ParseException e) {
			Log.d("SplashDate", "Date to Milli", e);
		}

		long currentMillis = oldMillis - 3600000;
		String dateString = formatter.format(new Date(currentMillis));

		return dateString;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Returns true when oldTime is more than 335 whole hours before CurrentTime. Integer division
	 * truncates, so 335 h 59 min still returns false and 336 h returns true.
	 */
	public boolean GetLastBorderTime(String oldTime, String CurrentTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.US);
		formatter.setLenient(false);

		Date oldDate, currentDate;
		long oldMillis = 1, currentMillis = 1;

		// If oldTime fails to parse, CurrentTime is never parsed and both stay 1, giving 0 hours.
		// If only CurrentTime fails, the difference is negative. Either way the result is false.
		try {
			oldDate = formatter.parse(oldTime);
			oldMillis = oldDate.getTime();

			currentDate = formatter.parse(CurrentTime);
			currentMillis = currentDate.getTime();

		} catch (ParseException e) {
			Log.d("SearchActivity", "Date to Milli", e);
		}
		// limiting the total hours
		long _total_hours = (currentMillis - oldMillis) / 3600000;
		if (_total_hours > 335) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Uses a lenient formatter, unlike the methods above. An exactly equal time is not "after", so
	 * it counts as not in the future, and a parse failure also returns false.
	 */
	public Boolean IsFutureTime(String ptime, String currentime) {
		Boolean b = false;
		try {
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.US);
			Date todaydate = sdf1.parse(currentime);
			Date prodate = sdf1.parse(ptime);
			if (prodate.after(todaydate)) {
				b = true;
			} else {
				b = false;
			}
		} catch (ParseException e) {
			Log.d("SearchActivity ", "Time check", e);

		}
		return b;
	}

	/**
	 * Turns chArray into distinct channel ids with the "XXX" filler removed. Example:
	 * ["7","XXX","9","7"] gives a set of {"7","XXX","9"}; "XXX" is overwritten by a real id and
	 * the second set gives {"7","9"}. The order follows HashSet and is unspecified.
	 */
	private String[] RemoveDublicate(String[] data) {
		Set<String> Chtemp = new HashSet<String>(Arrays.asList(data));
		String[] data1 = Chtemp.toArray(new String[0]);
		int data_count = data1.length;
		int x_location = -1;
		String existing_channel = "";
		for (int y = 0; y < data_count; y++) {
			if (data1[y].equals("XXX")) {
				x_location = y;
			} else {
				existing_channel = data1[y];
			}
		}
		// If every entry was "XXX", existing_channel is still "", so the result is a single ""
		// entry rather than an empty array.
		if (x_location != -1) {
			data1[x_location] = existing_channel;
			Chtemp = new HashSet<String>(Arrays.asList(data1));
			data1 = Chtemp.toArray(new String[0]);
		}
		return data1;
	}

	public void setKeepScreenOn(Activity activity, boolean keepScreenOn) {
		if (keepScreenOn) {
			activity.getWindow()
					.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Builds the options dialog. Each navigation button dismisses it, starts the target screen
	 * (mostly passing chhashmap) and finishes this activity.
	 */
	public void ShowMainMenu() {
		// custom dialog

		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.option_box);
		dialog.getWindow().getAttributes().verticalMargin = 1.0F;
		dialog.getWindow().getAttributes().horizontalMargin = 1.0F;
		String title_text = "Menu Options";
		// button declaration
		menu_last_pos = (Button) dialog.findViewById(R.id.menu_last_pos);
		if (SplashActivity.user_language.equals("English")) {
			title_text = "Menu Options";
		}
		if (this.is_dat_present == false) {
			menu_last_pos.setVisibility(View.GONE);
		} else {
			menu_last_pos.setVisibility(View.VISIBLE);
		}
		menu_livetv = (Button) dialog.findViewById(R.id.menu_livetv);
		menu_tvarchiv = (Button) dialog.findViewById(R.id.menu_tvarchiv);
		menu_tipps = (Button) dialog.findViewById(R.id.menu_tipps);
		menu_videothek = (Button) dialog.findViewById(R.id.menu_videothek);
		menu_wishlist = (Button) dialog.findViewById(R.id.menu_wishlist);
		menu_close = (Button) dialog.findViewById(R.id.menu_close);

		// disabl sky on menu
		if (SplashActivity.is_without_sky_channels) {
			menu_videothek.setVisibility(View.GONE);

		}

		// set dialog box title
		dialog.setTitle(title_text);
		// set close status
		dialog.setCancelable(true);
		// now show the dialog

		dialog.show();
		// add close button event
		menu_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The last-position entry only closes the dialog.
		menu_last_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		menu_livetv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent w = new Intent("com.alberel.germantv.CurrentChanels");
				w.putExtra("chhashmap", chhashmap);
				dialog.dismiss();
				startActivity(w);
				finish();
			}
		});
		menu_tvarchiv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent e = new Intent("com.alberel.germantv.TopGuide");
				dialog.dismiss();
				startActivity(e);
				finish();
			}
		});
		menu_tipps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent e = new Intent("com.alberel.germantv.Tipps");
				e.putExtra("chhashmap", chhashmap);
				dialog.dismiss();
				startActivity(e);
				finish();
			}
		});
		menu_videothek.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent e = new Intent("com.alberel.germantv.VideoOptionTwo");
				e.putExtra("chhashmap", chhashmap);
				dialog.dismiss();
				startActivity(e);
				finish();
			}
		});
		menu_wishlist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent e = new Intent("com.alberel.germantv.WishList");
				e.putExtra("chhashmap", chhashmap);
				dialog.dismiss();
				startActivity(e);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		// Each resume starts the remote polling loop and an inactivity timer. After
		// SplashActivity.timer ms without a pause, the app returns to SplashActivity with EXIT
		// set. onPause cancels both, so the timer restarts on every resume.
		Globals.SubMinute = "2";
		RemoteReceiver();
		Refresh2 = new Runnable() {
			public void run() {
				Intent a = new Intent(SearchActivity.this, SplashActivity.class);
				a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				a.putExtra("EXIT", true);
				if (bar2 != null) {
					bar2.dismiss();
				}
				startActivity(a);
				finish();
			}
		};
		handler2.postDelayed(Refresh2, SplashActivity.timer);
		super.onResume();
	}

	/**
	 * Same Delete and Space editing as KeyPress, for hardware keys, including the trailing "|"
	 * cursor marker.
	 */
	public void KeyAction(String tag) {
		if (tag.equals("Delete")) {
			String old_string = search_keyword.getText().toString();
			if (old_string.length() > 0) {
				old_string = old_string.replace("|", "");
				int len = old_string.length() - 1;
				String net_string = "";
				if (len < 0) {
					net_string = "";
				} else {
					net_string = old_string.substring(0, len);
					net_string = net_string + "|";
				}
				search_keyword.setText(net_string);

			} else {
				search_keyword.setText("");
			}

		} else if (tag.equals("Space")) {
			String old_string = search_keyword.getText().toString();
			old_string = old_string.replace("|", "");
			String net_string = old_string + " |";
			search_keyword.setText(net_string);
		}
	}

	/**
	 * Appends the character after dropping any "|" marker, so "ab|" plus "c" gives "abc".
	 */
	public void KeyTyped(String Cha) {
		String old_string = search_keyword.getText().toString().replace("|", "");
		String net_string = old_string + Cha;
		search_keyword.setText(net_string);
	}

	/**
	 * Maps hardware letters to lowercase, top-row and numpad digits to the same digits, and minus,
	 * space and delete to edits of the search field. Returning true consumes the key; any other
	 * key, such as D-pad or back, goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_A: {
			KeyTyped("a");
			break;
		}
		case KeyEvent.KEYCODE_B:
			KeyTyped("b");
			break;
		case KeyEvent.KEYCODE_C:
			KeyTyped("c");
			break;
		case KeyEvent.KEYCODE_D:
			KeyTyped("d");
			break;
		case KeyEvent.KEYCODE_E:
			KeyTyped("e");
			break;
		case KeyEvent.KEYCODE_F:
			KeyTyped("f");
			break;
		case KeyEvent.KEYCODE_G:
			KeyTyped("g");
			break;
		case KeyEvent.KEYCODE_H:
			KeyTyped("h");
			break;
		case KeyEvent.KEYCODE_I:
			KeyTyped("i");
			break;
		case KeyEvent.KEYCODE_J:
			KeyTyped("j");
			break;
		case KeyEvent.KEYCODE_K:
			KeyTyped("k");
			break;
		case KeyEvent.KEYCODE_L:
			KeyTyped("l");
			break;
		case KeyEvent.KEYCODE_M:
			KeyTyped("m");
			break;
		case KeyEvent.KEYCODE_N:
			KeyTyped("n");
			break;
		case KeyEvent.KEYCODE_O:
			KeyTyped("o");
			break;
		case KeyEvent.KEYCODE_P:
			KeyTyped("p");
			break;

		case KeyEvent.KEYCODE_Q:
			KeyTyped("q");
			break;
		case KeyEvent.KEYCODE_R:
			KeyTyped("r");
			break;
		case KeyEvent.KEYCODE_S:
			KeyTyped("s");
			break;
		case KeyEvent.KEYCODE_T:
			KeyTyped("t");
			break;
		case KeyEvent.KEYCODE_U:
			KeyTyped("u");
			break;
		case KeyEvent.KEYCODE_V:
			KeyTyped("v");
			break;
		case KeyEvent.KEYCODE_W:
			KeyTyped("w");
			break;
		case KeyEvent.KEYCODE_X:
			KeyTyped("x");
			break;
		case KeyEvent.KEYCODE_Y:
			KeyTyped("y");
			break;
		case KeyEvent.KEYCODE_Z:
			KeyTyped("z");
			break;
		case KeyEvent.KEYCODE_MINUS:
			KeyTyped("-");
			break;
		case KeyEvent.KEYCODE_0:
			KeyTyped("0");
			break;
		case KeyEvent.KEYCODE_1:
			KeyTyped("1");
			break;

		case KeyEvent.KEYCODE_2:
			KeyTyped("2");
			break;

		case KeyEvent.KEYCODE_3:
			KeyTyped("3");
			break;

		case KeyEvent.KEYCODE_4:
			KeyTyped("4");
			break;

		case KeyEvent.KEYCODE_5:
			KeyTyped("5");
			break;
		case KeyEvent.KEYCODE_6:
			KeyTyped("6");
			break;
		case KeyEvent.KEYCODE_7:
			KeyTyped("7");
			break;
		case KeyEvent.KEYCODE_8:
			KeyTyped("8");
			break;

		case KeyEvent.KEYCODE_9:
			KeyTyped("9");
			break;

		case KeyEvent.KEYCODE_SPACE:
			KeyAction("Space");
			break;
		case KeyEvent.KEYCODE_DEL:
			KeyAction("Delete");
			break;

		case KeyEvent.KEYCODE_NUMPAD_0:
			KeyTyped("0");
			break;
		case KeyEvent.KEYCODE_NUMPAD_1:
			KeyTyped("1");
			break;

		case KeyEvent.KEYCODE_NUMPAD_2:
			KeyTyped("2");
			break;

		case KeyEvent.KEYCODE_NUMPAD_3:
			KeyTyped("3");
			break;

		case KeyEvent.KEYCODE_NUMPAD_4:
			KeyTyped("4");
			break;

		case KeyEvent.KEYCODE_NUMPAD_5:
			KeyTyped("5");
			break;
		case KeyEvent.KEYCODE_NUMPAD_6:
			KeyTyped("6");
			break;
		case KeyEvent.KEYCODE_NUMPAD_7:
			KeyTyped("7");
			break;
		case KeyEvent.KEYCODE_NUMPAD_8:
			KeyTyped("8");
			break;

		case KeyEvent.KEYCODE_NUMPAD_9:
			KeyTyped("9");
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onPause() {
		// Stops the inactivity timer and the remote polling loop so neither runs while the
		// activity is not in front.
		handler2.removeCallbacksAndMessages(null);
		handler2.removeCallbacksAndMessages(null);
		this.RemoteHandler.removeCallbacksAndMessages(null);
		super.onPause();
	}
}
