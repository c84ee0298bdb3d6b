// Plain stand-in of the streaming engine (renderer + remote device): renders nothing.
// A network line: a label, delivered by SdkCallback.onNetworkConfig and passed back to
// BaseSdk.changeNetwork.
package com.smart.api;

public class NetLine {
    private final String label;

    public NetLine(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
