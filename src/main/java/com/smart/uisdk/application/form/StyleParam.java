/*
 * Holds UI style options for the bottom virtual key bar and for the floating ball and its menu. A
 * Builder writes into one StyleParam, which build returns. Defaults come from initialisers: bar
 * visible, ball 45 dp, half-hide after docking and the built-in menu shown. The other fields start
 * null, 0 or false.
 */
package com.smart.uisdk.application.form;

import android.view.View;

import com.smart.floatball.FloatBallCfg;
import com.smart.uisdk.application.form.key.FloatBallMenuKey;
import com.smart.uisdk.application.form.key.VirtualKey;
import com.smart.uisdk.bean.InstanceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面样式：底部虚拟按键、悬浮球及其菜单
 */
public class StyleParam {
    private int bottomBarVisibility = View.VISIBLE;
    /**
     * Written only through its setter in this class.
     */
    private boolean bottomBarVisibleCached;
    private int flowtBallSize = 45;                 // 悬浮球大小，单位 dp
    private int flowtBallIcon;                      // 悬浮球图标，0 使用内置图片
    private FloatBallCfg.Gravity floatBallGravity;  // 为空时靠右居中
    private boolean floatBallHideHalfLater = true;  // 停靠后半隐藏
    private boolean floatBallMenuHide;              // 隐藏内置菜单，点击交给接入方
    private List<FloatBallMenuKey> floatBallMenuKeys;
    /**
     * Boxed so that null means no menu gravity was chosen. It can also be set after build.
     */
    private Integer floatBallMenuGravity;
    private ArrayList<VirtualKey> virtualKeyStyle;  // 自定义底部按键，取前 3 个
    private ArrayList<InstanceBean> instanceBeanList;

    public static Builder builder() {
        return new Builder();
    }

    public int getBottomBarVisibility() {
        return bottomBarVisibility;
    }

    public void setBottomBarVisibleCached(boolean bottomBarVisibleCached) {
        this.bottomBarVisibleCached = bottomBarVisibleCached;
    }

    public int getFlowtBallSize() {
        return flowtBallSize;
    }

    public int getFlowtBallIcon() {
        return flowtBallIcon;
    }

    public FloatBallCfg.Gravity getFloatBallGravity() {
        return floatBallGravity;
    }

    public boolean isFloatBallHideHalfLater() {
        return floatBallHideHalfLater;
    }

    public boolean isFloatBallMenuHide() {
        return floatBallMenuHide;
    }

    public List<FloatBallMenuKey> getFloatBallMenuKeys() {
        return floatBallMenuKeys;
    }

    public Integer getFloatBallMenuGravity() {
        return floatBallMenuGravity;
    }

    public void setFloatBallMenuGravity(Integer floatBallMenuGravity) {
        this.floatBallMenuGravity = floatBallMenuGravity;
    }

    public ArrayList<VirtualKey> getVirtualKeyStyle() {
        return virtualKeyStyle;
    }

    public ArrayList<InstanceBean> getInstanceBeanList() {
        return instanceBeanList;
    }

    public static class Builder {
        /**
         * One shared instance: build returns it, so builder calls made after build still change
         * the returned object.
         */
        private final StyleParam param = new StyleParam();

        public Builder bottomBarVisibility(int bottomBarVisibility) {
            // Takes an Android View visibility constant such as View.VISIBLE or View.GONE. Nothing
            // rejects other values.
            param.bottomBarVisibility = bottomBarVisibility;
            return this;
        }

        public Builder floatBallMenuHide(boolean floatBallMenuHide) {
            param.floatBallMenuHide = floatBallMenuHide;
            return this;
        }

        public Builder virtualKeyStyle(ArrayList<VirtualKey> virtualKeyStyle) {
            // The list is stored by reference, not copied.
            param.virtualKeyStyle = virtualKeyStyle;
            return this;
        }

        public StyleParam build() {
            return param;
        }
    }
}
