package com.smart.play;

/**
 * Format of an audio or video stream.
 */
public class StreamFormat {
}
