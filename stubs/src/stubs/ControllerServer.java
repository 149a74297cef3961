// Stand-in for the remote-control controller (http://controller.example/android/controller.php,
// reached through the http.proxyHost setting), which can't be had here: the box reports itself there
// (Globals.FetchURL: conid, local_ip=<ip>:<port>, device, aid, ...), and the controller commands the
// boxes it knows. It keeps the last report of each contract and answers it as JSON; send(conid,
// command) sends "GET http://<local_ip>/dir/<command>" to that contract's box and returns the HTTP
// status, or -1 when no box of that contract has reported.
// It registers /android/controller.php on an existing HttpServer (the sign-in stand-in's).
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ControllerServer {

	final Map<String, Map<String, String>> boxes = new ConcurrentHashMap<String, Map<String, String>>();

	public ControllerServer(SignInServer signIn) {
		signIn.server.createContext("/android/controller.php", this::handle);
	}

	void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = BillingServer.query(ex.getRequestURI().getRawQuery());
		String conid = q.getOrDefault("conid", "");
		if (conid.isEmpty() || !q.getOrDefault("local_ip", "").contains(":")) {
			SignInServer.send(ex, "{\"status\":\"MissingParameters\"}");
			return;
		}
		q.put("IP", ex.getRemoteAddress().getAddress().getHostAddress());
		boxes.put(conid, q);
		SignInServer.send(ex, "{\"status\":\"OK\",\"conid\":" + SignInServer.quote(conid) + ",\"local_ip\":"
				+ SignInServer.quote(q.get("local_ip")) + ",\"device\":" + SignInServer.quote(q.getOrDefault("device", "")) + "}");
	}

	/** The last report of the contract's box, or null. */
	public Map<String, String> box(String conid) {
		return boxes.get(conid);
	}

	/** Sends a command to the contract's box; its HTTP status, or -1 when no box has reported. */
	public int send(String conid, String command) throws IOException {
		Map<String, String> box = boxes.get(conid);
		if (box == null)
			return -1;
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + box.get("local_ip") + "/dir/" + command)
				.openConnection(Proxy.NO_PROXY);
		c.setConnectTimeout(5000);
		c.setReadTimeout(5000);
		try {
			return c.getResponseCode();
		} finally {
			c.disconnect();
		}
	}
}
