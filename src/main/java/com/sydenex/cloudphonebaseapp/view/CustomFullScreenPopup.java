/*
 * Shows a full-screen menu in which each entry dismisses the popup held in the CloudActivity's
 * fullPopupView field and then calls one activity action: upload, WeChat display, instance restart
 * or network setting. The constructor casts its Context to CloudActivity, so the popup can only be
 * built with that activity as its context.
 */
package com.sydenex.cloudphonebaseapp.view;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.sydenex.cloudphonebaseapp.CloudActivity;
import com.sydenex.cloudphonebaseapp.R;

public class CustomFullScreenPopup extends FullScreenPopupView {

    private CloudActivity activity;


    public CustomFullScreenPopup(Context context) {
        super(context);
        // Any other kind of context throws ClassCastException here, before onCreate runs.
        activity = ((CloudActivity) context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.llFullUpLoad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses through the activity's field rather than calling dismiss() on this
                // popup. If that field is null, the action below still runs and nothing is closed.
                if (activity.fullPopupView != null){
                    activity.fullPopupView.dismiss();
                }
                activity.upLoad();
            }
        });
        findViewById(R.id.llFullWeChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity.fullPopupView != null){
                    activity.fullPopupView.dismiss();
                }
                activity.showWeChat();
            }
        });
        findViewById(R.id.llFullRestart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity.fullPopupView != null){
                    activity.fullPopupView.dismiss();
                }
                activity.restartIno();
            }
        });
        // Tapping the root area only closes the menu and calls no activity action.
        findViewById(R.id.clFullViewRoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity.fullPopupView != null){
                    activity.fullPopupView.dismiss();
                }
            }
        });
        findViewById(R.id.llFullNetLine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity.fullPopupView != null){
                    activity.fullPopupView.dismiss();
                }
                activity.setNetwork();
            }
        });
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_fullscreen_popup;
    }

}
