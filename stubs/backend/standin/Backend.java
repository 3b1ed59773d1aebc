/*
 * Stand-in for the app's backend (www.shop.example and its sibling hosts, which can't be had here): a small
 * HTTP server on 127.0.0.1:80 that answers the actions the app calls, computing each answer from the request
 * and its in-memory data (seeded from stubs/backend/data.json). The hosts reach it through
 * -Djdk.net.hosts.file=stubs/hosts. Each area's actions stand in their own class beside this one.
 * Paths under /stub/ are the stand-in's own controls, for runs and tests (what the shop or a phone would do).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class Backend {

	public static final Charset GBK = Charset.forName("GBK");

	/** One action: the JSON answer to a request. */
	public interface Action {
		Object run(Request req) throws Exception;
	}

	private static Backend running;

	final Data data;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	/** Files stored by uploads and pages written by actions, by path. */
	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	final Map<String, String> types = new ConcurrentHashMap<String, String>();
	/** Actions whose next request finds the shop down (stub/down). */
	private final Set<String> down = ConcurrentHashMap.newKeySet();

	private Backend(Data data) {
		this.data = data;
		Home.register(this);
		Account.register(this);
		Drugs.register(this);
		Cart.register(this);
		Orders.register(this);
		Addresses.register(this);
		Ask.register(this);
		Reminders.register(this);
		on("stub/down", req -> {
			down.add(req.raw("action"));
			return answer(1, "down");
		});
	}

	/** Starts the stand-in on port 80 of the address the hosts file gives the shop's host, unless one already runs there. */
	public static synchronized void start() throws IOException {
		if (running != null) {
			return;
		}
		Backend backend = new Backend(Data.load());
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("www.shop.example"), 80), 50);
			server.createContext("/", backend::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		} catch (BindException e) {
			// another run of the stand-in serves already
		}
		running = backend;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("backend stand-in on " + InetAddress.getByName("www.shop.example").getHostAddress() + ":80");
	}

	/** Answers the action of this name; the name is the last part of the path (api_user_login.ac, user_feedback.do). */
	void on(String name, Action action) {
		actions.put(name, action);
	}

	/** An answer with the result code the app reads ("rs") and a message. */
	static JSONObject answer(int rs, String message) {
		JSONObject answer = new JSONObject();
		answer.put("rs", rs);
		answer.put("message", message);
		return answer;
	}

	/** The time as the app's dates read it. */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Keeps a file the server then serves at this path, and gives its URL. */
	String store(String path, byte[] content, String type) {
		files.put(path, content);
		types.put(path, type);
		return "http://www.shop.example" + path;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (path.startsWith("/stub/")) {
				name = "stub/" + name;
			}
			Action action = actions.get(name);
			if (down.remove(name)) {
				reply(ex, 503, "down".getBytes(GBK), "text/plain");
			} else if (action != null) {
				Request req = Request.read(ex);
				Object answer;
				synchronized (data) {
					answer = action.run(req);
				}
				String body = answer instanceof String ? (String) answer : JSON.toJSONString(answer);
				String type = answer instanceof String && body.startsWith("<") ? "text/html" : "application/json";
				reply(ex, 200, body.getBytes(GBK), type + ";charset=GBK");
			} else if (files.containsKey(path)) {
				reply(ex, 200, files.get(path), types.get(path));
			} else if (path.matches(".*\\.(jpg|jpeg|png|gif)$")) {
				reply(ex, 200, placeholder(path), "image/png");
			} else {
				reply(ex, 404, ("no action " + name).getBytes(GBK), "text/plain");
			}
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject error = new JSONObject();
			error.put("rs", 500);
			error.put("errorMsg", String.valueOf(e));
			reply(ex, 200, error.toJSONString().getBytes(GBK), "application/json;charset=GBK");
		}
	}

	private static void reply(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A plain image for a path the data names: one solid square, its colour taken from the path. */
	static byte[] placeholder(String path) throws IOException {
		BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f)));
		g.fillRect(0, 0, 120, 120);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
