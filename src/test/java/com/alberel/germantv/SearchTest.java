/*
 * Drives the search screen opened from the dashboard's search button, under a paid sign-in set up
 * by PaidScreens. The tests type a keyword on the on-screen keys and on hardware keys, run the
 * search, and check the grid against the rows the screen stored, which
 * DatabaseHandler.getSearchData reads back. press clicks a button and then waits until the spinner
 * is gone, so a test only reads results once the search has ended. shown ties the stored rows to
 * the grid's adapter count, and channels builds on shown. Each test starts from a freshly opened
 * search screen.
 */
package com.alberel.germantv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.germantvlib.Globals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The search screen, from DashBoard's search button. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends PaidScreens {

	/**
	 * Set anew before each test by openSearch, so no state passes from one test to the next.
	 */
	SearchActivity search;

	@Before
	public void openSearch() throws Exception {
		search = (SearchActivity) open(dash, R.id.main_search_btn);
	}

	/**
	 * Clicks a button that starts a search and returns only when the spinner is GONE, so the
	 * results are in place by then.
	 */
	void press(int id) throws Exception {
		search.findViewById(id).performClick();
		// Runs the main looper's pending work first; the click itself only posts the search.
		AppHost.idle();
		await(() -> search.findViewById(R.id.search_spinner).getVisibility() == View.GONE);
	}

	GridView results() {
		return (GridView) search.findViewById(R.id.subList_search);
	}

	/** The broadcasts that the grid shows: the screen keeps them in searchtbl and reads them back. */
	ArrayList<HashMap<String, String>> shown(String channel) {
		// An empty channel reads every stored row; "4" reads only that channel's rows. Both are
		// limited by Globals.CurrentDateTime.
		ArrayList<HashMap<String, String>> rows = new DatabaseHandler(search).getSearchData(channel, Globals.CurrentDateTime);
		// Checks that the grid shows exactly the stored rows, so later asserts on the rows also
		// hold for the grid.
		assertEquals(rows.size(), results().getAdapter().getCount());
		return rows;
	}

	/**
	 * A TreeSet sorts the names and drops duplicates, so toString gives a stable "[RTL, SAT.1]".
	 */
	TreeSet<String> channels() {
		TreeSet<String> names = new TreeSet<String>();
		for (HashMap<String, String> b : shown(""))
			names.add(b.get("channelName"));
		return names;
	}

	@Test
	public void keysSearchFilterByChannelRecentAndOpenTheDetails() throws Exception {
		// n, o, t and a space are typed, and del then removes the space, leaving "not". The keys
		// r, u and f below make it "notruf".
		search.findViewById(R.id.nnn).performClick();
		search.findViewById(R.id.ooo).performClick();
		search.findViewById(R.id.ttt).performClick();
		search.findViewById(R.id.space_button).performClick();
		search.findViewById(R.id.del_button).performClick();
		search.onKeyDown(KeyEvent.KEYCODE_R, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_R));
		search.onKeyDown(KeyEvent.KEYCODE_U, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_U));
		search.onKeyDown(KeyEvent.KEYCODE_F, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F));
		assertEquals("notruf", ((TextView) search.findViewById(R.id.input_field)).getText().toString());

		press(R.id.search_button);
		int all = results().getAdapter().getCount();
		assertTrue(all >= 26);
		for (HashMap<String, String> b : shown("")) {
			assertEquals("Notruf Nordstadt", b.get("title"));
			// Every result started at or before the current time, compared as strings.
			assertTrue(b.get("startDateTime").compareTo(Globals.CurrentDateTime) <= 0);
		}
		assertEquals("[RTL, SAT.1]", channels().toString());

		ListView chlist = (ListView) search.findViewById(R.id.channel_listview);
		assertEquals(2, chlist.getAdapter().getCount());
		// The channel list's row order is not fixed, so the SAT.1 row is found as the one whose
		// name field reads "4", the channel key that shown("4") filters by.
		int sat1 = "4".equals(((TextView) chlist.getAdapter().getView(0, null, chlist).findViewById(R.id.name))
				.getText().toString()) ? 0 : 1;
		tap(chlist, sat1);
		int onSat1 = shown("4").size();
		// The channel filter must narrow the results without emptying them.
		assertTrue(onSat1 > 0 && onSat1 < all);
		// name_all lifts the channel filter and brings back the full count.
		search.findViewById(R.id.name_all).performClick();
		assertEquals(all, results().getAdapter().getCount());

		// SAT.1 is chosen again so the next check can show that rerunning a recent keyword resets
		// that filter.
		tap(chlist, sat1);
		search.findViewById(R.id.recent_button).performClick();
		GridView recent = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.keyword_grid);
		// Only one keyword has been searched, so the recent dialog lists exactly one.
		assertEquals(1, recent.getAdapter().getCount());
		tap(recent, 0);
		await(() -> search.findViewById(R.id.search_spinner).getVisibility() == View.GONE);
		// The rerun shows all channels again, not only SAT.1.
		assertEquals(all, results().getAdapter().getCount());

		// Tapping a result opens ProgramDetails for that broadcast.
		tap(results(), 0);
		Activity details = host.follow();
		assertTrue(details instanceof ProgramDetails);
		assertEquals("Notruf Nordstadt", ((TextView) details.findViewById(R.id.program_title)).getText().toString());
	}

	@Test
	public void starButtonsFilterTheTipsByRating() throws Exception {
		// four_star keeps tips rated 3.3 or more; one_star must then show strictly more.
		press(R.id.four_star);
		int top = results().getAdapter().getCount();
		assertTrue(top > 0);
		for (HashMap<String, String> b : shown(""))
			assertTrue(Float.parseFloat(b.get("userrating")) >= 3.3f);
		press(R.id.one_star);
		int any = results().getAdapter().getCount();
		assertTrue(any > top);
	}

	@Test
	public void aRecycledResultRowDropsTheSubtitleOfTheRowBefore() throws Exception {
		// one_star shows the widest set, which is needed to find rows both with and without a
		// subtitle.
		press(R.id.one_star);
		ArrayList<HashMap<String, String>> rows = shown("");
		int with = -1, without = -1;
		// Keeps the last index of each kind. The test assumes both kinds occur; if one did not,
		// its index would stay -1.
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).get("subtitle").isEmpty())
				without = i;
			else
				with = i;
		}
		// With no view to recycle, the adapter builds a new row, and this row has a subtitle.
		View row = results().getAdapter().getView(with, null, results());
		TextView subtitle = (TextView) row.findViewById(R.id.sub_subtitle);
		assertEquals(View.VISIBLE, subtitle.getVisibility());
		// The adapter must reuse the given view. The subtitle of the row before must then be
		// hidden or empty, not left showing.
		assertEquals(row, results().getAdapter().getView(without, row, results()));
		assertTrue(subtitle.getVisibility() != View.VISIBLE || subtitle.getText().length() == 0);
	}

	@Test
	public void anEmptyKeywordIsRefused() throws Exception {
		// press is not used here: no search runs, so the test checks the toast directly, and the
		// spinner must still be hidden.
		search.findViewById(R.id.search_button).performClick();
		AppHost.idle();
		assertEquals("Suchtext", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, search.findViewById(R.id.search_spinner).getVisibility());
	}
}
