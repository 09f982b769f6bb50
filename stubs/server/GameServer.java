/*
 * Stand-in for the game's server, which can't be had here. It serves one folder on 127.0.0.1:
 *   GET  /trivia/getfiles.php           the names of the folder's files that start with "db", one a line
 *   GET  /trivia/<file>                 that file's bytes, 404 when there is none
 *   POST /trivia/sendReport.php         records the form field QuestionNumber as a line of the file "reports"
 *   GET  /trivia/highscores.php?category=N
 *                                       from the file "scores" (lines category,name,score,correct) the ten
 *                                       best of category N, best first, as lines name,score,correct
 * Run it on its own (as root, for port 80): java stubs/server/GameServer.java <folder>
 * Tests start it in-process. stubs/hosts points the game's host names at this machine.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class GameServer {
	private static final String ROOT = "/trivia/";
	private final File folder;
	private final HttpServer http;

	public GameServer(File folder, int port) throws IOException {
		this.folder = folder;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext(ROOT, this::handle);
	}

	public static void main(String[] args) throws IOException {
		new GameServer(new File(args[0]), 80).start();
		System.out.println("Serving " + args[0] + " at http://127.0.0.1" + ROOT);
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(ROOT.length());
		byte[] body;
		int status = 200;
		if (name.equals("getfiles.php")) {
			String[] files = folder.list((dir, file) -> file.startsWith("db"));
			Arrays.sort(files);
			body = lines(Arrays.asList(files));
		} else if (name.equals("sendReport.php")) {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			record(field(form, "QuestionNumber"));
			body = lines(List.of("ok"));
		} else if (name.equals("highscores.php")) {
			body = lines(highScores(field(exchange.getRequestURI().getQuery(), "category")));
		} else if (!name.contains("/") && new File(folder, name).isFile()) {
			body = Files.readAllBytes(new File(folder, name).toPath());
		} else {
			status = 404;
			body = lines(List.of("not found"));
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized void record(String questionNumber) throws IOException {
		Files.writeString(new File(folder, "reports").toPath(), questionNumber + "\n", StandardCharsets.UTF_8,
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	private List<String> highScores(String category) throws IOException {
		File scores = new File(folder, "scores");
		List<String[]> rows = new ArrayList<>();
		if (scores.isFile()) {
			for (String line : Files.readAllLines(scores.toPath(), StandardCharsets.UTF_8)) {
				String[] row = line.split(",");
				if (row.length == 4 && row[0].equals(category)) {
					rows.add(row);
				}
			}
		}
		return rows.stream().sorted(Comparator.comparingInt((String[] row) -> Integer.parseInt(row[2].trim())).reversed())
				.limit(10).map(row -> row[1] + "," + row[2] + "," + row[3]).collect(Collectors.toList());
	}

	private static String field(String form, String key) {
		for (String pair : form == null ? new String[0] : form.split("&")) {
			String[] parts = pair.split("=", 2);
			if (parts[0].equals(key) && parts.length == 2) {
				return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	private static byte[] lines(List<String> lines) {
		StringBuilder text = new StringBuilder();
		for (String line : lines) {
			text.append(line).append('\n');
		}
		return text.toString().getBytes(StandardCharsets.UTF_8);
	}
}
