// Plain stand-in of the streaming engine (renderer + remote device): renders nothing.
// The player view: a plain FrameLayout (inflatable from XML), no video, holding the BottomBar of
// three virtual keys at its bottom.
package com.smart.play.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SdkView extends FrameLayout {
    private final BottomBar bottomBar;

    public SdkView(Context context) {
        this(context, null);
    }

    public SdkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bottomBar = new BottomBar(context);
        addView(bottomBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public BottomBar getBottomBar() {
        return bottomBar;
    }

    public int getBottomBarVisibility() {
        return bottomBar.getVisibility();
    }

    public void setBottomBarVisibility(int visibility) {
        bottomBar.setVisibility(visibility);
    }
}
