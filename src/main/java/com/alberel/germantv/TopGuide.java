/*
 * Shows a paged TV guide of five channel columns, each a ListView of one day's programmes for the
 * channel in that slot. The channels come from the local DatabaseHandler, and the days are built
 * from Globals.CurrentDate by FillDatesArray. On resume, ChannelSelector copies the current page
 * of channellist into the five parallel slot arrays (Logo, chName, MediaID, isukflag, mediaName).
 * MakeCall then either reads each slot's programmes from the database cache or requests them from
 * a primary server, falling back to a secondary one, and FillDataIntoList builds the adapters and
 * per-column jump positions. While resumed, a Handler loop polls Globals.RemoteCommand every 1.2 s
 * to start an external player, and a timer sends the app back to SplashActivity.
 */
package com.alberel.germantv;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.germantvlib.Globals;
import com.alberel.germantv.app.AppController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "unused", "deprecation" })
public class TopGuide extends Activity {
	// Define variables
	public ImageLoader imageLoader;

	// Dashboard dialog entries; they stay null until ShowDashBoard inflates its layout, and they
	// are looked up again on each call.
	LinearLayout tvguidebtn, senderbtn, wishlistbtn, MainSearchBtn,
			serieslist_btn, genre_btn, tippsbtn;

	String serverDates = "";
	// Day table filled by FillDatesArray as "yyyy-MM-dd`DayName": 0 is today, 1–7 are 1–7 days
	// back, 8 and 9 are 1 and 2 days ahead, 12–18 are 8–14 days back, and 10 is also 13 days back.
	// Slot 11 holds only a time "HH:mm:ss", and 19 stays null.
	String[] dates = new String[20];

	// The five programme columns (slot 0 to slot 4). FillDataIntoList and onResume look them up
	// again, so they are null until the first column is filled. subList belongs to the popup
	// opened from a channel logo.
	ListView list1, list2, list3, list4, list5, subList;
	// Channel count taken in onCreate. The paging clamps use it, and onResume closes the screen
	// when it is zero.
	int totalCount = 0;

	// Logos of the five channels on the current page. Their focus listeners record viewID so the
	// arrow buttons know where the D-pad came from.
	ImageView chImageOne, chImageTwo, chImageThree, chImageFour, chImageFive,
			box_play_icon;

	// Parallel per-column arrays, index 0–4, filled by ChannelSelector from
	// channellist[startPosition + i]. An isukflag of "15" switches MakeCall to the query-style
	// URL. A value of "0" reads programme hours as given, and any other value has one hour taken
	// off before bucketing.
	String[] isukflag = new String[5];
	String[] mediaName = new String[5];
	String[] Logo = new String[5];
	String[] MediaID = new String[5];
	String[] chName = new String[5];
	GridView gridView;
	// Shown by showProgressDialog at each MakeCall and request. It is hidden when the column
	// numbered off_spinner_at is filled, or when list 5's primary request fails.
	private ProgressDialog pDialog;
	LazyAdapter adapter;
	ProgressDialog bar;
	Dialog alertdialog;
	DashBoard dash;

	// selectedSegmentID indexes the six time bands in a position string (0–5); 3 matches seg4,
	// which onCreate highlights. startPosition is the channellist index of the page's first
	// channel. viewID is the id of the last focused logo, list or day tile.
	int selectedSegmentID = 3, startPosition = 0, viewID = 0;
	// First row index per time band for the response being parsed. It is reset at the start of
	// each response; Volley delivers responses on the main thread one at a time.
	int[] jumpPosition = new int[6];

	// Date "yyyy-MM-dd" last loaded by MakeCall. onResume and the paging buttons reload this day.
	private String selectedday = "";
	Boolean isLaunch = true;
	// Istoday goes to the adapters: 1 for today and tomorrow, 2 for the day after, 0 for 1–12 days
	// back, and 14 for the two oldest tiles. isHidden is not changed anywhere in this class.
	int isHidden = 0, Istoday = 1;
	// Views that carry the search_hover "selected" background. Focus effects reset backgrounds, so
	// FinalSelectionDay/FinalSelectionSegment repaint these afterwards.
	View selectedDay, selectedSegment;

	// One string per column of six row indices "a-b-c-d-e-f", the first row in each time band. It
	// is taken from the last row's "position" value, and "0-0-0-0-0-0" means jump to the top.
	String[] positions = new String[5];
	// Column (1–5) last clicked. onResume gives that list focus again after returning from another
	// screen.
	int selectedList = 0;
	// Backing data for each column. FillDataIntoList swaps in a new list object, and the click
	// listeners read the field at click time, so they see the latest day.
	ArrayList<HashMap<String, String>> data_array1 = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> data_array2 = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> data_array3 = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> data_array4 = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> data_array5 = new ArrayList<HashMap<String, String>>();
	// Channels from the database, possibly reordered so a chosen channel sits at index 0. The
	// reordering keeps its size equal to totalCount.
	ArrayList<HashMap<String, String>> channellist;

	// Set false by the first onPause, so later resumes restore focus to selectedList.
	boolean isFirstLaunch = true;
	String[] arrayData = new String[6];

	DatabaseHandler db;

	static String Tag = "TopGuide";
	TextView seg1, seg2, seg3, seg4, seg5, seg6, paging, lasp_pos_txt,
			time_sel_txt, expiry_date;
	TextView seg11, seg22, seg33, seg44, seg55, seg66;
	TextView dbox_search;
	TextView dt1, dt2, dt3, dt4, dt5, dt6, dt7, dt8, dt9, dt10, dt11, dt12,
			dt13, dt14, dt15, dt16, dt17;
	TextView d1, d2, d3, d4, d5, d6, d7, d8, d9, d10, d11, d12, d13, d14, d15,
			d16, d17;
	TextView settingtxt, regtxt;
	LinearLayout l1, l2, l3, l4, l5, l6, l7, l8, l9, l10, l11, l12, l13, l14,
			l15, l16, l17, lay_day;
	Button lay1_btn_left, lay1_btn_right;
	String utc_time = "";
	// handlerTimer runs RefreshTimer after SplashActivity.timer ms to return to the splash screen,
	// and onPause cancels it. The other two handlers run one-shot UI tasks posted in onCreate.
	Handler handlerTimer = new Handler();
	Handler handlerBottomText = new Handler();
	Handler handlerScrollView = new Handler();
	Runnable RefreshTimer, RefreshBottomText, RefreshScrollView;
	Boolean make_it_run = true;
	static String TAG = "TopGuide";
	boolean isMsgDisplay = true;
	// Static, so they outlive this activity instance. IsFirstTime becomes false once a new
	// customer message is fetched; while false, resume and the menu key show that message instead
	// of the dashboard. IsInActivity is false after leaving for programme details, and it blocks
	// popups from showing.
	private static boolean show_message = false, IsFirstTime = true, IsInActivity = true;
	// Message fields by index: 0 esub, 1 emsg, 2 sub, 3 msg, 4 timestamp. The timestamp is
	// compared with the value SettingManager stored to decide whether the message is new.
	private static String cus_msg_array[] = new String[5];
	// "XXX" is the sentinel for "no message"; it is also reset to this when the fetch fails.
	private static String cus_msg = "XXX";
	Boolean Isworking = false;
	// Runs the RemoteReceiver loop, which reposts itself every 1200 ms until onPause clears the
	// handler.
	Handler RemoteHandler = new Handler();
	// Highest slot MakeCall found with a non-null channel name. The spinner is hidden when that
	// column is filled, so with three channels it waits for column 3.
	int off_spinner_at = 1;
	// Channel selector dialog. ShowChannels dismisses any earlier one before building a new one,
	// so only one is open at a time.
	Dialog appdialog = null;
	private Dialog cmdialog;
	Boolean isBoxOpen = false;

