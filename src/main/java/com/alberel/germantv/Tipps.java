/*
 * Shows the day's TV tips in a list. onCreate loads the day's file into the tips table when that
 * day is not stored yet, then reads the tips for CurrentDate up to CurrentDateTime into TipsList
 * and shows them. A search dialog fills SearchList from the same table and shows the matches'
 * pictures. Taps in both lists open ProgramDetails with the tapped map. As on the other screens,
 * an idle timer started in onResume and cleared in onPause ends the app.
 */
package com.alberel.germantv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.germantvlib.Globals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The day's TV tips. DownLoadTippsService saves them as TVAppData/Tellers-<date>.dat; this screen
 * moves that file into tdata once a day and lists the tips that have begun. A tap opens
 * ProgramDetails, and the search box looks through the tips' titles and descriptions.
 */
public class Tipps extends Activity {

	ListView program_list;
	SelectAdapter adapter;
	DatabaseHandler db;
	/**
	 * Both the adapter and the click listener use this list, so positions line up.
	 */
	ArrayList<HashMap<String, String>> TipsList = new ArrayList<HashMap<String, String>>();
	/**
	 * Replaced on each search; the picture grid is built in the same order, so grid positions
	 * index it.
	 */
	ArrayList<HashMap<String, String>> SearchList = new ArrayList<HashMap<String, String>>();
	TextView heading_text;
	Button tip_search;
	Dialog SearchDialog;
	Runnable Refresh2;
	Handler handler2 = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setKeepScreenOn(this, true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tipps);
		heading_text = (TextView) findViewById(R.id.heading_text);
		tip_search = (Button) findViewById(R.id.tip_search);
		if (SplashActivity.user_language.equals("English")) {
			heading_text.setText(" Featured");
			tip_search.setText("Search");
		} else {
			heading_text.setText(" TV-Tipps");
			tip_search.setText("Suche");
		}
		db = new DatabaseHandler(this);
		// The file of the day replaces the tips of the days before.
		if (db.IsDayAddedTip(Globals.CurrentDate) == 0) {
			db.RemoveAllTipps();
			// A missing or unreadable file adds an empty list.
			db.AddTippsData(ReadTipps(), Globals.CurrentDate);
		}
		TipsList = db.getTippsData(Globals.CurrentDate, Globals.CurrentDateTime);
		program_list = (ListView) findViewById(R.id.program_list);
		adapter = new SelectAdapter(this, TipsList, 1, new String[] { "0" }, 200,
				Globals.CurrentDateTime, 0);
		program_list.setAdapter(adapter);
		program_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShowDetails(TipsList.get(position));
			}
		});
		tip_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowSearchBox();
			}
		});
		program_list.requestFocus();
	}

	/** The tips of TVAppData/Tellers-<CurrentDate>.dat; none when the file is missing or broken. */
	ArrayList<HashMap<String, String>> ReadTipps() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// The path is under the root of external storage, named by CurrentDate, the same day key
		// used for the table.
		File file = new File(Environment.getExternalStorageDirectory(),
				"/TVAppData/Tellers-" + Globals.CurrentDate + ".dat");
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			// Only the first line is read, so the file must hold the whole JSON answer on one
			// line.
			JSONObject response = new JSONObject(br.readLine());
			br.close();
			// Any status but "200" gives an empty list.
			if (response.getString("status").equals("200")) {
				JSONArray jArr = new JSONArray(response.getString("content"));
				for (int i = 0; i < jArr.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					Iterator<String> keys = jArr.getJSONObject(i).keys();
					while (keys.hasNext()) {
						String key = keys.next();
						map.put(key, jArr.getJSONObject(i).getString(key));
					}
					list.add(map);
				}
			}
		} catch (Exception e) {
			// Tips read before an error stay in the returned list.
			Log.d("Tipps", "Reading Tellers-" + Globals.CurrentDate, e);
		}
		return list;
	}

	public void ShowDetails(HashMap<String, String> map) {
		Intent p = new Intent("com.alberel.germantv.ProgramDetails");
		p.putExtra("hashmap", map);
		startActivity(p);
	}

	/** Keywords are looked up in the stored tips; the matches show as pictures. */
	public void ShowSearchBox() {
		SearchDialog = new Dialog(this);
		SearchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		SearchDialog.setContentView(R.layout.tip_search_box);
		final EditText keyword = (EditText) SearchDialog.findViewById(R.id.vd_edit_text);
		Button btn_search = (Button) SearchDialog.findViewById(R.id.btn_search);
		final GridView search_box_grid = (GridView) SearchDialog.findViewById(R.id.search_box_grid);
		// The dialog button takes the main button's label, so it follows the chosen language.
		btn_search.setText(tip_search.getText());
		btn_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyword is trimmed and passed on even when empty; matching is done by
				// getTippsDataSearch.
				SearchList = db.getTippsDataSearch(keyword.getText().toString().trim(),
						Globals.CurrentDateTime);
				ArrayList<String> pictures = new ArrayList<String>();
				for (int i = 0; i < SearchList.size(); i++) {
					// One picture per match, in SearchList's order, so a grid position is also a
					// SearchList index.
					pictures.add(SearchList.get(i).get("picLink"));
				}
				search_box_grid.setAdapter(new BoxAdapter(Tipps.this, pictures, true));
			}
		});
		search_box_grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is closed first so it is not left over the list when ProgramDetails
				// returns.
				SearchDialog.dismiss();
				ShowDetails(SearchList.get(position));
			}
		});
		SearchDialog.show();
	}

	@Override
	protected void onResume() {
		// SubMinute is set to "2" each time the screen comes to the front; SplashActivity sends it
		// as sub_minutes at sign-in.
		Globals.SubMinute = "2";
		// After SplashActivity.timer ms without leaving, the app returns to SplashActivity.
		Refresh2 = new Runnable() {
			public void run() {
				Intent intent = new Intent(Tipps.this, SplashActivity.class);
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
		// Passing null removes every callback and message of handler2, including Refresh2, so the
		// idle count restarts on the next onResume.
		handler2.removeCallbacksAndMessages(null);
		// The search dialog is closed on leaving so it is not still open when the screen returns.
		if (SearchDialog != null) {
			SearchDialog.dismiss();
		}
		super.onPause();
	}

	public void setKeepScreenOn(Activity activity, boolean keepScreenOn) {
		if (keepScreenOn)
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
