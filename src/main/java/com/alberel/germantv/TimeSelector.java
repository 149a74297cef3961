/*
 * Lets the user pick a channel from a grid, one of the last fourteen days, and an hour and minute
 * stepped with the D-pad, then validates the choice and hands a text built by AirPlayer to the
 * external player package named in Globals.NosPlayer, either directly or through a quality dialog.
 * onResume loads the last played programme from a file on external storage into Globals.ProData
 * and starts a loop on RemoteHandler that runs every 1200 ms. That loop reacts to account changes
 * and to remote "setchannel" commands until onPause removes it. The Menu key on box layouts opens
 * a dashboard dialog that moves to other screens. State is shared through Globals and static
 * fields of DashBoard and SplashActivity.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.germantvlib.Globals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class TimeSelector extends Activity {
	ListView dayList, hourList, minList;
	ArrayList<HashMap<String, String>> channellist;
	String selChannel = "";
	/**
	 * Fourteen entries of the form "DayName, yyyy-MM-dd", filled by FillDatesArray: index 0 is
	 * Globals.CurrentDate and index i is i days earlier.
	 */
	String dates[] = new String[14];
	/**
	 * Only slots 0 to 59 are filled ("00" to "59"), and UpdateMin keeps MinIndex inside that
	 * range, so slot 60 is never read.
	 */
	String min[] = new String[61];
	/**
	 * Index 0 is the "Hour" placeholder and indices 1 to 24 map to "00" to "23"; UpdateHour clamps
	 * HourIndex to 0..24, so stepping back past "00" shows the placeholder again.
	 */
	String hours[] = { "Hour", "00", "01", "02", "03", "04", "05", "06", "07",
			"08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18",
			"19", "20", "21", "22", "23" };

	TextView dayText, hourText, minText, chnametxt;
	TextView hourtxt, mintxt, daytxt;

	TextView lasp_pos_txt, time_sel_txt, dbox_search, btn_search_text,
			btn_text_genre, _dash_setting_text, _dash_reg_text, expiry_date;
	GridView channelGrid;
	TextView settingtxt, regtxt;
	Button playButton;
	DatabaseHandler db;
	LazyAdapter adapter;
	/**
	 * HourIndex and MinIndex start at 0 here but onCreate sets them to -1; DayIndes -1 means no
	 * day is chosen and dayText shows "Day".
	 */
	int HourIndex, MinIndex, DayIndes = -1;
	/**
	 * Reset at the start of every MergeData call and then set from the database's quality lookups.
	 */
	boolean isDefon = false, isLQon = false, isHQon = false, isHDon = false;
	/**
	 * dayString holds the full "yyyy-MM-dd HH:mm:ss" start time and devChName the channel without
	 * quality tags; MergeData writes both and the quality-button listeners read them later, at
	 * click time.
	 */
	String dayString = "", devChName = "", DateDay = "";

	LinearLayout MainSearchBtn, senderbtn, tippsbtn, tvguidebtn, wishlistbtn,
			serieslist_btn, genre_btn;

	Dialog Qdialog, DashboardDialog;
	TextView btn_text_livetv, btn_text_tv_archive, btn_text_tipps,
			btn_text_wishlist, btn_text_series;
	ImageView box_play_icon;
	TextView box_lasp_pos;
	/**
	 * Created while the activity is constructed on the main thread, so everything posted to it
	 * runs on the UI thread.
	 */
	Handler RemoteHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after the content is set
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_time_selector);
		chnametxt = (TextView) findViewById(R.id.channel);

		// Starting at -1 makes the first Down press land on index 0: the "Hour" placeholder for
		// hours and "00" for minutes.
		HourIndex = -1;
		MinIndex = -1;

		dayText = (TextView) findViewById(R.id.dayText);
		hourText = (TextView) findViewById(R.id.hourText);
		minText = (TextView) findViewById(R.id.minText);

		// D-pad Down steps forward and Up steps back; returning true on ACTION_DOWN consumes the
		// key so default focus movement does not happen, while other keys and ACTION_UP fall
		// through.
		minText.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					UpdateMin("Down");
					handled = true;
				}
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					UpdateMin("Up");
					handled = true;
				}
				return handled;
			}
		});
		hourText.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					UpdateHour("Down");
					handled = true;
				}
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					UpdateHour("Up");
					handled = true;
				}
				return handled;
			}
		});

		// Clicking confirms the shown minute into the hidden mintxt and moves focus on to the play
		// button; the "Min" placeholder only clears mintxt.
		minText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// mintxt, hourtxt and daytxt are assigned further down in onCreate, which is fine
				// because these listeners only fire after onCreate returns.
				String tem_ = minText.getText().toString().trim();
				if (tem_.equals("Min")) {
					mintxt.setText("");
				} else {
					playButton.requestFocus();
					mintxt.setText(tem_);
				}

			}
		});
		// Same confirm step for the hour, passing focus to the minute field.
		hourText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String tem_ = hourText.getText().toString().trim();
				if (tem_.equals("Hour")) {
					hourtxt.setText("");
				} else {
					minText.requestFocus();
					hourtxt.setText(tem_);
				}
			}
		});

		dayText.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					UpdateDay("Down");
					handled = true;
				}
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					UpdateDay("Up");
					handled = true;
				}
				return handled;
			}
		});

		// Same confirm step for the day, passing focus to the hour field.
		dayText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String tem_ = dayText.getText().toString().trim();
				if (tem_.equals("Day")) {
					daytxt.setText("");
				} else {
					hourText.requestFocus();
					daytxt.setText(tem_);
				}
			}
		});

		// These three hidden views only store confirmed values; MergeData reads the visible
		// dayText, hourText and minText instead.
		hourtxt = (TextView) findViewById(R.id.hour);
		mintxt = (TextView) findViewById(R.id.min);
		daytxt = (TextView) findViewById(R.id.day_);
		hourtxt.setVisibility(View.GONE);
		mintxt.setVisibility(View.GONE);
		daytxt.setVisibility(View.GONE);
		// chnametxt stays hidden but carries the selected channel name; it is empty until a grid
		// item is clicked, which makes MergeData answer "Select Channel".
		chnametxt.setVisibility(View.GONE);

		playButton = (Button) findViewById(R.id.play_button_sel);
		db = new DatabaseHandler(this);
		channellist = new ArrayList<HashMap<String, String>>();
		// The list created on the line above is replaced by the database result; the grid click
		// handler indexes this list by position.
		channellist = db.DirectDialChannels();

		channelGrid = (GridView) findViewById(R.id.channel_grid);

		adapter = new LazyAdapter(this, channellist, 1);
		channelGrid.setAdapter(adapter);
		channelGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The selected channel is taken from the "MediaName" entry of the row at the
				// clicked position.
				chnametxt.setText(channellist.get(position).get("MediaName"));
				// getChildCount covers only the item views currently laid out, so only visible
				// cells are reset before the clicked one is highlighted.
				for (int j = 0; j < parent.getChildCount(); j++)
					parent.getChildAt(j).setBackgroundResource(
							R.drawable.list_selector);

				// change the background color of the selected element
				view.setBackgroundResource(R.drawable.key_button_hover);
				String btnText = "Play " + channellist.get(position).get("MediaName");
				// Every "LQ", "HQ" and "HD" substring is removed, so a channel named "ABC HD"
				// gives the label "Play ABC ".
				btnText = btnText.replace("LQ", "").replace("HQ", "").replace("HD", "");
				playButton.setText(btnText);

				dayText.requestFocus();
			}
		});

		// Zero-pads each minute, so i = 7 gives "07" and i = 42 gives "42".
		for (int i = 0; i < 60; i++) {
			String mm = "";
			if (i < 10)
				mm = "0" + i;
			else
				mm = i + "";
			min[i] = mm;
		}

		// Globals.CurrentDate must be in "yyyy-MM-dd" form, since FindDayName and AddDaysTo both
		// parse it with that pattern.
		FillDatesArray(Globals.CurrentDate);

		playButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// MergeData's boolean result is not used here; it reports its outcome through
				// toasts or the quality dialog.
				MergeData();
			}
		});

	}

	/**
	 * Builds a fresh dialog on every call, relabels it through AssignLanguage, and wires its
	 * buttons; most of them dismiss the dialog, start another screen by action string and finish
	 * this activity.
	 */
	public void ShowDashBoard(Context con) {

		DashboardDialog = new Dialog(con);
		DashboardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DashboardDialog.setContentView(R.layout.dashborad_box);
		AssignLanguage(DashboardDialog);
		serieslist_btn = (LinearLayout) DashboardDialog
				.findViewById(R.id.serieslist_btn);
		btn_text_series = (TextView) DashboardDialog
				.findViewById(R.id.btn_text_series);
		serieslist_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent e = new Intent("com.alberel.germantv.Series");
				startActivity(e);
				finish();
			}
		});
		genre_btn = (LinearLayout) DashboardDialog.findViewById(R.id.genre_btn);

		btn_text_genre = (TextView) DashboardDialog
				.findViewById(R.id.btn_text_genre);

		genre_btn.setOnClickListener(new OnClickListener() {
			@Override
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
		tvguidebtn = (LinearLayout) DashboardDialog.findViewById(R.id.tvguide_btn);
		wishlistbtn = (LinearLayout) DashboardDialog.findViewById(R.id.wishlist_btn);

		settingtxt = (TextView) DashboardDialog
				.findViewById(R.id._dash_setting_text);
		regtxt = (TextView) DashboardDialog.findViewById(R.id._dash_reg_text);
		lasp_pos_txt = (TextView) DashboardDialog.findViewById(R.id.box_lasp_pos);
		time_sel_txt = (TextView) DashboardDialog
				.findViewById(R.id.time_sel_txt);
		box_play_icon = (ImageView) DashboardDialog
				.findViewById(R.id.box_play_icon);
		expiry_date = (TextView) DashboardDialog
				.findViewById(R.id.expiry_date_);

		Log.d("DashBoard.daysDiff", Globals.EXPIRE_MSG + ".");
		expiry_date.setText(Globals.EXPIRE_MSG);

		// Starts a new TimeSelector and finishes this one, so the user returns to a screen with
		// all selections reset.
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
				Intent e = new Intent(TimeSelector.this, SettingActivity.class);
				startActivity(e);
				DashboardDialog.dismiss();
				finish();
			}
		});

		// DashBoard.is_dat_present is set by ResumeProgram on each resume, so the last-position
		// entry appears only once a last-played record has been read.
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
				// app_type 2 and app_type 0 each open a web page in the browser and finish this
				// screen; app_type 1 or any other value only closes the dialog.
				if (SplashActivity.app_type == 2) {
					Intent viewIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://www.portal-one.example/start.html"));
					startActivity(viewIntent);
					finish();
				} else if (SplashActivity.app_type != 1) {
					if (SplashActivity.app_type == 0) {
						Intent viewIntent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://portal-two.example/"));
						startActivity(viewIntent);
						finish();
					}
				}
			}

		});

		// Unlike the other entries, search neither dismisses the dialog nor finishes this
		// activity, so both remain when the user comes back.
		MainSearchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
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

		tvguidebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DashboardDialog.dismiss();
				Intent e = new Intent("com.alberel.germantv.CurrentChanels");
				startActivity(e);
				finish();
			}
		});

		tippsbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DashboardDialog.dismiss();
				Intent e = new Intent("com.alberel.germantv.Tipps");
				startActivity(e);
				finish();
			}
		});

		// Focused entries are drawn in white and unfocused ones return to the blue-grey #5B8495.
		time_sel_txt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					DashBoardHover(time_sel_txt, "#FFFFFF");
				} else {
					DashBoardHover(time_sel_txt, "#5B8495");
				}
			}
		});

		lasp_pos_txt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					DashBoardHover(lasp_pos_txt, "#FFFFFF");
				} else {
					DashBoardHover(lasp_pos_txt, "#5B8495");
				}
			}
		});

		settingtxt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					DashBoardHover(settingtxt, "#FFFFFF");
				} else {
					DashBoardHover(settingtxt, "#5B8495");
				}
			}
		});

		regtxt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					DashBoardHover(regtxt, "#FFFFFF");
				} else {
					DashBoardHover(regtxt, "#5B8495");
				}
			}
		});

		if (DashboardDialog != null)
			DashboardDialog.show();

		// Initial focus goes to the last-position entry when it is shown, and otherwise to the TV
		// guide button.
		if (DashBoard.is_dat_present) {
			lasp_pos_txt.requestFocus();
		} else {
			tvguidebtn.requestFocus();
		}

	}

	public void AssignLanguage(Dialog DashboardDialog) {
		// DashBoard.user_data must contain a "language" entry; a null value would throw at the
		// equals check below.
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
		btn_text_series = (TextView) DashboardDialog
				.findViewById(R.id.btn_text_series);
		btn_text_genre = (TextView) DashboardDialog
				.findViewById(R.id.btn_text_genre);

		// This sets SplashActivity.user_language, which FindDayName and the history toasts read
		// later. Any value other than "German" falls to the English labels. With app_type 0 the
		// German branch uses a different label set and leaves the series label as the layout
		// defines it.
		if ((selected_language).equals("German")) {
			SplashActivity.user_language = "German";
			if (SplashActivity.app_type == 0) {
				btn_text_livetv.setText("Живая" + "TV");
				btn_text_tv_archive.setText("TV A\u0440\u0445\u0438\u0432");
				btn_text_tipps.setText("Рекомендуемые");
				btn_text_wishlist.setText("Список мечт");
				box_lasp_pos.setText("Последнее \u041f\u041e\u043b\u041e\u0436\u0415\u041d\u0418\u0415");
				_dash_reg_text.setText("Мой русский ТВ");
				_dash_setting_text.setText("H\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438");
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
			// For app_type 0 the English branch replaces the registration label set just above.
			if (SplashActivity.app_type == 0) {
				_dash_reg_text.setText("Mein RussianTV");
			}
			_dash_setting_text.setText("Settings");
			btn_search_text.setText("Search");
		}

	}

	/**
	 * Color.parseColor takes "#RRGGBB" strings such as the two colours used by the focus
	 * listeners.
	 */
	public void DashBoardHover(TextView v, String color) {
		v.setTextColor(Color.parseColor(color));
	}

	/**
	 * Replays the programme stored in Globals.ProData by sending the player a text built from its
	 * start time and channel. Login and history limits are checked first, and a view count is
	 * recorded for the channel whether or not playback started.
	 */
	public void PlayLaoPos() {
		Log.d("LastPos PlayLaoPos()", "Called");
		// Globals.ProData needs at least two entries, the channel at 0 and the start time at 1;
		// this line is outside any try, so fewer entries would throw here.
		String k = Globals.ProData[0] + "-" + Globals.ProData[1];
		Log.d("LastPos PlayLaoPos()", k);
		AirPlayer ap = new AirPlayer(this);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.US);
		boolean HistoryFlag = false; // programme is older than the package history
		try {
			// If the stored time does not parse, or HistoryDate is null, the exception is
			// swallowed and HistoryFlag stays false, so playback is not blocked by the history
			// limit.
			Date ProgramDateTime = sdf.parse(Globals.ProData[1]);
			if (ProgramDateTime.before(Globals.HistoryDate)) {
				HistoryFlag = true;
			}
		} catch (Exception ex) {
		}
		String xTxt = ap.GenerateTextFile(Globals.ProData[1],
				Globals.ProData[0], Globals.ProData[0]);
		// getLaunchIntentForPackage returns null when no launchable activity of that package is
		// installed.
		Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(
				Globals.NosPlayer);
		if (LaunchIntent == null) { // the player is not installed
			Toast.makeText(getApplicationContext(), "Unable to play the programme..", Toast.LENGTH_SHORT).show();
			return;
		}
		// The player's launch intent is reused as an ACTION_SEND carrying the generated text as
		// plain text.
		LaunchIntent.setAction(Intent.ACTION_SEND);
		LaunchIntent.putExtra(Intent.EXTRA_TEXT, xTxt);
		LaunchIntent.setType("text/plain");

		// Both login flags must be true to play. SubMinute is set to "1" just before the player
		// starts, and onResume sets it back to "2".
		if (Globals.SecureLoginStatus && Globals.GlobalLogin) {
			if (!HistoryFlag) {
				Globals.SubMinute = "1";
				startActivity(LaunchIntent);
			} else {
				if (SplashActivity.user_language.equals("English")) {
					Toast.makeText(
							getApplicationContext(),
							"You have only " + Globals.History
									+ " days history in your package",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(
							getApplicationContext(),
							"You have only " + Globals.History
									+ " days history in your package",
							Toast.LENGTH_LONG).show();
				}
			}
		} else {
			// When both flags are false, only the GlobalLogin message is shown.
			if (!Globals.GlobalLogin)
				Toast.makeText(getApplicationContext(),
						Globals.GlobalLoginMessage, Toast.LENGTH_LONG).show();
			else if (!Globals.SecureLoginStatus)
				Toast.makeText(getApplicationContext(), Globals.MultipleMessage,
						Toast.LENGTH_LONG).show();
		}

		// Reached on every path except the missing-player return, so a view is counted even when
		// login or history checks refused playback; "ABC HD" is counted as "ABC".
		try {
			// for View count
			String chTem = Globals.ProData[0]
					.replace("LQ", "").replace("HQ", "").replace("HD", "").trim();
			db.AddViewCount(db.GetChIDByMediaID(chTem));
		} catch (Exception r) {
			Log.d("TimeSelector", "Adding view count", r);
		}
	}

	// reads the last played programme ("channel|time") from the data file
	private void ResumeProgram() {
		// Keeps only the last non-blank line of the file and drops its first character before
		// splitting. For example "*ABC|T" becomes the entries "ABC" and "T". A file of two bytes
		// or fewer leaves is_dat_present and ProData unchanged. If every line is blank, the flag
		// is still set and ProData becomes a single empty entry.
		String tv_str = "";
		String FILENAME = "last.txt";
		File file = new File(Environment.getExternalStorageDirectory(),
				"TVAppData/" + FILENAME);
		if (file.exists()) {
			if (file.length() > 2) {
				try {
					BufferedReader br = new BufferedReader(new FileReader(file));
					String line;
					while ((line = br.readLine()) != null) {
						if (line.trim().length() > 0) {
							tv_str = line.trim();
							tv_str = tv_str.substring(1);
							Log.d("LastPos", "Data:" + tv_str);
						}
					}
					br.close();
					DashBoard.is_dat_present = true;
					Globals.ProData = tv_str.split("\\|");

				} catch (IOException e) {
					Log.d("DashBoard", "ResumeProgram", e);
				}
			}
		} else {

			DashBoard.is_dat_present = false;
			Log.d("File", "Dat file Not exist");

		}

	}

	/**
	 * Dispatches on the view's tag. A view without a tag makes getTag() null, so toString throws;
	 * the catch leaves tag empty and nothing moves. "AddDay" maps to "Up", which lowers DayIndes
	 * and so moves toward the newer dates at the front of the list.
	 */
	public void UpDownMove(View v) {
		String tag = "";
		try {
			tag = v.getTag().toString();
		} catch (Exception r) {
		}

		if (tag.equals("AddDay")) {
			UpdateDay("Up");
		} else if (tag.equals("SubDay"))
			UpdateDay("Down");
		else if (tag.equals("AddHour"))
			UpdateHour("Up");
		else if (tag.equals("SubHour"))
			UpdateHour("Down");
		else if (tag.equals("AddMin"))
			UpdateMin("Up");
		else if (tag.equals("SubMin"))
			UpdateMin("Down");
		Log.d("Button", "Tag:" + tag);
	}

	private void FillDatesArray(String CurrentDay) {
		// Each entry is the day name and date i days before CurrentDay; if CurrentDay is a Monday,
		// dates[1] starts with the Sunday name.
		dates[0] = FindDayName(CurrentDay) + ", " + CurrentDay;
		String old1 = AddDaysTo(CurrentDay, 1, "Sub");
		dates[1] = FindDayName(old1) + ", " + old1;
		String old2 = AddDaysTo(CurrentDay, 2, "Sub");
		dates[2] = FindDayName(old2) + ", " + old2;
		String old3 = AddDaysTo(CurrentDay, 3, "Sub");
		dates[3] = FindDayName(old3) + ", " + old3;
		String old4 = AddDaysTo(CurrentDay, 4, "Sub");
		dates[4] = FindDayName(old4) + ", " + old4;
		String old5 = AddDaysTo(CurrentDay, 5, "Sub");
		dates[5] = FindDayName(old5) + ", " + old5;
		String old6 = AddDaysTo(CurrentDay, 6, "Sub");
		dates[6] = FindDayName(old6) + ", " + old6;
		String old7 = AddDaysTo(CurrentDay, 7, "Sub");
		dates[7] = FindDayName(old7) + ", " + old7;
		String old8 = AddDaysTo(CurrentDay, 8, "Sub");
		dates[8] = FindDayName(old8) + ", " + old8;
		String old9 = AddDaysTo(CurrentDay, 9, "Sub");
		dates[9] = FindDayName(old9) + ", " + old9;
		String old10 = AddDaysTo(CurrentDay, 10, "Sub");
		dates[10] = FindDayName(old10) + ", " + old10;
		String old11 = AddDaysTo(CurrentDay, 11, "Sub");
		dates[11] = FindDayName(old11) + ", " + old11;
		String old12 = AddDaysTo(CurrentDay, 12, "Sub");
		dates[12] = FindDayName(old12) + ", " + old12;
		String old13 = AddDaysTo(CurrentDay, 13, "Sub");
		dates[13] = FindDayName(old13) + ", " + old13;
	}

	/**
	 * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes both arrays.
	 * Any parse failure, or a null user_language, throws inside the try and returns "NoDay".
	 */
	private String FindDayName(String GiveDate) {
		String day;
		try {
			SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd",
					Locale.US);
			Date date1 = format3.parse(GiveDate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date1);
			String[] Edays = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
			String[] Gdays = { "So", "Mo", "Di", "Mi", "Do", "Fr", "Sa" };
			// With app_type 0 the German name set is replaced by full day names, still ordered
			// from Sunday.
			if (SplashActivity.app_type == 0) {
				Gdays = new String[] { "воскресенье", "понедельник", "вторник",
						"среда", "четверг", "пятница", "суббота" };
			}
			day = Edays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
			if ((SplashActivity.user_language).equals("German"))
				day = Gdays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (Exception e) {
			day = "NoDay";
		}
		return day;
	}

	/**
	 * Up lowers MinIndex and Down raises it, clamped to 0..59; hitting the top edge sends focus to
	 * the channel grid and the bottom edge to the play button. From the starting -1, Down shows
	 * "00". At 59, Down stays on "59" and moves focus.
	 */
	private void UpdateMin(String action) {
		if (action.equals("Up")) {
			MinIndex--;
			if (MinIndex < 0) {
				MinIndex = 0;
				channelGrid.requestFocus();
			}
		} else {
			MinIndex++;
			if (MinIndex > 59) {
				MinIndex = 59;
				playButton.requestFocus();
			}
		}
		minText.setText(min[MinIndex]);
	}

	/**
	 * Same stepping over 0..24, where index 0 redisplays the "Hour" placeholder that MergeData
	 * rejects; HourIndex 1 shows "00".
	 */
	private void UpdateHour(String action) {
		if (action.equals("Up")) {
			HourIndex--;
			if (HourIndex < 0) {
				HourIndex = 0;
				channelGrid.requestFocus();
			}
		} else {
			HourIndex++;
			if (HourIndex > 24) {
				HourIndex = 24;
				playButton.requestFocus();
			}
		}
		hourText.setText(hours[HourIndex]);
	}

	/**
	 * The lower bound is -1 rather than 0 so the user can return to the "Day" placeholder. At
	 * index 0, Up gives -1, shows "Day" and sends focus to the grid. Down past 13 stays on the
	 * oldest date and moves focus to the play button.
	 */
	private void UpdateDay(String action) {

		Log.d("UpdateDay()", "Called");
		if (action.equals("Up")) {
			DayIndes--;
			if (DayIndes < 0) {
				DayIndes = -1;
				channelGrid.requestFocus();
			}
		} else {
			DayIndes++;
			if (DayIndes > 13) {
				DayIndes = 13;
				playButton.requestFocus();
			}
		}
		if (DayIndes < 0) {
			dayText.setText("Day");
		} else {
			dayText.setText(dates[DayIndes]);
		}

	}

	/**
	 * Shifts a "yyyy-MM-dd" date by whole days, subtracting when add is "Sub" and adding for any
	 * other value. Parsing and formatting share the fixed Asia/Dubai zone, which has no daylight
	 * saving, so 24 hours is always one calendar day there. The strict parser rejects dates such
	 * as month 13.
	 */
	public String AddDaysTo(String oldTime, int dayadd, String add) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
				Locale.US);
		int day_to_add = (dayadd * 24);
		formatter.setTimeZone(TimeZone.getTimeZone("Asia/Dubai"));
		formatter.setLenient(false);
		Date oldDate;
		// If parsing fails, curMillis stays 1 ms after the epoch and the result is a date near the
		// epoch rather than an exception.
		long curMillis = 1;
		try {
			oldDate = formatter.parse(oldTime);
			curMillis = oldDate.getTime();
		} catch (ParseException e) {
			Log.d("SplashDate", "Date to Milli", e);
		}
		long futureDateMilli = 0;
		// The product is int arithmetic, so it stays in range only up to 596 hours (dayadd up to
		// 24). FillDatesArray uses at most 13, giving 312 h × 3,600,000 = 1,123,200,000 ms.
		if (add.equals("Sub"))
			futureDateMilli = (curMillis - (day_to_add * 60 * 60 * 1000));
		else
			futureDateMilli = (curMillis + (day_to_add * 60 * 60 * 1000));
		String dateString = formatter.format(new Date(futureDateMilli));
		return dateString;
	}

	/**
	 * Validates the channel, day, hour and minute, then either plays at once when the channel has
	 * no LQ/HQ/HD variants or shows a dialog offering the variants found. It returns true once it
	 * reaches that last stage, even if the player is later refused, and false on any validation
	 * failure or a missing player on the direct path.
	 */
	private boolean MergeData() {
		boolean flag = false;
		isDefon = false;
		isLQon = false;
		isHQon = false;
		isHDon = false;
		devChName = chnametxt.getText().toString();
		devChName = devChName.replace("LQ", "").replace("HQ", "").replace("HD", "").trim();
		String hourString = "";
		String minString = "";
		DateDay = dayText.getText().toString();
		hourString = hourText.getText().toString();
		minString = minText.getText().toString();
		// The day label has the form "DayName, yyyy-MM-dd", so the part after the comma is the
		// date. The "Day" placeholder has no comma and stays "Day", which the checks below reject.
		if (DateDay.contains(",")) {
			String array[] = DateDay.split(",");
			DateDay = array[1].trim();
		}
		// The timestamp is built before validation. With placeholders it becomes something like
		// "Day Hour:Min:00", which fails to parse, so IsFuture and HistoryFlag both stay false and
		// the placeholder checks report the problem.
		dayString = DateDay + " " + hourString + ":" + minString + ":00";
		Boolean IsFuture = IsFutureTime(dayString, Globals.CurrentDateTime);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.US);
		boolean HistoryFlag = false; // programme is older than the package history
		try {
			Date ProgramDateTime = sdf.parse(dayString);
			if (ProgramDateTime.before(Globals.HistoryDate)) {
				HistoryFlag = true;
			}
		} catch (Exception ex) {
		}

		// Checks run in this order and the first failure shows its toast: channel, day,
		// hour/minute, history limit, future time.
		if (devChName.equals("")) {
			Toast.makeText(getApplicationContext(), "Select Channel",
					Toast.LENGTH_SHORT).show();
			flag = false;
		} else if (DateDay.equals("") || DateDay.equals("Day")) {
			Toast.makeText(getApplicationContext(), "Select Day",
					Toast.LENGTH_SHORT).show();
			flag = false;
		} else if (hourString.equals("") || hourString.equals("Hour")
				|| minString.equals("Min") || minString.equals("")) {
			Toast.makeText(getApplicationContext(), "Select Hour/Min",
					Toast.LENGTH_SHORT).show();
			flag = false;
		} else if (HistoryFlag) {
			if (SplashActivity.user_language.equals("English")) {
				Toast.makeText(
						getApplicationContext(),
						"You have only " + Globals.History
								+ " days history in your package",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(
						getApplicationContext(),
						"You have only " + Globals.History
								+ " days history in your package",
						Toast.LENGTH_LONG).show();
			}
			flag = false;

		} else if (IsFuture) {
			Toast.makeText(getApplicationContext(),
					"Future Program not playable", Toast.LENGTH_SHORT).show();
			flag = false;
		} else {
			// A non-empty result from GetQuality for "name HD", "name HQ" or "name LQ" is taken to
			// mean that variant exists.
			String chnameDB = db.GetQuality(devChName + " HD");
			if (!chnameDB.equals("")) {
				isHDon = true;
			} else {
				isHDon = false;
			}

			chnameDB = db.GetQuality(devChName + " HQ");
			if (!chnameDB.equals("")) {
				isHQon = true;
			} else {
				isHQon = false;
			}

			chnameDB = db.GetQuality(devChName + " LQ");
			if (!chnameDB.equals("")) {
				isLQon = true;
			} else {
				isLQon = false;
			}

			// Only when no tagged variant exists is the plain channel name played directly.
			if (!isLQon && !isHDon && !isHQon)
				isDefon = true;

			// The dialog is built on every path, but it is shown only when a variant exists. All
			// four buttons start hidden and only the variants found are revealed, so play_nor is
			// never visible.
			Qdialog = new Dialog(this);
			Qdialog.setCanceledOnTouchOutside(false);
			Qdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Qdialog.setContentView(R.layout.time_popup);
			Button play_hd = (Button) Qdialog.findViewById(R.id.btn_hd);
			Button play_hq = (Button) Qdialog.findViewById(R.id.btn_hq);
			Button play_lq = (Button) Qdialog.findViewById(R.id.btn_lq);
			Button play_nor = (Button) Qdialog.findViewById(R.id.btn_normal);
			play_nor.setVisibility(View.GONE);
			play_hq.setVisibility(View.GONE);
			play_hd.setVisibility(View.GONE);
			play_lq.setVisibility(View.GONE);
			// Plays the untagged channel at once; the history and future checks were already
			// passed above.
			if (isDefon) {
				AirPlayer ap = new AirPlayer(this);
				String xTxt = ap.GenerateTextFile(dayString, devChName,
						devChName);
				Intent LaunchIntent = getPackageManager()
						.getLaunchIntentForPackage(Globals.NosPlayer);
				if (LaunchIntent == null) { // the player is not installed
					Toast.makeText(getApplicationContext(), "Unable to play the programme..", Toast.LENGTH_SHORT).show();
					return false;
				}
				LaunchIntent.setAction(Intent.ACTION_SEND);
				LaunchIntent.putExtra(Intent.EXTRA_TEXT, xTxt);
				LaunchIntent.setType("text/plain");
				if (Globals.SecureLoginStatus && Globals.GlobalLogin) {
					Globals.SubMinute = "1";
					startActivity(LaunchIntent);
				} else {
					if (!Globals.GlobalLogin)
						Toast.makeText(getApplicationContext(),
								Globals.GlobalLoginMessage, Toast.LENGTH_LONG)
								.show();
					else if (!Globals.SecureLoginStatus)
						Toast.makeText(getApplicationContext(),
								Globals.MultipleMessage, Toast.LENGTH_LONG)
								.show();
				}

				try {
					// for View count
					String chTem = devChName
							.replace("LQ", "").replace("HQ", "").replace("HD", "").trim();
					db.AddViewCount(db.GetChIDByMediaID(chTem));
				} catch (Exception r) {
					Log.d("TimeSelector", "Adding view count", r);
				}

			} else {
				Qdialog.show();
				if (isHDon)
					play_hd.setVisibility(View.VISIBLE);
				if (isHQon)
					play_hq.setVisibility(View.VISIBLE);
				if (isLQon)
					play_lq.setVisibility(View.VISIBLE);
			}
			play_nor.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), "Nor",
							Toast.LENGTH_LONG).show();

				}
			});

			// Sends "name LQ" as the channel along with the plain name. The dialog closes after a
			// successful start or a login failure, but stays open with a toast when Globals.LQ
			// disallows this quality. The view count is recorded in every case except a missing
			// player.
			play_lq.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AirPlayer ap = new AirPlayer(TimeSelector.this);
					String xTxt = ap.GenerateTextFile(dayString, devChName
							+ " LQ", devChName);
					Intent LaunchIntent = getPackageManager()
							.getLaunchIntentForPackage(Globals.NosPlayer);
					if (LaunchIntent == null) { // the player is not installed
						Toast.makeText(getApplicationContext(), "Unable to play the programme..", Toast.LENGTH_SHORT).show();
						return;
					}
					LaunchIntent.setAction(Intent.ACTION_SEND);
					LaunchIntent.putExtra(Intent.EXTRA_TEXT, xTxt);
					LaunchIntent.setType("text/plain");
					if (Globals.SecureLoginStatus && Globals.GlobalLogin) {
						if (Globals.LQ) {
							Qdialog.dismiss();
							Globals.SubMinute = "1";
							startActivity(LaunchIntent);
						} else
							Toast.makeText(
									getApplicationContext(),
									"LQ " + Globals.QualityNotAvailable,
									Toast.LENGTH_LONG).show();
					} else {
						Qdialog.dismiss();
						if (!Globals.GlobalLogin)
							Toast.makeText(getApplicationContext(),
									Globals.GlobalLoginMessage,
									Toast.LENGTH_LONG).show();
						else if (!Globals.SecureLoginStatus)
							Toast.makeText(getApplicationContext(),
									Globals.MultipleMessage, Toast.LENGTH_LONG)
									.show();
					}

					try {
						// for View count
						String chTem = devChName
								.replace("LQ", "").replace("HQ", "").replace("HD", "").trim();
						db.AddViewCount(db.GetChIDByMediaID(chTem));
					} catch (Exception r) {
						Log.d("TimeSelector", "Adding view count", r);
					}
				}
			});

			// Same flow as the LQ button for the HQ variant, gated by Globals.HQ.
			play_hq.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AirPlayer ap = new AirPlayer(TimeSelector.this);
					String xTxt = ap.GenerateTextFile(dayString, devChName
							+ " HQ", devChName);
					Intent LaunchIntent = getPackageManager()
							.getLaunchIntentForPackage(Globals.NosPlayer);
					if (LaunchIntent == null) { // the player is not installed
						Toast.makeText(getApplicationContext(), "Unable to play the programme..", Toast.LENGTH_SHORT).show();
						return;
					}
					LaunchIntent.setAction(Intent.ACTION_SEND);
					LaunchIntent.putExtra(Intent.EXTRA_TEXT, xTxt);
					LaunchIntent.setType("text/plain");
					if (Globals.SecureLoginStatus && Globals.GlobalLogin) {
						if (Globals.HQ) {
							Qdialog.dismiss();
							Globals.SubMinute = "1";
							startActivity(LaunchIntent);
						} else
							Toast.makeText(
									getApplicationContext(),
									"HQ " + Globals.QualityNotAvailable,
									Toast.LENGTH_LONG).show();
					} else {
						Qdialog.dismiss();
						if (!Globals.GlobalLogin)
							Toast.makeText(getApplicationContext(),
									Globals.GlobalLoginMessage,
									Toast.LENGTH_LONG).show();
						else if (!Globals.SecureLoginStatus)
							Toast.makeText(getApplicationContext(),
									Globals.MultipleMessage, Toast.LENGTH_LONG)
									.show();
					}

					try {
						// for View count
						String chTem = devChName
								.replace("LQ", "").replace("HQ", "").replace("HD", "").trim();
						db.AddViewCount(db.GetChIDByMediaID(chTem));
					} catch (Exception r) {
						Log.d("TimeSelector", "Adding view count", r);
					}

				}
			});
			// Same flow for the HD variant, gated by Globals.HD.
			play_hd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AirPlayer ap = new AirPlayer(TimeSelector.this);
					String xTxt = ap.GenerateTextFile(dayString, devChName
							+ " HD", devChName);
					Intent LaunchIntent = getPackageManager()
							.getLaunchIntentForPackage(Globals.NosPlayer);
					if (LaunchIntent == null) { // the player is not installed
						Toast.makeText(getApplicationContext(), "Unable to play the programme..", Toast.LENGTH_SHORT).show();
						return;
					}
					LaunchIntent.setAction(Intent.ACTION_SEND);
					LaunchIntent.putExtra(Intent.EXTRA_TEXT, xTxt);
					LaunchIntent.setType("text/plain");
					if (Globals.SecureLoginStatus && Globals.GlobalLogin) {
						if (Globals.HD) {
							Qdialog.dismiss();
							Globals.SubMinute = "1";
							startActivity(LaunchIntent);
						} else
							Toast.makeText(getApplicationContext(),
									"HD " + Globals.QualityNotAvailable,
									Toast.LENGTH_LONG).show();
					} else {
						Qdialog.dismiss();
						if (!Globals.GlobalLogin)
							Toast.makeText(getApplicationContext(),
									Globals.GlobalLoginMessage,
									Toast.LENGTH_LONG).show();
						else if (!Globals.SecureLoginStatus)
							Toast.makeText(getApplicationContext(),
									Globals.MultipleMessage, Toast.LENGTH_LONG)
									.show();
					}

					try {
						// for View count
						String chTem = devChName
								.replace("LQ", "").replace("HQ", "").replace("HD", "").trim();
						db.AddViewCount(db.GetChIDByMediaID(chTem));
					} catch (Exception r) {
						Log.d("TimeSelector", "Adding view count", r);
					}
				}
			});

			flag = true;
		}

		return flag;
	}

	/**
	 * Both strings use "yyyy-MM-dd HH:mm:ss". Only a strictly later programme time counts as
	 * future, so an equal time is playable. A parse failure logs and returns false.
	 */
	public Boolean IsFutureTime(String ptime, String currentime) {
		Boolean future = false;
		try {
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.US);
			Date todaydate = sdf1.parse(currentime);
			Date prodate = sdf1.parse(ptime);
			if (prodate.after(todaydate)) {
				Log.d("KIK", "Future Pro:" + ptime + " Cur:" + currentime);
				future = true;
			} else {
				Log.d("KIK", "Past Pro:" + ptime + " Cur:" + currentime);
				future = false;
			}
		} catch (ParseException e) {
			Log.d("TVGuide Adapter", "Time check", e);
		}
		return future;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The Menu key opens the dashboard only on box layouts; other keys and layouts get the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_MENU) && (SplashActivity.IsBoxLayout)) {
			ShowDashBoard(this);
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * Downloads a package file to TVAppData/NosPlayerUpdate.apk on external storage while showing
	 * a progress dialog, then opens the system installer for it. A failed download toasts and
	 * finishes this activity.
	 */
	class DownloadNewVersion extends AsyncTask<String, Integer, Boolean> {
		/**
		 * The dialog created here is replaced in onPreExecute, which runs on the UI thread before
		 * the download starts.
		 */
		ProgressDialog bar = new ProgressDialog(TimeSelector.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			bar = new ProgressDialog(TimeSelector.this);
			bar.setCancelable(false);
			// A null "language" entry in DashBoard.user_data would throw here and in
			// onProgressUpdate.
			if ((DashBoard.user_data.get("language")).equals("English")) {
				bar.setMessage("Downloading new version...");
			} else {
				if (SplashActivity.app_type == 0)
					bar.setMessage("Загрузка новой версии...");
				else
					bar.setMessage("Herunterladen neuer Version...");
			}
			bar.setIndeterminate(true);
			bar.setCanceledOnTouchOutside(false);
			bar.show();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			bar.setIndeterminate(false);
			bar.setMax(100);
			bar.setProgress(progress[0]);
			String msg = "";
			// A percentage above 99 switches to a plain waiting message.
			if (progress[0] > 99) {
				if ((DashBoard.user_data.get("language")).equals("English")) {
					msg = "Please wait... ";
				} else {
					msg = "Bitte warten Sie ... ";
				}
			} else {
				if ((DashBoard.user_data.get("language")).equals("English")) {
					msg = "Downloading new version... " + progress[0] + "%";
				} else {
					msg = "Herunterladen neuer Version... " + progress[0] + "%";
				}
			}
			bar.setMessage(msg);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The dialog is closed either way; only failure also shows a toast and closes the
			// screen.
			if (result) {
				bar.dismiss();
			}
			else {
				bar.dismiss();
				Toast.makeText(
						getApplicationContext(),
						"Download couldn't completed at this time, Restart App....",
						Toast.LENGTH_LONG).show();
				TimeSelector.this.finish();
			}

		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean flag = false;
			try {
				URL url = new URL(
						"https://www.portal-one.example/files/AirPlayer/AirPlayer.apk");

				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoOutput(true);
				connection.setConnectTimeout(10000);
				connection.connect();

				String PATH = Environment.getExternalStorageDirectory() + "/"
						+ "TVAppData/";
				File file = new File(PATH);
				file.mkdirs();
				File outputFile = new File(file, "NosPlayerUpdate.apk");
				Log.d("Update", url.toString());
				// Any earlier download is deleted first, so the file holds only this run's bytes.
				if (outputFile.exists()) {
					outputFile.delete();
				}
				FileOutputStream fos = new FileOutputStream(outputFile);

				InputStream input = connection.getInputStream();
				// Progress is measured against this fixed byte count, so 5,373,917 bytes gives
				// 537,391,700 / 10,747,833 = 50. A larger response pushes the value past 100.
				// downloaded × 100 stays within int range up to about 21.4 million bytes.
				int total_size = 10747833;
				byte[] buffer = new byte[1024];
				int len1 = 0;
				int downloaded = 0;
				while ((len1 = input.read(buffer)) != -1) {
					fos.write(buffer, 0, len1);
					downloaded += len1;
					int per = (downloaded * 100) / total_size;
					publishProgress(per);
				}
				fos.close();
				input.close();
				// The installer is opened with a file URI and FLAG_ACTIVITY_NEW_TASK from the
				// worker thread; flag becomes true only if every step up to here succeeded.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(
						Uri.fromFile(new File(PATH + "NosPlayerUpdate.apk")),
						"application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				flag = true;
			} catch (Exception e) {
				Log.e("UpdateAPP", "Update error! " + e.getMessage());
			}
			return flag;

		}
	}

	// polls for account changes and remote play commands
	private void RemoteReceiver() {
		// The first run is posted at once and each run reposts itself 1200 ms later, so the loop
		// continues until onPause clears RemoteHandler.
		RemoteHandler.post(new Runnable() {

			@Override
			public void run() {

				// A package change, an exhausted VTL on accounts other than type 3, or Success
				// equal to "0" each restart the splash screen in a cleared task. finish() does not
				// stop this run, so the command handling below and the repost still happen until
				// onPause.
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
					Toast.makeText(getApplicationContext(), Globals.SuccessMsg,
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(getApplicationContext(),
							SplashActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				}
				String cmdName = Globals.RemoteCommand;
				// The command must start with the setchannel prefix and split into more than three
				// "&" parts. substring(28) skips the 20-character prefix and the next eight
				// characters, and URL decoding happens before the split.
				if (cmdName.startsWith("/vorgang=setchannel?") && cmdName.split("&").length > 3) {
					cmdName = cmdName.substring(28);
					try {
						cmdName = URLDecoder.decode(cmdName, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					String[] temString = cmdName.split("&");
					// 0 channel 1 starttime 2 quality 3 title
					DatabaseHandler ddb = new DatabaseHandler(TimeSelector.this);
					// First looks up "channel quality" by media name, and falls back to the bare
					// channel through the "CH" lookup when that returns empty.
					String MediaName = temString[0] + " "
							+ temString[2].replace("quality=", "");
					String selectedChannel = ddb.CheckMediaName(MediaName,
							"ByMedia");
					if (selectedChannel.equals(""))
						selectedChannel = ddb.CheckMediaName(temString[0].trim(), "CH");

					if ((selectedChannel.trim()).equals("")) {
						Toast.makeText(
								getApplicationContext(),
								"Selected channel is not present in Android app channel list. ",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(),
								(temString[3].replace("title=", ""))
										+ " is Playing", Toast.LENGTH_LONG)
								.show();

						try {
							String chTem = selectedChannel.replace("LQ", "").replace("HQ", "").replace("HD", "").trim();
							db.AddViewCount(db.GetChIDByMediaID(chTem));
						} catch (Exception r) {
							Log.d("WishList", "Adding view count", r);
						}

						AirPlayer ap = new AirPlayer(TimeSelector.this);
						try {
							// Any exception in this block is reported as "Unable to play the
							// programme..". That includes a missing player:
							// getLaunchIntentForPackage returns null and setAction then throws.
							String ptime = SplashActivity
									.AddTwoHour((temString[1].replace(
											"starttime=", "")));
							String xTxt = ap.GenerateTextFile(ptime,
									selectedChannel, selectedChannel);
							final Intent LaunchIntent = getPackageManager()
									.getLaunchIntentForPackage(Globals.NosPlayer);
							LaunchIntent.setAction(Intent.ACTION_SEND);
							LaunchIntent.putExtra(Intent.EXTRA_TEXT, xTxt);
							LaunchIntent.setType("text/plain");

							// The player starts 1050 ms later through a separate handler, which
							// onPause does not clear. The run clears RemoteCommandNos and
							// RemoteCommandAir before the login checks.
							Handler handlerCall = new Handler();
							Runnable RefreshCall = new Runnable() {
								public void run() {
									Globals.RemoteCommandNos = -1;
									Globals.RemoteCommandAir = "";
									if (Globals.SecureLoginStatus && Globals.GlobalLogin) {
										Globals.SubMinute = "1";
										startActivity(LaunchIntent);
									} else {
										if (!Globals.GlobalLogin)
											Toast.makeText(getApplicationContext(),
													Globals.GlobalLoginMessage,
													Toast.LENGTH_LONG).show();
										else if (!Globals.SecureLoginStatus)
											Toast.makeText(getApplicationContext(),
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
				// The command is cleared on every pass, so each one is handled once even if it did
				// not match.
				Globals.RemoteCommand = "";
				RemoteHandler.postDelayed(this, 1200);
			}
		});
	}

	@Override
	protected void onPause() {
		// A null token removes every pending callback and message, which ends the polling loop.
		RemoteHandler.removeCallbacksAndMessages(null);
		super.onPause();

	}

	@Override
	protected void onResume() {
		// SubMinute goes back to "2" here, while the play paths set it to "1" just before
		// launching the player.
		Globals.SubMinute = "2";
		// ResumeProgram refreshes ProData and is_dat_present before the dashboard or PlayLaoPos
		// can read them, and RemoteReceiver restarts the loop that onPause stopped.
		ResumeProgram();
		RemoteReceiver();
		super.onResume();
	}

}
