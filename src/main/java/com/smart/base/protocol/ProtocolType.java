package com.smart.base.protocol;

/**
 * Transport protocol of a stream source.
 */
public class ProtocolType {
}
