package com.alberel.germantv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;

import com.example.germantvlib.Globals;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import stubs.BillingServer;
import stubs.ControllerServer;
import stubs.DownloadServer;
import stubs.GuideServer;
import stubs.SignInServer;
import stubs.TlsProxy;

/**
 * The host's part in a run of the app under Robolectric: starts the stand-ins, points the
 * settings at them, installs the stand-in player package, saves a login, and opens each
 * screen that the app starts.
 */
public class AppHost {

	public SignInServer signIn;
	public GuideServer guide;
	public ControllerServer controller;
	public TlsProxy tls;
	/** A free port for the box's remote-command receiver, which starts once in a JVM. */
	static final int REMOTE_PORT = freePort();
	public Activity current;
	/** The controller of each screen that was opened, to take it through its lifecycle. */
	final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();

	public AppHost() throws Exception {
		signIn = new SignInServer(0);
		guide = new GuideServer(signIn.server);
		signIn.logoBase = signIn.url();
		Globals.LoginURL = signIn.url() + "/login.php";
		Globals.InfoServer = signIn.url();
		SplashActivity.active_server = signIn.url() + "/";
		SplashActivity.active_server_two = signIn.url() + "/";
		// Hosts that the code names literally reach the stand-ins through the proxy setting.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + signIn.server.getAddress().getPort());
		System.setProperty("http.nonProxyHosts", "127.0.0.1|localhost");
		controller = new ControllerServer(signIn);
		new DownloadServer(signIn);
		new BillingServer(signIn);
		// Hosts that the code names literally over https reach the stand-ins through the TLS proxy,
		// whose certificate (made at its start) the JVM trusts.
		tls = new TlsProxy(signIn.server, "l.mediabox.example", "mediabox.example", "www.streamhub.example");
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "" + tls.port());
		SSLContext trust = SSLContext.getInstance("TLS");
		trust.init(null, tls.trustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(trust.getSocketFactory());
		Globals.port = REMOTE_PORT;
		installPlayer();
	}

	public void stop() {
		tls.stop();
		signIn.stop();
	}

	static int freePort() {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The player is another app: the host registers its package and launch activity. */
	static void installPlayer() {
		ShadowPackageManager pm = shadowOf(app().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = SignInServer.PLAYER;
		info.versionName = "1";
		pm.installPackage(info);
		ComponentName player = new ComponentName(SignInServer.PLAYER, SignInServer.PLAYER + ".Player");
		ActivityInfo ai = new ActivityInfo();
		ai.packageName = SignInServer.PLAYER;
		ai.name = player.getClassName();
		pm.addOrUpdateActivity(ai);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(player, filter);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(SignInServer.PLAYER);
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = ai;
		pm.addResolveInfoForIntent(launch, ri);
	}

	/** The user uninstalls the player. */
	static void removePlayer() {
		ShadowPackageManager pm = shadowOf(app().getPackageManager());
		pm.deletePackage(SignInServer.PLAYER);
		pm.removeResolveInfosForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(SignInServer.PLAYER), SignInServer.PLAYER);
	}

	public static void saveLogin(String contract, String password) {
		SettingManager s = new SettingManager(app());
		s.createLoginSession(contract, password, "German", "ON", "OFF");
		s.CallLogin("True");
	}

	/** Starts the launcher activity. */
	public Activity start() {
		return open(new Intent(app(), SplashActivity.class));
	}

	/** Creates and resumes the activity that the intent names, by class or by action. */
	public Activity open(Intent intent) {
		ResolveInfo ri = app().getPackageManager().resolveActivity(intent, 0);
		String name = intent.getComponent() != null ? intent.getComponent().getClassName() : ri.activityInfo.name;
		try {
			Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			current = c.get();
			controllers.put(current, c);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		idle();
		return current;
	}

	/** The system pauses a screen when another opens in front of it. */
	public void pause(Activity screen) {
		controllers.get(screen).pause();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		if (runServices())
			shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the IntentServices that the app started, as the system would; true when any ran. */
	static boolean runServices() {
		boolean ran = false;
		for (Intent s; (s = shadowOf(app()).getNextStartedService()) != null; ran = true) {
			try {
				Class<? extends IntentService> cls = Class.forName(s.getComponent().getClassName())
						.asSubclass(IntentService.class);
				Robolectric.buildIntentService(cls, s).create().handleIntent().destroy();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		return ran;
	}

	/** Waits until the ping that the sign-in sent (or the minute ping) has had its answer. */
	public static void awaitPing() throws InterruptedException {
		CountDownLatch pinged = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(pinged::countDown);
		if (!pinged.await(10, TimeUnit.SECONDS))
			throw new IllegalStateException("the ping did not end");
		idle();
	}

	/**
	 * Runs the main looper until the app starts another activity, for at most the given time;
	 * null when none was started.
	 */
	public static Intent nextStarted(long millis) throws InterruptedException {
		ShadowApplication sa = shadowOf(app());
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			idle();
			Intent next = sa.getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(20);
		}
		return null;
	}

	/** Opens the screen that the app starts next; null when none is started in time. */
	public Activity follow() throws InterruptedException {
		Intent next = nextStarted(10000);
		return next == null ? null : open(next);
	}
}
