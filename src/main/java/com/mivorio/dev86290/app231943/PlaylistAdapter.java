package com.mivorio.dev86290.app231943;

import android.content.Context;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

/**
 * List adapter for playlist rows. A null playlist gives an empty list, and recycled rows reuse the
 * RowHolder stored in their tag.
 */
public final class PlaylistAdapter extends BaseAdapter
{

    public PlaylistAdapter(Context context, Playlist playlist1, CacheStore cachestore)
    {
        inflater = LayoutInflater.from(context);
        playlist = playlist1;
        cacheSource = cachestore;
        rowLayoutId = R.layout.podcast_list_row_podcast3466;
    }

    public final void setPlaylist(Playlist playlist1)
    {
        playlist = playlist1;
        notifyDataSetChanged();
    }

    public final void setCacheSource(CacheStore cachestore)
    {
        cacheSource = cachestore;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount()
    {
        int i;
        if(playlist != null)
            i = playlist.size();
        else
            i = 0;
        return i;
    }

    @Override
    public final Object getItem(int i)
    {
        Object obj;
        if(playlist != null)
            obj = playlist.getItem(i);
        else
            obj = null;
        return obj;
    }

    @Override
    public final long getItemId(int i)
    {
        // The id is the position, so ids follow list order rather than item identity.
        return (long)i;
    }

    @Override
    public final int getItemViewType(int i)
    {
        return 0;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        RowHolder rowholder;
        if(view == null)
        {
            view = inflater.inflate(rowLayoutId, viewgroup, false);
            // If inflation returns null, the holder stays null and the row is returned unfilled.
            if(view != null)
            {
                rowholder = new RowHolder();
                rowholder.titleView = (TextView)view.findViewById(R.id.title);
                rowholder.descriptionView = (TextView)view.findViewById(R.id.description);
                rowholder.markerView = (ImageView)view.findViewById(R.id.play_marker);
                rowholder.statusView = (TextView)view.findViewById(R.id.status);
                rowholder.dateView = (TextView)view.findViewById(R.id.date);
                view.setTag(rowholder);
            } else
            {
                rowholder = null;
            }
        } else
        {
            // There is only one view type, so every recycled view carries a RowHolder set at
            // inflation.
            rowholder = (RowHolder)view.getTag();
        }
        if(playlist != null)
        {
            if(rowholder != null)
            {
                AudioItem audioitem = playlist.getItem(i);
                if(audioitem != null)
                {
                    if(rowholder.titleView != null)
                        rowholder.titleView.setText(audioitem.getTitle());
                    if(rowholder.descriptionView != null)
                    {
                        String s1 = "";
                        String s = "";
                        if(audioitem.getDuration() > 0)
                            s1 = TimeFormat.formatDuration(audioitem.getDuration());
                        // With HTML enabled, markup is reduced to plain text.
                        if(audioitem.getDescription() != null)
                            if(htmlEnabled)
                                s = Html.fromHtml(audioitem.getDescription()).toString();
                            else
                                s = audioitem.getDescription();
                        // The extra 3 chars cover the " - " separator, which is added only when
                        // both parts exist. For example, "12:34" and "Intro" give "12:34 - Intro".
                        StringBuilder stringbuilder = new StringBuilder(3 + (s1.length() + s.length()));
                        stringbuilder.append(s1);
                        if(s.length() > 0)
                        {
                            if(s1.length() > 0)
                                stringbuilder.append(" - ");
                            stringbuilder.append(s);
                        }
                        rowholder.descriptionView.setText(stringbuilder);
                    }
                    if(rowholder.markerView != null)
                    {
                        // The current row shows a stopped, paused or playing marker. Any state
                        // other than Stopped or Paused counts as playing.
                        if(playlist.isCurrent(i))
                        {
                            if(playlist.getState() == PlaybackState.Stopped)
                                rowholder.markerView.setImageResource(R.drawable.indicator_current_track);
                            else
                            if(playlist.getState() == PlaybackState.Paused)
                                rowholder.markerView.setImageResource(R.drawable.indicator_paused);
                            else
                                rowholder.markerView.setImageResource(R.drawable.indicator_playing);
                            rowholder.markerView.setVisibility(0);
                        } else
                        {
                            // Other rows hide the marker with INVISIBLE, so the text columns stay
                            // aligned.
                            rowholder.markerView.setVisibility(4);
                        }
                    }
                    // The raw date is set first and replaced below when it parses.
                    if(rowholder.dateView != null)
                        rowholder.dateView.setText(audioitem.getPubDate());
                    if(audioitem.getPubDate() != null && audioitem.getPubDate().length() > 0)
                    {
                        // Relative text uses minute resolution, so a date 30 seconds old reads as
                        // 0 minutes ago. An unparseable date keeps the raw string.
                        Date date1 = DateParser.parse(audioitem.getPubDate());
                        Date date = new Date();
                        if(date1 != null)
                            rowholder.dateView.setText(DateUtils.getRelativeTimeSpanString(date1.getTime(), date.getTime(), 60000L, 0x40000).toString());
                        else
                            rowholder.dateView.setText(audioitem.getPubDate());
                    }
                    // READY, ERROR and CANCELLED show blank text. Other states show their label,
                    // and rows without a cache source are blanked so a recycled row drops old
                    // text.
                    if(rowholder.statusView != null && cacheSource != null)
                    {
                        CacheStatus cachestatus = cacheSource.getObject(audioitem.getUrl());
                        // PAUSED and STOPPED with a saved position both show "paused at".
                        // formatPercent gets the position in seconds, e.g. 90000 ms with duration
                        // 600 passes (90, 600).
                        if(cachestatus == CacheStatus.PAUSED)
                        {
                            Context context1 = rowholder.statusView.getContext();
                            int l = cacheSource.getIntValue(audioitem.getUrl());
                            if(l > 0)
                            {
                                int j1 = audioitem.getDuration();
                                if(j1 > 0)
                                    rowholder.statusView.setText(context1.getString(R.string.paused_at_with_percent, new Object[] {
                                        TimeFormat.formatTime(l), TimeFormat.formatPercent(l / 1000, j1)
                                    }));
                                else
                                    rowholder.statusView.setText(context1.getString(R.string.paused_at, new Object[] {
                                        TimeFormat.formatTime(l)
                                    }));
                            } else
                            {
                                // PAUSED with no saved position shows the status label, while
                                // STOPPED with none shows blank.
                                rowholder.statusView.setText(cachestatus.getLabel(context1));
                            }
                        } else
                        if(cachestatus == CacheStatus.STOPPED)
                        {
                            Context context = rowholder.statusView.getContext();
                            int k = cacheSource.getIntValue(audioitem.getUrl());
                            if(k > 0)
                            {
                                int i1 = audioitem.getDuration();
                                if(i1 > 0)
                                    rowholder.statusView.setText(context.getString(R.string.paused_at_with_percent, new Object[] {
                                        TimeFormat.formatTime(k), TimeFormat.formatPercent(k / 1000, i1)
                                    }));
                                else
                                    rowholder.statusView.setText(context.getString(R.string.paused_at, new Object[] {
                                        TimeFormat.formatTime(k)
                                    }));
                            } else
                            {
                                rowholder.statusView.setText("");
                            }
                        } else
                        if(cachestatus != CacheStatus.READY && cachestatus != CacheStatus.ERROR && cachestatus != CacheStatus.CANCELLED)
                            rowholder.statusView.setText(cachestatus.getLabel(rowholder.statusView.getContext()));
                        else
                            rowholder.statusView.setText("");
                    } else
                    if(rowholder.statusView != null)
                        rowholder.statusView.setText("");
                } else
                {
                    // A null item shows an error naming its position and clears the description.
                    if(rowholder.titleView != null)
                        rowholder.titleView.setText((new StringBuilder("Error: item ")).append(i).append(" is null").toString());
                    if(rowholder.descriptionView != null)
                        rowholder.descriptionView.setText("");
                }
            }
        }
        return view;
    }

    @Override
    public final int getViewTypeCount()
    {
        return 1;
    }

    @Override
    public final boolean hasStableIds()
    {
        return false;
    }

    private CacheStore cacheSource;
    private boolean htmlEnabled;
    private LayoutInflater inflater;
    private Playlist playlist;
    private final int rowLayoutId;
}
