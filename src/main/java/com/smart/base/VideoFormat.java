package com.smart.base;

/**
 * Play info of a video stream, with the quality levels it offers.
 */
public class VideoFormat {

  public static class VideoLevel {
  }
}
