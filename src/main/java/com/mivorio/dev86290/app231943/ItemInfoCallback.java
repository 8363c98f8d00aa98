/*
 * Callback for a live-stream item's info lookup: onInfoLoaded fills the activity's track-info
 * fields from the item and the stream text, then shows the info dialog.
 */
package com.mivorio.dev86290.app231943;

/**
 * The live-stream counterpart of TrackInfoCallback: fills the activity's track-info fields from
 * the item and the stream's name, then swaps dialog 3 for dialog 2.
 */
final class ItemInfoCallback
{

    ItemInfoCallback(Podcast3466 podcast, AudioItem item)
    {
        this.podcast = podcast;
        this.item = item;
    }

    /**
     * A null or empty text (the stream gave no name) leaves the shoutcast line hidden.
     */
    final void onInfoLoaded(String text)
    {
        // removeDialog discards the managed progress dialog, so it is built again the next time it
        // is shown.
        podcast.removeDialog(Podcast3466.DIALOG_TRACK_INFO_PROGRESS);
        // Cleared first so that nothing from an earlier track stays in the fields set below.
        podcast.clearTrackInfo();
        podcast.trackInfoTitle = item.getTitle();
        // A stream gives no artist, album or year, so these are blanked and not left over from a
        // previous track.
        podcast.trackInfoArtist = "";
        podcast.trackInfoAlbum = "";
        podcast.trackInfoYear = "";
        podcast.trackInfoShoutcast = text;
        podcast.trackInfoDescription = item.getDescription();
        podcast.applyTrackInfoItem();
        podcast.showingTrackInfo = true;
        podcast.refreshTrackInfoView();
        podcast.showDialog(Podcast3466.DIALOG_TRACK_INFO);
    }

    final Podcast3466 podcast;
    final AudioItem item;
}
