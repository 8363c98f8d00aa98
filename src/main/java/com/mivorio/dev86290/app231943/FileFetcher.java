/*
 * Static helpers that write a stream or an HTTP response body to a file. save copies and then
 * closes. download first checks the status and the content type, then copies while reporting
 * progress. It deletes dest unless the copy ran to the end without being cancelled.
 */
package com.mivorio.dev86290.app231943;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.Locale;

/**
 * Fetches a url into a file with an HTTP GET, or saves a stream into one.
 */
final class FileFetcher {

	private FileFetcher() {
	}

	/**
	 * Copies in to dest and closes in.
	 */
	static void save(InputStream in, File dest) throws IOException {
		try {
			// Opened inside the outer try so that in is still closed when dest cannot be created.
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buffer = new byte[8192];
				int count;
				// read returns -1 at the end of the stream; writing only count bytes keeps a short
				// last read from writing stale buffer bytes.
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Sends acceptHeader as the Accept header. An answer other than 2xx, or one whose MIME type is
	 * in unacceptableMimeTypes, throws IOException before dest is written. Progress goes to the
	 * listener; once the listener is cancelled the transfer stops and returns. A cancelled or
	 * failed transfer leaves no partial file behind.
	 */
	static void download(String url, File dest, String acceptHeader, Collection unacceptableMimeTypes, ProgressListener listener) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (acceptHeader != null) {
				conn.setRequestProperty("Accept", acceptHeader);
			}
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new IOException("HTTP " + status + " " + conn.getResponseMessage() + ": " + url);
			}
			String contentType = conn.getContentType();
			if (contentType != null && unacceptableMimeTypes != null) {
				// Example: "Text/HTML; charset=UTF-8" becomes "text/html", so entries in
				// unacceptableMimeTypes must be lower case and carry no parameters.
				String mimeType = contentType.split(";")[0].trim().toLowerCase(Locale.US);
				if (unacceptableMimeTypes.contains(mimeType)) {
					throw new IOException("Unacceptable content type " + contentType + ": " + url);
				}
			}
			// getContentLength is -1 when the server sends no length, so the listener then
			// receives a total of -1.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = null;
			boolean complete = false;
			try {
				out = new FileOutputStream(dest);
				byte[] buffer = new byte[8192];
				long count = 0;
				int n;
				// The cancelled flag is checked before each read, so a cancel stops the copy after
				// at most one more 8192-byte chunk.
				while (!listener.cancelled && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					count += n;
					listener.onProgress(count, total);
				}
				// Closed here so that a failing close throws before complete is set; out is set to
				// null so the finally does not close it a second time.
				out.close();
				out = null;
				// A cancel that arrives after the last read still counts as incomplete, so the
				// file is deleted.
				complete = !listener.cancelled;
			} finally {
				if (out != null) {
					out.close();
				}
				in.close();
				if (!complete) {
					dest.delete();
				}
			}
		} finally {
			conn.disconnect();
		}
	}
}
