/*
 * Acts as a value object whose seven fields are final and assigned once in the constructor. It has
 * getters and no setters, so the values cannot change after construction.
 */
package com.smart.sdk.checklink.bean;

import java.net.URI;

/**
 * Where and as whom one link check runs: host and port for UDP, the URI for WebSocket.
 */
public class LinkCheckConfig {
    private final String taskId;
    private final String linkId;
    private final String sessionId;
    private final String sessionKey;
    private final String serverHost;
    private final int serverPort;
    private final URI serverUri;

    /**
     * Arguments are stored as given, with no checks. Host, port and URI are always passed
     * together, and the caller fills in whichever ones the chosen link type reads.
     */
    public LinkCheckConfig(String taskId, String linkId, String sessionId, String sessionKey,
                           String serverHost, int serverPort, URI serverUri) {
        this.taskId = taskId;
        this.linkId = linkId;
        this.sessionId = sessionId;
        this.sessionKey = sessionKey;
        this.serverHost = serverHost;
        this.serverPort = serverPort;
        this.serverUri = serverUri;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getLinkId() {
        return linkId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getServerHost() {
        return serverHost;
    }

    public int getServerPort() {
        return serverPort;
    }

    public URI getServerUri() {
        return serverUri;
    }
}
