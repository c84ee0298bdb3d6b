/*
 * Base of the float-ball menu items. Each subclass marks one action and shares this icon and
 * title.
 */
package com.smart.uisdk.application.form.key;

/**
 * 悬浮球菜单自定义项：图标（为空用默认）与标题（为空用默认）
 */
public class FloatBallMenuKey {
    private Integer iconResId;
    private String title;

    public Integer getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }
}
