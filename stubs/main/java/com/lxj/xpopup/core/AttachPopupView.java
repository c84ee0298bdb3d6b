// Stand-in for XPopup's AttachPopupView (no registry serves the library): the popup sized to its
// content and shown under the builder's atView, or above it when the view sits in the lower half of
// the screen and no position was asked for.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lxj.xpopup.enums.PopupPosition;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected void placeWindow(Window window) {
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] at = new int[2];
        popupInfo.atView.getLocationOnScreen(at);
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int bottom = at[1] + popupInfo.atView.getHeight();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = at[0];
        if (popupInfo.popupPosition == PopupPosition.Bottom || bottom < screenHeight / 2) {
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.y = bottom;
        } else {
            lp.gravity = Gravity.BOTTOM | Gravity.START;
            lp.y = screenHeight - at[1];
        }
        window.setAttributes(lp);
    }
}
