package com.mivorio.dev86290.app231943;

/**
 * The SmartWall banner. No ad network is built into this app, so nothing ever makes one.
 */
abstract class SmartWallPanel extends AnimatedBanner {
}
