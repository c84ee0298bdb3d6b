// Stand-in for XPopup's PopupPosition (no registry serves the library): where an attach popup goes
// relative to its view; the app asks only for Bottom.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Bottom
}
