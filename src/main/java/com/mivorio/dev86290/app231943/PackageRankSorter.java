package com.mivorio.dev86290.app231943;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ranks pending items by recent use. Each weight is rebuilt from the recent list, then the list is
 * sorted by WeightedResolveInfo's natural order.
 */
final class PackageRankSorter
    implements PlaylistUpdateListener
{

    PackageRankSorter(ResolverList resolverlist)
    {
        manager = resolverlist;
        itemsByPackage = new HashMap();
    }

    @Override
    public final void updatePlaylists(List pendingplaylist, List recentplaylist)
    {
        itemsByPackage.clear();
        int i = pendingplaylist.size();
        for(int j = 0; j < i; j++)
        {
            WeightedResolveInfo weightedresolveinfo = (WeightedResolveInfo)pendingplaylist.get(j);
            // Items with no recent use keep weight 0. If a package name repeats, only the last
            // item is kept in the map.
            weightedresolveinfo.weight = 0.0F;
            itemsByPackage.put(weightedresolveinfo.resolveInfo.activityInfo.packageName, weightedresolveinfo);
        }

        // Newer records count more; each older one is damped by 0.95
        float f = 1.0F;
        for(int k = recentplaylist.size() - 1; k >= 0; k--)
        {
            UsageRecord usagerecord = (UsageRecord)recentplaylist.get(k);
            WeightedResolveInfo weightedresolveinfo1 = (WeightedResolveInfo)itemsByPackage.get(usagerecord.activity.getPackageName());
            if(weightedresolveinfo1 != null)
            {
                // Damping advances only on matching records. For example, three matches of weight
                // 1 add 1 + 0.95 + 0.9025.
                weightedresolveinfo1.weight = weightedresolveinfo1.weight + (f * usagerecord.weight);
                f *= 0.95F;
            }

        }

        Collections.sort(pendingplaylist);
    }

    final ResolverList manager;
    private final Map itemsByPackage;
}
