/*
 * Exposes a content provider whose delete call serves as a remote-control channel: a caller
 * deletes on a content URI ending in "get" or "set" and receives a command number instead of a row
 * count. The number and the pending command text live in Globals, where other parts of the app
 * write and read them. insert, query and update change nothing and return null or 0.
 */
package com.alberel.germantv;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.example.germantvlib.Globals;

import java.util.HashMap;

public class RemoteProvider extends ContentProvider {

	static final String PROVIDER_NAME = "com.alberel.germantv.RemoteProvider";
	static final String URL = "content://" + PROVIDER_NAME + "/cte";
	static final Uri CONTENT_URI = Uri.parse(URL);

	static final String id = "id";
	static final String name = "name";
	static final int uriCode = 1;
	private static HashMap<String, String> values;

	/**
	 * Both the bare cte path and any single segment below it map to uriCode, so getType answers
	 * for both and rejects every other URI.
	 */
	static final UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(PROVIDER_NAME, "cte", uriCode);
		uriMatcher.addURI(PROVIDER_NAME, "cte/*", uriCode);

	}
	Context context;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		String cm = "";
		String URI = uri.toString();
		// Only the last three characters select the action: a URI ending in /cte/get fetches a
		// command, one ending in /cte/set resets it, and any other ending returns the current
		// number unchanged.
		cm = URI.substring(URI.length() - 3, URI.length());

		if (cm.equals("get")) {
			int commandNo = Globals.RemoteCommandNos;
			String cmdName = Globals.RemoteCommandAir;
			Log.d("CMS GotCommad", cmdName);
			// Force stop when the login failed, no viewing time is left or the account type differs
			if (Globals.Success.equals("0")) {
				Globals.RemoteCommandNos = 102;
			} else if (Globals.VTL < 1) {
				Globals.RemoteCommandNos = 102;
			} else if (Globals.AccType != Globals.acct_flag) {
				Globals.RemoteCommandNos = 102;

			} else if (cmdName.equals("/vorgang=play")) {
				Globals.RemoteCommandNos = 100;
			} else if (cmdName.equals("/vorgang=stop")) {
				Globals.RemoteCommandNos = 102;
			} else if (cmdName.equals("/vorgang=pause")) {
				Globals.RemoteCommandNos = 101;
			} else if (cmdName.equals("/vorgang=oneforward")) {
				Globals.RemoteCommandNos = 103;
			} else if (cmdName.equals("/vorgang=fiveforward")) {
				Globals.RemoteCommandNos = 104;
			} else if (cmdName.equals("/vorgang=onebackward")) {
				Globals.RemoteCommandNos = 105;
			} else if (cmdName.equals("/vorgang=fivebackward")) {
				Globals.RemoteCommandNos = 106;
			} else if (cmdName.equals("/vorgang=togglefullscreen")) {
				Globals.RemoteCommandNos = 107;
			} else if (cmdName.equals("/vorgang=volumeinc")) {
				Globals.RemoteCommandNos = 108;
			} else if (cmdName.equals("/vorgang=volumedec")) {
				Globals.RemoteCommandNos = 109;
			} else if (cmdName.equals("/vorgang=togglemute")) {
				Globals.RemoteCommandNos = 110;
			} else if (cmdName.equals("/netstate=ok")) {
				Globals.RemoteCommandNos = 818;
			} else if (cmdName.startsWith("/vorgang=setchannel?")) {
				Globals.RemoteCommandNos = 102;
			}
			// Clears the pending command text so it is mapped only once; the number itself remains
			// until a set call arrives.
			Globals.RemoteCommandAir = "";

		} else if (cm.equals("set")) {
			// -1 marks that no command is pending, and it is not logged.
			Globals.RemoteCommandNos = -1;
		}

		if (Globals.RemoteCommandNos != -1) {
			Log.d("CMS " + cm, "Command return:" + Globals.RemoteCommandNos);
		}

		return Globals.RemoteCommandNos;
	}

	String URI = "";

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {

		case uriCode:
			return "vnd.android.cursor.dir/cte";
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	@Override
	public boolean onCreate() {
		context = getContext();

		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;

	}

	public String GetCommand() {
		return "Play";
	}

}
