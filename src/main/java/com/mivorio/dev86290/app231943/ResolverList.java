package com.mivorio.dev86290.app231943;

/**
 * Owner of the ranked activity entries (WeightedResolveInfo) that PackageRankSorter orders.
 */
final class ResolverList {
}
