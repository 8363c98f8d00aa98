/*
 * Downloads one URI per queued intent into a file or directory, keeping Wi-Fi awake during the
 * transfer and reporting each stage (DOWNLOADING, PROGRESS, DOWNLOADED, ERROR, CANCELLED) as
 * broadcasts. onHandleIntent runs on the IntentService worker thread, reads the extras and calls
 * downloadFile, which resolves the target and hands the transfer to FileFetcher with a
 * ProgressListener. onStartCommand runs on the main thread and handles CANCEL intents itself by
 * setting the volatile cancelled flag and the current listener's flag. onHandleIntent checks that
 * flag after downloadFile returns.
 */
package com.mivorio.dev86290.app231943;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class FileDownloader extends IntentService {
	/**
	 * Written on the main thread by onStartCommand and onDestroy and read on the worker thread by
	 * onHandleIntent; volatile makes the write visible across threads.
	 */
	private volatile boolean cancelled;
	/**
	 * URI of the intent being handled, kept in a field so a CANCEL arriving on the main thread can
	 * be matched against it.
	 */
	private volatile String fromUri;
	
	/**
	 * Replaced for every download; both cancel paths set its cancelled field while
	 * FileFetcher.download blocks the worker thread.
	 */
	ProgressListener downloadListener;
	
	public FileDownloader() {
		super("FileDownloader");
	}

	/**
	 * Returns the target file, or the existing file untouched when overwrite is false. Returns
	 * null for null arguments or after an IOException, which has already been broadcast as ERROR.
	 * Throws IllegalArgumentException when a directory target yields no file name.
	 */
	private File downloadFile(String fromUri, String toPath, String acceptHeader, Collection unacceptableMimeTypes, boolean overwrite) {
		if (fromUri != null && toPath != null) {
			File file = new File(toPath);
			// A directory target gets a name guessed from the URI, e.g. a URI ending in /cat.jpg
			// writes to toPath/cat.jpg.
			if (file.isDirectory()) {
				String filename = URLUtil.guessFileName(fromUri, null  , null);
				if (filename != null) {
					file = new File(file, filename);
				} else {
					throw new IllegalArgumentException("Could not determine filename.");
				}
			}

			// Skips the network and the DOWNLOADING broadcast; onHandleIntent still reports
			// DOWNLOADED for the existing file.
			if (!overwrite && file.exists()) {
				return file;
			}

			WifiManager.WifiLock wifiLock = null;
			WifiManager wifiMgr = (WifiManager)getSystemService(Context.WIFI_SERVICE);
			wifiLock = wifiMgr.createWifiLock(WifiManager.WIFI_MODE_FULL, "Mivorio-FileDownloader");
			try
			{
				if (wifiLock != null) {
					// Not reference counted, so a single release frees the lock; the finally block
					// releases it only if it is held.
					wifiLock.setReferenceCounted(false);
					try {
						wifiLock.acquire();
					} catch (UnsupportedOperationException e) {
						e.printStackTrace();
					}
				}
				
				try {
					String destPath = file.getAbsolutePath();
					Intent i = new Intent();
					i.setAction("com.mivorio.dev86290.app231943.FileDownloader.broadcast.DOWNLOADING");
					i.addCategory(Intent.CATEGORY_DEFAULT);
					i.putExtra("com.mivorio.dev86290.app231943.extra.FROM_URI", fromUri);
					i.putExtra("com.mivorio.dev86290.app231943.extra.TO_PATH", destPath);
					// Sent before any bytes are fetched, with the resolved absolute path rather
					// than the raw TO_PATH.
					sendBroadcast(i);
	
					downloadListener = new ProgressListener(this, fromUri);
					FileFetcher.download(fromUri, file, acceptHeader, unacceptableMimeTypes, downloadListener);
					return file;
				} catch (IOException e) {
					e.printStackTrace();
					broadcastError(fromUri, e.getMessage());
				}
			} finally {
				if (wifiLock != null && wifiLock.isHeld()) {
					wifiLock.release();
				}
			}
		}
		return null;
	}
	
	private void broadcastCancelled(String fromUri) {
		Intent i = new Intent();
		i.setAction("com.mivorio.dev86290.app231943.FileDownloader.broadcast.CANCELLED");
		i.putExtra("com.mivorio.dev86290.app231943.extra.FROM_URI", fromUri);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(i);
	}	

	private void broadcastError(String fromUri, String message) {
		Intent i = new Intent();
		i.setAction("com.mivorio.dev86290.app231943.FileDownloader.broadcast.ERROR");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.mivorio.dev86290.app231943.extra.FROM_URI", fromUri);
		i.putExtra("com.mivorio.dev86290.app231943.extra.ERROR_MESSAGE", message);
		sendBroadcast(i);
	}
	
	/**
	 * Package-private and not called in this class; it carries the byte counts as long extras.
	 */
	final void broadcastProgress(String fromUri, long current, long total) {
		Intent i = new Intent();
		i.setAction("com.mivorio.dev86290.app231943.FileDownloader.broadcast.PROGRESS");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.mivorio.dev86290.app231943.extra.FROM_URI", fromUri);
		i.putExtra("com.mivorio.dev86290.app231943.extra.PROGRESS_BYTES", current);
		i.putExtra("com.mivorio.dev86290.app231943.extra.TOTAL_BYTES", total);
		sendBroadcast(i);
	}
	
	@Override
	public void onDestroy() {
		// Flags both the service and the active listener so a transfer still running when the
		// service is destroyed can see the cancel.
		cancelled = true;
		if (downloadListener != null) {
			downloadListener.cancelled = true;
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Stored in the field rather than a local so onStartCommand can compare cancel requests
		// against it.
		fromUri = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FROM_URI");
		String toPath = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.TO_PATH");
		String acceptHeader = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.ACCEPT_HEADER");
		ArrayList<String> unacceptableMimeTypes = intent.getStringArrayListExtra("com.mivorio.dev86290.app231943.extra.UNACCEPTABLE_MIME_TYPES");
		// OVERWRITE defaults to true when the extra is absent.
		boolean overwrite = intent.getBooleanExtra("com.mivorio.dev86290.app231943.extra.OVERWRITE", true);
		if (fromUri != null && toPath != null) {
			File file = downloadFile(fromUri, toPath, acceptHeader, unacceptableMimeTypes, overwrite);
			// Checked before the file result, so a cancel suppresses DOWNLOADED even if
			// downloadFile returned a file.
			if (cancelled) {
				broadcastCancelled(fromUri);
			} else if (file != null) {
				boolean autoplay = intent.getBooleanExtra("com.mivorio.dev86290.app231943.extra.AUTOPLAY", false);
				// Broadcast the file downloaded event.
				Intent i = new Intent();
				i.setAction("com.mivorio.dev86290.app231943.FileDownloader.broadcast.DOWNLOADED");
				i.addCategory(Intent.CATEGORY_DEFAULT);
				i.putExtra("com.mivorio.dev86290.app231943.extra.FROM_URI", fromUri);
				i.putExtra("com.mivorio.dev86290.app231943.extra.TO_PATH", file.getAbsolutePath());
				i.putExtra("com.mivorio.dev86290.app231943.extra.AUTOPLAY", autoplay);
				sendBroadcast(i);
			}
		} else {
			// fromUri may be null in this broadcast.
			broadcastError(fromUri, "Invalid Parameters");
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			if (action != null && action.equals("com.mivorio.dev86290.app231943.FileDownloader.action.CANCEL")) {
				String cancelUri = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FROM_URI");
				if (
					cancelUri == null ||
					(cancelUri.length() > 0 && cancelUri.equals(fromUri))
				 ) {
					cancelled = true;
					if (downloadListener != null) {
						downloadListener.cancelled = true;
					}
					broadcastCancelled(fromUri);
					// stopSelf() stops the service, which leads to onDestroy setting the flags
					// again.
					stopSelf();
				}
				// A CANCEL is not work for the queue: onHandleIntent would take it for a download
				// without TO_PATH and report an error for the cancelled URI.
				return START_NOT_STICKY;
			}
		}
		
		// Every other intent goes to the IntentService queue and is handled one at a time by
		// onHandleIntent.
		return super.onStartCommand(intent, flags, startId);
	}
}
