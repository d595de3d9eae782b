/*
 * Stand-in for the app's web service (test scope): a small HTTP server on a free loopback
 * port. Service calls are POST /<module>/<method> with a form body arg0, arg1, ...; any
 * other path is a file under stubs/server/files. The app reaches it through the JVM's
 * proxy settings (useAsProxy), so the host in the app's URLs does not matter.
 */
package com.dralezo.baby.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AppServer {

	// relative to the working directory (Maven runs the tests in the project root)
	private static final String DATA = "stubs/server/data.json";
	private static final String FILES = "stubs/server/files";

	private final State state;
	private final HttpServer http;
	private final ExecutorService pool;
	private final int port;

	private AppServer(State state) throws IOException {
		this.state = state;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		port = http.getAddress().getPort();
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex);
				} catch (Exception e) {
					send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				} finally {
					ex.close();
				}
			}
		});
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "AppServer");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(pool);
	}

	/** Loads the seed data and starts the server. */
	public static AppServer start() {
		try {
			AppServer server = new AppServer(State.load(new File(DATA)));
			server.http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The in-memory state; synchronize on it while the app may be calling. */
	public State getState() {
		return state;
	}

	/** Every http:// request of this JVM goes to this server, whatever its host. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Stops the server, and drops the proxy settings if they still point at it. */
	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		if (String.valueOf(port).equals(System.getProperty("http.proxyPort"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		// through the proxy the request line holds an absolute URI: only its path counts
		String path = ex.getRequestURI().getPath();
		if ("POST".equals(ex.getRequestMethod()) && path.matches("/\\d+/[^/]+")) {
			String method = path.substring(path.lastIndexOf('/') + 1);
			List<String> args = readArgs(ex);
			String reply;
			synchronized (state) {
				reply = new Service(state, args).call(method);
			}
			if (reply == null) {
				send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain; charset=UTF-8", ("no method " + method).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
			}
		} else {
			byte[] upload;
			synchronized (state) {
				upload = state.uploads.get(path);
			}
			if (upload != null) {
				send(ex, HttpURLConnection.HTTP_OK, "image/jpeg", upload);
			} else {
				sendFile(ex, path);
			}
		}
	}

	/** The form body's arg0, arg1, ... in order. */
	private static List<String> readArgs(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		List<String> args = new ArrayList<String>();
		while (form.containsKey("arg" + args.size())) {
			args.add(form.get("arg" + args.size()));
		}
		return args;
	}

	private static void sendFile(HttpExchange ex, String path) throws IOException {
		File file = new File(FILES, path);
		if (!file.isFile()) {
			send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain; charset=UTF-8", ("no file " + path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = URLConnection.guessContentTypeFromName(file.getName());
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, file.length());
		InputStream in = new FileInputStream(file);
		try {
			in.transferTo(ex.getResponseBody());
		} finally {
			in.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
