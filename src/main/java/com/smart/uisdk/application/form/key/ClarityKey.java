package com.smart.uisdk.application.form.key;

/**
 * 清晰度
 */
public class ClarityKey extends FloatBallMenuKey {
}
