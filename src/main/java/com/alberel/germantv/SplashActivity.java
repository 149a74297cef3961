/*
 * Runs the sign-in at launch. onCreate reads the saved login from SettingManager and either opens
 * SettingActivity or starts SignIn, which posts the contract number, password and device data to
 * Globals.LoginURL. onPostExecute parses the answer into Globals, replaces the stored channel list
 * and opens DashBoard; every refusal or failure sets login_msg and opens SettingActivity instead.
 * The static fields hold device data, language and options read by other screens, and the static
 * helpers shift "yyyy-MM-dd HH:mm:ss" and "yyyy-MM-dd" texts by fixed amounts.
 */
package com.alberel.germantv;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.example.germantvlib.Globals;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The launcher. It signs in with the saved contract number and password, fills Globals from the
 * answer and opens DashBoard. With no saved login, or a refused one, it opens SettingActivity,
 * which shows login_msg. The EXIT extra ends the app.
 */
public class SplashActivity extends Activity {

	// Server addresses: settings that the start and the tests point at this machine.
	public static String active_server = "https://api.example/";
	public static String active_server_two = "https://api2.example/";

	// Flavour: 1 is the German app with every screen on the menus.
	public static int app_type = 1;
	/**
	 * Copied once when the class is loaded; changing app_type later does not change apptype.
	 */
	public static int apptype = app_type;
	public static boolean IsBoxLayout = true;
	public static boolean is_without_sky_channels = false;
	public static boolean istesting = false;
	// Idle time in ms after which a screen returns here.
	public static int timer = 3 * 3600 * 1000;

	/**
	 * Set in onCreate from the saved settings; other screens choose their texts by comparing it
	 * with "English".
	 */
	public static String user_language = "German";
	public static String login_msg = "";
	public static String DBLocation = "";
	public static String browser = "android-box";
	public static String android_id = "";
	public static String device_name = "";
	public static String serial_number = "";
	public static String android_version = "";
	public static String CrapData = "";

	private static final String TAG = "SplashActivity";
	SettingManager settingobj;
	HashMap<String, String> user_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screens returning after the idle timeout set EXIT; finishing here, before any sign-in,
		// ends the app.
		if (getIntent().getBooleanExtra("EXIT", false)) {
			finish();
			return;
		}
		setContentView(R.layout.activity_splash);

		android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID can be null, and it is sent as mac in the sign-in form, so it is kept as ""
		// instead.
		if (android_id == null)
			android_id = "";
		device_name = Build.MANUFACTURER + " " + Build.MODEL;
		serial_number = Build.SERIAL;
		android_version = Build.VERSION.RELEASE;
		CrapData = Build.FINGERPRINT;

		settingobj = new SettingManager(getApplicationContext());
		user_data = settingobj.getUserDetails();
		user_language = user_data.get("language");

