package com.mivorio.dev86290.app231943;

/**
 * What a MediaMetadata describes.
 */
final class MetadataOwner {
}
