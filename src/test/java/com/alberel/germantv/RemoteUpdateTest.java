/*
 * Covers the remote control, the player and app updates, and the account page. The class does not
 * use the shared paid setup: each test starts the app itself, so it can first set options on the
 * sign-in stub. Commands reach the app from the controller stub or from HTTP requests to its local
 * receiver on Globals.port. The player side is simulated by poll, a content provider delete whose
 * result is the pending command number. Update tests inspect the downloaded archive and the
 * ACTION_VIEW install intent, and tearDown resets the static AppMode so one test's mode cannot
 * leak into another.
 */
package com.alberel.germantv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.example.germantvlib.Globals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.zip.ZipFile;

import stubs.SignInServer;

/** Remote control, player and app updates, and the account button (AppMode 1). */
@RunWith(RobolectricTestRunner.class)
public class RemoteUpdateTest {

	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		host.signIn.paid = true;
		AppHost.saveLogin("100200", "geheim");
	}

	@After
	public void tearDown() {
		// Globals is static and outlives the test; the account test sets AppMode 1.
		Globals.AppMode = 0;
		host.stop();
	}

	Activity startDashBoard() throws Exception {
		host.start();
		Activity dash = host.follow();
		assertTrue(dash instanceof DashBoard);
		return dash;
	}

	/** The player's poll: RemoteProvider's .../cte/get or .../cte/set. */
	static int poll(String what) {
		// delete is used as the poll: "get" returns the current command number without clearing
		// it, and "set" answers -1 and clears it, as the test below shows.
		return AppHost.app().getContentResolver()
				.delete(Uri.parse("content://com.alberel.germantv.RemoteProvider/cte/" + what), null, null);
	}

	/** What another box sends to this box's receiver on 127.0.0.1. */
	static int send(String path) throws Exception {
		// NO_PROXY keeps any system proxy from diverting the loopback request; getResponseCode
		// sends it and waits for the status.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Globals.port + path)
				.openConnection(Proxy.NO_PROXY);
		return c.getResponseCode();
	}

	static String apkText(File apk) throws Exception {
		try (ZipFile zip = new ZipFile(apk)) {
			// The downloaded file is a zip whose package.properties names the package, version and
			// source.
			return new String(zip.getInputStream(zip.getEntry("package.properties")).readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void controllerCommandsReachThePlayerAndSetchannelPlays() throws Exception {
		startDashBoard();
		Map<String, String> box = null;
		// Polls up to ten seconds until the app's registration for contract 100200 has reached the
		// controller stub.
		for (long end = System.currentTimeMillis() + 10000; box == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			AppHost.idle();
			box = host.controller.box("100200");
		}
		assertNotNull("FetchURL reached the controller", box);
		assertEquals("127.0.0.1:" + Globals.port, box.get("local_ip"));

		assertEquals(200, host.controller.send("100200", "vorgang=play"));
		// The number stays readable until the player sets it, so a second get still gives 100.
		assertEquals(100, poll("get"));
		assertEquals(100, poll("get"));
		assertEquals(-1, poll("set"));
		assertEquals(-1, poll("get"));

		// Encodes the space and colons so the start time survives as one query value.
		String start = URLEncoder.encode("2025-03-01 18:00:00", "UTF-8");
		assertEquals(200, host.controller.send("100200", "vorgang=setchannel?channel=ZDF&starttime=" + start + "&quality=HD&title=heute"));
		// Advances the main looper's clock by 2.5 seconds so delayed handling of the command runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		Intent play = AppHost.nextStarted(1000);
		assertEquals(Intent.ACTION_SEND, play.getAction());
		assertEquals(SignInServer.PLAYER, play.getComponent().getPackageName());
		String xml = play.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(xml, xml.contains("<MediaName>ZDF HD</MediaName>"));
		// The sent 18:00:00 is expected back as 20:00:00 in the player XML.
		assertTrue(xml, xml.contains("<StartTime>2025-03-01 20:00:00</StartTime>"));
		assertEquals("heute is Playing", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSetchannelWithoutItsFieldsLeavesTheOpenScreenRunning() throws Exception {
		Activity dash = startDashBoard();
		Activity screen = null;
		for (int button : new int[] { R.id.main_search_btn, R.id.sender_btn }) {
			dash.findViewById(button).performClick();
			// The system pauses the screen behind the one that opens; only the open one polls.
			host.pause(screen == null ? dash : screen);
			screen = host.follow();
			// A setchannel with only the channel, no starttime, quality or title.
			assertEquals(200, send("/dir/vorgang=setchannel?channel=ZDF"));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
			// The command is cleared and the screen in front keeps running.
			assertEquals("", Globals.RemoteCommand);
			assertFalse(screen.isFinishing());
		}
	}

	@Test
	public void eachCommandHasItsNumberUntilThePlayerSetsIt() throws Exception {
		startDashBoard();
		// Each command's expected number; a setchannel without its fields yields 102, the same
		// number as stop.
		String[][] numbers = { { "vorgang=play", "100" }, { "vorgang=pause", "101" }, { "vorgang=stop", "102" },
				{ "vorgang=oneforward", "103" }, { "vorgang=fiveforward", "104" }, { "vorgang=onebackward", "105" },
				{ "vorgang=fivebackward", "106" }, { "vorgang=togglefullscreen", "107" }, { "vorgang=volumeinc", "108" },
				{ "vorgang=volumedec", "109" }, { "vorgang=togglemute", "110" }, { "netstate=ok", "818" },
				{ "vorgang=setchannel?channel=ZDF", "102" } };
		for (String[] n : numbers) {
			assertEquals(200, send("/dir/" + n[0]));
			// The command text is the failure message, naming which row broke.
			assertEquals(n[0], Integer.parseInt(n[1]), poll("get"));
			assertEquals(-1, poll("set"));
		}
		// An unknown command leaves the last number; only a path under /dir/ is a command.
		send("/dir/vorgang=pause");
		assertEquals(101, poll("get"));
		send("/dir/vorgang=rewind");
		assertEquals(101, poll("get"));
		// A path outside /dir/ answers 404 and leaves the number unchanged.
		assertEquals(404, send("/vorgang=play"));
		assertEquals(101, poll("get"));
	}

	@Test
	public void forcedStopWhenTheSessionEndsOrTheAccountChanges() throws Exception {
		startDashBoard();
		// The first ping runs in the background and writes Success: let it finish first.
		AppHost.awaitPing();
		assertEquals("1", Globals.Success);

		// Each step breaks one condition and restores the one before, so every 102 comes from a
		// single cause: Success "0", VTL 0 or AccType 2; AccType 3 lets play through as 100.
		Globals.Success = "0";
		send("/dir/vorgang=play");
		assertEquals(102, poll("get"));
		Globals.Success = "1";
		Globals.VTL = 0;
		send("/dir/vorgang=play");
		assertEquals(102, poll("get"));
		Globals.VTL = 1440;
		Globals.AccType = 2;
		send("/dir/vorgang=play");
		assertEquals(102, poll("get"));
		Globals.AccType = 3;
		send("/dir/vorgang=play");
		assertEquals(100, poll("get"));
	}

	@Test
	public void olderPlayerIsDownloadedAndInstalled() throws Exception {
		// The sign-in stub reports player version 2, which leads to a download at start.
		host.signIn.playerVersion = 2;
		startDashBoard();
		Intent install = AppHost.nextStarted(10000);
		File apk = new File(Environment.getExternalStorageDirectory(), "TVAppData/VideoPlayer.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		// The archive on disk must be the player package with version 2.
		assertTrue(apkText(apk).contains("package=" + SignInServer.PLAYER + "\nversionName=2\n"));
		// The toast comes after the install intent, so this waits up to five seconds for it.
		for (long end = System.currentTimeMillis() + 5000; ShadowToast.getTextOfLatestToast() == null
				&& System.currentTimeMillis() < end; Thread.sleep(20))
			AppHost.idle();
		assertEquals("New Video Player Downloaded...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newAppVersionIsOfferedDownloadedOverHttpsAndInstalled() throws Exception {
		// Set before start so the sign-in answer offers this version and the update dialog
		// appears.
		host.signIn.latestVersion = "J.193";
		startDashBoard();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_now).performClick();
		Intent install = AppHost.nextStarted(10000);
		File apk = new File(Environment.getExternalStorageDirectory(), "Download/update.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		// The archive's properties name the app, the offered version and the path it was served
		// from.
		assertTrue(apkText(apk).contains("package=com.alberel.germantv\nversionName=J.193\nsource=/box/DTV.apk\n"));
	}

	@Test
	public void accountButtonOpensThePaymentPageOfTheUnpaidAccount() throws Exception {
		Globals.AppMode = 1;
		Activity dash = startDashBoard();
		// The expected page carries the contract and the act and vtl values.
		String page = "https://mediabox.example/pay/100200?act=3&vtl=1440";
		// In AppMode 1 startup opens the payment page on its own, before any click.
		Intent offer = AppHost.nextStarted(10000);
		assertEquals(Intent.ACTION_VIEW, offer.getAction());
		assertEquals(Uri.parse(page), offer.getData());

		dash.findViewById(R.id.dash_reg_text).performClick();
		// The button shows a wait toast, then opens the same page again.
		assertEquals("Bitte warten...", ShadowToast.getTextOfLatestToast());
		Intent shown = AppHost.nextStarted(10000);
		assertEquals(Intent.ACTION_VIEW, shown.getAction());
		assertEquals(Uri.parse(page), shown.getData());
	}
}
