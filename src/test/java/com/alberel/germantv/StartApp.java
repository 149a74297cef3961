/*
 * Runs the app under Robolectric from SplashActivity and follows each screen it opens, up to ten,
 * as a walk-through rather than a check. For each screen, show prints its class name, the texts of
 * its visible views (which collect gathers) and the latest toast. It then draws the screen into a
 * 1280×720 bitmap saved under target/screens. A login is saved first only when both user and
 * password are given.
 */
package com.alberel.germantv;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): launches SplashActivity under Robolectric with the stand-ins, and follows
 * each screen that opens, printing its class and visible texts and writing a PNG of it under
 * target/screens. The login is saved from -Dgermantv.user/-Dgermantv.password or the
 * environment's GERMANTV_USER/GERMANTV_PASSWORD; with none, there is no saved login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// A system property wins; the environment variable only serves as its default, and each
		// may be null.
		String user = System.getProperty("germantv.user", System.getenv("GERMANTV_USER"));
		String password = System.getProperty("germantv.password", System.getenv("GERMANTV_PASSWORD"));
		AppHost host = new AppHost();
		// With only one of the two given, no login is saved, and the app starts as if it had none.
		if (user != null && password != null)
			AppHost.saveLogin(user, password);
		Activity screen = host.start();
		// Stops after ten screens or when no further screen opens, whichever comes first.
		for (int n = 1; screen != null && n <= 10; n++) {
			show(n, screen);
			screen = host.follow();
		}
		// Stops the host's servers so later tests can start their own.
		host.stop();
	}

	static void show(int n, Activity a) throws Exception {
		// Prints the header first so that the texts, toast and picture below belong to this
		// screen.
		System.out.println("== Screen " + n + ": " + a.getClass().getSimpleName());
		View root = a.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.print(texts);
		// The latest toast may come from an earlier screen, since it is not cleared between
		// screens.
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		// The decor view is measured and laid out at exactly 1280×720, matching the qualifiers in
		// @Config, so draw has sizes to paint.
		root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1280, 720);
		Bitmap b = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File dir = new File("target/screens");
		dir.mkdirs();
		// Names start with the screen's number, e.g. "2-DashBoard.png", so files sort in the order
		// they were shown.
		File png = new File(dir, n + "-" + a.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(png);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   picture: " + png);
	}

	static void collect(View v, StringBuilder texts) {
		// An invisible view hides its whole subtree, so none of its children's texts are
		// collected.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Depth-first, in child order; empty texts are skipped.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			texts.append("   ").append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), texts);
	}
}
