package com.alberel.germantv;

import android.util.Log;

import com.example.germantvlib.Globals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The box's remote-command receiver. Other boxes send GET http://<box>:<Globals.port>/dir/<command>
 * (CallCommandNetword); the box reports that address to the controller (Globals.FetchURL). It hands
 * "/<command>" on to Globals.RemoteCommand (read by each screen's RemoteReceiver) and
 * Globals.RemoteCommandAir (read by RemoteProvider for the player) and answers 200; other paths get 404.
 */
public class RemoteCommandServer implements Runnable {

	private static ServerSocket server;

	/** Starts listening on Globals.port, once. */
	public static synchronized void start() {
		if (server != null)
			return;
		try {
			server = new ServerSocket(Globals.port);
			Thread t = new Thread(new RemoteCommandServer(), "RemoteCommandServer");
			t.setDaemon(true);
			t.start();
		} catch (IOException e) {
			server = null;
			Log.e("RemoteCommandServer", "Cannot listen on port " + Globals.port, e);
		}
	}

	@Override
	public void run() {
		while (true) {
			try {
				Socket s = server.accept();
				try {
					s.setSoTimeout(5000);
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
					String line = in.readLine();
					String header = line;
					while (header != null && header.length() > 0) {
						header = in.readLine();
					}
					String[] parts = line == null ? new String[0] : line.split(" ");
					String status = "404 Not Found";
					if (parts.length > 1 && parts[0].equals("GET") && parts[1].startsWith("/dir/")) {
						String command = parts[1].substring(4);
						Log.d("RemoteCommandServer", "Command: " + command);
						Globals.RemoteCommandAir = command;
						Globals.RemoteCommand = command;
						status = "200 OK";
					}
					OutputStream out = s.getOutputStream();
					out.write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
					out.flush();
				} finally {
					s.close();
				}
			} catch (IOException e) {
				Log.d("RemoteCommandServer", "Request not read", e);
			}
		}
	}
}
