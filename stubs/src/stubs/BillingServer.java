// Stand-in for the billing API that the account button asks in AppMode 1 (CallPaymentAPI:
// https://mediabox.example/api/user/acc/<contract>?vtl=&act=&ace=&box=1&v=, reached through
// TlsProxy), which can't be had here. It answers unpaid: for a contract in stubs/data/accounts.tsv,
// {"rc":1,"acc":"<JSON text>"} with the payment page for that contract and the package values that
// the request carries, and notify true; for any other contract {"rc":0}.
// It registers /api/user/acc/ on an existing HttpServer (the sign-in stand-in's).
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BillingServer {

	static final String PREFIX = "/api/user/acc/";

	public BillingServer(SignInServer signIn) {
		signIn.server.createContext(PREFIX, this::handle);
	}

	void handle(HttpExchange ex) throws IOException {
		String contract = ex.getRequestURI().getPath().substring(PREFIX.length());
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		boolean known = false;
		for (String[] a : SignInServer.readTsv("accounts.tsv"))
			known |= a[0].equals(contract);
		if (!known) {
			SignInServer.send(ex, "{\"rc\":0}");
			return;
		}
		String page = "https://mediabox.example/pay/" + URLEncoder.encode(contract, "UTF-8") + "?act="
				+ URLEncoder.encode(q.getOrDefault("act", ""), "UTF-8") + "&vtl="
				+ URLEncoder.encode(q.getOrDefault("vtl", ""), "UTF-8");
		String acc = "{\"url\":" + SignInServer.quote(page) + ",\"notify\":true}";
		SignInServer.send(ex, "{\"rc\":1,\"acc\":" + SignInServer.quote(acc) + "}");
	}

	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
				q.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		return q;
	}
}
