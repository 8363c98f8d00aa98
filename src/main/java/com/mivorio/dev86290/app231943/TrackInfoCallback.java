/*
 * Receives the metadata for one item and shows it. It removes the progress dialog, resets the
 * track-info fields, fills the title and description from the item and the artist, album and year
 * from the metadata. It then flags the info as showing, refreshes the view, opens the track-info
 * dialog and logs an analytics event.
 */
package com.mivorio.dev86290.app231943;

final class TrackInfoCallback
    implements MetadataListener
{

    TrackInfoCallback(Podcast3466 podcast, AudioItem item)
    {
        this.podcast = podcast;
        this.item = item;
    }

    @Override
    public final void onMetadata(TrackInfo trackInfo)
    {
        podcast.removeDialog(Podcast3466.DIALOG_TRACK_INFO_PROGRESS);
        podcast.clearTrackInfo();
        podcast.trackInfoTitle = item.getTitle();
        if(trackInfo != null)
        {
            podcast.trackInfoArtist = trackInfo.getArtist();
            podcast.trackInfoAlbum = trackInfo.getAlbum();
            podcast.trackInfoYear = trackInfo.getYear();
        } else
        {
            podcast.trackInfoArtist = "";
            podcast.trackInfoAlbum = "";
            podcast.trackInfoYear = "";
        }
        podcast.trackInfoShoutcast = "";
        podcast.trackInfoDescription = item.getDescription();
        podcast.applyTrackInfoItem();
        podcast.showingTrackInfo = true;
        podcast.refreshTrackInfoView();
        podcast.showDialog(Podcast3466.DIALOG_TRACK_INFO);
        AnalyticsHelper.trackEvent("Podcast", "Show Track Info", "MediaMetadata");
    }

    final Podcast3466 podcast;
    final AudioItem item;
}
