/*
 * Reorders resolver entries by recent use. It zeroes each entry's weight, indexes the entries by
 * package name, adds damped usage weights from the records, and then sorts the list in place by
 * the entries' natural order. The manager field is held but not read here.
 */
package com.mivorio.dev86290.app231943;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PackageRankSorter
    implements PlaylistUpdateListener
{

    PackageRankSorter(ResolverList resolverList)
    {
        manager = resolverList;
        itemsByPackage = new HashMap();
    }

    @Override
    public final void updatePlaylists(List pendingItems, List recentRecords)
    {
        itemsByPackage.clear();
        int count = pendingItems.size();
        for(int j = 0; j < count; j++)
        {
            WeightedResolveInfo info = (WeightedResolveInfo)pendingItems.get(j);
            info.weight = 0.0F;
            // If two entries share a package, the later one replaces the earlier one in the map,
            // and the earlier one keeps a weight of 0.
            itemsByPackage.put(info.resolveInfo.activityInfo.packageName, info);
        }

        // Newer records count more; each older one is damped by 0.95
        float damping = 1.0F;
        // The last record counts as newest, and damping advances only on records that match an
        // entry. Example: records A(2), B(1), A(1) in list order give A = 1 + 0.9025×2 = 2.805 and
        // B = 0.95.
        for(int k = recentRecords.size() - 1; k >= 0; k--)
        {
            UsageRecord record = (UsageRecord)recentRecords.get(k);
            WeightedResolveInfo match = (WeightedResolveInfo)itemsByPackage.get(record.activity.getPackageName());
            if(match != null)
            {
                match.weight = match.weight + (damping * record.weight);
                damping *= 0.95F;
            }

        }

        Collections.sort(pendingItems);
    }

    final ResolverList manager;
    private final Map itemsByPackage;
}
