package com.mivorio.dev86290.app231943;

/**
 * A generic banner ad. No ad network is built into this app, so nothing ever makes one.
 */
abstract class BannerAd extends AnimatedBanner {
}
