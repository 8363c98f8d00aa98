/*
 * Immutable value built by the blocking read method, which opens the stream, reads the headers and
 * at most one metadata block, then disconnects. When neither a name nor a title comes back, or an
 * IOException occurs, read returns the shared EMPTY instance, whose fields are empty strings
 * rather than null.
 */
package com.mivorio.dev86290.app231943;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * What a live stream tells about itself through its ICY headers and in-band metadata: its name and
 * the title of the song playing. AudioService keeps one for the stream it plays, as `stream`.
 */
final class StreamMetadata {
    private static final StreamMetadata EMPTY = new StreamMetadata("", "", "");

    final String streamUrl;
    /** The stream's name (icy-name); null when it sent none. */
    final String name;
    /** The song playing (StreamTitle); null when the stream sent none. */
    final String songTitle;

    StreamMetadata(String streamUrl, String name, String songTitle) {
        this.streamUrl = streamUrl;
        this.name = name;
        this.songTitle = songTitle;
    }

    /**
     * The one instance that stands for metadata that could not be read; compared by reference.
     */
    static StreamMetadata empty() {
        return EMPTY;
    }

    String getStreamUrl() {
        return streamUrl;
    }

    /**
     * The song playing, or the stream's name when it sent no song title.
     */
    String getTitle() {
        return (songTitle != null && songTitle.length() > 0) ? songTitle : name;
    }

    /**
     * Asks the stream for metadata (Icy-MetaData: 1), then reads its name from the headers and the
     * StreamTitle from the first metadata block, which follows icy-metaint bytes of audio. Blocks,
     * so it runs off the main thread.
     */
    static StreamMetadata read(String streamUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(streamUrl).openConnection();
            // The request header must be set before getHeaderField, which opens the connection;
            // without it the stream sends no icy-metaint and no metadata blocks.
            connection.setRequestProperty("Icy-MetaData", "1");
            String name = connection.getHeaderField("icy-name");
            int metaInterval = connection.getHeaderFieldInt("icy-metaint", 0);
            String songTitle = null;
            if (metaInterval > 0) {
                DataInputStream in = new DataInputStream(connection.getInputStream());
                // With icy-metaint 16000, the first 16000 audio bytes are read and thrown away;
                // readFully throws EOFException if the stream ends first, and that lands in the
                // catch.
                in.readFully(new byte[metaInterval]);
                // The block's length byte counts units of 16 bytes.
                byte[] block = new byte[in.readUnsignedByte() * 16];
                // A length byte of 2 gives a 32-byte block; a length byte of 0 gives an empty
                // block, and so no title.
                in.readFully(block);
                in.close();
                String metadata = new String(block, "UTF-8");
                int start = metadata.indexOf("StreamTitle='");
                if (start != -1) {
                    start += "StreamTitle='".length();
                    int end = metadata.indexOf("';", start);
                    // From "StreamTitle='Artist - Song';StreamUrl='';" this takes "Artist - Song";
                    // when there is no closing "';" it takes the rest of the block.
                    songTitle = metadata.substring(start, (end != -1) ? end : metadata.length()).trim();
                }
            }
            if (name != null || songTitle != null) {
                return new StreamMetadata(streamUrl, name, songTitle);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return EMPTY;
    }
}
