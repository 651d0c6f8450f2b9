// Stand-in for the ad SDK's server, which is an ad server and is not rebuilt here. It answers the
// six paths under /lanretorSDK/ that com.lanretor.LanretorApi calls, keeps the people that
// sdk_savePeopleInfo.html saves, drops them on sdk_unRegisterPeople.html, counts the views and
// clicks of each campaign_id and prints one line a request. Run: java LanretorServer.java PORT
package lanretor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LanretorServer {
	private static final String BASE = "/lanretorSDK/";
	private static final Pattern FIELD = Pattern.compile("(\\w+):'([^']*)'");

	/** The saved people, by app_id and android_id. */
	public final Map<String, Map<String, String>> people = new ConcurrentHashMap<>();
	/** Views and clicks, by path and campaign_id, as in "sdk_recordPopupView.html 7". */
	public final Map<String, Integer> counts = new ConcurrentHashMap<>();
	private final HttpServer server;

	public LanretorServer (final int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(BASE, this::handle);
		server.start();
	}

	public int port () {
		return server.getAddress().getPort();
	}

	public void stop () {
		server.stop(0);
	}

	/** The fields of the json parameter, written by LanretorApi as {key:'value',...}. */
	static Map<String, String> fields (final String query) {
		final Map<String, String> fields = new LinkedHashMap<>();
		if (query != null && query.startsWith("json=")) {
			final Matcher m = FIELD.matcher(URLDecoder.decode(query.substring(5), StandardCharsets.UTF_8));
			while (m.find()) {
				fields.put(m.group(1), m.group(2));
			}
		}
		return fields;
	}

	private void handle (final HttpExchange exchange) throws IOException {
		final String path = exchange.getRequestURI().getPath().substring(BASE.length());
		final Map<String, String> fields = fields(exchange.getRequestURI().getRawQuery());
		final String person = fields.get("app_id") + "/" + fields.get("android_id");
		int status = 200;
		switch (path) {
		case "sdk_savePeopleInfo.html":
			people.put(person, fields);
			break;
		case "sdk_unRegisterPeople.html":
			people.remove(person);
			break;
		case "sdk_recordNotificationView.html":
		case "sdk_recordNotificationClick.html":
		case "sdk_recordPopupView.html":
		case "sdk_recordPopupClick.html":
			counts.merge(path + " " + fields.get("campaign_id"), 1, Integer::sum);
			break;
		default:
			status = 404;
		}
		System.out.println(status + " " + path + " " + fields);
		final byte[] body = (status == 200 ? "1" : "").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main (final String[] args) throws IOException {
		final LanretorServer server = new LanretorServer(Integer.parseInt(args[0]));
		System.out.println("LanretorServer on http://127.0.0.1:" + server.port() + BASE);
	}
}
