// Plain stand-in of the streaming engine (renderer + remote device): renders nothing.
// Session of a cloud app (CALL_TYPE_CLOUD_GAME); all behaviour is in BaseSdk.
package com.smart.sdk;

import android.app.Activity;

public class CloudAppSdk extends BaseSdk {
    public CloudAppSdk(Activity activity) {
        super(activity);
    }
}
