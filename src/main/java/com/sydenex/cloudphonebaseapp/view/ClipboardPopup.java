/*
 * Shows a centered popup of eight text slots whose contents persist across openings. On every
 * edit, each EditText saves its trimmed text to SPUtils under its own key, and the saved values
 * are written back into the fields when the popup is created. Each slot's paste icon is grey while
 * its text is empty; tapping it sends the trimmed text through SdkPlusClient.sendCopy and closes
 * the popup. Watchers are attached before the saved text is restored, so restoring also sets each
 * icon's state.
 */
package com.sydenex.cloudphonebaseapp.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.sydenex.cloudphonebaseapp.R;
import com.smart.uisdk.application.SdkPlusClient;

/**
 * Views are looked up in onCreate because that runs after the base class has inflated the layout
 * named by getImplLayoutId.
 */
public class ClipboardPopup extends CenterPopupView {


    public ClipboardPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // The views are paired by number: slot n always uses etInputn, ivClipn and the preference
        // key "etInputn".
        EditText etInput1 = findViewById(R.id.etInput1);
        EditText etInput2 = findViewById(R.id.etInput2);
        EditText etInput3 = findViewById(R.id.etInput3);
        EditText etInput4 = findViewById(R.id.etInput4);
        EditText etInput5 = findViewById(R.id.etInput5);
        EditText etInput6 = findViewById(R.id.etInput6);
        EditText etInput7 = findViewById(R.id.etInput7);
        EditText etInput8 = findViewById(R.id.etInput8);
        ImageView ivClip1 = findViewById(R.id.ivClip1);
        ImageView ivClip2 = findViewById(R.id.ivClip2);
        ImageView ivClip3 = findViewById(R.id.ivClip3);
        ImageView ivClip4 = findViewById(R.id.ivClip4);
        ImageView ivClip5 = findViewById(R.id.ivClip5);
        ImageView ivClip6 = findViewById(R.id.ivClip6);
        ImageView ivClip7 = findViewById(R.id.ivClip7);
        ImageView ivClip8 = findViewById(R.id.ivClip8);
        TextView tvCleanText = findViewById(R.id.tvCleanText);

