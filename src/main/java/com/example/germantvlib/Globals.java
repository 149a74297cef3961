/*
 * Public static fields with no methods. Any class reads and writes them directly and without
 * locking, so each holds whatever its last writer left. The values shown are used until something
 * assigns them; AppHost, for example, replaces LoginURL, InfoServer and port before a test runs.
 */
package com.example.germantvlib;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * State shared by every screen: the session and server times from the sign-in, the package's
 * features, remote-control commands, the player's details, the server addresses (settings) and
 * the message texts.
 */
public class Globals {

	// Server addresses. They are settings: the start and the tests point them at this machine.
	public static String LoginURL = "https://login.example/login.php";
	/**
	 * AppHost points this at its local server.
	 */
	public static String InfoServer = "http://203.0.113.10";
	public static String NosPlayerURL = "https://l.mediabox.example/player.apk";
	public static String ResellerURL = "https://www.streamhub.example";
	public static String PaymentURL = "";
	public static String LiveURL = "";
	public static String FetchURL = "";

	// Flavour of the build
	public static int AppMode = 0;
	public static int AppTypeNumber = 1;
	public static boolean ResellerApp = false;
	public static boolean isFromPlugin = false;
	public static String AppVersion = "J.192";
	public static int PluginVersion = 0;

	// Sign-in and session
	public static String ContractID = "";
	public static String Password = "";
	public static String MacID = "";
	public static String SessionID = "";
	public static String Success = "1";
	public static boolean SecureLoginStatus = false;
	/**
	 * When the server refuses the global login this becomes false. Playback then shows
	 * GlobalLoginMessage as a toast and starts nothing, as GlobalLoginTest checks.
	 */
	public static boolean GlobalLogin = true;
	/**
	 * VideoOptionTwo and WishList set this back to "2" on each resume.
	 */
	public static String SubMinute = "2";
	public static String LiveUpdateServer = "0";
	public static boolean LiveUpdate = false;
	public static boolean LiveMode = false;
	public static String UpdateCode = "";
	public static boolean UpdateAvailable = false;
	public static String PublicIPAddress = "";

	// Server times
	public static String CurrentDateTime = "";
	/**
	 * Ten characters with dashes, equal to the first ten of a startDateTime; GuideTest removes the
	 * dashes to build day paths. When it is empty, TopGuide finishes in onCreate.
	 */
	public static String CurrentDate = "";
	public static String UTCCurrent = "";
	/**
	 * A count of seconds: GuideTest parses it with Long.parseLong and compares it with
	 * System.currentTimeMillis() / 1000.
	 */
	public static String UTCTimeStamp = "";
	public static String DayTimeStamp = "";
	public static String Time = "";
	public static String DST = "0";
	public static String OffSet = "0";

	// Account and package
	public static int AccType = 0;
	public static int acct_flag = 0;
	public static int VTL = 0;
	public static int ace = 0;
	public static String Features = "";
	public static String LicExpiredOn = "";
	public static String EXPIRE_MSG = "";
	public static int History = 0;
	public static Date HistoryDate = new Date();
	public static boolean HD = false;
	public static boolean HQ = false;
	public static boolean LQ = false;
	public static boolean Notify = false;

	// Channels and playback
	public static ArrayList<HashMap<String, String>> XMLArray = new ArrayList<HashMap<String, String>>();
	public static String CData = "";
	public static String NosPlayer = "com.alberel.nosplayer";
	public static int NosPlayerVersion = 0;
	/**
	 * An empty array rather than null, so length checks work before data arrives.
	 */
	public static String[] ProData = new String[0];
	public static String ResponseText = "";
	public static String[] genreNameArray = { "Spielfilm", "Serie", "Sport", "Nachrichten",
			"Dokumentation", "Kinder", "Show", "Musik" };
	public static boolean StopTopAllGUIThreads = false;

	// Remote control
	public static String _IP = "127.0.0.1";
	/**
	 * AppHost replaces this with a free port, found once per JVM.
	 */
	public static int port = 8085;
	public static String RemoteCommand = "";
	public static String RemoteCommandAir = "";
	public static int RemoteCommandNos = -1;
	public static boolean RemoteMode = false;

	// Message texts
	public static String MultipleMessage = "Your account is in use on another device.";
	public static String GlobalLoginMessage = "Playback is not available from your location.";
	public static String PackageChange = "Your package has changed. The app restarts.";
	public static String VTLChange = "Your viewing time is used up.";
	public static String SuccessMsg = "Your session has ended. Please sign in again.";
	public static String QualityNotAvailable = "is not available in your package.";
	public static String LiveOnlyMsg = "Ihr Paket enthält nur Live-TV.";
	public static String LiveOnlyMsgEN = "Your package holds live TV only.";
	public static String ChNotFound = "Channel not found.";
	public static String UpdateMessageDe = "Eine neue Version ist verfügbar.";
	public static String UpdateMessageEng = "A new version is available.";
}
