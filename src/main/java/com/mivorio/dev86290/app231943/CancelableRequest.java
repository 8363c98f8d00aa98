/*
 * Marker type for requests; it adds nothing to Cancelable.
 */
package com.mivorio.dev86290.app231943;

public interface CancelableRequest extends Cancelable {
}
