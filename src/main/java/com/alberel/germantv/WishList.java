/*
 * Turns each wishlist record from getAllContacts into a map, adds its channel logo, and counts the
 * records dated on Globals.CurrentDate and on the day after. The All, Today and Tomorrow buttons
 * filter AllList into ShowList. SelectedDay remembers the filter, so onResume can reload the
 * records and apply the same filter again. A tap rebuilds, from the saved record, the map that
 * ProgramDetails reads, and starts ProgramDetails. As on the other screens, a timer posted on
 * resume returns to SplashActivity and is cancelled on pause.
 */
package com.alberel.germantv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.germantvlib.Globals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The broadcasts saved with ProgramDetails' wishlist star, all of them or those of today or
 * tomorrow, with the count of each. A tap opens ProgramDetails again from the saved record.
 */
public class WishList extends Activity {

	ListView current_p_list_wl;
	WishListAdapter adapter;
	DatabaseHandler db;
	HashMap<String, String> chhashmap = new HashMap<String, String>();
	/**
	 * Every record, rebuilt by LoadWishList.
	 */
	ArrayList<HashMap<String, String>> AllList = new ArrayList<HashMap<String, String>>();
	/**
	 * The filtered rows behind the adapter. The click listener indexes this list, so it must be
	 * the list the current adapter was built from.
	 */
	ArrayList<HashMap<String, String>> ShowList = new ArrayList<HashMap<String, String>>();
	Button all_button, today_button, tomarow_button;
	TextView main_heading, all_count, today_count, tomarow_count;
	// "" shows every day.
	String SelectedDay = "";
	Runnable Refresh2;
	Handler handler2 = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setKeepScreenOn(this, true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wishlist_main);
		main_heading = (TextView) findViewById(R.id.main_heading);
		all_button = (Button) findViewById(R.id.all_button);
		today_button = (Button) findViewById(R.id.today_button);
		tomarow_button = (Button) findViewById(R.id.tomarow_button);
		all_count = (TextView) findViewById(R.id.all_count);
		today_count = (TextView) findViewById(R.id.today_count);
		tomarow_count = (TextView) findViewById(R.id.tomarow_count);
		if (SplashActivity.user_language.equals("English")) {
			main_heading.setText(" WishList");
			all_button.setText("All");
			today_button.setText("Today");
			tomarow_button.setText("Tomorrow");
		} else {
			main_heading.setText(" Wunschliste");
			all_button.setText("Alle");
			today_button.setText("Heute");
			tomarow_button.setText("Morgen");
		}
		db = new DatabaseHandler(this);
		chhashmap = db.getChannelLogo("ChID");
		current_p_list_wl = (ListView) findViewById(R.id.current_p_list_wl);
		current_p_list_wl.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShowDetails(ShowList.get(position));
			}
		});
		all_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowDay("");
			}
		});
		today_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Day strings are compared with equals, so this value and WishListDb.getDay must
				// use the same format.
				ShowDay(Globals.CurrentDate);
			}
		});
		tomarow_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tomorrow is computed exactly as in LoadWishList, so the filter and the count
				// agree.
				ShowDay(SplashActivity.AddDaysTo(Globals.CurrentDate, 1, "Add"));
			}
		});
	}

	/** Reads the wishlist and counts its broadcasts of all days, today and tomorrow. */
	public void LoadWishList() {
		// A new list on each load, so reloading never duplicates rows.
		AllList = new ArrayList<HashMap<String, String>>();
		String tomorrow = SplashActivity.AddDaysTo(Globals.CurrentDate, 1, "Add");
		int today_no = 0, tomorrow_no = 0;
		List<WishListDb> contacts = db.getAllContacts();
		for (WishListDb wl : contacts) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("pid", wl.getPID());
			map.put("day", wl.getDay());
			map.put("formated_title", wl.getFormatedTitle());
			map.put("formated_datetime", wl.getFormatedDatetime());
			map.put("program_image", wl.getProgramImage());
			map.put("channel_name", wl.getChannelName());
			map.put("genre", wl.getGenre());
			map.put("media_group_id", wl.getMediaGroupId());
			map.put("isVD", wl.getisVD());
			// The logo key is the text before the first backtick of the media group id: "7`…"
			// gives "7". An unknown key stores null.
			if (chhashmap != null)
				map.put("ch_logo", chhashmap.get(wl.getMediaGroupId().split("`")[0]));
			// Only exact string matches count. A record can count for today or for tomorrow, and
			// every record counts for All.
			if (wl.getDay().equals(Globals.CurrentDate))
				today_no++;
			if (wl.getDay().equals(tomorrow))
				tomorrow_no++;
			AllList.add(map);
		}
		all_count.setText(" " + AllList.size());
		today_count.setText(" " + today_no);
		tomarow_count.setText(" " + tomorrow_no);
	}

	public void ShowDay(String day) {
		SelectedDay = day;
		ShowList = new ArrayList<HashMap<String, String>>();
		for (HashMap<String, String> map : AllList) {
			// An empty day short-circuits, so every record passes.
			if (day.equals("") || map.get("day").equals(day))
				ShowList.add(map);
		}
		adapter = new WishListAdapter(this, ShowList);
		current_p_list_wl.setAdapter(adapter);
	}

	/**
	 * ProgramDetails saved the broadcast as MediaGroupId`start`end`subtitle`genre`subgenre`
	 * description`artists`ageRating`userrating`year`isTip`lengthPlain, and its channel id as isVD.
	 */
	public void ShowDetails(HashMap<String, String> map) {
		// The limit -1 keeps trailing empty fields. Thirteen fields give f[0]..f[12]; without it,
		// an empty final lengthPlain would be dropped and f[12] would throw. A record with fewer
		// than 13 fields throws here. f[0], the media group id itself, is not copied.
		String[] f = map.get("media_group_id").split("`", -1);
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("broadcastId", map.get("pid"));
		hashmap.put("title", map.get("formated_title"));
		hashmap.put("channelName", map.get("channel_name"));
		hashmap.put("picLink", map.get("program_image"));
		String[] keys = { "startDateTime", "endDateTime", "subtitle", "genre", "subgenre",
				"description", "artists", "ageRating", "userrating", "year", "isTip", "lengthPlain" };
		for (int i = 0; i < keys.length; i++) {
			// keys[0] takes f[1], so startDateTime is the second field and lengthPlain is f[12].
			hashmap.put(keys[i], f[i + 1]);
		}
		// The saved isTip may be "null"; isVD holds the channel id that ProgramDetails used.
		hashmap.put("isTip", map.get("isVD"));
		Intent p = new Intent("com.alberel.germantv.ProgramDetails");
		p.putExtra("hashmap", hashmap);
		startActivity(p);
	}

	@Override
	protected void onResume() {
		Globals.SubMinute = "2";
		// Read again on each resume, so a star taken off in ProgramDetails shows here.
		LoadWishList();
		// Must follow LoadWishList, because ShowDay filters the freshly read AllList.
		ShowDay(SelectedDay);
		Refresh2 = new Runnable() {
			public void run() {
				Intent intent = new Intent(WishList.this, SplashActivity.class);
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
		// Cancels the return timer posted in onResume.
		handler2.removeCallbacksAndMessages(null);
		super.onPause();
	}

	public void setKeepScreenOn(Activity activity, boolean keepScreenOn) {
		if (keepScreenOn)
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
