/*
 * Wraps one SQLite database behind SQLiteOpenHelper and exposes one method per query, insert,
 * update or delete on its twelve tables: a wishlist, the channel list channel_login, a video
 * archive, three program tables (pdata, tdata, genredata), search results, live content, view
 * counts, series, watched broadcasts and recent search keywords. Callers get the shared helper
 * from getInstance. Nearly every method opens the database, runs its statement, reads any cursor
 * into HashMap<String,String> rows (or WishListDb objects for the wishlist), and closes the
 * database before returning, so no connection is held between calls. channel_login is the hub: its
 * MediaGroupId, MediaName and channelName columns are the keys many lookups translate between, and
 * an empty MediaGroupId hides a channel from the listings that filter on MediaGroupId != ''.
 */
package com.alberel.germantv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * One helper per process is reached through getInstance. The constructor stays public, so other
 * code can still build more helpers on the same file.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
	/**
	 * Schema version given to SQLiteOpenHelper. Opening a file stored at a lower version runs
	 * onUpgrade; a higher stored version runs onDowngrade. Both can erase tables, so raising this
	 * number drops user data on existing installs.
	 */
	private static final int DATABASE_VERSION =20;
	SettingManager settingobj;
	/**
	 * Holds the shared helper once getInstance has created it; it stays null until that first
	 * call.
	 */
	private static DatabaseHandler mInstance = null;
	/**
	 * Builds the helper on the first call and returns the same object afterwards. It passes the
	 * application context rather than ctx, so the stored helper does not keep the calling
	 * component alive.
	 */
	public static DatabaseHandler getInstance(Context ctx) {
		if (mInstance == null) {
			mInstance = new DatabaseHandler(ctx.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * File name appended to SplashActivity.DBLocation in the constructor. Changing it makes the
	 * app open a different, empty database file.
	 */
	private static final String DATABASE_NAME = "dbwish";

	/**
	 * Wishlist table and column names, shared by the CREATE statements in onCreate and onUpgrade
	 * and by the wishlist methods at the end of the class, so the DDL and the queries use the same
	 * spelling.
	 */
	private static final String TABLE_WL = "wishlistdb";
	private static final String ID = "id";
	private static final String PID = "pid";
	private static final String DAY = "day";
	private static final String FTITLE = "formated_title";
	private static final String FDATETIME = "formated_datetime";
	private static final String PIMAGE = "program_image";
	private static final String CHNAME = "channel_name";
	private static final String GENRE = "genre";
	private static final String MEDIAGROUPID = "mediagroupid";

	/**
	 * Passes SplashActivity.DBLocation followed by "dbwish" as the database name, with a null
	 * CursorFactory for default cursors. SQLiteOpenHelper opens the file lazily on the first
	 * getWritableDatabase or getReadableDatabase call, and onCreate, onUpgrade or onDowngrade run
	 * during that open.
	 */
	public DatabaseHandler(Context context) {
		super(context, SplashActivity.DBLocation + DATABASE_NAME, null,
				DATABASE_VERSION);
	}

	/**
	 * Runs when the file has no schema yet, and is also called directly after the full drops in
	 * onUpgrade's fallback branch and in onDowngrade. The statements are plain CREATE TABLE
	 * without IF NOT EXISTS, so every table must be absent when this runs or execSQL throws.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		Log.d("Database", "DATABASE_VERSION:" + DATABASE_VERSION);

		// id is an INTEGER PRIMARY KEY, so SQLite assigns it on insert, and pid is UNIQUE, so a
		// second addWishlist with the same pid is rejected. The order of columns here fixes the
		// cursor indexes 1 to 9 that getAllContacts reads after SELECT *.
		String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_WL + "(" + ID+ " INTEGER PRIMARY KEY, " + PID + " TEXT UNIQUE, " + DAY + " TEXT, "
				+ FTITLE + " TEXT, " + FDATETIME + " TEXT, " + PIMAGE + " TEXT, " + CHNAME + " TEXT, " + GENRE
				+ " TEXT, " + MEDIAGROUPID + " TEXT, "  + " IsVD "
				+ " TEXT )";
		db.execSQL(CREATE_CONTACTS_TABLE);

		// MediaID is UNIQUE ON CONFLICT IGNORE, so inserting an existing MediaID is silently
		// skipped and the stored row is kept. addLoginChannelData writes the list index as
		// MediaID, so a new batch only lands fully after RemoveAllChannels has emptied the table.
		String CREATE_channel_login_TABLE = "CREATE TABLE channel_login(MediaID STRING UNIQUE ON CONFLICT IGNORE, "
				+ "MediaName TEXT, " + "MediaGroup TEXT, " + "channelName TEXT, " + "HistoryLength TEXT, "
				+ "Logo TEXT, " + "TimesViewed INTEGER, " + "MediaGroupId TEXT, " + "IsUK TEXT )";
		db.execSQL(CREATE_channel_login_TABLE);

		// broadcastId has no declared type and is UNIQUE ON CONFLICT IGNORE, so re-inserting a
		// known broadcast keeps the old row. flag is the per-row label that checkFlagVThek counts
		// by and DeleteVideoThek deletes by.
		String CREATE_VideoArchive_TABLE = "CREATE TABLE video_archive(broadcastId UNIQUE ON CONFLICT IGNORE, "
				+ "channelId TEXT, "
				+ "channelName TEXT, "
				+ "startDateTime TEXT, "
				+ "endDateTime TEXT, "
				+ "genre TEXT, "
				+ "subgenre TEXT, "
				+ "lengthPlain TEXT, "
				+ "userrating TEXT, "
				+ "voteHumor TEXT, "
				+ "voteAnspruch TEXT, "
				+ "voteAction TEXT, "
				+ "voteSpannung TEXT, "
				+ "voteErotic TEXT, "
				+ "country TEXT, "
				+ "year TEXT, "
				+ "title TEXT, "
				+ "subtitle TEXT, "
				+ "description TEXT, "
				+ "artists TEXT, "
				+ "picLink TEXT, "
				+ "isTip TEXT, "
				+ "ageRating TEXT, "
				+ "flag TEXT )";
		db.execSQL(CREATE_VideoArchive_TABLE);

		// Same columns as tdata. In pdata the isTip column holds the value that getProgramData and
		// IsDayAdded compare their ChID argument with, and day is the key DeleteProgramData prunes
		// by.
		String CREATE_pdata_TABLE = "CREATE TABLE pdata(broadcastId UNIQUE ON CONFLICT IGNORE, "
				+ "channelName TEXT, " + "subtitle TEXT, " + "genre TEXT, "
				+ "lengthPlain TEXT, " + "voteCountry TEXT, " + "year TEXT, "
				+ "title TEXT, " + "description TEXT, " + "artists TEXT, "
				+ "picLink TEXT, " + "subgenre TEXT, " + "userrating TEXT, "
				+ "ageRating TEXT, " + "endDateTime TEXT, "
				+ "startDateTime TEXT, " + "position TEXT, " + "day TEXT, "
				+ "isTip TEXT )";
		db.execSQL(CREATE_pdata_TABLE);

		// Tips table. AddTippsData fills voteCountry with six vote and country values joined by
		// '-', and IsDayAddedTip counts rows per day.
		String CREATE_tdata_TABLE = "CREATE TABLE tdata(broadcastId UNIQUE ON CONFLICT IGNORE, "
				+ "channelName TEXT, " + "subtitle TEXT, " + "genre TEXT, "
				+ "lengthPlain TEXT, " + "voteCountry TEXT, " + "year TEXT, "
				+ "title TEXT, " + "description TEXT, " + "artists TEXT, "
				+ "picLink TEXT, " + "subgenre TEXT, " + "userrating TEXT, "
				+ "ageRating TEXT, " + "endDateTime TEXT, "
				+ "startDateTime TEXT, " + "position TEXT, " + "day TEXT, "
				+ "isTip TEXT )";
		db.execSQL(CREATE_tdata_TABLE);

		// RemoveAllLive empties this table and AddLiveContent appends a row. getLiveContent
		// returns the LiveContent of the last row its cursor yields, so the result is well defined
		// only while the table holds a single row.
		String CREATE_liveC_TABLE = "CREATE TABLE livedata(LiveContent TEXT, "
				+ "DateTime TEXT )";
		db.execSQL(CREATE_liveC_TABLE);

		// Staging table for view counts. AddChannelCount replaces its whole contents, and
		// GetViewCount reads it back and copies the counts into channel_login.TimesViewed.
		String CREATE_ViewC_TABLE = "CREATE TABLE ViewCounTbl(channelName TEXT, "+"ViewCount INTEGER )";
		db.execSQL(CREATE_ViewC_TABLE);

		// No unique constraint, so AddSeries can store the same seriesName twice. IsSeriesAdded
		// returns the number of matching rows and DeleteSeries removes all of them.
		String serieTbl = "CREATE TABLE seriesTbl(seriesName TEXT, "+"Image TEXT, " +"genre TEXT )";
		db.execSQL(serieTbl);


		// One row per played broadcast id with its time. No constraint keeps ids unique;
		// AddPlayedID does that in code by deleting any existing row before inserting.
		String wtbl = "CREATE TABLE watchtbl(bid TEXT, "+"datetime TEXT )";
		db.execSQL(wtbl);




		// Filled by AddSeriesData and emptied wholesale by searchtbl(). The last column is isUK,
		// not isTip; the insert and the queries spell it IsUK, which works because SQLite matches
		// column names without regard to case.
		String CREATE_search_TABLE = "CREATE TABLE searchtbl(broadcastId UNIQUE ON CONFLICT IGNORE, "
				+ "channelName TEXT, " + "subtitle TEXT, " + "genre TEXT, "
				+ "lengthPlain TEXT, " + "voteCountry TEXT, " + "year TEXT, "
				+ "title TEXT, " + "description TEXT, " + "artists TEXT, "
				+ "picLink TEXT, " + "subgenre TEXT, " + "userrating TEXT, "
				+ "ageRating TEXT, " + "endDateTime TEXT, "
				+ "startDateTime TEXT, " + "position TEXT, " + "day TEXT, "
				+ "isUK TEXT )";
		db.execSQL(CREATE_search_TABLE);

		// Program columns plus isUK, subGenreIdList and GenreKey. GenreKey is the lookup key for
		// getGenreData, IsGenreExist, IsDayGenreExist and RemoveGenreByGenre. getGenreData
		// lower-cases its key first; the other three compare the key as given.
		String CREATE_genre_TABLE = "CREATE TABLE genredata(broadcastId UNIQUE ON CONFLICT IGNORE, "
				+ "channelName TEXT, "
				+ "subtitle TEXT, "
				+ "genre TEXT, "
				+ "lengthPlain TEXT, "
				+ "voteCountry TEXT, "
				+ "year TEXT, "
				+ "title TEXT, "
				+ "description TEXT, "
				+ "artists TEXT, "
				+ "picLink TEXT, "
				+ "subgenre TEXT, "
				+ "userrating TEXT, "
				+ "ageRating TEXT, "
				+ "endDateTime TEXT, "
				+ "startDateTime TEXT, "
				+ "position TEXT, "
				+ "day TEXT, "
				+ "isTip TEXT, "
				+ "isUK TEXT, "
				+ "subGenreIdList TEXT, " + " GenreKey TEXT )";
		db.execSQL(CREATE_genre_TABLE);


		// keyword has no unique constraint. AddKeyWord does its own duplicate check, and
		// GetRecentkey returns the 30 newest by datetime.
		String recent_TABLE = "CREATE TABLE recent_search(keyword TEXT, "+"datetime TEXT )";
		db.execSQL(recent_TABLE);

	}

	/**
	 * Both branches discard data. The exact 19-to-20 step drops and recreates eight tables and
	 * leaves ViewCounTbl, seriesTbl, watchtbl and recent_search with their rows. Any other version
	 * pair drops all twelve tables and rebuilds them empty through onCreate. The 19-to-20 CREATE
	 * statements duplicate onCreate's, so a column change has to be made in both places.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("Database onUpgrade()", "oldVersion:" + oldVersion);
		Log.d("Database onUpgrade()", "newVersion:" + newVersion);
		// Only a step from exactly 19 to exactly 20 takes this branch. For example, an install at
		// 18 moving to 20 goes to the else branch and loses every table, including series, watch
		// history and recent searches.
		if(oldVersion==19 && newVersion==20){
			String drop_wishlist = "DROP TABLE IF EXISTS " + TABLE_WL;
			db.execSQL(drop_wishlist);
			String drop_channel_login = "DROP TABLE IF EXISTS channel_login";
			db.execSQL(drop_channel_login);

			String drop_video_archive = "DROP TABLE IF EXISTS video_archive";
			db.execSQL(drop_video_archive);

			String drop_pdata = "DROP TABLE IF EXISTS pdata";
			db.execSQL(drop_pdata);

			String drop_tdata = "DROP TABLE IF EXISTS tdata";
			db.execSQL(drop_tdata);

			String drop_live = "DROP TABLE IF EXISTS livedata";
			db.execSQL(drop_live);

			String drop_search = "DROP TABLE IF EXISTS searchtbl";
			db.execSQL(drop_search);

			String drop_genre = "DROP TABLE IF EXISTS genredata";
			db.execSQL(drop_genre);


			// Recreated with the same definition as in onCreate. The drops above must run first,
			// because CREATE TABLE without IF NOT EXISTS fails on a table that still exists.
			String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_WL + "(" + ID+ " INTEGER PRIMARY KEY, " + PID + " TEXT UNIQUE, " + DAY + " TEXT, "
					+ FTITLE + " TEXT, " + FDATETIME + " TEXT, " + PIMAGE + " TEXT, " + CHNAME + " TEXT, " + GENRE
					+ " TEXT, " + MEDIAGROUPID + " TEXT, "  + " IsVD "
					+ " TEXT )";
			db.execSQL(CREATE_CONTACTS_TABLE);

			String CREATE_channel_login_TABLE = "CREATE TABLE channel_login(MediaID STRING UNIQUE ON CONFLICT IGNORE, "
					+ "MediaName TEXT, " + "MediaGroup TEXT, " + "channelName TEXT, " + "HistoryLength TEXT, "
					+ "Logo TEXT, " + "TimesViewed INTEGER, " + "MediaGroupId TEXT, " + "IsUK TEXT )";
			db.execSQL(CREATE_channel_login_TABLE);

			String CREATE_VideoArchive_TABLE = "CREATE TABLE video_archive(broadcastId UNIQUE ON CONFLICT IGNORE, "
					+ "channelId TEXT, "
					+ "channelName TEXT, "
					+ "startDateTime TEXT, "
					+ "endDateTime TEXT, "
					+ "genre TEXT, "
					+ "subgenre TEXT, "
					+ "lengthPlain TEXT, "
					+ "userrating TEXT, "
					+ "voteHumor TEXT, "
					+ "voteAnspruch TEXT, "
					+ "voteAction TEXT, "
					+ "voteSpannung TEXT, "
					+ "voteErotic TEXT, "
					+ "country TEXT, "
					+ "year TEXT, "
					+ "title TEXT, "
					+ "subtitle TEXT, "
					+ "description TEXT, "
					+ "artists TEXT, "
					+ "picLink TEXT, "
					+ "isTip TEXT, "
					+ "ageRating TEXT, "
					+ "flag TEXT )";
			db.execSQL(CREATE_VideoArchive_TABLE);

			String CREATE_pdata_TABLE = "CREATE TABLE pdata(broadcastId UNIQUE ON CONFLICT IGNORE, "
					+ "channelName TEXT, " + "subtitle TEXT, " + "genre TEXT, "
					+ "lengthPlain TEXT, " + "voteCountry TEXT, " + "year TEXT, "
					+ "title TEXT, " + "description TEXT, " + "artists TEXT, "
					+ "picLink TEXT, " + "subgenre TEXT, " + "userrating TEXT, "
					+ "ageRating TEXT, " + "endDateTime TEXT, "
					+ "startDateTime TEXT, " + "position TEXT, " + "day TEXT, "
					+ "isTip TEXT )";
			db.execSQL(CREATE_pdata_TABLE);

			String CREATE_tdata_TABLE = "CREATE TABLE tdata(broadcastId UNIQUE ON CONFLICT IGNORE, "
					+ "channelName TEXT, " + "subtitle TEXT, " + "genre TEXT, "
					+ "lengthPlain TEXT, " + "voteCountry TEXT, " + "year TEXT, "
					+ "title TEXT, " + "description TEXT, " + "artists TEXT, "
					+ "picLink TEXT, " + "subgenre TEXT, " + "userrating TEXT, "
					+ "ageRating TEXT, " + "endDateTime TEXT, "
					+ "startDateTime TEXT, " + "position TEXT, " + "day TEXT, "
					+ "isTip TEXT )";
			db.execSQL(CREATE_tdata_TABLE);

			String CREATE_liveC_TABLE = "CREATE TABLE livedata(LiveContent TEXT, "
					+ "DateTime TEXT )";
			db.execSQL(CREATE_liveC_TABLE);

			String CREATE_search_TABLE = "CREATE TABLE searchtbl(broadcastId UNIQUE ON CONFLICT IGNORE, "
					+ "channelName TEXT, " + "subtitle TEXT, " + "genre TEXT, "
					+ "lengthPlain TEXT, " + "voteCountry TEXT, " + "year TEXT, "
					+ "title TEXT, " + "description TEXT, " + "artists TEXT, "
					+ "picLink TEXT, " + "subgenre TEXT, " + "userrating TEXT, "
					+ "ageRating TEXT, " + "endDateTime TEXT, "
					+ "startDateTime TEXT, " + "position TEXT, " + "day TEXT, "
					+ "isUK TEXT )";
			db.execSQL(CREATE_search_TABLE);

			String CREATE_genre_TABLE = "CREATE TABLE genredata(broadcastId UNIQUE ON CONFLICT IGNORE, "
					+ "channelName TEXT, "
					+ "subtitle TEXT, "
					+ "genre TEXT, "
					+ "lengthPlain TEXT, "
					+ "voteCountry TEXT, "
					+ "year TEXT, "
					+ "title TEXT, "
					+ "description TEXT, "
					+ "artists TEXT, "
					+ "picLink TEXT, "
					+ "subgenre TEXT, "
					+ "userrating TEXT, "
					+ "ageRating TEXT, "
					+ "endDateTime TEXT, "
					+ "startDateTime TEXT, "
					+ "position TEXT, "
					+ "day TEXT, "
					+ "isTip TEXT, "
					+ "isUK TEXT, "
					+ "subGenreIdList TEXT, " + " GenreKey TEXT )";
			db.execSQL(CREATE_genre_TABLE);

		}else{
			// Full reset. All twelve tables are dropped, with IF EXISTS tolerating any table an
			// older schema never had, and onCreate rebuilds them empty.
			Log.d("Database", "else droping all tables");
			String drop_wishlist = "DROP TABLE IF EXISTS " + TABLE_WL;
			db.execSQL(drop_wishlist);
			String drop_channel_login = "DROP TABLE IF EXISTS channel_login";
			db.execSQL(drop_channel_login);

			String drop_video_archive = "DROP TABLE IF EXISTS video_archive";
			db.execSQL(drop_video_archive);

			String drop_pdata = "DROP TABLE IF EXISTS pdata";
			db.execSQL(drop_pdata);

			String drop_tdata = "DROP TABLE IF EXISTS tdata";
			db.execSQL(drop_tdata);

			String drop_live = "DROP TABLE IF EXISTS livedata";
			db.execSQL(drop_live);

			String drop_ViewCount = "DROP TABLE IF EXISTS ViewCounTbl";
			db.execSQL(drop_ViewCount);

			String drop_seriesTbl = "DROP TABLE IF EXISTS seriesTbl";
			db.execSQL(drop_seriesTbl);

			String drop_watchtbl = "DROP TABLE IF EXISTS watchtbl";
			db.execSQL(drop_watchtbl);

			String drop_search = "DROP TABLE IF EXISTS searchtbl";
			db.execSQL(drop_search);

			String drop_genre = "DROP TABLE IF EXISTS genredata";
			db.execSQL(drop_genre);

			String drop_recent = "DROP TABLE IF EXISTS recent_search";
			db.execSQL(drop_recent);
			// SQLiteOpenHelper runs onUpgrade inside its own transaction, so these drops and the
			// creates in onCreate commit or fail together.
			onCreate(db);
		}

	}

	/**
	 * Overriding this replaces SQLiteOpenHelper's default, which throws when the stored version is
	 * higher than DATABASE_VERSION. Here the same full drop-and-create as onUpgrade's fallback
	 * runs instead, so such a file is opened but comes back empty.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("Database onDowngrade()", "oldVersion:" + oldVersion);
		Log.d("Database onDowngrade()", "newVersion:" + newVersion);
		String drop_wishlist = "DROP TABLE IF EXISTS " + TABLE_WL;
		db.execSQL(drop_wishlist);
		String drop_channel_login = "DROP TABLE IF EXISTS channel_login";
		db.execSQL(drop_channel_login);

		String drop_video_archive = "DROP TABLE IF EXISTS video_archive";
		db.execSQL(drop_video_archive);

		String drop_pdata = "DROP TABLE IF EXISTS pdata";
		db.execSQL(drop_pdata);

		String drop_tdata = "DROP TABLE IF EXISTS tdata";
		db.execSQL(drop_tdata);

		String drop_live = "DROP TABLE IF EXISTS livedata";
		db.execSQL(drop_live);

		String drop_ViewCount = "DROP TABLE IF EXISTS ViewCounTbl";
		db.execSQL(drop_ViewCount);

		String drop_seriesTbl = "DROP TABLE IF EXISTS seriesTbl";
		db.execSQL(drop_seriesTbl);

		String drop_watchtbl = "DROP TABLE IF EXISTS watchtbl";
		db.execSQL(drop_watchtbl);

		String drop_search = "DROP TABLE IF EXISTS searchtbl";
		db.execSQL(drop_search);

		String drop_genre = "DROP TABLE IF EXISTS genredata";
		db.execSQL(drop_genre);

		String drop_recent = "DROP TABLE IF EXISTS recent_search";
		db.execSQL(drop_recent);
		onCreate(db);
	}
	/**
	 * Deletes wishlist rows whose day is less than date. The comparison is on TEXT, so it follows
	 * time order only when both values use the same fixed-width, year-first format: '...-09' sorts
	 * before '...-10', but a bare '9' sorts after '10'.
	 */
	public void DeleteWishlist(String date) {
		SQLiteDatabase db = this.getWritableDatabase();
		int p = db.delete(TABLE_WL, DAY+"<?", new String[]{date});
		Log.d("Wishlist Delete", p +" before "+ date);
		db.close();
	}

	/**
	 * Builds placeholder program rows, one per channel_login row with a non-empty MediaGroupId,
	 * sorted by channelName. The fields a program list expects get fixed values: zero timestamps,
	 * rating '0.00', genre 'NoGenre', and an empty description and picture.
	 */
	public ArrayList<HashMap<String, String>> GetOnlyLiveChannel() {
		String selectQuery = "SELECT channelName, Logo, MediaGroupId FROM channel_login WHERE MediaGroupId !=''"
				+ " order by " + "channelName ";
		ArrayList<HashMap<String, String>> OnlyLiveList = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// moveToFirst returns false for an empty result. Both branches close the database, so an
		// empty table gives an empty list, not null.
		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();

				String chID = cursor.getString(2);
				// A MediaGroupId that is not a plain decimal integer makes parseInt throw
				// NumberFormatException, which ends the method before any list is returned.
				int c = Integer.parseInt(chID);
				map.put("ChID", chID);
				map.put("IsUK", "0");
				map.put("startDateTime", "0000-00-00 00:00:00");
				map.put("endDateTime", "0000-00-00 00:00:00");
				map.put("userrating", "0.00");
				map.put("description", "");
				// Removes HQ, HD and LQ anywhere in the name, without trimming. For example, 'News
				// HD' becomes 'News ' with the space kept. The letters are also removed when they
				// appear inside a word.
				String chname = cursor.getString(0).replace("HQ", "")
						.replace("HD", "").replace("LQ", "");

				// channelName keeps the raw name with its quality suffix, while title gets the
				// stripped form built above.
				map.put("channelName", cursor.getString(0));
				map.put("genre", "NoGenre");
				map.put("title",chname);
				map.put("picLink", "");
				map.put("ch_logo", cursor.getString(1));
				OnlyLiveList.add(map);

			} while (cursor.moveToNext());
			db.close();
		}
		else {
			db.close();
		}
		return OnlyLiveList;
	}


	/**
	 * Returns at most 30 keywords, newest datetime first. datetime is compared as text, so
	 * newest-first holds only for a sortable text format.
	 */
	public String[] GetRecentkey(){
		String selectQuery = "SELECT keyword FROM recent_search order by datetime DESC limit 30 ";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// The array is sized from the cursor count, so an empty table gives a zero-length array
		// rather than null.
		String[] keyarray = new String[cursor.getCount()];
		int counter =0;
		if (cursor.moveToFirst()) {
			do {
				keyarray[counter] = cursor.getString(0);
				counter++;
			} while (cursor.moveToNext());
			db.close();
		}
		else {
			db.close();
		}
		return keyarray;
	}

	/**
	 * Inserts keyword only when no row already has exactly that text. '=' on TEXT with the default
	 * collation is case-sensitive, so 'News' and 'news' become two entries. A repeated keyword
	 * keeps its first datetime and does not move up in GetRecentkey.
	 */
	public void AddKeyWord(String keyword,String datetime) {
		SQLiteDatabase db = this.getWritableDatabase();
		String q = "select keyword from recent_search where keyword = ?";
		Cursor cursor=db.rawQuery(q,new String[]{keyword});
		int IsKeyAdded = cursor.getCount();
		if(IsKeyAdded==0) {
			ContentValues values = new ContentValues();

			values.put("keyword",keyword );
			values.put("datetime", datetime);

			try {
				long tt = db.insert("recent_search", null, values);
				Log.d("Keyword Adding", keyword +" = "+tt);
			} catch (Exception e) {
				// db.insert reports SQLite errors by returning -1 instead of throwing, so this
				// catch only sees other runtime failures; both outcomes just leave the keyword
				// unsaved.
				Log.d("DatabaseHandler", "Adding keyword error", e);
			}
		}
		else{
			Log.d("Keyword Adding", "Already added in DB");
		}
		db.close();
	}

	/**
	 * Empties searchtbl and returns whatever db.delete reports, so callers can log how many search
	 * rows were cleared before AddSeriesData refills it.
	 */
	public int searchtbl() {
		SQLiteDatabase db = this.getWritableDatabase();
		int t=db.delete("searchtbl", null, null);
		Log.d("ZZ searchtbl()","Deleted: "+t);

		db.close();
		return t;
	}

	/**
	 * Lists searchtbl programs that started before CurrentDateTime, newest first. A non-empty chid
	 * also requires the artists column to equal chid exactly; an empty chid returns every earlier
	 * program.
	 */
	public ArrayList<HashMap<String, String>> getSearchData(String chid,String CurrentDateTime) {
		String selectQuery;
		String[] args;
		if(!chid.equals("")){
			// Only startDateTime goes through datetime(). CurrentDateTime is compared as given, so
			// it must already be in the 'YYYY-MM-DD HH:MM:SS' form for the text comparison to
			// order correctly. A startDateTime that datetime() cannot parse gives NULL, and that
			// row never matches.
			selectQuery = "SELECT " + " channelName, " + "startDateTime, "
					+ "genre, " + "subgenre, " + "title, " + "picLink, "
					+ "description, " + "subtitle, " + "endDateTime, "
					+ "artists, "
					+ "ageRating, " + "userrating, " + "broadcastId, "
					+ "year, " + "IsUK, " + "voteCountry, "
					+ "lengthPlain FROM searchtbl where "
					+ " artists = ?" + " and datetime(startDateTime) < ? ORDER BY datetime(startDateTime) DESC";
			args = new String[]{chid, String.valueOf(CurrentDateTime)};
		} else{
			selectQuery = "SELECT " + " channelName, " + "startDateTime, "
					+ "genre, " + "subgenre, " + "title, " + "picLink, "
					+ "description, " + "subtitle, " + "endDateTime, "
					+ "artists, "
					+ "ageRating, " + "userrating, " + "broadcastId, "
					+ "year, " + "IsUK, " + "voteCountry, "
					+ "lengthPlain FROM searchtbl WHERE "
					+ " datetime(startDateTime) < ? ORDER BY datetime(startDateTime) DESC";
			args = new String[]{String.valueOf(CurrentDateTime)};
		}


		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<HashMap<String, String>> channellist = new ArrayList<HashMap<String, String>>();
		Cursor cursor = db.rawQuery(selectQuery, args);

		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				// The cursor indexes 0 to 16 follow the SELECT list above. Adding or reordering a
				// column there means renumbering these lines.
				map.put("channelName", cursor.getString(0));
				map.put("startDateTime", cursor.getString(1));
				map.put("genre", cursor.getString(2));
				map.put("subgenre", cursor.getString(3));
				map.put("title", cursor.getString(4));
				map.put("picLink", cursor.getString(5));
				map.put("description", cursor.getString(6));
				map.put("subtitle", cursor.getString(7));
				map.put("endDateTime", cursor.getString(8));
				map.put("artists", cursor.getString(9));
				map.put("ageRating", cursor.getString(10));
				map.put("userrating", cursor.getString(11));
				map.put("broadcastId", cursor.getString(12));
				map.put("year", cursor.getString(13));
				map.put("IsUK", cursor.getString(14));
				map.put("voteCountry", cursor.getString(15));
				map.put("lengthPlain", cursor.getString(16));
				channellist.add(map);
			} while (cursor.moveToNext());

			db.close();


		}else {
			db.close();
		}

		return channellist;
	}
	/**
	 * Uses the same filters as getSearchData, but GROUP BY subtitle collapses the rows sharing a
	 * subtitle into one. SQLite fills the other, ungrouped columns of each result row from one row
	 * of its group, so channelName, startDateTime and the rest need not come from the newest
	 * airing. With a chid the groups are ordered by channelName and then newest start; without
	 * one, by newest start only.
	 */
	public ArrayList<HashMap<String, String>> getSeriesData(String chid,String CurrentDateTime) {
		String selectQuery;
		String[] args;
		if(!chid.equals("")){
			selectQuery = "SELECT " + " channelName, " + "startDateTime, "
					+ "genre, " + "subgenre, " + "title, " + "picLink, "
					+ "description, " + "subtitle, " + "endDateTime, "
					+ "artists, "
					+ "ageRating, " + "userrating, " + "broadcastId, "
					+ "year, " + "IsUK, " + "voteCountry, "
					+ "lengthPlain FROM searchtbl where "
					+ " artists = ?" + " and datetime(startDateTime) < ? "
					+ " group by subtitle " +" order by " + "channelName,datetime(startDateTime) DESC";
			args = new String[]{chid, String.valueOf(CurrentDateTime)};
		} else{
			selectQuery = "SELECT " + " channelName, " + "startDateTime, "
					+ "genre, " + "subgenre, " + "title, " + "picLink, "
					+ "description, " + "subtitle, " + "endDateTime, "
					+ "artists, "
					+ "ageRating, " + "userrating, " + "broadcastId, "
					+ "year, " + "IsUK, " + "voteCountry, "
					+ "lengthPlain FROM searchtbl WHERE "
					+ " datetime(startDateTime) < ? "
					+ " GROUP BY subtitle  ORDER BY datetime(startDateTime) DESC";
			args = new String[]{String.valueOf(CurrentDateTime)};
		}
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<HashMap<String, String>> channellist = new ArrayList<HashMap<String, String>>();
		Cursor cursor = db.rawQuery(selectQuery, args);

		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("channelName", cursor.getString(0));
				map.put("startDateTime", cursor.getString(1));
				map.put("genre", cursor.getString(2));
				map.put("subgenre", cursor.getString(3));
				map.put("title", cursor.getString(4));
				map.put("picLink", cursor.getString(5));
				map.put("description", cursor.getString(6));
				map.put("subtitle", cursor.getString(7));
				map.put("endDateTime", cursor.getString(8));
				map.put("artists", cursor.getString(9));
				map.put("ageRating", cursor.getString(10));
				map.put("userrating", cursor.getString(11));
				map.put("broadcastId", cursor.getString(12));
				map.put("year", cursor.getString(13));
				map.put("IsUK", cursor.getString(14));
				map.put("voteCountry", cursor.getString(15));
				map.put("lengthPlain", cursor.getString(16));
				channellist.add(map);
			} while (cursor.moveToNext());

			db.close();


		}else {
			db.close();
		}

		return channellist;
	}
	/**
	 * Copies each map into searchtbl. A repeated broadcastId is skipped by the table's ON CONFLICT
	 * IGNORE. The day parameter is not written; every row gets day ''.
	 */
	public void AddSeriesData(ArrayList<HashMap<String, String>> xarray,String day) {
		SQLiteDatabase db = this.getWritableDatabase();
		long tt = 0;
		int size = xarray.size();
		if (size > 0) {
			for (int p = 0; p < size; p++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map = xarray.get(p);

				ContentValues values = new ContentValues();
				values.put("broadcastId", map.get("broadcastId"));
				values.put("channelName", map.get("channelName"));
				values.put("genre", map.get("genre"));
				values.put("startDateTime", map.get("startDateTime"));
				values.put("endDateTime", map.get("endDateTime"));
				values.put("subgenre", map.get("subgenre"));
				values.put("lengthPlain", map.get("lengthPlain"));
				// Joins five values with '-' (voteHumor is not included here, unlike AddTippsData
				// and AddGenreData). For example, 3, 2, 1 and 0 with country 'X' give '3-2-1-0-X'.
				// A key missing from the map appears as the text 'null', because Java string
				// concatenation renders null that way.
				String voteCountry = map.get("voteAnspruch")+"-"+map.get("voteAction")+"-"+map.get("voteSpannung")+
						"-"+map.get("voteErotic")+"-"+map.get("country");
				values.put("voteCountry", voteCountry);
				values.put("description", map.get("description"));
				values.put("year", map.get("year"));
				values.put("title", map.get("title"));
				values.put("subtitle", map.get("subtitle"));
				values.put("artists", map.get("artists"));
				values.put("picLink", map.get("picLink"));
				// Written under IsUK. The column is declared isUK, and SQLite resolves the name
				// without regard to case.
				values.put("IsUK", map.get("IsUK"));
				values.put("ageRating", map.get("ageRating"));
				values.put("userrating", map.get("userrating"));
				values.put("position", map.get("position"));
				values.put("lengthPlain", map.get("lengthPlain"));
				values.put("day", "");
				try {

					// tt keeps only the result of the last insert: its row id, or -1 if SQLite
					// rejected it. That is all the log line below reports.
					tt = db.insert("searchtbl", null, values);

				} catch (Exception e) {
					Log.d("searchtbl insert_error", "here", e);
				}
			}
			db.close();
			Log.d("AddSeriesData", "Data added size =" + size + "-last record"
					+ tt);
		}else{
			Log.d("AddSeriesData", "Not Data added \nsize =" + size + "-last record"
					+ tt);
		}
		db.close();

	}

	/**
	 * For each map, sets channel_login.TimesViewed to the map's ViewCount on the rows whose
	 * MediaGroupId equals the map's channelName value. The key compared is therefore a media group
	 * id; getCountdata stores that same id under channelName. A map that matches no row is only
	 * logged and counted as not updated.
	 */
	public void UpdateViewCount(ArrayList<HashMap<String, String>> xarray) {
		SQLiteDatabase db = this.getWritableDatabase();
		int size = xarray.size();
		Log.d("ZZ UpdateViewCount()","Called Size:"+size);
		if (size > 0) {
			int count=0;
			for (int p = 0; p < size; p++) {
				HashMap<String, String> chMap = new HashMap<String, String>();
				chMap = xarray.get(p);
				ContentValues values = new ContentValues();
				values.put("TimesViewed", chMap.get("ViewCount"));
				int i = db.update("channel_login", values, "MediaGroupId" + " = ?",
						new String[]{chMap.get("channelName")});
				if (i < 1) {
					Log.d("ZZ UpdateViewCount()", chMap.get("channelName")+" Not Updated");
				}
				else
					count++;
			}
			Log.d("ZZ UpdateViewCount()","" + count + " Channel Updated");
			db.close();
		} else {
			Log.d("ZZ UpdateViewCount()", "Channel Not Updated");
		}
		db.close();
	}


	/**
	 * Reads every ViewCounTbl row and, if there is at least one, hands the rows to
	 * UpdateViewCount. The database is closed before that call, because UpdateViewCount opens it
	 * again. Nothing is returned; the effect is only on channel_login.
	 */
	public void GetViewCount() {
		String selectQuery =
				"SELECT channelName, ViewCount" + " FROM ViewCounTbl ";
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<HashMap<String, String>> LiveList = new ArrayList<HashMap<String, String>>();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("channelName", cursor.getString(0));
				map.put("ViewCount", cursor.getString(1));
				LiveList.add(map);
			} while (cursor.moveToNext());
			db.close();
			// Runs only when ViewCounTbl had rows, so an empty staging table leaves every
			// TimesViewed value as it was.
			UpdateViewCount(LiveList);
		} else {
			db.close();
		}

	}

	/**
	 * Replaces ViewCounTbl's contents. All rows are deleted before the loop, so an empty list
	 * leaves the table empty. It reads the lowercase key viewCount, the key getCountdata produces,
	 * and stores it in ViewCount.
	 */
	public void AddChannelCount(ArrayList<HashMap<String, String>> xarray) {
		SQLiteDatabase db = this.getWritableDatabase();
		int t=db.delete("ViewCounTbl", null, null);
		Log.d("View Data","Deleted Record " +t);
		int size = xarray.size();
		if (size > 0) {
			for (int p = 0; p < size; p++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map = xarray.get(p);

				ContentValues values = new ContentValues();
				values.put("ViewCount", map.get("viewCount"));
				values.put("channelName", map.get("channelName"));

				try {
					db.insert("ViewCounTbl", null, values);
				} catch (Exception e) {
					Log.d("channel_count insert_error", "here", e);
				}
			}
			db.close();
		}
		db.close();
	}



	/**
	 * Returns all saved series ordered by seriesName. A name stored twice by AddSeries appears
	 * twice.
	 */
	public ArrayList<HashMap<String, String>> GetSeries() {
		String selectQuery =
				"SELECT seriesName,Image,genre FROM seriesTbl "
						+ " order by " + "seriesName ";
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<HashMap<String, String>> SeriesList = new ArrayList<HashMap<String, String>>();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("seriesName", cursor.getString(0));
				map.put("Image", cursor.getString(1));
				map.put("genre", cursor.getString(2));
				SeriesList.add(map);
			} while (cursor.moveToNext());
			db.close();

		}
		else {
			db.close();
		}
		return SeriesList;
	}
	/**
	 * Returns the datetime stored for bid, or '' when there is none. LIMIT 1 means the loop runs
	 * at most once. Because '' is the "not played" answer, AddPlayedID treats a stored empty
	 * datetime the same as a missing row.
	 */
	public String GetPlayedDate(String bid) {
		String selectQuery =
				"SELECT datetime FROM watchtbl WHERE bid = ? LIMIT 1 ";
		SQLiteDatabase db = this.getWritableDatabase();
		String resultstr = "";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(bid)});

		if (cursor.getCount()==0) {
			resultstr ="";
		}  else	if (cursor.moveToFirst()) {
			do {
				resultstr = cursor.getString(0);
			} while (cursor.moveToNext());
		}

		db.close();
		return resultstr;

	}
	/**
	 * Removes every watchtbl row for this bid. Used by AddPlayedID before it re-inserts.
	 */
	public void DeletePlayed(String bid) {
		SQLiteDatabase db = this.getWritableDatabase();
		int p = db.delete("watchtbl", "bid" + " = ?", new String[]{bid});
		Log.d("Deleted: "+p,bid);
		db.close();
	}
	/**
	 * Keeps one watchtbl row per id by deleting and then inserting, so the stored datetime becomes
	 * the time of the latest play. GetPlayedDate and DeletePlayed each open and close the database
	 * before this method opens it again, so the three steps are separate operations, not one
	 * transaction.
	 */
	public void AddPlayedID(String id,String datetime) {

      // Case if id already present then delete to update by new views
      if(!GetPlayedDate(id).equals("")){
      	DeletePlayed(id);
	  }
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("bid", id);
		values.put("datetime", datetime);
		try {
			long tt =	db.insert("watchtbl",null, values);

			Log.d("Program Added:"+tt,id);

		} catch (Exception e) {
			Log.d("watchTbl insert_error", "here", e);
		}
		db.close();

	}
	/**
	 * Inserts without checking for an existing name. The row id, or -1 on rejection, is only
	 * logged.
	 */
	public void AddSeries(String Name,String Image,String genre) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("seriesName", Name);
		values.put("Image", Image);
		values.put("genre", genre);
		try {
			long tt =	db.insert("seriesTbl",null, values);

			Log.d("Series Added:"+tt,Name);

		} catch (Exception e) {
			Log.d("seriesTbl insert_error", "here", e);
		}
		db.close();

	}
	/**
	 * Removes every row whose seriesName equals Name exactly, so duplicates are removed together.
	 */
	public void DeleteSeries(String Name) {
		SQLiteDatabase db = this.getWritableDatabase();
		int p = db.delete("seriesTbl", "seriesName" + " = ?", new String[]{Name});
		Log.d("Deleted: "+p,Name);
		db.close();
	}

	/**
	 * Returns the number of rows with this name, not a 0/1 flag: 0 when absent, and 2 for a name
	 * added twice.
	 */
	public int IsSeriesAdded(String SeriesName) {
		String q = "select seriesName from seriesTbl where seriesName = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor=db.rawQuery(q,new String[]{SeriesName});
		int IsSeriesAdded = cursor.getCount();
		db.close();
		return IsSeriesAdded;
	}

	/**
	 * Looks up IsUK by exact MediaName. Returns '0' when no channel matches; a matching row whose
	 * IsUK is NULL returns null.
	 */
	public String ISUK(String MediaName) {
		String selectQuery = "SELECT IsUK"+ " FROM channel_login WHERE MediaName" +" = ? LIMIT 1 ";
		SQLiteDatabase db = this.getWritableDatabase();
		String isuk="0";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(MediaName)});
		if (cursor.moveToFirst()) {
			do {
				isuk = cursor.getString(0);

			} while (cursor.moveToNext());
		}

		db.close();
		return isuk;

	}

	/**
	 * Strips LQ, HQ and HD anywhere in the name and trims the result, then looks up MediaGroupId
	 * by channelName. For example, 'Sport HD' is looked up as 'Sport'. Returns 'xxxxx' when
	 * nothing matches, and a matching row with a NULL MediaGroupId returns null.
	 */
	public String GetMediaId(String MediaName) {
		String chname = MediaName.replace("LQ", "").replace("HQ", "").replace("HD", "").trim();
		String selectQuery = "SELECT" + " MediaGroupId" + " FROM channel_login WHERE channelName"+" = ? LIMIT 1 "  ;
		// Logs the SQL text only; the channel name is bound separately and does not appear in this
		// log line.
		Log.d("GetMediaId", selectQuery);
		SQLiteDatabase db = this.getWritableDatabase();
		String mediaid="xxxxx";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{chname});
		if (cursor.moveToFirst()) {
			do {
				mediaid = cursor.getString(0);

			} while (cursor.moveToNext());
		}

		db.close();
		return mediaid;
	}

	/**
	 * Returns the MediaName of the first channel whose MediaName (any flag but 'CH') or
	 * channelName (flag 'CH') equals the argument, and '' when none does. With the default flag
	 * the result is the argument itself, so it works as an existence test.
	 */
	public String CheckMediaName(String MediaName,String flag) {
		String selectQuery = "SELECT" + " MediaName" + " FROM channel_login WHERE MediaName"+" = ? LIMIT 1 ";
		if(flag.equals("CH"))
		selectQuery = "SELECT" + " MediaName" + " FROM channel_login WHERE channelName"+" = ? LIMIT 1 ";
		SQLiteDatabase db = this.getWritableDatabase();
		String mid="";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(MediaName)});
		if (cursor.moveToFirst()) {
			do {
				mid = cursor.getString(0);

			} while (cursor.moveToNext());
		}

		db.close();
		return mid;
	}

	/**
	 * Walks every livedata row and keeps the last one the cursor returns. There is no ORDER BY, so
	 * the result is defined only while the table holds one row, as RemoveAllLive followed by
	 * AddLiveContent leaves it. An empty table gives ''.
	 */
	public String getLiveContent() {
		String selectQuery = "SELECT " + " LiveContent" + " FROM livedata ";
		SQLiteDatabase db = this.getWritableDatabase();
		String LiveContent = "";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				LiveContent = cursor.getString(0);
			} while (cursor.moveToNext());
			db.close();
		}

		else {
			db.close();
		}
		return LiveContent;
	}

	/**
	 * Clears livedata and returns what db.delete reports. Called before AddLiveContent, it keeps
	 * getLiveContent's single-row rule.
	 */
	public int RemoveAllLive() {
		SQLiteDatabase db = this.getWritableDatabase();
		int t=db.delete("livedata", null, null);
		Log.d("ZZ RemoveAllLive()","Deleted: "+t);

		db.close();
		return t;
	}
	/**
	 * Returns the new row id, -1 if SQLite rejected the row, or the initial 0 if an exception was
	 * caught before tt was assigned.
	 */
	public long AddLiveContent(String LiveContent, String DateTime) {
		SQLiteDatabase db = this.getWritableDatabase();
		long tt=0;
		ContentValues values = new ContentValues();
		values.put("LiveContent", LiveContent);
		values.put("DateTime", DateTime);
		try {
			tt = db.insert("livedata", null, values);
			Log.d("ZZ AddLiveContent()","Added: "+tt);
		} catch (Exception e) {
			Log.d("ZZ LiveContent insert error", "here", e);
		}
		db.close();
		return tt;
	}



	/**
	 * Prunes pdata rows whose day is less than date. As in DeleteWishlist, the comparison is on
	 * TEXT, so both values need the same year-first, fixed-width format.
	 */
	public void DeleteProgramData(String date) {
		SQLiteDatabase db = this.getWritableDatabase();
		int p = db.delete("pdata", DAY+"<?", new String[]{date});
		Log.d("Delete", p +" before "+ date);
		db.close();
	}

	/**
	 * Returns MediaGroupId under the key channelName and TimesViewed under the key viewCount, for
	 * channels that have both a MediaGroupId and a logo. These keys are the ones AddChannelCount
	 * reads, so the list can be stored in ViewCounTbl unchanged.
	 */
	public ArrayList<HashMap<String, String>> getCountdata() {
		String selectQuery = "SELECT " + " MediaGroupId" + ","
				+ " TimesViewed" + " FROM channel_login"
				+" WHERE MediaGroupId !=''"
				+ " and Logo!=''";

		SQLiteDatabase db = this.getWritableDatabase();

		ArrayList<HashMap<String, String>> channellist = new ArrayList<HashMap<String, String>>();

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("channelName", cursor.getString(0));
				map.put("viewCount", cursor.getString(1));
				channellist.add(map);
			} while (cursor.moveToNext());
			db.close();
		}

		else {
			db.close();
		}
		return channellist;
	}

	/**
	 * Channels with a MediaGroupId, most viewed first. Ties in TimesViewed come back in no defined
	 * order.
	 */
	public ArrayList<HashMap<String, String>> DirectDialChannels() {
		String selectQuery = "SELECT " + " channelName" + ","
				+ " Logo" + ","+ " MediaName" +", IsUK, MediaGroupId"
				+ "" + " FROM channel_login"
				+" WHERE MediaGroupId !=''"
				+ " ORDER" + " BY TimesViewed" + " DESC ";

		SQLiteDatabase db = this.getWritableDatabase();

		ArrayList<HashMap<String, String>> channellist = new ArrayList<HashMap<String, String>>();

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("channelName", cursor.getString(0));
				map.put("Logo", cursor.getString(1));
				map.put("MediaName", cursor.getString(2));
				map.put("IsUK",cursor.getString(3));
				map.put("MediaGroupId",cursor.getString(4));
				channellist.add(map);
			} while (cursor.moveToNext());
			db.close();
		}

		else {
			db.close();
		}
		return channellist;
	}

	/**
	 * Runs the same query as DirectDialChannels and returns the same keys. The difference is the
	 * numeric filter below: for example, a MediaGroupId of '0' or '-3' is read and then left out.
	 */
	public ArrayList<HashMap<String, String>> getChannelForTVGuide() {
		String selectQuery = "SELECT " + " channelName" + ","
				+ " Logo" + ","+ " MediaName" + "," + " IsUK"
				+ "," + " MediaGroupId" + " FROM channel_login"
				+ " WHERE MediaGroupId != ''"
				+ " ORDER" + " BY TimesViewed" + " DESC ";
		SQLiteDatabase db = this.getWritableDatabase();

		ArrayList<HashMap<String, String>> channellist = new ArrayList<HashMap<String, String>>();

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				// Only channels with a positive id are listed
				String chID = cursor.getString(4);
				// A MediaGroupId that is not a plain decimal integer throws here and aborts the
				// whole list, so no partial result is returned.
				int c = Integer.parseInt(chID);
				map.put("channelName", cursor.getString(0));
				map.put("Logo", cursor.getString(1));
				map.put("MediaName", cursor.getString(2));
				map.put("IsUK", cursor.getString(3));
				map.put("MediaGroupId",cursor.getString(4));
				if(c>0)
				channellist.add(map);
			} while (cursor.moveToNext());
			db.close();
		} else {
			db.close();
		}
		return channellist;
	}

	/**
	 * Substring search over description, title and subgenre of tips that started before
	 * CurrentDateTime. The parentheses make the time filter apply to all three alternatives. LIKE
	 * ignores case only for ASCII letters, and a '%' or '_' typed in keywords acts as a wildcard
	 * because it is passed through unchanged.
	 */
	public ArrayList<HashMap<String, String>> getTippsDataSearch(String keywords,String CurrentDateTime) {
		String selectQuery = "SELECT " + " channelName, " + "startDateTime, "
				+ "genre, " + "subgenre, " + "title, " + "picLink, "
				+ "description, " + "subtitle, " + "endDateTime, " + "artists, "
				+ "ageRating, " + "userrating, " + "broadcastId, " + "year, "
				+ "voteCountry, " + "lengthPlain," + "isTip FROM tdata where  datetime(startDateTime) < ? "
				+ "and (description like ? or title like ? " +
				"or subgenre like ? )";
		// Wraps the keywords as '%' + keywords + '%' for a contains-match. For example, 'krimi'
		// becomes '%krimi%' and matches 'Tatort Krimi'; empty keywords become '%%', which matches
		// every non-NULL value.
		String pattern = "%" + keywords + "%";
		SQLiteDatabase db = this.getWritableDatabase();

		ArrayList<HashMap<String, String>> channellist = new ArrayList<HashMap<String, String>>();

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(CurrentDateTime), pattern, pattern, pattern});

		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("channelName", cursor.getString(0));
				map.put("startDateTime", cursor.getString(1));
				map.put("genre", cursor.getString(2));
				map.put("subgenre", cursor.getString(3));
				map.put("title", cursor.getString(4));
				map.put("picLink", cursor.getString(5));
				map.put("description", cursor.getString(6));
				map.put("subtitle", cursor.getString(7));
				map.put("endDateTime", cursor.getString(8));
				map.put("artists", cursor.getString(9));
				map.put("ageRating", cursor.getString(10));
				map.put("userrating", cursor.getString(11));
				map.put("broadcastId", cursor.getString(12));
				map.put("year", cursor.getString(13));
				// In this SELECT lengthPlain comes before isTip, so indexes 15 and 16 are the
				// reverse of getTippsData's.
				map.put("voteCountry", cursor.getString(14));
				map.put("lengthPlain", cursor.getString(15));
				map.put("isTip", cursor.getString(16));
				channellist.add(map);
			} while (cursor.moveToNext());

			db.close();

		}

		else {
			db.close();
		}
		return channellist;
	}
	/**
	 * Returns all tips that started before CurrentDateTime, oldest first. The day argument does
	 * not enter the query, so rows from every stored day are returned.
	 */
	public ArrayList<HashMap<String, String>> getTippsData(String day,String CurrentDateTime) {
		String selectQuery = "SELECT " + " channelName, " + "startDateTime, "
				+ "genre, " + "subgenre, " + "title, " + "picLink, "
				+ "description, " + "subtitle, " + "endDateTime, " + "artists, "
				+ "ageRating, " + "userrating, " + "broadcastId, " + "year, "
				+ "voteCountry, " + "isTip," + "lengthPlain FROM tdata where  datetime(startDateTime) < ? ORDER BY datetime(startDateTime) ASC";
		SQLiteDatabase db = this.getWritableDatabase();

		ArrayList<HashMap<String, String>> channellist = new ArrayList<HashMap<String, String>>();

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(CurrentDateTime)});

		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("channelName", cursor.getString(0));
				map.put("startDateTime", cursor.getString(1));
				map.put("genre", cursor.getString(2));
				map.put("subgenre", cursor.getString(3));
				map.put("title", cursor.getString(4));
				map.put("picLink", cursor.getString(5));
				map.put("description", cursor.getString(6));
				map.put("subtitle", cursor.getString(7));
				map.put("endDateTime", cursor.getString(8));
				map.put("artists", cursor.getString(9));
				map.put("ageRating", cursor.getString(10));
				map.put("userrating", cursor.getString(11));
				map.put("broadcastId", cursor.getString(12));
				map.put("year", cursor.getString(13));
				map.put("voteCountry", cursor.getString(14));
				map.put("isTip", cursor.getString(15));
				map.put("lengthPlain", cursor.getString(16));
				channellist.add(map);
			} while (cursor.moveToNext());

			db.close();

		}

		else {
			db.close();
		}
		return channellist;
	}
	/**
	 * genrekey is lower-cased before an exact GenreKey match, so only rows whose stored GenreKey
	 * is already lower case are found. Results are newest first.
	 */
	public ArrayList<HashMap<String, String>> getGenreData(String genrekey, String CurrentDateTime, String genreids){
		String s =genrekey.toLowerCase();
		String selectQuery;
		String[] args;
   // An empty genreids matches the whole genre. Otherwise subGenreIdList must equal genreids as a
   // whole string, so '3,7' does not match a row holding '3,7,9'.
   if(genreids.equals("")) {
		 selectQuery = "SELECT " + " channelName, " + "startDateTime, "
				+ "genre, " + "subgenre, " + "title, " + "picLink, "
				+ "description, " + "subtitle, " + "endDateTime, "
				+ "artists, " + "ageRating, " + "userrating, "
				+ "broadcastId, " + "year, " + "voteCountry, "
				+ "isUK, "+ "isTip," + "lengthPlain"
				+ " FROM genredata where "
				+ " datetime(startDateTime) < ? "
				+ "and GenreKey=?" + " ORDER BY " + " datetime(startDateTime) DESC  ";
		 args = new String[]{String.valueOf(CurrentDateTime), s};
   } else {
	   selectQuery = "SELECT " + " channelName, " + "startDateTime, "
			   + "genre, " + "subgenre, " + "title, " + "picLink, "
			   + "description, " + "subtitle, " + "endDateTime, "
			   + "artists, " + "ageRating, " + "userrating, "
			   + "broadcastId, " + "year, " + "voteCountry, "
			   + "isUK, "+ "isTip," + "lengthPlain"
			   + " FROM genredata where "
			   + " datetime(startDateTime) < ? "
			   + "and GenreKey=?" + " and subGenreIdList=?"
			   +" ORDER BY " + " datetime(startDateTime) DESC";
	   args = new String[]{String.valueOf(CurrentDateTime), s, genreids};
   }
		SQLiteDatabase db = this.getWritableDatabase();

		ArrayList<HashMap<String, String>> channellist = new ArrayList<HashMap<String, String>>();

		Cursor cursor = db.rawQuery(selectQuery, args);

		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("channelName", cursor.getString(0));
				map.put("startDateTime", cursor.getString(1));
				map.put("genre", cursor.getString(2));
				map.put("subgenre", cursor.getString(3));
				map.put("title", cursor.getString(4));
				map.put("picLink", cursor.getString(5));
				map.put("description", cursor.getString(6));
				map.put("subtitle", cursor.getString(7));
				map.put("endDateTime", cursor.getString(8));
				map.put("artists", cursor.getString(9));
				map.put("ageRating", cursor.getString(10));
				map.put("userrating", cursor.getString(11));
				map.put("broadcastId", cursor.getString(12));
				map.put("year", cursor.getString(13));
				map.put("voteCountry", cursor.getString(14));
				// The column selected as isUK is returned under the key IsUK.
				map.put("IsUK", cursor.getString(15));
				map.put("isTip", cursor.getString(16));
				map.put("lengthPlain", cursor.getString(17));
				channellist.add(map);
			} while (cursor.moveToNext());
			db.close();
		}
		else {
			db.close();
		}
		return channellist;
	}

	/**
	 * Picks up to Limit random tips whose start lies strictly between LastDateTime and
	 * CurrentDateTime. ORDER BY RANDOM() shuffles the whole matching set before LIMIT, so repeated
	 * calls can return different subsets. The day argument does not enter the query, and
	 * lengthPlain is not selected.
	 */
	public ArrayList<HashMap<String, String>> getTippsDataByLimit(String day,String CurrentDateTime,String LastDateTime,String Limit) {
		String selectQuery = "SELECT " + " channelName, " + "startDateTime, "
				+ "genre, " + "subgenre, " + "title, " + "picLink, "
				+ "description, " + "subtitle, " + "endDateTime, " + "artists, "
				+ "ageRating, " + "userrating, " + "broadcastId, " + "year, "
				+ "voteCountry, " + "isTip FROM tdata where "+" datetime(startDateTime) > ?"+" and datetime(startDateTime) < ? order by RANDOM() " +" Limit ?";
		SQLiteDatabase db = this.getWritableDatabase();

		ArrayList<HashMap<String, String>> channellist = new ArrayList<HashMap<String, String>>();

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(LastDateTime),
				String.valueOf(CurrentDateTime), String.valueOf(Limit)});

		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("channelName", cursor.getString(0));
				map.put("startDateTime", cursor.getString(1));
				map.put("genre", cursor.getString(2));
				map.put("subgenre", cursor.getString(3));
				map.put("title", cursor.getString(4));
				map.put("picLink", cursor.getString(5));
				map.put("description", cursor.getString(6));
				map.put("subtitle", cursor.getString(7));
				map.put("endDateTime", cursor.getString(8));
				map.put("artists", cursor.getString(9));
				map.put("ageRating", cursor.getString(10));
				map.put("userrating", cursor.getString(11));
				map.put("broadcastId", cursor.getString(12));
				map.put("year", cursor.getString(13));
				map.put("voteCountry", cursor.getString(14));
				map.put("isTip", cursor.getString(15));
				channellist.add(map);
			} while (cursor.moveToNext());

			db.close();

		}

		else {
			db.close();
		}
		return channellist;
	}

	/**
	 * Picks up to Limit random pdata programs of exactly this genre whose start lies strictly
	 * between LastDateTime and CurrentDateTime. Both bounds are exclusive, so a program starting
	 * exactly at LastDateTime is left out.
	 */
	public ArrayList<HashMap<String, String>> getProgramDataByGenre(String genre,String CurrentDateTime,String LastDateTime,String Limit) {
		String selectQuery = "SELECT " + " channelName, " + "startDateTime, "
				+ "genre, " + "subgenre, " + "title, " + "picLink, "
				+ "description, " + "subtitle, " + "endDateTime, " + "artists, "
				+ "ageRating, " + "userrating, " + "broadcastId, " + "position, "
				+ "voteCountry, " + "isTip FROM pdata where "+" genre = ?"+" and datetime(startDateTime) > ?"+" and datetime(startDateTime) < ? order by RANDOM() " + " LIMIT ?";
		SQLiteDatabase db = this.getWritableDatabase();

		ArrayList<HashMap<String, String>> channellist = new ArrayList<HashMap<String, String>>();

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(genre), String.valueOf(LastDateTime),
				String.valueOf(CurrentDateTime), String.valueOf(Limit)});

		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("channelName", cursor.getString(0));
				map.put("startDateTime", cursor.getString(1));
				map.put("genre", cursor.getString(2));
				map.put("subgenre", cursor.getString(3));
				map.put("title", cursor.getString(4));
				map.put("picLink", cursor.getString(5));
				map.put("description", cursor.getString(6));
				map.put("subtitle", cursor.getString(7));
				map.put("endDateTime", cursor.getString(8));
				map.put("artists", cursor.getString(9));
				map.put("ageRating", cursor.getString(10));
				map.put("userrating", cursor.getString(11));
				map.put("broadcastId", cursor.getString(12));
				map.put("position", cursor.getString(13));
				map.put("voteCountry", cursor.getString(14));
				map.put("isTip", cursor.getString(15));
				channellist.add(map);
			} while (cursor.moveToNext());

			db.close();

		}

		else {
			db.close();
		}
		return channellist;
	}

	/**
	 * Returns the pdata rows for one day and one channel. The channel id is compared with the
	 * isTip column, which AddProgramData fills from each map's isTip value. There is no ORDER BY,
	 * so rows come back in storage order.
	 */
	public ArrayList<HashMap<String, String>> getProgramData(String day,String ChID) {
		String selectQuery = "SELECT " + " channelName, " + "startDateTime, "
				+ "genre, " + "subgenre, " + "title, " + "picLink, "
				+ "description, " + "subtitle, " + "endDateTime, " + "artists, "
				+ "ageRating, " + "userrating, " + "broadcastId, " + "position, "
				+ "voteCountry, " + "isTip," + "lengthPlain FROM pdata where "+" day = ?"+" and isTip = ?";
		SQLiteDatabase db = this.getWritableDatabase();

		ArrayList<HashMap<String, String>> channellist = new ArrayList<HashMap<String, String>>();

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(day), String.valueOf(ChID)});

		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("channelName", cursor.getString(0));
				map.put("startDateTime", cursor.getString(1));
				map.put("genre", cursor.getString(2));
				map.put("subgenre", cursor.getString(3));
				map.put("title", cursor.getString(4));
				map.put("picLink", cursor.getString(5));
				map.put("description", cursor.getString(6));
				map.put("subtitle", cursor.getString(7));
				map.put("endDateTime", cursor.getString(8));
				map.put("artists", cursor.getString(9));
				map.put("ageRating", cursor.getString(10));
				map.put("userrating", cursor.getString(11));
				map.put("broadcastId", cursor.getString(12));
				map.put("position", cursor.getString(13));
				map.put("voteCountry", cursor.getString(14));
				map.put("isTip", cursor.getString(15));
				map.put("lengthPlain", cursor.getString(16));
				channellist.add(map);
			} while (cursor.moveToNext());

			db.close();

		}

		else {
			db.close();
		}
		return channellist;
	}

	/**
	 * Counts up to 50 genredata rows with this GenreKey that start after 02:00:00 on day; for
	 * example, a day 'YYYY-MM-DD' becomes 'YYYY-MM-DD 02:00:00'. The LIMIT caps the result at 50,
	 * so it tells whether data exists rather than how much. genre is matched as given, without the
	 * lower-casing getGenreData applies.
	 */
	public int IsDayGenreExist(String genre, String day) {
		String CurrentDateTime = day+" 02:00:00";
		String countQuery = "SELECT" + " broadcastId" +" FROM genredata where GenreKey "+"= ? and datetime(startDateTime) > ?  limit 50";
		Log.d("Genre", "IsDayGenreExist(): "+countQuery);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(genre), CurrentDateTime});
		int cc = cursor.getCount();
		db.close();

		Log.d("Genre"," IsDayGenreExist() DataCount: "+cc);
		return cc;
	}

	/**
	 * The same capped count of 0 to 50 rows for a GenreKey, over all dates.
	 */
	public int IsGenreExist(String genre) {
		String countQuery = "SELECT" + " broadcastId" +" FROM genredata where GenreKey "+"= ?  limit 50";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(genre)});
		int cc = cursor.getCount();
		db.close();

		Log.d("Genre","DataCount: "+cc+" = "+genre);
		return cc;
	}

	/**
	 * Counts tdata rows stored under this exact day value, the day string AddTippsData wrote. The
	 * count is not capped.
	 */
	public int IsDayAddedTip(String day) {

		String countQuery = "SELECT  broadcastId FROM tdata where day = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(day)});
		int cc = cursor.getCount();
		db.close();
		return cc;
	}

	/**
	 * Counts the pdata rows for a day and a channel. As in getProgramData, the channel id is
	 * compared with the isTip column.
	 */
	public int IsDayAdded(String day,String ChID) {

		String countQuery = "SELECT" + " broadcastId FROM pdata where day = ?"
				+ " and isTip = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(day), String.valueOf(ChID)});
		int cc = cursor.getCount();
		db.close();
		Log.d("TopSug IsDayAdded", cc+" For "+day+"|"+ChID);
		return cc;
	}

	/**
	 * Writes each map as a pdata row tagged with day. Unlike the tips and genre writers,
	 * voteCountry is copied from the map as it is rather than built from separate votes. A
	 * repeated broadcastId is skipped by ON CONFLICT IGNORE, so an existing row is not refreshed
	 * by adding it again.
	 */
	void AddProgramData(ArrayList<HashMap<String, String>> xarray, String day) {
		SQLiteDatabase db = this.getWritableDatabase();

		int size = xarray.size();
		if (size > 0) {
			for (int p = 0; p < size; p++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map = xarray.get(p);

				ContentValues values = new ContentValues();
				values.put("broadcastId", map.get("broadcastId"));
				values.put("channelName", map.get("channelName"));
				values.put("genre", map.get("genre"));
				values.put("startDateTime", map.get("startDateTime"));
				values.put("endDateTime", map.get("endDateTime"));
				values.put("subgenre", map.get("subgenre"));
				values.put("lengthPlain", map.get("lengthPlain"));
				values.put("voteCountry", map.get("voteCountry"));
				values.put("description", map.get("description"));
				values.put("year", map.get("year"));
				values.put("title", map.get("title"));
				values.put("subtitle", map.get("subtitle"));
				values.put("artists", map.get("artists"));
				values.put("picLink", map.get("picLink"));
				values.put("isTip", map.get("isTip"));
				values.put("ageRating", map.get("ageRating"));
				values.put("userrating", map.get("userrating"));
				values.put("position", map.get("position"));
				values.put("day", day);
				try {

					db.insert("pdata", null, values);

				} catch (Exception e) {
					Log.d("pdata insert_error", "here", e);
				}
			}
			db.close();
		}
		db.close();
	}

	/**
	 * Writes each map as a tdata row tagged with day. A repeated broadcastId is skipped, and only
	 * the last insert's result is logged.
	 */
	public void AddTippsData(ArrayList<HashMap<String, String>> xarray, String day) {
		SQLiteDatabase db = this.getWritableDatabase();
		long tt = 0;
		int size = xarray.size();
		if (size > 0) {
			for (int p = 0; p < size; p++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map = xarray.get(p);

				ContentValues values = new ContentValues();
				values.put("broadcastId", map.get("broadcastId"));
				values.put("channelName", map.get("channelName"));
				values.put("genre", map.get("genre"));
				values.put("startDateTime", map.get("startDateTime"));
				values.put("endDateTime", map.get("endDateTime"));
				values.put("subgenre", map.get("subgenre"));
				values.put("lengthPlain", map.get("lengthPlain"));
				// Joins six values with '-'. For example, voteHumor 1, voteAnspruch 2, voteAction
				// 0, voteSpannung 3, voteErotic 0 and country 'X' give '1-2-0-3-0-X'. A missing
				// key contributes the text 'null'.
				String voteCountry = map.get("voteHumor")+"-"+map.get("voteAnspruch")+"-"+map.get("voteAction")+"-"+map.get("voteSpannung")+
						"-"+map.get("voteErotic")+"-"+map.get("country");
				values.put("voteCountry", voteCountry);
				values.put("description", map.get("description"));
				values.put("year", map.get("year"));
				values.put("title", map.get("title"));
				values.put("subtitle", map.get("subtitle"));
				values.put("artists", map.get("artists"));
				values.put("picLink", map.get("picLink"));
				values.put("isTip", map.get("isTip"));
				values.put("ageRating", map.get("ageRating"));
				values.put("userrating", map.get("userrating"));
				values.put("position", map.get("position"));
				values.put("day", day);
				try {

					tt = db.insert("tdata", null, values);

				} catch (Exception e) {
					Log.d("tdata insert_error", "here", e);
				}
			}
			db.close();
			Log.d("ZZ Tipps", "Data added for ="+day+"\nsize =" + size + "-last record"
					+ tt);
		}else{
			Log.d("ZZ Tipps", "Not Data added for ="+day+"\nsize =" + size + "-last record"
					+ tt);
		}
		db.close();

	}
	/**
	 * Builds rows the same way as AddTippsData, plus subGenreIdList, GenreKey and isUK (read from
	 * the map key IsUK). GenreKey is stored as given, so getGenreData finds a row only if its key
	 * was stored in lower case.
	 */
	public void AddGenreData(ArrayList<HashMap<String, String>> xarray, String day) {
		SQLiteDatabase db = this.getWritableDatabase();
		long tt = 0;
		int size = xarray.size();
		if (size > 0) {
			for (int p = 0; p < size; p++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map = xarray.get(p);

				ContentValues values = new ContentValues();
				values.put("broadcastId", map.get("broadcastId"));
				values.put("channelName", map.get("channelName"));
				values.put("genre", map.get("genre"));
				values.put("startDateTime", map.get("startDateTime"));
				values.put("endDateTime", map.get("endDateTime"));
				values.put("subgenre", map.get("subgenre"));
				values.put("lengthPlain", map.get("lengthPlain"));
				String voteCountry = map.get("voteHumor")+"-"+map.get("voteAnspruch")+"-"+map.get("voteAction")+"-"+map.get("voteSpannung")+
						"-"+map.get("voteErotic")+"-"+map.get("country");
				values.put("voteCountry", voteCountry);
				values.put("description", map.get("description"));
				values.put("year", map.get("year"));
				values.put("title", map.get("title"));
				values.put("subtitle", map.get("subtitle"));
				values.put("artists", map.get("artists"));
				values.put("picLink", map.get("picLink"));
				values.put("isTip", map.get("isTip"));
				values.put("ageRating", map.get("ageRating"));
				values.put("userrating", map.get("userrating"));
				values.put("position", map.get("position"));
				values.put("subGenreIdList", map.get("subGenreIdList"));
				values.put("GenreKey", map.get("GenreKey"));
				values.put("isUK", map.get("IsUK"));
				values.put("day", day);
				try {

					tt = db.insert("genredata", null, values);

				} catch (Exception e) {
					Log.d("Genre insert_error", "here", e);
				}
			}
			Log.d("Genre ", size + " added Genre data");
			db.close();
			Log.d("ZZ Genre", "Genre Data added for ="+day+"\nsize =" + size + "-last record"
					+ tt);
		}else{
			Log.d("ZZ Genre", "Not Data added for ="+day+"\nsize =" + size + "-last record"
					+ tt);
		}
		db.close();

	}
	/**
	 * Deletes one genre's rows by exact, case-sensitive GenreKey and returns what db.delete
	 * reports.
	 */
	public int RemoveGenreByGenre(String genre) {
		SQLiteDatabase db = this.getWritableDatabase();
		int p = db.delete("genredata", "GenreKey = ?", new String[]{genre});
		Log.d("Genre", "Data Deleted: "+genre+" = " +p);
		db.close();
		return p;
	}
	/**
	 * Compares startDateTime with date as plain text, not through datetime() as the readers do.
	 * With a date-only value 'YYYY-MM-DD', every row starting on an earlier day is removed, and
	 * rows of that same day stay, because the longer stored string sorts after its own prefix.
	 */
	public void RemoveOldGenre(String date) {
		SQLiteDatabase db = this.getWritableDatabase();
		int p = db.delete("genredata", "startDateTime<?", new String[]{date});
		Log.d("Genre", "RemoveOldGenre() "+p+" before "+date);
		db.close();
	}

	/**
	 * Empties genredata for every genre and returns what db.delete reports.
	 */
	public int RemoveAllGenre() {

		SQLiteDatabase db = this.getWritableDatabase();

		int t=db.delete("genredata", null, null);
		Log.d("Delete", "Genre data Deleted ="+t);

		db.close();
		return t;
	}

	/**
	 * Empties tdata for every day and returns what db.delete reports.
	 */
	public int RemoveAllTipps() {

		SQLiteDatabase db = this.getWritableDatabase();

		int t=db.delete("tdata", null, null);
		Log.d("Delete", "Tipps Data ="+t);

		db.close();
		return t;
	}

	/**
	 * Empties pdata, the table getProgramData and getProgramDataByGenre read; video_archive is not
	 * touched.
	 */
	public void RemoveAllArchive(){
		SQLiteDatabase db = this.getWritableDatabase();

		int t=db.delete("pdata", null, null);
		Log.d("Delete", "TVGuide Data ="+t);

		db.close();
	}

	/**
	 * Returns the first entry of files that has no video_archive row with that flag, or the string
	 * 'null' when every flag already has rows or files is empty. ch keeps later misses from
	 * replacing the first one, while the loop still queries each remaining flag. For example,
	 * files {a, b, c} with rows flagged a and c returns 'b'.
	 */
	public String checkFlagVThek(String[] files){
		SQLiteDatabase db = this.getReadableDatabase();
		String countQuery;
		int ch=0;
		String file_name = "null";
		for(int s=0;s<files.length;s++){
			countQuery = "SELECT  broadcastId FROM video_archive where flag = ?"
					+ " LIMIT 10";
			// LIMIT 10 caps each count, since only zero versus non-zero decides the result.
			int count = db.rawQuery(countQuery, new String[]{String.valueOf(files[s])}).getCount();
			if(count == 0 && ch==0){
				file_name = files[s];
				ch=1;
			}
		}
		db.close();
		Log.d("ReturnName",file_name);
		return file_name;
	}

	/**
	 * Counts all video_archive rows by fetching every broadcastId and taking the cursor count. It
	 * also prints the count followed by 'va' to standard output.
	 */
	public int getVideoArchieveCount() {

		String countQuery = "SELECT  broadcastId FROM video_archive";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int cc = cursor.getCount();

		db.close();
		System.out.print(cc+"va");
		return cc;

	}

	/**
	 * Returns up to limit archive rows with exactly this genre whose subgenre ends with the
	 * subgenre argument. The pattern is '%' + subgenre with no trailing '%', so 'Drama' matches 'X
	 * Drama' but not 'Drama X'. limit is an int placed straight into the SQL text.
	 */
	public ArrayList<HashMap<String, String>> TimeLineData(String genre,String subgenre,int limit) {
		String selectQuery = "SELECT " + " channelName, " + "startDateTime, "
				+ "genre, " + "subgenre, " + "title, " + "picLink, "
				+ "description, " + "subtitle, " + "endDateTime, " + "artists, "
				+ "ageRating, " + "userrating, " + "broadcastId FROM video_archive WHERE genre=?"+" and subgenre like ?"+" "+" Limit "+limit;
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<HashMap<String, String>> channellist = new ArrayList<HashMap<String, String>>();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(genre), "%" + subgenre});
		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("channelName", cursor.getString(0));
				map.put("startDateTime", cursor.getString(1));
				map.put("genre", cursor.getString(2));
				map.put("subgenre", cursor.getString(3));
				map.put("title", cursor.getString(4));
				map.put("picLink", cursor.getString(5));
				map.put("description", cursor.getString(6));
				map.put("subtitle", cursor.getString(7));
				map.put("endDateTime", cursor.getString(8));
				map.put("artists", cursor.getString(9));
				map.put("ageRating", cursor.getString(10));
				map.put("userrating", cursor.getString(11));
				map.put("broadcastId", cursor.getString(12));
				channellist.add(map);
			} while (cursor.moveToNext());
			db.close();
		} else {
			db.close();
		}
		return channellist;

	}

	/**
	 * Returns the archive row for this broadcastId, or an empty map when there is none.
	 * broadcastId is unique in video_archive, so the loop fills the map at most once.
	 */
	public HashMap<String, String> GetVDRecord(String bid){
		String selectQuery = "SELECT " + " channelName, " + "startDateTime, "
				+ "genre, " + "subgenre, " + "title, " + "picLink, "
				+ "description, " + "subtitle, " + "endDateTime, " + "artists, "
				+ "ageRating, " + "userrating, " + "broadcastId FROM video_archive WHERE broadcastId=?"+"  ";
		Log.d("SSQQLL", selectQuery);
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(bid)});
		HashMap<String, String> map = new HashMap<String, String>();
		if (cursor.moveToFirst()) {
			do {

				map.put("channelName", cursor.getString(0));
				map.put("startDateTime", cursor.getString(1));
				map.put("genre", cursor.getString(2));
				map.put("subgenre", cursor.getString(3));
				map.put("title", cursor.getString(4));
				map.put("picLink", cursor.getString(5));
				map.put("description", cursor.getString(6));
				map.put("subtitle", cursor.getString(7));
				map.put("endDateTime", cursor.getString(8));
				map.put("artists", cursor.getString(9));
				map.put("ageRating", cursor.getString(10));
				map.put("userrating", cursor.getString(11));
				map.put("broadcastId", cursor.getString(12));

			} while (cursor.moveToNext());
			db.close();
		} else {
			db.close();
		}
		return map;

	}

	/**
	 * Chooses one fixed query by type; type must be one of the names tested below, since any other
	 * value leaves selectQuery as ''. 'Newest', 'Rating', 'topSp', 'topRp', 'sp', 'sprt' and
	 * 'rpnewest' apply limit. 'other' and the subgenre types from 'spabenteur' to 'otherspsub'
	 * ignore limit and return every match in storage order.
	 */
	public ArrayList<HashMap<String, String>> getArchieveData(String type,int limit) {
		String selectQuery = "";
		// Date ordering goes through datetime(startDateTime). Rating ordering sorts the TEXT
		// column userrating character by character, so '9.0' comes above '10.0'.
		if(type.equals("Newest"))
			selectQuery = "SELECT " + " channelName, " + "startDateTime, "
					+ "genre, " + "subgenre, " + "title, " + "picLink, "
					+ "description, " + "subtitle, " + "endDateTime, " + "artists, "
					+ "ageRating, " + "userrating, " + "broadcastId FROM video_archive ORDER BY" +
					" datetime(startDateTime) DESC Limit "+limit;
		else if(type.equals("Rating"))
			selectQuery = "SELECT " + " channelName, " + "startDateTime, "
					+ "genre, " + "subgenre, " + "title, " + "picLink, "
					+ "description, " + "subtitle, " + "endDateTime, " + "artists, "
					+ "ageRating, " + "userrating, " + "broadcastId FROM video_archive ORDER BY" +
					" userrating DESC Limit "+limit;
		else if(type.equals("topSp"))
			selectQuery = "SELECT " + " channelName, " + "startDateTime, "
					+ "genre, " + "subgenre, " + "title, " + "picLink, "
					+ "description, " + "subtitle, " + "endDateTime, " + "artists, "
					+ "ageRating, " + "userrating, " + "broadcastId FROM video_archive WHERE genre='Spielfilm' ORDER BY" +
					" userrating DESC Limit "+limit;
		else if(type.equals("topRp"))
			selectQuery = "SELECT " + " channelName, " + "startDateTime, "
					+ "genre, " + "subgenre, " + "title, " + "picLink, "
					+ "description, " + "subtitle, " + "endDateTime, " + "artists, "
					+ "ageRating, " + "userrating, " + "broadcastId FROM video_archive WHERE " +
					" genre='Report'  ORDER BY userrating DESC Limit "+limit;

		else if(type.equals("other"))
			selectQuery = "SELECT " + " channelName, " + "startDateTime, "
				+ "genre, " + "subgenre, " + "title, " + "picLink, "
				+ "description, " + "subtitle, " + "endDateTime, " + "artists, "
				+ "ageRating, " + "userrating, " + "broadcastId FROM video_archive WHERE " +
				" genre!='Report' and genre!='Spielfilm'  " ;
		else if(type.equals("sp"))
			selectQuery = "SELECT " + " channelName, " + "startDateTime, "
					+ "genre, " + "subgenre, " + "title, " + "picLink, "
					+ "description, " + "subtitle, " + "endDateTime, " + "artists, "
					+ "ageRating, " + "userrating, " + "broadcastId FROM video_archive WHERE " +
					" genre='Spielfilm' ORDER BY" +
					" datetime(startDateTime) DESC Limit "+limit;
		else if(type.equals("sprt"))
			selectQuery = "SELECT " + " channelName, " + "startDateTime, "
					+ "genre, " + "subgenre, " + "title, " + "picLink, "
					+ "description, " + "subtitle, " + "endDateTime, " + "artists, "
					+ "ageRating, " + "userrating, " + "broadcastId FROM video_archive WHERE " +
					" genre='Spielfilm' ORDER BY" +
					" userrating DESC LIMIT "+limit;

		else if(type.equals("spabenteur"))
			selectQuery = "SELECT " + " channelName, " + "startDateTime, "
					+ "genre, " + "subgenre, " + "title, " + "picLink, "
					+ "description, " + "subtitle, " + "endDateTime, " + "artists, "
					+ "ageRating, " + "userrating, " + "broadcastId FROM video_archive WHERE " +
					" genre='Spielfilm' and subgenre like '%Abenteuer%'";


		else if(type.equals("spaction"))
			selectQuery = "SELECT " + " channelName, " + "startDateTime, "
					+ "genre, " + "subgenre, " + "title, " + "picLink, "
					+ "description, " + "subtitle, " + "endDateTime, " + "artists, "
					+ "ageRating, " + "userrating, " + "broadcastId FROM video_archive WHERE " +
					" genre='Spielfilm' and subgenre like '%Action%'";


		else if(type.equals("sphorror"))
			selectQuery = "SELECT " + " channelName, " + "startDateTime, "
					+ "genre, " + "subgenre, " + "title, " + "picLink, "
					+ "description, " + "subtitle, " + "endDateTime, " + "artists, "
					+ "ageRating, " + "userrating, " + "broadcastId FROM video_archive WHERE " +
					" genre='Spielfilm' and subgenre like '%Horror%' ";

		else if(type.equals("spdrama"))
			selectQuery = "SELECT " + " channelName, " + "startDateTime, "
					+ "genre, " + "subgenre, " + "title, " + "picLink, "
					+ "description, " + "subtitle, " + "endDateTime, " + "artists, "
					+ "ageRating, " + "userrating, " + "broadcastId FROM video_archive WHERE " +
					" genre='Spielfilm' and subgenre like '%Drama%' ";

		else if(type.equals("spfanatasy"))
			selectQuery = "SELECT " + " channelName, " + "startDateTime, "
					+ "genre, " + "subgenre, " + "title, " + "picLink, "
					+ "description, " + "subtitle, " + "endDateTime, " + "artists, "
					+ "ageRating, " + "userrating, " + "broadcastId FROM video_archive WHERE " +
					" genre='Spielfilm' and subgenre like '%Fantasy%' ";
	   else if(type.equals("spcomedy"))
			   selectQuery = "SELECT " + " channelName, " + "startDateTime, "
					   + "genre, " + "subgenre, " + "title, " + "picLink, "
					   + "description, " + "subtitle, " + "endDateTime, " + "artists, "
					   + "ageRating, " + "userrating, " + "broadcastId FROM video_archive WHERE " +
					   " genre='Spielfilm' and subgenre like '%Kom\u00f6die%' ";
	   else if(type.equals("spkimi"))
				selectQuery = "SELECT " + " channelName, " + "startDateTime, "
				+ "genre, " + "subgenre, " + "title, " + "picLink, "
				+ "description, " + "subtitle, " + "endDateTime, " + "artists, "
				+ "ageRating, " + "userrating, " + "broadcastId FROM video_archive WHERE " +
				" genre='Spielfilm' and subgenre like '%Krimi%' ";

	  else if(type.equals("spscifi"))
			   selectQuery = "SELECT " + " channelName, " + "startDateTime, "
					   + "genre, " + "subgenre, " + "title, " + "picLink, "
					   + "description, " + "subtitle, " + "endDateTime, " + "artists, "
					   + "ageRating, " + "userrating, " + "broadcastId FROM video_archive WHERE " +
					   " genre='Spielfilm' and subgenre like '%Sci-Fi%' ";
	  else if(type.equals("spthriller"))
				selectQuery = "SELECT " + " channelName, " + "startDateTime, "
				+ "genre, " + "subgenre, " + "title, " + "picLink, "
				+ "description, " + "subtitle, " + "endDateTime, " + "artists, "
				+ "ageRating, " + "userrating, " + "broadcastId FROM video_archive WHERE " +
				" genre='Spielfilm' and subgenre like '%Thriller%' ";

	 else if(type.equals("sptrick"))
		   selectQuery = "SELECT " + " channelName, " + "startDateTime, "
				   + "genre, " + "subgenre, " + "title, " + "picLink, "
				   + "description, " + "subtitle, " + "endDateTime, " + "artists, "
				   + "ageRating, " + "userrating, " + "broadcastId FROM video_archive WHERE " +
				   " genre='Spielfilm' and subgenre like '%Trick%' ";

	else if(type.equals("spwestern"))
			   selectQuery = "SELECT " + " channelName, " + "startDateTime, "
					   + "genre, " + "subgenre, " + "title, " + "picLink, "
					   + "description, " + "subtitle, " + "endDateTime, " + "artists, "
					   + "ageRating, " + "userrating, " + "broadcastId FROM video_archive WHERE " +
					   " genre='Spielfilm' and subgenre like  '%Western%' ";

			else if(type.equals("otherspsub"))
				selectQuery = "SELECT " + " channelName, " + "startDateTime, "
						+ "genre, " + "subgenre, " + "title, " + "picLink, "
						+ "description, " + "subtitle, " + "endDateTime, " + "artists, "
						+ "ageRating, " + "userrating, " + "broadcastId FROM video_archive WHERE " +
						" genre='Spielfilm' and (subgenre like  '%Historien%' or subgenre like " +
						" '%Ganster%' or subgenre like  '%Klamotte%' or subgenre like " +
						" '%Sports%' or subgenre like  '%Helden%') ";

       else if(type.equals("rpnewest"))
		   selectQuery = "SELECT " + " channelName, " + "startDateTime, "
				+ "genre, " + "subgenre, " + "title, " + "picLink, "
				+ "description, " + "subtitle, " + "endDateTime, " + "artists, "
				+ "ageRating, " + "userrating, " + "broadcastId FROM video_archive WHERE " +
				" genre='Report' ORDER BY datetime(startDateTime) DESC LIMIT "+limit;

		// Every branch selects the same 13 columns in the same order, so one mapping loop serves
		// all of them.
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<HashMap<String, String>> channellist = new ArrayList<HashMap<String, String>>();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("channelName", cursor.getString(0));
				map.put("startDateTime", cursor.getString(1));
				map.put("genre", cursor.getString(2));
				map.put("subgenre", cursor.getString(3));
				map.put("title", cursor.getString(4));
				map.put("picLink", cursor.getString(5));
				map.put("description", cursor.getString(6));
				map.put("subtitle", cursor.getString(7));
				map.put("endDateTime", cursor.getString(8));
				map.put("artists", cursor.getString(9));
				map.put("ageRating", cursor.getString(10));
				map.put("userrating", cursor.getString(11));
				map.put("broadcastId", cursor.getString(12));
				channellist.add(map);
			} while (cursor.moveToNext());
			db.close();
		} else {
			db.close();
		}
		return channellist;
	}

	/**
	 * Handles four search shapes. Genre 'All' with text searches title or description. A genre
	 * starting with 'Sp' or 'Re' plus text also requires genre and subgenre to contain the two
	 * halves of genre split on '-'. Such a genre with blank text matches genre exactly and
	 * subgenre by containment. Everything else, including 'All' with blank text, runs LIMIT 0 and
	 * returns an empty list.
	 */
	public ArrayList<HashMap<String, String>> findArchieveData(String genre,String text) {
		String selectQuery = "";
		String[] args = null;
		// The OR here has no parentheses, but it is the whole WHERE clause, so no other condition
		// is affected.
		if(genre.trim().equals("All") && text.trim().length()>0) {
			selectQuery = "SELECT " + " channelName, " + "startDateTime, "
				+ "genre, " + "subgenre, " + "title, " + "picLink, "
				+ "description, " + "subtitle, " + "endDateTime, " + "artists, "
				+ "ageRating, " + "userrating, " + "broadcastId FROM video_archive WHERE " +
				" title like ? or description like ?  " ;
			args = new String[]{"%" + text + "%", "%" + text + "%"};
		}

	   else if(text.trim().length()>0 && (genre.startsWith("Sp") || genre.startsWith("Re"))){
		   // genre must contain a '-' with text after it; otherwise split returns one element and
		   // tem[1] throws ArrayIndexOutOfBoundsException. 'SciFi' is rewritten to 'Sci-Fi', the
		   // spelling getArchieveData's spscifi branch searches for.
		   String[] tem = genre.split("-");
		   tem[1] = tem[1].replace("SciFi", "Sci-Fi");
		   selectQuery = "SELECT " + " channelName, " + "startDateTime, "
				   + "genre, " + "subgenre, " + "title, " + "picLink, "
				   + "description, " + "subtitle, " + "endDateTime, " + "artists, "
				   + "ageRating, " + "userrating, " + "broadcastId FROM video_archive WHERE " +
				   " (title like ? or description like ?) and (genre like ?" +
				   " and subgenre like ?) " ;
		   args = new String[]{"%" + text + "%", "%" + text + "%",
				   "%" + tem[0].trim() + "%", "%" + tem[1].trim() + "%"};

	   }
	   else if(text.trim().length()==0 && genre.trim().equals("All")){
	   	// LIMIT 0 keeps the same cursor-reading path below while returning no rows.
	   	selectQuery = "SELECT " + " channelName, " + "startDateTime, "
				+ "genre, " + "subgenre, " + "title, " + "picLink, "
				+ "description, " + "subtitle, " + "endDateTime, " + "artists, "
				+ "ageRating, " + "userrating, " + "broadcastId FROM video_archive Limit 0 ";
	   }
	   else if(text.trim().length()==0 && (genre.startsWith("Sp") || genre.startsWith("Re"))){
		   // For example, 'Spielfilm-SciFi' with blank text becomes genre = 'Spielfilm' and
		   // subgenre LIKE '%Sci-Fi%'. The first half is trimmed and must equal the stored genre
		   // exactly.
		   String[] tem = genre.split("-");
		   tem[1] = tem[1].replace("SciFi", "Sci-Fi");
		   selectQuery = "SELECT " + " channelName, " + "startDateTime, "
				   + "genre, " + "subgenre, " + "title, " + "picLink, "
				   + "description, " + "subtitle, " + "endDateTime, " + "artists, "
				   + "ageRating, " + "userrating, " + "broadcastId FROM video_archive WHERE " +
				   " genre = ?" +
				   " and subgenre like ?" ;
		   args = new String[]{tem[0].trim(), "%" + tem[1].trim() + "%"};

	   }
	   else {
		   selectQuery = "SELECT " + " channelName, " + "startDateTime, "
				   + "genre, " + "subgenre, " + "title, " + "picLink, "
				   + "description, " + "subtitle, " + "endDateTime, " + "artists, "
				   + "ageRating, " + "userrating, " + "broadcastId FROM video_archive Limit 0 ";
	   }

		Log.d("SQL",selectQuery);
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<HashMap<String, String>> channellist = new ArrayList<HashMap<String, String>>();
		// args stays null for the LIMIT 0 queries, which have no placeholders to bind.
		Cursor cursor = db.rawQuery(selectQuery, args);
		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("channelName", cursor.getString(0));
				map.put("startDateTime", cursor.getString(1));
				map.put("genre", cursor.getString(2));
				map.put("subgenre", cursor.getString(3));
				map.put("title", cursor.getString(4));
				map.put("picLink", cursor.getString(5));
				map.put("description", cursor.getString(6));
				map.put("subtitle", cursor.getString(7));
				map.put("endDateTime", cursor.getString(8));
				map.put("artists", cursor.getString(9));
				map.put("ageRating", cursor.getString(10));
				map.put("userrating", cursor.getString(11));
				map.put("broadcastId", cursor.getString(12));
				channellist.add(map);
			} while (cursor.moveToNext());
			db.close();
		} else {
			db.close();
		}
		return channellist;
	}

	/**
	 * Deletes every archive row carrying this flag. After that, checkFlagVThek reports the flag as
	 * missing again.
	 */
	public void DeleteVideoThek(String flag) {
		SQLiteDatabase db = this.getWritableDatabase();
		int p = db.delete("video_archive", "flag = ?", new String[]{flag});
		Log.d("DEL", p +" del");
		db.close();
	}

	/**
	 * Unlike the program tables, the five votes and the country go into separate columns here.
	 * flag comes from each map and is the value checkFlagVThek and DeleteVideoThek match on. A
	 * repeated broadcastId is skipped.
	 */
	void addVideoArchive(ArrayList<HashMap<String, String>> xarray) {
		SQLiteDatabase db = this.getWritableDatabase();
		int size = xarray.size();
		if (size > 0) {
			for (int p = 0; p < size; p++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map = xarray.get(p);

				ContentValues values = new ContentValues();
				values.put("broadcastId", map.get("broadcastId"));
				values.put("channelId", map.get("channelId"));
				values.put("channelName", map.get("channelName"));
				values.put("startDateTime", map.get("startDateTime"));
				values.put("endDateTime", map.get("endDateTime"));
				values.put("genre", map.get("genre"));
				values.put("subgenre", map.get("subgenre"));
				values.put("lengthPlain", map.get("lengthPlain"));
				values.put("userrating", map.get("userrating"));
				values.put("voteHumor", map.get("voteHumor"));
				values.put("voteAnspruch", map.get("voteAnspruch"));
				values.put("voteAction", map.get("voteAction"));
				values.put("voteSpannung", map.get("voteSpannung"));
				values.put("voteErotic", map.get("voteErotic"));
				values.put("country", map.get("country"));
				values.put("year", map.get("year"));
				values.put("title", map.get("title"));
				values.put("subtitle", map.get("subtitle"));
				values.put("description", map.get("description"));
				values.put("artists", map.get("artists"));
				values.put("picLink", map.get("picLink"));
				values.put("isTip", map.get("isTip"));
				values.put("ageRating", map.get("ageRating"));
				values.put("flag", map.get("flag"));
				try {

					db.insert("video_archive", null, values);

				} catch (Exception e) {
					Log.d("insert_error", "here", e);
				}
			}
			db.close();
		}
		db.close();
	}

	/**
	 * Empties channel_login. addLoginChannelData needs this first, because its MediaID values
	 * restart at 0 with each batch.
	 */
	public void RemoveAllChannels() {
		SQLiteDatabase db = this.getWritableDatabase();
		int cc = db.delete("channel_login", null, null);
		Log.d("ZZ DeleteXMLChannel", "Channel Deleted: "+cc);
		db.close();
	}

	/**
	 * MediaID is the map's position in this list (0, 1, 2, ...), so it only identifies a row
	 * within one batch. With ON CONFLICT IGNORE on MediaID, a second call without
	 * RemoveAllChannels skips every index that already exists. HistoryLength is fixed at '12',
	 * IsUK at '0' and TimesViewed at 0, and only the last insert's result is logged.
	 */
	void addLoginChannelData(ArrayList<HashMap<String, String>> xarray) {
		SQLiteDatabase db = this.getWritableDatabase();
		int size = xarray.size();

		long idd = 0;
		if (size > 0) {
			for (int p = 0; p < size; p++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map = xarray.get(p);

				ContentValues values = new ContentValues();
				values.put("MediaID", p);
				values.put("MediaName", map.get("MediaName"));
				values.put("MediaGroup", map.get("MediaGroup"));
				// Written under ChannelName. The column is declared channelName, and SQLite
				// matches the name without regard to case.
				values.put("ChannelName", map.get("ChannelName"));
				values.put("HistoryLength", "12");
				values.put("Logo", map.get("Logo"));
				values.put("IsUK", "0");
				values.put("TimesViewed", 0);
				values.put("MediaGroupId", map.get("MediaGroupId"));

				idd = db.insert("channel_login", null, values);

			}
			Log.d("ZZ Adding XML Channel", "Channel Added: "+idd);
		}
		db.close();
	}

	/**
	 * First blanks MediaGroupId on every channel through updateChannelMediaIdNull. It then refills
	 * Logo, channelName, MediaGroupId and IsUK by exact MediaName from each map, using the keys
	 * logo, chname, MediaID, isuk and medianame. Channels missing from xarray keep an empty
	 * MediaGroupId and drop out of the listings that filter on MediaGroupId != '', so an empty
	 * xarray hides every channel from them.
	 */
	public void UpdateChannelResources(ArrayList<HashMap<String, String>> xarray) {
		updateChannelMediaIdNull();
		SQLiteDatabase db = this.getWritableDatabase();
		int size = xarray.size();
		Log.d("Resource Update", "Called Size:"+size);
		if (size > 0) {
			int count=0;
			for (int p = 0; p < size; p++) {
				HashMap<String, String> chMap = new HashMap<String, String>();
				chMap = xarray.get(p);
				ContentValues values = new ContentValues();
				values.put("Logo", chMap.get("logo"));
				values.put("ChannelName", chMap.get("chname"));
				values.put("MediaGroupId", chMap.get("MediaID"));
				values.put("IsUK", chMap.get("isuk"));
				int i = db.update("channel_login", values, "MediaName" + " = ?",
						new String[]{chMap.get("medianame")});
				if (i < 1) {
					Log.d("UpdateChannelResources", chMap.get("medianame")+" Not Updated");
				}
				else
					count++;
			}
			Log.d("Resource Update", "" + count + " Channel Updated");
			db.close();
		} else {
			Log.d("Resource Update", "Channel Not Updated");
		}
		db.close();
	}

	/**
	 * Each entry maps a MediaName to a new Logo. Entries naming no existing channel update nothing
	 * and are not reported.
	 */
	public void updateChannelData(HashMap<String, String> channel_data) {
		SQLiteDatabase db = this.getWritableDatabase();
		for (Map.Entry<String, String> entry : channel_data.entrySet()) {
			ContentValues values = new ContentValues();
			values.put("Logo", entry.getValue());
			db.update("channel_login", values, "MediaName" + " = ?",
					new String[] { entry.getKey() });
		}
		db.close();
	}

	/**
	 * Stores the empty string, not SQL NULL, in every row. The empty string is what the != ''
	 * filters exclude.
	 */
	public void updateChannelMediaIdNull() {
		SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values1 = new ContentValues();
			values1.put("MediaGroupId", "");
			int tt1 = db.update("channel_login", values1, null, null);
			Log.d("ZZ updateChannelMediaIdNull()", tt1 +" record updated as null");
		db.close();
	}

	/**
	 * Sets channelName, MediaGroupId and IsUK on the channel with this exact MediaName. A name
	 * that matches nothing changes no row.
	 */
	public void updateChannelMediaId(String medianame, String chname, String mdid, String isUK) {
		SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("ChannelName", chname);
			values.put("MediaGroupId", mdid);
			values.put("IsUK", isUK);
			db.update("channel_login", values, "MediaName" + " = ?",
					new String[] { medianame });
		db.close();
	}

	/**
	 * Reads the count, adds one and writes it back, using two separate database openings; for
	 * example, a stored 4 becomes 5. GetTimesViewedCount returns 0 for an unknown id, so the
	 * update then matches no row and logs tt = 0.
	 */
	public void AddViewCount(String ch_id) {
		int t = GetTimesViewedCount(ch_id) + 1;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("TimesViewed", t);
		int tt = db.update("channel_login", values, "MediaGroupId" + " = ?",
				new String[] { ch_id });
		Log.d("AddViewCount()", t + " count Update => " + tt);
		db.close();
	}

	/**
	 * Reads TimesViewed as a string and parses it. A NULL TimesViewed makes getString return null,
	 * and parseInt then throws NumberFormatException. A missing channel returns 0.
	 */
	public int GetTimesViewedCount(String ch_id) {
		int ViewCount = 0;
		String selectQuery = "SELECT " + " TimesViewed" + " FROM channel_login "
				+ "WHERE MediaGroupId" + "=?" + " LIMIT 1 ";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(ch_id)});
		if (cursor.moveToFirst()) {
			do {
				String k = cursor.getString(0);
				ViewCount = Integer.parseInt(k);
			} while (cursor.moveToNext());
		}
		db.close();
		Log.d("ViewCount", ViewCount+"_");
		return ViewCount;
	}

	/**
	 * Returns the integer MediaID, which addLoginChannelData sets to the row's batch index, for an
	 * exact MediaName; returns -1 when there is no match.
	 */
	public int GetMediaID(String MediaName) {
		String selectQuery = "SELECT " + " MediaID" + " FROM channel_login "
				+ "WHERE " + "MediaName" + " = ? LIMIT 1 ";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(MediaName)});
		int MediaID = -1;
		if (cursor.moveToFirst()) {
			do {
				MediaID = cursor.getInt(0);
			} while (cursor.moveToNext());
		}
		db.close();
		return MediaID;
	}

	/**
	 * col is placed straight into the SQL, so it must be a channel_login column name. keyword is
	 * matched as a suffix of channelName ('%' + keyword). An empty keyword is replaced by '---',
	 * so the pattern does not become '%' and match every channel. Returns '' when nothing matches.
	 */
	public String GetMediaName(String col, String keyword) {
		String selectQuery = "SELECT " + " " + col + "" + " FROM channel_login "
				+ "WHERE " + "channelName" + " like ?" + " "
				+ " LIMIT 1 ";
		SQLiteDatabase db = this.getWritableDatabase();
		String chName="";
		Cursor cursor = db.rawQuery(selectQuery,
				new String[]{"%" + ((keyword.equals("")) ? "---" : keyword)});
		if (cursor.moveToFirst()) {
			do {
				chName = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		db.close();
		return chName;
	}

	/**
	 * Strips LQ, HQ and HD the same way as GetMediaId, but searches only channels that have a
	 * MediaGroupId, and returns '00' instead of 'xxxxx' when nothing matches.
	 */
	public String GetChIDByMediaID(String MediaName) {

		String chname = MediaName.replace("LQ", "").replace("HQ", "")
				.replace("HD", "");
		chname = chname.trim();
		
		String selectQuery = "SELECT " + " MediaGroupId" + " FROM channel_login "
				+ "WHERE MediaGroupId!=''" + " and " + "ChannelName" + " = ? LIMIT 1 ";
		SQLiteDatabase db = this.getWritableDatabase();
		String namelogo="00";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{chname});
		if (cursor.moveToFirst()) {
			do {
				namelogo = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		db.close();
		return namelogo;

	}

	/**
	 * col is placed straight into the SQL. Returns that column of the channel whose MediaGroupId
	 * equals ChID, or '' when none does.
	 */
	public String GetMediaIdLogo(String col, String ChID) {
		String selectQuery = "SELECT " + " " + col + "" + " FROM channel_login "
				+ "WHERE " + "MediaGroupId" + " = ? LIMIT 1 ";
		SQLiteDatabase db = this.getWritableDatabase();
		String namelogo = "";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(ChID)});
		if (cursor.moveToFirst()) {
			do {
				namelogo = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		db.close();
		return namelogo;
	}

	/**
	 * Returns null, not an empty list, when no channel has both a MediaGroupId and a logo, so
	 * callers must check for null. The MediaID returned is the batch index from
	 * addLoginChannelData, not MediaGroupId.
	 */
	public ArrayList<HashMap<String, String>> GetLiveChannel_() {
		String selectQuery = "SELECT " + " channelName" + "," + " Logo" + ","
				+ " MediaName" + ", IsUK, MediaID" + "" + " FROM channel_login"
				+ " WHERE MediaGroupId !=''" + " and Logo!='' " + " ORDER"
				+ " BY TimesViewed" + " DESC ";
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<HashMap<String, String>> LiveList = new ArrayList<HashMap<String, String>>();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("channelName", cursor.getString(0));
				map.put("Logo", cursor.getString(1));
				map.put("MediaName", cursor.getString(2));
				map.put("IsUK", cursor.getString(3));
				map.put("MediaID", cursor.getString(4));
				LiveList.add(map);
			} while (cursor.moveToNext());
			db.close();
		}

		else {
			db.close();
			LiveList = null;
		}
		return LiveList;
	}

	/**
	 * Builds a lookup map whose key and value depend on type: 'Logo' gives channelName to Logo,
	 * 'LogoByMId' MediaName to Logo, 'ChannelType' channelName to IsUK, 'ChID' MediaGroupId to
	 * Logo, and any other type channelName to MediaName. Rows arrive most viewed first, so when
	 * two rows share a key the later, less viewed one overwrites it. Returns null when no row
	 * qualifies.
	 */
	public HashMap<String, String> getChannelLogo(String type) {
		String selectQuery = "SELECT " + " channelName" + "," + " Logo" + ","
				+ " MediaName" + "," + " IsUK" + "," + " MediaGroupId"
				+ " FROM channel_login" + " WHERE MediaGroupId !=''"
				+ " " + " ORDER" + " BY TimesViewed" + " DESC ";
		SQLiteDatabase db = this.getWritableDatabase();
		HashMap<String, String> map = new HashMap<String, String>();

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				if (type.equals("Logo")) {
					map.put(cursor.getString(0), cursor.getString(1));
				} else if (type.equals("LogoByMId")) {
					map.put(cursor.getString(2), cursor.getString(1));
				} else if (type.equals("ChannelType")) {
					map.put(cursor.getString(0), cursor.getString(3));
				}
				else if (type.equals("ChID")) {
					map.put(cursor.getString(4), cursor.getString(1));
				}
				else {
					map.put(cursor.getString(0), cursor.getString(2));
				}
			} while (cursor.moveToNext());
			db.close();
		}

		else {
			db.close();
			map = null;
		}
		return map;
	}

	/**
	 * Returns a comma-separated list of distinct MediaNames with HD, HQ and LQ removed and the
	 * result trimmed. For example, 'News HD' and 'News LQ' collapse into one 'News'. The order
	 * follows HashSet iteration, not the table. There is no MediaGroupId filter, so blanked
	 * channels are included. Returns null for an empty table.
	 */
	public String GettingChannelForLive_(String type) {
		String selectQuery1 = "SELECT " + " MediaName" + "," + " channelName"
				+ " FROM channel_login";
		SQLiteDatabase db = this.getWritableDatabase();
		String chname = "";
		ArrayList<String> programList = new ArrayList<String>();
		Cursor cursor = db.rawQuery(selectQuery1, null);
		if (cursor.moveToFirst()) {
			do {
				String str = cursor.getString(0).replace("HD", "")
						.replace("HQ", "").replace("LQ", "").trim();
				programList.add(str);
			} while (cursor.moveToNext());
			Log.d("before count", programList.size()+"-");
			try {
				HashSet<String> hs = new HashSet<String>();
				hs.addAll(programList);
				programList.clear();
				programList.addAll(hs);
				Log.d("after count", programList.size()+"-");
				for (int y = 0; y < programList.size(); y++) {
					chname += programList.get(y) + ",";
				}
				// Drops the trailing comma. The cursor had at least one row, so chname is never
				// empty here.
				chname = chname.substring(0, chname.length() - 1);
			} catch (Exception p) {
				Log.e("CurrentChannels", "HashSet Line 660", p);
			}
			db.close();
			return chname;
		} else {
			db.close();
			return null;
		}
	}

	/**
	 * Returns channel_name itself when a channel has exactly that MediaName, and '' otherwise.
	 */
	public String GetQuality(String channel_name) {
		String selectQuery = "SELECT " + " MediaName" + " FROM channel_login "
				+ "WHERE " + " MediaName " + " = ? LIMIT 1";
		SQLiteDatabase db = this.getWritableDatabase();
		String MediaName="";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(channel_name)});
		if (cursor.moveToFirst()) {
			do {
				MediaName = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		db.close();
		return MediaName;
	}

	/**
	 * col is placed straight into the SQL and must be a column name. Only channels with a
	 * MediaGroupId are considered, and '0' is returned when none matches.
	 */
	public String IsUKChannel(String col, String channel_name) {
		String selectQuery = "SELECT " + " IsUK" + " FROM channel_login "
				+ "WHERE" + " MediaGroupId" + " !=''" + " and " + col + " = ? Limit 1";
		SQLiteDatabase db = this.getWritableDatabase();
		String IsUK = "0";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(channel_name)});
		if (cursor.moveToFirst()) {
			do {
				IsUK = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		db.close();
		return IsUK;
	}

	/**
	 * Returns the channels that have a logo; type "German" or "UK" filters
	 * by IsUK, any other type returns all of them.
	 */
	public ArrayList<HashMap<String, String>> getChannelData(String type) {
		String selectQuery = "SELECT " + " channelName" + "," + " Logo" + ","
				+ " TimesViewed" + "," + " MediaName" + "," + " MediaGroupId"+","+" IsUK"
				+ " FROM channel_login"
				+ " WHERE MediaGroupId !='' and Logo!=''" + " ORDER"
				+ " BY TimesViewed" + " DESC ";
		// All three queries also require a non-empty MediaGroupId and sort by TimesViewed
		// descending. IsUK is compared as the text '0' or '1', so a channel whose IsUK is neither,
		// for example NULL, appears only under the default type. The logo is returned under the
		// key channelLogoUrl.
		if (type.equals("German")) {
			selectQuery = "SELECT " + " channelName" + "," + " Logo" + ","
					+ " TimesViewed" + "," + " MediaName, MediaGroupId, IsUK" + "" + " FROM"
					+ " channel_login" + " WHERE MediaGroupId !=''"
					+ " and IsUK='0' and " + " Logo!=''" + " ORDER"
					+ " BY TimesViewed" + " DESC ";
		} else if (type.equals("UK")) {
			selectQuery = "SELECT " + " channelName" + "," + " Logo" + ","
					+ " TimesViewed" + "," + " MediaName, MediaGroupId, IsUK" + "" + " FROM"
					+ " channel_login" + " WHERE MediaGroupId !='' and IsUK='1' "
					+ " and " + " Logo!=''" + " ORDER" + " BY TimesViewed"
					+ " DESC ";
		}

		SQLiteDatabase db = this.getWritableDatabase();

		ArrayList<HashMap<String, String>> channellist = new ArrayList<HashMap<String, String>>();

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("channelName", cursor.getString(0));
				map.put("channelLogoUrl", cursor.getString(1));
				map.put("TimesViewed", cursor.getString(2));
				map.put("MediaName", cursor.getString(3));
				map.put("MediaGroupId", cursor.getString(4));
				map.put("IsUK", cursor.getString(5));
				channellist.add(map);
			} while (cursor.moveToNext());
			db.close();
		}

		else {
			db.close();
		}
		return channellist;
	}

	// Adding a program to the wishlist
	void addWishlist(WishListDb wishlistdb) {
		// A PID already in the table breaks the UNIQUE constraint; db.insert then returns -1 and
		// the existing entry is kept. The id column is left for SQLite to assign.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(DAY, wishlistdb.getDay());
		values.put(PID, wishlistdb.getPID());
		values.put(FTITLE, wishlistdb.getFormatedTitle());
		values.put(FDATETIME, wishlistdb.getFormatedDatetime());
		values.put(PIMAGE, wishlistdb.getProgramImage());
		values.put(CHNAME, wishlistdb.getChannelName());
		values.put(GENRE, wishlistdb.getGenre());
		values.put(MEDIAGROUPID, wishlistdb.getMediaGroupId());
		// Written as isVD into the column declared IsVD. SQLite matches column names without
		// regard to case.
		values.put("isVD", wishlistdb.getisVD());

		db.insert(TABLE_WL, null, values);
		db.close();
	}

	/**
	 * Removes the wishlist entry whose pid equals name; the parameter holds a pid.
	 */
	public void deleteContact(String name) {
		SQLiteDatabase db = this.getWritableDatabase();
		int i = db.delete(TABLE_WL, "pid" + " = ?", new String[] { name });
		Log.d("broadcastId WL", i+" id => "+name);
		db.close();
	}

	/**
	 * Deletes through getReadableDatabase, which normally returns the writable database when it
	 * can be opened. The result is true whatever the delete count.
	 */
	public boolean DeleteWLData(String name) {
		SQLiteDatabase db = this.getReadableDatabase();
		int i = db.delete(TABLE_WL, "pid" + " = ?", new String[] { String.valueOf(name) });
		Log.d("broadcastId WL", i+" id => "+name);
		return true;
	}

	/**
	 * Works as an existence test. It returns a list holding one WishListDb with only its PID set,
	 * or an empty list when pid is not in the wishlist; pid is UNIQUE, so one row is all there can
	 * be.
	 */
	public List<WishListDb> getWishlist(String pid)  {
		SQLiteDatabase db = this.getReadableDatabase();
		List<WishListDb> wishlistList = new ArrayList<WishListDb>();
		Log.d("PD getWishlist()", "_"+pid);
		Cursor cursor = db.query(TABLE_WL, new String[] { PID, }, PID + "=?",
				new String[] { pid }, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			WishListDb wishlistdb = new WishListDb();
			wishlistdb.setPID(cursor.getString(0));
			wishlistList.add(wishlistdb);
		}
		db.close();
		return wishlistList;

	}

	// Getting the whole wishlist
	public List<WishListDb> getAllContacts() {
		List<WishListDb> wishlistList = new ArrayList<WishListDb>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_WL + " ORDER BY "
				+ "date(DAY)";
		// The ORDER BY text names the day column directly. date() returns NULL for values it
		// cannot parse, and those rows sort first in ascending order.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				WishListDb wishlistdb = new WishListDb();
				// Indexes start at 1 because index 0 is the id column from SELECT *. They follow
				// the column order in the wishlist CREATE TABLE.
				wishlistdb.setPID(cursor.getString(1));
				wishlistdb.setDay(cursor.getString(2));
				wishlistdb.setFormatedTitle(cursor.getString(3));
				wishlistdb.setFormatedDatetime(cursor.getString(4));
				wishlistdb.setProgramImage(cursor.getString(5));
				wishlistdb.setChannelName(cursor.getString(6));
				wishlistdb.setGenre(cursor.getString(7));
				wishlistdb.setMediaGroupId(cursor.getString(8));
				wishlistdb.setisVD(cursor.getString(9));
				wishlistList.add(wishlistdb);
			} while (cursor.moveToNext());
		}
		db.close();
		return wishlistList;

	}

	/**
	 * Empties the whole wishlist.
	 */
	public void deleteAllContact() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_WL, null, null);

		db.close();
	}

	/**
	 * Empties whichever table is named. The name goes into the SQL as given, so it must be an
	 * existing table.
	 */
	public void DeleteData(String table_name) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(table_name, null, null);

		db.close();
	}

	// Getting wishlist count
	public int getContactsCount() {
		// Counts wishlist rows by fetching every row and reading the cursor count.
		String countQuery = "SELECT  * FROM " + TABLE_WL;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		db.close();

		return count;
	}

}
