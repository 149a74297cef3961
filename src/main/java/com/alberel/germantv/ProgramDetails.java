/*
 * Shows the details of one broadcast and lets the user move to the neighbouring broadcasts of the
 * same channel, play it at a chosen quality, and mark it for the wishlist or as a series. onCreate
 * reads the programme map from the intent, and UpdateInterface fills every view from it and sets
 * currentDay, chName, MediaGroupId and ChID. GetTopData reads those fields to fetch the channel's
 * broadcasts over a few days into TopProgramList, and DoOperation then steps currentPosition
 * through that list. Suggestions come from local queries or from GetDataFrmServer and are shown by
 * PushData. While the screen is resumed, RemoteReceiver polls a shared remote command every 1200
 * ms, and a timer sends the app back to SplashActivity.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in package-private fields that the listeners, the Volley callback and the
 * AsyncTask callbacks read and write; all of them run on the main thread except
 * GetDataFrmServer.doInBackground.
 */
public class ProgramDetails extends Activity {

	TextView title, timedate, subtitle, _description, _age_names, _pd_genre,
			_alert, text_one, text_two, box_lasp_pos, watchedon;
	ImageView box_play_icon;
	String[] dates, arrayData = new String[6];
	public ImageLoader imageLoader;
	/**
	 * Set by UpdateInterface to the last quality found in the order HD, HQ, LQ; an empty value
	 * means none was found, and the plain play button then plays media_name unchanged.
	 */
	String chName, channel_logo_url, media_name, selected_quality = "";
	/**
	 * Holds the "isTip" value of the shown map, or its "artists" value when "isTip" is absent; it
	 * also becomes MediaGroupId and is the id passed to RecordChannel.
	 */
	public String ChID = "";
	SettingManager settingobj;
	ProgressDialog bar;
	Dialog dialog, RecentItemDialog, keyBoardBox;
	DatabaseHandler db;
	TimeAdapter time_adapter;
	ProgressBar pbar;
	final String MEDIA_GROUP = "9c476522-d771-4fcd-ae21-34b302c04e46";
	/**
	 * Written only by GetDataFrmServer: true after a response with status "200" has been parsed,
	 * false on empty download, other status or any exception.
	 */
	Boolean Isworking = false;
	String MainTitle, utc_time = "";

	static final String htime = "htime", htitle = "htitle",
			hchannel = "hchannel", hid = "hid", main_hour = "hourData";

	/**
	 * Suggestion rows shown in the right-hand list; either replaced by a local query result or
	 * cleared and refilled by GetDataFrmServer.
	 */
	ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> ProgramData = new HashMap<String, String>();
	HashMap<String, String> Temp_map = new HashMap<String, String>();
	/**
	 * Broadcasts of the current channel across the GetTopData date window, in server order;
	 * currentPosition and totalCount index into it.
	 */
	ArrayList<HashMap<String, String>> TopProgramList = new ArrayList<HashMap<String, String>>();
	/**
	 * Online devices from __GetOnlineDevice, each map holding "device", "deviceID", "deviceIP" and
	 * "IP"; read by the device dialog when a row is tapped.
	 */
	public ArrayList<HashMap<String, String>> data_array1 = new ArrayList<HashMap<String, String>>();
	List<WishListDb> wishlistdb;
	int is_pause = 0;
	/**
	 * Runs Refresh2 after SplashActivity.timer milliseconds; onPause removes it, so only
	 * uninterrupted time on this screen counts.
	 */
	Handler handler2 = new Handler();
	Runnable Refresh2;
	int FromTVGuide = 0;
	/**
	 * IsUK "1" shifts times by one hour in GetTopData, UpdateTop and the header text;
	 * UpdateInterface sets it to "0" for each programme it shows.
	 */
	String IsUK, MediaGroupId, dtToDisplay = "";
	int isSeries = 0, isNormal = 0;
	/**
	 * broadcastId of the programme on screen; the Volley callback uses it to find the starting
	 * index in TopProgramList.
	 */
	String curBroadCastID = "";
	/**
	 * Host and port that the remote command URLs are built on; replaced by the first device from
	 * __GetOnlineDevice or by a device tapped in the dialog.
	 */
	public String IpURL = "192.168.0.1:99999";
	boolean ISHDON = false, ISHQON = false, ISLQON = false;
	TextView day, expiry_date, time_sel_txt, lasp_pos_txt, regtxt,
			settingtxt, dbox_search;
	LinearLayout top_layout;
	HashMap<String, String> chhashmap = new HashMap<String, String>();
	Button menu_livetv, menu_tvarchiv, menu_tipps, menu_videothek, menu_close,
			menu_wishlist, menu_last_pos;
	AirPlayer ap;
	LinearLayout tvguidebtn, tippsbtn, wishlistbtn, genre_btn, senderbtn,
			MainSearchBtn, serieslist_btn;
	TextView btn_text_livetv, btn_text_tv_archive, btn_text_tipps,
			btn_text_wishlist, btn_search_text, btn_text_series, btn_text_genre;
	Dialog DashboardDialog;
	TextView _dash_setting_text, _dash_reg_text;

	/**
	 * Maps "b" to two days ahead, "a" to one day ahead, "0" to the current date and "1" to "14" to
	 * that many days back, all as yyyy-MM-dd.
	 */
	HashMap<String, String> Days = new HashMap<String, String>();
	/**
	 * currentPosition is the index of the shown broadcast in TopProgramList; totalCount is the
	 * list size after the last load and bounds DoOperation.
	 */
	int currentPosition = 0, totalCount = 0;
	/**
	 * currentDay is the yyyy-MM-dd part of the shown start time and must be set before GetTopData,
	 * which does nothing while it is empty; CommandTxt is the last remote command path built by a
	 * play button.
	 */
	String currentDay = "", CommandTxt = "";

	/**
	 * Fills the 17 entries of Days around CurrentDay; for a current day D, "b" holds D+2, "a"
	 * holds D+1 and "14" holds D-14, so CheckDayRange and GetDayNumber cover D-14 through D+2.
	 */
	private void FillDayMap(String CurrentDay) {
		Days.put("b", AddDaysTo(CurrentDay, 2, "Add"));
		Days.put("a", AddDaysTo(CurrentDay, 1, "Add"));
		Days.put("0", CurrentDay);
		Days.put("1", AddDaysTo(CurrentDay, 1, "Sub"));
		Days.put("2", AddDaysTo(CurrentDay, 2, "Sub"));
		Days.put("3", AddDaysTo(CurrentDay, 3, "Sub"));
		Days.put("4", AddDaysTo(CurrentDay, 4, "Sub"));
		Days.put("5", AddDaysTo(CurrentDay, 5, "Sub"));
		Days.put("6", AddDaysTo(CurrentDay, 6, "Sub"));
		Days.put("7", AddDaysTo(CurrentDay, 7, "Sub"));
		Days.put("8", AddDaysTo(CurrentDay, 8, "Sub"));
		Days.put("9", AddDaysTo(CurrentDay, 9, "Sub"));
		Days.put("10", AddDaysTo(CurrentDay, 10, "Sub"));
		Days.put("11", AddDaysTo(CurrentDay, 11, "Sub"));
		Days.put("12", AddDaysTo(CurrentDay, 12, "Sub"));
		Days.put("13", AddDaysTo(CurrentDay, 13, "Sub"));
		Days.put("14", AddDaysTo(CurrentDay, 14, "Sub"));
	}

