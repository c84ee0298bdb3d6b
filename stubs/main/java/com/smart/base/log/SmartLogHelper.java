// Plain stand-in of the streaming engine (renderer + remote device): renders nothing.
// The error-report uploader: uploads nothing, logs (via android.util.Log) what it would upload.
package com.smart.base.log;

import android.util.Log;

public class SmartLogHelper {
    private static final String TAG = "SmartLogHelper";
    private static LogParam params = new LogParam();

    public enum CollectType {API_ERROR, SDK_ERROR}

    public static class LogParam {
        private String sdkType;

        public void setSdkType(String sdkType) {
            this.sdkType = sdkType;
        }
    }

    public static void setParams(LogParam param) {
        params = param;
    }

    public static void upErrInfo(int code, String msg, CollectType type) {
        Log.w(TAG, "upErrInfo sdkType=" + params.sdkType + " type=" + type + " code=" + code + " msg=" + msg);
    }
}
