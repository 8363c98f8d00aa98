package com.mivorio.dev86290.app231943;

import android.view.View;

/**
 * The SmartWall banner. No ad network is built into this app, so it never shows and binds nothing.
 */
public final class SmartWallPanel extends AnimatedBanner {

    @Override
    protected final boolean shouldShow() {
        return false;
    }

    @Override
    protected final int getLayoutId() {
        return 0;
    }

    @Override
    protected final int getContainerId() {
        return 0;
    }

    @Override
    protected final boolean bindView(View adContainer) {
        return false;
    }
}
