/*
 * Loads a JSON array of broadcast records from an app asset and stores them in the local database.
 * onHandleIntent reads the asset named by the "file_name" extra. It turns each array element into
 * a map of its fields plus a "flag" entry holding the file name, then passes the whole list to
 * DatabaseHandler.addVideoArchive in one call. When the service is destroyed it broadcasts
 * PROCESS_RESPONSE with Status "Destroy", the only broadcast it sends.
 */
package com.alberel.germantv;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class HelloIntentService extends IntentService {
	
	public static final String REQUEST_STRING = "myRequest";
	public static final String RESPONSE_STRING = "myResponse";
	public static final String RESPONSE_MESSAGE = "myResponseMessage";
	
	// Must create a default constructor 
	public HelloIntentService() {
	    // Used to name the worker thread, important only for debugging.
	    super("HelloIntentService");
	   } 
	int loop_count=0;
	String chnames="";
	DatabaseHandler db;
	String[] dates;
	JSONArray jArr2;
	HashMap<String, String> chhashmap = new HashMap<String, String>();
	HashMap<String, String> Temp_map = new HashMap<String, String>();
	String data_url = "";
	String video_arch = "";
	ArrayList<HashMap<String, String>> programList = new ArrayList<HashMap<String, String>>();
	
	@Override
	public void onDestroy() { 
		super.onDestroy();
	
		Intent broadcastIntent = new Intent();
		Log.d("BRRR","YESSS");
		broadcastIntent.setAction("com.alberel.germantv.intent.action.PROCESS_RESPONSE");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("Status", "Destroy");
		sendBroadcast(broadcastIntent);
		
	}
	   public static String jsonToStringFromAssetFolder(String fileName, Context context) throws IOException {
		    AssetManager manager = context.getAssets();
		    InputStream file = manager.open(fileName);
		    // Sizes the buffer from available() and fills it with a single read, then decodes the
		    // bytes with the platform default charset.
		    byte[] data = new byte[file.available()];
		    file.read(data);
		    file.close();
		    return new String(data);
		}
	@Override
	protected void onHandleIntent(Intent intent) {
		String filename = intent.getStringExtra("file_name");
		
		db = new DatabaseHandler(HelloIntentService.this);
		Log.d("start", "service");
		String jsondata = "";
		try {
			jsondata = jsonToStringFromAssetFolder(filename,HelloIntentService.this);
		} catch (IOException e1) {
			e1.printStackTrace();
		} 
		// A failed asset read leaves the text empty, so this check skips parsing; any text of 20
		// characters or fewer is also ignored.
		if(jsondata.length()>20){
			try {
				jArr2 = new JSONArray(jsondata.trim());
				int array_count = jArr2.length();
			
				// The list is a field kept between requests, so it is emptied before each file is
				// parsed.
				programList.clear();
				
				 for(int i=0; i<array_count; i++){
					 HashMap<String, String> map = new HashMap<>();
					 // getString throws when a key is absent, which aborts the loop and skips the
					 // database insert for the entire file, not just the bad record.
					 map.put("broadcastId",jArr2.getJSONObject(i).getString("broadcastId"));
					 map.put("channelId",jArr2.getJSONObject(i).getString("channelId"));
					 map.put("channelName",jArr2.getJSONObject(i).getString("channelName"));
					 map.put("country",jArr2.getJSONObject(i).getString("country"));
					 map.put("startDateTime",jArr2.getJSONObject(i).getString("startDateTime"));
					 map.put("endDateTime",jArr2.getJSONObject(i).getString("endDateTime"));
					 map.put("genre",jArr2.getJSONObject(i).getString("genre"));
					 map.put("subgenre",jArr2.getJSONObject(i).getString("subgenre"));
					 map.put("lengthPlain",jArr2.getJSONObject(i).getString("lengthPlain"));
					 map.put("userrating",jArr2.getJSONObject(i).getString("userrating"));
					 map.put("voteHumor",jArr2.getJSONObject(i).getString("voteHumor"));
					 map.put("voteAnspruch",jArr2.getJSONObject(i).getString("voteAnspruch"));
					 map.put("voteAction",jArr2.getJSONObject(i).getString("voteAction"));
					 map.put("voteSpannung",jArr2.getJSONObject(i).getString("voteSpannung"));
					 map.put("voteErotic",jArr2.getJSONObject(i).getString("voteErotic"));
					 map.put("year",jArr2.getJSONObject(i).getString("year"));
					 map.put("title",jArr2.getJSONObject(i).getString("title"));
					 map.put("subtitle",jArr2.getJSONObject(i).getString("subtitle"));
					 map.put("description",jArr2.getJSONObject(i).getString("description"));
					 map.put("artists",jArr2.getJSONObject(i).getString("artists"));
					 map.put("picLink",jArr2.getJSONObject(i).getString("picLink"));
					 map.put("isTip",jArr2.getJSONObject(i).getString("isTip"));
					 map.put("ageRating",jArr2.getJSONObject(i).getString("ageRating"));
					 // Tags every record with the name of its source asset.
					 map.put("flag",filename);
					 programList.add(map);
				 }
				 // An empty array yields an empty list, so nothing is written and only a log line
				 // records the count.
				 if(programList.size() > 0){
					db.addVideoArchive(programList);
					Log.d("Insert", "ww " + filename + " = " + array_count);	
				 }else{
					Log.d("Not Insert", "ww " + filename + " = " + array_count);
				 }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}	
}
}
