/*
 * Stand-in for the app's servers (api.storyapp.example, api.mimusic.example and
 * inc.adserver.example), which cannot be had here. Plain JDK, on 127.0.0.1:80; the
 * hosts file stubs/hosts points the three hosts at it. Every answer is computed
 * from the request and from stubs/data.txt; images are drawn as PNG, mp3s are
 * short silent MPEG frames.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class StubServer {

	static final int PAGE = 10;
	static final List<String[]> series = new ArrayList<String[]>();
	static final List<String[]> stories = new ArrayList<String[]>();
	static String adType = "";
	/** plays counted per story id */
	public static final Map<String, AtomicInteger> plays = new ConcurrentHashMap<String, AtomicInteger>();
	static HttpServer server;

	/** Starts the server once; a server already on the port is taken as this one. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		for (String line : Files.readAllLines(new File("stubs/data.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			if (f[0].equals("series")) {
				series.add(f);
			} else if (f[0].equals("story")) {
				stories.add(f);
			} else if (f[0].equals("ad")) {
				adType = f[1];
			}
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		} catch (BindException e) {
			return;
		}
		server.createContext("/", StubServer::handle);
		server.start();
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			InputStream in = ex.getRequestBody();
			q.putAll(params(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			if (path.equals("/Api/series")) {
				StringBuilder sb = new StringBuilder();
				for (String[] s : series) {
					sb.append(sb.length() > 0 ? "," : "").append(json("id", s[1], "name", s[2],
							"thumb", base + "/img/series" + s[1] + ".png"));
				}
				data(ex, sb.toString());
			} else if (path.equals("/Api/index") || path.equals("/Api/paixu")) {
				List<String[]> list = new ArrayList<String[]>(stories);
				Comparator<String[]> byXh = Comparator.comparingInt(s -> Integer.parseInt(s[1]));
				list.sort(path.equals("/Api/index") ? byXh.reversed() : byXh);
				int p = Integer.parseInt(q.getOrDefault("p", "1"));
				int from = Math.min(list.size(), Math.max(0, (p - 1) * PAGE));
				data(ex, stories(list.subList(from, Math.min(list.size(), from + PAGE)), base, list.size()));
			} else if (path.equals("/Api/lst")) {
				List<String[]> list = new ArrayList<String[]>();
				for (String[] s : stories) {
					if (s[2].equals(q.get("seriesid"))) {
						list.add(s);
					}
				}
				data(ex, stories(list, base, list.size()));
			} else if (path.equals("/Api/img")) {
				StringBuilder sb = new StringBuilder();
				for (String[] s : stories) {
					if (s[3].equals(q.get("title"))) {
						sb.append(json("thumb", base + "/img/story" + s[1] + ".png", "length", s[5]));
					}
				}
				data(ex, sb.toString());
			} else if (path.equals("/Api/guanggao")) {
				String[] a = { "status", adType.equals(q.get("type")) ? "0" : "1", "type", adType,
						"thumb1", "", "thumb2", "", "thumb3", "", "thumb4", "" };
				for (int i = 1; i <= 4; i++) {
					a[3 + 2 * i] = base + "/img/ad" + adType + "-" + i + ".png";
				}
				data(ex, json(a));
			} else if (path.equals("/Api/tongji")) {
				String id = q.get("id");
				for (String[] s : stories) {
					if (s[3].equals(q.get("title")) || (s[3] + ".mp3").equals(q.get("title"))) {
						id = s[1];
					}
				}
				int n = id == null ? 0 : plays.computeIfAbsent(id, k -> new AtomicInteger()).incrementAndGet();
				send(ex, 200, "application/json", json("count", "" + n).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/Api/version")) {
				send(ex, 200, "application/json", ("{\"version\":1,\"url\":\"" + base + "/miyue.apk\"}")
						.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/img/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", png(path));
			} else if (path.startsWith("/mp3/") && path.endsWith(".mp3")) {
				send(ex, 200, "audio/mpeg", mp3(Integer.parseInt(path.substring(5, path.length() - 4))));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** the stories of a list; xh is the number of stories the whole list holds */
	static String stories(List<String[]> list, String base, int xh) {
		StringBuilder sb = new StringBuilder();
		for (String[] s : list) {
			sb.append(sb.length() > 0 ? "," : "").append(json("id", s[1], "title", s[3], "name", s[4],
					"thumb", base + "/img/story" + s[1] + ".png", "mp3", base + "/mp3/" + s[1] + ".mp3",
					"size", "" + mp3(Integer.parseInt(s[1])).length, "length", s[5], "xh", "" + xh));
		}
		return sb.toString();
	}

	/** a silent MPEG-1 layer III stream, longer for a higher id */
	static byte[] mp3(int id) {
		byte[] b = new byte[417 * (10 + id)];
		for (int i = 0; i < b.length; i += 417) {
			b[i] = (byte) 0xFF;
			b[i + 1] = (byte) 0xFB;
			b[i + 2] = (byte) 0x90;
		}
		return b;
	}

	/** a 64x64 image of one colour, taken from its name */
	static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(name.hashCode() & 0xFFFFFF).getRGB();
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static String json(String... kv) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			sb.append(i > 0 ? "," : "").append('"').append(kv[i]).append("\":\"")
					.append(kv[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		return sb.append('}').toString();
	}

	static void data(HttpExchange ex, String items) throws IOException {
		send(ex, 200, "application/json", ("{\"data\":[" + items + "]}").getBytes(StandardCharsets.UTF_8));
	}

	static Map<String, String> params(String query) {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("application") ? "; charset=utf-8" : ""));
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
