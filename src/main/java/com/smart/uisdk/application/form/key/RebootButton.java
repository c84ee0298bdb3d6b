package com.smart.uisdk.application.form.key;

/**
 * 重启
 */
public class RebootButton extends FloatBallMenuKey {
}
