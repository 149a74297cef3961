/*
 * Drives TopGuide, CurrentChanels and TVGuide from the signed-in dashboard `dash` given by
 * PaidScreens. It checks their package-visible data_array fields, the dialogs and intents they
 * produce, and the request paths recorded in host.guide.asked. Loading runs through HTTP and
 * background tasks, so every check waits in waitFor, which idles the main looper and runs started
 * services. Some tests point the server at a trimmed copy of its data through the stubs.data
 * property, cleared after each test. Others replace a server path with createContext to hold back
 * or empty an answer.
 */
package com.alberel.germantv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.germantvlib.Globals;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubs.SignInServer;

/** TopGuide, CurrentChanels and TVGuide from the start, on the guide stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest extends PaidScreens {

	/**
	 * A new folder per test, deleted afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		// Without this, the next test would read the trimmed data.
		System.clearProperty("stubs.data");
	}

	@Test
	public void topGuideShowsTodayPagesAndLoadsATappedDayAndSegment() throws Exception {
		TopGuide tg = openTopGuide();
		String today = Globals.CurrentDate;
		// Characters 0–10 of startDateTime are the date, so the first row of column 1 must fall on
		// the server's today.
		assertEquals(today, tg.data_array1.get(0).get("startDateTime").substring(0, 10));
		assertEquals("Das Erste", tg.data_array1.get(0).get("channelName"));
		assertEquals("ProSieben", tg.data_array5.get(0).get("channelName"));
		assertTrue(titles(tg.data_array1).contains("Hafenkommissare"));
		ImageView logo = (ImageView) tg.findViewById(R.id.ch_1);
		// Waits until the logo view holds a decoded bitmap 96 pixels wide.
		assertTrue(waitFor(() -> logo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 96));

		// Seven channels: the next page shows the last five, from RTL to arte.
		tg.findViewById(R.id.lay1_btn_right).performClick();
		// The page changes asynchronously, so the last column is awaited before the first is
		// checked.
		assertTrue(waitFor(() -> "arte".equals(channelOf(tg.data_array5))));
		assertEquals("RTL", channelOf(tg.data_array1));
		assertEquals("7/7", ((TextView) tg.findViewById(R.id.paging)).getText().toString());

		// dates[0] is today; the lay4 button loads dates[1]. The first and fifth columns must both
		// switch, so a half-reloaded page fails.
		String yesterday = tg.dates[1].substring(0, 10);
		tg.findViewById(R.id.lay4).performClick();
		assertTrue(waitFor(() -> yesterday.equals(dayOf(tg.data_array1)) && yesterday.equals(dayOf(tg.data_array5))));

		// A time segment moves each list's selection to a row starting at hour 20. Characters
		// 11–13 of "… 20:15:00" are "20".
		tg.findViewById(R.id.seg_6).performClick();
		AppHost.idle();
		for (int id : new int[] { R.id.list_1, R.id.list_2, R.id.list_3, R.id.list_4, R.id.list_5 }) {
			AbsListView list = (AbsListView) tg.findViewById(id);
			assertEquals("20", rowsOf(tg, id).get(list.getSelectedItemPosition()).get("startDateTime").substring(11, 13));
		}
	}

	@Test
	public void topGuideLogoPopupChannelSelectorAndProgrammeDetails() throws Exception {
		TopGuide tg = openTopGuide();
		// A channel logo opens a popup listing the programmes of that column.
		tg.findViewById(R.id.ch_2).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		assertEquals(tg.data_array2.size(), ((AbsListView) popup.findViewById(R.id.subList)).getAdapter().getCount());

		// Back on TopGuide opens the channel selector with all seven channels. Picking position 6
		// puts the seventh channel in column 1 and moves the previous first channel to column 2.
		tg.onBackPressed();
		Dialog selector = ShadowDialog.getLatestDialog();
		AbsListView grid = (AbsListView) selector.findViewById(R.id.listview);
		assertEquals(7, grid.getAdapter().getCount());
		grid.performItemClick(null, 6, 6);
		assertFalse(selector.isShowing());
		assertTrue(waitFor(() -> "arte".equals(channelOf(tg.data_array1))));
		assertEquals("Das Erste", channelOf(tg.data_array2));

		AbsListView list = (AbsListView) tg.findViewById(R.id.list_1);
		// Passes a row view built by the adapter, not null.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent details = AppHost.nextStarted(1000);
		assertEquals("com.alberel.germantv.ProgramDetails", details.getAction());
		HashMap<?, ?> row = (HashMap<?, ?>) details.getSerializableExtra("hashmap");
		assertEquals(tg.data_array1.get(0).get("title"), row.get("title"));
		// The seventh channel's media group id is 7, the same id that dayAsked uses in its channel
		// paths.
		assertEquals("7", details.getStringExtra("MediaGroupId"));
	}

	@Test
	public void topGuidePopupOpensTheDetailsOfItsOwnColumn() throws Exception {
		TopGuide tg = openTopGuide();
		tg.findViewById(R.id.ch_2).performClick();
		AbsListView popup = (AbsListView) ShadowDialog.getLatestDialog().findViewById(R.id.subList);
		popup.performItemClick(null, 0, 0);
		Intent details = AppHost.nextStarted(1000);
		// Column 2's popup sends column 2's id, not column 1's.
		assertEquals("2", details.getStringExtra("MediaGroupId"));
		assertEquals(tg.data_array2.get(0).get("title"), ((HashMap<?, ?>) details.getSerializableExtra("hashmap")).get("title"));
	}

	@Test
	public void topGuideRestartedWithoutASessionCloses() throws Exception {
		AppHost.awaitPing(); // the sign-in's ping sets the date too
		// Cleared after the awaited ping, so no ping answer can set the date again before onCreate
		// runs.
		Globals.CurrentDate = "";
		// Only create() runs; the activity must finish in it.
		TopGuide tg = Robolectric.buildActivity(TopGuide.class, new Intent("com.alberel.germantv.TopGuide")).create().get();
		assertTrue(tg.isFinishing());
	}

	@Test
	public void topGuideCustomerMessageShowsOnceAndStaysHiddenAfterOk() throws Exception {
		openTopGuide();
		Dialog message = pressMenu();
		assertEquals("Wartungshinweis", shadowOf(message).getTitle().toString());
		assertTrue(((TextView) message.findViewById(R.id.cont_lable_)).getText().toString()
				.startsWith("Die Programmdaten werden heute Nacht"));
		message.findViewById(R.id.btn_yes).performClick();
		assertFalse(message.isShowing());

		// A second TopGuide's Menu shows a dialog without cont_lable_, so the message is not
		// offered again after OK.
		openTopGuide();
		Dialog next = pressMenu();
		assertEquals(null, next.findViewById(R.id.cont_lable_));
	}

	@Test
	public void aStoredDayIsReadFromPdataAndAnEmptyDayIsAskedAgain() throws Exception {
		// The stand-in's data without ZDF's programmes: its day answer is empty.
		File data = tmp.newFolder();
		// Copies the other three tables unchanged.
		for (String name : new String[] { "accounts.tsv", "channels.tsv", "messages.tsv" })
			Files.copy(new File("stubs/data", name).toPath(), new File(data, name).toPath());
		List<String> rows = Files.readAllLines(new File("stubs/data/programmes.tsv").toPath());
		// Drops every programme row whose channel id is 2, so that channel's day answer is empty.
		Files.write(new File(data, "programmes.tsv").toPath(),
				rows.stream().filter(r -> !r.startsWith("2\t")).collect(Collectors.toList()));
		System.setProperty("stubs.data", data.getPath());

		// Column 2 stays empty, so only the other four columns are awaited.
		TopGuide tg = openTopGuide(R.id.list_1, R.id.list_3, R.id.list_4, R.id.list_5);
		AbsListView list2 = (AbsListView) tg.findViewById(R.id.list_2);
		// the main server, then the second one; the second's answer is shown
		assertTrue(waitFor(() -> dayAsked(tg, 2) == 2 && list2.getAdapter() != null));
		assertEquals(0, list2.getAdapter().getCount());

		// Cleared so that only the requests caused by the next tap are counted.
		host.guide.asked.clear();
		tg.findViewById(R.id.lay3).performClick();
		// dayAsked counts today's path, so lay3 loads today. The empty day is asked twice again,
		// while the stored days of channels 1, 3, 4 and 5 are not asked at all.
		assertTrue(waitFor(() -> dayAsked(tg, 2) == 2));
		for (int ch : new int[] { 1, 3, 4, 5 })
			assertEquals(0, dayAsked(tg, ch));
		assertTrue(titles(tg.data_array1).contains("Hafenkommissare"));
	}

	@Test
	public void currentChannelsShowWhatRunsNowRefreshEachMinuteAndPlay() throws Exception {
		Activity cc = menu(R.id.tvguide_btn);
		assertTrue(cc instanceof CurrentChanels);
		AbsListView grid = (AbsListView) cc.findViewById(R.id.tipss_grid);
		// Waits for one tile per channel.
		assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 7));
		assertRunningNow(((CurrentChanels) cc).programList);

		// Only the first load has asked for the current broadcasts so far.
		assertEquals(1, asked("/broadcasts/current/"));
		String first = Globals.UTCTimeStamp;
		// Waits until wall-clock seconds pass the server's timestamp, so the next ping returns a
		// different UTCTimeStamp.
		assertTrue(waitFor(() -> System.currentTimeMillis() / 1000 > Long.parseLong(first))); // the server's clock moves on
		// Looper time: at 59 seconds no refresh has fired; two more seconds pass the minute and it
		// fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertEquals(1, asked("/broadcasts/current/"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(waitFor(() -> asked("/broadcasts/current/") == 2));
		// The minute ping brought the server's newer moment, and the refresh asks for it.
		assertEquals(1, asked("/broadcasts/current/" + Globals.UTCTimeStamp));
		assertFalse(first.equals(Globals.UTCTimeStamp));
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Waits for the background pool to go idle and the grid to rebuild before the rows are
		// checked again.
		assertTrue(waitFor(() -> pool.getActiveCount() == 0 && grid.getAdapter().getCount() == 7));
		assertRunningNow(((CurrentChanels) cc).programList);

		// Das Erste has three qualities: the popup offers them, HD plays.
		grid.performItemClick(null, 0, 0);
		Dialog quality = ShadowDialog.getLatestDialog();
		quality.findViewById(R.id.btn_hd).performClick();
		Intent play = AppHost.nextStarted(1000);
		// Playback is a SEND intent to the player package, with the XML in EXTRA_TEXT. Its
		// StartTime is SubMinutes of the server's current time.
		assertEquals(Intent.ACTION_SEND, play.getAction());
		assertEquals(SignInServer.PLAYER, play.getPackage());
		String xml = play.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(xml, xml.contains("<MediaName>Das Erste HD</MediaName>"));
		assertTrue(xml, xml.contains("<StartTime>" + SplashActivity.SubMinutes(Globals.CurrentDateTime) + "</StartTime>"));
	}

	@Test
	public void tvGuideWalksFromADayToItsSegmentsListsAndDetailsAndBack() throws Exception {
		// AppHost.open resolves the class from the action.
		TVGuide tv = (TVGuide) host.open(new Intent("com.alberel.germantv.TVGuide"));
		assertTrue(waitFor(() -> tv.data_array5.size() > 0));
		assertEquals(Globals.CurrentDate, dayOf(tv.data_array1));
		assertEquals("Das Erste", channelOf(tv.data_array1));
		assertEquals("ProSieben", channelOf(tv.data_array5));

		String yesterday = tv.dates[1].substring(0, 10);
		tv.findViewById(R.id.linear_oneday_button).performClick();
		assertTrue(waitFor(() -> yesterday.equals(dayOf(tv.data_array1)) && yesterday.equals(dayOf(tv.data_array5))));
		assertTrue(titles(tv.data_array1).contains("Hafenkommissare"));

		// time_scrol holds the time segments and chd_sv the day list. Picking a day shows the
		// segments.
		View segments = tv.findViewById(R.id.time_scrol), days = tv.findViewById(R.id.chd_sv);
		assertEquals(View.VISIBLE, segments.getVisibility());
		tv.findViewById(R.id.seg_6).performClick();
		AppHost.idle();
		int[] lists = { R.id.list_1, R.id.list_2, R.id.list_3, R.id.list_4, R.id.list_5 };
		List<List<HashMap<String, String>>> rows = List.of(tv.data_array1, tv.data_array2, tv.data_array3,
				tv.data_array4, tv.data_array5);
		for (int c = 0; c < 5; c++) {
			AbsListView list = (AbsListView) tv.findViewById(lists[c]);
			String start = rows.get(c).get(list.getSelectedItemPosition()).get("startDateTime");
			// Characters 0–13 are the date, a space and the hour, so each column's selected row
			// must start at hour 20 yesterday.
			assertEquals(yesterday + " 20", start.substring(0, 13));
		}
		AbsListView list = (AbsListView) tv.findViewById(R.id.list_1);
		int selected = list.getSelectedItemPosition();
		list.performItemClick(null, selected, selected);
		Intent details = AppHost.nextStarted(1000);
		assertEquals("com.alberel.germantv.ProgramDetails", details.getAction());
		assertEquals(tv.data_array1.get(selected).get("title"),
				((HashMap<?, ?>) details.getSerializableExtra("hashmap")).get("title"));

		// The first back returns from the lists to the segments, the second from the segments to
		// the days.
		tv.onBackPressed();
		assertEquals(View.VISIBLE, segments.getVisibility());
		tv.onBackPressed();
		assertEquals(View.VISIBLE, days.getVisibility());

		// With the servers stopped, the two-days-back load fails: data_array5 empties and the
		// toast shows. The segments stay visible, so two backs are needed to finish the screen.
		host.stop();
		tv.findViewById(R.id.linear_twoday_button).performClick();
		assertTrue(waitFor(() -> tv.data_array5.isEmpty()));
		assertEquals("Couldn't load the data.Try again.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, segments.getVisibility());
		tv.onBackPressed();
		tv.onBackPressed();
		assertTrue(tv.isFinishing());
	}

	@Test
	public void tvGuideKeepsTheLastChosenDayWhenAnEarlierDayAnswersLate() throws Exception {
		TVGuide tv = (TVGuide) host.open(new Intent("com.alberel.germantv.TVGuide"));
		assertTrue(waitFor(() -> tv.data_array5.size() > 0));
		String yesterday = tv.dates[1].substring(0, 10), twoDaysBack = tv.dates[2].substring(0, 10);
		// Yesterday's first column is held back until the user has picked another day and seen it.
		CountDownLatch late = new CountDownLatch(1);
		// Only yesterday's channel-1 request is answered late, from its own thread once `late` is
		// counted down; every other request is served at once.
		host.signIn.server.createContext("/tvinfo/box/getprogramlist", ex -> {
			String q = ex.getRequestURI().getRawQuery();
			if (!q.contains("mediagroupId=1&dateBegin=" + yesterday)) {
				host.guide.handle(ex);
				return;
			}
			new Thread(() -> {
				try {
					late.await();
					host.guide.handle(ex);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}).start();
		});
		tv.findViewById(R.id.linear_oneday_button).performClick();
		// Back to the days, then a newer choice while yesterday's first column is still waiting.
		tv.onBackPressed();
		tv.findViewById(R.id.linear_twoday_button).performClick();
		assertTrue(waitFor(() -> twoDaysBack.equals(dayOf(tv.data_array1)) && twoDaysBack.equals(dayOf(tv.data_array5))));
		// Cleared so that asked counts only the late request.
		host.guide.asked.clear();
		late.countDown();
		assertTrue(waitFor(() -> asked("/tvinfo/box/getprogramlist") == 1));
		// Gives the late answer time to arrive and be posted. The screen must still show two days
		// back, so the stale answer is dropped.
		Thread.sleep(300);
		AppHost.idle();
		assertEquals(twoDaysBack, dayOf(tv.data_array1));
		assertEquals(twoDaysBack, dayOf(tv.data_array5));
	}

	@Test
	public void tvGuideWithoutTheServersDatesStaysOpenAndItsDaysWait() throws Exception {
		host.signIn.server.createContext("/tvinfo/android/get_server_time.php", ex -> {
			// Status 200 with length -1, which sends no body: the server time answer is empty.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		TVGuide tv = (TVGuide) host.open(new Intent("com.alberel.germantv.TVGuide"));
		Dialog wait = ShadowDialog.getLatestDialog();
		// The waiting dialog must close even without dates.
		assertTrue(waitFor(() -> !wait.isShowing()));
		tv.findViewById(R.id.linear_oneday_button).performClick();
		AppHost.idle();
		// A day tapped without dates loads nothing, yet the screen stays open.
		assertTrue(tv.data_array1.isEmpty());
		assertFalse(tv.isFinishing());
	}

	@Test
	public void withThreeChannelsBothGuidesShowThemAllAndStopWaiting() throws Exception {
		File data = tmp.newFolder();
		for (String name : new String[] { "accounts.tsv", "programmes.tsv", "messages.tsv" })
			Files.copy(new File("stubs/data", name).toPath(), new File(data, name).toPath());
		List<String> rows = Files.readAllLines(new File("stubs/data/channels.tsv").toPath());
		Files.write(new File(data, "channels.tsv").toPath(), rows.subList(0, 6)); // Das Erste, ZDF, RTL
		System.setProperty("stubs.data", data.getPath());
		// A new sign-in reads the three-channel list and replaces `dash`.
		host.start();
		dash = host.follow();

		TVGuide tv = (TVGuide) host.open(new Intent("com.alberel.germantv.TVGuide"));
		Dialog wait = ShadowDialog.getLatestDialog();
		// Column 3 is filled and the wait dialog closes, although fewer than five channels exist.
		assertTrue(waitFor(() -> tv.data_array3.size() > 0 && !wait.isShowing()));
		assertEquals("RTL", channelOf(tv.data_array3));
	}

	// ---------------------------------------------------------------- helpers

	Activity menu(int button) throws InterruptedException {
		dash.findViewById(button).performClick();
		return host.follow();
	}

	/** Opens TopGuide from the menu and waits until the given columns (all five if none) are filled. */
	TopGuide openTopGuide(int... lists) throws InterruptedException {
		Activity a = menu(R.id.sender_btn);
		assertTrue(a instanceof TopGuide);
		TopGuide tg = (TopGuide) a;
		// With no arguments, all five columns are awaited.
		int[] ids = lists.length > 0 ? lists : new int[] { R.id.list_1, R.id.list_2, R.id.list_3, R.id.list_4, R.id.list_5 };
		assertTrue(waitFor(() -> {
			for (int id : ids) {
				AbsListView l = (AbsListView) tg.findViewById(id);
				// A list without an adapter, or with zero rows, counts as not yet filled.
				if (l.getAdapter() == null || l.getAdapter().getCount() == 0)
					return false;
			}
			return true;
		}));
		return tg;
	}

	/** Waits for the background tasks (the message fetch), then presses Menu: the dialog it shows. */
	Dialog pressMenu() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Both an idle pool and an empty queue are required, so the message fetch has ended before
		// Menu is pressed.
		assertTrue(waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()));
		AppHost.idle();
		Activity tg = host.current;
		// Calls onKeyUp directly instead of dispatching a key event.
		tg.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		AppHost.idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		assertTrue(d.isShowing());
		return d;
	}

	/** Each row runs at the server's time. */
	static void assertRunningNow(List<HashMap<String, String>> rows) {
		for (HashMap<String, String> now : rows) {
			// The timestamps share one fixed format, so string order is time order: start <= now <
			// end.
			assertTrue(now.get("startDateTime").compareTo(Globals.CurrentDateTime) <= 0);
			assertTrue(now.get("endDateTime").compareTo(Globals.CurrentDateTime) > 0);
		}
	}

	static ArrayList<HashMap<String, String>> rowsOf(TopGuide tg, int list) {
		// Any id that is not list_1 to list_4 maps to data_array5.
		return list == R.id.list_1 ? tg.data_array1 : list == R.id.list_2 ? tg.data_array2
				: list == R.id.list_3 ? tg.data_array3 : list == R.id.list_4 ? tg.data_array4 : tg.data_array5;
	}

	static List<String> titles(List<HashMap<String, String>> rows) {
		return rows.stream().map(r -> r.get("title")).collect(Collectors.toList());
	}

	static String channelOf(List<HashMap<String, String>> rows) {
		// Null on an empty list, so a waiting condition just returns false instead of throwing.
		return rows.isEmpty() ? null : rows.get(0).get("channelName");
	}

	static String dayOf(List<HashMap<String, String>> rows) {
		return rows.isEmpty() ? null : rows.get(0).get("startDateTime").substring(0, 10);
	}

	int asked(String part) {
		synchronized (host.guide.asked) {
			// Holds the list's lock while streaming; a matching path is counted once per request.
			return (int) host.guide.asked.stream().filter(p -> p.contains(part)).count();
		}
	}

	/** How often today's day of this channel was asked for. */
	int dayAsked(TopGuide tg, int channel) {
		// The day path uses the date without dashes: yyyy-MM-dd becomes yyyyMMdd.
		return asked("/broadcasts/day/" + Globals.CurrentDate.replace("-", "") + "/channel/" + channel);
	}

	/**
	 * Polls every 20 ms for up to ten seconds and idles the looper before each check. It returns
	 * false on timeout, so the surrounding assertTrue fails.
	 */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			AppHost.idle();
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(20);
		}
		return false;
	}
}
