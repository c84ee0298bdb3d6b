package com.smart.uisdk.ui.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * SDK 弹窗的基类
 */
public class BaseDialogFragment extends DialogFragment {
}
