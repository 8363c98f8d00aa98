/*
 * Handles the result of deleting a cached file: on success it marks the key not downloaded with
 * READY status and reports the deletion; on failure it sends an error that names the file.
 */
package com.mivorio.dev86290.app231943;

final class CacheDeleteCallback implements DeleteListener {
    final AudioCacheService service;
    final String cacheKey;
    final String fileName;

    CacheDeleteCallback(AudioCacheService service, String cacheKey, String fileName) {
        this.service = service;
        this.cacheKey = cacheKey;
        this.fileName = fileName;
    }

    @Override
    public final void onDeleteResult(boolean result) {
        if (result) {
            service.cache.setDownloaded(cacheKey, false);
            service.cache.setStatus(cacheKey, CacheStatus.READY);
            service.sendDeleted(cacheKey, fileName);
        } else {
            service.sendErrorMessage(cacheKey, "Unable to delete file: '" + fileName + "'");
        }
    }
}
