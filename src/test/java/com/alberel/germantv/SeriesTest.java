/*
 * Covers the followed-series screen opened from the dashboard and the search screen it opens in
 * series mode. beforeStart stores two series before the app starts: one whose broadcasts are in
 * the data and one without any. Tapping the first opens its broadcasts, which
 * DatabaseHandler.getSeriesData reads back. Tapping the second offers to delete it. A second test
 * checks that a series screen the user has left does not later fire its timeout.
 */
package com.alberel.germantv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.germantvlib.Globals;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The followed series, and the search screen in series mode that a series opens. */
@RunWith(RobolectricTestRunner.class)
public class SeriesTest extends PaidScreens {

	/** Two series followed earlier (ProgramDetails' series star): one still on air, one not. */
	@Override
	void beforeStart() {
		// Runs before the app starts, so the dashboard finds followed series and shows its series
		// button.
		DatabaseHandler db = new DatabaseHandler(AppHost.app());
		db.AddSeries("Hafenkommissare", "", "Serie");
		db.AddSeries("Abgesetzte Serie", "", "Serie");
	}

	@Test
	public void aSeriesOpensItsBroadcastsOrOffersToBeDeleted() throws Exception {
		assertEquals(View.VISIBLE, dash.findViewById(R.id.serieslist_btn).getVisibility());
		Series series = (Series) open(dash, R.id.serieslist_btn);
		final GridView grid = (GridView) series.findViewById(R.id.series_grid);
		// The grid shows both stored series.
		assertEquals(2, grid.getAdapter().getCount());

		// Index 1 is the series on air. It opens the search screen with the keyboard hidden, and
		// all results carry its title.
		tap(grid, 1);
		final Activity search = host.follow();
		assertTrue(search instanceof SearchActivity);
		assertEquals(View.GONE, search.findViewById(R.id.keyboard_layout).getVisibility());
		await(() -> search.findViewById(R.id.search_spinner).getVisibility() == View.GONE);
		List<HashMap<String, String>> shown = new DatabaseHandler(search).getSeriesData("", Globals.CurrentDateTime);
		assertTrue(shown.size() >= 13);
		assertEquals(shown.size(), ((GridView) search.findViewById(R.id.subList_search)).getAdapter().getCount());
		for (HashMap<String, String> b : shown)
			assertEquals("Hafenkommissare", b.get("title"));

		// Index 0 is the series with no broadcasts. Instead of a search, a dialog with series_msg
		// offers to delete it.
		tap(grid, 0);
		// Waits until that dialog is showing, since it may appear only after the series is looked
		// up.
		await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.series_msg) != null;
		});
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) offer.findViewById(R.id.series_msg)).getText().toString().contains("löschen"));
		offer.findViewById(R.id.btn_delete).performClick();
		AppHost.idle();
		// Deleting removes it from storage (0 = not added) and from the grid, which is left with
		// one series.
		assertEquals(0, new DatabaseHandler(series).IsSeriesAdded("Abgesetzte Serie"));
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void aSeriesScreenLeftForAnotherDoesNotTimeOutThere() throws Exception {
		// SplashActivity.timer is static and shared across tests, so it is saved here and restored
		// in finally.
		int timer = SplashActivity.timer;
		// A 5 s timeout lets the 6 s idle below pass it.
		SplashActivity.timer = 5000;
		try {
			Series series = (Series) open(dash, R.id.serieslist_btn);
			host.pause(series); // the user has gone on, to the player or another screen
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
			// Drains every activity started meanwhile; none may carry EXIT true, which would close
			// the app from a screen no longer in front.
			for (Intent next; (next = shadowOf(AppHost.app()).getNextStartedActivity()) != null;)
				assertFalse(next.getBooleanExtra("EXIT", false));
		} finally {
			SplashActivity.timer = timer;
		}
	}
}
