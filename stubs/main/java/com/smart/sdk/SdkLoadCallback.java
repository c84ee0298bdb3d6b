// Plain stand-in of the streaming engine (renderer + remote device): renders nothing.
// Answer of BaseSdk.load.
package com.smart.sdk;

public interface SdkLoadCallback {
    void onLoadSuccess();

    void onLoadFail(int code, String message);
}
