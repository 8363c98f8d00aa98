package com.mivorio.dev86290.app231943;

// holds the single tracker instance
final class TrackerHolder {
	/**
	 * Created when TrackerHolder is first loaded, which happens once, so every caller shares this
	 * instance.
	 */
	public static final AnalyticsTracker instance = new AnalyticsTracker();
}
