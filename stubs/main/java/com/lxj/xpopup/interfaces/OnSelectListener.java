// Stand-in for XPopup's OnSelectListener (no registry serves the library): the item picked in an
// attach list.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