	/**
	 * Parses oldTime as yyyy-MM-dd in the Asia/Dubai zone, moves it by dayadd*24 hours in
	 * milliseconds and formats it again in the same zone, so whole-day steps return a date string;
	 * "Sub" subtracts and any other value of add adds. On a parse error oldMillis stays 1 and the
	 * result is counted from the epoch. The hour product is int arithmetic, so dayadd must stay at
	 * 24 or below: 3600000*597 already exceeds the int range.
	 */
	public String AddDaysTo(String oldTime, int dayadd, String add) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
				Locale.US);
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
			diff = oldMillis - (3600000 * day_to_add);
		} else {
			diff = oldMillis + (3600000 * day_to_add);
		}
		String dateString = formatter.format(new Date(diff));
		return dateString;
	}

	/**
	 * Sends a Volley GET for URL tagged with flag (currentDay plus chName) and turns each JSON
	 * entry into a string map appended to TopProgramList. A missing key makes getString throw,
	 * which ends the loop in the catch: maps added so far stay, but totalCount and DoOperation are
	 * skipped for that response.
	 */
	private void makeJsonArryReq(String URL_TWO, String URL, String isUKch,
			String flag) {
		JsonArrayRequest req = new JsonArrayRequest(URL,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray jArr) {
						try {
							for (int i = 0; i < jArr.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								String channelName = jArr.getJSONObject(i)
										.getString("channelName");
								map.put("endDateTime", jArr.getJSONObject(i)
										.getString("endDateTime"));
								map.put("startDateTime", jArr.getJSONObject(i)
										.getString("startDateTime"));
								String BID = jArr.getJSONObject(i).getString(
										"broadcastId");
								map.put("broadcastId", BID);
								// Remembers the index of the broadcast currently on screen so the
								// first DoOperation starts next to it; if no broadcastId matches,
								// currentPosition keeps its earlier value.
								if (BID.equals(curBroadCastID)) {
									currentPosition = i;
								}
								map.put("channelName", channelName);
								map.put("genre", jArr.getJSONObject(i)
										.getString("genre"));
								map.put("lengthPlain", jArr.getJSONObject(i)
										.getString("lengthPlain"));
								map.put("voteHumor", jArr.getJSONObject(i)
										.getString("voteHumor"));
								map.put("voteAnspruch", jArr.getJSONObject(i)
										.getString("voteAnspruch"));
								map.put("voteAction", jArr.getJSONObject(i)
										.getString("voteAction"));
								map.put("voteSpannung", jArr.getJSONObject(i)
										.getString("voteSpannung"));
								map.put("voteErotic", jArr.getJSONObject(i)
										.getString("voteErotic"));
								// Joins the five vote values and the country with hyphens; votes
								// 3, 2, 4, 1, 0 and country "X" give "3-2-4-1-0-X".
								String voteCountry = jArr.getJSONObject(i)
										.getString("voteHumor")
										+ "-"
										+ jArr.getJSONObject(i).getString(
												"voteAnspruch")
										+ "-"
										+ jArr.getJSONObject(i).getString(
												"voteAction")
										+ "-"
										+ jArr.getJSONObject(i).getString(
												"voteSpannung")
										+ "-"
										+ jArr.getJSONObject(i).getString(
												"voteErotic")
										+ "-"
										+ jArr.getJSONObject(i).getString(
												"country");
								map.put("voteCountry", voteCountry);
								map.put("country", jArr.getJSONObject(i)
										.getString("country"));
								map.put("year", jArr.getJSONObject(i)
										.getString("year"));
								map.put("title", jArr.getJSONObject(i)
										.getString("title"));
								map.put("subtitle", jArr.getJSONObject(i)
										.getString("subtitle"));
								map.put("description", jArr.getJSONObject(i)
										.getString("description"));
								map.put("artists", jArr.getJSONObject(i)
										.getString("artists"));
								map.put("picLink", jArr.getJSONObject(i)
										.getString("picLink"));
								map.put("subgenre", jArr.getJSONObject(i)
										.getString("subgenre"));
								map.put("userrating", jArr.getJSONObject(i)
										.getString("voteSum"));
								map.put("ageRating", jArr.getJSONObject(i)
										.getString("ageRating"));
								if (isUKch.equals("0")) {
									String hour = map.get("startDateTime")
											.substring(11, 13);
								} else {
									String hour = SplashActivity.ReduceOneHour(
											map.get("startDateTime")).substring(
											11, 13);
								}
								TopProgramList.add(map);
							}
							// totalCount must be set before DoOperation, which uses it as the
							// upper bound for the next index.
							totalCount = TopProgramList.size();
							ShowSpinner(false);
							DoOperation();
						} catch (Exception ee) {
							Log.d("ProgramDetail", "Json parsing", ee);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ShowSpinner(false);
						Log.d("SugTop",
								"makeJsonArryReq2() from Error:"
										+ error.toString());
					}
				});
		AppController.getInstance().addToRequestQueue(req, flag);
	}

	/**
	 * Writes the previous broadcast (pos1) into text_one and the next one (pos2) into text_two as
	 * "HH:mm - HH:mm  |  title  |  genre - subgenre". substring(11, 16) takes HH:mm from
	 * "yyyy-MM-dd HH:mm:ss", so both times must be in that form; both indexes must be valid in
	 * TopProgramList, which DoOperation checks before calling.
	 */
	void UpdateTop(int pos1, int pos2) {
		String stime = TopProgramList.get(pos1).get("startDateTime");
		String etime = TopProgramList.get(pos1).get("endDateTime");
		if (IsUK.equals("1")) {
			stime = SplashActivity.ReduceOneHour(stime);
			etime = SplashActivity.ReduceOneHour(etime);
		}
		String PreTitle = TopProgramList.get(pos1).get("title");
		String PreGenre = TopProgramList.get(pos1).get("genre");
		String PreSubGenre = TopProgramList.get(pos1).get("subgenre");
		String PreTime = stime.substring(11, 16) + " - "
				+ etime.substring(11, 16);

		String NextTitle = TopProgramList.get(pos2).get("title");
		String NextGenre = TopProgramList.get(pos2).get("genre");
		String NextSubGenre = TopProgramList.get(pos2).get("subgenre");
		String stime1 = TopProgramList.get(pos2).get("startDateTime");
		String etime1 = TopProgramList.get(pos2).get("endDateTime");
		if (IsUK.equals("1")) {
			stime1 = SplashActivity.ReduceOneHour(stime1);
			etime1 = SplashActivity.ReduceOneHour(etime1);
		}
		String NextTime = stime1.substring(11, 16) + " - "
				+ etime1.substring(11, 16);
		String TempOne = PreTime + "  |  " + PreTitle + "  |  " + PreGenre
				+ " - " + PreSubGenre;
		// Lines longer than 90 characters keep their first 90 and get "...." appended, so a line
		// never exceeds 94 characters; a 120-character line becomes 90 plus the four dots.
		if (TempOne.length() > 90) {
			TempOne = TempOne.substring(0, 90) + "....";
		}
		text_one.setText(TempOne);
		String TempTwo = NextTime + "  |  " + NextTitle + "  |  " + NextGenre
				+ " - " + NextSubGenre;
		if (TempTwo.length() > 90) {
			TempTwo = TempTwo.substring(0, 90) + "....";
		}
		text_two.setText(TempTwo);
	}

	/**
	 * Days is filled before anything reads it, and UpdateInterface runs before GetTopData because
	 * it sets currentDay, chName, MediaGroupId and IsUK, which GetTopData builds the request from.
	 * The intent extra "hashmap" must be present, since UpdateInterface reads its keys directly.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setKeepScreenOn(this, true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pdetails_main);
		top_layout = (LinearLayout) findViewById(R.id.top_layout);
		data_array1 = new ArrayList<HashMap<String, String>>();
		FillDayMap(Globals.CurrentDate);
		final HashMap<String, String> hashMap = (HashMap<String, String>) getIntent()
				.getSerializableExtra("hashmap");
		pbar = (ProgressBar) findViewById(R.id.marker_progress);
		text_one = (TextView) findViewById(R.id.text_one);
		text_two = (TextView) findViewById(R.id.text_two);
		chName = "";
		db = new DatabaseHandler(this);
		// The map read here is later looked up by channel id in GetDataFrmServer, where a missing,
		// "0" or "null" entry drops that broadcast from the suggestions.
		chhashmap = db.getChannelLogo("ChID");
		UpdateInterface(hashMap, true);
		if (SplashActivity.IsBoxLayout)
			ShowSpinner(true);
		GetTopData();
		// text_one shows the previous broadcast, so ENTER or DPAD_UP on it moves one step back;
		// DoOperation undoes the move if no broadcast exists before the new position.
		text_one.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down events move the position, and they return false so normal key
				// handling continues; every other action is consumed by returning true.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_DPAD_UP:
						currentPosition--;
						DoOperation();
						break;
					}
				} else {
					return true;
				}
				return false;
			}
		});
		// text_two shows the next broadcast, so ENTER or DPAD_DOWN on it moves one step forward,
		// undone by DoOperation at the end of the list.
		text_two.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_DPAD_DOWN:
						currentPosition++;
						DoOperation();
						break;
					}
				} else {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Only logs the requested state; no view is shown or hidden here.
	 */
	public void ShowSpinner(boolean show) {
		Log.d("ShowSpinner", "ShowSpinner:" + show);
	}

	/**
	 * Builds the program-list request for chName over currentDay-2 to currentDay+2, clamped to the
	 * range from today-14 to today+2. The start time is 00:00:00 unless the start was clamped, in
	 * which case the current clock time from Globals.CurrentDateTime is used; the end time is
	 * always 23:59:00. A parse failure here leaves a Date null and the following before() call
	 * throws.
	 */
	public void GetTopData() {
		if (!currentDay.equals("")) {
			String temCh = chName;
			try {
				temCh = URLEncoder.encode(chName, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.d("ProgramDetails", "URL Encoding", e);
			}
			String endDate = AddDaysTo(currentDay, 2, "Add");
			// Both bounds are computed with AddDaysTo, so they move by whole days from currentDay;
			// the window is five calendar days wide before clamping.
			String startDate = AddDaysTo(currentDay, 2, "Sub");
			String OldLimit = AddDaysTo(Globals.CurrentDate, 14, "Sub");
			String NewLimit = AddDaysTo(Globals.CurrentDate, 2, "Add");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			Date startDateObj = null, endDateObj = null, OldLimitDate = null, NewLimitDate = null;
			try {
				startDateObj = sdf.parse(startDate);
				endDateObj = sdf.parse(endDate);
				OldLimitDate = sdf.parse(OldLimit);
				NewLimitDate = sdf.parse(NewLimit);
			} catch (ParseException e) {
				Log.d("ProgramDetail", "Date Range", e);
			}
			Log.d("URL", "startDate before:" + startDate);
			String currentTime = "00:00:00";
			// Clamp to the oldest allowed day; with currentDay at today-13 the start today-15 is
			// before today-14, so it becomes today-14 and the request starts at the current time
			// of day.
			if (startDateObj.before(OldLimitDate)
					|| startDateObj.equals(OldLimitDate)) {
				startDate = AddDaysTo(Globals.CurrentDate, 14, "Sub");
				currentTime = Globals.CurrentDateTime.substring(11, 19);
			}
			Log.d("URL", "startDate after:" + startDate);
			Log.d("URL", "endDate before:" + endDate);
			// Clamp to the newest allowed day; with currentDay at today+1 the end today+3 is after
			// today+2, so it becomes today+2; an end equal to the limit is reassigned to the same
			// value.
			if (endDateObj.after(NewLimitDate)
					|| endDateObj.equals(NewLimitDate))
				endDate = AddDaysTo(Globals.CurrentDate, 2, "Add");
			Log.d("URL", "endDate before:" + endDate);
			String Finalstart = startDate + " "
					+ currentTime.replace(" ", "%20");
			String FinalEnd = endDate + " 23:59:00";
			// AddOneHour parses "yyyy-MM-dd HH:mm:ss", so this shift must run while the strings
			// still contain a real space, before the %20 replacement below.
			if (IsUK.equals("1")) {
				Finalstart = AddOneHour(Finalstart);
				FinalEnd = AddOneHour(FinalEnd);
			}
			Finalstart = Finalstart.replace(" ", "%20");
			FinalEnd = FinalEnd.replace(" ", "%20");
			// The request tag passed on is currentDay plus chName, so requests for the same
			// channel and day share a tag in the Volley queue.
			String new_url = SplashActivity.active_server
					+ "getprogramlist?gzip=1&uid=YOUR_UID&" + "mediagroupId="
					+ MediaGroupId + "&" + "dateBegin=" + Finalstart + "&"
					+ "dateEnd=" + FinalEnd + "&" + "channelList="
					+ temCh.replace(" ", "%20");
			Log.d("URL", new_url);
			makeJsonArryReq(new_url, new_url, IsUK, currentDay + chName);
		}
	}

	/**
	 * Asks the device service for devices online for this android id and contract id. A first
	 * object with status "NotOnline" or "MissingParameters" leaves data_array1 and IpURL as they
	 * were; otherwise the list is cleared and refilled, and the first entry's deviceIP becomes
	 * IpURL. An entry missing a key is skipped while the others are still added.
	 */
	private void __GetOnlineDevice() {
		String tag_json_obj = "GetOnlineDevice()";
		String url = "http://devices.example/android/get_online_devices.php?aid="
				+ SplashActivity.android_id + "&conid="
				+ DashBoard.user_data.get("contractid");
		Log.d("GetOnlineDevice()", "URL: " + url);
		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray jArr2) {
						Log.d("GetOnlineDevice", "Response:" + jArr2.toString());
						String status = "";
						try {
							// A first object without "status" leaves status empty, so the array is
							// then parsed as a device list.
							status = jArr2.getJSONObject(0).getString("status");
						} catch (Exception e) {
							Log.d("GetOnlineDevice Status", "status:" + status);
						}
						if (status.equals("NotOnline")
								|| status.equals("MissingParameters")) {
							return;
						} else {
							int count = jArr2.length();
							data_array1.clear();
							for (int i = 0; i < count; i++) {
								HashMap<String, String> temMap = new HashMap<String, String>();
								try {
									if (i == 0) {
										IpURL = jArr2.getJSONObject(i)
												.getString("deviceIP");
										Log.d("IP", "Assign IP: " + IpURL);
									}
									temMap.put("device", jArr2.getJSONObject(i)
											.getString("device"));
									temMap.put("deviceID", jArr2.getJSONObject(i)
											.getString("deviceID"));
									temMap.put("deviceIP", jArr2.getJSONObject(i)
											.getString("deviceIP"));
									temMap.put("IP", jArr2.getJSONObject(i)
											.getString("IP"));
									data_array1.add(temMap);
								} catch (JSONException e) {
									Log.d("Login", "Parsing Json", e);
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
		AppController.getInstance().addToRequestQueue(req, tag_json_obj);
	}

	/**
	 * True only when Day is exactly one of the 17 yyyy-MM-dd strings filled by FillDayMap.
	 */
	public boolean CheckDayRange(String Day) {
		return Days.containsValue(Day);
	}

	/**
	 * Reverse lookup in Days: returns the key whose date equals Day, such as "0" for the current
	 * date, "a" for the next day or "3" for three days back, and "" when Day is outside the range.
	 * All 17 dates differ, so at most one key matches.
	 */
	public String GetDayNumber(String Day) {
		String d = "";
		if (Days.containsValue(Day)) {
			for (String key : Days.keySet()) {
				if (Days.get(key).equals(Day))
					d = key;
			}
			return d;
		} else
			return d;
	}

	/**
	 * Callers move currentPosition first and then call this. The screen is redrawn only when both
	 * neighbours exist, meaning pre is at least 0 and next is below totalCount; otherwise the move
	 * is undone and a toast is shown. With totalCount 10, moving to 9 gives next 10, so the
	 * position returns to 8. When the first load lands on index 0, pre is -1 and the position
	 * becomes 1 without a redraw.
	 */
	void DoOperation() {
		int pre = currentPosition - 1, next = currentPosition + 1;
		Log.d("DoOperation", "currentPosition: " + currentPosition);
		Log.d("DoOperation", "pre: " + pre);
		Log.d("DoOperation", "next: " + next);
		if (pre < 0) {
			currentPosition++;
			Toast.makeText(getApplicationContext(), "You are at the end",
					Toast.LENGTH_SHORT).show();
		} else if (next >= totalCount) {
			currentPosition--;
			Toast.makeText(getApplicationContext(), "Call Next",
					Toast.LENGTH_SHORT).show();
		} else {
			UpdateTop(pre, next);
			UpdateInterface(TopProgramList.get(currentPosition), false);
		}
	}

	/**
	 * Returns true when CurrentTime lies more than 335 whole hours after oldTime, both as
	 * "yyyy-MM-dd HH:mm:ss". Integer division drops minutes, so a gap of 335 h 59 min gives 335
	 * and false, while exactly 336 h, that is 14 days, gives true. If either parse fails, the
	 * difference is zero or negative and the result is false.
	 */
	public boolean GetLastBorderTime(String oldTime, String CurrentTime) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.US);
		formatter.setLenient(false);
		long oldMillis = 1;
		long currentMillis = 1;
		long diff_hours = 1;
		try {
			Date oldDate = formatter.parse(oldTime);
			oldMillis = oldDate.getTime();
			Date currentDate = formatter.parse(CurrentTime);
			currentMillis = currentDate.getTime();
		} catch (ParseException e) {
			Log.d("ProgramDetails", "Date to Milli", e);
		}
		diff_hours = (currentMillis - oldMillis) / 3600000;
		Log.d("ZZTG GetLastBorderTime()", "ProDateTime: " + oldTime);
		Log.d("ZZTG GetLastBorderTime()", "CurrentDateTime: " + CurrentTime);
		Log.d("ZZTG GetLastBorderTime()", "Dif fHours: " + diff_hours);
		if (diff_hours > 335) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fills every view from one programme map and rewires all buttons for it; onCreate calls it
	 * with rightOn true and DoOperation and suggestion clicks call it with false, so suggestions
	 * load only once per screen. The map must contain "startDateTime" and "endDateTime" in
	 * "yyyy-MM-dd HH:mm:ss" form and text values for "subtitle", "description" and "userrating",
	 * which are dereferenced without a null check. Quality flags, IsUK, selected_quality and ChID
	 * are reset on each call so nothing carries over from the previous programme.
	 */
	void UpdateInterface(final HashMap<String, String> hashMap, boolean rightOn) {
		ISHDON = false;
		ISHQON = false;
		ISLQON = false;
		IsUK = "0";
		selected_quality = "";
		ChID = "";
		db = new DatabaseHandler(this);
		chName = hashMap.get("channelName");
		IsUK = "0";
		try {
			// HashMap.get returns null for an absent key rather than throwing, so the null check
			// below is what switches to "artists"; GetDataFrmServer stores the channel id under
			// "artists", so suggestion maps resolve their channel through that fallback.
			ChID = hashMap.get("isTip");
		} catch (Exception e) {
			ChID = "";
			Log.e("Data ChID", "Getting chid from isTip", e);
		}
		if (ChID == null) {
			try {
				ChID = hashMap.get("artists");
			} catch (Exception e) {
				ChID = "";
				Log.e("Data ChID", "Getting chid from Artist", e);
			}
		}
		// Media name and logo are both looked up by ChID, and MediaGroupId takes the same value
		// for the GetTopData request and the wishlist string.
		media_name = db.GetMediaIdLogo("MediaName", ChID);
		MediaGroupId = ChID;
		channel_logo_url = db.GetMediaIdLogo("Logo", ChID);
		Log.d("Data Logo", ": " + channel_logo_url);
		Log.d("Data isTip", ": " + hashMap.get("isTip"));
		Log.d("Data Genre", ": " + hashMap.get("genre"));
		Log.d("Data year", ": " + hashMap.get("year"));
		Log.d("Data MediaName", ": " + media_name);
		Log.d("Data lengthPlain", ": " + hashMap.get("lengthPlain"));
		Log.d("Data Subtitle", ": " + hashMap.get("subtitle"));
		Log.d("Data artists", ": " + hashMap.get("artists"));
		curBroadCastID = hashMap.get("broadcastId");
		Log.d("Data BroadCastID", ": " + curBroadCastID);
		Log.d("Data ChID", ": " + ChID);
		// The first ten characters, yyyy-MM-dd, become currentDay and anchor the GetTopData window
		// for this programme.
		currentDay = hashMap.get("startDateTime").substring(0, 10);
		title = (TextView) findViewById(R.id.program_title);
		timedate = (TextView) findViewById(R.id.pd_timedate);
		subtitle = (TextView) findViewById(R.id.sub_title);
		_description = (TextView) findViewById(R.id.pd_brief_description);
		_age_names = (TextView) findViewById(R.id.age_names);
		_pd_genre = (TextView) findViewById(R.id.pd_genre);
		_alert = (TextView) findViewById(R.id.alert);
		watchedon = (TextView) findViewById(R.id.watched_on);
		_alert.setVisibility(View.GONE);
		RelativeLayout age_section = (RelativeLayout) findViewById(R.id.age_section);
		String timedate_string = "";
		// For start 20:15:00 and end 21:45:00 the header reads "20:15 - 21:45  |  " followed by
		// the start date; with IsUK "1" each part is taken from the time one hour earlier.
		timedate_string = hashMap.get("startDateTime").substring(11, 16)
				+ " - " + hashMap.get("endDateTime").substring(11, 16)
				+ "  |  " + hashMap.get("startDateTime").substring(0, 10);
		if (IsUK.equals("1")) {
			timedate_string = SplashActivity
					.ReduceOneHour(hashMap.get("startDateTime")).substring(11,
							16)
					+ " - "
					+ SplashActivity.ReduceOneHour(
							hashMap.get("endDateTime")).substring(11, 16)
					+ "  |  "
					+ SplashActivity.ReduceOneHour(
							hashMap.get("startDateTime")).substring(0, 10);
		} else {
			timedate_string = hashMap.get("startDateTime").substring(11, 16)
					+ " - " + hashMap.get("endDateTime").substring(11, 16)
					+ "  |  " + hashMap.get("startDateTime").substring(0, 10);
		}
		timedate.setText(timedate_string);
		MainTitle = hashMap.get("title");
		String title_string = hashMap.get("title");
		title.setText(title_string);
		String iswatched = "";
		try {
			iswatched = db.GetPlayedDate(hashMap.get("broadcastId"));
		} catch (Exception ep) {
			iswatched = "";
			Log.d("TVGuideAdapter", "GetPlayedDate()", ep);
		}
		String subtitle_string = "";
		subtitle_string = hashMap.get("subtitle");
		subtitle.setVisibility(View.VISIBLE);
		// Missing values arrive as the literal text "null" in these maps, so that text and the
		// empty string both hide the subtitle.
		if (subtitle_string.equals("null") || subtitle_string.equals("")) {
			subtitle.setVisibility(View.GONE);
		}
		subtitle.setText(subtitle_string);
		String genre = "No Genre";
		try {
			// Starts from "No Genre" and appends the year in brackets when present, so genre
			// "Drama" with year "2010" shows "Drama (2010)" and a missing genre with that year
			// shows "No Genre (2010)".
			if ((hashMap.get("genre") != null)
					&& (!hashMap.get("genre").equals("null"))) {
				genre = hashMap.get("genre");
			}
			if ((hashMap.get("year") != null)
					&& (!hashMap.get("year").equals("null"))) {
				genre = genre + " (" + hashMap.get("year") + ")";
			}
		} catch (Exception e1) {
			genre = "No Genre";
			Log.d("ProgramDetail", "Reading Genre - year = "
					+ hashMap.get("year"));
		}
		_pd_genre.setText(genre);
		watchedon.setVisibility(View.VISIBLE);
		// A non-empty played date is shown as its first 16 characters, yyyy-MM-dd HH:mm, so any
		// stored value must be at least that long.
		if (iswatched.equals("")) {
			watchedon.setVisibility(View.GONE);
		} else {
			watchedon.setText("Played on: " + iswatched.substring(0, 16));
		}
		String description_string = "";
		description_string = hashMap.get("description");
		_description.setVisibility(View.VISIBLE);
		if (description_string.equals("null")) {
			description_string = "";
			_description.setVisibility(View.GONE);
		}
		_description.setText(description_string);
		View line_one = findViewById(R.id.line_onee);
		age_section.setVisibility(View.VISIBLE);
		line_one.setVisibility(View.GONE);
		_age_names.setVisibility(View.VISIBLE);
		// The runtime line appears only when "lengthPlain" has a real value, for example "Runtime:
		// 95 min"; otherwise the view is hidden.
		String data = "";
		if ((hashMap.get("lengthPlain") != null)
				&& (!hashMap.get("lengthPlain").equals("null")))
			data = "Runtime: " + hashMap.get("lengthPlain") + " min";
		if (data.equals("")) {
			_age_names.setVisibility(View.GONE);
		}
		_age_names.setText(data);
		RatingBar rb = (RatingBar) findViewById(R.id.ratingBar1);
		String rating_point = "";
		rating_point = hashMap.get("userrating");
		Log.d("rating", ":" + rating_point);
		// "null" counts as 0; any other value that is not a number makes Float.valueOf throw
		// NumberFormatException out of this method.
		if (rating_point.equals("null"))
			rating_point = "0";
		Float number = Float.valueOf(rating_point);
		rb.setRating(number);
		// A rating of zero or below hides the bar, so unrated programmes show no stars.
		if (number == 0 || number < 0)
			rb.setVisibility(View.GONE);
		else
			rb.setVisibility(View.VISIBLE);
		imageLoader = new ImageLoader(getApplicationContext());
		ImageView program_title_image = (ImageView) findViewById(R.id.pd_title_image);
		ImageView pd_sender_image = (ImageView) findViewById(R.id.pd_sender_image);
		try {
			imageLoader.DisplayImage(hashMap.get("picLink"),
					program_title_image);
			imageLoader.DisplayImage(channel_logo_url, pd_sender_image);
		} catch (Exception e1) {
			Log.d("IN-ProgramDetails", "Image didnt load", e1);
		}
		// The "remote" user setting picks which play buttons appear: "ON" shows every available
		// quality, while "HD", "HQ" or "LQ" shows the preferred one or a fallback.
		String selected_ql = DashBoard.user_data.get("remote");
		LinearLayout play_btn = (LinearLayout) findViewById(R.id.play_btn);
		LinearLayout play_btn_HQ = (LinearLayout) findViewById(R.id.play_btn_HQ);
		LinearLayout play_btn_LQ = (LinearLayout) findViewById(R.id.play_btn_LQ);
		TextView play_text = (TextView) findViewById(R.id.hd_text);
		TextView playhq_text = (TextView) findViewById(R.id.hq_text);
		TextView playlq_text = (TextView) findViewById(R.id.lq_text);
		play_btn.setBackgroundResource(R.drawable.search_buttons);
		play_btn_HQ.setBackgroundResource(R.drawable.search_buttons);
		play_btn_LQ.setBackgroundResource(R.drawable.search_buttons);
		// Strips the quality tags from media_name and asks the database for the base name with
		// each tag appended; media_name "Kanal HQ" gives base "Kanal" and probes "Kanal HD",
		// "Kanal HQ" and "Kanal LQ". A probe counts only when it returns exactly the probed name.
		// selected_quality ends on the last match, so with HD and HQ present it is "HQ".
		if (SplashActivity.app_type != 3 && isNormal == 0) {
			String ccc = media_name.replace("HQ", "").replace("HD", "")
					.replace("LQ", "").trim();
			String chnameDB = db.GetQuality(ccc + " HD");
			Log.d("X check", chnameDB + " Pass:" + ccc + " HD");
			if (chnameDB.equals(ccc + " HD")) {
				selected_quality = "HD";
				ISHDON = true;
			}
			chnameDB = db.GetQuality(ccc + " HQ");
			if (chnameDB.equals(ccc + " HQ")) {
				ISHQON = true;
				selected_quality = "HQ";
			}
			chnameDB = db.GetQuality(ccc + " LQ");
			if (chnameDB.equals(ccc + " LQ")) {
				ISLQON = true;
				selected_quality = "LQ";
			}
			play_btn.setVisibility(View.GONE);
			play_btn_HQ.setVisibility(View.GONE);
			play_btn_LQ.setVisibility(View.GONE);
			if (selected_ql.equals("ON")) {
				if (ISHDON)
					play_btn.setVisibility(View.VISIBLE);
				if (ISHQON)
					play_btn_HQ.setVisibility(View.VISIBLE);
				if (ISLQON)
					play_btn_LQ.setVisibility(View.VISIBLE);
			} else {
				// Fallback order when the preferred quality is absent: LQ falls back to HQ, then
				// HD; HQ falls back to LQ, then HD; HD falls back to HQ, then LQ. With preference
				// "HQ" and only HD and LQ present, the LQ button is shown. If nothing matches, all
				// three buttons stay hidden until the empty-quality step below.
				if (ISHDON && selected_ql.equals("HD")) {
					play_btn.setVisibility(View.VISIBLE);
				} else if (ISHQON && selected_ql.equals("HQ")) {
					play_btn_HQ.setVisibility(View.VISIBLE);
				} else if (ISLQON && selected_ql.equals("LQ")) {
					play_btn_LQ.setVisibility(View.VISIBLE);
				} else {
					if (!ISLQON && selected_ql.equals("LQ") && ISHQON)
						play_btn_HQ.setVisibility(View.VISIBLE);
					else if (!ISLQON && selected_ql.equals("LQ") && !ISHQON
							&& ISHDON)
						play_btn.setVisibility(View.VISIBLE);
					else if (!ISHQON && selected_ql.equals("HQ") && ISLQON)
						play_btn_LQ.setVisibility(View.VISIBLE);
					else if (!ISHQON && selected_ql.equals("HQ") && !ISLQON
							&& ISHDON)
						play_btn.setVisibility(View.VISIBLE);
					else if (!ISHDON && selected_ql.equals("HD") && ISHQON)
						play_btn_HQ.setVisibility(View.VISIBLE);
					else if (!ISHDON && selected_ql.equals("HD") && !ISHQON
							&& ISLQON)
						play_btn_LQ.setVisibility(View.VISIBLE);
				}
			}
		}
		Log.d("Sel", selected_quality);
		// With no quality found, only the plain play button is shown, and it plays media_name as
		// it is.
		if (selected_quality.equals("")) {
			selected_quality = "";
			play_btn_HQ.setVisibility(View.GONE);
			play_btn_LQ.setVisibility(View.GONE);

			play_btn.setVisibility(View.VISIBLE);
		}
		if (!selected_quality.equals("")) {
			play_text.setText("[ HD ]");
			playhq_text.setText("[ HQ ]");
			playlq_text.setText("[ LQ ]");
		} else
			play_text.setText(" ");

		// A programme starting after Globals.CurrentDateTime gets greyed buttons with "not
		// available" text in the user's language; the buttons stay clickable, and their handlers
		// repeat the time check and show FutureErrorMsg.
		try {
			String today1 = Globals.CurrentDateTime;
			String program_date1 = hashMap.get("startDateTime");
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.US);
			Date todaydate = sdf1.parse(today1);
			Date prodate = sdf1.parse(program_date1);
			if (prodate.after(todaydate)) {
				play_btn.setBackgroundColor(Color.parseColor("#84838C"));
				play_btn_HQ.setBackgroundColor(Color.parseColor("#84838C"));
				play_btn_LQ.setBackgroundColor(Color.parseColor("#84838C"));
				if (SplashActivity.user_language.equals("English")) {
					play_text.setText("Not Available");
					playhq_text.setText("Not Available");
					playlq_text.setText("Not Available");
				} else {
					play_text.setText("nicht verfügbar");
					playhq_text.setText("nicht verfügbar");
					playlq_text.setText("nicht verfügbar");
				}
			}
		} catch (ParseException e1) {
			Log.d("ProgramDetails", "Checking Future ", e1);
		}

		// The plain button plays when Globals.HD is set or no quality was found. A start before
		// Globals.HistoryDate shows LimitedHistory; a start at or before now builds the player
		// payload and the remote command; a later start shows FutureErrorMsg. A ParseException
		// ends the click silently.
		play_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String today = Globals.CurrentDateTime;
					String program_date = hashMap.get("startDateTime");
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss", Locale.US);
					Date todaydate = sdf.parse(today);
					Date prodate = sdf.parse(program_date);
					if (Globals.HD || selected_quality.equals("")) {
						if (prodate.before(Globals.HistoryDate)) {
							LimitedHistory();
						} else if (prodate.equals(todaydate)
								|| prodate.before(todaydate)) {
							if (prodate.after(todaydate)) {
								FutureErrorMsg();
							} else {
								// With a quality, HQ and LQ are replaced by HD, so "Kanal LQ"
								// plays as "Kanal HD"; chNameForAir removes every tag, giving
								// "Kanal".
								String airChannel;
								if (selected_quality.equals(""))
									airChannel = media_name;
								else {
									String u_media_name = media_name.replace(
											"HQ", "HD").replace("LQ", "HD")
											.trim();
									airChannel = u_media_name;
								}
								String chNameForAir = airChannel
										.replace("HD", "").replace("HQ", "")
										.replace("LQ", "").trim();
								String xTxt = "";
								ap = new AirPlayer(ProgramDetails.this);
								xTxt = ap.GenerateTextFile(
										hashMap.get("startDateTime"),
										airChannel, chNameForAir);
								String RChName = chNameForAir;
								// The start time in the remote command is two hours earlier than
								// the programme start, so 20:15:00 is sent as 18:15:00;
								// RemoteReceiver adds two hours back with
								// SplashActivity.AddTwoHour when such a command arrives. If
								// encoding fails partway, the fields not yet encoded keep their
								// raw values.
								String RStartTime = ReduceTwoHour(hashMap
										.get("startDateTime"));
								String RTitle = MainTitle;
								try {
									RChName = URLEncoder.encode(
											chNameForAir, "UTF-8");
									RStartTime = URLEncoder.encode(ReduceTwoHour(hashMap
											.get("startDateTime")), "UTF-8");
									RTitle = URLEncoder.encode(MainTitle, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								// Stored in CommandTxt for the device dialog, where tapping a
								// device sends it to that device's IpURL.
								CommandTxt = "/dir/vorgang=setchannel?channel="
										+ RChName + "&starttime=" + RStartTime + "&quality=HD&title=" + RTitle;
								Log.d("Command", CommandTxt);
								LaunchPlayer(xTxt, true);
								// Recorded after the launch attempt, so view count and played date
								// are written even when LaunchPlayer shows a login message instead
								// of starting the player.
								RecordChannel(ChID, hashMap.get("broadcastId"));
							}
						} else if (prodate.after(todaydate)) {
							FutureErrorMsg();
						} else {
							Toast.makeText(getApplicationContext(),
									"Something went wrong", Toast.LENGTH_LONG)
									.show();
						}
					} else {
						Toast.makeText(
								getApplicationContext(),
								"HD " + Globals.QualityNotAvailable,
								Toast.LENGTH_LONG).show();
					}
				} catch (ParseException e) {
				}
			}
		});
		// Same flow as the plain button, gated on Globals.HQ; HD and LQ in media_name become HQ
		// for playback, so "Kanal HD" plays as "Kanal HQ", and the command carries quality=HQ.
		play_btn_HQ.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String today = Globals.CurrentDateTime;
					String program_date = hashMap.get("startDateTime");
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss", Locale.US);
					Date todaydate = sdf.parse(today);
					Date prodate = sdf.parse(program_date);
					if (Globals.HQ) {
						if (prodate.before(Globals.HistoryDate)) {
							LimitedHistory();
						} else if (prodate.equals(todaydate)
								|| prodate.before(todaydate)) {
							if (prodate.after(todaydate)) {
								FutureErrorMsg();
							} else {
								String u_media_name = media_name.replace("HD",
										"HQ").replace("LQ", "HQ").trim();
								String chNameForAir = media_name.replace("HD",
										"").replace("HQ", "").replace("LQ", "")
										.trim();
								String xTxt = "";
								ap = new AirPlayer(ProgramDetails.this);
								xTxt = ap.GenerateTextFile(
										hashMap.get("startDateTime"),
										u_media_name, chNameForAir);
								String RChName = chNameForAir;
								String RStartTime = ReduceTwoHour(hashMap
										.get("startDateTime"));
								String RTitle = MainTitle;
								try {
									RChName = URLEncoder.encode(
											chNameForAir, "UTF-8");
									RStartTime = URLEncoder.encode(ReduceTwoHour(hashMap
											.get("startDateTime")), "UTF-8");
									RTitle = URLEncoder.encode(MainTitle, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								CommandTxt = "/dir/vorgang=setchannel?channel="
										+ RChName + "&starttime=" + RStartTime + "&quality=HQ&title=" + RTitle;
								Log.d("Command", CommandTxt);
								LaunchPlayer(xTxt, true);
								RecordChannel(ChID, hashMap.get("broadcastId"));
							}
						} else if (prodate.after(todaydate)) {
							FutureErrorMsg();
						} else {
							Toast.makeText(getApplicationContext(),
									"Something went wrong", Toast.LENGTH_LONG)
									.show();
						}
					} else {
						Toast.makeText(
								getApplicationContext(),
								"HQ " + Globals.QualityNotAvailable,
								Toast.LENGTH_LONG).show();
					}
				} catch (ParseException e) {
				}
			}
		});
		// Same flow gated on Globals.LQ; HD and HQ become LQ, so "Kanal HQ" plays as "Kanal LQ",
		// and the command carries quality=LQ.
		play_btn_LQ.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String today = Globals.CurrentDateTime;
					String program_date = hashMap.get("startDateTime");
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss", Locale.US);
					Date todaydate = sdf.parse(today);
					Date prodate = sdf.parse(program_date);
					if (Globals.LQ) {
						if (prodate.before(Globals.HistoryDate)) {
							LimitedHistory();
						} else if (prodate.equals(todaydate)
								|| prodate.before(todaydate)) {
							if (prodate.after(todaydate)) {
								FutureErrorMsg();
							} else {
								String u_media_name = media_name.replace("HD",
										"LQ").replace("HQ", "LQ").trim();
								String chNameForAir = media_name.replace("HD",
										"").replace("HQ", "").replace("LQ", "")
										.trim();
								String xTxt = "";
								ap = new AirPlayer(ProgramDetails.this);
								xTxt = ap.GenerateTextFile(
										hashMap.get("startDateTime"),
										u_media_name, chNameForAir);
								String RChName = chNameForAir;
								String RStartTime = ReduceTwoHour(hashMap
										.get("startDateTime"));
								String RTitle = MainTitle;
								try {
									RChName = URLEncoder.encode(
											chNameForAir, "UTF-8");
									RStartTime = URLEncoder.encode(ReduceTwoHour(hashMap
											.get("startDateTime")), "UTF-8");
									RTitle = URLEncoder.encode(MainTitle, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								CommandTxt = "/dir/vorgang=setchannel?channel="
										+ RChName + "&starttime=" + RStartTime + "&quality=LQ&title=" + RTitle;
								Log.d("Command", CommandTxt);
								LaunchPlayer(xTxt, true);
								RecordChannel(ChID, hashMap.get("broadcastId"));
							}
						} else if (prodate.after(todaydate)) {
							FutureErrorMsg();
						} else {
							Toast.makeText(getApplicationContext(),
									"Something went wrong", Toast.LENGTH_LONG)
									.show();
						}
					} else {
						Toast.makeText(
								getApplicationContext(),
								"LQ " + Globals.QualityNotAvailable,
								Toast.LENGTH_LONG).show();
					}
				} catch (ParseException e) {
				}
			}
		});
		// Shown only when ResumeProgram has found a last-position file, which sets
		// DashBoard.is_dat_present.
		LinearLayout last_button = (LinearLayout) findViewById(R.id.gotolastpos_);
		TextView play_text_ = (TextView) findViewById(R.id.play_text_);
		if (!DashBoard.is_dat_present) {
			last_button.setVisibility(View.GONE);
		} else {
			last_button.setVisibility(View.VISIBLE);
		}
		last_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PlayLaoPos();
			}
		});
		LinearLayout wish_list = (LinearLayout) findViewById(R.id.wish_btn);
		TextView wish_list_txt = (TextView) findViewById(R.id.wish_btn_text);
		final RatingBar WishStar = (RatingBar) findViewById(R.id.wish_start);
		db = new DatabaseHandler(this);
		// The star shows 1 when at least one wishlist row exists for this broadcastId and 0
		// otherwise.
		wishlistdb = db.getWishlist(hashMap.get("broadcastId"));
		if (DashBoard.user_data.get("language").equals("English")) {
			play_text_.setText("Last Position");
			if (wishlistdb.size() == 0) {
				WishStar.setRating(0);
			} else {
				WishStar.setRating(1);
			}
			wish_list_txt.setText(" Wishlist");
		} else {
			if (SplashActivity.app_type == 0)
				wish_list_txt.setText(" Отложенные");
			else {
				play_text_.setText("Letzte Position");
				wish_list_txt.setText(" Wunschliste");
			}
			if (wishlistdb.size() == 0) {
				WishStar.setRating(0);
			} else {
				WishStar.setRating(1);
			}
		}
		// Toggles the wishlist entry for this broadcastId, re-querying first so the decision uses
		// the stored state rather than the list loaded with the screen.
		wish_list.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				wishlistdb.clear();
				wishlistdb = db
						.getWishlist(hashMap.get("broadcastId"));
				if (wishlistdb.size() == 0) {
					String the_day = hashMap.get(
							"startDateTime").substring(0, 10);
					String che_name = hashMap.get("channelName");
					String genre = hashMap.get("genre");
					// Only the genre column of the entry defaults to "NoGenre"; the genre inside
					// WLString below is read from the map again.
					if (genre == null)
						genre = "NoGenre";
					if (genre.equals("null") || genre.equals(""))
						genre = "NoGenre";
					// Fields are joined with backticks in the order start, end, subtitle, genre,
					// subgenre, description, artists, ageRating, userrating, year, isTip,
					// lengthPlain. Backticks inside the free-text fields are replaced by spaces so
					// the separator stays unambiguous when the string is split later. Each
					// replaced field must be non-null in the map, or replace throws.
					String WLString = hashMap.get("startDateTime") +
							"`" + hashMap.get("endDateTime") +
							"`" + hashMap.get("subtitle").replace("`", " ") +
							"`" + hashMap.get("genre").replace("`", " ") +
							"`" + hashMap.get("subgenre").replace("`", " ") +
							"`" + hashMap.get("description").replace("`", " ") +
							"`" + hashMap.get("artists").replace("`", " ") +
							"`" + hashMap.get("ageRating").replace("`", " ") +
							"`" + hashMap.get("userrating") +
							"`" + hashMap.get("year") +
							"`" + hashMap.get("isTip") +
							"`" + hashMap.get("lengthPlain");
					String timedate_string = "";
					timedate_string = hashMap.get("startDateTime").substring(11, 16) +
							" - " +
							hashMap.get("endDateTime").substring(11, 16) +
							"  |  " +
							hashMap.get("startDateTime").substring(0, 10);
					// Same header format as the details view, so the wishlist shows the time text
					// exactly as it appeared here.
					if (IsUK.equals("1")) {
						timedate_string = SplashActivity.ReduceOneHour(hashMap.get("startDateTime")).substring(11, 16) +
								" - " + SplashActivity.ReduceOneHour(hashMap.get("endDateTime")).substring(11, 16) +
								"  |  " + SplashActivity.ReduceOneHour(hashMap.get("startDateTime")).substring(0, 10);
					} else {
						timedate_string = hashMap.get("startDateTime").substring(11, 16) +
								" - " + hashMap.get("endDateTime").substring(11, 16) +
								"  |  " + hashMap.get("startDateTime").substring(0, 10);
					}
					if (isNormal == 1) {
						db.addWishlist(new WishListDb(
								hashMap.get("broadcastId"),
								the_day, hashMap.get("picLink"),
								timedate_string, hashMap.get("title"),
								che_name, genre, MediaGroupId + "`"
								+ WLString, ChID));
					} else {
						db.addWishlist(new WishListDb(
								hashMap.get("broadcastId"),
								the_day, hashMap.get("picLink"),
								timedate_string, hashMap.get("title"),
								che_name, genre, MediaGroupId + "`"
								+ WLString, ChID));
					}
					WishStar.setRating(1);
					if (DashBoard.user_data.get("language").equals("English")) {
						Toast.makeText(getApplicationContext(),
								"Saved to Wishlist", Toast.LENGTH_SHORT).show();
					} else if (SplashActivity.app_type == 0)
						Toast.makeText(getApplicationContext(),
								"Добавлено в список желаний", Toast.LENGTH_SHORT)
								.show();
					else
						Toast.makeText(getApplicationContext(),
								"Auf Wunschliste gespeichert",
								Toast.LENGTH_SHORT).show();
				} else {
					// Deletes by broadcastId, so every wishlist row for this broadcast goes in one
					// step.
					db.deleteContact(hashMap.get("broadcastId"));
					WishStar.setRating(0);
					if (DashBoard.user_data.get("language").equals("English")) {
						Toast.makeText(getApplicationContext(),
								"Removed from WishList", Toast.LENGTH_SHORT)
								.show();
					} else if (SplashActivity.app_type == 0)
						Toast.makeText(getApplicationContext(),
								"Удалены из желаний", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(getApplicationContext(),
								"Wurde von der Wunschliste entfernt",
								Toast.LENGTH_SHORT).show();
				}
			}
		});
		LinearLayout series_btn = (LinearLayout) findViewById(R.id.series_btn);
		TextView series_btn_text = (TextView) findViewById(R.id.series_btn_text);
		final RatingBar series_star = (RatingBar) findViewById(R.id.series_star);
		if (DashBoard.user_data.get("language").equals("English")) {
			series_btn_text.setText(" My Series");
		} else
			series_btn_text.setText(" Meine Serien");
		// The series button appears only for genres containing "Jugend", "jugend", "Serie" or
		// "serie"; "Krimiserie" matches through "serie", "Spielfilm" does not.
		String series_genre = hashMap.get("genre");
		if (series_genre == null)
			series_genre = "NoGenre";
		if (series_genre.equals("") || series_genre.equals("null"))
			series_genre = "NoGenre";
		if (series_genre.contains("Jugend")
				|| series_genre.contains("jugend")
				|| series_genre.contains("Serie")
				|| series_genre.contains("serie")) {
			series_btn.setVisibility(View.VISIBLE);
			// A database error leaves isSeries at its previous value, so the star can reflect the
			// last programme checked.
			try {
				isSeries = db.IsSeriesAdded(hashMap.get("title"));
			} catch (Exception e1) {
				Log.d("ProgramDetails", "IsSeriesAdded()", e1);
			}
			if (isSeries > 0) {
				series_star.setRating(1);
			} else {
				series_star.setRating(0);
			}
		} else {
			series_btn.setVisibility(View.GONE);
		}
		// Series are keyed by title; the click re-queries IsSeriesAdded and then deletes or adds,
		// so repeated clicks alternate.
		series_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isSeries = db.IsSeriesAdded(hashMap.get("title"));
				if (isSeries > 0) {
					db.DeleteSeries(hashMap.get("title"));
					series_star.setRating(0);
					if (DashBoard.user_data.get("language").equals("English")) {
						Toast.makeText(getApplicationContext(), "Removed",
								Toast.LENGTH_SHORT).show();
					} else if (SplashActivity.app_type == 0)
						Toast.makeText(getApplicationContext(), "удалить",
								Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(getApplicationContext(), "Entfernt",
								Toast.LENGTH_SHORT).show();
				} else {
					db.AddSeries(hashMap.get("title"),
							hashMap.get("picLink"), hashMap.get("genre"));
					series_star.setRating(1);
					if (DashBoard.user_data.get("language").equals("English")) {
						Toast.makeText(getApplicationContext(), "Added",
								Toast.LENGTH_SHORT).show();
					} else if (SplashActivity.app_type == 0)
						Toast.makeText(getApplicationContext(), "добавленной",
								Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(getApplicationContext(),
								"hinzugefügt", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Only the first display loads suggestions; later UpdateInterface calls keep the list
		// already shown.
		if (rightOn) {
			UpdateSuggestion(hashMap);
		}
	}

	/**
	 * With isNormal 1, suggestions come from a local timeline query limited to 5 rows. Otherwise a
	 * local query runs first and the server is asked through GetDataFrmServer only when it yields
	 * 10 rows or fewer. "Spielfilm" uses the tips query with a limit of 200; any other genre uses
	 * the by-genre query with a limit of 500. Both cover from the current date time back to 13
	 * days ago at 23:59:00.
	 */
	void UpdateSuggestion(HashMap<String, String> hashMap) {
		String a_genre;
		try {
			a_genre = hashMap.get("genre");
			if (a_genre == null) {
				a_genre = "nogenre";
			}
		} catch (Exception e) {
			a_genre = "nogenre";
			Log.d("ProgramDetail", "Error Right Genre", e);
		}
		if (isNormal == 1) {
			songsList.clear();
			songsList = db.TimeLineData(a_genre, "subgenre", 5);
			PushData(songsList);
		} else {
			db = new DatabaseHandler(this);
			db.getChannelData("German");
			String genre_key = hashMap.get("genre");
			if (genre_key == null) {
				genre_key = "No Genre";
			}
			// A null genre and "No Genre" both become "nogenre" in the server path.
			if (genre_key.equals("No Genre")) {
				genre_key = "nogenre";
			}
			String right_url;
			// The server path is the active server, the session id, "/broadcasts/genre/", the
			// URL-encoded genre and the UTC timestamp; if encoding fails, the raw genre is used.
			try {
				right_url = SplashActivity.active_server + Globals.SessionID
						+ "/broadcasts/genre/"
						+ URLEncoder.encode(genre_key, "UTF-8") + "/"
						+ Globals.UTCTimeStamp;
			} catch (UnsupportedEncodingException e) {
				right_url = SplashActivity.active_server + Globals.SessionID
						+ "/broadcasts/genre/" + genre_key + "/"
						+ Globals.UTCTimeStamp;
				e.printStackTrace();
			}
			if (genre_key.equals("Spielfilm")) {
				songsList.clear();
				songsList = db
						.getTippsDataByLimit(
								Globals.CurrentDate,
								Globals.CurrentDateTime,
								SplashActivity.AddDaysTo(Globals.CurrentDate,
										13, "Sub") + " 23:59:00",
								"200");
				// More than 10 local rows are enough; with 10 or fewer, the server result replaces
				// them once GetDataFrmServer finishes.
				if (songsList.size() > 10)
					PushData(songsList);
				else
					new GetDataFrmServer().execute(right_url, "bla#cla");
			} else {
				songsList.clear();
				songsList = db
						.getProgramDataByGenre(
								genre_key,
								Globals.CurrentDateTime,
								SplashActivity.AddDaysTo(Globals.CurrentDate,
										13, "Sub") + " 23:59:00",
								"500");
				if (songsList.size() > 10)
					PushData(songsList);
				else
					new GetDataFrmServer().execute(right_url, "bla#cla");
			}
		}
	}

	/**
	 * Downloads suggestions in the background and turns them into maps with the keys
	 * UpdateInterface reads, so a tapped suggestion displays like any other programme. The
	 * response must be a JSON object whose "status" is "200" and whose "content" is a JSON array
	 * string. onPostExecute hands songsList to PushData on the main thread, which shows a toast
	 * when it is empty.
	 */
	class GetDataFrmServer extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String media_name = "";
			JSONParser jParser = new JSONParser();
			// Cleared at the start, so any failure below ends with an empty list and the "not
			// available" toast.
			songsList.clear();
			try {
				String jsonString = jParser.downloadData(params[0]);
				Log.d("Right URL", ":" + params[0]);
				if (jsonString.equals("")) {
					Isworking = false;
				} else {
					JSONObject response = new JSONObject(jsonString);
					if (response.getString("status").equals("200")) {
						jsonString = response.getString("content");
						media_name = params[1];
						JSONArray jArr = new JSONArray(jsonString);
						for (int i = 0; i < jArr.length(); i++) {
							HashMap<String, String> map_hourly_data = new HashMap<String, String>();
							String ChID = jArr.getJSONObject(i).getString(
									"channelId");
							// Broadcasts whose channel has no entry in chhashmap, or whose entry
							// is "0" or "null", are skipped; only channels known with a logo
							// appear.
							String chlogo = chhashmap.get(ChID);
							if (chlogo == null) {
								chlogo = "0";
							}
							if (chlogo == null || chlogo.equals("0")
									|| chlogo.equals("null")) {
							} else {
								String chan_name = jArr.getJSONObject(i)
										.getString("channelName");
								map_hourly_data.put("ChID", ChID);
								map_hourly_data.put("broadcastId", jArr
										.getJSONObject(i).getString(
												"broadcastId"));
								String k, _start, _end;
								_start = SplashActivity.DirtySolution(jArr
										.getJSONObject(i).getString(
												"startDateTime"));
								_end = SplashActivity.DirtySolution(jArr
										.getJSONObject(i).getString(
												"endDateTime"));
								map_hourly_data.put("endDateTime", _end);
								map_hourly_data.put("startDateTime", _start);
								map_hourly_data.put("channelName", chan_name);
								k = jArr.getJSONObject(i).getString("genre");
								if (k.equals("null")) {
									k = "NoGenre";
								}
								map_hourly_data.put("genre", k);
								map_hourly_data.put("ageRating", "");
								map_hourly_data.put("lengthPlain", jArr
										.getJSONObject(i).getString("length"));
								map_hourly_data.put("voteHumor", "");
								map_hourly_data.put("voteAnspruch", "");
								map_hourly_data.put("voteAction", "");
								map_hourly_data.put("voteSpannung", "");
								map_hourly_data.put("voteErotic", "");
								map_hourly_data.put("country",
										jArr.getJSONObject(i).getString(
												"country"));
								map_hourly_data.put("year", jArr
										.getJSONObject(i).getString("year"));
								map_hourly_data.put("title",
										jArr.getJSONObject(i).getString("title"));
								map_hourly_data.put("subtitle", jArr
										.getJSONObject(i).getString("subtitle"));
								map_hourly_data
										.put("description",
												jArr.getJSONObject(i)
														.getString("description"));
								// The channel id goes into "artists" because UpdateInterface falls
								// back to that key for ChID when "isTip" is absent.
								map_hourly_data.put("artists", ChID);
								map_hourly_data.put("subgenre", "");
								String rating = jArr.getJSONObject(i)
										.getString("rating");
								map_hourly_data.put("userrating", rating);
								map_hourly_data.put("ageRating", "");
								String mediaString = jArr.getJSONObject(i)
										.getString("medias");
								JSONArray MediaArray = new JSONArray(
										mediaString);
								// The picture link comes only from the first media entry and only
								// when its type is "Picture"; otherwise it is empty.
								if (MediaArray.length() > 0) {
									if (MediaArray.getJSONObject(0)
											.getString("type")
											.equals("Picture")) {
										map_hourly_data
												.put("picLink",
														MediaArray
																.getJSONObject(0)
																.getString("url"));
									} else {
										map_hourly_data.put("picLink", "");
									}
								} else {
									map_hourly_data.put("picLink", "");
								}
								map_hourly_data.put("IsUK", "0");
								songsList.add(map_hourly_data);
							}
						}
						// True even when every broadcast was filtered out, since it marks a parsed
						// response, not a non-empty one.
						Isworking = true;
					} else {
						Isworking = false;
					}
				}
			} catch (Exception e) {
				Log.e("ProgramDetail", "RightURL ...", e);
				Isworking = false;
			}
			// Returns params[1] when parsing reached the content and "" otherwise; onPostExecute
			// ignores the value.
			return media_name;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PushData(songsList);
		}
	}

	private void _ShowOnlineDevice(final String xml) {
		RecentItemDialog = new Dialog(this);
		RecentItemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		RecentItemDialog.setContentView(R.layout.online_devices_main);
		TextView recent_heading = (TextView) RecentItemDialog
				.findViewById(R.id.device_heading);
		GridView deviceNameGrid = (GridView) RecentItemDialog
				.findViewById(R.id.keyword_grid);
		LinearLayout continue_play = (LinearLayout) RecentItemDialog
				.findViewById(R.id.play_continue);
		Button play_ = (Button) RecentItemDialog.findViewById(R.id.play_remote);
		Button pause_ = (Button) RecentItemDialog
				.findViewById(R.id.pause_remote);
		Button stop_ = (Button) RecentItemDialog.findViewById(R.id.stop_remote);
		Button mute_ = (Button) RecentItemDialog.findViewById(R.id.mute_remote);
		Button volup_ = (Button) RecentItemDialog
				.findViewById(R.id.volup_remote);
		Button voldown_ = (Button) RecentItemDialog
				.findViewById(R.id.voldown_remote);
		play_.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new CallCommandNetword().execute("http://" + IpURL
						+ "/dir/vorgang=play");
			}
		});
		pause_.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new CallCommandNetword().execute("http://" + IpURL
						+ "/dir/vorgang=pause");
			}
		});
		stop_.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new CallCommandNetword().execute("http://" + IpURL
						+ "/dir/vorgang=stop");
			}
		});
		mute_.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new CallCommandNetword().execute("http://" + IpURL
						+ "/dir/vorgang=togglemute");
			}
		});
		volup_.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new CallCommandNetword().execute("http://" + IpURL
						+ "/dir/vorgang=volumeinc");
			}
		});
		voldown_.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new CallCommandNetword().execute("http://" + IpURL
						+ "/dir/vorgang=volumedec");
			}
		});
		// The heading reflects the list as it is when the dialog opens; data_array1 is filled
		// asynchronously by __GetOnlineDevice.
		if (data_array1.size() > 0)
			recent_heading.setText("Online Devices");
		else
			recent_heading.setText("No Device is online");
		deviceNameGrid.setNumColumns(1);
		DeviceListAdapter Adapter = new DeviceListAdapter(this, data_array1);
		deviceNameGrid.setAdapter(Adapter);
		deviceNameGrid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long arg3) {
						IpURL = data_array1.get(position).get("deviceIP");
						new CallCommandNetword().execute("http://" + IpURL
								+ CommandTxt);
					}
				});
		continue_play.setVisibility(View.GONE);
		continue_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (RecentItemDialog != null)
					RecentItemDialog.dismiss();
				LaunchPlayer(xml, false);
			}
		});
		if (RecentItemDialog != null)
			RecentItemDialog.show();
	}

	/**
	 * Sets Globals.RemoteMode to false and sends text as a plain-text ACTION_SEND to the launch
	 * intent of the Globals.NosPlayer package. A missing package gives a null intent and only a
	 * toast. The player starts only when both SecureLoginStatus and GlobalLogin are true; then
	 * LiveUpdate, SubMinute and isFromPlugin are set as on the other launch paths. Otherwise the
	 * GlobalLogin message is shown in preference to the multiple-login message.
	 */
	void LaunchPlayer(String text, boolean showdevice) {
		Globals.RemoteMode = false;
		if (Globals.RemoteMode) {
			if (data_array1.size() == 0) {
				Toast.makeText(getApplicationContext(),
						"No device found on the network,Try again",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Intent LaunchIntent = getPackageManager()
					.getLaunchIntentForPackage(Globals.NosPlayer);
			if (LaunchIntent == null) { // the player is not installed
				Toast.makeText(getApplicationContext(), "Unable to play the programme..", Toast.LENGTH_SHORT).show();
				return;
			}
			LaunchIntent.setAction(Intent.ACTION_SEND);
			LaunchIntent.putExtra(Intent.EXTRA_TEXT, text);
			LaunchIntent.setType("text/plain");
			if (Globals.SecureLoginStatus && Globals.GlobalLogin) {
				startActivity(LaunchIntent);
				Globals.LiveUpdate = false;
				Globals.SubMinute = "1";
				Globals.isFromPlugin = true;
			} else {
				if (Globals.GlobalLogin == false) {
					Toast.makeText(getApplicationContext(),
							Globals.GlobalLoginMessage, Toast.LENGTH_LONG)
							.show();
				} else if (Globals.SecureLoginStatus == false) {
					Toast.makeText(getApplicationContext(),
							Globals.MultipleMessage, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Increments the channel's view count and stores the broadcast with the current date time,
	 * which UpdateInterface later reads back as "Played on:". Failures are only logged.
	 */
	void RecordChannel(String ch_id, String bid) {
		Log.d("RecordChannel", ":" + ch_id);
		try {
			db = new DatabaseHandler(this);
			db.AddViewCount(ch_id);
			db.AddPlayedID(bid, Globals.CurrentDateTime);
		} catch (Exception r) {
			Log.d("PD", "Adding view count", r);
		}
	}

	void FutureErrorMsg() {
		if (SplashActivity.user_language.equals("English"))
			Toast.makeText(getApplicationContext(),
					"Program not available yet...", Toast.LENGTH_LONG).show();
		else
			Toast.makeText(getApplicationContext(),
					"Dieses Programm ist noch nicht verfügbar...",
					Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows the package's history length from Globals.History; the text is the same for every
	 * language.
	 */
	void LimitedHistory() {
		if (SplashActivity.user_language.equals("English"))
			Toast.makeText(getApplicationContext(),
					"You have only " + Globals.History
							+ " days history in your package",
					Toast.LENGTH_LONG).show();
		else
			Toast.makeText(getApplicationContext(),
					"You have only " + Globals.History
							+ " days history in your package",
					Toast.LENGTH_LONG).show();
	}

	/**
	 * Handles clicks from views tagged "Back" or "Next" by moving one step and redrawing through
	 * DoOperation. A view without a tag makes getTag().toString() throw, the catch leaves tag
	 * empty and nothing happens.
	 */
	public void KeyPress(View v) {
		String tag = "";
		try {
			tag = v.getTag().toString();
		} catch (Exception e) {
		}
		if (tag.equals("Back")) {
			currentPosition--;
			DoOperation();
		} else if (tag.equals("Next")) {
			currentPosition++;
			DoOperation();
		}
	}

	/**
	 * Builds the dashboard dialog; AssignLanguage runs first so labels are set before the buttons
	 * are wired. Most buttons start another screen by action name and finish this one, while
	 * settings and search keep it open. The register link opens a different page for app_type 2
	 * and 0 and only closes the dialog for type 1. Focus starts on last position when a
	 * last-position file exists, otherwise on the TV guide button.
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
		senderbtn = (LinearLayout) DashboardDialog
				.findViewById(R.id.sender_btn);
		tippsbtn = (LinearLayout) DashboardDialog.findViewById(R.id.tipps_btn);
		tvguidebtn = (LinearLayout) DashboardDialog
				.findViewById(R.id.tvguide_btn);
		wishlistbtn = (LinearLayout) DashboardDialog
				.findViewById(R.id.wishlist_btn);
		settingtxt = (TextView) DashboardDialog
				.findViewById(R.id._dash_setting_text);
		regtxt = (TextView) DashboardDialog.findViewById(R.id._dash_reg_text);
		lasp_pos_txt = (TextView) DashboardDialog
				.findViewById(R.id.box_lasp_pos);
		time_sel_txt = (TextView) DashboardDialog
				.findViewById(R.id.time_sel_txt);
		box_play_icon = (ImageView) DashboardDialog
				.findViewById(R.id.box_play_icon);
		expiry_date = (TextView) DashboardDialog
				.findViewById(R.id.expiry_date_);
		Log.d("DashBoard.daysDiff", Globals.EXPIRE_MSG + ".");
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
				Intent e = new Intent(ProgramDetails.this,
						SettingActivity.class);
				startActivity(e);
			}
		});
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
				if (SplashActivity.app_type == 2) {
					Intent viewIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://www.signup.example/start.html"));
					startActivity(viewIntent);
					finish();
				} else if (SplashActivity.app_type == 1) {
				} else if (SplashActivity.app_type == 0) {
					Intent viewIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://portal.example/"));
					startActivity(viewIntent);
					finish();
				}
			}
		});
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
		// Focused labels turn white and unfocused ones return to #5B8495, giving remote-control
		// users a visible cursor.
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
		if (DashBoard.is_dat_present)
			lasp_pos_txt.requestFocus();
		else
			tvguidebtn.requestFocus();
	}

	/**
	 * Sets the dashboard labels and also writes SplashActivity.user_language, which
	 * FutureErrorMsg, the future-time labels and ShowMainMenu read. "German" with app_type 0 uses
	 * Russian labels and leaves the series label unset; any value other than "German" gives
	 * English labels.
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
			if (SplashActivity.app_type == 0) {
				btn_text_livetv.setText("Живая" + "TV");
				btn_text_tv_archive.setText("TV " + "Архив");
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
			if (SplashActivity.app_type == 0) {
				_dash_reg_text.setText("Mein RussianTV");
			}
			_dash_setting_text.setText("Settings");
			btn_search_text.setText("Search");
		}
	}

	public void DashBoardHover(TextView v, String color) {
		v.setTextColor(Color.parseColor(color));
	}

	/**
	 * Runs the RemoteReceiver loop; onPause removes all its callbacks so the loop stops while the
	 * screen is not resumed.
	 */
	Handler RemoteHandler = new Handler();

	/**
	 * Posts a task that re-posts itself every 1200 ms. Each tick first restarts the app at
	 * SplashActivity with a cleared task when the account type changed, when Globals.VTL drops
	 * below 1 for account types other than 3, or when Globals.Success is "0". It then handles one
	 * pending Globals.RemoteCommand and clears it, so each command is acted on once.
	 */
	private void RemoteReceiver() {
		RemoteHandler.post(new Runnable() {
			String temString[];
			@Override
			public void run() {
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
				// Accepts only set-channel commands with more than three "&"-separated parts;
				// substring(28) removes "/vorgang=setchannel?channel=", which is exactly 28
				// characters, leaving the channel name at the front.
				if (cmdName.startsWith("/vorgang=setchannel?") && cmdName.split("&").length > 3) {
					cmdName = cmdName.substring(28);
					try {
						cmdName = URLDecoder.decode(cmdName, "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					// The expected parts are [0] channel name, [1] "starttime=...", [2]
					// "quality=..." and [3] "title=...". Lines below read [2] and [3], so a
					// command without all four fields is dropped above.
					temString = cmdName.split("&");
					DatabaseHandler ddb = new DatabaseHandler(
							ProgramDetails.this);
					// Tries the media name with quality first, such as "Kanal" plus "quality=HQ"
					// giving "Kanal HQ", and falls back to the bare channel name; an empty result
					// means the channel is unknown.
					String MediaName = temString[0] + " "
							+ temString[2].replace("quality=", "");
					String selectedChannel = ddb.CheckMediaName(MediaName,
							"ByMedia");
					if (selectedChannel.equals("")) {
						selectedChannel = ddb.CheckMediaName(
								temString[0].trim(), "CH");
					}
					if (selectedChannel.trim().equals("")) {
						Toast.makeText(
								getApplicationContext(),
								"Selected channel is not present in Android app channel list. ",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(
								getApplicationContext(),
								temString[3].replace("title=", "") + " is Playing",
								Toast.LENGTH_LONG).show();
						AirPlayer ap = new AirPlayer(ProgramDetails.this);
						try {
							String chTem = selectedChannel.replace("LQ", "")
									.replace("HQ", "").replace("HD", "").trim();
							db.AddViewCount(db.GetChIDByMediaID(chTem));
						} catch (Exception r) {
							Log.d("TimeSelector", "Adding view count", r);
						}
						try {
							// Adds two hours back to the received start time, undoing the
							// ReduceTwoHour applied when the command was built in UpdateInterface.
							String ptime = SplashActivity
									.AddTwoHour(temString[1].replace(
											"starttime=", ""));
							String xTxt = ap.GenerateTextFile(ptime,
									selectedChannel, selectedChannel);
							// If the player package is missing, the launch intent is null and
							// setAction throws; the catch below then shows "Unable to play the
							// programme..".
							final Intent LaunchIntent = getPackageManager()
									.getLaunchIntentForPackage(
											Globals.NosPlayer);
							LaunchIntent.setAction(Intent.ACTION_SEND);
							LaunchIntent.putExtra(Intent.EXTRA_TEXT, xTxt);
							LaunchIntent.setType("text/plain");
							Handler handlerCall = new Handler();
							Runnable RefreshCall = new Runnable() {
								@Override
								public void run() {
									Globals.RemoteCommandNos = -1;
									Globals.RemoteCommandAir = "";
									if (Globals.SecureLoginStatus
											&& Globals.GlobalLogin) {
										startActivity(LaunchIntent);
										Globals.LiveUpdate = false;
										Globals.SubMinute = "1";
										Globals.isFromPlugin = true;
									} else {
										if (Globals.GlobalLogin == false) {
											Toast.makeText(
													getApplicationContext(),
													Globals.GlobalLoginMessage,
													Toast.LENGTH_LONG).show();
										} else if (Globals.SecureLoginStatus == false) {
											Toast.makeText(
													getApplicationContext(),
													Globals.MultipleMessage,
													Toast.LENGTH_LONG).show();
										}
									}
								}
							};
							// Launches about one second later, after resetting the shared remote
							// command fields, under the same login checks as LaunchPlayer.
							handlerCall.postDelayed(RefreshCall, 1050);
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(),
									"Unable to play the programme..",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				// Cleared on every tick, including for commands that were not recognised, and the
				// task re-posts itself for the next poll.
				Globals.RemoteCommand = "";
				RemoteHandler.postDelayed(this, 1200);
			}
		});

	}

	/**
	 * Compares only the time of day in "HH:mm:ss"; true only when ptime is strictly later, so
	 * "23:00:00" against "01:00:00" is future whatever the dates. Equal times and parse failures
	 * give false.
	 */
	public Boolean IsFutureTime(String ptime, String currentime) {
		Log.d("protime", ptime);
		Log.d("curtime", currentime);
		Boolean flag = false;
		String pattern = "HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
		try {
			Date protime = sdf.parse(ptime);
			Date curtime = sdf.parse(currentime);
			if (protime.before(curtime)) {
				Log.d("Time", "before playable");
				flag = false;
			} else if (protime.equals(curtime)) {
				Log.d("Time", "now playable");
				flag = false;
			} else {
				Log.d("Time", "future not playable");
				flag = true;
			}
		} catch (ParseException e) {
			Log.d("ProDetails", "Time check", e);
		}
		return flag;
	}

	/**
	 * Reads p_localDateTime in Europe/Berlin when IsUK is "0" and in Europe/London otherwise, then
	 * formats the same instant in UTC; a Berlin winter time of 20:15:00 gives 19:15:00 UTC, a
	 * summer one 18:15:00. A parse failure is thrown to the caller.
	 */
	public String convertLocalTimeToUTC(String p_localDateTime)
			throws Exception {
		// parse input date in its timezone
		SimpleDateFormat lv_parser = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.US);
		if (IsUK.equals("0")) {
			lv_parser.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
		} else {
			lv_parser.setTimeZone(TimeZone.getTimeZone("Europe/London"));
		}
		Date lv_localDate = lv_parser.parse(p_localDateTime);
		SimpleDateFormat lv_formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.US);
		if (IsUK.equals("0")) {
			lv_formatter.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
		} else {
			lv_formatter.setTimeZone(TimeZone.getTimeZone("Europe/London"));
		}
		System.out.println("Current: " + lv_formatter.format(lv_localDate));
		lv_formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		String lv_dateFormateInUTC = lv_formatter.format(lv_localDate);
		System.out.println("UTC: " + lv_dateFormateInUTC);
		return lv_dateFormateInUTC;
	}

	/**
	 * Binds the rows to the time_list with a new TimeAdapter using the current IsUK. Tapping a row
	 * shows it through UpdateInterface with rightOn false, so the suggestion list stays as it is.
	 * An empty list shows a toast and leaves the list view unchanged.
	 */
	public void PushData(final ArrayList<HashMap<String, String>> data_array) {
		if (data_array.size() > 0) {
			ListView timeList = (ListView) findViewById(R.id.time_list);
			time_adapter = new TimeAdapter(this, data_array, IsUK);
			timeList.setAdapter(time_adapter);
			timeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap = data_array.get(position);
					UpdateInterface(hashMap, false);
				}
			});
		} else {
			Toast.makeText(getApplicationContext(),
					"Program suggestions not available at this time..",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Moves a "yyyy-MM-dd HH:mm:ss" time by hour hours in the device's default zone: "Add" adds
	 * and any other operation subtracts. The millisecond count is an int, so hour must stay within
	 * 596. On a parse error the result is counted from the epoch.
	 */
	public String ConvertToUTC(String oldTime, int hour, String Operation) {
		Log.d("ZZ ConvertToUTC()", "Passed: " + oldTime);
		int netHour = 3600000 * hour;
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.US);
		formatter.setLenient(false);
		long oldMillis = 1;
		try {
			Date oldDate = formatter.parse(oldTime);
			oldMillis = oldDate.getTime();
		} catch (ParseException e) {
			Log.e("PD ConvertToUTC()", "Date to Milli");
		}
		long diff;
		if (Operation.equals("Add")) {
			diff = oldMillis + netHour;
		} else {
			diff = oldMillis - netHour;
		}
		String dateString = formatter.format(new Date(diff));
		Log.d("ZZ ConvertToUTC()", "Return: " + dateString);
		return dateString;
	}

	/**
	 * Returns the time 7200000 ms, two hours, earlier, so "… 20:15:00" becomes "… 18:15:00"; used
	 * for the start time in remote commands.
	 */
	public String ReduceTwoHour(String oldTime) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.US);
		formatter.setLenient(false);
		long oldMillis = 1;
		try {
			Date oldDate = formatter.parse(oldTime);
			oldMillis = oldDate.getTime();
		} catch (ParseException e) {
			Log.d("PD", "Date to Milli");
		}
		long diff = oldMillis - 7200000;
		String dateString = formatter.format(new Date(diff));
		return dateString;
	}

	/**
	 * Same as ReduceTwoHour with a one-hour step, 3600000 ms.
	 */
	public String ReduceOneHour(String oldTime) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.US);
		formatter.setLenient(false);
		long oldMillis = 1;
		try {
			Date oldDate = formatter.parse(oldTime);
			oldMillis = oldDate.getTime();
		} catch (ParseException e) {
			Log.d("PD", "Date to Milli");
		}
		long diff = oldMillis - 3600000;
		String dateString = formatter.format(new Date(diff));
		return dateString;
	}

	/**
	 * Adds or clears FLAG_KEEP_SCREEN_ON on the given activity's window; onCreate turns it on so
	 * the screen stays awake on this page.
	 */
	public void setKeepScreenOn(Activity activity, boolean keepScreenOn) {
		if (keepScreenOn) {
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Stops the remote polling loop and the exit timer, closes the menu dialog and writes the
	 * collected channel counts through AddChannelCount; errors there are only logged so the pause
	 * always reaches super.onPause.
	 */
	@Override
	public void onPause() {
		Globals.LiveUpdate = false;
		RemoteHandler.removeCallbacksAndMessages(null);
		is_pause = 1;
		if (dialog != null)
			dialog.dismiss();
		handler2.removeCallbacksAndMessages(null);
		handler2.removeCallbacksAndMessages(null);
		db = new DatabaseHandler(this);
		try {
			ArrayList<HashMap<String, String>> Tempchannellist = new ArrayList<HashMap<String, String>>();
			Tempchannellist = db.getCountdata();
			db.AddChannelCount(Tempchannellist);
		} catch (Exception e) {
			Log.d("AddChannelCount", "Error AddChannelCount");
		}
		super.onPause();
	}

	/**
	 * Starts a fresh remote polling loop, reloads the last-position data before any button uses
	 * Globals.ProData, and schedules Refresh2, which returns to SplashActivity with the "EXIT"
	 * extra after SplashActivity.timer ms. onPause removed the earlier loop and timer, so only one
	 * of each runs.
	 */
	@Override
	public void onResume() {
		Globals.LiveUpdate = true;
		Globals.SubMinute = "2";
		RemoteReceiver();
		ResumeProgram();
		Refresh2 = new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(ProgramDetails.this,
						SplashActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("EXIT", true);
				startActivity(intent);
				finish();
			}
		};
		handler2.postDelayed(Refresh2, SplashActivity.timer);
		super.onResume();
	}

	/**
	 * Sends one HTTP request to the given URL with a 5-second connect timeout and reports the
	 * outcome on the main thread. Response code 200 returns "XXX", which shows no toast; any other
	 * code or exception shows "Not connecting to device".
	 */
	class CallCommandNetword extends AsyncTask<String, Void, String> {
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!result.equals("XXX")) {
				Toast.makeText(getApplicationContext(), result,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String s;
			Log.d("Command", "URL:" + params[0]);
			try {
				URL url = new URL(params[0]);
				HttpURLConnection urlc = (HttpURLConnection) url
						.openConnection();
				urlc.setRequestProperty("User-Agent", "Test");
				urlc.setRequestProperty("Connection", "close");
				urlc.setConnectTimeout(5000);
				urlc.connect();
				Log.d("Command Response", "Code:" + urlc.getResponseCode());
				s = (urlc.getResponseCode() == 200) ? "XXX"
						: "Not connecting to device";
			} catch (Exception e) {
				Log.e("Command", "RunCommand() Error", e);
				s = "Not connecting to device";
			}
			return s;
		}
	}

	/**
	 * Builds the menu dialog whose buttons each open another screen and finish this one, passing
	 * chhashmap to most of them. The title is "Menu Options" whatever the language. The
	 * last-position button is hidden without a last-position file, and the videothek button is
	 * hidden when the SplashActivity flag checked below is set.
	 */
	public void ShowMainMenu() {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.option_box);
		dialog.getWindow().getAttributes().verticalMargin = 1.0f;
		dialog.getWindow().getAttributes().horizontalMargin = 1.0f;
		String title_text = "Menu Options";
		menu_last_pos = (Button) dialog.findViewById(R.id.menu_last_pos);
		if (SplashActivity.user_language.equals("English")) {
			title_text = "Menu Options";
		}
		if (!DashBoard.is_dat_present) {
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
		if (SplashActivity.is_without_sky_channels) {
			menu_videothek.setVisibility(View.GONE);
		}
		dialog.setTitle(title_text);
		dialog.setCancelable(true);
		dialog.show();
		menu_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		menu_last_pos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				PlayLaoPos();
			}
		});
		menu_livetv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent w = new Intent("com.alberel.germantv.CurrentChanels");
				w.putExtra("chhashmap", chhashmap);
				dialog.dismiss();
				startActivity(w);
				finish();
			}
		});
		menu_tvarchiv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent e = new Intent("com.alberel.germantv.TopGuide");
				dialog.dismiss();
				startActivity(e);
				finish();
			}
		});
		menu_tipps.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent e = new Intent("com.alberel.germantv.Tipps");
				e.putExtra("chhashmap", chhashmap);
				dialog.dismiss();
				startActivity(e);
				finish();
			}
		});
		menu_videothek.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent e = new Intent("com.alberel.germantv.VideoOptionTwo");
				e.putExtra("chhashmap", chhashmap);
				dialog.dismiss();
				startActivity(e);
				finish();
			}
		});
		menu_wishlist.setOnClickListener(new OnClickListener() {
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

	/**
	 * Plays the last position from Globals.ProData, where index 0 is the media name and index 1
	 * the start time, so ProData needs at least two elements. "ChannelNotFound" from
	 * GenerateTextFile shows Globals.ChNotFound instead of launching. The view count below is
	 * recorded whether or not the player started.
	 */
	public void PlayLaoPos() {
		Log.d("LastPos PlayLaoPos()", "Called");
		String k = Globals.ProData[0] + "-" + Globals.ProData[1];
		Log.d("LastPos PlayLaoPos()", k);
		AirPlayer ap = new AirPlayer(this);
		String xTxt = ap.GenerateTextFile(Globals.ProData[1],
				Globals.ProData[0], Globals.ProData[0]);
		final Intent LaunchIntent = getPackageManager()
				.getLaunchIntentForPackage(Globals.NosPlayer);
		if (LaunchIntent == null) { // the player is not installed
			Toast.makeText(getApplicationContext(), "Unable to play the programme..", Toast.LENGTH_SHORT).show();
			return;
		}
		LaunchIntent.setAction(Intent.ACTION_SEND);
		LaunchIntent.putExtra(Intent.EXTRA_TEXT, xTxt);
		LaunchIntent.setType("text/plain");
		if (Globals.SecureLoginStatus && Globals.GlobalLogin) {
			if (xTxt.equals("ChannelNotFound"))
				Toast.makeText(getApplicationContext(), Globals.ChNotFound,
						Toast.LENGTH_LONG).show();
			else {
				Globals.isFromPlugin = true;
				Globals.LiveUpdate = false;
				Globals.SubMinute = "1";
				startActivity(LaunchIntent);
			}
		} else {
			if (Globals.GlobalLogin == false) {
				Toast.makeText(getApplicationContext(),
						Globals.GlobalLoginMessage, Toast.LENGTH_LONG).show();
			} else if (Globals.SecureLoginStatus == false) {
				Toast.makeText(getApplicationContext(), Globals.MultipleMessage,
						Toast.LENGTH_LONG).show();
			}
		}
		try {
			String chTem = Globals.ProData[0].replace("LQ", "")
					.replace("HQ", "").replace("HD", "").trim();
			db.AddViewCount(db.GetChIDByMediaID(chTem));
		} catch (Exception r) {
			Log.d("WishList", "Adding view count", r);
		}
	}

	/**
	 * Reads TVAppData/last.txt from external storage into Globals.ProData by splitting on "|". A
	 * missing file clears DashBoard.is_dat_present; a file of 2 bytes or less leaves both flags
	 * untouched. If every line is blank, tv_str stays empty, ProData becomes one empty element and
	 * is_dat_present is still set.
	 */
	private void ResumeProgram() {
		String tv_str = "";
		File file = new File(Environment.getExternalStorageDirectory(),
				"TVAppData/last.txt");
		if (file.exists()) {
			if (file.length() > 2) {
				try {
					BufferedReader br = new BufferedReader(new FileReader(file));
					String line;
					while ((line = br.readLine()) != null) {
						if (line.trim().length() > 0) {
							// Only the last line that is not blank is kept, without its first
							// character. Example: "#A|B" gives ProData ["A", "B"].
							tv_str = line.trim().substring(1);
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
		} else // File not present
		{
			DashBoard.is_dat_present = false;
			Log.d("File", "Dat file Not exist");
		}
	}

	/**
	 * Returns the time 3600000 ms later in "yyyy-MM-dd HH:mm:ss"; GetTopData calls it for IsUK "1"
	 * before the spaces are encoded.
	 */
	public String AddOneHour(String oldTime) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.US);
		formatter.setLenient(false);
		long oldMillis = 1;
		try {
			Date oldDate = formatter.parse(oldTime);
			oldMillis = oldDate.getTime();
		} catch (ParseException e) {
			Log.d("ProgramDetail", "Date to Milli");
		}
		long diff = oldMillis + 3600000;
		String dateString = formatter.format(new Date(diff));
		return dateString;
	}

	/**
	 * On box layouts the MENU key opens the dashboard and is consumed; every other key goes to the
	 * default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_MENU && SplashActivity.IsBoxLayout) {
			ShowDashBoard(ProgramDetails.this);
			result = true;
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

}
