/*
 * Writes a player log into TVAppData/last.txt before the app starts, through the shared setup's
 * beforeStart hook. It then checks that the last-position buttons on DashBoard and on a
 * broadcast's details hand the player that log's newest entry, and that each such play adds to a
 * viewed count. A second test opens four menu screens and a details screen, removes the player,
 * and expects every play path to end in a toast and no started intent.
 */
package com.alberel.germantv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The player's last position (TVAppData/last.txt) plays again from the app. */
@RunWith(RobolectricTestRunner.class)
public class LastPositionTest extends PaidScreens {

	/**
	 * Yesterday at 20:15:00, as LocalDate's ISO date plus a time. The same value is written to the
	 * file and expected in the player's StartTime.
	 */
	static final String start = LocalDate.now().minusDays(1) + " 20:15:00";

	@Override
	void beforeStart() throws Exception {
		// Runs before host.start, so the file already exists when the screens first read it.
		writeLastPosition();
	}

	/** The player keeps a line per playback: a marker, media name, start, quality, title, seconds. */
	static void writeLastPosition() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "TVAppData");
		dir.mkdirs();
		// Two entries, with the expected one second: reading the first line would play ZDF HD and
		// fail the assertions below.
		String lines = "#ZDF HD|" + LocalDate.now().minusDays(2) + " 18:00:00|HD|Kommissar Brandt|1200\n"
				+ "#Das Erste HD|" + start + "|HD|Der letzte Sommer am See|300\n\n"; // the player's last line ends blank
		// Files.write replaces any earlier last.txt, so each test starts from exactly these two
		// entries.
		Files.write(new File(dir, "last.txt").toPath(), lines.getBytes(StandardCharsets.UTF_8));
	}

	void assertPlaysTheLastPosition() throws Exception {
		String xml = playerXml();
		assertTrue(xml, xml.contains("<MediaName>Das Erste HD</MediaName>"));
		assertTrue(xml, xml.contains("<StartTime>" + start + "</StartTime>"));
	}

	@Test
	public void theLastPositionButtonsPlayTheChannelAndTime() throws Exception {
		assertEquals(View.VISIBLE, dash.findViewById(R.id.box_lasp_pos).getVisibility());
		dash.findViewById(R.id.box_lasp_pos).performClick();
		assertPlaysTheLastPosition();
		DatabaseHandler db = new DatabaseHandler(dash);
		// Each last-position play adds one to the count kept under "1", so the second play below
		// expects 2.
		assertEquals(1, db.GetTimesViewedCount("1"));

		ProgramDetails details = details("hafen", false);
		assertEquals(View.VISIBLE, details.findViewById(R.id.gotolastpos_).getVisibility());
		details.findViewById(R.id.gotolastpos_).performClick();
		assertPlaysTheLastPosition();
		assertEquals(2, db.GetTimesViewedCount("1"));
	}

	@Test
	public void everyScreenReadsTheLastPositionAndWithoutThePlayerSaysItCannotPlay() throws Exception {
		// Each open clicks a DashBoard button and follows to the started screen, in the order
		// TopGuide, CurrentChanels, TimeSelector, Series that the casts below rely on.
		Activity[] screens = { open(dash, R.id.sender_btn), open(dash, R.id.tvguide_btn), open(dash, R.id.time_sel_txt),
				open(dash, R.id.serieslist_btn) };
		((TopGuide) screens[0]).PlayLaoPos();
		assertPlaysTheLastPosition();
		ProgramDetails details = details("hafen", false);

		// From here every play path must fail; the reset drops the toasts of the successful play
		// above.
		AppHost.removePlayer();
		ShadowToast.reset();
		((TopGuide) screens[0]).PlayLaoPos();
		((CurrentChanels) screens[1]).PlayLaoPos();
		((TimeSelector) screens[2]).PlayLaoPos();
		((Series) screens[3]).PlayLaoPos();
		details.PlayLaoPos();
		((DashBoard) dash).PlayLaoPos();
		details.findViewById(R.id.play_btn).performClick();
		AbsListView now = (AbsListView) screens[1].findViewById(R.id.tipss_grid);
		// The grid fills from a background task, so this waits for at least one row before
		// clicking row 0.
		await(() -> now.getAdapter() != null && now.getAdapter().getCount() > 0);
		now.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_hd).performClick();
		AppHost.idle();
		// Eight toasts: six PlayLaoPos calls, the play button on the details, and the HD choice
		// from the grid's dialog.
		assertEquals(8, ShadowToast.shownToastCount());
		assertEquals("Unable to play the programme..", ShadowToast.getTextOfLatestToast());
		// A 200 ms wait that finds no started intent shows that none of the eight attempts reached
		// a player.
		assertEquals(null, AppHost.nextStarted(200));
	}
}
