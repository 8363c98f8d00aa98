/*
 * Abstract banner that subclasses define by a layout id, a container id, an eligibility check and
 * a binding step. show inflates the layout into a ViewStub found in the activity and hides the
 * stub when the device is unsupported or binding fails. showAnimated inflates a standalone view,
 * adds it to a given container and, when auto-hide is enabled, schedules a slide off screen in the
 * given direction. Both return false without touching any views when shouldShow is false.
 */
package com.mivorio.dev86290.app231943;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public abstract class AnimatedBanner {
    AdEventListener adListener;
    boolean visible = false;

    /**
     * Returns null when the banner isn't eligible or no inflater is given; otherwise the view is
     * returned whether or not bindView reports success.
     */
    public View inflateView(LayoutInflater inflater) {
        View result = null;
        int layoutId = getLayoutId();
        // Inflate view if eligible
        if (shouldShow() && inflater != null) {
            result = inflater.inflate(layoutId, null);
            if (result != null) {
                bindView(result);
            }
        }
        return result;
    }

    /**
     * Fills the inflated view; show reports its return value as success.
     */
    protected abstract boolean bindView(View view);

    protected abstract int getContainerId();

    protected abstract int getLayoutId();

    protected abstract boolean shouldShow();

    public boolean show(Activity activity) {
        boolean shown = false;
        if (shouldShow() && activity != null) {
            ViewStub adContainer = (ViewStub) activity.findViewById(getContainerId());
            if (adContainer != null && activity != null) {
                if (BannerSupport.isSupported(activity)) {
                    // 50dp minimum banner height in pixels
                    int bannerHeight = (int) ((50.0f * (activity != null ? activity.getResources().getDisplayMetrics().density : 1.0f)) + 0.5f);
                    adContainer.setLayoutResource(getLayoutId());
                    // With View.NO_ID the inflated view keeps the id from its own layout.
                    adContainer.setInflatedId(View.NO_ID);
                    View inflatedAdView = adContainer.inflate();
                    if (inflatedAdView != null) {
                        if (bannerHeight > 0) {
                            inflatedAdView.setMinimumHeight(bannerHeight);
                        }
                        shown = bindView(inflatedAdView);
                    }
                }
                // Once the stub has inflated, the ViewStub applies its visibility to the inflated
                // view, so a failed bind also hides the banner; the unsupported case hides the
                // stub itself.
                if (!shown) {
                    adContainer.setVisibility(View.GONE);
                }
            }
        }
        return shown;
    }

    public boolean showAnimated(Activity activity, ViewGroup container, SlideDirection direction) {
        if (activity == null || container == null) {
            return false;
        }
        View bannerView = inflateView(activity.getLayoutInflater());
        if (bannerView == null) {
            return false;
        }
        // The view is added before any animation, so it appears at once, and true is returned from
        // here on whether or not auto-hide is scheduled.
        container.addView(bannerView);
        TranslateAnimation ta;
        Handler h;
        switch (direction) {
            case UP:
                if (BannerAutoHide.isEnabled(activity)) {
                    h = new Handler();
                    // Make it disappear after 20 seconds
                    ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
                    ta.setDuration(500);
                    ta.setInterpolator(new AccelerateInterpolator(1.0f));
                    ta.setAnimationListener(new ViewHidingAnimationListener(bannerView));
                    // AnimateRunnable gets both the view and the animation and runs after 20000 ms
                    // on a Handler bound to the thread that called showAnimated.
                    h.postDelayed(new AnimateRunnable(bannerView, ta), 20000);
                }
                break;
            case DOWN:
                if (BannerAutoHide.isEnabled(activity)) {
                    h = new Handler();
                    // Make it disappear after 20 seconds
                    ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                    ta.setDuration(500);
                    ta.setInterpolator(new AccelerateInterpolator(1.0f));
                    ta.setAnimationListener(new ViewHidingAnimationListener(bannerView));
                    h.postDelayed(new AnimateRunnable(bannerView, ta), 20000);
                }
                break;
            // Any other direction leaves the banner in place with no auto-hide.
            default:
                break;
        }
        return true;
    }
}
