/*
 * Builder for CacheItem that starts empty (empty path, zero progress, null status) or copies an
 * existing item's progress, status, downloaded flag and path.
 */
package com.mivorio.dev86290.app231943;

public final class CacheItemBuilder {
    String filePath;
    int progress;
    CacheStatus status;
    boolean downloaded;

    public CacheItemBuilder() {
        this.filePath = "";
    }

    public CacheItemBuilder(CacheItem cacheItem) {
        this.progress = cacheItem.progress;
        this.status = cacheItem.status;
        this.downloaded = cacheItem.downloaded;
        this.filePath = cacheItem.filePath;
    }

    public final CacheItem build() {
        return new CacheItem(this);
    }
}
