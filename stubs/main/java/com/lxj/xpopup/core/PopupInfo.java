// Stand-in for XPopup's popup settings (no registry serves the library): what XPopup.Builder sets on
// the popup it builds.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupPosition;

public class PopupInfo {
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    public boolean autoFocusEditText = true;
    public View atView;
    public PopupPosition popupPosition;
}
