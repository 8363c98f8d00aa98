/*
 * Plain two-value enum, compared by identity like any enum constant.
 */
package com.mivorio.dev86290.app231943;

/**
 * The way an animated banner slides out when it auto-hides.
 */
public enum SlideDirection {
    UP,
    DOWN
}
