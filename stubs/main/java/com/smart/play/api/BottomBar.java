// Plain stand-in of the streaming engine (renderer + remote device): renders nothing.
// The bottom key bar: three buttons (index 1..3) showing a word until an icon is set; a click
// hands the button to the listener of that index.
package com.smart.play.api;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout {
    private final Button[] buttons = new Button[3];

    public interface BtnOnClickListener {
        void onClick(View btn);
    }

    public BottomBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        String[] words = {"菜单", "主页", "返回"};
        for (int i = 0; i < 3; i++) {
            buttons[i] = new Button(context);
            buttons[i].setText(words[i]);
            addView(buttons[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** index 1..3; 0 as drawableRes keeps the word */
    public void setBtnIcon(int index, int drawableRes) {
        if (drawableRes != 0) {
            buttons[index - 1].setText("");
            buttons[index - 1].setBackgroundResource(drawableRes);
        }
    }

    public void setBtnOnClickListener(int index, BtnOnClickListener listener) {
        buttons[index - 1].setOnClickListener(listener::onClick);
    }
}
