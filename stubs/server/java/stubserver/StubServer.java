package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's server, for tests and the start example: an HTTP server on
 * 127.0.0.1 at a free port. The app reaches it through the JVM's proxy setting
 * (http.proxyHost/http.proxyPort), so it receives the whole address that the app asks for,
 * and it answers each call by its mod and act from an in-memory store that is filled from
 * data.json at start and changed by the calls it serves.
 */
public final class StubServer {
	/** The answer to one call: a String as it is, null as "null", anything else as its JSON text. */
	public interface Action {
		Object answer(Call call) throws Exception;
	}

	private static final Map<String, Action> ACTIONS = new HashMap<String, Action>();
	private static HttpServer server;
	private static Store store;

	private StubServer() {
	}

	/** Starts the stand-in once and points the JVM's HTTP proxy at it; returns its port. */
	public static synchronized int start() throws IOException {
		if (server == null) {
			store = Store.load();
			Account.register();
			// opinions, wills, performance, learning
			Opinions.register();
			// news and topics
			News.register();
			// events and announcements
			Events.register();
			// account and settings
			// mentions, comments, apps
			SociaxLists.register();
			// chat
			Chat.register();
			// share posts
			SharePosts.register();
			// groups and departments
			Groups.register();
			// tasks, forums, documents, people
			TasksForumsPeople.register();
			// video conference
			Integrated.register();
			Conference.register();
			// phone meeting
			PhoneMeetings.register();
			// start and home screen
			Home.register();
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					serve(exchange);
				}
			});
			server.start();
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("http.nonProxyHosts", "");
		return port;
	}

	public static Store store() {
		return store;
	}

	static void on(String mod, String act, Action action) {
		ACTIONS.put(mod + "/" + act, action);
	}

	private static void serve(HttpExchange exchange) throws IOException {
		int status = 200;
		byte[] reply;
		try {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			Call call = new Call(exchange.getRequestURI(), exchange.getRequestHeaders().getFirst("Content-Type"),
					body.toByteArray(), store);
			Action action = ACTIONS.get(call.param("mod") + "/" + call.param("act"));
			if (action == null) {
				status = 404;
				reply = ("no such call: " + exchange.getRequestURI()).getBytes("UTF-8");
			} else {
				Object answer;
				synchronized (store) {
					answer = action.answer(call);
				}
				reply = (answer instanceof byte[]) ? (byte[]) answer
						: String.valueOf(answer).getBytes("UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			reply = String.valueOf(e).getBytes("UTF-8");
		}
		exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}
}
