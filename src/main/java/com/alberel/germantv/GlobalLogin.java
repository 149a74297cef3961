/*
 * Checks the stored account against a login server in the background and records the verdict in
 * the shared Globals.GlobalLogin flag. The constructor loads contract id and password from
 * SettingManager and copies the device id and browser string from SplashActivity statics. PostData
 * then starts VerifyData, which posts these as a form to Globals.InfoServer plus /login. A reply
 * containing both "reason" and "success" sets the flag to false; any other reply or failure sets
 * it to true. ScanLocalNetwork and readStream form a separate GET helper that returns a URL's body
 * or an empty string.
 */
package com.alberel.germantv;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.example.germantvlib.Globals;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class GlobalLogin {
	/**
	 * Static and reassigned by each constructor, so VerifyData posts whatever the most recently
	 * created instance loaded.
	 */
	static HashMap<String, String> user_data;
	private static String conid = "";
	private static String password = "";
	private static String browser = "";
	private static String mac = "";
	SettingManager settingobj;
	private static String TAG = "GlobalLogin";
	Context _con;
	boolean Isworking=false;
	public GlobalLogin(Context con){
		user_data = new HashMap<String, String>();
		settingobj = new SettingManager(con);
		user_data = settingobj.getUserDetails();
		conid = user_data.get("contractid");
		password = user_data.get("password");
		mac = SplashActivity.android_id;
		browser = SplashActivity.browser;
		_con = con;
	}
	
	public void PostData(){
		new VerifyData().execute();
	}
	
	/**
	 * Joins lines with no separators and closes the stream in every case; a read error is logged
	 * and the text read so far is returned.
	 */
	public String readStream(InputStream is) {
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) {
	            sb.append(line);
	        }
	    } catch (IOException e) {
	    	Log.e(TAG, "readStream", e);
	    } finally {
	        try {
	            is.close();
	        } catch (IOException e) {
	        	Log.e(TAG, "readStream", e);
	        }
	    }
	    return sb.toString();
	}
	
	private String ScanLocalNetwork(String URLNAME) {
		String NetResponse = "";
		
		try {
			
			Log.d("Net ScanLocalNetwork", "ScanLocalNetwork()\n" + URLNAME);
			URL url = new URL(URLNAME);
			 
			HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
			urlc.setRequestProperty("User-Agent", "Test");
			urlc.setRequestProperty("Connection", "close");
			// Only the connect phase is limited to 5 seconds; any exception, including a timeout,
			// turns into an empty response.
			urlc.setConnectTimeout(5000);
			urlc.connect();
			int networkcode2 = urlc.getResponseCode();
			if (networkcode2 == 200) {//Success
				InputStream in = new BufferedInputStream(urlc.getInputStream());
				NetResponse = readStream(in);
			}
		} catch (Exception e) {
			NetResponse = "";
			Log.d("Net ScanLocalNetwork", "Not connected to " + URLNAME);
		}
		return NetResponse;
	}
	
	class VerifyData extends AsyncTask<String, Void, String> {
		   @Override
		   protected void onPreExecute() {
		      super.onPreExecute();
		   }
		   @Override
		   protected String doInBackground(String... params) {
			   	HttpClient httpclient = new DefaultHttpClient();
			   	HttpParams ConnectPara = httpclient.getParams();
			   	// Connect and socket read are each capped at 4 seconds, so an unreachable server
			   	// falls through to the catch block quickly.
			   	HttpConnectionParams.setConnectionTimeout(ConnectPara, 4000);
			   	HttpConnectionParams.setSoTimeout(ConnectPara, 4000);
			   	HttpPost httppost = new HttpPost(Globals.InfoServer + "/login");
			   	HttpResponse response;
				// Add your data
				try {
			        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
				    // Credentials are lowercased with Locale.US so the result does not depend on
				    // the device language; a missing contractid or password throws here and lands
				    // in the catch.
				    nameValuePairs.add(new BasicNameValuePair("un",user_data.get("contractid").toLowerCase(Locale.US)));
				    nameValuePairs.add(new BasicNameValuePair("pw",user_data.get("password").toLowerCase(Locale.US)));
				    nameValuePairs.add(new BasicNameValuePair("verionNum","J.192"));
				    nameValuePairs.add(new BasicNameValuePair("browser",browser));
				    nameValuePairs.add(new BasicNameValuePair("mac",mac));
				    nameValuePairs.add(new BasicNameValuePair("userip",Globals.PublicIPAddress));
				    nameValuePairs.add(new BasicNameValuePair("ip",""));
				    nameValuePairs.add(new BasicNameValuePair("country",""));
				   	
				   	httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					// Execute HTTP Post Request
					response = httpclient.execute(httppost);
					String xml = EntityUtils.toString(response.getEntity());
					// Both words must appear; a reply with only one of them counts as a failure
					// and sets the flag to true.
					if (xml.contains("reason") && xml.contains("success")) {
						Log.d("Login", "Global: " + xml);
						Globals.GlobalLogin = false;
					} else {
						Globals.GlobalLogin = true;
					}
				} catch (Exception e) {
					Globals.GlobalLogin = true;
					Log.e("Login","GlobalLogin not connecting or responding 203...");
				}
				// The return value carries nothing; the outcome is passed on only through
				// Globals.GlobalLogin.
				return "";
		   }
		   
		   @Override
		   protected void onPostExecute(String result) {
		      super.onPostExecute(result);
		      Log.d("Login", "GlobalLogin = " + Globals.GlobalLogin);
		   }
	}
}
