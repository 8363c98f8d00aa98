/*
 * Scrolls the given ScrollView to x = 0 and y = podcast.trackInfoScrollY, reading that offset when
 * the runnable runs rather than when it is built.
 */
package com.mivorio.dev86290.app231943;

import android.widget.ScrollView;

final class ScrollToPositionRunnable
    implements Runnable
{

    ScrollToPositionRunnable(Podcast3466 podcast, ScrollView scrollView)
    {
        this.podcast = podcast;
        this.scrollView = scrollView;
    }

    @Override
    public final void run()
    {
        scrollView.scrollTo(0, podcast.trackInfoScrollY);
    }

    final Podcast3466 podcast;
    final ScrollView scrollView;
}
