/*
 * Stand-in for the quiz web service at Urls.get_que_main, which can't be had here. It runs on
 * 127.0.0.1 for the tests and the README's start command, which point Urls.get_que_main at it.
 * api.php answers by action:
 * - check: a purchase check that sells no code, so every code is answered as not valid;
 * - questions: the category's questions from questions.json beside this folder's root, with
 *   image URLs that point back at this server, which serves the images from that folder;
 * - pay: a billing stand-in that takes no payment and answers with a link built from the value
 *   and e-mail it got.
 */
package com.quizservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizService {

	static final File DIR = new File("stubs/quizservice");

	HttpServer server;
	String base;

	public QuizService(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/api.php", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					send(exchange, 200, api(query(exchange.getRequestURI().getRawQuery())).toString()
							.getBytes(StandardCharsets.UTF_8));
				} catch (Exception e) {
					send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
		});
		server.createContext("/images/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File image = new File(DIR, new File(exchange.getRequestURI().getPath()).getName());
				if (image.isFile()) {
					send(exchange, 200, Files.readAllBytes(image.toPath()));
				} else {
					send(exchange, 404, new byte[0]);
				}
			}
		});
		server.start();
	}

	/**
	 * The value for Urls.get_que_main.
	 */
	public String url() {
		return base + "/api.php?action=";
	}

	public void stop() {
		server.stop(0);
	}

	JSONObject api(Map<String, String> query) throws Exception {
		String action = query.get("action");
		JSONObject reply = new JSONObject();
		if ("check".equals(action)) {
			reply.put("valid", "false");
			reply.put("code", query.get("code"));
		} else if ("questions".equals(action)) {
			JSONObject data = new JSONObject(new String(
					Files.readAllBytes(new File(DIR, "questions.json").toPath()), StandardCharsets.UTF_8));
			JSONArray questions = data.optJSONArray(String.valueOf(query.get("cat")));
			JSONArray list = new JSONArray();
			for (int i = 0; questions != null && i < questions.length(); i++) {
				JSONObject question = questions.getJSONObject(i);
				question.put("image", base + "/images/" + question.getString("image"));
				list.put(question);
			}
			reply.put("QuestionList", list);
		} else if ("pay".equals(action)) {
			reply.put("link", base + "/pay?value=" + encode(query.get("value")) + "&email="
					+ encode(query.get("email")));
		} else {
			throw new IllegalArgumentException("unknown action: " + action);
		}
		return reply;
	}

	static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	static String encode(String value) {
		return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
	}

	static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
