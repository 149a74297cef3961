/*
 * Checks the time selector opened from the dashboard, which plays a channel at a chosen past day,
 * hour and minute. pick taps the channel in the grid, steps the day back and the hour and minute
 * down with the down buttons (step stops when the shown text matches), and then presses play. A
 * playable time opens a quality dialog; the chosen quality and start time then reach the player's
 * XML, which PaidScreens.playerXml returns. The other tests set Globals values before pick to make
 * the time refused: in the future, older than the package's history, or with no player installed.
 */
package com.alberel.germantv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.germantvlib.Globals;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Play a channel at a chosen day and time. */
@RunWith(RobolectricTestRunner.class)
public class TimeSelectorTest extends PaidScreens {

	/**
	 * Set anew before each test by openSelector.
	 */
	TimeSelector selector;

	@Before
	public void openSelector() throws Exception {
		selector = (TimeSelector) open(dash, R.id.time_sel_txt);
	}

	/** Picks the channel, then steps the day, hour and minute (none: null) with the down buttons, and plays. */
	void pick(String mediaName, int daysBack, String hour, String minute) {
		GridView channels = (GridView) selector.findViewById(R.id.channel_grid);
		// Searches the whole channel list, so the grid's order does not matter; the matching
		// channel is tapped.
		for (int i = 0; i < selector.channellist.size(); i++) {
			if (selector.channellist.get(i).get("MediaName").equals(mediaName))
				tap(channels, i);
		}
		// Runs daysBack + 1 times: with daysBack 1 the first test expects the date one day before
		// today.
		for (int i = 0; i <= daysBack; i++)
			selector.findViewById(R.id.day_sub).performClick();
		step(R.id.hour_sub, R.id.hourText, hour);
		if (minute != null)
			step(R.id.min_sub, R.id.minText, minute);
		selector.findViewById(R.id.play_button_sel).performClick();
		AppHost.idle();
	}

	void step(int button, int text, String to) {
		// At most 70 clicks, enough to pass through every minute. If the text never matches, it
		// stops silently, and a later assert fails instead.
		for (int i = 0; i < 70 && !((TextView) selector.findViewById(text)).getText().toString().equals(to); i++)
			selector.findViewById(button).performClick();
	}

	@Test
	public void refusesPlayWithoutAMinuteThenPlaysTheChosenTimeInTheChosenQuality() throws Exception {
		// No minute is chosen yet, so play is refused and nothing starts.
		pick("Das Erste HD", 1, "20", null);
		assertEquals("Select Hour/Min", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.nextStarted(200));

		step(R.id.min_sub, R.id.minText, "59");
		selector.findViewById(R.id.play_button_sel).performClick();
		AppHost.idle();
		Dialog quality = ShadowDialog.getLatestDialog();
		assertTrue(quality.isShowing());
		// This channel offers HD, HQ and LQ but not normal quality.
		assertEquals(View.GONE, quality.findViewById(R.id.btn_normal).getVisibility());
		for (int id : new int[] { R.id.btn_hd, R.id.btn_hq, R.id.btn_lq })
			assertEquals(View.VISIBLE, quality.findViewById(id).getVisibility());
		quality.findViewById(R.id.btn_hq).performClick();
		String xml = playerXml();
		// Choosing HQ plays the HQ variant of the channel, at yesterday 20:59:00.
		assertTrue(xml, xml.contains("<MediaName>Das Erste HQ</MediaName>"));
		assertTrue(xml, xml.contains("<StartTime>" + LocalDate.now().minusDays(1) + " 20:59:00</StartTime>"));
		assertTrue(!quality.isShowing());
		// The play is counted once in the database under key "1".
		assertEquals(1, new DatabaseHandler(selector).GetTimesViewedCount("1"));
	}

	@Test
	public void aTimeInTheFutureIsRefused() throws Exception {
		Globals.CurrentDateTime = Globals.CurrentDate + " 12:00:00"; // the server's time: noon
		// Today at 23:59 lies after the server's noon, so play is refused.
		pick("ZDF HD", 0, "23", "59");
		assertEquals("Future Program not playable", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.nextStarted(200));
	}

	@Test
	public void aTimeBeforeThePackagesHistoryIsRefused() throws Exception {
		Globals.History = 1; // a package with one day of history
		// HistoryDate must be derived again from the new History, so the border becomes one day
		// back.
		Globals.HistoryDate = ((DashBoard) dash).HistoryBorder();
		// Three days back (four day clicks) lies before that border.
		pick("ZDF HD", 3, "12", "00");
		assertEquals("You have only 1 days history in your package", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.nextStarted(200));
	}

	@Test
	public void withoutThePlayerPlaySaysItCannotPlay() throws Exception {
		// With the player removed, the quality dialog still opens, but choosing HD only brings a
		// toast and starts nothing.
		AppHost.removePlayer();
		pick("ZDF HD", 1, "20", "00");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_hd).performClick();
		assertEquals("Unable to play the programme..", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.nextStarted(200));
	}
}
