/*
 * Stand-in for the game's server, which can't be had here. It serves one folder on 127.0.0.1:
 *   GET  /trivia/getfiles.php           the names of the folder's files that start with "db", one a line
 *   GET  /trivia/<file>                 that file's bytes, 404 when there is none
 *   POST /trivia/sendReport.php         records the form field QuestionNumber as a line of the file "reports"
 *   GET  /trivia/highscores.php?category=N
 *                                       from the file "scores" (lines category,name,score,correct) the ten
 *                                       best of category N, best first, as lines name,score,correct
 * It answers plain HTTP, or HTTPS with its own key, stubs/server/server.p12 (made with keytool for
 * acmeapps.example, password "standin"); stubs/server/trust.p12 holds that certificate for clients.
 * Run it on its own from the project folder (as root, for ports 80 and 443): java stubs/server/GameServer.java <folder>
 * Tests start it in-process. stubs/hosts points the game's host names at this machine.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GameServer {
	private static final String ROOT = "/trivia/";
	private static final String KEY = "stubs/server/server.p12";
	private static final char[] PASSWORD = "standin".toCharArray();
	private final File folder;
	private final HttpServer http;

	public GameServer(File folder, int port, boolean secure) throws IOException {
		this.folder = folder;
		InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
		if (secure) {
			HttpsServer https = HttpsServer.create(address, 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			http = https;
		} else {
			http = HttpServer.create(address, 0);
		}
		http.createContext(ROOT, this::handle);
	}

	public static void main(String[] args) throws IOException {
		new GameServer(new File(args[0]), 80, false).start();
		new GameServer(new File(args[0]), 443, true).start();
		System.out.println("Serving " + args[0] + " at http://127.0.0.1" + ROOT + " and https://127.0.0.1" + ROOT);
	}

	private static SSLContext tls() throws IOException {
		try (InputStream in = new FileInputStream(KEY)) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(in, PASSWORD);
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, PASSWORD);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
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
