// Plain stand-in of the streaming engine (renderer + remote device): renders nothing.
// Session of a cloud game (CALL_TYPE_CLOUD_PROG); all behaviour is in BaseSdk.
package com.smart.sdk;

import android.app.Activity;

public class CloudGameSdk extends BaseSdk {
    public CloudGameSdk(Activity activity) {
        super(activity);
    }
}
