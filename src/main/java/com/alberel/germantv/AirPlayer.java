/*
 * Builds an XML request body for one channel, found by its media name. DatabaseHandler gives a
 * position into Globals.XMLArray and the channel id; the entry at that position supplies MediaID
 * and the server list. These are combined with session values held in Globals and the server base
 * in SplashActivity.active_server. The body is returned as a string: "ChannelNotFound" when the
 * lookup gives -1, and the empty string when anything throws before the body is assigned.
 */
package com.alberel.germantv;

import android.content.Context;
import android.util.Log;

import com.example.germantvlib.Globals;

public class AirPlayer {

	String Tag = "AirPlayer";
	DatabaseHandler db;
	public AirPlayer(Context con) {

		db = new DatabaseHandler(con);

	}

	public String GenerateTextFile(String ST, String MNm, String chName) {

       String  body="";

		try {

			// The result is used as an index into Globals.XMLArray, so any value other than -1
			// must be a valid position in that list.
			int PositionID = db.GetMediaID(MNm);
			
			if (PositionID == -1) {
				Log.d("Body",  "ChannelNotFound");
				body = "ChannelNotFound";				
			} else {

				String MediaID = Globals.XMLArray.get(PositionID).get(
						"MediaID");
				String chid = db.GetChIDByMediaID(MNm);
				// The value stored under the key "HistoryLength" is the one written into
				// ServerIPList below.
				String IP = Globals.XMLArray.get(PositionID).get(
						"HistoryLength");
				String URL = "";

				// Day part of the start time, falling back to the current date
				 String day = Globals.CurrentDate;
					try {
						// Takes the yyyy-MM-dd prefix of the start time. A start time shorter than
						// ten characters throws here and keeps the CurrentDate fallback. The dash
						// removal below runs on either value, giving yyyyMMdd.
						day = ST.substring(0, 10);
					} catch (Exception e) {
						Log.e("Body", "Error in day = ST.substring(0, 10);");
					}
					day = day.replace("-", "").trim();	
					
					// The path has the form server + session +
					// "/broadcasts/day/<yyyyMMdd>/channel/<chid>".
					URL = SplashActivity.active_server + Globals.SessionID
							+ "/" + "broadcasts/day/" + day
							+ "/channel/" + chid;
				
				body = "<xml><Entry><Servers>" +Globals.CData + "</Servers>" 
						+ "<UtcTime>" + Globals.UTCCurrent + "</UtcTime>" 
						+ "<Time><DST>" + Globals.DST + "</DST><OffSet>" + Globals.OffSet + "</OffSet></Time>"
						+ "<History>"+ Globals.History + "</History><userIP>" + Globals.PublicIPAddress + "</userIP>"
						+ ""
						+ "<StartTime>" + ST + "</StartTime><AppType>Join</AppType>"
						+ "<ConID>" + Globals.ContractID + "</ConID>" +
						"<ChannelID>" + chid + "</ChannelID>" +
						"<URL>" + URL + "</URL>" +
						"<CurrentDateTime>"+ Globals.CurrentDateTime + "</CurrentDateTime>"+
						"<MediaID>"+ MediaID + "</MediaID>" +
						"<MediaName>"+ MNm + "</MediaName>" +
						"<Time>"+ Globals.Time+ "</Time>" +
						"<MediaGroup>HQHD</MediaGroup>" +
						"<HistoryLength>XXX</HistoryLength>" +
						"<ServerIPList>"+ IP + "</ServerIPList></Entry></xml>";
				
				Log.d("Body", ":"+ body.length());
			}
		} catch (Exception e) {
			// Any exception thrown before body is assigned leaves it as "", and callers receive
			// that empty string.
			Log.d(Tag, "Writing to file  ", e);
		}

		return body;

	}

}
