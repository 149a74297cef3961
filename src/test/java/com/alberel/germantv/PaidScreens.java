package com.alberel.germantv;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;

/**
 * Shared setup of the screen tests: the paid sign-in from the start up to DashBoard, and the
 * steps that the tests take on it.
 */
public abstract class PaidScreens {

	AppHost host;
	Activity dash;
	String contract = "100200", password = "geheim";

	@Before
	public void startPaid() throws Exception {
		host = new AppHost();
		SplashActivity.login_msg = "";
		host.signIn.paid = true;
		AppHost.saveLogin(contract, password);
		beforeStart();
		host.start();
		dash = host.follow();
		assertTrue(dash instanceof DashBoard);
	}

	/** What a test finds on the device when the app starts (the series, the player's file). */
	void beforeStart() throws Exception {
	}

	/** Searches from DashBoard, typing the keyword on the hardware keys. */
	SearchActivity search(String keyword) throws Exception {
		final SearchActivity search = (SearchActivity) open(dash, R.id.main_search_btn);
		for (char c : keyword.toCharArray()) {
			int code = KeyEvent.keyCodeFromString("KEYCODE_" + Character.toUpperCase(c));
			search.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		}
		search.findViewById(R.id.search_button).performClick();
		AppHost.idle();
		await(() -> search.findViewById(R.id.search_spinner).getVisibility() == View.GONE);
		return search;
	}

	/** The details of the newest (or the oldest) broadcast that a search finds. */
	ProgramDetails details(String keyword, boolean oldest) throws Exception {
		AdapterView<?> results = (AdapterView<?>) search(keyword).findViewById(R.id.subList_search);
		tap(results, oldest ? results.getAdapter().getCount() - 1 : 0);
		return (ProgramDetails) host.follow();
	}

	@After
	public void stopHost() {
		host.stop();
	}

	/** Clicks the view and opens the screen that the app starts from it. */
	Activity open(Activity on, int id) throws Exception {
		on.findViewById(id).performClick();
		Activity next = host.follow();
		assertNotNull(next);
		return next;
	}

	/** Taps the item of a list or grid. */
	static void tap(AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		AppHost.idle();
	}

	/** Runs the main looper until the condition holds (background tasks run on real threads). */
	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			AppHost.idle();
			Thread.sleep(20);
		}
	}

	/** The ACTION_SEND that the app hands the player, or fails. */
	static String playerXml() throws Exception {
		Intent sent = AppHost.nextStarted(3000);
		assertNotNull("nothing was played", sent);
		assertTrue(Intent.ACTION_SEND.equals(sent.getAction()));
		return sent.getStringExtra(Intent.EXTRA_TEXT);
	}
}
