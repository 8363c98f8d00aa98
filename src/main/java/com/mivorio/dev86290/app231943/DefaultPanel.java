package com.mivorio.dev86290.app231943;

/**
 * The default banner. No ad network is built into this app, so nothing ever makes one.
 */
abstract class DefaultPanel extends AnimatedBanner {
}
