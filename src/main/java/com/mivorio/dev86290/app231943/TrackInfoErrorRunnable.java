/*
 * Shows track info from the item alone when metadata could not be read. It removes the progress
 * dialog, clears and refreshes the track-info view, and fills only the title and description from
 * the item, leaving every other field empty. It then opens the track-info dialog and logs an error
 * analytics event.
 */
package com.mivorio.dev86290.app231943;

final class TrackInfoErrorRunnable
    implements Runnable
{

    TrackInfoErrorRunnable(Podcast3466 podcast, AudioItem item)
    {
        this.podcast = podcast;
        this.item = item;
    }

    @Override
    public final void run()
    {
        podcast.removeDialog(Podcast3466.DIALOG_TRACK_INFO_PROGRESS);
        podcast.clearTrackInfo();
        podcast.refreshTrackInfoView();
        podcast.trackInfoTitle = item.getTitle();
        podcast.trackInfoArtist = "";
        podcast.trackInfoAlbum = "";
        podcast.trackInfoYear = "";
        podcast.trackInfoShoutcast = "";
        podcast.trackInfoDescription = item.getDescription();
        podcast.applyTrackInfoItem();
        podcast.showingTrackInfo = true;
        podcast.showDialog(Podcast3466.DIALOG_TRACK_INFO);
        AnalyticsHelper.trackEvent("Podcast", "Show Track Info", "Error (AssetFileDescriptor)");
    }

    final Podcast3466 podcast;
    final AudioItem item;
}
