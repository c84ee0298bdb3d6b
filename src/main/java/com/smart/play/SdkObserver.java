package com.smart.play;

/**
 * Observer of a stream source.
 */
public interface SdkObserver {
}