        // Watcher for slot 1. Only afterTextChanged does any work; the other two callbacks are
        // required by the interface and left empty.
        etInput1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming means a field holding only spaces counts as empty and is stored as an
                // empty string.
                String trim = editable.toString().trim();
                LogUtils.e(trim);
                // Example: typing "  " keeps the grey paste icon, while typing "abc" switches it
                // to the normal icon.
                if (StringUtils.isEmpty(trim)){
                    ivClip1.setImageResource(R.drawable.ic_baseline_content_gary_paste_24);
                }else {
                    ivClip1.setImageResource(R.drawable.ic_baseline_content_paste_24);
                }
                // Saved on every keystroke, so the latest text survives even if the popup is
                // dismissed without any action. Because the trimmed value is stored, " abc " comes
                // back as "abc" on the next opening.
                SPUtils.getInstance().put("etInput1",trim);
            }
        });
        // Slots 2 to 8 repeat slot 1's watcher and differ only in the icon they tint and the key
        // they write.
        etInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable editable) {
                String trim = editable.toString().trim();
                LogUtils.e(trim);
                if (StringUtils.isEmpty(trim)){
                    ivClip2.setImageResource(R.drawable.ic_baseline_content_gary_paste_24);
                }else {
                    ivClip2.setImageResource(R.drawable.ic_baseline_content_paste_24);
                }
                SPUtils.getInstance().put("etInput2",trim);
            }
        });
        etInput3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable editable) {
                String trim = editable.toString().trim();
                LogUtils.e(trim);
                if (StringUtils.isEmpty(trim)){
                    ivClip3.setImageResource(R.drawable.ic_baseline_content_gary_paste_24);
                }else {
                    ivClip3.setImageResource(R.drawable.ic_baseline_content_paste_24);
                }
                SPUtils.getInstance().put("etInput3",trim);
            }
        });
        etInput4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable editable) {
                String trim = editable.toString().trim();
                LogUtils.e(trim);
                if (StringUtils.isEmpty(trim)){
                    ivClip4.setImageResource(R.drawable.ic_baseline_content_gary_paste_24);
                }else {
                    ivClip4.setImageResource(R.drawable.ic_baseline_content_paste_24);
                }
                SPUtils.getInstance().put("etInput4",trim);
            }
        });
        etInput5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable editable) {
                String trim = editable.toString().trim();
                LogUtils.e(trim);
                if (StringUtils.isEmpty(trim)){
                    ivClip5.setImageResource(R.drawable.ic_baseline_content_gary_paste_24);
                }else {
                    ivClip5.setImageResource(R.drawable.ic_baseline_content_paste_24);
                }
                SPUtils.getInstance().put("etInput5",trim);
            }
        });
        etInput6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable editable) {
                String trim = editable.toString().trim();
                LogUtils.e(trim);
                if (StringUtils.isEmpty(trim)){
                    ivClip6.setImageResource(R.drawable.ic_baseline_content_gary_paste_24);
                }else {
                    ivClip6.setImageResource(R.drawable.ic_baseline_content_paste_24);
                }
                SPUtils.getInstance().put("etInput6",trim);
            }
        });
        etInput7.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable editable) {
                String trim = editable.toString().trim();
                LogUtils.e(trim);
                if (StringUtils.isEmpty(trim)){
                    ivClip7.setImageResource(R.drawable.ic_baseline_content_gary_paste_24);
                }else {
                    ivClip7.setImageResource(R.drawable.ic_baseline_content_paste_24);
                }
                SPUtils.getInstance().put("etInput7",trim);
            }
        });
        etInput8.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable editable) {
                String trim = editable.toString().trim();
                LogUtils.e(trim);
                if (StringUtils.isEmpty(trim)){
                    ivClip8.setImageResource(R.drawable.ic_baseline_content_gary_paste_24);
                }else {
                    ivClip8.setImageResource(R.drawable.ic_baseline_content_paste_24);
                }
                SPUtils.getInstance().put("etInput8",trim);
            }
        });

        // Restoring after the watchers are attached runs each watcher on the restored text, which
        // sets the icon colour to match and writes the same value back to storage. With nothing
        // saved, the default "" gives a grey icon.
        etInput1.setText(SPUtils.getInstance().getString("etInput1", ""));
        etInput2.setText(SPUtils.getInstance().getString("etInput2", ""));
        etInput3.setText(SPUtils.getInstance().getString("etInput3", ""));
        etInput4.setText(SPUtils.getInstance().getString("etInput4", ""));
        etInput5.setText(SPUtils.getInstance().getString("etInput5", ""));
        etInput6.setText(SPUtils.getInstance().getString("etInput6", ""));
        etInput7.setText(SPUtils.getInstance().getString("etInput7", ""));
        etInput8.setText(SPUtils.getInstance().getString("etInput8", ""));

        // Sends the field's current trimmed text, even when it is empty, and then dismisses the
        // popup. The text stays stored, so it reappears the next time the popup opens.
        ivClip1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkPlusClient.me().sendCopy(etInput1.getText().toString().trim());
                dismiss();
            }
        });
        // Slots 2 to 8 each send their own field's text in the same way and then close the popup.
        ivClip2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkPlusClient.me().sendCopy(etInput2.getText().toString().trim());
                dismiss();
            }
        });
        ivClip3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkPlusClient.me().sendCopy(etInput3.getText().toString().trim());
                dismiss();
            }
        });
        ivClip4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkPlusClient.me().sendCopy(etInput4.getText().toString().trim());
                dismiss();
            }
        });
        ivClip5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkPlusClient.me().sendCopy(etInput5.getText().toString().trim());
                dismiss();
            }
        });
        ivClip6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkPlusClient.me().sendCopy(etInput6.getText().toString().trim());
                dismiss();
            }
        });
        ivClip7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkPlusClient.me().sendCopy(etInput7.getText().toString().trim());
                dismiss();
            }
        });
        ivClip8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkPlusClient.me().sendCopy(etInput8.getText().toString().trim());
                dismiss();
            }
        });

        // Clears the fields but leaves the popup open. Through the watchers, each cleared field is
        // stored as an empty string and its icon turns grey, so the clearing persists across
        // openings.
        tvCleanText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                etInput1.setText("");
                etInput2.setText("");
                etInput3.setText("");
                etInput4.setText("");
                etInput5.setText("");
                etInput6.setText("");
                etInput7.setText("");
                etInput8.setText("");
            }
        });

    }

    /**
     * Inflated by the popup base class before onCreate runs; it must contain every id looked up
     * there, or onCreate would get a null view.
     */
    @Override
    protected int getImplLayoutId() {
        return R.layout.clipboard_view;
    }

}
