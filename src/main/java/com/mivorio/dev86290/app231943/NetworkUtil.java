/*
 * Static helpers that report whether the active network is available or connected, and whether
 * external storage is mounted.
 */
package com.mivorio.dev86290.app231943;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

/**
 * Network and storage checks that take no Context. The network checks use appContext, which
 * AudioCacheService sets when it is created; all their callers run while that service exists.
 */
public final class NetworkUtil {
	/**
	 * Must be set before isAvailable or isConnected runs; getActiveNetworkInfo dereferences it.
	 */
	static Context appContext;

	private NetworkUtil() {
	}

	public static boolean isAvailable() {
		final NetworkInfo networkInfo = getActiveNetworkInfo();
		// No active network gives null, which counts as unavailable.
		return networkInfo != null && networkInfo.isAvailable();
	}

	public static boolean isConnected() {
		final NetworkInfo networkInfo = getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	public static boolean isExternalStorageAvailable() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static NetworkInfo getActiveNetworkInfo() {
		final ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
