/*
 * Cubic ease-out from 0 at time 0 to c at duration; halfway, t = -0.5 gives 0.875c.
 */
package com.mivorio.dev86290.app231943;

public final class Easing {
    public static float easeOutCubic(float currentTime, float c, float duration) {
        float t = (currentTime / duration) - 1.0f;
        return ((((t * t) * t) + 1.0f) * c) + 0.0f;
    }
}
