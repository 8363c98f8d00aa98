package com.mivorio.dev86290.app231943;

/**
 * What a banner tells about its ads; held in AnimatedBanner.adListener.
 */
public interface AdEventListener {
}
