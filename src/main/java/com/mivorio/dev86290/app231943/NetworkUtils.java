/*
 * Static network helpers: probing a URL with an HTTP HEAD request, resolving a possibly relative
 * URL against a base, and judging connectivity from the active NetworkInfo. The two URL methods
 * report failure through their return value, false or an empty string, after printing the stack
 * trace, rather than throwing the checked exceptions.
 */
package com.mivorio.dev86290.app231943;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.URLUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public final class NetworkUtils {

    public static boolean isUrlReachable(String url) {
        boolean result = false;

        // Null or empty input skips the request and yields false.
        if(url != null && url.length() > 0){
                HttpURLConnection conn = null;
            try {
                // Parsing through URI first rejects malformed text before any connection opens.
                URL uri = new URI(url).toURL();
                conn = (HttpURLConnection)(uri.openConnection());
                try {
                    conn.setRequestMethod("HEAD");

                    int status = conn.getResponseCode();
                    // Only exactly 200 counts as reachable; other 2xx codes such as 204 give
                    // false.
                    result = (HttpURLConnection.HTTP_OK == status);
                } finally {
                    // Disconnect sits in finally so the connection is released even when
                    // getResponseCode throws.
                    conn.disconnect();
                }

            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }


    public static String resolveUrl(String relativeUrl, String baseUrl) {
        String result = "";
        String url = relativeUrl;
        boolean scheme = false;
        if(url != null){
            // Absolute http, https or rtsp URLs, matched case-insensitively, are returned
            // unchanged; each length check keeps substring from running past a short string.
            scheme = (url.length() > 4 && "http:".equalsIgnoreCase(url.substring(0, 5)))
                    || (url.length() > 5 && "https:".equalsIgnoreCase(url.substring(0, 6)))
                    || (url.length() > 4 && "rtsp:".equalsIgnoreCase(url.substring(0, 5)));
            if(scheme){
                result = relativeUrl;
            } else {
                try {
                    URI base = new URI(baseUrl);
                    URI relative = new URI(relativeUrl);

                    // For example a base with path /a/b.mp3 and relative c.mp3 resolve to path
                    // /a/c.mp3.
                    URI resolve = base.resolve(relative);

                    if(resolve != null){
                        result = resolve.toString();

                        // 验证URL是否可用
                        if(!URLUtil.isValidUrl(result)){
                            result = "";
                        }

                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    // true on a non-roaming Wi-Fi or Ethernet network, or else on any connected network
    public static boolean isNetworkAvailable(Context context) {
        boolean result;
        final NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // A roaming network fails this first test even on Wi-Fi.
        result = networkInfo != null && !networkInfo.isRoaming();
        if (result) {
            result = ConnectivityManager.TYPE_ETHERNET == networkInfo.getType()
                    || ConnectivityManager.TYPE_WIFI == networkInfo.getType();
        }

        // The fallback re-reads the active network, so any connected network, roaming or mobile
        // included, still gives true.
        if(!result){
            final NetworkInfo latestNetworkInfo = getActiveNetworkInfo(context);
            result = latestNetworkInfo != null && latestNetworkInfo.isConnected();
        }

        return result;
    }
    
    
    /**
     * ConnectivityManager returns null here when no network is active.
     */
    private static NetworkInfo getActiveNetworkInfo(final Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
