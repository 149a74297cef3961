/*
 * Downloads a daily data file in the background and caches it on external storage under TVAppData,
 * named with Globals.CurrentDate. Each request first deletes older Tellers files via CheckFile. It
 * then fetches the URL from the "url" extra only when today's file is missing, and writes the body
 * with writeToFile. The shared Globals.StopTopAllGUIThreads flag is checked before the download
 * and again before the write, so a stop raised mid-download discards the result. Any exception
 * ends the request silently.
 */
package com.alberel.germantv;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.example.germantvlib.Globals;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadTippsService extends IntentService {
	public static final int STATUS_ERROR = 2;
	public static final int STATUS_FINISHED = 1;
	public static final int STATUS_RUNNING = 0;
	private static final String TAG = "DownloadTippsService";

	public DownLoadTippsService() {
		super(DownLoadTippsService.class.getName());
	}

	DatabaseHandler db;
	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d(TAG, "DownLoadTippsService Service Started!");
		String url = intent.getStringExtra("url");

		// Stays empty when today's file already exists, the stop flag is set or the server answers
		// non-200; an empty result skips the write.
		String results = "";
		try {
			// Runs before the existence check so that only today's file can survive; on a new date
			// the previous day's file is removed and a fresh download follows.
			CheckFile();//Checking for older version of files..
			if (!Globals.StopTopAllGUIThreads) {
				File sdCardRoot = Environment.getExternalStorageDirectory();
				File TemCurrent = new File(sdCardRoot,"/TVAppData/Tellers-" + Globals.CurrentDate + ".dat");	
				if(!TemCurrent.exists()){
					results = downloadData(url);
				}else{
					Log.d(TAG, "Found: Teller-" + Globals.CurrentDate + ".dat");
				}
			}
			if (!results.equals("")) {
				if(!Globals.StopTopAllGUIThreads){
					writeToFile(results,"Tellers-" + Globals.CurrentDate + ".dat");
				}else{
					Log.d("ZZ DownLoadTippsService()", "StopTopAllGUIThreads True");
				}
			}
		}catch (Exception e) {
		}
		Log.d(TAG, "DownLoadTippsService Service Stopping!");
		this.stopSelf();
	}

	public void CheckFile(){//Checking for older version of files..
		String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TVAppData/";
	  	File path = new File(PATH);
	  	// listFiles returns null when the folder is missing or unreadable, which ends the cleanup
	  	// without error.
	  	File[] files = path.listFiles();
	  	if(files == null){
	  		return;
	  	}
	  	for (int i = 0; i < files.length; i++){
	  		String Delfname = files[i].toString();
	  		// Matches against the full path, so any entry whose path contains Tellers is a
	  		// candidate. Only the exact path for Globals.CurrentDate is kept: Tellers-<today>.dat
	  		// stays and every other Tellers file is deleted.
	  		if(Delfname.contains("Tellers")){
	  			Log.d("ZZ DownloadTippsService", "File: " + Delfname);
	  			if(!Delfname.equals(PATH + "Tellers-" + Globals.CurrentDate + ".dat")){
	  				Log.d("ZZ DownloadTippsService", "Deleted: " + Delfname);
	  				files[i].delete();
	  			}
	  		}
	  	}
	}
	
	public void writeToFile(String buffer, String filename) {
		try {
			File MainPath = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/TVAppData/");
			if (!MainPath.exists()) {
				MainPath.mkdirs();
			}
			File myFile = new File(MainPath, filename);
			// An existing file is deleted and recreated so the new content replaces it entirely
			// instead of being appended.
			if(myFile.exists()){
				myFile.delete();
			}
			myFile.createNewFile();
			FileOutputStream fOut = new FileOutputStream(myFile);
			fOut.write(buffer.getBytes());
			Log.d(TAG, filename + " created");
			fOut.close();
		} catch (IOException e) {
			Log.d("Download", "Writing to  ", e);
		}
	}
	
	  /**
	   * Returns an empty string if the server does not answer with HTTP 200.
	   */
	  private String downloadData(final String url) throws IOException, DownloadException {
	    /*
	     * Query the WebService
	     */
	    InputStream is = null;
	    String result = "";
	    URL TempURL = new URL(url);
	    HttpURLConnection connection = (HttpURLConnection) TempURL.openConnection();
	    connection.setRequestProperty("Content-Type", "application/json");
	    connection.setRequestProperty("Accept", "application/json");
	    connection.setRequestMethod("GET");
	    // Only a 200 response is read; any other code leaves the result empty, which the caller
	    // treats as nothing to save.
	    if (connection.getResponseCode() == 200) {
	    	is = new BufferedInputStream(connection.getInputStream());
	    	result = convertInputStreamToString(is);
	    }
	    return result;
	 }

	 private String convertInputStreamToString(InputStream is) throws IOException {
	    BufferedReader br = new BufferedReader(new InputStreamReader(is));
	    String line = "";
	    String result = "";
	    // readLine drops line terminators, so the lines are joined with no separators between
	    // them.
	    while ((line = br.readLine()) != null) {
	    	result += line;
	    }
	    
	    if (null != is) {
		    is.close();
		}
	    return result;
	 }
  
	  public class DownloadException extends Exception {

	    public DownloadException(String message) {
	      super(message);
	    }

	    public DownloadException(String message, Throwable throwable) {
	      super(message, throwable);
	    }

	  }
	  
	  private void parseResult(String result) {
	  }
}
