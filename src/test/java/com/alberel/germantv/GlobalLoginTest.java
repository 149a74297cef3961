package com.alberel.germantv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.germantvlib.Globals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The global login check that the start runs blocks playback when the server says so. */
@RunWith(RobolectricTestRunner.class)
public class GlobalLoginTest extends PaidScreens {

	{
		contract = "100300"; // an account whose global login the server refuses
		password = "sperre";
	}

	@Override
	void beforeStart() throws Exception {
		LastPositionTest.writeLastPosition();
	}

	@After
	public void allowAgain() {
		Globals.GlobalLogin = true;
	}

	@Test
	public void aRefusedGlobalLoginBlocksPlayback() throws Exception {
		await(() -> !Globals.GlobalLogin);
		dash.findViewById(R.id.box_lasp_pos).performClick();
		assertEquals(Globals.GlobalLoginMessage, ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.nextStarted(200));
	}
}
