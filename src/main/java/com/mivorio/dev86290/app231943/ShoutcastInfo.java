/*
 * Immutable result of one blocking read: read fetches the server's status page and turns it into
 * an instance. Every failure falls back to the shared EMPTY instance, whose online flag is false
 * and whose title is empty, so callers test for failure with ==.
 */
package com.mivorio.dev86290.app231943;

import android.text.Html;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * What a Shoutcast server tells about its stream: whether a source is on the air and the title of
 * the song playing.
 */
final class ShoutcastInfo {
    private static final ShoutcastInfo EMPTY = new ShoutcastInfo(false, "");

    final boolean online;
    final String songTitle;

    ShoutcastInfo(boolean online, String songTitle) {
        this.online = online;
        this.songTitle = songTitle;
    }

    /**
     * The one instance that stands for info that could not be read; compared by reference.
     */
    static ShoutcastInfo empty() {
        return EMPTY;
    }

    boolean isOnline() {
        return online;
    }

    String getSongTitle() {
        return songTitle;
    }

    /**
     * Reads the server's status page, /7.html on the stream's host, whose body is
     * "listeners,status,peak listeners,max listeners,unique listeners,bitrate,song title"; status
     * 1 means a source is on the air. Blocks, so it runs off the main thread.
     */
    static ShoutcastInfo read(String streamUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(new URL(streamUrl), "/7.html").openConnection();
            // The server answers anything but a browser with the stream itself.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder page = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                page.append(line);
            }
            reader.close();
            // The song title is the last field and may itself contain commas.
            String[] fields = Html.fromHtml(page.toString()).toString().split(",", 7);
            // fromHtml strips the page's markup first. With "12,1,40,100,9,128,Artist - Song,
            // Live" the split limit keeps fields[6] as "Artist - Song, Live"; fewer than seven
            // fields falls through to EMPTY.
            if (fields.length == 7) {
                return new ShoutcastInfo("1".equals(fields[1].trim()), fields[6].trim());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached on an IOException or on a page of the wrong shape.
        return EMPTY;
    }
}
