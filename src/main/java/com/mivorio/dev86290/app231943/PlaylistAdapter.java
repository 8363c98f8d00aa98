/*
 * Binds a Playlist to list rows, one row per item. Each row shows the title, the duration and
 * description, a current-track marker, a publication date and a cache status read from a
 * CacheStore. All rows share one layout and one view type, item ids are simply positions, and
 * child views are looked up once per inflated row and kept in a RowHolder tag. setPlaylist and
 * setCacheSource swap the data and call notifyDataSetChanged so the list redraws. A null playlist
 * gives an empty list, and a null cache source leaves the status text blank.
 */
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

public final class PlaylistAdapter extends BaseAdapter
{

    public PlaylistAdapter(Context context, Playlist playlist, CacheStore cacheSource)
    {
        inflater = LayoutInflater.from(context);
        this.playlist = playlist;
        this.cacheSource = cacheSource;
        rowLayoutId = R.layout.podcast_list_row_podcast3466;
    }

    /**
     * Passing null empties the list, since getCount then returns 0.
     */
    public final void setPlaylist(Playlist playlist)
    {
        this.playlist = playlist;
        notifyDataSetChanged();
    }

    public final void setCacheSource(CacheStore cacheSource)
    {
        this.cacheSource = cacheSource;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount()
    {
        int count;
        if(playlist != null)
            count = playlist.size();
        else
            count = 0;
        return count;
    }

    @Override
    public final Object getItem(int position)
    {
        Object item;
        if(playlist != null)
            item = playlist.getItem(position);
        else
            item = null;
        return item;
    }

    @Override
    public final long getItemId(int position)
    {
        // Ids are positions, so an id follows the slot rather than the item, which matches
        // hasStableIds returning false.
        return position;
    }

    @Override
    public final int getItemViewType(int position)
    {
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        RowHolder holder;
        if(view == null)
        {
            // The row is inflated without being attached to the parent, because the list view
            // attaches its own children; recycled rows reuse the holder stored in their tag.
            view = inflater.inflate(rowLayoutId, parent, false);
            if(view != null)
            {
                holder = new RowHolder();
                holder.titleView = (TextView)view.findViewById(R.id.title);
                holder.descriptionView = (TextView)view.findViewById(R.id.description);
                holder.markerView = (ImageView)view.findViewById(R.id.play_marker);
                holder.statusView = (TextView)view.findViewById(R.id.status);
                holder.dateView = (TextView)view.findViewById(R.id.date);
                view.setTag(holder);
            } else
            {
                // If inflate returns null, the holder stays null and the row is returned without
                // being bound.
                holder = null;
            }
        } else
        {
            holder = (RowHolder)view.getTag();
        }
        if(playlist != null)
        {
            if(holder != null)
            {
                AudioItem item = playlist.getItem(position);
                if(item != null)
                {
                    if(holder.titleView != null)
                        holder.titleView.setText(item.getTitle());
                    if(holder.descriptionView != null)
                    {
                        String durationText = "";
                        String descriptionText = "";
                        // Durations of 0 or less are left out of the text.
                        if(item.getDuration() > 0)
                            durationText = TimeFormat.formatDuration(item.getDuration());
                        if(item.getDescription() != null)
                            if(htmlEnabled)
                                descriptionText = Html.fromHtml(item.getDescription()).toString();
                            else
                                descriptionText = item.getDescription();
                        // The extra capacity of 3 covers the " - " separator. Example: duration
                        // "3:05" and description "Intro" give "3:05 - Intro"; a zero duration
                        // gives just "Intro", and no description gives just "3:05".
                        StringBuilder text = new StringBuilder(3 + (durationText.length() + descriptionText.length()));
                        text.append(durationText);
                        if(descriptionText.length() > 0)
                        {
                            if(durationText.length() > 0)
                                text.append(" - ");
                            text.append(descriptionText);
                        }
                        holder.descriptionView.setText(text);
                    }
                    if(holder.markerView != null)
                    {
                        // Only the current item shows its marker. The icon follows the playlist
                        // state: Stopped and Paused each have their own icon, and any other state
                        // shows the playing icon. Other rows hide the marker but keep its space.
                        if(playlist.isCurrent(position))
                        {
                            if(playlist.getState() == PlaybackState.Stopped)
                                holder.markerView.setImageResource(R.drawable.indicator_current_track);
                            else
                            if(playlist.getState() == PlaybackState.Paused)
                                holder.markerView.setImageResource(R.drawable.indicator_paused);
                            else
                                holder.markerView.setImageResource(R.drawable.indicator_playing);
                            holder.markerView.setVisibility(View.VISIBLE);
                        } else
                        {
                            holder.markerView.setVisibility(View.INVISIBLE);
                        }
                    }
                    if(holder.dateView != null)
                        holder.dateView.setText(item.getPubDate());
                    // The raw pubDate set above is replaced by a relative time, rounded to whole
                    // minutes (60000 ms) and abbreviated, when DateParser can read it; otherwise
                    // the raw text stays.
                    if(item.getPubDate() != null && item.getPubDate().length() > 0)
                    {
                        Date pubDate = DateParser.parse(item.getPubDate());
                        Date now = new Date();
                        if(pubDate != null)
                            holder.dateView.setText(DateUtils.getRelativeTimeSpanString(pubDate.getTime(), now.getTime(), 60000L, DateUtils.FORMAT_ABBREV_RELATIVE).toString());
                        else
                            holder.dateView.setText(item.getPubDate());
                    }
                    if(holder.statusView != null && cacheSource != null)
                    {
                        // PAUSED with saved progress shows the paused-at text, plus a percent when
                        // the duration is known, and PAUSED without progress shows the status
                        // label. STOPPED with progress shows the same paused-at text and is blank
                        // without it. READY, ERROR and CANCELLED are blank, and any other status
                        // shows its label.
                        CacheStatus status = cacheSource.getStatus(item.getUrl());
                        if(status == CacheStatus.PAUSED)
                        {
                            Context context = holder.statusView.getContext();
                            int savedPosition = cacheSource.getProgress(item.getUrl());
                            if(savedPosition > 0)
                            {
                                int duration = item.getDuration();
                                // formatPercent receives the saved position divided by 1000 as an
                                // integer. Example: a saved position of 90500 passes 90, because
                                // integer division drops the remainder.
                                if(duration > 0)
                                    holder.statusView.setText(context.getString(R.string.paused_at_with_percent, new Object[] {
                                        TimeFormat.formatTime(savedPosition), TimeFormat.formatPercent(savedPosition / 1000, duration)
                                    }));
                                else
                                    holder.statusView.setText(context.getString(R.string.paused_at, new Object[] {
                                        TimeFormat.formatTime(savedPosition)
                                    }));
                            } else
                            {
                                holder.statusView.setText(status.getLabel(context));
                            }
                        } else
                        if(status == CacheStatus.STOPPED)
                        {
                            Context context = holder.statusView.getContext();
                            int savedPosition = cacheSource.getProgress(item.getUrl());
                            if(savedPosition > 0)
                            {
                                int duration = item.getDuration();
                                if(duration > 0)
                                    holder.statusView.setText(context.getString(R.string.paused_at_with_percent, new Object[] {
                                        TimeFormat.formatTime(savedPosition), TimeFormat.formatPercent(savedPosition / 1000, duration)
                                    }));
                                else
                                    holder.statusView.setText(context.getString(R.string.paused_at, new Object[] {
                                        TimeFormat.formatTime(savedPosition)
                                    }));
                            } else
                            {
                                holder.statusView.setText("");
                            }
                        } else
                        if(status != CacheStatus.READY && status != CacheStatus.ERROR && status != CacheStatus.CANCELLED)
                            holder.statusView.setText(status.getLabel(holder.statusView.getContext()));
                        else
                            holder.statusView.setText("");
                    } else
                    if(holder.statusView != null)
                        holder.statusView.setText("");
                } else
                {
                    // A null item shows a placeholder title such as "Error: item 3 is null" and an
                    // empty description.
                    if(holder.titleView != null)
                        holder.titleView.setText(new StringBuilder("Error: item ").append(position).append(" is null").toString());
                    if(holder.descriptionView != null)
                        holder.descriptionView.setText("");
                }
            }
        }
        return view;
    }

    @Override
    public final int getViewTypeCount()
    {
        // One row layout means one view type, which matches getItemViewType always returning 0.
        return 1;
    }

    @Override
    public final boolean hasStableIds()
    {
        return false;
    }

    private CacheStore cacheSource;
    /**
     * When true, descriptions are converted from HTML to plain text before display.
     */
    private boolean htmlEnabled;
    private LayoutInflater inflater;
    private Playlist playlist;
    private final int rowLayoutId;
}
