// Stand-in replacement for the app's backend, which is not reachable here: a small working server
// written from the app's own callers (each action's request params and the reply fields its screen
// reads). It keeps its state in memory, starting from a JSON data file, and computes every reply
// from that state and what was sent. Each area's actions live in their own class (Accounts, ...)
// and are added to the registry by that class's register method.
package server;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ReplacementServer {
	private final HttpServer http;
	private final State state;
	private final Map<String, Action> actions = new HashMap<>();

	private ReplacementServer(HttpServer http, State state) {
		this.http = http;
		this.state = state;
		Accounts.register(actions);
		Shops.register(actions);
		Orders.register(actions);
		Wallet.register(actions);
		Statistics.register(actions);
		Coupons.register(actions);
		Goods.register(actions);
		Activities.register(actions);
		Customers.register(actions);
		Common.register(actions, "http://127.0.0.1:" + http.getAddress().getPort() + "/rrsh/img/");
	}

	/** Starts serving on 127.0.0.1:port (0 = any free port) with the state of the data file. */
	public static ReplacementServer start(int port, File dataFile) throws IOException {
		State state;
		try {
			state = new State(dataFile);
		} catch (org.json.JSONException e) {
			throw new IOException("bad data file " + dataFile + ": " + e.getMessage(), e);
		}
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		ReplacementServer server = new ReplacementServer(http, state);
		http.createContext("/rrsh/", server::serve);
		http.start();
		state.log("Replacement server on http://127.0.0.1:" + server.port() + "/rrsh/");
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public List<String> log() {
		synchronized (state.log) {
			return new ArrayList<>(state.log);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String name = ex.getRequestURI().getPath().substring("/rrsh/".length());
			if (name.startsWith("img/") && state.images.containsKey(name.substring(4))) {
				String type = URLConnection.guessContentTypeFromName(name);
				reply(ex, 200, type == null ? "application/octet-stream" : type, state.images.get(name.substring(4)));
				return;
			}
			Action action = name.endsWith(".action") ? actions.get(name.substring(0, name.length() - 7)) : null;
			if (action == null) {
				state.log(ex.getRequestMethod() + " " + name + " -> 404");
				reply(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> params = new HashMap<>();
			parse(ex.getRequestURI().getRawQuery(), params);
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			JSONObject answer;
			try {
				answer = action.handle(state, params);
			} catch (Exception e) {
				state.log(name + " failed: " + e);
				reply(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				return;
			}
			state.log(name + " -> " + answer.opt("result") + " " + answer.optString("msg"));
			reply(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void parse(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Arguments: [port, default 8080] [data file, default stubs/server/data.json]; runs until killed. */
	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				new File(args.length > 1 ? args[1] : "stubs/server/data.json"));
	}
}
