// Stand-in for the https hosts that the code names literally (the update download host
// l.mediabox.example, the billing API mediabox.example, www.streamhub.example), which can't be had
// here. It is the proxy that the run's JVM settings name (https.proxyHost, https.proxyPort): it takes
// "CONNECT host:443" for the hosts it was given, answers 200, speaks TLS on the tunnel with a
// certificate for those hosts that it makes at start with the JDK's keytool (self-signed, in a PKCS12
// store under the temp folder, once per JVM), and hands the requests on to an HttpServer of the
// stand-ins, which answers by path. Other hosts get 502. trustManagers() is what the run trusts.
// Run alone (in front of the sign-in stand-in's port): java -cp target/test-classes stubs.TlsProxy <port>
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class TlsProxy {

	static final char[] PASSWORD = "stand-in".toCharArray();
	/** Key stores made in this JVM, by their host list. */
	static final Map<String, KeyStore> STORES = new HashMap<String, KeyStore>();

	final List<String> hosts;
	final InetSocketAddress target;
	final KeyStore store;
	final SSLSocketFactory tls;
	final ServerSocket socket;

	public TlsProxy(int targetPort, String... hosts) throws Exception {
		this.hosts = Arrays.asList(hosts);
		this.target = new InetSocketAddress(InetAddress.getLoopbackAddress(), targetPort);
		store = keyStore(hosts);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, PASSWORD);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		tls = ctx.getSocketFactory();
		socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::accept, "TlsProxy");
		t.setDaemon(true);
		t.start();
	}

	public TlsProxy(HttpServer target, String... hosts) throws Exception {
		this(target.getAddress().getPort(), hosts);
	}

	public int port() {
		return socket.getLocalPort();
	}

	public void stop() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** Trust managers that trust the certificate this proxy shows. */
	public TrustManager[] trustManagers() throws Exception {
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("stand-in", store.getCertificate("stand-in"));
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trust);
		return tmf.getTrustManagers();
	}

	static synchronized KeyStore keyStore(String... hosts) throws Exception {
		String key = String.join(",", hosts);
		KeyStore ks = STORES.get(key);
		if (ks != null)
			return ks;
		File dir = Files.createTempDirectory("stubs-tls").toFile();
		File file = new File(dir, "stand-in.p12");
		StringBuilder san = new StringBuilder();
		for (String h : hosts)
			san.append(san.length() == 0 ? "SAN=" : ",").append("dns:").append(h);
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "stand-in", "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "2",
				"-dname", "CN=" + hosts[0], "-ext", san.toString(), "-keystore", file.getPath(),
				"-storetype", "PKCS12", "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
				.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0)
			throw new IOException("keytool: " + out);
		ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			ks.load(in, PASSWORD);
		}
		file.delete();
		dir.delete();
		STORES.put(key, ks);
		return ks;
	}

	void accept() {
		while (!socket.isClosed()) {
			try {
				Socket client = socket.accept();
				Thread t = new Thread(() -> tunnel(client), "TlsProxy tunnel");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	void tunnel(Socket client) {
		try {
			InputStream in = client.getInputStream();
			OutputStream out = client.getOutputStream();
			String[] request = line(in).split(" ");
			while (!line(in).isEmpty()) {
				// headers of the CONNECT request
			}
			String host = request.length > 1 ? request[1].replaceFirst(":\\d+$", "") : "";
			if (!request[0].equals("CONNECT") || !hosts.contains(host)) {
				out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				client.close();
				return;
			}
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			out.flush();
			SSLSocket ssl = (SSLSocket) tls.createSocket(client, host, client.getPort(), true);
			ssl.setUseClientMode(false);
			ssl.startHandshake();
			Socket server = new Socket();
			server.connect(target);
			Thread back = new Thread(() -> pipe(server, ssl), "TlsProxy back");
			back.setDaemon(true);
			back.start();
			pipe(ssl, server);
		} catch (IOException e) {
			try {
				client.close();
			} catch (IOException e2) {
				// closed
			}
		}
	}

	/** Copies from one socket to the other until the first ends, then closes both. */
	static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
		} catch (IOException e) {
			// the other side closed
		} finally {
			try {
				from.close();
				to.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** One header line, read byte by byte so nothing after the header is taken. */
	static String line(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r')
				sb.append((char) c);
		}
		if (c == -1 && sb.length() == 0)
			throw new IOException("closed");
		return sb.toString();
	}

	public static void main(String[] args) throws Exception {
		TlsProxy p = new TlsProxy(Integer.parseInt(args[0]), "l.mediabox.example", "mediabox.example",
				"www.streamhub.example");
		System.out.println("TLS proxy on 127.0.0.1:" + p.port());
	}
}
