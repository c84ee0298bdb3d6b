/*
 * DialogFragment that turns a title and a drawable resource, both fixed at construction, into an
 * AlertDialog whose only button has a null listener, so pressing it just dismisses.
 */
package com.smart.uisdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * 首次使用引导：标题加一张引导图，点“知道了”关闭。
 */
public class GuideFragment extends DialogFragment {
    private final String title;
    private final int drawableRes;

    public GuideFragment(String title, int drawableRes) {
        this.title = title;
        this.drawableRes = drawableRes;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireContext throws IllegalStateException if the fragment is detached; onCreateDialog
        // is called only while it is attached.
        ImageView image = new ImageView(requireContext());
        image.setImageResource(drawableRes);
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setView(image)
                .setPositiveButton("知道了", null)
                .create();
    }
}
