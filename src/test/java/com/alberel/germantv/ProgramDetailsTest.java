/*
 * Opens the newest or the oldest "hafen" search result in ProgramDetails and checks its fields,
 * wishlist and series toggles, and each quality's player intent. It also checks the neighbouring
 * broadcasts and the suggestion list. Three tests change Globals after the details have opened, to
 * check the refusals for a future start, a start before the history border, and a quality missing
 * from the package. The helpers read text views of the current details and run the main looper
 * after each click, so posted work is done before the next assertion.
 */
package com.alberel.germantv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.germantvlib.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A broadcast's details, opened from a search result. */
@RunWith(RobolectricTestRunner.class)
public class ProgramDetailsTest extends PaidScreens {

	/**
	 * Set at the start of each test; text and click act on it.
	 */
	ProgramDetails details;

	String text(int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	/**
	 * Idles after the click so work the click posts to the main thread has run before the caller
	 * asserts.
	 */
	void click(int id) {
		details.findViewById(id).performClick();
		AppHost.idle();
	}

	/** The broadcasts before and after this one (GetTopData) have come. */
	void awaitNeighbours() throws Exception {
		// text_one is filled only once the background fetch of the neighbouring broadcasts has
		// arrived.
		await(() -> text(R.id.text_one).length() > 0);
	}

	/** "yyyy-MM-dd HH:mm" of the shown broadcast's start. */
	String shownStart() {
		String t = text(R.id.pd_timedate);
		// Takes the last ten characters as the date and the first five as the start time: for a
		// text "18:00 - 20:00  |  D" this gives "D 18:00".
		return t.substring(t.length() - 10) + " " + t.substring(0, 5);
	}

	@Test
	public void showsStarsPlaysStepsAndSuggests() throws Exception {
		details = details("hafen", false);
		assertEquals("Hafenkommissare", text(R.id.program_title));
		assertTrue(text(R.id.pd_timedate).startsWith("18:00 - 20:00  |  "));
		assertEquals("Serie (2018)", text(R.id.pd_genre));
		assertTrue(text(R.id.pd_brief_description).contains("Container"));
		// Adds seconds so the value matches the player XML's StartTime.
		String start = shownStart() + ":00";
		DatabaseHandler db = new DatabaseHandler(details);
		// Kept before stepping, because next, pre and the suggestions change the shown broadcast.
		String bid = details.curBroadCastID;

		click(R.id.wish_btn);
		assertEquals(1, db.getWishlist(bid).size());
		assertEquals(1f, ((RatingBar) details.findViewById(R.id.wish_start)).getRating(), 0f);
		click(R.id.wish_btn);
		assertEquals(0, db.getWishlist(bid).size());

		assertEquals(View.VISIBLE, details.findViewById(R.id.series_btn).getVisibility());
		click(R.id.series_btn);
		assertEquals(1, db.IsSeriesAdded("Hafenkommissare"));
		click(R.id.series_btn);
		assertEquals(0, db.IsSeriesAdded("Hafenkommissare"));

		// Resource ids are kept as strings to fit the table and parsed back in the loop; each
		// button must send the same start with its own quality suffix.
		String[][] plays = { { "" + R.id.play_btn, "Das Erste HD" }, { "" + R.id.play_btn_HQ, "Das Erste HQ" },
				{ "" + R.id.play_btn_LQ, "Das Erste LQ" } };
		for (String[] p : plays) {
			click(Integer.parseInt(p[0]));
			String xml = playerXml();
			assertTrue(xml, xml.contains("<MediaName>" + p[1] + "</MediaName>"));
			assertTrue(xml, xml.contains("<StartTime>" + start + "</StartTime>"));
		}

		awaitNeighbours();
		// text_one is the broadcast just before, text_two the one just after, on the same channel.
		assertTrue(text(R.id.text_one).startsWith("16:00 - 18:00  |  Quiz am Nachmittag"));
		assertTrue(text(R.id.text_two).startsWith("20:00 - 20:15  |  Nachrichten um Acht"));
		// Next then pre must return to the broadcast the test began with.
		click(R.id.next_btn);
		assertEquals("Nachrichten um Acht", text(R.id.program_title));
		click(R.id.pre_btn);
		assertEquals("Hafenkommissare", text(R.id.program_title));

		final ListView suggestions = (ListView) details.findViewById(R.id.time_list);
		await(() -> suggestions.getAdapter() != null);
		// More than one row is needed because row 1 is tapped.
		assertTrue(suggestions.getAdapter().getCount() > 1);
		View row = suggestions.getAdapter().getView(1, null, suggestions);
		String title = ((TextView) row.findViewById(R.id.h_title)).getText().toString();
		assertTrue(((TextView) row.findViewById(R.id.h_channel)).getText().toString().contains("Serie"));
		tap(suggestions, 1);
		assertEquals(title, text(R.id.program_title));
	}

	@Test
	public void aFutureBroadcastIsRefused() throws Exception {
		details = details("hafen", false);
		awaitNeighbours();
		// Steps forward at most 40 times until the shown start is after the current time, by
		// string comparison.
		for (int i = 0; i < 40 && shownStart().compareTo(Globals.CurrentDateTime) <= 0; i++)
			click(R.id.next_btn);
		assertTrue(shownStart().compareTo(Globals.CurrentDateTime) > 0);
		click(R.id.play_btn);
		assertEquals("Dieses Programm ist noch nicht verfügbar...", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.nextStarted(200));
	}

	@Test
	public void aStartBeforeThePackagesHistoryIsRefused() throws Exception {
		// The oldest result, so its start falls before a one-day history border.
		details = details("hafen", true);
		Globals.History = 1; // a package with one day of history
		// The border is recomputed after History changes; a stale HistoryDate would still allow
		// the play.
		Globals.HistoryDate = ((DashBoard) dash).HistoryBorder();
		click(R.id.play_btn);
		assertEquals("You have only 1 days history in your package", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.nextStarted(200));
	}

	@Test
	public void aQualityOutsideThePackageIsRefused() throws Exception {
		details = details("hafen", false);
		// Changed after the details opened, so only the play check sees it; the toast puts the
		// quality name before the shared message.
		Globals.LQ = false; // a package without LQ
		click(R.id.play_btn_LQ);
		assertEquals("LQ " + Globals.QualityNotAvailable, ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.nextStarted(200));
	}
}
