/*
 * Shows a three-column genre browser. Picking a genre fills the second list with its sub-genres
 * and the third with its broadcasts, and picking a sub-genre narrows the third list. SelectGenre
 * either starts GetGenreData, whose onPostExecute calls ShowGenre, or calls ShowGenre at once when
 * the day's rows are stored; ShowGenre ends in ShowPrograms. SelectedGenre, subGenreList and
 * ProgramList are shared by these steps and the click listeners, so each list's positions index
 * the array or list that last filled its adapter. An idle timer started in onResume and cleared in
 * onPause sends the app back to SplashActivity.
 */
package com.alberel.germantv;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.germantvlib.Globals;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Genre search: the genres of Globals.genreNameArray, the sub-genres of the chosen genre and its
 * broadcasts of the last 14 days. A genre's broadcasts come from /broadcasts/genre/ once a day
 * and are kept in genredata. A tap on a broadcast opens ProgramDetails.
 */
public class GenreActivity extends Activity {

	ListView GenreList, SubGenreList, ProgramDataList;
	DatabaseHandler db;
	ArrayList<HashMap<String, String>> ProgramList = new ArrayList<HashMap<String, String>>();
	/**
	 * Starts empty so the sub-genre list has nothing to index before ShowGenre first fills it.
	 */
	String[] subGenreList = new String[0];
	String SelectedGenre = "";
	TextView genre_text;
	Runnable Refresh2;
	Handler handler2 = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setKeepScreenOn(this, true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_genre);
		genre_text = (TextView) findViewById(R.id.genre_text);
		if (SplashActivity.user_language.equals("English")) {
			genre_text.setText(" Genre Search");
		} else {
			genre_text.setText(" Genre Suche");
		}
		db = new DatabaseHandler(this);
		GenreList = (ListView) findViewById(R.id.GenreList);
		SubGenreList = (ListView) findViewById(R.id.SubGenreList);
		ProgramDataList = (ListView) findViewById(R.id.ProgramDataList);
		GenreList.setAdapter(new GenreAdapter(this, "Main", null, 0));
		GenreList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SelectGenre(position);
			}
		});
		SubGenreList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes subGenreList, which ShowGenre built together with this
				// list's adapter.
				ShowPrograms(subGenreList[position]);
			}
		});
		ProgramDataList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent p = new Intent("com.alberel.germantv.ProgramDetails");
				// ProgramList is the same list ShowPrograms gave to the adapter, so the tapped
				// row's map is passed whole to the details screen.
				p.putExtra("hashmap", ProgramList.get(position));
				startActivity(p);
			}
		});
		// The first genre is loaded at start so the sub-genre and broadcast lists are filled when
		// the screen opens.
		SelectGenre(0);
		GenreList.requestFocus();
	}

	/** The genre's broadcasts are downloaded when genredata holds none of today. */
	public void SelectGenre(int position) {
		SelectedGenre = Globals.genreNameArray[position];
		// The check uses the lower-cased name, the same key GetGenreData stores as GenreKey. A
		// count of 0 means no rows for CurrentDate, so they are fetched, and ShowGenre runs later
		// from onPostExecute.
		if (db.IsDayGenreExist(SelectedGenre.toLowerCase(), Globals.CurrentDate) == 0) {
			new GetGenreData().execute(SelectedGenre);
		} else {
			ShowGenre();
		}
	}

	/** Lists the sub-genres found in the genre's broadcasts, and all of its broadcasts. */
	public void ShowGenre() {
		// A TreeSet drops repeated sub-genres and sorts them, so ten broadcasts of one sub-genre
		// give a single entry.
		TreeSet<String> subs = new TreeSet<String>();
		for (HashMap<String, String> map : db.getGenreData(SelectedGenre, Globals.CurrentDateTime, "")) {
			if (map.get("subgenre") != null && !map.get("subgenre").equals(""))
				subs.add(map.get("subgenre"));
		}
		subGenreList = subs.toArray(new String[0]);
		SubGenreList.setAdapter(new GenreAdapter(this, "Sub", subGenreList, 0));
		ShowPrograms("");
	}

	/** subgenre "" shows every broadcast of the genre. */
	public void ShowPrograms(String subgenre) {
		// The list is read again and a new SelectAdapter is built on every call, so ProgramList
		// and the shown rows always match.
		ProgramList = db.getGenreData(SelectedGenre, Globals.CurrentDateTime, subgenre);
		ProgramDataList.setAdapter(new SelectAdapter(this, ProgramList, 1, new String[] { "0" }, 100,
				Globals.CurrentDateTime, 0));
	}

	/** Replaces genredata's rows of the genre with the server's; params[0] is the genre. */
	class GetGenreData extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// GenreKey is the lower-cased name that SelectGenre checks with IsDayGenreExist.
			String GenreKey = params[0].toLowerCase();
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			try {
				String URL = SplashActivity.active_server + Globals.SessionID + "/broadcasts/genre/"
						+ URLEncoder.encode(params[0], "UTF-8") + "/" + Globals.UTCTimeStamp;
				String jsonString = new JSONParser().downloadData(URL);
				// downloadData answers "" for any connection error or non-200 reply.
				if (jsonString.equals("")) {
					return "NoInternet";
				}
				JSONObject response = new JSONObject(jsonString);
				// A reply with another status leaves the stored rows as they are.
				if (!response.getString("status").equals("200")) {
					return "NoData";
				}
				JSONArray jArr = new JSONArray(response.getString("content"));
				for (int i = 0; i < jArr.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					// Every field of each broadcast is copied as text, so the map keeps whatever
					// keys the server sends.
					Iterator<String> keys = jArr.getJSONObject(i).keys();
					while (keys.hasNext()) {
						String key = keys.next();
						map.put(key, jArr.getJSONObject(i).getString(key));
					}
					map.put("GenreKey", GenreKey);
					// subGenreIdList repeats the subgenre value, and IsUK is looked up in
					// DatabaseHandler from the broadcast's channelId.
					map.put("subGenreIdList", map.get("subgenre"));
					map.put("IsUK", db.IsUKChannel("MediaGroupId", map.get("channelId")));
					list.add(map);
				}
			} catch (Exception e) {
				// Any parse error also counts as no connection, and the return comes before the
				// table is touched.
				Log.d("GenreActivity", "Genre download", e);
				return "NoInternet";
			}
			// Old rows of the genre are removed only after the whole answer was read, so a failed
			// download keeps the previous data.
			db.RemoveGenreByGenre(GenreKey);
			db.AddGenreData(list, Globals.CurrentDate);
			return "Done";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only a connection failure is reported; NoData shows no message.
			if (result.equals("NoInternet")) {
				String msg = "Es konnte keine Verbindung zum Server hergestellt werden. Bitte versuchen Sie es später noch einmal.";
				if (SplashActivity.user_language.equals("English")) {
					msg = "Unable to connect to data server. Try again later";
				}
				Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
			}
			// ShowGenre runs in every case, listing whatever genredata now holds for the genre.
			ShowGenre();
		}
	}

	@Override
	protected void onResume() {
		// SubMinute is set to "2" each time the screen comes to the front; SplashActivity sends it
		// as sub_minutes at sign-in.
		Globals.SubMinute = "2";
		Refresh2 = new Runnable() {
			public void run() {
				// CLEAR_TOP clears screens above a SplashActivity still in the task, and
				// SplashActivity finishes at once when it sees EXIT.
				Intent intent = new Intent(GenreActivity.this, SplashActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("EXIT", true);
				startActivity(intent);
			}
		};
		// SplashActivity.timer is three hours; onPause removes the pending run, so the count
		// restarts on each onResume.
		handler2.postDelayed(Refresh2, SplashActivity.timer);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Passing null removes every callback and message of handler2, including Refresh2.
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
