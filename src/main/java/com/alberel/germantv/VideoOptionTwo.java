/*
 * Fills four grids of archive videos from DatabaseHandler, one grid per entry in `types`, and
 * opens ProgramDetails for a tapped video. When checkFlagVThek names a file still to import, it
 * registers a receiver for PROCESS_RESPONSE, starts HelloIntentService with that name, and fills
 * the grids only when the broadcast arrives; otherwise it fills them at once. The parallel arrays
 * `types`, `grids`, `headings` and `counts` share one row index, and VideoData keeps one list per
 * row so that a grid position maps back to its record. While the screen is resumed, a timer sends
 * the user back to SplashActivity; pausing cancels it.
 */
package com.alberel.germantv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.example.germantvlib.Globals;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The video library: HelloIntentService imports the asset files named in VideoFiles into
 * video_archive once, and the screen shows its newest, best rated, films and reports in rows.
 * A tap opens ProgramDetails.
 */
public class VideoOptionTwo extends Activity {

	static final String[] VideoFiles = { "videothek.json" };
	/**
	 * The i-th key is passed to getArchieveData for grid i. Its order must match grids, headings,
	 * counts and the `names` built in onCreate.
	 */
	static final String[] types = { "Newest", "Rating", "topSp", "topRp" };
	static final int[] grids = { R.id.grid1, R.id.grid2, R.id.grid3, R.id.grid4 };
	static final int[] headings = { R.id.lay1_heading, R.id.lay2_heading, R.id.lay3_heading, R.id.lay4_heading };
	static final int[] counts = { R.id.lay1_count, R.id.lay2_count, R.id.lay3_count, R.id.lay4_count };
	DatabaseHandler db;
	/**
	 * Channel logos keyed by "ChID". Each VideoTwoAdapter gets this map.
	 */
	HashMap<String, String> chhashmap = new HashMap<String, String>();
	/**
	 * Index i holds the rows shown in grids[i]. ShowVideos refills it, and the click listeners
	 * read it.
	 */
	ArrayList<ArrayList<HashMap<String, String>>> VideoData = new ArrayList<ArrayList<HashMap<String, String>>>();
	TextView heading_text;
	/**
	 * Set only when an import is started. onDestroy checks it for null before unregistering.
	 */
	BroadcastReceiver ResponseReceiver;
	Runnable Refresh2;
	Handler handler2 = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setKeepScreenOn(this, true);
		// Android requires requestWindowFeature before setContentView. Called later, it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.videotwo_main);
		heading_text = (TextView) findViewById(R.id.heading_text);
		String[] names;
		// user_language must not be null here, or equals throws.
		if (SplashActivity.user_language.equals("English")) {
			heading_text.setText(" Video library");
			names = new String[] { "Newest", "Best rated", "Movies", "Reports" };
		} else {
			heading_text.setText(" Videothek");
			names = new String[] { "Neueste", "Top bewertet", "Spielfilme", "Reportagen" };
		}
		db = new DatabaseHandler(this);
		chhashmap = db.getChannelLogo("ChID");
		for (int i = 0; i < grids.length; i++) {
			((TextView) findViewById(headings[i])).setText(names[i]);
			// Each listener captures its own copy of the loop index, so a tap reads the list of
			// the grid that was tapped.
			final int row = i;
			((GridView) findViewById(grids[i])).setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A copy, so the added "isTip" key never changes the map that the adapter
					// shows.
					HashMap<String, String> map = new HashMap<String, String>(VideoData.get(row).get(position));
					// ProgramDetails plays the channel named by isTip.
					map.put("isTip", db.GetChIDByMediaID(map.get("channelName")));
					Intent p = new Intent("com.alberel.germantv.ProgramDetails");
					p.putExtra("hashmap", map);
					startActivity(p);
				}
			});
		}
		// The string "null" (not a null reference) means no file is pending.
		String file_name = db.checkFlagVThek(VideoFiles);
		if (file_name.equals("null")) {
			ShowVideos();
		} else {
			// HelloIntentService sends PROCESS_RESPONSE when it is done.
			ResponseReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					ShowVideos();
				}
			};
			// The receiver is registered before the service starts, so a quickly sent broadcast is
			// not missed.
			IntentFilter filter = new IntentFilter("com.alberel.germantv.intent.action.PROCESS_RESPONSE");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			// From Tiramisu on, the flagged form is used; RECEIVER_NOT_EXPORTED takes broadcasts
			// only from this app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(ResponseReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(ResponseReceiver, filter);
			}
			Intent service = new Intent(this, HelloIntentService.class);
			service.putExtra("file_name", file_name);
			startService(service);
		}
	}

	public void ShowVideos() {
		// Clearing first keeps index i pointing at the fresh list when the method runs again.
		// Otherwise new lists would be appended after the old ones, and get(i) would return stale
		// rows.
		VideoData.clear();
		for (int i = 0; i < grids.length; i++) {
			VideoData.add(db.getArchieveData(types[i], 20));
			((TextView) findViewById(counts[i])).setText(" (" + VideoData.get(i).size() + ")");
			((GridView) findViewById(grids[i])).setAdapter(new VideoTwoAdapter(this, VideoData.get(i), chhashmap));
		}
	}

	@Override
	protected void onResume() {
		Globals.SubMinute = "2";
		// After SplashActivity.timer milliseconds on this screen, SplashActivity is brought back.
		// CLEAR_TOP removes the activities above it in the task.
		Refresh2 = new Runnable() {
			public void run() {
				Intent intent = new Intent(VideoOptionTwo.this, SplashActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("EXIT", true);
				startActivity(intent);
			}
		};
		handler2.postDelayed(Refresh2, SplashActivity.timer);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Drops every pending post on handler2, so the timer starts from zero at each resume.
		handler2.removeCallbacksAndMessages(null);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (ResponseReceiver != null) {
			unregisterReceiver(ResponseReceiver);
		}
		super.onDestroy();
	}

	public void setKeepScreenOn(Activity activity, boolean keepScreenOn) {
		if (keepScreenOn)
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
