/*
 * Immutable pair of an activity's component name and a weight; its fields are read directly, with
 * no getters.
 */
package com.mivorio.dev86290.app231943;

import android.content.ComponentName;

/**
 * One past use of an activity, with its weight in PackageRankSorter's ranking.
 */
final class UsageRecord {
    final ComponentName activity;
    final float weight;

    UsageRecord(ComponentName activity, float weight) {
        this.activity = activity;
        this.weight = weight;
    }
}
