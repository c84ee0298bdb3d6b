/*
 * Runs once per process before any activity is created, so every screen can use utilcode, DialogX
 * and OkGo without setting them up.
 */
package com.sydenex.cloudphonebaseapp;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.kongzue.dialogx.DialogX;
import com.lzy.okgo.OkGo;

/**
 * 应用入口：初始化 utilcode、DialogX 与网络库 OkGo。
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        DialogX.init(this);
        OkGo.getInstance().init(this);
    }
}
