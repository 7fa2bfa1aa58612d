package com.ixlavan.education.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's backend (the hosts in API.java), which can't be had: a small working server on
 * 127.0.0.1 with the endpoints the app calls, state in memory, content seeded from stubs/server/data.json.
 * The app reaches it through the JVM proxy setting (http.proxyHost / http.proxyPort); every host is answered.
 */
public class BackendServer {
	static final Path DIR = Paths.get("stubs", "server");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	public final Store store;
	final Map<String, String> sessions = new ConcurrentHashMap<>();
	final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
	private final HttpServer http;
	private final ExecutorService pool = Executors.newFixedThreadPool(4);

	private BackendServer(int port) throws IOException {
		store = new Store(DIR.resolve("data.json"));
		AccountEndpoints.register(this);
		NewsEndpoints.register(this);
		UserListEndpoints.register(this);
		StudyEndpoints.register(this);
		ExamEndpoints.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(pool);
	}

	public static BackendServer start(int port) throws IOException {
		BackendServer s = new BackendServer(port);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void route(String path, Endpoint e) {
		routes.put(path, e);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int status = 200;
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			if (path.startsWith("/files/")) {
				String name = path.substring(7);
				body = uploads.get(name);
				Path f = DIR.resolve("files").resolve(name).normalize();
				if (body == null && f.startsWith(DIR.resolve("files")) && Files.isRegularFile(f)) body = Files.readAllBytes(f);
				if (body == null) throw new IllegalArgumentException("no such file");
				type = URLConnection.guessContentTypeFromName(name);
				if (type == null) type = "application/octet-stream";
			} else {
				Endpoint e = routes.get(path);
				if (e == null) status = 404;
				Call c = new Call(ex, this);
				synchronized (store) {
					body = GSON.toJson(e == null ? Call.fail("no such endpoint: " + path) : e.handle(c)).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception err) {
			status = path.startsWith("/files/") ? 404 : 500;
			type = "application/json; charset=utf-8";
			body = GSON.toJson(Call.fail(String.valueOf(err))).getBytes(StandardCharsets.UTF_8);
			if (status == 500) err.printStackTrace();
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend stand-in on 127.0.0.1:" + s.port());
	}
}
