package com.mivorio.dev86290.app231943;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.BaseAdapter;

/**
 * Background pass that reconciles cache entries with storage state and with the player. It returns
 * true when any entry changed, so onPostExecute redraws the list.
 */
final class CacheRefreshTask extends AsyncTask
{

    public CacheRefreshTask(Podcast3466 podcast3466)
    {
        podcast = podcast3466;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        boolean flag = false;
        if(podcast.playlist != null && podcast.audioCacheService != null)
        {
            String s = Environment.getExternalStorageState();
            boolean flag1;
            // Read-only storage counts as available, because cached files only need to be
            // readable.
            if("mounted".equals(s) || "mounted_ro".equals(s))
                flag1 = true;
            else
                flag1 = false;
            boolean flag2 = NetworkUtil.isConnected();
            if(podcast.audioService != null)
            {
                // The current item can match a row only when this screen's playlist is the one
                // loaded in the player. Otherwise rows are compared against AudioItem.empty().
                boolean flag4 = podcast.playlist.isSameAs(podcast.audioService.getPlaylist());
                AudioItem audioitem1;
                if(flag4)
                    audioitem1 = podcast.audioService.getCurrentItem();
                else
                    audioitem1 = AudioItem.empty();
                int i = podcast.playlist.size();
                flag = false;
                // Checks isCancelled on every pass, so a cancelled task stops between items.
                for(int k = 0; k < i && !isCancelled(); k++)
                {
                    AudioItem audioitem2 = podcast.playlist.getItem(k);
                    if(audioitem2 != null)
                    {
                        String s2 = audioitem2.getUrl();
                        boolean flag5 = audioitem2.isSameAs(audioitem1);
                        if(podcast.audioCacheService.hasKey(s2))
                        {
                            CacheItem cacheitem = podcast.audioCacheService.getEntry(s2);
                            // A cached file that is no longer available is marked as not cached
                            if(cacheitem.isCached() && !(flag1 && podcast.hasCachedFile(s2)))
                            {
                                podcast.audioCacheService.setDownloaded(s2, false);
                                flag = true;
                            }
                            CacheStatus cachestatus = cacheitem.getStatus();
                            // Queued items are downloaded only while connected and only for remote
                            // media. Without a connection, a row still marked PLAYING or STREAMING
                            // is reset to STOPPED unless it is the player's current item.
                            if(flag2 && cachestatus == CacheStatus.QUEUED)
                            {
                                if(audioitem2.hasMedia() && !audioitem2.getMedia().isLocal())
                                    podcast.audioCacheService.startDownload(audioitem2.getUrl(), false, false);
                            } else
                            if((cachestatus == CacheStatus.PLAYING || cachestatus == CacheStatus.STREAMING) && (!flag4 || !flag5))
                            {
                                podcast.audioCacheService.setStatus(s2, CacheStatus.STOPPED);
                                flag = true;
                            }
                        }
                        // The player's current item gets its live status. When the player is
                        // neither playing nor paused, its status is left unchanged here.
                        if(flag4 && flag5)
                            if(podcast.audioService.isPlaying())
                            {
                                if(podcast.audioService.isStreaming())
                                {
                                    podcast.audioCacheService.setStatus(s2, CacheStatus.STREAMING);
                                    flag = true;
                                } else
                                {
                                    podcast.audioCacheService.setStatus(s2, CacheStatus.PLAYING);
                                    flag = true;
                                }
                            } else
                            if(podcast.audioService.isPaused())
                            {
                                podcast.audioCacheService.setStatus(s2, CacheStatus.PAUSED);
                                flag = true;
                            }
                    }
                }
            } else
            {
                // Without a bound player, only the availability check runs.
                int j = podcast.playlist.size();
                flag = false;
                for(int l = 0; l < j && !isCancelled(); l++)
                {
                    AudioItem audioitem = podcast.playlist.getItem(l);
                    if(audioitem != null)
                    {
                        String s1 = audioitem.getUrl();
                        if(podcast.audioCacheService.hasKey(s1) && podcast.audioCacheService.getEntry(s1).isCached() && (!flag1 || !podcast.hasCachedFile(s1)))
                        {
                            podcast.audioCacheService.setDownloaded(s1, false);
                            flag = true;
                        }
                    }
                }
            }

        } else
        if(podcast.playlist != null && podcast.audioCacheService == null);
        return new Boolean(flag);
    }

    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Boolean boolean1 = (Boolean)obj;
        // Skips the redraw when the task was cancelled or nothing changed. The adapter may still
        // be null.
        if(!isCancelled() && boolean1.booleanValue())
        {
            BaseAdapter baseadapter = (BaseAdapter)podcast.getListAdapter();
            if(baseadapter != null)
                baseadapter.notifyDataSetChanged();
        }
    }

    final Podcast3466 podcast;
}