		// A login is only tried when SettingManager marks it active and both contract number and
		// password are stored.
		if (!settingobj.GetLogin().equals("True") || user_data.get("contractid").equals("")
				|| user_data.get("password").equals("")) {
			OpenSettings();
			return;
		}
		new SignIn().execute(user_data.get("contractid"), user_data.get("password"));
	}

	void OpenSettings() {
		startActivity(new Intent(SplashActivity.this, SettingActivity.class));
		finish();
	}

	class SignIn extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				// Contract number and password are URL-encoded; the other values are sent as they
				// are.
				String PostParam = "un=" + URLEncoder.encode(params[0], "UTF-8") + "&pw="
						+ URLEncoder.encode(params[1], "UTF-8") + "&verionNum=" + Globals.AppVersion
						+ "&browser=" + browser + "&mac=" + android_id + "&sub_minutes="
						+ Globals.SubMinute + "&plugin=" + Globals.PluginVersion;
				HttpURLConnection cc = (HttpURLConnection) new URL(Globals.LoginURL).openConnection();
				cc.setReadTimeout(10000);
				cc.setConnectTimeout(10000);
				cc.setRequestMethod("POST");
				cc.setDoOutput(true);
				DataOutputStream dos = new DataOutputStream(cc.getOutputStream());
				dos.writeBytes(PostParam);
				dos.flush();
				dos.close();
				// A non-200 reply or any error gives "", which onPostExecute cannot parse and
				// reports as a server that does not answer.
				if (cc.getResponseCode() != 200) {
					return "";
				}
				return new LoginProcess(SplashActivity.this).ConvertStreamToString(cc.getInputStream());
			} catch (Exception e) {
				Log.d(TAG, "Sign-in not answered", e);
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject Jobj = new JSONObject(result);
				Globals.Success = Jobj.getString("success");
				if (!Globals.Success.equals("1")) {
					// The server's msg is shown if present, else Globals.SuccessMsg.
					login_msg = Jobj.optString("msg", Globals.SuccessMsg);
					OpenSettings();
					return;
				}
				Globals.AccType = Integer.parseInt(Jobj.getString("act"));
				// RemoteProvider stops the player at VTL < 1 whatever the account type
				Globals.VTL = Jobj.getInt("vtl");
				// Account type 3 skips this check and signs in even with VTL below 1.
				if (Globals.AccType != 3) {
					if (Globals.VTL < 1) {
						login_msg = Globals.VTLChange;
						OpenSettings();
						return;
					}
				}
				Globals.acct_flag = Globals.AccType;
				String ace = Jobj.getString("ace");
				// An empty ace counts as 0.
				Globals.ace = ace.equals("") ? 0 : Integer.parseInt(ace);
				Globals.SessionID = Jobj.getString("session");
				Globals.ContractID = user_data.get("contractid");
				Globals.Password = user_data.get("password");
				Globals.MacID = android_id;
				Globals.LiveUpdateServer = Jobj.getString("lus");
				Globals.CurrentDateTime = Jobj.getString("cdt");
				// The first ten characters of cdt, its yyyy-MM-dd part, are the day key that the
				// genre and tip screens use for stored data.
				Globals.CurrentDate = Globals.CurrentDateTime.substring(0, 10);
				Globals.UTCCurrent = Jobj.getString("utcnow");
				Globals.UTCTimeStamp = Jobj.getString("utcn");
				Globals.DayTimeStamp = Jobj.getString("limit");
				Globals.UpdateCode = Jobj.getString("uc");
				Globals.Features = Jobj.getString("features");
				Globals.LicExpiredOn = Jobj.getString("expiry");
				Globals.EXPIRE_MSG = (user_language.equals("English") ? "Your package is valid until "
						: "Ihr Paket ist gültig bis ") + Globals.LicExpiredOn;
				Globals.NosPlayer = Jobj.getString("player");
				Globals.NosPlayerVersion = Jobj.getInt("player_version");
				Globals.NosPlayerURL = Jobj.getString("player_url");
				Globals.UpdateAvailable = Jobj.getBoolean("update");
				Globals.CData = Jobj.getString("servers");

				// channel_login and XMLArray hold the channels in the same order, since AirPlayer
				// indexes XMLArray by the MediaID that GetMediaID reads (the list position).
				JSONArray channels = Jobj.getJSONArray("channels");
				ArrayList<HashMap<String, String>> xarray = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < channels.length(); i++) {
					JSONObject ch = channels.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					for (String key : new String[] { "MediaID", "MediaName", "MediaGroup", "ChannelName",
							"Logo", "MediaGroupId", "HistoryLength" }) {
						// getString throws when a channel lacks one of these keys, and the whole
						// sign-in then falls through to SettingActivity.
						map.put(key, ch.getString(key));
					}
					xarray.add(map);
				}
				DatabaseHandler dh = new DatabaseHandler(SplashActivity.this);
				// All channels are removed first, so no channel of an earlier sign-in stays beside
				// the new list.
				dh.RemoveAllChannels();
				dh.addLoginChannelData(xarray);
				Globals.XMLArray = xarray;
				Globals.SecureLoginStatus = true;

				new LoginProcess(SplashActivity.this).PostData(Globals.ContractID, android_id, Globals.AppVersion);
				new GlobalLogin(SplashActivity.this).PostData();

				startActivity(new Intent(SplashActivity.this, DashBoard.class));
				// Finishing keeps Back on DashBoard from returning to the splash screen.
				finish();
			} catch (Exception e) {
				Log.d(TAG, "Sign-in answer not read", e);
				// Unparseable answers, including the "" of a failed request, and missing fields
				// all land here.
				login_msg = user_language.equals("English") ? "The sign-in server does not answer."
						: "Der Anmeldeserver antwortet nicht.";
				OpenSettings();
			}
		}
	}

	static String ShiftTime(String oldTime, long millis) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		formatter.setLenient(false);
		// If the text cannot be parsed, oldMillis stays 1 and the result is a time next to the
		// epoch in the device's zone, not an error.
		long oldMillis = 1;
		try {
			Date oldDate = formatter.parse(oldTime);
			oldMillis = oldDate.getTime();
		} catch (ParseException e) {
			Log.d("SplashDate", "Date to Milli", e);
		}
		// Parsing and formatting use the same default zone, so 23:30:00 plus two hours gives
		// 01:30:00 of the next day.
		return formatter.format(new Date(oldMillis + millis));
	}

	public static String AddTwoHour(String oldTime) {
		return ShiftTime(oldTime, 2 * 3600 * 1000);
	}

	public static String ReduceOneHour(String oldTime) {
		return ShiftTime(oldTime, -1 * 3600 * 1000);
	}

	// Live playback starts two minutes before the server time.
	public static String SubMinutes(String oldTime) {
		return ShiftTime(oldTime, -2 * 60 * 1000);
	}

	// Shifts a yyyy-MM-dd date by whole days. "Sub" subtracts; any other value adds.
	public static String AddDaysTo(String oldTime, int dayadd, String add) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// The same fixed zone parses and formats, so a step of whole days lands on midnight of the
		// target day.
		formatter.setTimeZone(TimeZone.getTimeZone("Asia/Dubai"));
		formatter.setLenient(false);
		long oldMillis = 1;
		try {
			oldMillis = formatter.parse(oldTime).getTime();
		} catch (ParseException e) {
			Log.d("SplashDate", "Date to Milli", e);
		}
		// The cast comes first so large counts do not overflow int: 30 days is 2,592,000,000 ms,
		// more than int's 2,147,483,647.
		long diff = (long) dayadd * 24 * 3600 * 1000;
		return formatter.format(new Date(add.equals("Sub") ? oldMillis - diff : oldMillis + diff));
	}

	// Brings a server date-time text such as "2024-05-01T20:15:00+02:00" to "yyyy-MM-dd HH:mm:ss".
	public static String DirtySolution(String dateTime) {
		// Every T is replaced, then anything past the 19 characters of yyyy-MM-dd HH:mm:ss, such
		// as an offset, is cut off; shorter text is returned unchanged.
		String s = dateTime.replace("T", " ");
		return s.length() > 19 ? s.substring(0, 19) : s;
	}
}
