package com.smart.sdk.checklink;

import com.smart.sdk.checklink.bean.LinkCheckConfig;
import com.smart.sdk.checklink.bean.LinkType;
import com.smart.sdk.checklink.transport.UdpLinkChecker;
import com.smart.sdk.checklink.transport.WebSocketLinkChecker;

/**
 * Starts one link check. The UDP check waits for its auth reply on the calling thread, so every
 * check is started from its own thread and never blocks the caller.
 */
public class CheckLinkHelper {

    public interface Listener {
        void onAuthSuccess(String taskId, String linkId, LinkType linkType, long serverTime, int port, String version);

        void onDelayReport(String taskId, String linkId, LinkType linkType, float delay, float lossRate);

        void onError(String taskId, String linkId, LinkType linkType, int code, String msg);

        void onFinished(String taskId, String linkId, LinkType linkType);
    }

    public static void start(final LinkType linkType, final LinkCheckConfig config, final Listener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (linkType == LinkType.UDP) {
                    UdpLinkChecker.start(config, listener);
                } else {
                    WebSocketLinkChecker.start(config, listener);
                }
            }
        }, "CheckLink-" + linkType).start();
    }
}
