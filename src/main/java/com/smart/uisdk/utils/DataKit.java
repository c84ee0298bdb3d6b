/*
 * Reads and writes small settings in SharedPreferences. Every file name and key passes through
 * Context.getString, so callers pass resource ids, not text. setConf stores a typed value or
 * removes the key on null. The two getConf overloads read one key or a whole group, and
 * getAuthInfo combines four saved strings into an AuthInfo.
 */
package com.smart.uisdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.smart.uisdk.R;
import com.smart.uisdk.bean.AuthInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地配置：分组字符串资源的值为 SharedPreferences 名称，键字符串资源的值为键名
 */
public class DataKit {

    private static SharedPreferences sp(Context context, int groupRes) {
        return context.getSharedPreferences(context.getString(groupRes), Context.MODE_PRIVATE);
    }

    /**
     * 保存配置，支持 String、Integer、Long、Boolean、Float；null 则删除该键
     */
    public static void setConf(Context context, int groupRes, int keyRes, Object value) {
        String key = context.getString(keyRes);
        SharedPreferences.Editor editor = sp(context, groupRes).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as a Double, is stored as its toString text, so reading it back
            // gives a String and not the original type.
            editor.putString(key, value.toString());
        }
        // apply writes to disk in the background and returns at once, but the in-memory values
        // change immediately, so a following getConf already sees the new value.
        editor.apply();
    }

    /**
     * 读取配置，未保存时返回 defaultValue（可为 null）
     */
    @SuppressWarnings("unchecked")
    public static <T> T getConf(Context context, int groupRes, int keyRes, T defaultValue) {
        // Reading through getAll returns the value with the type it was stored as. The unchecked
        // cast only fails at the call site: an Integer saved and then read as a String throws
        // ClassCastException there.
        Object value = sp(context, groupRes).getAll().get(context.getString(keyRes));
        return value == null ? defaultValue : (T) value;
    }

    /**
     * 读取整个分组，值统一转为字符串
     */
    public static Map<String, String> getConf(Context context, int groupRes) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, ?> entry : sp(context, groupRes).getAll().entrySet()) {
            // Every value becomes text, so an Integer 5 reads as "5" and a Boolean as "true".
            map.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
        }
        return map;
    }

    /**
     * 由保存的接口地址与认证信息组装 AuthInfo
     */
    public static AuthInfo getAuthInfo(Context context) {
        // The host is stored in a different group from the three credentials; any value that was
        // never saved is passed on as null.
        String apiHost = getConf(context, R.string.group_api_conf, R.string.api_conf_host, null);
        String accessKey = getConf(context, R.string.group_api_auth, R.string.sdk_access_key, null);
        String accessSecretKey = getConf(context, R.string.group_api_auth, R.string.sdk_access_secret_key, null);
        String uid = getConf(context, R.string.group_api_auth, R.string.sdk_client_uid_key, null);
        return new AuthInfo(apiHost, accessKey, accessSecretKey, uid);
    }
}
