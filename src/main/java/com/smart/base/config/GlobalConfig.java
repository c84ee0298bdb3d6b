/*
 * Holds one mutable static flag, customPermission, which is false by default.
 */
package com.smart.base.config;

/**
 * Process-wide settings.
 */
public class GlobalConfig {
  public static boolean customPermission = false;
}
