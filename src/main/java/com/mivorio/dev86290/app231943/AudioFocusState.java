/*
 * Three audio focus states: none, none but ducking allowed, and focused.
 */
package com.mivorio.dev86290.app231943;

enum AudioFocusState {
    NoFocusNoDuck,
    NoFocusCanDuck,
    Focused
}
