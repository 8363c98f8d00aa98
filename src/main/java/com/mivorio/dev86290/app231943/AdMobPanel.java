package com.mivorio.dev86290.app231943;

/**
 * AdMob's banner. No ad network is built into this app, so nothing ever makes one.
 */
abstract class AdMobPanel extends AnimatedBanner {
}
