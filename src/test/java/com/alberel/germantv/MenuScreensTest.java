/*
 * Drives the Tipps, WishList, GenreActivity and VideoOptionTwo screens from DashBoard's menu
 * buttons, checking their lists against the app's loaded data. The wishlist test stars the last
 * tip in its details, reads the per-day counts, filters, and reopens the tip from the list. Every
 * screen is reached through menu, which clicks a DashBoard button and follows the host to the
 * activity it starts.
 */
package com.alberel.germantv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.germantvlib.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** The tips, wishlist, genre and video library screens, from DashBoard's menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest extends PaidScreens {

	/**
	 * Returns whatever activity the click started; callers cast it to the screen they expect.
	 */
	Activity menu(int button) throws Exception {
		dash.findViewById(button).performClick();
		return host.follow();
	}

	/**
	 * Builds the row view first and passes the position as both position and id, since the item
	 * click handlers receive a row.
	 */
	static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void tippsListsTheTipsOfTheDaysFile() throws Exception {
		Tipps tipps = (Tipps) menu(R.id.tipps_btn);
		assertTrue(tipps.TipsList.size() > 0);
		for (HashMap<String, String> tip : tipps.TipsList) {
			// Lexicographic string comparison, which orders date-times only when both sides use
			// the same zero-padded layout; every tip must lie in the past.
			assertTrue(tip.get("startDateTime").compareTo(Globals.CurrentDateTime) < 0);
		}
		ListView list = (ListView) tipps.findViewById(R.id.program_list);
		// Row 0 of the adapter must show TipsList entry 0, so the list keeps the order of
		// TipsList.
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.p_title);
		assertEquals(tipps.TipsList.get(0).get("title"), title.getText().toString());
	}

	@Test
	public void wishListShowsTheStarredBroadcastByDayAndOpensItAgain() throws Exception {
		Tipps tipps = (Tipps) menu(R.id.tipps_btn);
		// The last tip is used; its start decides whether it counts for today below.
		int last = tipps.TipsList.size() - 1;
		HashMap<String, String> tip = tipps.TipsList.get(last);
		click((ListView) tipps.findViewById(R.id.program_list), last);
		Activity details = host.follow();
		details.findViewById(R.id.wish_btn).performClick();

		WishList wishList = (WishList) menu(R.id.wishlist_btn);
		// 1 if the starred tip starts on the current date, else 0; all of today, tomorrow and all
		// are checked against this one broadcast.
		int today = tip.get("startDateTime").startsWith(Globals.CurrentDate) ? 1 : 0;
		assertEquals("1", ((TextView) wishList.findViewById(R.id.all_count)).getText().toString().trim());
		assertEquals("" + today, ((TextView) wishList.findViewById(R.id.today_count)).getText().toString().trim());
		// Tomorrow stays 0 because every tip starts before the current time, as the first test
		// asserts.
		assertEquals("0", ((TextView) wishList.findViewById(R.id.tomarow_count)).getText().toString().trim());
		wishList.findViewById(R.id.today_button).performClick();
		ListView list = (ListView) wishList.findViewById(R.id.current_p_list_wl);
		assertEquals(today, list.getAdapter().getCount());
		// Switches back from the today filter so row 0 is the starred tip even when today's count
		// is 0.
		wishList.findViewById(R.id.all_button).performClick();
		click(list, 0);
		Activity again = host.follow();
		assertEquals(tip.get("title"), ((TextView) again.findViewById(R.id.program_title)).getText().toString());
		// Equal date and time, not only the title, show the reopened details are the same
		// broadcast.
		assertEquals(((TextView) details.findViewById(R.id.pd_timedate)).getText().toString(),
				((TextView) again.findViewById(R.id.pd_timedate)).getText().toString());
	}

	@Test
	public void genreShowsTheGenresSubGenresAndTheirBroadcasts() throws Exception {
		GenreActivity genre = (GenreActivity) menu(R.id.genre_btn);
		ListView programs = (ListView) genre.findViewById(R.id.ProgramDataList);
		// Waits up to ten seconds for the program list's adapter; on timeout the loop just ends
		// and the assertions below fail.
		for (long end = System.currentTimeMillis() + 10000; programs.getAdapter() == null
				&& System.currentTimeMillis() < end;) {
			AppHost.idle();
			Thread.sleep(20);
		}
		assertEquals(Globals.genreNameArray.length,
				((ListView) genre.findViewById(R.id.GenreList)).getAdapter().getCount());
		assertTrue(genre.ProgramList.size() > 0);
		// Before any choice, every listed broadcast belongs to the "Spielfilm" genre.
		for (HashMap<String, String> p : genre.ProgramList)
			assertEquals("Spielfilm", p.get("genre"));
		assertTrue(java.util.Arrays.asList(genre.subGenreList).contains("Drama"));

		// The index into subGenreList doubles as the row position, so the sub-genre rows must
		// follow that array's order.
		int drama = java.util.Arrays.asList(genre.subGenreList).indexOf("Drama");
		click((ListView) genre.findViewById(R.id.SubGenreList), drama);
		assertTrue(genre.ProgramList.size() > 0);
		for (HashMap<String, String> p : genre.ProgramList)
			assertEquals("Drama", p.get("subgenre"));
	}

	@Test
	public void videoLibraryShowsTheImportedAsset() throws Exception {
		VideoOptionTwo video = (VideoOptionTwo) menu(R.id.cloud_btn);
		assertEquals(10, ((GridView) video.findViewById(R.id.grid1)).getAdapter().getCount());
		assertEquals("Die Karte des Kapitäns", video.VideoData.get(0).get(0).get("title"));
		// grid3 and grid4 hold different assets; lay4_count below must show grid4's count of 4 in
		// parentheses.
		assertEquals(6, ((GridView) video.findViewById(R.id.grid3)).getAdapter().getCount());
		assertEquals(4, ((GridView) video.findViewById(R.id.grid4)).getAdapter().getCount());
		assertEquals(" (4)", ((TextView) video.findViewById(R.id.lay4_count)).getText().toString());
	}
}
