/*
 * Something that can be cancelled, with the option to interrupt work already running.
 */
package com.mivorio.dev86290.app231943;

public interface Cancelable {
    boolean cancel(boolean mayInterruptIfRunning);
}
