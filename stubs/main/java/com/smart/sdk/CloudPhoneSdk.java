// Plain stand-in of the streaming engine (renderer + remote device): renders nothing.
// Session of a cloud phone; all behaviour is in BaseSdk.
package com.smart.sdk;

import android.app.Activity;

public class CloudPhoneSdk extends BaseSdk {
    public CloudPhoneSdk(Activity activity) {
        super(activity);
    }
}
