package com.smart.uisdk.application.form.key;

/**
 * 托管
 */
public class HostingButton extends FloatBallMenuKey {
}
