/*
 * An AdEventListener that also steps by index through an ordered list of fallback ad networks.
 */
package com.mivorio.dev86290.app231943;

import android.view.View;

/**
 * Moves through the fallback ad networks: back to the first when an ad arrives, on to the next
 * when one fails.
 */
public interface FallbackCallback extends AdEventListener {
    void resetIndex();

    void loadNextFallback(View rootView);
}
