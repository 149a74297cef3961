/*
 * Derives an encryption key and IV from the stored contract id, password, browser string and
 * device id, saves them through SettingManager, and posts login or ping requests to a login server
 * on an AsyncTask. The constructor loads the credentials into static fields that the key
 * derivation reads, so a LoginProcess must be built before BeforePost, PostData or SendPing run.
 * VerifyData sends the form-encoded POST, copies fields of the JSON reply into Globals, and then
 * sets Globals.SecureLoginStatus on the UI thread. Login results reach the rest of the app through
 * Globals rather than through return values.
 */
package com.alberel.germantv;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.example.germantvlib.Globals;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class LoginProcess {

	/**
	 * Static, so every LoginProcess shares these values; each constructor call overwrites conid,
	 * password, mac and browser, and GetBytes overwrites key and iv.
	 */
	private static String conid = "";
	private static String password = "";
	private static String browser = "";
	private static String key = "";
	private static String iv = "";
	private static String mac = "";

	private static String TAG = "LoginProcess";
	private String IP_ONE = "";
	private String IP_TWO = "";

	/**
	 * Raw key and IV buffers, of 32 and 16 bytes, which GetBytes fills completely from the hash
	 * text.
	 */
	byte[] keyLocal = new byte[32];
	byte[] IVLocal = new byte[16];

	boolean Isworking = false;

	SettingManager settingobj;
	static HashMap<String, String> user_data;

	/**
	 * Copies the saved contract id and password out of SettingManager, and the device id and
	 * browser string from SplashActivity; these make up the MD5 input in BeforePost and PostData.
	 */
	public LoginProcess(Context con) {
		user_data = new HashMap<String, String>();
		settingobj = new SettingManager(con);
		user_data = settingobj.getUserDetails();
		conid = user_data.get("contractid");
		password = user_data.get("password");
		mac = SplashActivity.android_id;
		browser = SplashActivity.browser;
	}

	/**
	 * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex characters; both checked exceptions
	 * are rethrown unchecked because Java guarantees MD5 and UTF-8.
	 */
	public static String md52(String string) {

		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Pads bytes below 0x10 so each byte yields exactly two digits, e.g. 0x0A becomes "0a"
			// rather than "a".
			if ((b & 0xFF) < 0x10)
				hex.append('0');
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

	/**
	 * Uses the same key and IV derivation as PostData, but takes the stored device id and sends
	 * nothing.
	 */
	public void BeforePost() {
		// PREPARING KEY IV
		String combinedStr = (conid + password + browser + mac);
		combinedStr = md52(combinedStr);
		combinedStr = combinedStr.toUpperCase(Locale.US);
		GetBytes(combinedStr);

	}

	/**
	 * The mac parameter shadows the static field, so the key here is derived from the caller's
	 * value, while the POST uses the stored password.
	 */
	public void PostData(String un, String mac, String version) {
		// PREPARING KEY IV
		String combinedStr = (conid + password + browser + mac);
		combinedStr = md52(combinedStr);
		combinedStr = combinedStr.toUpperCase(Locale.US);
		GetBytes(combinedStr);
		// Parameter order must match VerifyData: user name, password, mac, version, submitted
		// minutes.
		new VerifyData().execute(new String[] { un, password, mac, version, Globals.SubMinute });
	}

	/**
	 * Sends the same POST as PostData without recomputing key and IV, using the caller's password.
	 */
	public void SendPing(String un, String pw, String mac, String version,
			String sub_min) {

		new VerifyData().execute(new String[] { un, pw, mac, version, sub_min });

	}

	/**
	 * Base64.DEFAULT wraps lines and ends the output with a newline; on an encoding failure the
	 * empty string is returned.
	 */
	public String ConverToBase64(String v) {
		String result = "";
		try {
			result = Base64.encodeToString(v.getBytes("UTF-8"), Base64.DEFAULT);
		} catch (Exception e) {
			Log.e("LogIP", "Error in ConverToBase64");
		}
		return result;
	}

	/**
	 * Sends a GET to the URL and returns the body, or the empty string on a non-200 status or any
	 * exception; the call blocks, so it cannot run on the main thread.
	 */
	public String LogIPAddress(String ServerURL) {
		String Res = "";
		try {
			URL url = new URL(ServerURL);
			HttpURLConnection cc = (HttpURLConnection) url.openConnection();
			cc.setReadTimeout(10000);
			cc.setConnectTimeout(10000);
			cc.setRequestMethod("GET");
			cc.setDoInput(true);
			if (cc.getResponseCode() == 200) {
				InputStream DataInputStream = cc.getInputStream();
				if (DataInputStream != null) {
					Res = ConvertStreamToString(DataInputStream);
				}
			}
		} catch (Exception e) {
			Log.d("LogIP", "Error in LogIPAddress() " + ServerURL, e);
		}
		return Res;
	}

	/**
	 * Repeats the text until it holds at least 48 characters, then takes bytes 0 to 31 as the key
	 * and bytes 32 to 47 as the IV. With the 32-character uppercase hash from md52, one doubling
	 * gives 64 characters, so the key is the whole hash and the IV is its first 16 characters. Hex
	 * digits are ASCII, so each character becomes one byte.
	 */
	public void GetBytes(String stringtoconvert) {
		while (stringtoconvert.length() < 48) {
			stringtoconvert = stringtoconvert + stringtoconvert;
		}
		byte[] theByteArray = stringtoconvert.getBytes();
		System.arraycopy(theByteArray, 0, keyLocal, 0, 32);
		System.arraycopy(theByteArray, 32, IVLocal, 0, 16);

		key = byteArrayToBase64(keyLocal);
		iv = byteArrayToBase64(IVLocal);
		// The Base64 strings, each ending in a newline from Base64.DEFAULT, are the values that
		// SettingManager stores.
		settingobj.SetKeyIV(key, iv);
	}

	String byteArrayToBase64(byte[] bytes) {
		String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
		return base64;
	}

	class SendIPAddress extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Runs the login POST off the main thread; doInBackground returns "OK" or "NOTOK", and
	 * onPostExecute turns that into Globals.SecureLoginStatus.
	 */
	class VerifyData extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {

				// Only user name, password and mac are URL-encoded; version, minutes and
				// Globals.PluginVersion are appended as given, so they must already be URL-safe.
				String PostParam = "un=" + URLEncoder.encode(params[0], "UTF-8")
						+ "&pw=" + URLEncoder.encode(params[1], "UTF-8")
						+ "&verionNum=" + params[3]
						+ "&browser=android-box&mac=" + URLEncoder.encode(params[2], "UTF-8")
						+ "&sub_minutes=" + params[4] + "&plugin="
						+ Globals.PluginVersion;

				URL url = new URL(Globals.LoginURL);
				// AppMode 2 switches to a fixed login address; mode 3 and every other mode use
				// Globals.LoginURL.
				if (Globals.AppMode == 2) {
					url = new URL("http://login.example/login.php");
				}
				if (Globals.AppMode == 3) {
					url = new URL(Globals.LoginURL);
				}

				String xml = "";
				HttpURLConnection cc = (HttpURLConnection) url
						.openConnection();
				cc.setReadTimeout(10000);
				cc.setConnectTimeout(10000);
				cc.setRequestMethod("POST");
				cc.setDoInput(true);
				cc.setDoOutput(true);
				cc.connect();
				DataOutputStream dos = new DataOutputStream(
						cc.getOutputStream());

				dos.writeBytes(PostParam); // POST Parameter

				dos.flush();
				dos.close();
				if (cc.getResponseCode() == 200) {
					InputStream DataInputStream = cc.getInputStream();
					if (DataInputStream != null) {

						xml = ConvertStreamToString(DataInputStream);
						if (xml == null)
							xml = "";
					}
				}

				// On a non-200 reply xml is still empty, so this constructor throws and the task
				// returns "NOTOK".
				JSONObject Jobj = new JSONObject(xml);
				// Globals.Success is stored before the other keys are read, so a reply that lacks
				// a later key leaves Success updated even though the task reports "NOTOK".
				Globals.Success = Jobj.getString("success");
				if (Globals.Success.equals("1")) {
					Globals.LiveUpdateServer = Jobj.getString("lus");
					Globals.CurrentDateTime = Jobj.getString("cdt");
					Globals.UTCCurrent = Jobj.getString("utcnow");
					Globals.UTCTimeStamp = Jobj.getString("utcn");
					Globals.DayTimeStamp = Jobj.getString("limit");
					Globals.UpdateCode = Jobj.getString("uc");
					String ace = Jobj.getString("ace");
					// An empty ace value means 0; any other non-numeric value throws and fails the
					// login.
					if (ace.equals("")) {
						Globals.ace = 0;
					} else {
						Globals.ace = Integer.parseInt(ace);
					}
					// Takes the first ten characters of cdt as the date part; a shorter value
					// throws.
					Globals.CurrentDate = Globals.CurrentDateTime
							.substring(0, 10);
					String accType = Jobj.getString("act");
					Globals.AccType = Integer.parseInt(accType);
					// vtl is read only when the account type is not 3, so for type 3 Globals.VTL
					// keeps its earlier value.
					if (Globals.AccType != 3) {
						Globals.VTL = Jobj.getInt("vtl");
					}
				}
				Log.d(TAG, "PluginVersion: " + Globals.PluginVersion);
				Log.d(TAG, "UTCNow" + Globals.UTCCurrent);

			} catch (Exception e1) {
				Log.e(TAG, "Ping not connected or not responding", e1);
				return "NOTOK";
			}
			return "OK";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Runs on the UI thread after doInBackground; because doInBackground returns only
			// these two strings, every run sets SecureLoginStatus.
			if (result.equals("OK")) {
				Globals.SecureLoginStatus = true;
			} else if (result.equals("NOTOK")) {
				Globals.SecureLoginStatus = false;
			}

			Log.d(TAG, "Globals.SecureLoginStatus:" + Globals.SecureLoginStatus);

		}
	}

	/**
	 * Joins lines without separators, so newlines in the body are dropped; it decodes with the
	 * platform default charset, always closes the stream, and on a read error returns whatever was
	 * read so far.
	 */
	String ConvertStreamToString(InputStream is) {

		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader reader = new BufferedReader(isr);
		StringBuilder sb = new StringBuilder();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			Log.e("ConvertStreamToString", "Error in ConvertStreamToString", e);
		} catch (Exception e) {
			Log.e("ConvertStreamToString", "Error in ConvertStreamToString", e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Log.e("ConvertStreamToString", "Error in ConvertStreamToString",
						e);
			} catch (Exception e) {
				Log.e("ConvertStreamToString", "Error in ConvertStreamToString",
						e);
			}
		}
		return sb.toString();
	}
}
