package com.mivorio.dev86290.app231943;

/**
 * Work that can be started and polled for completion.
 */
public interface Loadable {
    boolean isDone();

    void start();
}
