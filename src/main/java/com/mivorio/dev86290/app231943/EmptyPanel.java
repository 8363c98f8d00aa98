/*
 * An AnimatedBanner that never displays anything: every show path returns false, the layout and
 * container ids are 0, binding reports false and inflation yields no view.
 */
package com.mivorio.dev86290.app231943;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class EmptyPanel extends AnimatedBanner {


    @Override
    protected final boolean shouldShow() {
        return false;
    }

    @Override
    public final boolean show(Activity activity) {
        return false;
    }

    @Override
    public final boolean showAnimated(Activity activity, ViewGroup containerView, SlideDirection direction) {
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

    @Override
    public final View inflateView(LayoutInflater inflater) {
        // Returns null instead of a view, so any caller using this result has to handle null.
        return null;
    }
}
