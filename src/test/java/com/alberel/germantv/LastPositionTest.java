package com.alberel.germantv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: the player's last position (TVAppData/last.txt) plays again from the app. */
@RunWith(RobolectricTestRunner.class)
public class LastPositionTest extends PaidScreens {

	static final String start = LocalDate.now().minusDays(1) + " 20:15:00";

	@Override
	void beforeStart() throws Exception {
		writeLastPosition();
	}

	/** The player keeps a line per playback: a marker, media name, start, quality, title, seconds. */
	static void writeLastPosition() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "TVAppData");
		dir.mkdirs();
		String lines = "#ZDF HD|" + LocalDate.now().minusDays(2) + " 18:00:00|HD|Kommissar Brandt|1200\n"
				+ "#Das Erste HD|" + start + "|HD|Der letzte Sommer am See|300\n";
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
		assertEquals(1, db.GetTimesViewedCount("1"));

		ProgramDetails details = details("hafen", false);
		assertEquals(View.VISIBLE, details.findViewById(R.id.gotolastpos_).getVisibility());
		details.findViewById(R.id.gotolastpos_).performClick();
		assertPlaysTheLastPosition();
		assertEquals(2, db.GetTimesViewedCount("1"));
	}
}
