/*
 * Pairs a ResolveInfo with a mutable float weight and an owning ResolverList, ordering and
 * comparing entries by weight alone. Sorting puts heavier entries first, and equals and hashCode
 * read the same weight bits, so entries of equal weight compare as equal.
 */
package com.mivorio.dev86290.app231943;

import android.content.pm.ResolveInfo;

import java.math.BigDecimal;

public final class WeightedResolveInfo implements Comparable { // maintain natual ordering consisent with equals

    public final ResolveInfo resolveInfo;
    /**
     * Read by compareTo, equals and hashCode, so changing it while the entry sits in a sorted or
     * hashed collection breaks lookups.
     */
    public float weight;

    public WeightedResolveInfo(ResolverList owner, ResolveInfo resolveInfo) {
        this.owner = owner;
        this.resolveInfo = resolveInfo;
    }

    @Override
    public final int compareTo(Object another) {
        // descending order
        return Float.floatToIntBits(((WeightedResolveInfo)another).weight) - Float.floatToIntBits(this.weight);
    }

    @Override
    public final boolean equals(Object obj) {

        boolean result = true;
        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (getClass() != obj.getClass()) {
            result = false;
        } else {
            // The resolveInfo plays no part in equality.
            WeightedResolveInfo other = (WeightedResolveInfo) obj;

            if (Float.floatToIntBits(weight) != Float.floatToIntBits(other.weight)) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {

        final int prime = 31;
        int result = 1;

        int temp = Float.floatToIntBits(weight);
        result = prime * result + temp;

        return result;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append("resolveInfo:").append(resolveInfo.toString());
        // BigDecimal prints the float's exact binary value, so 0.1f shows as
        // 0.100000001490116119384765625.
        builder.append("; weight:").append(new BigDecimal(weight));
        builder.append("]");
        return builder.toString();
    }

    final ResolverList owner;
}
