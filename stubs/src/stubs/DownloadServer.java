// Stand-in for the download hosts of the two APK files that the app fetches, which can't be had
// here: the player (Globals.NosPlayerURL, as the sign-in stand-in answers it: <sign-in>/player.apk)
// and the app's update (https://l.mediabox.example/box/DTV.apk, or box/beta/ when testing, reached
// through TlsProxy). It builds each APK when asked: a zip whose entry "package.properties" names the
// package that the path stands for and the version that the sign-in stand-in announces for it
// (player_version for the player, latestVersion for the app). Other paths get 404.
// It registers /player.apk and /box/ on an existing HttpServer (the sign-in stand-in's).
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DownloadServer {

	public static final String APP = "com.alberel.germantv";
	final SignInServer signIn;

	public DownloadServer(SignInServer signIn) {
		this.signIn = signIn;
		signIn.server.createContext("/player.apk", this::handle);
		signIn.server.createContext("/box/", this::handle);
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.equals("/player.apk")) {
			SignInServer.send(ex, 200, "application/vnd.android.package-archive",
					apk(SignInServer.PLAYER, "" + signIn.playerVersion, path));
		} else if (path.equals("/box/DTV.apk") || path.equals("/box/beta/DTV.apk")) {
			SignInServer.send(ex, 200, "application/vnd.android.package-archive",
					apk(APP, signIn.latestVersion, path));
		} else {
			SignInServer.send(ex, 404, "text/plain; charset=utf-8", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
		}
	}

	static byte[] apk(String pkg, String version, String path) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("package.properties"));
			zip.write(("package=" + pkg + "\nversionName=" + version + "\nsource=" + path + "\n")
					.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}
}
