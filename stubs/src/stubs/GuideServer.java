// Stand-in for the guide data servers that the app calls, which can't be had here: the broadcast
// server behind SplashActivity.active_server (<sid>/broadcasts/day|current|search|tips|genre and
// getprogramlist), the tvinfo server behind Globals.InfoServer (tvinfo/box/getprogramlist and
// tvinfo/android/get_server_time.php), the customer message server (android/cus_msg_new.php, reached
// through a proxy setting, so the request may name another host: only the path counts), and the
// channel logos and programme pictures (/logo/<MediaGroupId>.png, /picture/<broadcastId>.png, solid
// colours made here). Every answer is computed from the request and the stand-in's clock: the
// programmes come from stubs/data/programmes.tsv (daily slots repeated from 14 days back to 2 days
// ahead), the channel names from stubs/data/channels.tsv, the message from stubs/data/messages.tsv.
// It registers a catch-all context "/" on an existing HttpServer (the sign-in stand-in's); the
// longer contexts registered there keep their paths.
// Run alone (with the sign-in stand-in on the same port):
//   java -cp target/test-classes stubs.GuideServer [port]
// or, without a build: javac -d /tmp/gs stubs/src/stubs/*.java && java -cp /tmp/gs stubs.GuideServer 8081
// (from the project's root, or with -Dstubs.data=<dir>).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class GuideServer {

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
	static final DateTimeFormatter ISO_DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
	/** The days held: today - PAST_DAYS .. today + FUTURE_DAYS. */
	static final int PAST_DAYS = 14, FUTURE_DAYS = 2;
	static final String[] WEEKDAYS = { "mo", "di", "mi", "do", "fr", "sa", "so" };
	/** Logo colours by MediaGroupId (modulo); pictures are shades of their channel's colour. */
	static final int[] COLOURS = { 0x607D8B, 0x1E4F9C, 0xE8700A, 0xC8102E, 0x1B8F3A, 0xB0128A, 0x6A3FB5,
			0x2A2A2A };

	final HttpServer server;
	/** The paths asked for, in order: runs and tests read what the app fetched. */
	public final List<String> asked = java.util.Collections.synchronizedList(new ArrayList<String>());

	public GuideServer(HttpServer server) {
		this.server = server;
		server.createContext("/", this::handle);
	}

	/** One broadcast: a programmes.tsv row placed on a day. */
	static final class Item {
		int channel, slot;
		String channelName, episode;
		LocalDateTime start, end;
		long id;
		String[] row;

		String col(int i) {
			String s = i < row.length ? row[i].trim() : "";
			return s.replace("{ep}", episode);
		}

		String title() { return col(4); }
		String subtitle() { return col(5); }
		String genre() { return col(6); }

		double rating() {
			try {
				return Double.parseDouble(col(10));
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	// ---------------------------------------------------------------- dispatch

	public void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
			asked.add(path);
			Map<String, String> q = query(uri.getRawQuery());
			int b = path.indexOf("/broadcasts/");
			if (b >= 0) {
				broadcasts(ex, path.substring(b + "/broadcasts/".length()).split("/"), q);
			} else if (path.endsWith("/getprogramlist")) {
				send(ex, 200, "application/json; charset=utf-8", utf8(programList(ex, q)));
			} else if (path.endsWith("/get_server_time.php")) {
				send(ex, 200, "text/html; charset=utf-8", utf8(serverTime()));
			} else if (path.endsWith("/cus_msg_new.php")) {
				send(ex, 200, "text/html; charset=utf-8", utf8(message(q.getOrDefault("type", ""))));
			} else if (path.matches("/logo/\\d+\\.png")) {
				int ch = Integer.parseInt(path.substring(6, path.length() - 4));
				send(ex, 200, "image/png", png(96, 96, colour(ch)));
			} else if (path.matches("/picture/\\d+\\.png")) {
				long id = Long.parseLong(path.substring(9, path.length() - 4));
				int ch = (int) (id / 10_000_000L);
				send(ex, 200, "image/png", png(160, 90, shade(colour(ch), (int) (id % 100))));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", utf8("Not found: " + path));
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain; charset=utf-8", utf8(String.valueOf(e)));
		}
	}

	void broadcasts(HttpExchange ex, String[] p, Map<String, String> q) throws IOException {
		String base = base(ex);
		String kind = p.length > 0 ? p[0] : "";
		if (kind.equals("day") && p.length >= 4 && p[2].equals("channel")) {
			// TopGuide reads this with Volley, which decodes a body without a charset as ISO-8859-1,
			// and then mends the text (fixEncoding): so UTF-8 bytes and no charset here.
			List<Item> items = new ArrayList<Item>();
			LocalDate day = parseDay(p[1]);
			if (day != null)
				items = schedule(day, intOr(p[3], -1));
			send(ex, 200, "application/json", utf8("{\"content\":" + quote(array(items, base)) + "}"));
			return;
		}
		List<Item> items = new ArrayList<Item>();
		if (kind.equals("current") && p.length >= 2) {
			LocalDateTime t = local(longOr(p[1], System.currentTimeMillis() / 1000));
			for (Item i : range(t.toLocalDate().minusDays(1), t.toLocalDate(), null)) {
				if (!i.start.isAfter(t) && i.end.isAfter(t))
					items.add(i);
			}
			items.sort(Comparator.comparingInt((Item i) -> i.channel));
		} else if (kind.equals("search") && p.length >= 2) {
			// Whole range: SearchActivity itself drops broadcasts from the future and older than
			// 14 days. ts=1 (the series check) matches titles only.
			String kw = decode(p[1]).trim().toLowerCase(Locale.ROOT);
			boolean titleOnly = "1".equals(q.get("ts"));
			LocalDate today = LocalDate.now();
			if (!kw.isEmpty()) {
				for (Item i : range(today.minusDays(PAST_DAYS), today.plusDays(FUTURE_DAYS), null)) {
					if (i.title().toLowerCase(Locale.ROOT).contains(kw)
							|| !titleOnly && i.subtitle().toLowerCase(Locale.ROOT).contains(kw))
						items.add(i);
				}
			}
		} else if (kind.equals("tips") && p.length >= 2) {
			// The 14 days before ts's day and that day itself: DashBoard asks with the start of today
			// and keeps them for the tips screen (which reads the past), SearchActivity asks with now
			// and drops what lies ahead. Rated 3 and up: SearchActivity's star buttons filter them
			// further (4 stars keep 3.3 and up).
			LocalDate day = local(longOr(p[1], System.currentTimeMillis() / 1000)).toLocalDate();
			for (Item i : range(day.minusDays(PAST_DAYS), day, null)) {
				if (i.rating() >= 3)
					items.add(i);
			}
		} else if (kind.equals("genre") && p.length >= 3) {
			// Broadcasts of that genre that started in the 14 days up to ts: the callers (programme
			// suggestions, the genre list) show what can be played, like their local fallbacks.
			String genre = decode(p[1]).trim();
			LocalDateTime t = local(longOr(p[2], System.currentTimeMillis() / 1000));
			LocalDateTime from = t.toLocalDate().minusDays(PAST_DAYS).atStartOfDay();
			for (Item i : range(from.toLocalDate(), t.toLocalDate(), null)) {
				boolean match = genre.equalsIgnoreCase("nogenre") ? i.genre().isEmpty()
						: i.genre().equalsIgnoreCase(genre);
				if (match && !i.start.isBefore(from) && !i.start.isAfter(t))
					items.add(i);
			}
		} else {
			send(ex, 404, "text/plain; charset=utf-8", utf8("Not found"));
			return;
		}
		send(ex, "{\"status\":\"200\",\"content\":" + quote(array(items, base)) + "}");
	}

	/**
	 * getprogramlist?mediagroupId=&dateBegin=&dateEnd=&channelList=: a plain JSON array of the
	 * broadcasts of the channel(s) that start within dateBegin..dateEnd ("yyyy-MM-dd HH:mm:ss").
	 * The channel is mediagroupId (a list may be comma separated), else channelList's names.
	 */
	String programList(HttpExchange ex, Map<String, String> q) throws IOException {
		TreeSet<Integer> chs = new TreeSet<Integer>();
		for (String id : q.getOrDefault("mediagroupId", "").split(",")) {
			if (!id.trim().isEmpty())
				chs.add(intOr(id.trim(), -1));
		}
		if (chs.isEmpty()) {
			Map<Integer, String> names = channels();
			for (String name : q.getOrDefault("channelList", "").split(",")) {
				for (Map.Entry<Integer, String> c : names.entrySet()) {
					if (!name.trim().isEmpty() && c.getValue().equalsIgnoreCase(name.trim()))
						chs.add(c.getKey());
				}
			}
		}
		LocalDateTime begin = parseDateTime(q.get("dateBegin")), end = parseDateTime(q.get("dateEnd"));
		List<Item> items = new ArrayList<Item>();
		if (begin != null && end != null && !chs.isEmpty()) {
			for (Item i : range(begin.toLocalDate(), end.toLocalDate(), chs)) {
				if (!i.start.isBefore(begin) && !i.start.isAfter(end))
					items.add(i);
			}
		}
		return array(items, base(ex));
	}

	/**
	 * TVGuide's dates text, split on ",": [0] today, [1]..[7] 1 to 7 days back, [8] and [9] 1 and 2
	 * days ahead, [10] the date and time now (not read), [11] the time now "HH:mm:ss", [12]..[18] 8 to
	 * 14 days back. A day is "yyyy-MM-dd Weekday" with the English weekday name.
	 */
	static String serverTime() {
		LocalDateTime now = LocalDateTime.now();
		LocalDate today = now.toLocalDate();
		List<String> d = new ArrayList<String>();
		d.add(dayName(today));
		for (int i = 1; i <= 7; i++)
			d.add(dayName(today.minusDays(i)));
		d.add(dayName(today.plusDays(1)));
		d.add(dayName(today.plusDays(2)));
		d.add(now.format(SignInServer.DATE_TIME));
		d.add(now.format(TIME));
		for (int i = 8; i <= 14; i++)
			d.add(dayName(today.minusDays(i)));
		return String.join(",", d);
	}

	static String dayName(LocalDate d) {
		return d.format(ISO_DAY) + " " + d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
	}

	/** The first messages.tsv row for this app type (or "*"), as TopGuide reads it; else "XXX". */
	static String message(String type) throws IOException {
		for (String[] m : SignInServer.readTsv("messages.tsv")) {
			if (m.length >= 6 && (m[0].equals("*") || m[0].equals(type)))
				return "{\"esub\":" + quote(m[2]) + ",\"emsg\":" + quote(m[3]) + ",\"sub\":" + quote(m[4])
						+ ",\"msg\":" + quote(m[5]) + ",\"timestamp\":" + quote(m[1]) + "}";
		}
		return "XXX";
	}

	// ---------------------------------------------------------------- programmes

	/** MediaGroupId -> ChannelName from channels.tsv (first row of each id). */
	static Map<Integer, String> channels() throws IOException {
		Map<Integer, String> m = new LinkedHashMap<Integer, String>();
		for (String[] c : SignInServer.readTsv("channels.tsv")) {
			if (c.length > 4 && c[4].trim().matches("\\d+"))
				m.putIfAbsent(Integer.parseInt(c[4].trim()), c[3]);
		}
		return m;
	}

	static boolean held(LocalDate day) {
		LocalDate today = LocalDate.now();
		return !day.isBefore(today.minusDays(PAST_DAYS)) && !day.isAfter(today.plusDays(FUTURE_DAYS));
	}

	/** One channel's broadcasts of one day, by start time; none for a day outside the range. */
	static List<Item> schedule(LocalDate day, int channel) throws IOException {
		return schedule(day, channel, SignInServer.readTsv("programmes.tsv"), channels());
	}

	static List<Item> schedule(LocalDate day, int channel, List<String[]> rows, Map<Integer, String> names) {
		List<Item> items = new ArrayList<Item>();
		if (!held(day))
			return items;
		for (String[] r : rows) {
			if (r.length < 5 || intOr(r[0].trim(), -1) != channel || !matches(r[1], day))
				continue;
			Item i = new Item();
			i.channel = channel;
			i.channelName = names.getOrDefault(channel, "Sender " + channel);
			i.row = r;
			i.episode = String.valueOf((day.toEpochDay() + 37L * channel) % 400 + 1);
			i.start = day.atTime(LocalTime.parse(r[2].trim()));
			i.end = i.start.plusMinutes(intOr(r[3].trim(), 0));
			items.add(i);
		}
		items.sort(Comparator.comparing((Item i) -> i.start));
		for (int s = 0; s < items.size(); s++) {
			items.get(s).slot = s;
			// Unique per broadcast and stable from run to run: channel, date, place in the day.
			items.get(s).id = channel * 10_000_000L + day.toEpochDay() * 100 + s;
		}
		return items;
	}

	/** The broadcasts of the days from..to (held ones) on the given channels (null: all). */
	static List<Item> range(LocalDate from, LocalDate to, java.util.Set<Integer> chs) throws IOException {
		List<String[]> rows = SignInServer.readTsv("programmes.tsv");
		Map<Integer, String> names = channels();
		TreeSet<Integer> all = new TreeSet<Integer>(names.keySet());
		for (String[] r : rows)
			all.add(intOr(r[0].trim(), -1));
		List<Item> items = new ArrayList<Item>();
		for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
			for (int ch : all) {
				if (chs == null || chs.contains(ch))
					items.addAll(schedule(d, ch, rows, names));
			}
		}
		items.sort(Comparator.comparing((Item i) -> i.start).thenComparingInt(i -> i.channel));
		return items;
	}

	/** A days rule: "*", weekdays (Mo..So, lists, ranges "Mo-Fr"), offsets from today ("-3", "0..2"). */
	static boolean matches(String rule, LocalDate day) {
		rule = rule.trim().toLowerCase(Locale.ROOT);
		if (rule.isEmpty() || rule.equals("*"))
			return true;
		long offset = day.toEpochDay() - LocalDate.now().toEpochDay();
		int wd = day.getDayOfWeek().getValue(); // 1 = Monday
		for (String part : rule.split(",")) {
			part = part.trim();
			if (part.matches("[+-]?\\d+")) {
				if (Long.parseLong(part.replace("+", "")) == offset)
					return true;
			} else if (part.matches("[+-]?\\d+\\.\\.[+-]?\\d+")) {
				String[] ab = part.replace("+", "").split("\\.\\.");
				if (offset >= Long.parseLong(ab[0]) && offset <= Long.parseLong(ab[1]))
					return true;
			} else {
				String[] ab = part.split("-");
				int a = weekday(ab[0]), b = weekday(ab[ab.length - 1]);
				if (a > 0 && b > 0 && (a <= b ? wd >= a && wd <= b : wd >= a || wd <= b))
					return true;
			}
		}
		return false;
	}

	static int weekday(String s) {
		s = s.trim();
		for (int i = 0; i < WEEKDAYS.length; i++) {
			if (s.startsWith(WEEKDAYS[i]) || DayOfWeek.of(i + 1).name().toLowerCase(Locale.ROOT).startsWith(s)
					&& s.length() >= 2)
				return i + 1;
		}
		return -1;
	}

	// ---------------------------------------------------------------- JSON

	/**
	 * The JSON array of the items. Every item has all the keys any reader takes with getString:
	 * the broadcast keys (length, rating, medias) and getprogramlist's (lengthPlain, vote*, voteSum,
	 * userrating, artists and isTip, which hold the channel id as the app reads them, picLink,
	 * subgenre, ageRating). Values are all strings; medias is an array.
	 */
	static String array(List<Item> items, String base) {
		StringBuilder sb = new StringBuilder("[");
		for (Item i : items) {
			if (sb.length() > 1)
				sb.append(',');
			String pic = base + "/picture/" + i.id + ".png";
			String[] votes = (i.col(12) + "-0-0-0-0-0").split("-");
			Map<String, String> f = new LinkedHashMap<String, String>();
			f.put("broadcastId", String.valueOf(i.id));
			f.put("channelId", String.valueOf(i.channel));
			f.put("channelName", i.channelName);
			f.put("startDateTime", i.start.format(SignInServer.DATE_TIME));
			f.put("endDateTime", i.end.format(SignInServer.DATE_TIME));
			f.put("title", i.title());
			f.put("subtitle", i.subtitle());
			f.put("genre", i.genre());
			f.put("subgenre", i.col(7));
			f.put("country", i.col(8));
			f.put("year", i.col(9));
			f.put("length", i.col(3));
			f.put("lengthPlain", i.col(3));
			f.put("rating", i.col(10));
			f.put("userrating", i.col(10));
			f.put("voteSum", i.col(10));
			f.put("voteHumor", votes[0]);
			f.put("voteAnspruch", votes[1]);
			f.put("voteAction", votes[2]);
			f.put("voteSpannung", votes[3]);
			f.put("voteErotic", votes[4]);
			f.put("ageRating", i.col(11));
			// The app reads "artists" as the channel id (ProgramDetails' previous/next broadcasts,
			// the search grid's logo), never as names.
			f.put("artists", String.valueOf(i.channel));
			f.put("description", i.col(14));
			f.put("isTip", String.valueOf(i.channel));
			f.put("picLink", pic);
			sb.append('{');
			for (Map.Entry<String, String> e : f.entrySet())
				sb.append(quote(e.getKey())).append(':').append(quote(e.getValue())).append(',');
			sb.append("\"medias\":[{\"type\":\"Picture\",\"url\":").append(quote(pic)).append("}]}");
		}
		return sb.append(']').toString();
	}

	// ---------------------------------------------------------------- images

	static int colour(int channel) {
		return COLOURS[Math.floorMod(channel, COLOURS.length)];
	}

	/** The channel's colour, lighter for later slots of the day. */
	static int shade(int rgb, int slot) {
		int k = Math.min(slot, 12) * 12;
		int r = Math.min(255, (rgb >> 16 & 0xFF) + k), g = Math.min(255, (rgb >> 8 & 0xFF) + k),
				b = Math.min(255, (rgb & 0xFF) + k);
		return r << 16 | g << 8 | b;
	}

	/** A solid-colour RGB PNG, written by hand (zlib data, CRC32 chunks). */
	static byte[] png(int w, int h, int rgb) {
		byte[] raw = new byte[h * (1 + 3 * w)];
		for (int y = 0, o = 0; y < h; y++) {
			raw[o++] = 0; // filter: none
			for (int x = 0; x < w; x++) {
				raw[o++] = (byte) (rgb >> 16);
				raw[o++] = (byte) (rgb >> 8);
				raw[o++] = (byte) rgb;
			}
		}
		Deflater z = new Deflater();
		z.setInput(raw);
		z.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!z.finished())
			idat.write(buf, 0, z.deflate(buf));
		z.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		byte[] ihdr = { (byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w, (byte) (h >> 24),
				(byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 };
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		int n = data.length;
		out.writeBytes(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n });
		out.writeBytes(t);
		out.writeBytes(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.writeBytes(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}

	// ---------------------------------------------------------------- helpers

	/** This server's address as the caller reached it (Host), or its own for proxied requests. */
	String base(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		if (ex.getRequestURI().getScheme() == null && host != null && !host.isEmpty())
			return "http://" + host;
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
	}

	static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<String, String>();
		if (raw == null)
			return m;
		for (String pair : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			m.put(decode(kv[0]), kv.length == 2 ? decode(kv[1]) : "");
		}
		return m;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static LocalDate parseDay(String s) {
		try {
			return LocalDate.parse(s, DAY);
		} catch (Exception e) {
			return null;
		}
	}

	static LocalDateTime parseDateTime(String s) {
		try {
			return LocalDateTime.parse(s.trim(), SignInServer.DATE_TIME);
		} catch (Exception e) {
			return null;
		}
	}

	static LocalDateTime local(long epochSeconds) {
		return LocalDateTime.ofInstant(Instant.ofEpochSecond(epochSeconds), ZoneId.systemDefault());
	}

	static int intOr(String s, int or) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return or;
		}
	}

	static long longOr(String s, long or) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return or;
		}
	}

	static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	static void send(HttpExchange ex, String text) throws IOException {
		SignInServer.send(ex, text);
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		SignInServer.send(ex, code, type, body);
	}

	static String quote(String s) {
		return SignInServer.quote(s);
	}

	public static void main(String[] args) throws IOException {
		SignInServer s = new SignInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
		s.logoBase = s.url();
		new GuideServer(s.server);
		System.out.println("Sign-in and guide stand-ins on " + s.url());
	}
}
