/*
 * Stand-in for the outside hosts the app fetches from (the podcast's media host, the photo feed and
 * the photo host), which can't be had here. It serves the files of a folder its caller names, on
 * this machine's loopback. The app reaches it as an HTTP proxy: set the JVM's http.proxyHost and
 * http.proxyPort to its address (useAsProxy does this), so no code names the address. A request for
 * http://any.host/some/path answers with the file some/path under the folder.
 */
package stubhttp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;

public class StubHttpServer {
	private final File root;
	private final HttpServer server;
	private volatile long chunkDelayMs;

	public StubHttpServer(File root) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	/** Slows every 8 KiB of a body down by this much, so that a transfer can be caught under way. */
	public void setChunkDelay(long millis) {
		chunkDelayMs = millis;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Points the JVM's HTTP proxy settings at this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", server.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		// Only the path is used, so every host shares one folder, unlike the separate hosts it
		// stands in for.
		String path = exchange.getRequestURI().getPath();
		File file = new File(root, path);
		if (path.contains("..") || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		String type = contentType(file.getName());
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, file.length());
		try (InputStream in = new FileInputStream(file); OutputStream out = exchange.getResponseBody()) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				out.flush();
				if (chunkDelayMs > 0) {
					try {
						Thread.sleep(chunkDelayMs);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						return;
					}
				}
			}
		} catch (IOException e) {
			// The client went away in the middle of the body, as a cancelled download does.
		}
		exchange.close();
	}

	private static String contentType(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".mp3")) {
			return "audio/mpeg";
		}
		if (lower.endsWith(".rss") || lower.endsWith(".xml")) {
			return "application/rss+xml";
		}
		String type = URLConnection.guessContentTypeFromName(name);
		return type != null ? type : "application/octet-stream";
	}
}
