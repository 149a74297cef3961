package com.alberel.germantv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.germantvlib.Globals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start, the sign-in and its refusals, and the settings. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		// login_msg is static and outlives a test, so it is cleared so that no message from a
		// previous test is seen.
		SplashActivity.login_msg = "";
	}

	@After
	public void tearDown() {
		// Stops the servers even after a failed test, so the next test can start its own.
		host.stop();
	}

	@Test
	public void paidSignInOpensDashBoardWithItsMenu() throws Exception {
		host.signIn.paid = true;
		AppHost.saveLogin("100200", "geheim");
		host.start();
		Activity dash = host.follow();
		assertTrue(dash instanceof DashBoard);
		assertEquals(9, Globals.XMLArray.size());
		assertEquals("Das Erste HD", Globals.XMLArray.get(0).get("MediaName"));
		assertEquals(14, Globals.History);
		assertTrue(Globals.SecureLoginStatus);
		// Each menu button a paid account gets must be visible.
		for (int id : new int[] { R.id.sender_btn, R.id.tipps_btn, R.id.tvguide_btn, R.id.wishlist_btn,
				R.id.main_search_btn, R.id.genre_btn, R.id.cloud_btn }) {
			assertEquals(View.VISIBLE, dash.findViewById(id).getVisibility());
		}
	}

	@Test
	public void theMinutePingTakesAnAccountOutOfViewingTimeBackToTheStart() throws Exception {
		host.signIn.paid = true;
		AppHost.saveLogin("100200", "geheim");
		host.start();
		assertTrue(host.follow() instanceof DashBoard);

		// From now on the ping is answered unpaid.
		host.signIn.paid = false;
		// Advances past the minute so that the ping is due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		Intent next = null;
		// At most 100 ticks. The sleep gives the ping's background request time to return before
		// the clock moves on.
		for (int tick = 0; tick < 100 && next == null; tick++) { // the watchdog ticks each 1.1 s
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
			next = shadowOf(AppHost.app()).getNextStartedActivity();
		}
		assertNotNull("the watchdog started nothing", next);
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, Globals.AccType); // the ping's answer: unpaid, not refused
		shadowOf(AppHost.app()).clearNextStartedActivities();
		// Following the started intent leads on from SplashActivity to settings, with the unpaid
		// message.
		host.open(next);
		assertTrue(host.follow() instanceof SettingActivity);
		assertEquals(Globals.VTLChange, SplashActivity.login_msg);
	}

	@Test
	public void aPackageWithoutFeaturesOrWithAnEmptyOneOpensDashBoard() throws Exception {
		host.signIn.paid = true;
		// An empty feature list must still open DashBoard.
		host.signIn.features = "";
		AppHost.saveLogin("100200", "geheim");
		host.start();
		assertTrue(host.follow() instanceof DashBoard);

		// The empty entry between the commas is passed over: H3 sets History to 3 and QHD sets HD.
		host.signIn.features = "H3,,QHD";
		host.start();
		assertTrue(host.follow() instanceof DashBoard);
		assertEquals(3, Globals.History);
		assertTrue(Globals.HD);
	}

	@Test
	public void thePingSendsAPasswordWithAnAmpersandWhole() throws Exception {
		host.signIn.paid = true;
		// The password contains "&". Success "1" shows that the ping sent it whole rather than cut
		// at the "&".
		AppHost.saveLogin("100400", "lang&sam");
		host.start();
		assertTrue(host.follow() instanceof DashBoard);
		AppHost.awaitPing();
		assertEquals("1", Globals.Success);
	}

	@Test
	public void aPingThatGetsNoAnswerLeavesTheSessionUnconfirmed() throws Exception {
		host.signIn.paid = true;
		AppHost.saveLogin("100200", "geheim");
		host.start();
		assertTrue(host.follow() instanceof DashBoard);
		AppHost.awaitPing();
		// The first ping was answered, so the session is confirmed.
		assertTrue(Globals.SecureLoginStatus);

		// With the servers stopped, the next ping gets no answer and the session becomes
		// unconfirmed.
		host.stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		AppHost.awaitPing();
		assertFalse(Globals.SecureLoginStatus);
	}

	@Test
	public void unpaidAccountIsRefusedInSettings() throws Exception {
		// paid is left false, so the sign-in answers unpaid and the app opens settings with
		// VTLChange.
		AppHost.saveLogin("100200", "geheim");
		host.start();
		assertTrue(host.follow() instanceof SettingActivity);
		assertEquals(Globals.VTLChange, SplashActivity.login_msg);
	}

	@Test
	public void wrongPasswordShowsTheMessageInSettings() throws Exception {
		AppHost.saveLogin("100200", "falsch");
		host.start();
		Activity settings = host.follow();
		assertTrue(settings instanceof SettingActivity);
		assertEquals("Wrong contract number or password.",
				((android.widget.TextView) settings.findViewById(R.id.user_login_msg)).getText().toString());
	}

	@Test
	public void settingsRefuseAnEmptyFieldAndSaveTheRest() throws Exception {
		// With no saved login, the start goes straight to settings.
		host.start();
		Activity settings = host.follow();
		assertTrue(settings instanceof SettingActivity);
		((EditText) settings.findViewById(R.id.edit_un)).setText("100200");
		((Button) settings.findViewById(R.id.login_btn)).performClick();
		// With the password empty, a toast names the missing field and no screen is started.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Passwort"));
		assertEquals(null, AppHost.nextStarted(100));

		((EditText) settings.findViewById(R.id.edit_pw)).setText("geheim");
		((Button) settings.findViewById(R.id.login_btn)).performClick();
		// Once both fields are filled, saving restarts SplashActivity and stores the contract
		// number.
		assertTrue(host.follow() instanceof SplashActivity);
		assertEquals("100200", new SettingManager(settings).getUserDetails().get("contractid"));
	}
}
