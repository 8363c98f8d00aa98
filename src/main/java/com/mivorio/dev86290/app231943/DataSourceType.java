/*
 * Kinds of media source a PlayerController may hold; NONE when unset.
 */
package com.mivorio.dev86290.app231943;

public enum DataSourceType {
    NONE, FILE_DESCRIPTOR, PATH_OR_URL, CONTENT_URI
}
