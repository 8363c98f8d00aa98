package com.mivorio.dev86290.app231943;

/**
 * Stands in for R.styleable in the code that reads custom view attributes.
 */
final class Styleables {
	// Index 0: the slide's duration in ms (res/values/attrs.xml).
	static final int[] SlidingPanel = R.styleable.SlidingPanel;
}
