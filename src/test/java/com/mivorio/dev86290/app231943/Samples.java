/*
 * Builds a temporary web root holding a fake episode for every URL in the track list and a photo
 * feed of PHOTOS items with solid-colour PNGs, then starts a stub server on that folder and routes
 * the JVM's HTTP traffic through it. write maps each URL to a file by its path alone, so the
 * server can answer any host with the matching file. episode is also usable on its own, for
 * comparing downloaded bytes with what was served.
 */
package com.mivorio.dev86290.app231943;

import android.content.Context;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import stubhttp.StubHttpServer;

/** Sample content for the stub server: the episodes the arrays name, and a photo feed. */
final class Samples {
	/**
	 * Size of every fake episode; the episode's URL bytes sit at its start and the rest stays
	 * zero, so two episodes differ in content.
	 */
	static final int EPISODE_BYTES = 64 * 1024;
	/**
	 * Also indexes the three-entry colour array in server, so a value above 3 would run past it.
	 */
	static final int PHOTOS = 3;

	private Samples() {
	}

	/** A stub server, set as the JVM's HTTP proxy, serving every episode and the photo feed. */
	static StubHttpServer server(Context context) throws IOException {
		File root = Files.createTempDirectory("www").toFile();
		for (String url : context.getResources().getStringArray(R.array.Podcast3466_track_files)) {
			write(root, url, episode(url));
		}
		String feedUrl = context.getString(R.string.Flickr2979_rss_feed_url);
		StringBuilder feed = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>Sample photos</title>\n");
		Color[] colors = {Color.RED, Color.GREEN, Color.BLUE};
		for (int i = 1; i <= PHOTOS; i++) {
			// Resolved against the feed URL, so photos sit beside the feed; a feed at /a/feed.rss
			// gives /a/photos/photo1.png.
			String photo = new URL(new URL(feedUrl), "photos/photo" + i + ".png").toString();
			String thumb = new URL(new URL(feedUrl), "photos/photo" + i + "_t.png").toString();
			// Full image 200x150 and thumbnail 40x30 share a colour, so a thumbnail matches its
			// photo.
			write(root, photo, png(colors[i - 1], 200, 150));
			write(root, thumb, png(colors[i - 1], 40, 30));
			feed.append("<item><title>Photo ").append(i).append("</title><link>").append(photo)
					.append("</link><description>About photo ").append(i)
					.append("</description><pubDate>Mon, 0").append(i).append(" Jun 2026 10:00:00 GMT</pubDate>")
					.append("<media:content url=\"").append(photo).append("\" type=\"image/png\"/>")
					.append("<media:thumbnail url=\"").append(thumb).append("\"/></item>\n");
		}
		// Written last, after the loop has appended every item and the closing tags.
		write(root, feedUrl, feed.append("</channel></rss>\n").toString().getBytes(StandardCharsets.UTF_8));
		StubHttpServer server = new StubHttpServer(root);
		// Sets the proxy properties after the server has started, so its port is known.
		server.useAsProxy();
		return server;
	}

	static byte[] episode(String url) {
		byte[] data = new byte[EPISODE_BYTES];
		byte[] name = url.getBytes(StandardCharsets.UTF_8);
		// Copies at most EPISODE_BYTES of the URL, so a longer URL is cut off rather than
		// overflowing the array.
		System.arraycopy(name, 0, data, 0, Math.min(name.length, data.length));
		return data;
	}

	private static byte[] png(Color color, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.dispose();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static void write(File root, String url, byte[] data) throws IOException {
		// Only the URL's path picks the file, so the host is dropped and two hosts with the same
		// path would share one file.
		File file = new File(root, new URL(url).getPath());
		// Creates any folders the path needs; FileOutputStream then replaces an existing file's
		// content.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
	}
}
