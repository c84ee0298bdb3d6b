/*
 * Selects the transport a link check runs over, either UDP or WebSocket.
 */
package com.smart.sdk.checklink.bean;

public enum LinkType {
    UDP,
    WEBSOCKET
}