	@Override
	protected void onStart() {
		// l3 is today's day tile; focusing it gives the D-pad a starting point in the day strip.
		l3.requestFocus();
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; Android throws if a feature is
		// requested after content is added.
		setKeepScreenOn(this, true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tvguide_top);

		TextView infotext = (TextView) findViewById(R.id.infotext);
		// onResume loads channels and programmes only while this is true. CallProgramDetail clears
		// it, so returning from the details screen keeps the lists as they were.
		Globals.isFromPlugin = true;
		// Every column starts with "jump to row 0" in every band until its data arrive.
		positions[0] = "0-0-0-0-0-0";
		positions[1] = "0-0-0-0-0-0";
		positions[2] = "0-0-0-0-0-0";
		positions[3] = "0-0-0-0-0-0";
		positions[4] = "0-0-0-0-0-0";
		Istoday = 1;
		// Fetches the customer message in the background; onPostExecute may flip IsFirstTime so
		// onResume shows it.
		new CheckNetworkConnect().execute();

		// Without a session there is no date to show: the screen closes.
		if (Globals.CurrentDate.equals("")) {
			finish();
			return;
		}
		FillDatesArray(Globals.CurrentDate);

		// The date part before the backtick, "yyyy-MM-dd" (10 characters), is the day loaded
		// first.
		selectedday = dates[0].substring(0, 10);

		// SplashActivity.user_language chooses English, and otherwise app_type 0 gets its own text
		// and other types get German.
		if (SplashActivity.user_language.equals("English")) {
			infotext.setText("Additional Option & Channel Select Menue at Back-Button or right mouse click");
		} else {
			if (SplashActivity.app_type == 0) {
				infotext.setText("Дополнительная опция & Выбор канала Menue в Back-Button или правой кнопки мыши");
			} else {
				infotext.setText("Options und Sender-Auswahl Menü unter der Zurück Taste oder rechter Mausklick");
			}
		}
		// Hides the bottom hint bar 12 s after the screen opens.
		RefreshBottomText = new Runnable() {
			@Override
			public void run() {
				LinearLayout ll = (LinearLayout) findViewById(R.id.bottomBar);
				ll.setVisibility(View.INVISIBLE);
			}
		};
		handlerBottomText.postDelayed(RefreshBottomText, 12000);
		// After 300 ms the day strip is scrolled to its right end; HorizontalScrollView clamps
		// scrollTo to its range, so 5000 simply means "as far as possible". Exceptions are
		// swallowed, for example a layout whose root has no tag.
		RefreshScrollView = new Runnable() {
			@Override
			public void run() {
				try {
					HorizontalScrollView sv = (HorizontalScrollView) findViewById(R.id.hview);
					if (findViewById(R.id.main_top_guide).getTag()
							.equals("box_screen")) {
						sv.scrollTo(sv.getWidth() - 1, 0);
						Log.d("Layout", "Box");
					} else {
						Log.d("Layout", sv.getHeight() + "Phone" + sv.getWidth());
						sv.scrollTo(5000, 0);
					}
				} catch (Exception ee) {
				}
			}
		};
		handlerScrollView.postDelayed(RefreshScrollView, 300);

		// Index of a channel to show first, or -1 when the caller gave none.
		int selectedChPos = getIntent().getIntExtra("selectedChPos", -1);

		pDialog = new ProgressDialog(this);
		if (DashBoard.user_data.get("language").equals("English")) {
			pDialog.setMessage("Please wait...");
		} else {
			if (SplashActivity.app_type == 0) {
				pDialog.setMessage("\u041f\u043b\u0435\u0430\u0441\u0435 \u0436\u0434\u0430\u0442\u044c...");
			} else {
				pDialog.setMessage("Bitte warten...");
			}
		}
		// Back can dismiss the spinner without stopping the requests; later requests show it
		// again.
		pDialog.setCancelable(true);
		pDialog.show();
		db = new DatabaseHandler(this);
		chImageOne = (ImageView) findViewById(R.id.ch_1);
		chImageTwo = (ImageView) findViewById(R.id.ch_2);
		chImageThree = (ImageView) findViewById(R.id.ch_3);
		chImageFour = (ImageView) findViewById(R.id.ch_4);
		chImageFive = (ImageView) findViewById(R.id.ch_5);

		channellist = new ArrayList<HashMap<String, String>>();
		channellist.clear();
		// totalCount is taken here, before any reordering, which is fine because the move below
		// keeps the size.
		channellist = db.getChannelForTVGuide();
		totalCount = channellist.size();
		// Moves the chosen channel to the front. add(0, x) shifts the original to selectedChPos+1,
		// which is then removed. For [A,B,C] with 2: [C,A,B,C] becomes [C,A,B].
		if (selectedChPos != -1) {
			channellist.add(0, channellist.get(selectedChPos));
			channellist.remove(selectedChPos + 1);
		}
		Log.d(Tag, "Channel loaded " + totalCount);
		lay1_btn_left = (Button) findViewById(R.id.lay1_btn_left);
		lay1_btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pages back five channels and stops at 0; ChannelSelector(1, …) then reloads
				// selectedday for the new page.
				startPosition -= 5;
				if (startPosition < 0) {
					startPosition = 0;
					Toast.makeText(getApplicationContext(),
							"Your are at the start of the list",
							Toast.LENGTH_LONG).show();
				}
				ChannelSelector(1, startPosition);
			}
		});

		lay1_btn_right = (Button) findViewById(R.id.lay1_btn_right);
		lay1_btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pages forward five channels. Once startPosition reaches totalCount-4, it is
				// clamped to the last full page. With 12 channels: 0→5, then 5→10≥8 so 7, showing
				// channels 7–11.
				startPosition += 5;
				if (startPosition >= (totalCount - 4)) {
					startPosition = totalCount - 5;
					if (startPosition < 0) {
						startPosition = 0;
					}
					ChannelSelector(1, startPosition);
					Toast.makeText(getApplicationContext(),
							"Your are at the end of the list",
							Toast.LENGTH_LONG).show();
				} else {
					ChannelSelector(1, startPosition);
				}
				Log.d(Tag, startPosition + " Count" + totalCount);
			}
		});

		// When focus lands on the right button straight from the fifth logo or fifth list
		// (viewID), it pages forward and sends focus back to the first logo or list. Moving right
		// off the page edge therefore flips pages.
		lay1_btn_right.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (viewID == R.id.ch_5) {
						startPosition += 5;
						if (startPosition >= (totalCount - 4)) {
							startPosition = totalCount - 5;
							if (startPosition < 0) {
								startPosition = 0;
							}
							ChannelSelector(1, startPosition);
							Toast.makeText(getApplicationContext(),
									"Your are at the end of the list",
									Toast.LENGTH_LONG).show();
						} else {
							ChannelSelector(1, startPosition);
						}
						chImageOne.requestFocus();
					}
					// Same paging when coming from the fifth programme list; focus returns to
					// list1 instead of the logo.
					if (viewID == R.id.list_5) {
						startPosition += 5;
						if (startPosition >= (totalCount - 4)) {
							startPosition = totalCount - 5;
							if (startPosition < 0) {
								startPosition = 0;
							}
							ChannelSelector(1, startPosition);
							Toast.makeText(getApplicationContext(),
									"Your are at the end of the list",
									Toast.LENGTH_LONG).show();
						} else {
							ChannelSelector(1, startPosition);
						}
						list1.requestFocus();
					}
				}

			}
		});

		// Mirror of the right button: leaving the first logo or first list to the left pages back
		// and returns focus.
		lay1_btn_left.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (viewID == R.id.ch_1) {
						startPosition -= 5;
						if (startPosition < 0) {
							startPosition = 0;
							Toast.makeText(getApplicationContext(),
									"Your are at the start of the list",
									Toast.LENGTH_LONG).show();
						}
						ChannelSelector(1, startPosition);
						chImageOne.requestFocus();
					}
					if (viewID == R.id.list_1) {
						startPosition -= 5;
						if (startPosition < 0) {
							startPosition = 0;
							Toast.makeText(getApplicationContext(),
									"Your are at the start of the list",
									Toast.LENGTH_LONG).show();
						}
						ChannelSelector(1, startPosition);
						list1.requestFocus();
					}
				}
			}
		});

		// The view lookups must run first, because selectedDay/selectedSegment, the highlight
		// calls and DayTimeAssignment all use the views they find.
		Layouts();
		DateDay();
		Segments();
		// Today's tile and the fourth band are selected at start, matching Istoday 1 and
		// selectedSegmentID 3.
		selectedDay = l3;
		selectedSegment = seg4;
		FinalSelectionDay();
		FinalSelectionSegment();
		DayTimeAssignment();

		// A logo click opens a popup with that column's current programme list; the index is
		// 1-based for ShowPopUpLayout.
		chImageOne.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowPopUpLayout(data_array1, 1);
			}
		});

		chImageTwo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowPopUpLayout(data_array2, 2);
			}
		});

		chImageThree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowPopUpLayout(data_array3, 3);
			}
		});

		chImageFour.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowPopUpLayout(data_array4, 4);
			}
		});

		chImageFive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowPopUpLayout(data_array5, 5);

			}
		});

		// On gaining focus, the logo records itself in viewID for the paging buttons. ImageEffects
		// then swaps the background, and the index picks light or dark when focus leaves.
		chImageOne.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				if (hasFocus) {
					viewID = v.getId();
					ImageEffects(v, hasFocus, 1);
				} else {
					ImageEffects(v, hasFocus, 1);
				}
			}

		});

		chImageTwo.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				if (hasFocus) {
					viewID = v.getId();
					ImageEffects(v, hasFocus, 2);
				} else {
					ImageEffects(v, hasFocus, 2);
				}
			}

		});

		chImageThree.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				if (hasFocus) {
					viewID = v.getId();
					ImageEffects(v, hasFocus, 3);
				} else {
					ImageEffects(v, hasFocus, 3);
				}
			}

		});

		chImageFour.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				if (hasFocus) {
					viewID = v.getId();
					ImageEffects(v, hasFocus, 4);
				} else {
					ImageEffects(v, hasFocus, 4);
				}
			}

		});

		chImageFive.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				if (hasFocus) {
					viewID = v.getId();
					ImageEffects(v, hasFocus, 5);
				} else {
					ImageEffects(v, hasFocus, 5);
				}
			}

		});
		// Only sets the counter and arrow visibility here; channels and programmes are loaded in
		// onResume.
		Paging();
	};

	// Builds a new dashboard dialog on each call (menu key on box layouts). Most entries start
	// another screen by action name and finish this one; search keeps this screen open. Initial
	// focus goes to "last position" when a saved position exists.
	public void ShowDashBoard(Context con) {
		DashboardDialog = new Dialog(con);
		DashboardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DashboardDialog.setContentView(R.layout.dashborad_box);
		// Must follow setContentView, since AssignLanguage looks up the dialog's views. It also
		// rewrites SplashActivity.user_language.
		AssignLanguage(DashboardDialog);
		serieslist_btn = (LinearLayout) DashboardDialog
				.findViewById(R.id.serieslist_btn);
		btn_text_series = (TextView) DashboardDialog
				.findViewById(R.id.btn_text_series);
		serieslist_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Navigation entries launch by implicit action string and then finish this
				// activity, so back does not return here.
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
		tvguidebtn = (LinearLayout) DashboardDialog
				.findViewById(R.id.tvguide_btn);
		wishlistbtn = (LinearLayout) DashboardDialog
				.findViewById(R.id.wishlist_btn);
		settingtxt = (TextView) DashboardDialog
				.findViewById(R.id._dash_setting_text);
		regtxt = (TextView) DashboardDialog.findViewById(R.id._dash_reg_text);
		lasp_pos_txt = (TextView) DashboardDialog.findViewById(R.id.box_lasp_pos);
		time_sel_txt = (TextView) DashboardDialog.findViewById(R.id.time_sel_txt);
		box_play_icon = (ImageView) DashboardDialog
				.findViewById(R.id.box_play_icon);

		expiry_date = (TextView) DashboardDialog.findViewById(R.id.expiry_date_);

		Log.d("DashBoard.daysDiff", Globals.EXPIRE_MSG + ".");
		expiry_date.setText(Globals.EXPIRE_MSG);

		// Time selection dismisses the dialog before leaving; some other entries finish without
		// dismissing.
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
				Intent e = new Intent(TopGuide.this, SettingActivity.class);
				startActivity(e);
				DashboardDialog.dismiss();
				finish();
			}
		});

		// DashBoard.is_dat_present is set by ResumeProgram from the saved last-position file;
		// without it the resume entry is hidden.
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

		// Opens a web page chosen by app_type; type 1 only dismisses the dialog.
		regtxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DashboardDialog.dismiss();
				if (SplashActivity.app_type == 2) {
					Intent viewIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://www.portal-one.example/start.html"));
					startActivity(viewIntent);
					finish();
				} else if (SplashActivity.app_type == 1) {

				} else if (SplashActivity.app_type == 0) {
					Intent viewIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://portal-two.example/"));
					startActivity(viewIntent);
					finish();
				}
			}
		});
		MainSearchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Search starts on top of this screen without dismissing the dialog or finishing.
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
				// Restarts this same guide screen as a new activity.
				Intent e = new Intent("com.alberel.germantv.TopGuide");
				startActivity(e);
				finish();
			}
		});

		tvguidebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DashboardDialog.dismiss();
				Intent e = new Intent("com.alberel.germantv.CurrentChanels");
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

		// Text colour marks focus: white when focused, the muted blue otherwise.
		time_sel_txt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				if (hasFocus) {
					DashBoardHover(time_sel_txt, "#FFFFFF");
				} else {
					DashBoardHover(time_sel_txt, "#5B8495");
				}
			}
		});
		lasp_pos_txt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				if (hasFocus) {
					DashBoardHover(lasp_pos_txt, "#FFFFFF");
				} else {
					DashBoardHover(lasp_pos_txt, "#5B8495");
				}
			}
		});

		settingtxt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				if (hasFocus) {
					DashBoardHover(settingtxt, "#FFFFFF");
				} else {
					DashBoardHover(settingtxt, "#5B8495");
				}
			}
		});

		regtxt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				if (hasFocus) {
					DashBoardHover(regtxt, "#FFFFFF");
				} else {
					DashBoardHover(regtxt, "#5B8495");
				}
			}
		});

		if (DashboardDialog != null) {
			DashboardDialog.show();
		}

		// Focus starts on the most likely action: resume playback if a saved position exists,
		// otherwise the live channel list.
		if (DashBoard.is_dat_present) {
			lasp_pos_txt.requestFocus();
		} else {
			tvguidebtn.requestFocus();
		}
	}

	TextView btn_text_livetv, btn_text_tv_archive, btn_text_tipps,
			btn_text_wishlist, btn_search_text, box_lasp_pos, btn_text_series,
			btn_text_genre;
	TextView _dash_setting_text, _dash_reg_text;
	Dialog DashboardDialog;

	// Sets dashboard labels from DashBoard.user_data "language". Exactly "German" selects the
	// German branch, and any other value falls to English. As a side effect it stores that choice
	// in SplashActivity.user_language, which FindDayName and the dialogs read.
	public void AssignLanguage(Dialog DashboardDialog) {
		String selected_language = DashBoard.user_data.get("language");
		box_lasp_pos = (TextView) DashboardDialog.findViewById(R.id.box_lasp_pos);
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

		// app_type 0 uses its own label set instead of the German one; the series label is not set
		// in that branch.
		if (selected_language.equals("German")) {
			SplashActivity.user_language = "German";
			if (SplashActivity.app_type == 0) {
				btn_text_livetv.setText("\u0416\u0438\u0432\u0430\u044fTV");
				btn_text_tv_archive.setText("TV A\u0440\u0445\u0438\u0432");
				btn_text_tipps.setText("Рекомендуемые");
				btn_text_wishlist.setText("Список мечт");
				box_lasp_pos.setText("\u041f\u043e\u0441\u043b\u0435\u0434\u043d\u0435\u0435 \u041f\u041e\u043b\u041e\u0436\u0415\u041d\u0418\u0415");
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
			// English labels, except that app_type 0 overrides the registration label afterwards.
			SplashActivity.user_language = "English";
			box_lasp_pos.setText("Last Position");
			btn_text_livetv.setText("LiveTV");
			btn_text_tv_archive.setText("TV Archiv");
			btn_text_tipps.setText("Featured");
			btn_text_wishlist.setText("WishList");
			_dash_reg_text.setText("My HDTV");
			btn_text_series.setText("Series");
			btn_text_genre.setText("Genre Search");
			if (SplashActivity.app_type == 0) {
				_dash_reg_text.setText("Mein RussianTV");
			}
			_dash_setting_text.setText("Settings");
			btn_search_text.setText("Search");
		}
	}

	// Color.parseColor throws IllegalArgumentException for a malformed colour string.
	public void DashBoardHover(TextView v, String color) {
		v.setTextColor(Color.parseColor(color));
	}

	// Polls global state on the main thread every 1200 ms. A changed package, a VTL below 1 for
	// non-type-3 accounts, or Success "0" sends the user back to SplashActivity with a cleared
	// task. A pending "setchannel" remote command starts the external player for that channel and
	// time. onPause removes the pending repost, which ends the loop.
	private void RemoteReceiver() {
		RemoteHandler.post(new Runnable() {
			@Override
			public void run() {
				// FLAG_ACTIVITY_CLEAR_TASK with NEW_TASK clears the whole task, so the restart
				// lands on a fresh splash screen.
				if (Globals.AccType != Globals.acct_flag) {
					Toast.makeText(getApplicationContext(),
							Globals.PackageChange, Toast.LENGTH_LONG)
							.show();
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
				if (Globals.AccType != Globals.acct_flag) {
					Toast.makeText(getApplicationContext(),
							Globals.PackageChange, Toast.LENGTH_LONG)
							.show();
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

				// Success "0" is handled like a lost session: show the message and restart from
				// the splash screen.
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

				// Read once per pass; it is cleared at the end of the pass, so a command is acted
				// on once.
				String cmdName = Globals.RemoteCommand;

				// A command needs the prefix and at least four '&'-separated fields; anything else
				// is ignored and cleared.
				if (cmdName.startsWith("/vorgang=setchannel?") && cmdName.split("&").length > 3) {

					// Drops the first 28 characters (the 20-character prefix plus 8 more) before
					// URL-decoding the rest.
					cmdName = cmdName.substring(28);
					try {
						cmdName = URLDecoder.decode(cmdName, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// After decoding, the fields are read by position: 0 is the channel name, 1 is
					// starttime=…, 2 is quality=…, and 3 is title=…. A command without all four
					// is dropped.
					String[] temString = cmdName.split("&");

					DatabaseHandler ddb = new DatabaseHandler(TopGuide.this);

					// Tries "<channel> <quality>" as a media name first, then the bare channel
					// name, so a quality-specific entry is preferred.
					String MediaName = temString[0] + " "
							+ temString[2].replace("quality=", "");
					String selectedChannel = ddb.CheckMediaName(MediaName,
							"ByMedia");
					if (selectedChannel.equals("")) {
						selectedChannel = ddb.CheckMediaName(temString[0].trim(), "CH");
					}

					// An empty lookup result means the channel is not in the local list, so only a
					// toast is shown.
					if (selectedChannel.trim().equals("")) {
						Toast.makeText(
								getApplicationContext(),
								"Selected channel is not present in Android app channel list. ",
								Toast.LENGTH_LONG).show();
					} else {

						Toast.makeText(getApplicationContext(),
								temString[3].replace("title=", "") + " is Playing",
								Toast.LENGTH_LONG).show();

						AirPlayer ap = new AirPlayer(TopGuide.this);

						try {
							// Quality suffixes are stripped to get the channel's base id for the
							// view counter; a failure here does not stop playback.
							String chTem = selectedChannel.replace("LQ", "").replace("HQ", "").replace("HD", "").trim();
							db.AddViewCount(db.GetChIDByMediaID(chTem));
						} catch (Exception r) {
							Log.d("TimeSelector", "Adding view count", r);
						}

						try {
							String xTxt = "ChannelNotFound";
							// The command's start time is moved two hours by
							// SplashActivity.AddTwoHour before AirPlayer builds the text handed to
							// the player.
							String ptime = SplashActivity.AddTwoHour(temString[1]
									.replace("starttime=", ""));
							xTxt = ap.GenerateTextFile(ptime, selectedChannel,
									selectedChannel);
							// getLaunchIntentForPackage returns null when the player app is not
							// installed; setAction then throws, and the catch below shows the
							// "Unable to play" toast.
							final Intent LaunchIntent = getPackageManager()
									.getLaunchIntentForPackage(
											Globals.NosPlayer);
							LaunchIntent.setAction(Intent.ACTION_SEND);
							LaunchIntent.putExtra(Intent.EXTRA_TEXT, xTxt);
							LaunchIntent.setType("text/plain");

							// The player starts 1050 ms later, and only when both login checks
							// pass; otherwise the matching login message is shown.
							Handler handlerCall = new Handler();
							Runnable RefreshCall = new Runnable() {

								@Override
								public void run() {
									Globals.RemoteCommandNos = -1;
									Globals.RemoteCommandAir = "";
									if (Globals.SecureLoginStatus
											&& Globals.GlobalLogin) {
										TopGuide.this.startActivity(LaunchIntent);
										Globals.SubMinute = "1";
									} else {
										if (!Globals.GlobalLogin) {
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
								}
							};
							handlerCall.postDelayed(RefreshCall, 1050);
						} catch (Exception e) {
							Toast toast = Toast.makeText(
									getApplicationContext(),
									"Unable to play the programme..",
									Toast.LENGTH_SHORT);
							toast.show();
						}
					}
				}

				// Cleared whether or not it was handled, then the same Runnable is scheduled
				// again.
				Globals.RemoteCommand = "";
				RemoteHandler.postDelayed(this, 1200);
			}
		});
	}

	// On focus, a logo is highlighted and the day strip is hidden so the page has room. On blur,
	// columns 1, 3 and 5 go back to the light background and 2 and 4 to the dark one.
	private void ImageEffects(View v, Boolean flag, int bgID) {
		if (flag) {
			v.setBackgroundResource(R.drawable.box_hover);
			lay_day.setVisibility(View.GONE);
			FinalSelectionSegment();
		} else {
			// The light/dark pattern follows the column number, not the channel.
			if (bgID == 1 || bgID == 3 || bgID == 5) {
				v.setBackgroundResource(R.drawable.light_tv_bg);
			} else {
				v.setBackgroundResource(R.drawable.dark_tv_bg);
			}
		}

	}

	// Each slot is computed from CurrentDay, never from the previous slot, so one bad result does
	// not carry over. Shifts are whole 24-hour steps in AddDaysTo, and each entry gets "`" plus
	// its day name.
	private void FillDatesArray(String CurrentDay) {
		dates[0] = CurrentDay + "`" + FindDayName(CurrentDay);
		String old1 = CurrentDay;
		old1 = AddDaysTo(old1, 1, "Sub");
		dates[1] = old1 + "`" + FindDayName(old1);
		old1 = CurrentDay;
		old1 = AddDaysTo(old1, 2, "Sub");
		dates[2] = old1 + "`" + FindDayName(old1);
		old1 = CurrentDay;
		old1 = AddDaysTo(old1, 3, "Sub");
		dates[3] = old1 + "`" + FindDayName(old1);
		old1 = CurrentDay;
		old1 = AddDaysTo(old1, 4, "Sub");
		dates[4] = old1 + "`" + FindDayName(old1);
		old1 = CurrentDay;
		old1 = AddDaysTo(old1, 5, "Sub");
		dates[5] = old1 + "`" + FindDayName(old1);
		old1 = CurrentDay;
		old1 = AddDaysTo(old1, 6, "Sub");
		dates[6] = old1 + "`" + FindDayName(old1);
		old1 = CurrentDay;
		old1 = AddDaysTo(old1, 7, "Sub");
		dates[7] = old1 + "`" + FindDayName(old1);

		old1 = CurrentDay;
		old1 = AddDaysTo(old1, 1, "Add");
		dates[8] = old1 + "`" + FindDayName(old1);
		old1 = CurrentDay;
		old1 = AddDaysTo(old1, 2, "Add");
		dates[9] = old1 + "`" + FindDayName(old1);
		old1 = CurrentDay;
		// Slot 10 and slot 17 both hold the date 13 days back; DayTimeAssignment and TapDay read
		// 17, not 10.
		old1 = AddDaysTo(old1, 13, "Sub");
		dates[10] = old1 + "`" + FindDayName(old1);
		// Characters 11–18 of "yyyy-MM-dd HH:mm:ss" are the time of day, so this slot holds a
		// time, not a date.
		dates[11] = Globals.CurrentDateTime.substring(11, 19);
		old1 = CurrentDay;
		old1 = AddDaysTo(old1, 8, "Sub");
		dates[12] = old1 + "`" + FindDayName(old1);
		old1 = CurrentDay;
		old1 = AddDaysTo(old1, 9, "Sub");
		dates[13] = old1 + "`" + FindDayName(old1);
		old1 = CurrentDay;
		old1 = AddDaysTo(old1, 10, "Sub");
		dates[14] = old1 + "`" + FindDayName(old1);
		old1 = CurrentDay;
		old1 = AddDaysTo(old1, 11, "Sub");
		dates[15] = old1 + "`" + FindDayName(old1);
		old1 = CurrentDay;
		old1 = AddDaysTo(old1, 12, "Sub");
		dates[16] = old1 + "`" + FindDayName(old1);
		old1 = CurrentDay;
		old1 = AddDaysTo(old1, 13, "Sub");
		dates[17] = old1 + "`" + FindDayName(old1);
		old1 = CurrentDay;
		old1 = AddDaysTo(old1, 14, "Sub");
		dates[18] = old1 + "`" + FindDayName(old1);
	}

	// Parses "yyyy-MM-dd" and maps Calendar.DAY_OF_WEEK (1 = Sunday … 7 = Saturday) to an index
	// 0–6. German users get the German list, or the app_type 0 list when that type is set. Any
	// parse failure returns "NoDay".
	private String FindDayName(String GiveDate) {
		String day = "";
		try {
			SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd",
					Locale.US);
			Date date1 = format3.parse(GiveDate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date1);
			String Edays[] = { "Sunday",
					"Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
					"Saturday" };
			String[] Gdays = new String[] { "Sonntag", "Montag", "Dienstag",
					"Mittwoch", "Donnerstag", "Freitag", "Samstag" };
			if (SplashActivity.app_type == 0) {
				Gdays = new String[] { "воскресенье", "понедельник", "вторник",
						"среда", "четверг", "пятница", "суббота" };

			}
			// DAY_OF_WEEK starts at 1, hence the -1: a Sunday gives 1, which maps to Edays[0].
			day = Edays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
			if (SplashActivity.user_language.equals("German")) {
				day = Gdays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
			}
		} catch (Exception e) {
			day = "NoDay";
		}

		return day;
	}

	// Writes each day tile's labels. Text after the 11-character "yyyy-MM-dd`" prefix is the day
	// name, and characters 8–9 and 5–6 become "dd.MM". For "yyyy-03-07`Friday" the tile shows
	// "07.03" and "Friday".
	public void DayTimeAssignment() {
		// A well-formed entry is longer than 9 characters; otherwise every tile keeps its layout
		// text.
		if (dates[0].length() > 9) {
			String tday = "00:00";
			// Tile order: 1 is +2 days, 2 is +1, 3 is today, 4–10 are 1–7 days back, and 11–17 are
			// 8–14 days back (dates 12–18).
			tday = dates[0].substring(11);
			dt3.setText(dates[0].substring(8, 10) + "." + dates[0].substring(5, 7));
			d3.setText(tday);

			tday = dates[8].substring(11);
			dt2.setText(dates[8].substring(8, 10) + "." + dates[8].substring(5, 7));
			d2.setText(tday);

			tday = dates[9].substring(11);
			dt1.setText(dates[9].substring(8, 10) + "." + dates[9].substring(5, 7));
			d1.setText(tday);

			tday = dates[1].substring(11);
			d4.setText(tday);
			dt4.setText(dates[1].substring(8, 10) + "." + dates[1].substring(5, 7));

			tday = dates[2].substring(11);
			d5.setText(tday);
			dt5.setText(dates[2].substring(8, 10) + "." + dates[2].substring(5, 7));

			tday = dates[3].substring(11);
			d6.setText(tday);
			dt6.setText(dates[3].substring(8, 10) + "." + dates[3].substring(5, 7));

			tday = dates[4].substring(11);
			d7.setText(tday);
			dt7.setText(dates[4].substring(8, 10) + "." + dates[4].substring(5, 7));

			tday = dates[5].substring(11);
			d8.setText(tday);
			dt8.setText(dates[5].substring(8, 10) + "." + dates[5].substring(5, 7));

			tday = dates[6].substring(11);
			d9.setText(tday);
			dt9.setText(dates[6].substring(8, 10) + "." + dates[6].substring(5, 7));

			tday = dates[7].substring(11);
			d10.setText(tday);
			dt10.setText(dates[7].substring(8, 10) + "." + dates[7].substring(5, 7));

			tday = dates[12].substring(11);
			d11.setText(tday);
			dt11.setText(dates[12].substring(8, 10) + "."
					+ dates[12].substring(5, 7));

			tday = dates[13].substring(11);
			d12.setText(tday);
			dt12.setText(dates[13].substring(8, 10) + "."
					+ dates[13].substring(5, 7));

			tday = dates[14].substring(11);
			d13.setText(tday);
			dt13.setText(dates[14].substring(8, 10) + "."
					+ dates[14].substring(5, 7));

			tday = dates[15].substring(11);
			d14.setText(tday);
			dt14.setText(dates[15].substring(8, 10) + "."
					+ dates[15].substring(5, 7));

			tday = dates[16].substring(11);
			d15.setText(tday);
			dt15.setText(dates[16].substring(8, 10) + "."
					+ dates[16].substring(5, 7));

			tday = dates[17].substring(11);
			d16.setText(tday);
			dt16.setText(dates[17].substring(8, 10) + "."
					+ dates[17].substring(5, 7));

			tday = dates[18].substring(11);
			d17.setText(tday);
			dt17.setText(dates[18].substring(8, 10) + "."
					+ dates[18].substring(5, 7));
		}
	}

	// Finds the six time-band tabs and gives them focus effects only; choosing a band happens in
	// onClick(View).
	public void Segments() {
		seg1 = (TextView) findViewById(R.id.seg_1);
		seg2 = (TextView) findViewById(R.id.seg_2);
		seg3 = (TextView) findViewById(R.id.seg_3);
		seg4 = (TextView) findViewById(R.id.seg_4);
		seg5 = (TextView) findViewById(R.id.seg_5);
		seg6 = (TextView) findViewById(R.id.seg_6);
		paging = (TextView) findViewById(R.id.paging);

		seg1.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				TimeZoneEffects(v, hasFocus);
			}
		});

		seg2.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				TimeZoneEffects(v, hasFocus);
			}
		});

		seg3.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				TimeZoneEffects(v, hasFocus);
			}
		});

		seg4.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				TimeZoneEffects(v, hasFocus);
			}
		});

		seg5.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				TimeZoneEffects(v, hasFocus);
			}
		});

		seg6.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				TimeZoneEffects(v, hasFocus);
			}
		});
	}

	// *************** PAGING*************

	private void Paging() {
		// The counter shows the index of the page's last channel over the total. With
		// startPosition 7 of 12 that is "12/12", and the right arrow hides because counting equals
		// totalCount; the left arrow hides at startPosition 0.
		int current = 5;
		paging = (TextView) findViewById(R.id.paging);
		lay1_btn_left = (Button) findViewById(R.id.lay1_btn_left);
		lay1_btn_right = (Button) findViewById(R.id.lay1_btn_right);
		try {
			int counting = current + startPosition;
			if (counting == current) {
				lay1_btn_left.setVisibility(View.INVISIBLE);
			} else {
				lay1_btn_left.setVisibility(View.VISIBLE);
			}

			if (counting == totalCount) {
				lay1_btn_right.setVisibility(View.INVISIBLE);
			} else {
				lay1_btn_right.setVisibility(View.VISIBLE);
			}

			String str = String.valueOf(counting) + "/"
					+ String.valueOf(totalCount);
			paging.setText(str);

		} catch (Exception ex) {
			Log.e(Tag, "Paging()", ex);
		}

	}

	// Handles a time-band tab. Each of the five lists jumps to the first row of that band, taken
	// from its positions string. The band's index is kept for columns filled later, and the tab is
	// marked. Integer.valueOf throws on a malformed part, and there is no catch here.
	public void onClick(View v) {
		String po1[] = positions[0].split("-");
		String po2[] = positions[1].split("-");
		String po3[] = positions[2].split("-");
		String po4[] = positions[3].split("-");
		String po5[] = positions[4].split("-");
		// The tab order seg_1…seg_6 maps to position parts 0…5, the same order FillDataIntoList
		// writes them in.
		if (v.getId() == R.id.seg_1) {
			selectedSegmentID = 0;
			list1.setSelection(Integer.valueOf(po1[0]));
			list2.setSelection(Integer.valueOf(po2[0]));
			list3.setSelection(Integer.valueOf(po3[0]));
			list4.setSelection(Integer.valueOf(po4[0]));
			list5.setSelection(Integer.valueOf(po5[0]));
		} else if (v.getId() == R.id.seg_2) {
			selectedSegmentID = 1;
			list1.setSelection(Integer.valueOf(po1[1]));
			list2.setSelection(Integer.valueOf(po2[1]));
			list3.setSelection(Integer.valueOf(po3[1]));
			list4.setSelection(Integer.valueOf(po4[1]));
			list5.setSelection(Integer.valueOf(po5[1]));
		} else if (v.getId() == R.id.seg_3) {
			selectedSegmentID = 2;
			list1.setSelection(Integer.valueOf(po1[2]));
			list2.setSelection(Integer.valueOf(po2[2]));
			list3.setSelection(Integer.valueOf(po3[2]));
			list4.setSelection(Integer.valueOf(po4[2]));
			list5.setSelection(Integer.valueOf(po5[2]));
		} else if (v.getId() == R.id.seg_4) {
			selectedSegmentID = 3;
			list1.setSelection(Integer.valueOf(po1[3]));
			list2.setSelection(Integer.valueOf(po2[3]));
			list3.setSelection(Integer.valueOf(po3[3]));
			list4.setSelection(Integer.valueOf(po4[3]));
			list5.setSelection(Integer.valueOf(po5[3]));
		} else if (v.getId() == R.id.seg_5) {
			selectedSegmentID = 4;
			list1.setSelection(Integer.valueOf(po1[4]));
			list2.setSelection(Integer.valueOf(po2[4]));
			list3.setSelection(Integer.valueOf(po3[4]));
			list4.setSelection(Integer.valueOf(po4[4]));
			list5.setSelection(Integer.valueOf(po5[4]));
		} else if (v.getId() == R.id.seg_6) {
			selectedSegmentID = 5;
			list1.setSelection(Integer.valueOf(po1[5]));
			list2.setSelection(Integer.valueOf(po2[5]));
			list3.setSelection(Integer.valueOf(po3[5]));
			list4.setSelection(Integer.valueOf(po4[5]));
			list5.setSelection(Integer.valueOf(po5[5]));
		}

		// All tabs are cleared first, so only the tapped tab keeps the selected background.
		seg1.setBackgroundColor(Color.parseColor("#020F18"));
		seg2.setBackgroundColor(Color.parseColor("#020F18"));
		seg3.setBackgroundColor(Color.parseColor("#020F18"));
		seg4.setBackgroundColor(Color.parseColor("#020F18"));
		seg5.setBackgroundColor(Color.parseColor("#020F18"));
		seg6.setBackgroundColor(Color.parseColor("#020F18"));
		v.setBackgroundResource(R.drawable.search_hover);
		selectedSegment = v;

	}

	// ************ Channel Selection**********

	private void ChannelSelector(int lr, int startPos) {

		// Fills slot i only when the list has more than i channels, reading index startPos+i. The
		// paging clamps keep startPos+4 inside the list whenever there are at least five channels.
		// Unfilled slots are hidden, and their old array values remain.
		int count = channellist.size();
		// A new ImageLoader is made on each page change, and all five logos go through it.
		imageLoader = new ImageLoader(getApplicationContext());
		Log.d(Tag, "channel count in ChannelSeclector " + count);

		try {
			if (count > 0) {
				Logo[0] = channellist.get(startPos).get("Logo");
				chName[0] = channellist.get(startPos).get("channelName");
				MediaID[0] = channellist.get(startPos).get("MediaGroupId");
				isukflag[0] = channellist.get(startPos).get("IsUK");
				mediaName[0] = channellist.get(startPos).get("MediaName");
				imageLoader.DisplayImage(Logo[0], chImageOne);	
			} else {
				chImageOne.setVisibility(View.INVISIBLE);
			}
			if (count > 1) {
				Logo[1] = channellist.get(startPos+1).get("Logo");
				chName[1] = channellist.get(startPos+1).get("channelName");
				MediaID[1] = channellist.get(startPos + 1).get("MediaGroupId");
				isukflag[1] = channellist.get(startPos + 1).get("IsUK");
				mediaName[1] = channellist.get(startPos + 1).get("MediaName");
				imageLoader.DisplayImage(Logo[1], chImageTwo);
			} else {
				chImageTwo.setVisibility(View.INVISIBLE);
			}
			if (count > 2) {
				Logo[2] = channellist.get(startPos+2).get("Logo");
				chName[2] = channellist.get(startPos+2).get("channelName");
				MediaID[2] = channellist.get(startPos + 2).get("MediaGroupId");
				isukflag[2] = channellist.get(startPos + 2).get("IsUK");
				mediaName[2] = channellist.get(startPos + 2).get("MediaName");
				imageLoader.DisplayImage(Logo[2], chImageThree);
			} else {
				chImageThree.setVisibility(View.INVISIBLE);
			}
			if (count > 3) {
				Logo[3] = channellist.get(startPos+3).get("Logo");
				imageLoader.DisplayImage(Logo[3], chImageFour);
				chName[3] = channellist.get(startPos+3).get("channelName");
				MediaID[3] = channellist.get(startPos + 3).get("MediaGroupId");
				isukflag[3] = channellist.get(startPos + 3).get("IsUK");
				mediaName[3] = channellist.get(startPos + 3).get("MediaName");
			} else {
				chImageFour.setVisibility(View.INVISIBLE);
			}
			if (count > 4) {
				Logo[4] = channellist.get(startPos+4).get("Logo");
				imageLoader.DisplayImage(Logo[4], chImageFive);
				chName[4] = channellist.get(startPos+4).get("channelName");
				MediaID[4] = channellist.get(startPos + 4).get("MediaGroupId");
				isukflag[4] = channellist.get(startPos + 4).get("IsUK");
				mediaName[4] = channellist.get(startPos + 4).get("MediaName");
			} else {
				chImageFive.setVisibility(View.INVISIBLE);
			}

			// lr 0 only refreshes the slot arrays (onResume then calls MakeCall itself); any other
			// value also reloads selectedday for the new page.
			if (lr == 0) {
			} else {
				MakeCall(selectedday);
			}
			Paging();
		} catch (Exception ee) {
			// An exception while reading the channel maps skips MakeCall and Paging for this call.
			Log.d("TVGuide", "ChannelSelector", ee);
		}
	}

	// ****************** Time Select for TVGuide***************************

	public void TapDay(View v) {
		// Handles a tap on a day tile: it clears all seventeen tiles, marks the tapped one, and
		// loads that day for all five columns. The tile-to-date mapping matches DayTimeAssignment,
		// and each branch also sets Istoday, which the adapters receive.
		l1.setBackgroundResource(R.drawable.gradient_bg);
		l2.setBackgroundResource(R.drawable.gradient_bg);
		l3.setBackgroundResource(R.drawable.gradient_bg);
		l4.setBackgroundResource(R.drawable.gradient_bg);
		l5.setBackgroundResource(R.drawable.gradient_bg);
		l6.setBackgroundResource(R.drawable.gradient_bg);
		l7.setBackgroundResource(R.drawable.gradient_bg);
		l8.setBackgroundResource(R.drawable.gradient_bg);
		l9.setBackgroundResource(R.drawable.gradient_bg);
		l10.setBackgroundResource(R.drawable.gradient_bg);
		l11.setBackgroundResource(R.drawable.gradient_bg);
		l12.setBackgroundResource(R.drawable.gradient_bg);
		l13.setBackgroundResource(R.drawable.gradient_bg);
		l14.setBackgroundResource(R.drawable.gradient_bg);
		l15.setBackgroundResource(R.drawable.gradient_bg);
		l16.setBackgroundResource(R.drawable.gradient_bg);
		l17.setBackgroundResource(R.drawable.gradient_bg);
		v.setBackgroundResource(R.drawable.search_hover);
		selectedDay = v;
		// The two oldest tiles (13 and 14 days back, dates 17 and 18) get Istoday 14; tiles for
		// 1–12 days back get 0.
		if (v.getId() == R.id.lay17) {
			viewID = v.getId();
			Istoday = 14;
			MakeCall(dates[18].substring(0, 10));
		} else if (v.getId() == R.id.lay16) {
			viewID = v.getId();
			Istoday = 14;
			MakeCall(dates[17].substring(0, 10));
		} else if (v.getId() == R.id.lay15) {
			viewID = v.getId();
			Istoday = 0;
			MakeCall(dates[16].substring(0, 10));
		} else if (v.getId() == R.id.lay14) {
			viewID = v.getId();
			Istoday = 0;
			MakeCall(dates[15].substring(0, 10));
		} else if (v.getId() == R.id.lay13) {
			viewID = v.getId();
			Istoday = 0;
			MakeCall(dates[14].substring(0, 10));
		} else if (v.getId() == R.id.lay12) {
			viewID = v.getId();
			Istoday = 0;
			MakeCall(dates[13].substring(0, 10));
		} else if (v.getId() == R.id.lay11) {
			viewID = v.getId();
			Istoday = 0;
			MakeCall(dates[12].substring(0, 10));
		} else if (v.getId() == R.id.lay10) {
			viewID = v.getId();
			Istoday = 0;
			MakeCall(dates[7].substring(0, 10));
		} else if (v.getId() == R.id.lay9) {
			viewID = v.getId();
			Istoday = 0;
			MakeCall(dates[6].substring(0, 10));
		} else if (v.getId() == R.id.lay8) {
			viewID = v.getId();
			Istoday = 0;
			MakeCall(dates[5].substring(0, 10));
		} else if (v.getId() == R.id.lay7) {
			viewID = v.getId();
			Istoday = 0;
			MakeCall(dates[4].substring(0, 10));
		} else if (v.getId() == R.id.lay6) {
			viewID = v.getId();
			Istoday = 0;
			MakeCall(dates[3].substring(0, 10));
		} else if (v.getId() == R.id.lay5) {
			viewID = v.getId();
			Istoday = 0;
			MakeCall(dates[2].substring(0, 10));
		} else if (v.getId() == R.id.lay4) {
			viewID = v.getId();
			Istoday = 0;
			MakeCall(dates[1].substring(0, 10));
		} else if (v.getId() == R.id.lay1) {
			viewID = v.getId();
			Istoday = 2;
			MakeCall(dates[9].substring(0, 10));
		} else if (v.getId() == R.id.lay2) {
			viewID = v.getId();
			Istoday = 1;
			MakeCall(dates[8].substring(0, 10));
		} else if (v.getId() == R.id.lay3) {
			viewID = v.getId();
			Istoday = 1;
			MakeCall(dates[0].substring(0, 10));
		}
	}

	// Repaints the chosen day, because focus handlers reset every tile background.
	private void FinalSelectionDay() {
		selectedDay.setBackgroundResource(R.drawable.search_hover);
	}

	private void FinalSelectionSegment() {
		selectedSegment.setBackgroundResource(R.drawable.search_hover);
	}

	// Focusing a time-band tab shows the day strip; ImageEffects hides it again when a logo gets
	// focus.
	public void TimeZoneEffects(View v, Boolean hasFocus) {
		if (hasFocus) {
			seg1.setBackgroundColor(Color.parseColor("#020F18"));
			seg2.setBackgroundColor(Color.parseColor("#020F18"));
			seg3.setBackgroundColor(Color.parseColor("#020F18"));
			seg4.setBackgroundColor(Color.parseColor("#020F18"));
			seg5.setBackgroundColor(Color.parseColor("#020F18"));
			seg6.setBackgroundColor(Color.parseColor("#020F18"));
			v.setBackgroundResource(R.drawable.box_hover);
			// The selected tab keeps a different drawable only while focused; on blur all six go
			// back to the flat colour.
			lay_day.setVisibility(View.VISIBLE);
		} else {
			seg1.setBackgroundColor(Color.parseColor("#020F18"));
			seg2.setBackgroundColor(Color.parseColor("#020F18"));
			seg3.setBackgroundColor(Color.parseColor("#020F18"));
			seg4.setBackgroundColor(Color.parseColor("#020F18"));
			seg5.setBackgroundColor(Color.parseColor("#020F18"));
			seg6.setBackgroundColor(Color.parseColor("#020F18"));
		}
		FinalSelectionDay();
	}

	// Focus on a day tile resets all seventeen tiles and marks the focused one with box_hover,
	// which replaces the selected day's search_hover. The segment highlight is then repainted.
	private void ButtonEffetcs(View vid, boolean focus) {

		if (focus) {
			l1.setBackgroundResource(R.drawable.gradient_bg);
			l2.setBackgroundResource(R.drawable.gradient_bg);
			l3.setBackgroundResource(R.drawable.gradient_bg);
			l4.setBackgroundResource(R.drawable.gradient_bg);
			l5.setBackgroundResource(R.drawable.gradient_bg);
			l6.setBackgroundResource(R.drawable.gradient_bg);
			l7.setBackgroundResource(R.drawable.gradient_bg);
			l8.setBackgroundResource(R.drawable.gradient_bg);
			l9.setBackgroundResource(R.drawable.gradient_bg);
			l10.setBackgroundResource(R.drawable.gradient_bg);
			l11.setBackgroundResource(R.drawable.gradient_bg);
			l12.setBackgroundResource(R.drawable.gradient_bg);
			l13.setBackgroundResource(R.drawable.gradient_bg);
			l14.setBackgroundResource(R.drawable.gradient_bg);
			l15.setBackgroundResource(R.drawable.gradient_bg);
			l16.setBackgroundResource(R.drawable.gradient_bg);
			l17.setBackgroundResource(R.drawable.gradient_bg);
			vid.setBackgroundResource(R.drawable.box_hover);
		} else {
			l1.setBackgroundResource(R.drawable.gradient_bg);
			l2.setBackgroundResource(R.drawable.gradient_bg);
			l3.setBackgroundResource(R.drawable.gradient_bg);
			l4.setBackgroundResource(R.drawable.gradient_bg);
			l5.setBackgroundResource(R.drawable.gradient_bg);
			l6.setBackgroundResource(R.drawable.gradient_bg);
			l7.setBackgroundResource(R.drawable.gradient_bg);
			l8.setBackgroundResource(R.drawable.gradient_bg);
			l9.setBackgroundResource(R.drawable.gradient_bg);
			l10.setBackgroundResource(R.drawable.gradient_bg);
			l11.setBackgroundResource(R.drawable.gradient_bg);
			l12.setBackgroundResource(R.drawable.gradient_bg);
			l13.setBackgroundResource(R.drawable.gradient_bg);
			l14.setBackgroundResource(R.drawable.gradient_bg);
			l15.setBackgroundResource(R.drawable.gradient_bg);
			l16.setBackgroundResource(R.drawable.gradient_bg);
			l17.setBackgroundResource(R.drawable.gradient_bg);
		}
		FinalSelectionSegment();
	}

	// Finds the day tiles and shows past-day tiles by Globals.History. i = 1…14 reveals l4…l17, so
	// History 7 shows l4–l10 (1–7 days back). l1–l3 (+2, +1, today) stay visible, and values above
	// 14 reveal nothing more.
	private void Layouts() {
		l1 = (LinearLayout) findViewById(R.id.lay1);
		l2 = (LinearLayout) findViewById(R.id.lay2);
		l3 = (LinearLayout) findViewById(R.id.lay3);
		l4 = (LinearLayout) findViewById(R.id.lay4);
		l5 = (LinearLayout) findViewById(R.id.lay5);
		l6 = (LinearLayout) findViewById(R.id.lay6);
		l7 = (LinearLayout) findViewById(R.id.lay7);
		l8 = (LinearLayout) findViewById(R.id.lay8);
		l9 = (LinearLayout) findViewById(R.id.lay9);
		l10 = (LinearLayout) findViewById(R.id.lay10);
		l11 = (LinearLayout) findViewById(R.id.lay11);
		l12 = (LinearLayout) findViewById(R.id.lay12);
		l13 = (LinearLayout) findViewById(R.id.lay13);
		l14 = (LinearLayout) findViewById(R.id.lay14);
		l15 = (LinearLayout) findViewById(R.id.lay15);
		l16 = (LinearLayout) findViewById(R.id.lay16);
		l17 = (LinearLayout) findViewById(R.id.lay17);
		lay_day = (LinearLayout) findViewById(R.id.day_layout);
		// All past-day tiles start hidden so the loop below only has to reveal them.
		l17.setVisibility(View.GONE);
		l16.setVisibility(View.GONE);
		l15.setVisibility(View.GONE);
		l14.setVisibility(View.GONE);
		l13.setVisibility(View.GONE);
		l12.setVisibility(View.GONE);
		l11.setVisibility(View.GONE);
		l10.setVisibility(View.GONE);
		l9.setVisibility(View.GONE);
		l8.setVisibility(View.GONE);
		l7.setVisibility(View.GONE);
		l6.setVisibility(View.GONE);
		l5.setVisibility(View.GONE);
		l4.setVisibility(View.GONE);

		// When Globals.History is 0 or less, the loop does not run, and only today and the two
		// days ahead remain.
		for (int i = 1; i <= Globals.History; i++) {
			Log.d("History", i+" Globals.History: "+Globals.History);
			if (i == 14 ) {
				l17.setVisibility(View.VISIBLE);
			}
			if (i == 13) {
				l16.setVisibility(View.VISIBLE);
			}

			if (i == 12) {
				l15.setVisibility(View.VISIBLE);
			}

			if (i == 11) {
				l14.setVisibility(View.VISIBLE);
			}

			if (i == 10) {
				l13.setVisibility(View.VISIBLE);
			}

			if (i == 9) {
				l12.setVisibility(View.VISIBLE);
			}

			if (i == 8) {
				l11.setVisibility(View.VISIBLE);
			}

			if (i == 7) {
				l10.setVisibility(View.VISIBLE);
			}

			if (i == 6) {
				l9.setVisibility(View.VISIBLE);
			}

			if (i == 5) {
				l8.setVisibility(View.VISIBLE);
			}

			if (i == 4) {
				l7.setVisibility(View.VISIBLE);
			}

			if (i == 3) {
				l6.setVisibility(View.VISIBLE);
			}

			if (i == 2) {
				l5.setVisibility(View.VISIBLE);
			}

			if (i == 1) {
				l4.setVisibility(View.VISIBLE);
			}
		}

		l1.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				ButtonEffetcs(v, hasFocus);
			}
		});

		l2.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				ButtonEffetcs(v, hasFocus);
			}
		});

		l3.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				ButtonEffetcs(v, hasFocus);
			}
		});

		l4.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				ButtonEffetcs(v, hasFocus);
			}
		});

		l5.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				ButtonEffetcs(v, hasFocus);
			}
		});

		l6.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				ButtonEffetcs(v, hasFocus);
			}
		});

		l7.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				ButtonEffetcs(v, hasFocus);
			}
		});

		l8.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				ButtonEffetcs(v, hasFocus);
			}
		});

		l9.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				ButtonEffetcs(v, hasFocus);
			}
		});

		l10.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				ButtonEffetcs(v, hasFocus);
			}
		});

		l11.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				ButtonEffetcs(v, hasFocus);
			}
		});

		l12.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				ButtonEffetcs(v, hasFocus);
			}
		});

		l13.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				ButtonEffetcs(v, hasFocus);
			}
		});

		l14.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				ButtonEffetcs(v, hasFocus);
			}
		});

		l15.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				ButtonEffetcs(v, hasFocus);
			}
		});

		l16.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				ButtonEffetcs(v, hasFocus);
			}
		});

		l17.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				ButtonEffetcs(v, hasFocus);
			}
		});
	}

	// Looks up the day-name and date labels of the seventeen tiles for DayTimeAssignment.
	void DateDay() {
		d1 = (TextView) findViewById(R.id.day1);
		d2 = (TextView) findViewById(R.id.day2);
		d3 = (TextView) findViewById(R.id.day3);
		d4 = (TextView) findViewById(R.id.day4);
		d5 = (TextView) findViewById(R.id.day5);
		d6 = (TextView) findViewById(R.id.day6);
		d7 = (TextView) findViewById(R.id.day7);
		d8 = (TextView) findViewById(R.id.day8);
		d9 = (TextView) findViewById(R.id.day9);
		d10 = (TextView) findViewById(R.id.day10);
		d11 = (TextView) findViewById(R.id.day11);
		d12 = (TextView) findViewById(R.id.day12);
		d13 = (TextView) findViewById(R.id.day13);
		d14 = (TextView) findViewById(R.id.day14);
		d15 = (TextView) findViewById(R.id.day15);
		d16 = (TextView) findViewById(R.id.day16);
		d17 = (TextView) findViewById(R.id.day17);

		dt1 = (TextView) findViewById(R.id.date1);
		dt2 = (TextView) findViewById(R.id.date2);
		dt3 = (TextView) findViewById(R.id.date3);
		dt4 = (TextView) findViewById(R.id.date4);
		dt5 = (TextView) findViewById(R.id.date5);
		dt6 = (TextView) findViewById(R.id.date6);
		dt7 = (TextView) findViewById(R.id.date7);
		dt8 = (TextView) findViewById(R.id.date8);
		dt9 = (TextView) findViewById(R.id.date9);
		dt10 = (TextView) findViewById(R.id.date10);
		dt11 = (TextView) findViewById(R.id.date11);
		dt12 = (TextView) findViewById(R.id.date12);
		dt13 = (TextView) findViewById(R.id.date13);
		dt14 = (TextView) findViewById(R.id.date14);
		dt15 = (TextView) findViewById(R.id.date15);
		dt16 = (TextView) findViewById(R.id.date16);
		dt17 = (TextView) findViewById(R.id.date17);
	}

	// Translates an English weekday name for German users. A name not in the map returns null, and
	// every other language gets the input back unchanged.
	public String GermanDays(String daynameEnglish) {
		String translated = daynameEnglish;
		if (SplashActivity.user_language.equals("German")) {
			Map<String, String> dMap = new HashMap<String, String>();
			dMap.put("Sunday", "Sonntag");
			dMap.put("Monday", "Montag");
			dMap.put("Tuesday", "Dienstag");
			dMap.put("Wednesday", "Mittwoch");
			dMap.put("Thursday", "Donnerstag");
			dMap.put("Friday", "Freitag");
			dMap.put("Saturday", "Samstag");
			translated = dMap.get(daynameEnglish);
		}
		return translated;
	}

	// ****************** JSON ****************//

	private void makeJsonArryReq(final String URL_TWO, final String URL,
			final String flag, final int list_no, final String isUKch) {
		// Requests one column's programmes from the primary server. The JSON "content" string is
		// parsed into one map per broadcast, with the keys the adapters and details screen read.
		// The first row of each time band is recorded, days with more than 10 rows are cached, and
		// the column is filled. An empty result or a network error falls back to the secondary URL
		// through makeJsonArryReq2.
		Log.d("URL 1 ", URL + "_");
		showProgressDialog();

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(
				Request.Method.GET, URL, null,
				new Response.Listener<JSONObject>() {
					String content = "";

					@Override
					public void onResponse(JSONObject jObj) {
						try {
							// "content" holds a JSON array as text, so it is re-decoded and then
							// parsed a second time below.
							content = jObj.getString("content");
							content = fixEncoding(content);
						} catch (JSONException e) {
							Log.e("Guide", "fixEncoding", e);
						}

						// The database handler is recreated for the caching step below.
						db = new DatabaseHandler(TopGuide.this);

						ArrayList<HashMap<String, String>> pList = new ArrayList<HashMap<String, String>>();
						try {
							JSONArray jArr = new JSONArray(content);
							// pN flags record that band N already has its first row, so a later
							// row of the same band does not move the jump.
							int p1 = 0, p2 = 0, p3 = 0, p4 = 0, p5 = 0, p6 = 0;
							jumpPosition[0] = 0;
							jumpPosition[1] = 0;
							jumpPosition[2] = 0;
							jumpPosition[3] = 0;
							jumpPosition[4] = 0;
							jumpPosition[5] = 0;
							// Rows are kept in server order; the band logic assumes start times
							// run from early to late.
							for (int i = 0; i < jArr.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								String ChID = jArr.getJSONObject(i).getString(
										"channelId");
								map.put("ChID", ChID);
								map.put("isTip", ChID);
								String channelName = jArr.getJSONObject(i)
										.getString("channelName");
								map.put("endDateTime", jArr.getJSONObject(i)
										.getString("endDateTime"));
								map.put("startDateTime",
										jArr.getJSONObject(i).getString(
												"startDateTime"));
								map.put("broadcastId", jArr.getJSONObject(i)
										.getString("broadcastId"));
								map.put("channelName", channelName);
								map.put("genre",
										jArr.getJSONObject(i).getString("genre"));
								map.put("lengthPlain",
										jArr.getJSONObject(i).getString("length"));
								// Fields the server response does not carry are set to "" so
								// consumers find every key.
								map.put("voteHumor", "");
								map.put("voteAnspruch", "");
								map.put("voteAction", "");
								map.put("voteSpannung", "");
								map.put("voteErotic", "");
								map.put("voteCountry", "");
								map.put("country",
										jArr.getJSONObject(i).getString("country"));
								map.put("year",
										jArr.getJSONObject(i).getString("year"));
								map.put("title",
										jArr.getJSONObject(i).getString("title"));
								map.put("subtitle",
										jArr.getJSONObject(i).getString("subtitle"));
								map.put("description", jArr.getJSONObject(i)
										.getString("description"));
								map.put("artists", "");

								String mediaString = jArr.getJSONObject(i)
										.getString("medias");
								JSONArray MediaArray = new JSONArray(mediaString);
								// The first media item is used as the picture only if its type is
								// "Picture"; anything else leaves picLink empty.
								if (MediaArray.length() > 0) {
									if (MediaArray.getJSONObject(0)
											.getString("type")
											.equals("Picture")) {
										map.put("picLink",
												MediaArray.getJSONObject(0)
														.getString("url"));
									} else {
										map.put("picLink", "");
									}

								} else {
									map.put("picLink", "");
								}

								map.put("subgenre", "");
								map.put("userrating", jArr.getJSONObject(i)
										.getString("rating"));
								map.put("ageRating", "");
								String hour = "";
								// Characters 11–12 of "yyyy-MM-dd HH:mm:ss" are the hour. For
								// channels whose flag is not "0", one hour is subtracted first, so
								// a 21:30 start counts as "20".
								if (isUKch.equals("0")) {
									hour = map.get("startDateTime").substring(
											11, 13);
								} else {
									hour = ReduceOneHour(
											map.get("startDateTime")).substring(
											11, 13);
								}
								// Bands: 00–04 →0, 05–08 →1, 09–13 →2, 14–17 →3, 18–19 →4, 20–22
								// →5. Hour 23 is in none, and a band never reached keeps jump 0.
								if (hour.equals("00") || hour.equals("01")
										|| hour.equals("02")
										|| hour.equals("03")
										|| hour.equals("04")) {
									if (p1 == 0) {
										jumpPosition[0] = i;
										p1 = 1;
									}
								}
								if (hour.equals("05") || hour.equals("06")
										|| hour.equals("07")
										|| hour.equals("08")) {
									if (p2 == 0) {
										jumpPosition[1] = i;
										p2 = 1;
									}
								}
								if (hour.equals("09") || hour.equals("10")
										|| hour.equals("11")
										|| hour.equals("12")
										|| hour.equals("13")) {
									if (p3 == 0) {
										jumpPosition[2] = i;
										p3 = 1;
									}
								}
								if (hour.equals("14") || hour.equals("15")
										|| hour.equals("16")
										|| hour.equals("17")) {
									if (p4 == 0) {
										jumpPosition[3] = i;
										p4 = 1;
									}
								}
								if (hour.equals("18") || hour.equals("19")) {
									if (p5 == 0) {
										jumpPosition[4] = i;
										p5 = 1;
									}
								}
								if (hour.equals("20") || hour.equals("21")
										|| hour.equals("22")) {
									if (p6 == 0) {
										jumpPosition[5] = i;
										p6 = 1;
									}
								}
								// Only rows after the first 20–22 row carry real jumps, and
								// FillDataIntoList reads the last row. Starts 06:00, 10:00, 15:00,
								// 20:15 at rows 0–3 give "0-0-1-2-0-3". A day with no 20–22 row
								// leaves "0-0-0-0-0-0".
								if (p6 == 1) {
									map.put("position",
											jumpPosition[0] + "-"
													+ jumpPosition[1] + "-"
													+ jumpPosition[2] + "-"
													+ jumpPosition[3] + "-"
													+ jumpPosition[4] + "-"
													+ jumpPosition[5]);
								} else {
									map.put("position", "0-0-0-0-0-0");
								}
								pList.add(map);
							}

							// More than 10 rows counts as a full day and is cached under the day
							// string, so MakeCall later finds it through IsDayAdded.
							if (pList.size() > 0) {
								if (pList.size() > 10) {
									db.AddProgramData(pList, flag);
								}
								FillDataIntoList(pList, list_no);
							} else {
								Log.d("URL", "makeJsonArryReq2() from Main");
								// An empty day on the primary server is retried once on the
								// secondary URL.
								makeJsonArryReq2(URL_TWO, flag, list_no, isUKch);
							}

						} catch (Exception ee) {
							Log.d("TVGuide", "Json parsing", ee);
						}
					}
				},// Response

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error also goes to the secondary URL. For list 5 the spinner
						// is hidden here, since its fill may be delayed.
						Log.d("URL", "makeJsonArryReq2() from Error");
						makeJsonArryReq2(URL_TWO, flag, list_no, isUKch);
						if (list_no == 5) {
							hideProgressDialog();
						}
					}
				});

		// Requests are tagged with the day string, which the secondary request extends with "2".
		AppController.getInstance().addToRequestQueue(jsonObjReq, flag);
	}

	private void showProgressDialog() {
		pDialog.show();
	}

	// Dismisses only a showing dialog, so repeated calls from several columns are harmless.
	private void hideProgressDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}

	// Secondary-server request with the same parsing as makeJsonArryReq but no further fallback.
	// An empty result still fills the column, and an error fills it with an empty list, which
	// resets its positions to zeros.
	private void makeJsonArryReq2(String URL, final String flag,
			final int list_no, final String isUKch) {
		Log.d("URL 2", URL);
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(
				Request.Method.GET, URL, null,
				new Response.Listener<JSONObject>() {
					String content = "";

					@Override
					public void onResponse(JSONObject jObj) {
						try {
							content = jObj.getString("content");
							content = fixEncoding(content);
						} catch (JSONException e) {
							Log.e("Guide", "fixEncoding", e);
						}

						db = new DatabaseHandler(TopGuide.this);

						ArrayList<HashMap<String, String>> pList = new ArrayList<HashMap<String, String>>();
						try {
							JSONArray jArr = new JSONArray(content);
							int p1 = 0, p2 = 0, p3 = 0, p4 = 0, p5 = 0, p6 = 0;
							jumpPosition[0] = 0;
							jumpPosition[1] = 0;
							jumpPosition[2] = 0;
							jumpPosition[3] = 0;
							jumpPosition[4] = 0;
							jumpPosition[5] = 0;
							for (int i = 0; i < jArr.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								String ChID = jArr.getJSONObject(i).getString(
										"channelId");
								map.put("ChID", ChID);
								map.put("isTip", ChID);
								String channelName = jArr.getJSONObject(i)
										.getString("channelName");
								map.put("endDateTime", jArr.getJSONObject(i)
										.getString("endDateTime"));
								map.put("startDateTime",
										jArr.getJSONObject(i).getString(
												"startDateTime"));
								map.put("broadcastId", jArr.getJSONObject(i)
										.getString("broadcastId"));
								map.put("channelName", channelName);
								map.put("genre",
										jArr.getJSONObject(i).getString("genre"));
								map.put("lengthPlain",
										jArr.getJSONObject(i).getString("length"));
								map.put("voteHumor", "");
								map.put("voteAnspruch", "");
								map.put("voteAction", "");
								map.put("voteSpannung", "");
								map.put("voteErotic", "");
								map.put("voteCountry", "");
								map.put("country",
										jArr.getJSONObject(i).getString("country"));
								map.put("year",
										jArr.getJSONObject(i).getString("year"));
								map.put("title",
										jArr.getJSONObject(i).getString("title"));
								map.put("subtitle",
										jArr.getJSONObject(i).getString("subtitle"));
								map.put("description", jArr.getJSONObject(i)
										.getString("description"));
								map.put("artists", "");

								String mediaString = jArr.getJSONObject(i)
										.getString("medias");

								JSONArray MediaArray = new JSONArray(mediaString);
								if (MediaArray.length() > 0) {
									if (MediaArray.getJSONObject(0)
											.getString("type")
											.equals("Picture")) {
										map.put("picLink",
												MediaArray.getJSONObject(0)
														.getString("url"));
									} else {
										map.put("picLink", "");
									}

								} else {
									map.put("picLink", "");
								}

								map.put("subgenre", "");
								map.put("userrating", jArr.getJSONObject(i)
										.getString("rating"));
								map.put("ageRating", "");
								String hour = "";
								if (isUKch.equals("0")) {
									hour = map.get("startDateTime").substring(
											11, 13);
								} else {
									hour = ReduceOneHour(
											map.get("startDateTime")).substring(
											11, 13);
								}
								if (hour.equals("00") || hour.equals("01")
										|| hour.equals("02")
										|| hour.equals("03")
										|| hour.equals("04")) {
									if (p1 == 0) {
										jumpPosition[0] = i;
										p1 = 1;
									}
								}
								if (hour.equals("05") || hour.equals("06")
										|| hour.equals("07")
										|| hour.equals("08")) {
									if (p2 == 0) {
										jumpPosition[1] = i;
										p2 = 1;
									}
								}
								if (hour.equals("09") || hour.equals("10")
										|| hour.equals("11")
										|| hour.equals("12")
										|| hour.equals("13")) {
									if (p3 == 0) {
										jumpPosition[2] = i;
										p3 = 1;
									}
								}
								if (hour.equals("14") || hour.equals("15")
										|| hour.equals("16")
										|| hour.equals("17")) {
									if (p4 == 0) {
										jumpPosition[3] = i;
										p4 = 1;
									}
								}
								if (hour.equals("18") || hour.equals("19")) {
									if (p5 == 0) {
										jumpPosition[4] = i;
										p5 = 1;
									}
								}
								if (hour.equals("20") || hour.equals("21")
										|| hour.equals("22")) {
									if (p6 == 0) {
										jumpPosition[5] = i;
										p6 = 1;
									}
								}
								if (p6 == 1) {
									map.put("position",
											jumpPosition[0] + "-"
													+ jumpPosition[1] + "-"
													+ jumpPosition[2] + "-"
													+ jumpPosition[3] + "-"
													+ jumpPosition[4] + "-"
													+ jumpPosition[5]);
								} else {
									map.put("position", "0-0-0-0-0-0");
								}
								pList.add(map);
							}
							// Caches only when more than 10 rows arrived, and fills the column
							// even when empty.
							if (pList.size() > 10) {
								db.AddProgramData(pList, flag);
							}
							FillDataIntoList(pList, list_no);
						} catch (Exception ee) {
							Log.d("TVGuide", "Json parsing", ee);
						}
					}
				},// Response

				new Response.ErrorListener() {
					// On failure the column is cleared so old programmes from another day do not
					// remain.
					@Override
					public void onErrorResponse(VolleyError error) {
						ArrayList<HashMap<String, String>> wList = new ArrayList<HashMap<String, String>>();
						FillDataIntoList(wList, list_no);
					}
				});

		AppController.getInstance().addToRequestQueue(jsonObjReq, flag + "2");
	}

	// Re-reads text whose UTF-8 bytes were taken as Latin-1: each char becomes one ISO-8859-1
	// byte, and the bytes are decoded as UTF-8. "Ã¼" (bytes C3 BC) becomes "ü". Characters above
	// U+00FF turn into '?'.
	public String fixEncoding(String response) {
		String result = null;
		try {
			byte[] u = response.toString().getBytes("ISO-8859-1");
			result = new String(u, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	// Returns true when the programme started more than 335 whole hours before CurrentTime.
	// Integer division drops partial hours: exactly 14 days (336 h) is true, and 13 days 23:59
	// (335 h) is false. If either date fails to parse, both millis stay at 1 or mismatch, so the
	// result is not a reliable age.
	public boolean GetLastBorderTime(String oldTime, String CurrentTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.US);
		formatter.setLenient(false);
		// Starts at 1 ms rather than 0; a parse failure leaves this value in place.
		long oldMillis = 1;
		long currentMillis = 1;
		try {
			Date oldDate = formatter.parse(oldTime);
			oldMillis = oldDate.getTime();

			Date currentDate = formatter.parse(CurrentTime);
			currentMillis = currentDate.getTime();
		} catch (ParseException e) {
			Log.d("TVGuideAdapter", "Date to Milli", e);
		}
		// Milliseconds to whole hours, truncating toward zero; a future start gives a negative
		// value, which returns false.
		long diff = (((currentMillis - oldMillis) / 1000) / 60) / 60;

		Log.d("ZZTG GetLastBorderTime()", "ProDateTime: " + oldTime);
		Log.d("ZZTG GetLastBorderTime()", "CurrentDateTime: " + CurrentTime);
		Log.d("ZZTG GetLastBorderTime()", "Dif fHours: " + diff);

		if (diff > 335) {
			return true;
		}
		return false;
	}

	// Parses "yyyy-MM-dd HH:mm:ss" in the device time zone, subtracts 3 600 000 ms and formats it
	// back. "yyyy-MM-dd 00:30:00" becomes the previous day at 23:30:00. A parse failure yields a
	// time near the epoch in the same 19-character format.
	public String ReduceOneHour(String oldTime) {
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

		long diff = (oldMillis - (1 * 3600 * 1000));
		String dateString = formatter.format(new Date(diff));

		return dateString;
	}

	// Adds one hour in the same way. MakeCall's range "00:00:00"–"23:59:00" becomes 01:00:00 that
	// day to 00:59:00 the next.
	public String AddOneHour(String oldTime) {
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

		long diff = (oldMillis + (1 * 3600 * 1000));
		String dateString = formatter.format(new Date(diff));
		return dateString;
	}

	// Shifts a "yyyy-MM-dd" date by whole 24-hour steps; "Sub" moves back and any other mode moves
	// forward. Parsing and formatting both use one fixed time zone, so midnight input stays
	// midnight there. A parse failure gives a date near the epoch.
	public String AddDaysTo(String oldTime, int dayadd, String add) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
				Locale.US);
		// The product below is int arithmetic: 24 days is 2 073 600 000 ms and still fits, but 25
		// or more overflow before being widened to long. The callers shown use at most 14.
		int day_to_add = dayadd * 24;
		formatter.setTimeZone(TimeZone.getTimeZone("Asia/Dubai"));
		formatter.setLenient(false);
		long oldMillis = 1;
		try {

			Date oldDate = formatter.parse(oldTime);
			oldMillis = oldDate.getTime();
		} catch (ParseException e) {
			Log.d("SplashDate", "Date to Milli", e);
		}

		long diff;
		if (add.equals("Sub")) {
			diff = (oldMillis - ((day_to_add) * 3600 * 1000));
		} else {
			diff = (oldMillis + ((day_to_add) * 3600 * 1000));
		}
		String dateString = formatter.format(new Date(diff));
		return dateString;
	}

	// Installs a new TVGuideAdapter on one column (1–5), replaces that column's data and takes its
	// jump positions from the last row. The list then jumps to the current band. Click and focus
	// listeners for all five lists are set again on each call, and the spinner closes when this is
	// the last expected column.
	public void FillDataIntoList(ArrayList<HashMap<String, String>> data_array,
			int list_no) {

		int count = data_array.size();
		// The adapter gets the current Istoday and CurrentDateTime, so the column reflects the day
		// chosen when MakeCall ran.
		TVGuideAdapter adapter = new TVGuideAdapter(this, data_array, list_no,
				isukflag, Istoday, Globals.CurrentDateTime, isHidden);

		// The lists are looked up again here because this can run before anything else has
		// assigned them.
		list1 = (ListView) findViewById(R.id.list_1);
		list2 = (ListView) findViewById(R.id.list_2);
		list3 = (ListView) findViewById(R.id.list_3);
		list4 = (ListView) findViewById(R.id.list_4);
		list5 = (ListView) findViewById(R.id.list_5);

		if (list_no == 1) {
			data_array1.clear();
			data_array1 = data_array;
			list1.setAdapter(adapter);
			if (count > 0) {
				// The last row holds the final jump indices (see the parsing), e.g. "0-0-1-2-0-3".
				positions[0] = data_array.get(count - 1).get("position");
				ListSelection(1, selectedSegmentID);
			} else {
				positions[0] = "0-0-0-0-0-0";
			}
		} else if (list_no == 2) {
			data_array2.clear();
			data_array2 = data_array;
			list2.setAdapter(adapter);
			if (count > 0) {
				positions[1] = data_array.get(count - 1).get("position");
				ListSelection(2, selectedSegmentID);
			} else {
				positions[1] = "0-0-0-0-0-0";
			}
		} else if (list_no == 3) {
			data_array3.clear();
			data_array3 = data_array;
			list3.setAdapter(adapter);
			if (count > 0) {
				positions[2] = data_array.get(count - 1).get("position");
				ListSelection(3, selectedSegmentID);
			} else {
				positions[2] = "0-0-0-0-0-0";
			}
		} else if (list_no == 4) {
			data_array4.clear();
			data_array4 = data_array;
			list4.setAdapter(adapter);
			if (count > 0) {
				positions[3] = data_array.get(count - 1).get("position");
				ListSelection(4, selectedSegmentID);
			} else {
				positions[3] = "0-0-0-0-0-0";
			}
		} else if (list_no == 5) {
			data_array5.clear();
			data_array5 = data_array;
			list5.setAdapter(adapter);
			if (count > 0) {
				positions[4] = data_array.get(count - 1).get("position");
				ListSelection(5, selectedSegmentID);
			} else {
				positions[4] = "0-0-0-0-0-0";
			}
		}

		// Clicks use the column's slot arrays at click time. After a page change they hold the new
		// page, which matches the data loaded for it.
		list1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				HashMap<String, String> new_map = new HashMap<String, String>();
				// data_array1 is read at click time, so the position refers to the list currently
				// shown in that column.
				new_map = data_array1.get(position);
				CallProgramDetail(Logo[0], mediaName[0], MediaID[0], new_map,
						isukflag[0]);
				selectedList = 1;
				view.setSelected(true);
				view.requestFocus();
			}
		});

		list2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				HashMap<String, String> new_map = new HashMap<String, String>();
				new_map = data_array2.get(position);
				CallProgramDetail(Logo[1], mediaName[1], MediaID[1], new_map,
						isukflag[1]);
				selectedList = 2;
				view.setSelected(true);
				view.requestFocus();
			}
		});

		list3.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				HashMap<String, String> new_map = new HashMap<String, String>();
				new_map = data_array3.get(position);
				CallProgramDetail(Logo[2], mediaName[2], MediaID[2], new_map,
						isukflag[2]);
				selectedList = 3;
				view.setSelected(true);
				view.requestFocus();
			}
		});

		list4.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				HashMap<String, String> new_map = new HashMap<String, String>();
				new_map = data_array4.get(position);
				CallProgramDetail(Logo[3], mediaName[3], MediaID[3], new_map,
						isukflag[3]);
				selectedList = 4;
				view.setSelected(true);
				view.requestFocus();
			}
		});

		list5.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				HashMap<String, String> new_map = new HashMap<String, String>();
				new_map = data_array5.get(position);
				CallProgramDetail(Logo[4], mediaName[4], MediaID[4], new_map,
						isukflag[4]);
				selectedList = 5;
				view.setSelected(true);
				view.requestFocus();
			}
		});

		// Focused lists store their id in viewID; the arrow buttons' focus listeners use it to
		// page when the D-pad leaves list 1 or list 5.
		list1.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				if (hasFocus) {
					viewID = v.getId();
				}
			}
		});
		list2.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				if (hasFocus) {
					viewID = v.getId();
				}
			}
		});

		list3.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				if (hasFocus) {
					viewID = v.getId();
				}
			}
		});

		list4.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				if (hasFocus) {
					viewID = v.getId();
				}
			}
		});

		list5.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				if (hasFocus) {
					viewID = v.getId();
				}
			}
		});

		// off_spinner_at is the last slot MakeCall found with a channel name, so the spinner waits
		// for the final column requested.
		if (list_no == off_spinner_at) {
			hideProgressDialog();
		}
	}

	// *********** Make Call **************
	public void MakeCall(String day) {
		// Loads one day for each of the five slots. Slots whose database rows for the day exist
		// are filled at once. The others request from the primary server (falling back to the
		// secondary), using either the session path "/broadcasts/day/yyyyMMdd/channel/<id>" or,
		// for flag "15", the query form.
		Log.d("ZZ MakeCall", "Day " + day);
		showProgressDialog();
		selectedday = day;
		db = new DatabaseHandler(this);
		ArrayList<HashMap<String, String>> programList = new ArrayList<HashMap<String, String>>();
		programList.clear();
		String stime = "00:00:00";
		String etime = "23:59:00";
		// A null name means ChannelSelector never filled this slot (fewer channels than slots), so
		// it is skipped.
		if (chName[0] != null) {
			// Raised for each non-null slot, so it ends at the highest filled slot.
			off_spinner_at = 1;
			// A slot with an empty name or media id is skipped without a request.
			if (!chName[0].equals("") && !MediaID[0].equals("")) {
				// IsDayAdded returning 0 means no cached rows for this day and channel, so it goes
				// to the network.
				int IsExist = db.IsDayAdded(day, MediaID[0]);
				if (IsExist == 0) {
					String chencode = chName[0];
					try {
						chencode = URLEncoder.encode(chName[0], "UTF-8");
					} catch (UnsupportedEncodingException e) {
						Log.d("TopGuide", "URL Encoding", e);
					}

					// The day is sent without dashes, "yyyy-MM-dd" → "yyyyMMdd".
					String new_day = day.replace("-", "");
					String new_url = SplashActivity.active_server
							+ Globals.SessionID + "/broadcasts/day/" + new_day
							+ "/channel/" + MediaID[0];
					String new_url_two = SplashActivity.active_server_two
							+ Globals.SessionID + "/broadcasts/day/" + new_day
							+ "/channel/" + MediaID[0];
					// Flag "15" uses a query URL with begin/end times shifted one hour and spaces
					// written as %20; the URL-encoded channel name is used only here.
					if (isukflag[0].equals("15")) {
						String sdate = AddOneHour(day + " " + stime).replace(
								" ", "%20");
						String edate = AddOneHour(day + " " + etime).replace(
								" ", "%20");
						new_url = SplashActivity.active_server
								+ "getprogramlist?gzip=1&uid=YOUR_UID&mediagroupId="
								+ MediaID[0] + "&dateBegin=" + sdate
								+ "&dateEnd=" + edate + "&channelList="
								+ chencode.replace(" ", "%20");

						new_url_two = SplashActivity.active_server_two
								+ "getprogramlist?gzip=1&uid=YOUR_UID&mediagroupId="
								+ MediaID[0] + "&dateBegin=" + sdate
								+ "&dateEnd=" + edate + "&channelList="
								+ chencode.replace(" ", "%20");
					}
					// The secondary URL comes first, the primary second; this is the order
					// makeJsonArryReq expects.
					makeJsonArryReq(new_url_two, new_url, day, 1, isukflag[0]);
				} else {
					// Cached rows skip the network and fill the column at once.
					programList = db.getProgramData(day, MediaID[0]);
					FillDataIntoList(programList, 1);
				}
			}
		}
		if (chName[1] != null) {
			off_spinner_at = 2;
			if (!chName[1].equals("") && !MediaID[1].equals("")) {
				int IsExist = db.IsDayAdded(day, MediaID[1]);
				if (IsExist == 0) {
					String chencode = chName[1];
					try {
						chencode = URLEncoder.encode(chName[1], "UTF-8");
					} catch (UnsupportedEncodingException e) {
						Log.d("TopGuide", "URL Encoding", e);
					}

					String new_day = day.replace("-", "");
					String new_url = SplashActivity.active_server
							+ Globals.SessionID + "/broadcasts/day/" + new_day
							+ "/channel/" + MediaID[1];
					String new_url_two = SplashActivity.active_server_two
							+ Globals.SessionID + "/broadcasts/day/" + new_day
							+ "/channel/" + MediaID[1];
					if (isukflag[1].equals("15")) {
						String sdate = AddOneHour(day + " " + stime).replace(
								" ", "%20");
						String edate = AddOneHour(day + " " + etime).replace(
								" ", "%20");
						new_url = SplashActivity.active_server
								+ "getprogramlist?gzip=1&uid=YOUR_UID&mediagroupId="
								+ MediaID[1] + "&dateBegin=" + sdate
								+ "&dateEnd=" + edate + "&channelList="
								+ chencode.replace(" ", "%20");

						new_url_two = SplashActivity.active_server_two
								+ "getprogramlist?gzip=1&uid=YOUR_UID&mediagroupId="
								+ MediaID[1] + "&dateBegin=" + sdate
								+ "&dateEnd=" + edate + "&channelList="
								+ chencode.replace(" ", "%20");
					}
					makeJsonArryReq(new_url_two, new_url, day, 2, isukflag[1]);
				} else {
					programList = db.getProgramData(day, MediaID[1]);
					FillDataIntoList(programList, 2);
				}
			}
		}
		if (chName[2] != null) {
			off_spinner_at = 3;
			if (!chName[2].equals("") && !MediaID[2].equals("")) {
				int IsExist = db.IsDayAdded(day, MediaID[2]);
				if (IsExist == 0) {
					String chencode = chName[2];
					try {
						chencode = URLEncoder.encode(chName[2], "UTF-8");
					} catch (UnsupportedEncodingException e) {
						Log.d("TopGuide", "URL Encoding", e);
					}

					String new_day = day.replace("-", "");
					String new_url = SplashActivity.active_server
							+ Globals.SessionID + "/broadcasts/day/" + new_day
							+ "/channel/" + MediaID[2];

					String new_url_two = SplashActivity.active_server_two
							+ Globals.SessionID + "/broadcasts/day/" + new_day
							+ "/channel/" + MediaID[2];
					if (isukflag[2].equals("15")) {
						String sdate = AddOneHour(day + " " + stime).replace(
								" ", "%20");
						String edate = AddOneHour(day + " " + etime).replace(
								" ", "%20");
						new_url = SplashActivity.active_server
								+ "getprogramlist?gzip=1&uid=YOUR_UID&mediagroupId="
								+ MediaID[2] + "&dateBegin=" + sdate
								+ "&dateEnd=" + edate + "&channelList="
								+ chencode.replace(" ", "%20");

						new_url_two = SplashActivity.active_server_two
								+ "getprogramlist?gzip=1&uid=YOUR_UID&mediagroupId="
								+ MediaID[2] + "&dateBegin=" + sdate
								+ "&dateEnd=" + edate + "&channelList="
								+ chencode.replace(" ", "%20");
					}
					makeJsonArryReq(new_url_two, new_url, day, 3, isukflag[2]);
				} else {
					programList = db.getProgramData(day, MediaID[2]);
					FillDataIntoList(programList, 3);
				}
			}
		}
		if (chName[3] != null) {
			off_spinner_at = 4;
			if (!chName[3].equals("") && !MediaID[3].equals("")) {
				int IsExist = db.IsDayAdded(day, MediaID[3]);
				if (IsExist == 0) {
					String chencode = chName[3];
					try {
						chencode = URLEncoder.encode(chName[3], "UTF-8");
					} catch (UnsupportedEncodingException e) {
						Log.d("TopGuide", "URL Encoding", e);
					}

					String new_day = day.replace("-", "");

					String new_url = SplashActivity.active_server
							+ Globals.SessionID + "/broadcasts/day/" + new_day
							+ "/channel/" + MediaID[3];

					String new_url_two = SplashActivity.active_server_two
							+ Globals.SessionID + "/broadcasts/day/" + new_day
							+ "/channel/" + MediaID[3];

					if (isukflag[3].equals("15")) {
						String sdate = AddOneHour(day + " " + stime).replace(
								" ", "%20");
						String edate = AddOneHour(day + " " + etime).replace(
								" ", "%20");
						new_url = SplashActivity.active_server
								+ "getprogramlist?gzip=1&uid=YOUR_UID&mediagroupId="
								+ MediaID[3] + "&dateBegin=" + sdate
								+ "&dateEnd=" + edate + "&channelList="
								+ chencode.replace(" ", "%20");

						new_url_two = SplashActivity.active_server_two
								+ "getprogramlist?gzip=1&uid=YOUR_UID&mediagroupId="
								+ MediaID[3] + "&dateBegin=" + sdate
								+ "&dateEnd=" + edate + "&channelList="
								+ chencode.replace(" ", "%20");
					}
					makeJsonArryReq(new_url_two, new_url, day, 4, isukflag[3]);
				} else {
					programList = db.getProgramData(day, MediaID[3]);
					FillDataIntoList(programList, 4);
				}
			}
		}
		if (chName[4] != null) {
			off_spinner_at = 5;
			if (!chName[4].equals("") && !MediaID[4].equals("")) {
				int IsExist = db.IsDayAdded(day, MediaID[4]);
				if (IsExist == 0) {
					String chencode = chName[4];
					try {
						chencode = URLEncoder.encode(chName[4], "UTF-8");
					} catch (UnsupportedEncodingException e) {
						Log.d("TopGuide", "URL Encoding", e);
					}

					String new_day = day.replace("-", "");
					String new_url = SplashActivity.active_server
							+ Globals.SessionID + "/broadcasts/day/" + new_day
							+ "/channel/" + MediaID[4];

					String new_url_two = SplashActivity.active_server_two
							+ Globals.SessionID + "/broadcasts/day/" + new_day
							+ "/channel/" + MediaID[4];
					if (isukflag[4].equals("15")) {
						String sdate = AddOneHour(day + " " + stime).replace(
								" ", "%20");
						String edate = AddOneHour(day + " " + etime).replace(
								" ", "%20");
						new_url = SplashActivity.active_server
								+ "getprogramlist?gzip=1&uid=YOUR_UID&mediagroupId="
								+ MediaID[4] + "&dateBegin=" + sdate
								+ "&dateEnd=" + edate + "&channelList="
								+ chencode.replace(" ", "%20");

						new_url_two = SplashActivity.active_server_two
								+ "getprogramlist?gzip=1&uid=YOUR_UID&mediagroupId="
								+ MediaID[4] + "&dateBegin=" + sdate
								+ "&dateEnd=" + edate + "&channelList="
								+ chencode.replace(" ", "%20");
					}
					makeJsonArryReq(new_url_two, new_url, day, 5, isukflag[4]);
				} else {
					programList = db.getProgramData(day, MediaID[4]);
					FillDataIntoList(programList, 5);
				}
			}
		}
		// isLaunch is cleared once the first load has been issued.
		isLaunch = false;
	}

	// ******************* Send Data to Program Detail ******************* //
	void CallProgramDetail(String ch_url, String MediaName, String MEDIA_GROUP,
			HashMap<String, String> new_map, String isuktag) {

		// Programmes that started more than 335 hours before the current server time are refused
		// with a toast instead of opening details.
		if (GetLastBorderTime(new_map.get("startDateTime"), Globals.CurrentDateTime)) {
			Toast.makeText(getApplicationContext(),
					"Older than 14 days are not playable", Toast.LENGTH_SHORT)
					.show();
		} else {
			Intent p = new Intent("com.alberel.germantv.ProgramDetails");
			p.putExtra("MediaName", MediaName);
			p.putExtra("MediaGroupId", MEDIA_GROUP);
			p.putExtra("IsUK", isuktag);
			p.putExtra("FromTVGuide", 1);
			p.putExtra("hashmap", new_map);
			p.putExtra("channel_logo_url", ch_url);
			// Marks the screen as left, so the popup and message dialogs are not shown while the
			// details screen is on top.
			IsInActivity = false;
			Log.d("MediaName", MediaName);
			startActivity(p);
			// Cleared after starting details, so onResume on return does not reload channels or
			// programmes.
			Globals.isFromPlugin = false;
		}
	}

	// Moves one column (1–5) to the first row of band segmentID (0–5). A malformed position string
	// or a band index past the parts is logged.
	public void ListSelection(int listid, int segmentID) {
		try {
			if (listid == 1) {
				String po1[] = positions[0].split("-");
				list1.setSelection(Integer.valueOf(po1[segmentID]));

			} else if (listid == 2) {
				String po2[] = positions[1].split("-");
				list2.setSelection(Integer.valueOf(po2[segmentID]));
			} else if (listid == 3) {
				String po3[] = positions[2].split("-");
				list3.setSelection(Integer.valueOf(po3[segmentID]));
			} else if (listid == 4) {
				String po4[] = positions[3].split("-");
				list4.setSelection(Integer.valueOf(po4[segmentID]));
			} else if (listid == 5) {
				String po5[] = positions[4].split("-");
				list5.setSelection(Integer.valueOf(po5[segmentID]));
			}
		} catch (Exception ee) {
			Log.d("TVGuide", "ListSelection", ee);
		}
	}

	// *********** Channel Select Option **************

	public void ShowChannels() {

		// Built anew on each Back press; the earlier dialog is dismissed first, so only one
		// selector is open.
		if (appdialog != null) {
			appdialog.dismiss();
		}

		appdialog = new Dialog(this);

		appdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		appdialog.setContentView(R.layout.channel_selector_box);

		gridView = (GridView) appdialog.findViewById(R.id.listview);
		// The grid uses channellist itself, so its positions match the indices used in the click
		// handler below.
		adapter = new LazyAdapter(this, channellist, 1);
		gridView.setAdapter(adapter);
		appdialog.setTitle("Channel Selector");
		Button gotomainmenu = (Button) appdialog.findViewById(R.id.gotomainmenu);
		Button exitbtnmain = (Button) appdialog.findViewById(R.id.exitbtnmain);
		Button gotoday = (Button) appdialog.findViewById(R.id.gotoday);
		Button gotolive = (Button) appdialog.findViewById(R.id.gotolive);
		LinearLayout gotolastpos = (LinearLayout) appdialog
				.findViewById(R.id.gotolastpos);
		TextView play_text = (TextView) appdialog.findViewById(R.id.play_text);

		// Non-German users keep the English texts from the layout and this toast.
		String title_ = "To Return to Main Screen, push 2nd time \"Back\"";
		if (SplashActivity.user_language.equals("German")) {
			if (SplashActivity.app_type == 0) {
				title_ = "Возврат в главное меню, нажмите 2-ой раз Вернуться";
				appdialog.setTitle("Выбор канала");
				gotoday.setText("День и время выбора");
				exitbtnmain.setText("выкинуть");
				gotomainmenu.setText("Главное Меню");
				gotolive.setText("Онлайн ТВ");
				play_text.setText("Последняя позиция");
			} else {
				title_ = "Um in dann Hauptmenü zurückzukehren, klicken Sie ein 2tes mal \"Zurück\"";
				appdialog.setTitle("Sender-Auswahl");
				gotoday.setText("Tag & Zeit Auswahl");
				exitbtnmain.setText("Abbrechen");
				gotomainmenu.setText("Hauptmenü");
				gotolive.setText("LiveTV");
				play_text.setText("Letzte Position");
			}
		}
		appdialog.show();
		Toast.makeText(getApplicationContext(), title_, Toast.LENGTH_LONG).show();

		isBoxOpen = true;

		// The resume entry needs the saved last-position file that ResumeProgram found.
		if (!DashBoard.is_dat_present) {
			gotolastpos.setVisibility(View.GONE);
		} else {
			gotolastpos.setVisibility(View.VISIBLE);
		}

		gotolastpos.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				appdialog.dismiss();
				PlayLaoPos();
				isBoxOpen = false;
			}

		});
		gotomainmenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				appdialog.dismiss();
				isBoxOpen = false;
				finish();
			}

		});

		gotoday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				appdialog.dismiss();
				lay_day.setVisibility(View.VISIBLE);
				l1.requestFocus();
				FinalSelectionDay();
				isBoxOpen = false;
			}

		});

		exitbtnmain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				appdialog.dismiss();
				isBoxOpen = false;

			}

		});
		gotolive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent w = new Intent("com.alberel.germantv.CurrentChanels");
				appdialog.dismiss();
				startActivity(w);
				isBoxOpen = false;
				finish();
			}

		});

		// A picked channel is moved to index 0 (same add/remove shift as in onCreate), and the
		// guide jumps to the first page.
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// add(0, x) pushes the original to position+1, which is then removed: [A,B,C] with
				// 1 becomes [B,A,C].
				channellist.add(0, channellist.get(position));
				channellist.remove(position + 1);
				appdialog.dismiss();
				isBoxOpen = false;
				startPosition = 0;
				ChannelSelector(1, startPosition);
				list1.requestFocus();
			}
		});

		// Back inside the selector finishes the guide, so two Back presses leave the screen.
		appdialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					finish();
					appdialog.dismiss();
				}

				// Returning false lets the dialog's own key handling run as well.
				return false;
			}
		});

	}

	// Back never calls super; it opens the channel selector instead.
	@Override
	public void onBackPressed() {
		ShowChannels();
	}

	// Starts the remote-command loop, leaves when no channels exist, and otherwise reloads the
	// page and day if still allowed. It shows a pending message, refreshes the last-position data
	// and restores list focus. It then arms the inactivity timer, which onPause cancels.
	@Override
	protected void onResume() {
		IsInActivity = true;
		Globals.SubMinute = "2";
		// The loop reposts itself, so it runs until onPause removes the handler's callbacks.
		RemoteReceiver();
		// No channels: close the spinner opened in onCreate and leave.
		if (totalCount == 0) {
			hideProgressDialog();
			Toast.makeText(getApplicationContext(),
					"Channels are not available at this time...",
					Toast.LENGTH_LONG).show();
			finish();
		} else {
			// Cleared by CallProgramDetail, so returning from details keeps the current lists.
			if (Globals.isFromPlugin) {
				ChannelSelector(0, startPosition);
				MakeCall(selectedday);
			}
		}
		// IsFirstTime false means CheckNetworkConnect found a message not yet confirmed.
		if (!IsFirstTime) {
			try {
				ShowCustomerMessage();
			} catch (Exception e) {
				Log.d("CLV", "ShowMessage", e);
			}
		}
		make_it_run = true;
		ResumeProgram();
		// On the first resume the lists may not exist yet, so focus is restored only after a
		// previous onPause.
		if (!isFirstLaunch) {
			list1 = (ListView) findViewById(R.id.list_1);
			list2 = (ListView) findViewById(R.id.list_2);
			list3 = (ListView) findViewById(R.id.list_3);
			list4 = (ListView) findViewById(R.id.list_4);
			list5 = (ListView) findViewById(R.id.list_5);
			if (selectedList == 1) {
				list1.requestFocus();
			} else if (selectedList == 2) {
				list2.requestFocus();
			} else if (selectedList == 3) {
				list3.requestFocus();
			} else if (selectedList == 4) {
				list4.requestFocus();
			} else if (selectedList == 5) {
				list5.requestFocus();
			}
		}

		// When it fires, it clears the stack down to the splash screen with "EXIT" set and closes
		// this screen.
		RefreshTimer = new Runnable() {

			@Override
			public void run() {
				Intent a = new Intent(TopGuide.this, SplashActivity.class);
				a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				a.putExtra("EXIT", true);
				startActivity(a);
				finish();
			}
		};
		// Posted again on every resume; onPause cancels it, so only one is pending at a time.
		handlerTimer.postDelayed(RefreshTimer, SplashActivity.timer);
		FinalSelectionDay();
		super.onResume();
	}

	// Stops the remote loop and inactivity timer, marks later resumes as returns, and asks the
	// database to delete programme data for the date 14 days back.
	@Override
	protected void onPause() {
		isFirstLaunch = false;
		make_it_run = false;
		// Removing all callbacks ends the self-reposting remote loop.
		RemoteHandler.removeCallbacksAndMessages(null);
		handlerTimer.removeCallbacksAndMessages(null);

		try {
			db = new DatabaseHandler(this);
			// dates[18] is today minus 14 days, the oldest day the strip can show.
			db.DeleteProgramData(dates[18].substring(0, 10));
		} catch (Exception ex) {
			Log.d("TopGuide", "DeleteProgram", ex);
		}
		super.onPause();
	}

	public void setKeepScreenOn(Activity activity, boolean keepScreenOn) {
		if (keepScreenOn) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	protected void onDestroy() {
		make_it_run = false;
		super.onDestroy();
	}

	// Menu Dialog
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key on a box layout shows a pending customer message, or the dashboard when
		// there is none; the key is then consumed.
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_MENU && SplashActivity.IsBoxLayout) {
			if (!IsFirstTime) {
				try {
					ShowCustomerMessage();
				} catch (Exception e) {
					Log.d("CLV", "ShowMessage", e);
				}
			} else {
				ShowDashBoard(this);
			}
			ret = true;
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}

	// popupLayout

	private void Eff(View v, int mode, boolean hasFocus) {
		// mode 0 is a click and marks the tab with box_hover; mode 1 is focus and marks it with
		// search_hover only when focus is gained.
		if (mode == 0) {
			seg11.setBackgroundColor(Color.parseColor("#020F18"));
			seg22.setBackgroundColor(Color.parseColor("#020F18"));
			seg33.setBackgroundColor(Color.parseColor("#020F18"));
			seg44.setBackgroundColor(Color.parseColor("#020F18"));
			seg55.setBackgroundColor(Color.parseColor("#020F18"));
			seg66.setBackgroundColor(Color.parseColor("#020F18"));
			v.setBackgroundResource(R.drawable.box_hover);
		} else if (hasFocus) {
			seg11.setBackgroundColor(Color.parseColor("#020F18"));
			seg22.setBackgroundColor(Color.parseColor("#020F18"));
			seg33.setBackgroundColor(Color.parseColor("#020F18"));
			seg44.setBackgroundColor(Color.parseColor("#020F18"));
			seg55.setBackgroundColor(Color.parseColor("#020F18"));
			seg66.setBackgroundColor(Color.parseColor("#020F18"));
			v.setBackgroundResource(R.drawable.search_hover);
		}
	}

	// Popup version of ListSelection with 1-based arguments. Column 2, band 3 reads positions[1]
	// part 2 and selects that row in subList.
	public void SubListSelection(int listid, int segmentID) {
		int i = listid - 1;
		try {
			String posSub[] = positions[i].split("-");
			subList.setSelection(Integer.valueOf(posSub[segmentID - 1]));
		} catch (Exception ex) {
			Log.d("TopGuide", "SubListSelection", ex);
		}
	}

	// Opens a popup listing one column's programmes with six band tabs. The tabs jump the list
	// using that column's positions. Picking a row rechecks the 14-day limit and opens details
	// with the column's slot data (listNo is 1-based).
	private void ShowPopUpLayout(
			final ArrayList<HashMap<String, String>> data_arr, final int listNo) {
		final Dialog Popdialog = new Dialog(this);
		Popdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Popdialog.setContentView(R.layout.main_play);
		ChDetailsAdapter adapter = new ChDetailsAdapter(this, data_arr, listNo,
				isukflag, Istoday, Globals.CurrentDateTime, isHidden);

		subList = (ListView) Popdialog.findViewById(R.id.subList);
		subList.setAdapter(adapter);
		// The dialog is only shown while this screen is in front; the views below are still wired.
		if (IsInActivity) {
			Popdialog.show();
		}

		seg11 = (TextView) Popdialog.findViewById(R.id.seg_1);
		seg22 = (TextView) Popdialog.findViewById(R.id.seg_2);
		seg33 = (TextView) Popdialog.findViewById(R.id.seg_3);
		seg44 = (TextView) Popdialog.findViewById(R.id.seg_4);
		seg55 = (TextView) Popdialog.findViewById(R.id.seg_5);
		seg66 = (TextView) Popdialog.findViewById(R.id.seg_6);

		// The list is focused and put at row 0 so the D-pad starts on the first programme, and the
		// first tab is marked.
		subList.requestFocus();
		subList.setSelection(0);
		subList.requestFocus();
		seg11.setBackgroundResource(R.drawable.box_hover);

		seg11.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Eff(v, 1, hasFocus);

			}
		});

		seg22.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Eff(v, 1, hasFocus);
			}
		});

		seg33.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Eff(v, 1, hasFocus);
			}
		});

		seg44.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Eff(v, 1, hasFocus);
			}
		});
		seg55.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Eff(v, 1, hasFocus);
			}
		});

		seg66.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Eff(v, 1, hasFocus);
			}
		});

		// Tab clicks mark the tab and jump to band 1–6, which SubListSelection converts to index
		// 0–5.
		seg11.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Eff(v, 0, true);
				SubListSelection(listNo, 1);
			}
		});

		seg22.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Eff(v, 0, true);
				SubListSelection(listNo, 2);
			}
		});

		seg33.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Eff(v, 0, true);
				SubListSelection(listNo, 3);
			}
		});

		seg44.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Eff(v, 0, true);
				SubListSelection(listNo, 4);
			}
		});
		seg55.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Eff(v, 0, true);
				SubListSelection(listNo, 5);
			}
		});

		seg66.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Eff(v, 0, true);
				SubListSelection(listNo, 6);
			}
		});

		subList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				HashMap<String, String> new_map = new HashMap<String, String>();
				new_map = data_arr.get(pos);
				// Same 14-day check as CallProgramDetail, so old rows keep the popup open and show
				// a toast.
				if (GetLastBorderTime(new_map.get("startDateTime"),
						Globals.CurrentDateTime)) {
					Toast.makeText(getApplicationContext(),
							"Older than 14 days are not playable",
							Toast.LENGTH_SHORT).show();
				} else {
					Popdialog.dismiss();
					CallProgramDetail(Logo[listNo - 1], mediaName[listNo - 1], MediaID[listNo - 1], new_map,
							isukflag[listNo - 1]);
				}
			}
		});
	}

	// Plays the saved last position from Globals.ProData ([0] channel, [1] "yyyy-MM-dd HH:mm:ss").
	// It refuses with a toast when the time is before Globals.HistoryDate, when either login check
	// fails, or when AirPlayer reports "ChannelNotFound".
	public void PlayLaoPos() {
		boolean HistoryFlag = false;
		Log.d("LastPos PlayLaoPos()", "Called");
		String k = Globals.ProData[0] + "-" + Globals.ProData[1];
		Log.d("LastPos PlayLaoPos()", k);
		String xTxt = "ChannelNotFound";
		AirPlayer ap = new AirPlayer(TopGuide.this);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		try {
			// A parse failure here leaves HistoryFlag false, so playback is not blocked by
			// history.
			Date ProgramDateTime = sdf.parse(Globals.ProData[1]);
			if (ProgramDateTime.before(Globals.HistoryDate)) {
				HistoryFlag = true;
			}
		} catch (Exception e) {
		}

		// The channel is passed twice, the same pattern as in the remote-command handler.
		xTxt = ap.GenerateTextFile(Globals.ProData[1], Globals.ProData[0],
				Globals.ProData[0]);
		final Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(
				Globals.NosPlayer);
		if (LaunchIntent == null) { // the player is not installed
			Toast.makeText(getApplicationContext(), "Unable to play the programme..", Toast.LENGTH_SHORT).show();
			return;
		}
		LaunchIntent.setAction(Intent.ACTION_SEND);
		LaunchIntent.putExtra(Intent.EXTRA_TEXT, xTxt);
		LaunchIntent.setType("text/plain");
		// Both login flags must hold; the toast then names the first one that failed.
		if (Globals.SecureLoginStatus && Globals.GlobalLogin) {
			if (xTxt.equals("ChannelNotFound")) {
				Toast.makeText(getApplicationContext(), Globals.ChNotFound,
						Toast.LENGTH_LONG).show();
			} else {
				// Programmes older than the package's history window get a toast with the day
				// count instead of playback.
				if (!HistoryFlag) {
					TopGuide.this.startActivity(LaunchIntent);
					Globals.SubMinute = "1";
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
			}
		} else {
			if (!Globals.GlobalLogin) {
				Toast.makeText(getApplicationContext(),
						Globals.GlobalLoginMessage, Toast.LENGTH_LONG).show();
			} else if (!Globals.SecureLoginStatus) {
				Toast.makeText(getApplicationContext(), Globals.MultipleMessage,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	// Loads the saved last position from "TVAppData/last.txt" on external storage into
	// Globals.ProData and sets DashBoard.is_dat_present. A missing file clears the flag, while a
	// file of 2 bytes or less leaves it unchanged.
	private void ResumeProgram() {
		String[] items;
		String tv_str = "";
		File file = new File(Environment.getExternalStorageDirectory(),
				"TVAppData/last.txt");
		// An existing file of at most 2 bytes is treated as holding no position, and the flag
		// keeps its earlier value.
		if (file.exists()) {
			if (file.length() > 2) {
				try {
					BufferedReader br = new BufferedReader(new FileReader(file));
					String line;
					while ((line = br.readLine()) != null) {
						if (line.trim().length() > 0) {
							// Only the last line that is not blank is kept. Its first char is
							// dropped after trimming, and the rest is split on '|'.
							tv_str = line.trim().substring(1);
							Log.d("LastPos", "Data:" + tv_str);
						}
					}
					br.close();
					// The flag is set only after a full read; an IOException leaves it and ProData
					// as they were.
					DashBoard.is_dat_present = true;
					// For a trimmed line "#A|B" the stored text is "A|B", giving ProData
					// ["A","B"].
					items = tv_str.split("\\|");
					Globals.ProData = items;
					return;
				} catch (IOException e) {
					Log.d("DashBoard", "ResumeProgram", e);
				}
			}
		} else {
			DashBoard.is_dat_present = false;
			Log.d("File", "Dat file Not exist");
		}
	}

	// Fetches the customer message off the main thread and decides whether it is new.
	// onPostExecute only changes IsFirstTime; onResume or the menu key actually shows the dialog.
	class CheckNetworkConnect extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar = new ProgressDialog(TopGuide.this);
			if (SplashActivity.user_language.equals("English")) {
				bar.setMessage("Please wait...");
			} else {
				if (SplashActivity.app_type == 0) {
					bar.setMessage("\u041f\u043b\u0435\u0430\u0441\u0435 \u0436\u0434\u0430\u0442\u044c...");
				} else {
					bar.setMessage("Bitte warten...");
				}
			}
			bar.setIndeterminate(true);
			bar.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			JSONObject objData;
			JSONParser jParser2 = new JSONParser();
			// Reset to the "no message" sentinel before each fetch.
			cus_msg = "XXX";
			String MsgURL = "http://messages.example/android/cus_msg_new.php?type="
					+ SplashActivity.app_type + "&ver=" + Globals.AppVersion;

			try {
				cus_msg = jParser2.GetJString(MsgURL);
				Log.d("Msg", cus_msg);
				// A reply of "XXX" means no message; the fields are parsed only for a real reply.
				if (!cus_msg.trim().equals("XXX")) {
					// The regex matches two backslashes and quoteReplacement makes a literal
					// single one, so doubled escapes become valid JSON escapes.
					cus_msg = cus_msg.replaceAll("\\\\\\\\",
							Matcher.quoteReplacement("\\"));
					objData = new JSONObject(cus_msg);
					cus_msg_array[0] = objData.getString("esub");
					cus_msg_array[1] = objData.getString("emsg");
					cus_msg_array[2] = objData.getString("sub");
					cus_msg_array[3] = objData.getString("msg");
					cus_msg_array[4] = objData.getString("timestamp");
				}
				// Isworking is true whenever the fetch and parse did not throw, including a "XXX"
				// reply.
				Isworking = true;
			} catch (Exception e) {
				Isworking = false;
				Log.w("JsonData", "Message Json", e);
				cus_msg = "XXX";
			}
			// A message is new when its timestamp differs from the one stored by the OK button;
			// texts of 10 characters or fewer count as none.
			if (!cus_msg.equals("XXX") && cus_msg.length() > 10) {
				SettingManager settingobj = new SettingManager(
						getApplicationContext());
				String check = settingobj.GetCusMsg();
				Log.d("Message", check + " = " + cus_msg_array[4]);
				if (check.equals(cus_msg_array[4])) {
					show_message = false;
				} else {
					show_message = true;
				}
			} else {
				Log.d("Message", cus_msg);
				show_message = false;
			}
			return Isworking;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Only a successful fetch with a new message, while this screen is in front, arms the
			// message for onResume and the menu key.
			if (result) {
				if (show_message) {
					if (IsInActivity) {
						IsFirstTime = false;
						Log.d("IsFirstTime", "False");
					}
				}
			}
		}
	}

	// Shows the stored customer message with a single OK button. app_type 3 uses the English
	// subject and text (indexes 0, 1), and other types use 2 and 3. OK stores the message
	// timestamp so later fetches treat it as seen, and sets IsFirstTime true so the menu key opens
	// the dashboard again.
	public void ShowCustomerMessage() {
		cmdialog = new Dialog(this);
		cmdialog.setContentView(R.layout.alert_box);
		TextView cont_lable = (TextView) cmdialog.findViewById(R.id.cont_lable_);

		if (SplashActivity.app_type == 3) {
			cmdialog.setTitle(cus_msg_array[0]);
			cont_lable.setText(cus_msg_array[1]);
		} else {
			cmdialog.setTitle(cus_msg_array[2]);
			cont_lable.setText(cus_msg_array[3]);
		}
		// Built even when the screen is not in front, but only shown while IsInActivity is true.
		if (IsInActivity) {
			cmdialog.show();
		}
		Button btn_No = (Button) cmdialog.findViewById(R.id.btn_no);
		btn_No.setVisibility(View.GONE);
		Button btn_yes = (Button) cmdialog.findViewById(R.id.btn_yes);

		btn_yes.setText("OK");

		btn_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cmdialog.dismiss();
				if (cmdialog != null) {
					cmdialog.dismiss();
					IsFirstTime = true;
					SettingManager settingobj = new SettingManager(
							getApplicationContext());
					// Saving the timestamp makes the next CheckNetworkConnect compare equal and
					// set show_message false.
					settingobj.SetCusMsg(cus_msg_array[4]);
				}
			}
		});
	}
}
