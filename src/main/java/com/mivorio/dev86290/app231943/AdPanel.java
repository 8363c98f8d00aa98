package com.mivorio.dev86290.app231943;

/**
 * A plain ad banner. No ad network is built into this app, so nothing ever makes one.
 */
abstract class AdPanel extends AnimatedBanner {
}
