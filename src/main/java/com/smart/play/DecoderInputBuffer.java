package com.smart.play;

/**
 * Buffer a decoder takes one frame from.
 */
public class DecoderInputBuffer {
}
