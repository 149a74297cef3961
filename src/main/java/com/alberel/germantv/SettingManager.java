/*
 * Keeps the app's settings and login session in one SharedPreferences file named TvAppPref, opened
 * in the constructor together with a single shared Editor. Every setter puts its values on that
 * editor and calls commit(), so each change is written synchronously before the setter returns.
 * Getters read straight from the preferences, each with its own default. Several methods take the
 * key from the caller, so those keys share one namespace with the fixed ones. logoutUser wipes the
 * whole file, not only the login entries.
 */
package com.alberel.germantv;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;

public class SettingManager {
	SharedPreferences pref;
	  SharedPreferences.Editor editor;
	  Context _context;
	  /**
	   * 0 is the value of Context.MODE_PRIVATE, so the file is private to this app.
	   */
	  int PRIVATE_MODE = 0;
	  
	  public SettingManager(Context context){
	    
	      this._context = context;
	      pref = _context.getSharedPreferences("TvAppPref", PRIVATE_MODE);
	      // One editor serves every setter; because each setter commits right after its puts, no
	      // edit is left waiting for a later call.
	      editor = pref.edit();
	  }
	  public String GetDeleteArchive ()
		{
			// Returns the literal "XXX" until SetDeleteArchive has stored a value.
			return pref.getString("DeleteArchive", "XXX");
		}
		
		public void SetDeleteArchive (String monthDelete)
		{
			editor.putString("DeleteArchive", monthDelete);
		    editor.commit();
		}
//	  *********************************************
//		 * Set When Login is being created
//		 * ********************************************
		public void createLoginSession(String contractid, String password,String language,String remote,String start){
			
			Log.d("ZZ SessionCreated","For "+contractid); 
		        // All five values are written by the single commit below, and getUserDetails reads
		        // them back with its own defaults.
		        editor.putString("contractid", contractid);
		        editor.putString("password", password);
		        editor.putString("language", language);
		        editor.putString("start", start); //ON / OFF  <<<<<=== important
		        editor.putString("remote", remote);  //ON / OFF  <<<<<=== important
		        editor.commit();
		    
		}
		
		public void SetUpdateMsg(String key,boolean is){
			editor.putBoolean(key, is);
	        editor.commit();
	        
		}
		public boolean GetUpdateMsg(String key){
			return pref.getBoolean(key, false);
		}
		
		public String GetStatus ()
		{
			return pref.getString("GetStatus", "XXX");
		}
		
		public void SetStatus (String Status)
		{
			editor.putString("GetStatus", Status);
		    editor.commit();
		}
		
		public void SetSecureLogin (boolean islock)
		{
			editor.putBoolean("SecureLogin", islock);
		    editor.commit();
		}
		
		public void SetTime (long inms)
		{
			editor.putLong("LoginTime", inms);
		    editor.commit();
		}
		public long GetTime ()
		{
			return pref.getLong("LoginTime", 0);
		}
		
		public Boolean GetSecureLogin(){
			return pref.getBoolean("SecureLogin", false);
		}
		
		public void SetBroMac (String bro, String mac)
		{
			editor.putString("Browser", bro);
			editor.putString("Mac", mac);
		    editor.commit();
		}
		public String GetBroMac (String key)
		{
			// Only the exact key "bro" selects the browser value; any other key returns the Mac
			// entry, and both default to an empty string.
			if (key.equals("bro"))
				return pref.getString("Browser", "");
			else
				return pref.getString("Mac", "");
		}
		
		public void SetKeyIV (String key, String iv)
		{
			editor.putString("KEY", key);
			editor.putString("IV", iv);
		    editor.commit();
		}
		public HashMap <String,String> GetKeyIV()
		{
			HashMap<String, String> keyiv_data = new HashMap <String, String>();
			keyiv_data.put("KEY", pref.getString("KEY", ""));
			keyiv_data.put("IV", pref.getString("IV", ""));
			return keyiv_data;
		}
		
		public void SetLastRecordDate(String chlId, String lastid)
		{
			// The channel ID itself is the preference key, so it shares the namespace with fixed
			// keys such as "contractid"; GetLastRecordDate returns "False" for a channel never
			// stored.
			editor.putString(chlId, lastid);
		    editor.commit();
		}
		
		public void SetLanguage(String lang_key, String langNow)
		{
			editor.putString(lang_key, langNow);
		    editor.commit();
		}
		
		public String GetCusMsg ()
		{
			return pref.getString("IsRead", "XXX");
		}
		
		public void SetCusMsg (String langNow)
		{
			editor.putString("IsRead", langNow);
		    editor.commit();
		}
		
		public boolean GetIsFirst()
		{
		    return pref.getBoolean("IsFirst", false);
		}
		public void SetIsFirst(Boolean IsTrue)
		{
			editor.putBoolean("IsFirst", IsTrue);
			editor.commit();
		}
		
		public boolean GetAuth (String key)
		{
			return pref.getBoolean(key, false);
		}
		public void SetAuth (String key,Boolean IsAuth)
		{
			editor.putBoolean(key, IsAuth);
			editor.commit();
		}
		
		public boolean GetIsFirstInstall(String key_word)
		{
		    // Defaults to true, so a key never set reads as a first install until
		    // SetIsFirstInstall stores false.
		    return pref.getBoolean(key_word, true);
		}
		public void SetIsFirstInstall(String key_word, Boolean IsTrue)
		{
			editor.putBoolean(key_word, IsTrue);
			editor.commit();
		}
		
		public String GetLastRecordDate(String key)
		{
		    return pref.getString(key, "False");
		}
		
		public void CallLogin (String isLogin)
		{
			editor.putString("IsLogin", isLogin);
		    editor.commit();
		}
		
		public String GetLogin ()
		{
			return pref.getString("IsLogin", "False");
		}
		
		//TV APP Region
		public void setAppDetails (String con, String name, String logo,String link){
			editor.putString("con", con);
			editor.putString("name", name);
			editor.putString("logo", logo);
			editor.putString("link", link);
	        editor.commit();
		}
		
		public HashMap<String, String> getAppDetails(){
			HashMap<String, String> app_data = new HashMap <String, String>();
			app_data.put("con", pref.getString("con", ""));
			app_data.put("name", pref.getString("name", "")); 
			app_data.put("logo", pref.getString("logo", "")); 
			// The link falls back to a fixed help address when none was saved; the other three
			// fall back to empty strings.
			app_data.put("link", pref.getString("link", "https://help.support.example/chat.php")); 
			return app_data;
		}
		public HashMap<String, String> getUserDetails(){
			HashMap<String, String> user = new HashMap<String, String>();
			user.put("contractid", pref.getString("contractid", ""));
			user.put("password", pref.getString("password", ""));
			// Defaults apply per key when createLoginSession has not run: language German, start
			// OFF, remote ON, with empty contract and password.
			user.put("language", pref.getString("language", "German"));
			user.put("start", pref.getString("start", "OFF"));
			user.put("remote", pref.getString("remote", "ON"));
			return user;
		}	
		
		/*Clear Session for Logout*/	      
		  public void logoutUser(){
				 // clear() removes every key in TvAppPref, so KEY/IV, the archive choice and the
				 // first-install flags are reset along with the login.
				 editor.clear();
			   editor.commit();
			       
		  }

}
