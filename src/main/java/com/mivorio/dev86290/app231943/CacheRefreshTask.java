/*
 * Re-checks each playlist item's cache entry off the main thread and reports whether any entry was
 * changed. doInBackground reads the podcast's playlist, audioCacheService and audioService. It
 * marks entries whose file can no longer be found as not downloaded, starts queued downloads when
 * the network is up, and brings the PLAYING, STREAMING and PAUSED statuses in line with what the
 * player is doing. onPostExecute then redraws the list adapter only when the returned Boolean is
 * true and the task was not cancelled.
 */
package com.mivorio.dev86290.app231943;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.BaseAdapter;

final class CacheRefreshTask extends AsyncTask
{

    public CacheRefreshTask(Podcast3466 podcast)
    {
        this.podcast = podcast;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        // changed stays false when the playlist or audioCacheService is null, so the adapter is
        // not redrawn in that case.
        boolean changed = false;
        if(podcast.playlist != null && podcast.audioCacheService != null)
        {
            String storageState = Environment.getExternalStorageState();
            boolean storageAvailable;
            // Read-only media counts as available; any other state, such as unmounted, makes every
            // cached entry in the playlist be marked not downloaded below.
            if(Environment.MEDIA_MOUNTED.equals(storageState) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState))
                storageAvailable = true;
            else
                storageAvailable = false;
            boolean connected = NetworkUtil.isConnected();
            if(podcast.audioService != null)
            {
                // When the player holds a different playlist, currentItem is the empty item, so no
                // item here matches it and every PLAYING or STREAMING entry is set to STOPPED.
                boolean samePlaylist = podcast.playlist.isSameAs(podcast.audioService.getPlaylist());
                AudioItem currentItem;
                if(samePlaylist)
                    currentItem = podcast.audioService.getCurrentItem();
                else
                    currentItem = AudioItem.empty();
                int count = podcast.playlist.size();
                changed = false;
                // isCancelled is checked before each item so a cancelled task stops early; changes
                // made to earlier items stay in place.
                for(int i = 0; i < count && !isCancelled(); i++)
                {
                    AudioItem item = podcast.playlist.getItem(i);
                    if(item != null)
                    {
                        String url = item.getUrl();
                        boolean isCurrent = item.isSameAs(currentItem);
                        if(podcast.audioCacheService.hasKey(url))
                        {
                            CacheItem entry = podcast.audioCacheService.getEntry(url);
                            // A cached file that is no longer available is marked as not cached
                            if(entry.isCached() && !(storageAvailable && podcast.hasCachedFile(url)))
                            {
                                podcast.audioCacheService.setDownloaded(url, false);
                                changed = true;
                            }
                            CacheStatus status = entry.getStatus();
                            // A QUEUED entry starts downloading only when the device is connected
                            // and the item's media is not local; starting a download does not set
                            // changed.
                            if(connected && status == CacheStatus.QUEUED)
                            {
                                if(item.hasMedia() && !item.getMedia().isLocal())
                                    podcast.audioCacheService.startDownload(item.getUrl(), false, false);
                            } else
                            if((status == CacheStatus.PLAYING || status == CacheStatus.STREAMING) && (!samePlaylist || !isCurrent))
                            {
                                podcast.audioCacheService.setStatus(url, CacheStatus.STOPPED);
                                changed = true;
                            }
                        }
                        // For the item the player has current, the status is rewritten on every
                        // run while it plays or is paused, so changed is then true each time and
                        // the adapter redraws after each run.
                        if(samePlaylist && isCurrent)
                            if(podcast.audioService.isPlaying())
                            {
                                if(podcast.audioService.isStreaming())
                                {
                                    podcast.audioCacheService.setStatus(url, CacheStatus.STREAMING);
                                    changed = true;
                                } else
                                {
                                    podcast.audioCacheService.setStatus(url, CacheStatus.PLAYING);
                                    changed = true;
                                }
                            } else
                            if(podcast.audioService.isPaused())
                            {
                                podcast.audioCacheService.setStatus(url, CacheStatus.PAUSED);
                                changed = true;
                            }
                    }
                }
            } else
            {
                // Without a player connection, statuses are left alone; only cached entries whose
                // file is missing, or whose storage is unavailable, are marked not downloaded.
                int count = podcast.playlist.size();
                changed = false;
                for(int i = 0; i < count && !isCancelled(); i++)
                {
                    AudioItem item = podcast.playlist.getItem(i);
                    if(item != null)
                    {
                        String url = item.getUrl();
                        if(podcast.audioCacheService.hasKey(url) && podcast.audioCacheService.getEntry(url).isCached() && (!storageAvailable || !podcast.hasCachedFile(url)))
                        {
                            podcast.audioCacheService.setDownloaded(url, false);
                            changed = true;
                        }
                    }
                }
            }

        } else
        if(podcast.playlist != null && podcast.audioCacheService == null);
        return Boolean.valueOf(changed);
    }

    /**
     * Nothing is redrawn after a cancel.
     */
    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        Boolean changed = (Boolean)result;
        if(!isCancelled() && changed.booleanValue())
        {
            // If no list adapter is set yet, nothing is redrawn.
            BaseAdapter adapter = (BaseAdapter)podcast.getListAdapter();
            if(adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    final Podcast3466 podcast;
}
