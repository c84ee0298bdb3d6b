/*
 * Shows a floating-ball menu dialog for one cloud-phone instance. From it the user can change
 * stream quality, toggle the remote virtual keys, upload an APK, switch instance, reboot, reset to
 * factory settings, take a screenshot or quit the host activity. onCreateView picks one of two
 * layouts from the menu gravity, looks up the views, binds the default click handlers and then
 * lets caller-supplied FloatBallMenuKey objects restyle or rebind entries. onStart builds a
 * CommonService from stored auth info, and the reboot, reset and screenshot requests go through
 * it. Results go back through the optional FloatBallCallback, and reset outcomes are later polled
 * on a background thread.
 */
package com.smart.uisdk.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.smart.sdk.BaseSdk;
import com.smart.uisdk.R;
import com.smart.uisdk.application.CommonService;
import com.smart.uisdk.application.FloatBallCallback;
import com.smart.uisdk.application.form.key.ChangeInsButton;
import com.smart.uisdk.application.form.key.ClarityKey;
import com.smart.uisdk.application.form.key.FloatBallMenuKey;
import com.smart.uisdk.application.form.key.HostingButton;
import com.smart.uisdk.application.form.key.RebootButton;
import com.smart.uisdk.application.form.key.ResetButton;
import com.smart.uisdk.application.form.key.ScreenshotKey;
import com.smart.uisdk.application.form.key.UploadKey;
import com.smart.uisdk.bean.InstanceInfo;
import com.smart.uisdk.bean.TaskResult;
import com.smart.uisdk.bo.RebootBO;
import com.smart.uisdk.bo.ResetBO;
import com.smart.uisdk.bo.ScreenshotBO;
import com.smart.uisdk.bo.TaskResultBO;
import com.smart.uisdk.exception.BizError;
import com.smart.uisdk.exception.SdkPlusException;
import com.smart.uisdk.remote.CallBack;
import com.smart.uisdk.remote.rsp.RebootRsp;
import com.smart.uisdk.remote.rsp.ResetRsp;
import com.smart.uisdk.remote.rsp.ScreenshotRsp;
import com.smart.uisdk.remote.rsp.TaskResultRsp;
import com.smart.uisdk.ui.SdkDialog;
import com.smart.uisdk.ui.SdkToast;
import com.smart.uisdk.ui.SdkUploadActivity;
import com.smart.uisdk.utils.Constant;
import com.smart.uisdk.utils.DataKit;
import com.smart.uisdk.utils.ImageKit;
import com.smart.uisdk.utils.LogKit;
import com.smart.uisdk.utils.PermissionKit;
import com.smart.uisdk.utils.StrKit;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Created by the caller with an SDK handle and instance info. setFloatBallCallback and setSdkSpeed
 * may be called while it is shown. Most actions end with dismiss(), so each dialog serves one menu
 * choice.
 */
public class FloatWindDialog extends BaseDialogFragment {

    private static final String TAG = FloatWindDialog.class.getName();
    /**
     * Height-to-width ratio of the stream, used by changeLevel to derive the requested height from
     * the width of the chosen quality level.
     */
    private float aspectRatio;
    private View view;
    private BaseSdk sdk;
    private InstanceInfo instance;
    /**
     * Captured once in the constructor and shown in ins_name; setInstanceNo does not change it.
     */
    private String instanceName;
    private FloatBallCallback floatBallCallback;
    private LinearLayout clarity;
    private LinearLayout clarityPanel;
    private LinearLayout menuPanel;
    private TextView ins_name;
    /**
     * 隐藏虚拟键
     */
    private LinearLayout hideVirtualKey;
    /**
     * 批量上传
     */
    private LinearLayout uploadApk;
    /**
     * 切换实例
     */
    private LinearLayout change_ins;
    /**
     * 重启
     */
    private LinearLayout reboot;
    private LinearLayout reset;
    private LinearLayout screen_shot;
    /**
     * Shows the latest latency in milliseconds, written only on the main thread by
     * DelayTimeHandler; it starts as "--ms".
     */
    private TextView speed;

    /**
     * Created at the end of onCreateView, so setSdkSpeed calls made before the view exists are
     * ignored.
     */
    private DelayTimeHandler delayTimeHandler;

    private TextView displayTitle;
    private ImageView displayIcon;
    /**
     * Built in onStart and null when the auth info cannot be loaded; the reboot, reset and
     * screenshot handlers check it before use.
     */
    private CommonService service;
    /**
     * Root area of the layout; a tap on it closes the dialog, which acts as a click-outside
     * dismissal.
     */
    private View pop_menu;
    /**
     * 清晰度 自动
     */
    private LinearLayout auto;
    /**
     * 清晰度 流畅
     */
    private LinearLayout fluid;
    /**
     * 清晰度 标清
     */
    private LinearLayout general;
    /**
     * 清晰度 高清
     */
    private LinearLayout high;
    /**
     * 清晰度 超清
     */
    private LinearLayout superLevel;
    /**
     * 清晰度 自动 - 选中
     */
    private View autoView;
    /**
     * 清晰度 流畅 - 选中
     */
    private View fluidView;
    /**
     * 清晰度 标清 - 选中
     */
    private View generalView;
    /**
     * 清晰度 高清- 选中
     */
    private View highView;
    /**
     * 清晰度 超清- 选中
     */
    private View superLevelView;
    /**
     * 退出按钮
     */
    private View quitLlyt;

    /**
     * 回退按钮
     */
    private View back_tv;

    /**
     * 确认重启按钮
     */
    private View confirmResstart;
    /**
     * 取消重启按钮
     */
    private View cancelResstart;

    /**
     * Confirm and cancel buttons of the reset panel, found only in the side layout by
     * initRotateClick.
     */
    private View cancelReset;
    private View confirmReset;
    /**
     * Panels that flipCard swaps with menuPanel; they exist only in the side layout, so the flip
     * helpers are only wired there.
     */
    private LinearLayout rebootPanel;
    private LinearLayout resetPanel;
    /**
     * Inflated once in setAnimators and reused by every flipCard call, which retargets them to the
     * current pair of panels.
     */
    private AnimatorSet mRightOutAnimatorSet;
    private AnimatorSet mLeftInAnimatorSet;
    /**
     * Panels of the flip in progress, stored as fields so that the animator listeners, which are
     * created once, can read them when each animation starts and ends.
     */
    View viewIn;
    View viewOut;
    /**
     * Optional customisations applied after the default handlers; null when the four-argument
     * constructor is used.
     */
    private List<FloatBallMenuKey> floatBallMenuKeys;
    /**
     * Gravity.BOTTOM selects the bottom-row layout; any other value, including the LEFT default,
     * selects the side layout with flip panels.
     */
    private int floatBallMenuGravity;

    /**
     * @param sdk                 sdk
     * @param instance            实例信息
     * @param floatBallMenuGravity 底部一行/竖排菜单展示
     * @param aspectRatio         画面缩放比例（视频拉伸比例）
     */
    public FloatWindDialog(BaseSdk sdk, InstanceInfo instance, Integer floatBallMenuGravity, float aspectRatio) {
        // Leaves floatBallMenuKeys null, so setCustomMenuKey changes nothing and the default
        // icons, titles and handlers stay.
        this.aspectRatio = aspectRatio;
        this.sdk = sdk;
        this.instance = instance;
        this.instanceName = instance.getInstanceName();
        this.floatBallMenuGravity = floatBallMenuGravity == null ? Gravity.LEFT : floatBallMenuGravity;
    }

    /**
     * Same as the other constructor but also keeps the custom menu keys; instance must not be null
     * because its name is read here.
     */
    public FloatWindDialog(BaseSdk sdk, InstanceInfo instance, Integer floatBallMenuGravity, List<FloatBallMenuKey> floatBallMenuKeys,float aspectRatio) {
        this.aspectRatio = aspectRatio;
        this.sdk = sdk;
        this.instance = instance;
        this.instanceName = instance.getInstanceName();
        this.floatBallMenuGravity = floatBallMenuGravity == null ? Gravity.LEFT : floatBallMenuGravity;
        this.floatBallMenuKeys = floatBallMenuKeys;
    }

    /**
     * 隐藏清晰度的弹窗
     */
    private void hideClarityPanel(View view) {
        // Bound to back_tv in the bottom layout; clarityPanel is only looked up for that layout.
        clarityPanel.setVisibility(View.GONE);
    }

    /**
     * 展示重启界面
     */
    private void showRebootPanel(View view) {
        // Flips from the main menu to the reboot confirmation panel; cancelReboot flips the same
        // pair back.
        flipCard(rebootPanel, menuPanel);
    }

    /**
     * 取消重启
     */
    private void cancelReboot(View view) {
        flipCard(menuPanel, rebootPanel);
    }

    /**
     * 更换清晰度
     */
    private void changeLevel(int level) {
        // Reads the stream settings for the level from Constant.VIDEO_LEVEL, asks the SDK to apply
        // them, stores the level on success, and always closes the dialog. The level comes from
        // the tag of the tapped option, 0 to 4.
        Log.e(TAG, "当前清晰度" + level);
        SdkToast.showYSToast(view.getContext(), getResources().getString(R.string.show_change_waiting));
        Map<String, Object> levelConf = Constant.VIDEO_LEVEL.get(level);
        String name = Objects.requireNonNull(levelConf.get("name")).toString();
        int frameRate = Integer.parseInt(Objects.requireNonNull(levelConf.get("frameRate")).toString());
        int bitRate = Integer.parseInt(Objects.requireNonNull(levelConf.get("bitRate")).toString());
        int width = Integer.parseInt(Objects.requireNonNull(levelConf.get("width")).toString());
        int height = Integer.parseInt(Objects.requireNonNull(levelConf.get("height")).toString());
        LogKit.d(FloatWindDialog.class, "changeLevel: frameRate={}，bitRate={}，width={}，height={}", frameRate, bitRate, width, height);
        // The configured height is replaced so the request keeps the stream's shape, for example
        // width 720 with aspectRatio 1.5 gives height 1080; the cast truncates any fraction.
        height = (int)(width * aspectRatio);
        LogKit.d(FloatWindDialog.class, "changeLevel: frameRate={}，bitRate={}，width={}，height={},aspectRatio={}", frameRate, bitRate, width, height,aspectRatio);
        if (sdk != null) {
            int result = sdk.setStreamProfile(width, height, frameRate, bitRate);
            // setStreamProfile signals failure only with -1; any other value is treated as
            // success.
            if (result != -1) {
                SdkToast.showYSToast(getActivity().getApplicationContext(), "切换成功，已经为您切换到" + name);
                // The saved level is read back by initView, which uses 0 when nothing is stored,
                // to mark the selected option the next time the menu opens.
                DataKit.setConf(requireContext(), R.string.group_api_conf_clear, R.string.group_api_conf_key_clear, level);
            } else {
                SdkToast.showYSToast(getActivity().getApplicationContext(), "切换失败");
            }
        } else {
            SdkToast.showYSToast(getActivity().getApplicationContext(), getResources().getString(R.string.show_change_err));
        }
        // Runs after every outcome, including a missing SDK, so the dialog closes once a level is
        // chosen.
        dismiss();
    }

    /**
     * 重启
     *
     * @param view 视图
     */
    private void rebootDevice(View view) {
        // Sends a reboot request for the current instance without a further confirmation dialog.
        // It is bound to the confirm button of the reboot panel in the side layout.
        RebootBO rebootBO = new RebootBO();
        String instanceNo = instance.getInstanceNo();
        if (sdk != null) {
            // The instance number goes into the request only when an SDK handle exists; the number
            // is read at call time, so a value set through setInstanceNo is used.
            rebootBO.setInstanceNos(new String[]{instanceNo});
        }
        // The callback captures the tapped view and instanceNo, because the dialog is dismissed
        // right after the request is sent and before any response arrives.
        service.reboot(rebootBO, new CallBack<RebootRsp>() {
            @Override
            public void onFail(String exception) {
                if (floatBallCallback != null) {
                    RebootRsp rebootRsp = new RebootRsp();
                    // On failure a response is built locally with the reboot error code and the
                    // failure text, so the callback receives the same type in both cases.
                    rebootRsp.setCode(BizError.SDK_6_05_05_011.getCode());
                    rebootRsp.setMsg(exception);
                    floatBallCallback.onRebootCommand(instanceNo, rebootRsp);
                }
                SdkToast.showYSToast(view.getContext().getApplicationContext(), view.getResources().getString(R.string.reboot_error) + "\ninfo：" + exception);
            }

            @Override
            public void onSuccess(RebootRsp rsp) {
                //  重启回调
                if (floatBallCallback != null) {
                    floatBallCallback.onRebootCommand(instanceNo, rsp);
                }
                if (rsp != null && rsp.getData() != null) {
                    SdkToast.showYSToast(view.getContext().getApplicationContext(), view.getResources().getString(R.string.reboot_sucess));
                    // Only the first entry of the response data is read, matching the single
                    // instance number sent.
                    String taskId = String.valueOf(rsp.getData()[0].getTaskId());
                    LogKit.d(getClass(), "设备即将重启，任务号【" + taskId + "]");
                }
            }
        });
        // Closes the menu at once; the outcome is reported only through toasts and the callback.
        dismiss();
    }

    private void showResetPanel(View view) {
        flipCard(resetPanel, menuPanel);
    }

    private void cancelReset(View view) {
        flipCard(menuPanel, resetPanel);
    }

    /**
     * Starts both animator sets together: the out set hides viewOut and the in set shows viewIn.
     * Their listeners make viewIn visible and unclickable at the start, then clickable with
     * viewOut GONE at the end.
     */
    private void flipCard(View viewIn, View viewOut) {
        this.viewIn = viewIn;
        this.viewOut = viewOut;
        // The sets are retargeted on every call, so a new flip started during a running one takes
        // over the same animator objects.
        mRightOutAnimatorSet.setTarget(viewOut);
        mLeftInAnimatorSet.setTarget(this.viewIn);
        mRightOutAnimatorSet.start();
        mLeftInAnimatorSet.start();
    }

    /**
     * 恢复出厂设置
     *
     * @param view 视图
     */
    private void resetDevice(View view) {
        // Sends a factory-reset request for the current instance. On success it starts a
        // QueryResultThread that reports the final task status about ten seconds later, and the
        // menu is dismissed right away.
        ResetBO resetBO = new ResetBO();
        String instanceNo = instance.getInstanceNo();
        resetBO.setInstanceNos(new String[]{instanceNo});
        service.reset(resetBO, new CallBack<ResetRsp>() {
            @Override
            public void onFail(String exception) {
                if (floatBallCallback != null) {
                    ResetRsp resetRsp = new ResetRsp();
                    resetRsp.setCode(BizError.SDK_6_05_05_010.getCode());
                    resetRsp.setMsg(exception);
                    floatBallCallback.onReSetCommand(instanceNo, resetRsp);
                }
                SdkToast.showYSToast(view.getContext().getApplicationContext(), "设备即将恢复出厂失败,原因：" + exception);
            }

            @Override
            public void onSuccess(ResetRsp rsp) {
                if (floatBallCallback != null) {
                    floatBallCallback.onReSetCommand(instanceNo, rsp);
                }
                if (rsp != null && rsp.getData() != null) {
                    // The view's context is passed to the polling thread, which holds it only
                    // weakly.
                    new QueryResultThread(service, rsp.getData()[0].getTaskId(), view.getContext()).start();
                }
            }
        });
        dismiss();
    }

    /**
     * Called from onStart after the service is built, so these two listeners are set again on each
     * start.
     */
    private void initBasicEvent() {
        // 空白处点击关闭弹窗事件
        pop_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // 隐藏虚拟菜单事件
        hideVirtualKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sdk != null) {
                    int bottomBarVisibility = sdk.getBottomBarVisibility();
                    // GONE becomes VISIBLE and any other state, VISIBLE or INVISIBLE, becomes
                    // GONE; initView picks the button label from the same state when the menu is
                    // next built.
                    sdk.setBottomBarVisibility(bottomBarVisibility == View.GONE ? View.VISIBLE : View.GONE);
                }
                dismiss();
            }
        });
    }

    /**
     * Used only for the bottom layout, where back_tv and clarityPanel exist; clarity is
     * null-checked because the inflated layout may lack it.
     */
    private void initBottomClickListener() {
        // 获取清晰度 - 取消
        back_tv.setOnClickListener(this::hideClarityPanel);
        if (clarity != null) {
            // 打开清晰度界面
            clarity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap toggles the quality panel: a visible panel is hidden, a hidden or
                    // gone one is shown.
                    clarityPanel.setVisibility(clarityPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
        }
    }

    /**
     * Binds the default handlers shared by both layouts. setCustomMenuKey runs afterwards and may
     * replace the handlers for switching instance and uploading.
     */
    private void initNormalClickListener() {
        // 自动
        auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag set in initView is the level, for example "0" for auto, so it both
                // selects the VIDEO_LEVEL entry and picks which indicator to show.
                changeLevel(Integer.parseInt(auto.getTag().toString()));
                setClearBtnBackground(Integer.parseInt(auto.getTag().toString()));
            }
        });
        // 流畅
        fluid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer level = Integer.parseInt(fluid.getTag().toString());
                changeLevel(level);
                setClearBtnBackground(level);
            }
        });
        // 标清
        general.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer level = Integer.parseInt(general.getTag().toString());
                changeLevel(level);
                setClearBtnBackground(level);
            }
        });
        // 高清
        high.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer level = Integer.parseInt(high.getTag().toString());
                changeLevel(level);
                setClearBtnBackground(level);
            }
        });
        // 超清
        superLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer level = Integer.parseInt(superLevel.getTag().toString());
                changeLevel(level);
                setClearBtnBackground(level);
            }
        });
        // 上传APK
        uploadApk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FLAG_ACTIVITY_CLEAR_TOP makes an existing upload activity in the task come
                // forward with the activities above it closed, instead of stacking a second copy.
                Intent intent = new Intent(getActivity(), SdkUploadActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The extra takes the SDK's current instance number, or a placeholder text when no
                // SDK is connected.
                intent.putExtra("instanceNo", sdk == null ? "未连接实例" : sdk.getInstanceNo());
                startActivity(intent);
                dismiss();
            }
        });

        // 切换实例
        change_ins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 切换实例回调
                if (floatBallCallback != null) {
                    // The dialog does not switch instances itself; it only tells the host through
                    // the callback and then closes.
                    floatBallCallback.onChangeIns();
                }
                dismiss();
            }
        });
        // 重启
        reboot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service is null when onStart could not load the auth info, so the toast is
                // shown instead of a request.
                if (service == null) {
                    SdkToast.showYSToast(v.getContext(), getResources().getString(R.string.show_service_err));
                    return;
                }
                // The request is sent only after the user confirms; cancel does nothing. The menu
                // is dismissed once this dialog is shown.
                SdkDialog sdkDialog = new SdkDialog(v.getContext(), "提示", "是否确定重启云手机", "确认", "取消", new SdkDialog.OnDialogClickListener() {
                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onConfirmClick() {
                        // Same request as rebootDevice, but here the host callback fires on
                        // success only when the response carries data, while a failure still
                        // reports a locally built error response.
                        RebootBO rebootBO = new RebootBO();
                        String instanceNo = instance.getInstanceNo();
                        if (sdk != null) {
                            rebootBO.setInstanceNos(new String[]{instanceNo});
                        }
                        service.reboot(rebootBO, new CallBack<RebootRsp>() {
                            @Override
                            public void onFail(String exception) {
                                if (floatBallCallback != null) {
                                    RebootRsp rebootRsp = new RebootRsp();
                                    rebootRsp.setCode(BizError.SDK_6_05_05_011.getCode());
                                    rebootRsp.setMsg(exception);
                                    floatBallCallback.onRebootCommand(instanceNo, rebootRsp);
                                }
                                SdkToast.showYSToast(v.getContext(), "设备重启失败,原因：" + exception);
                            }

                            @Override
                            public void onSuccess(RebootRsp rsp) {
                                if (rsp != null && rsp.getData() != null) {
                                    SdkToast.showYSToast(v.getContext(), "设备准备重启,请稍候!");
                                    String taskId = String.valueOf(rsp.getData()[0].getTaskId());
                                    LogKit.d(getClass(), "设备即将重启，任务号【" + taskId + "]");
                                    if (floatBallCallback != null) {
                                        floatBallCallback.onRebootCommand(instanceNo, rsp);
                                    }
                                }
                            }
                        });
                    }
                });
                sdkDialog.show();
                // The confirmation dialog is a separate window tied to the view's context, so it
                // stays open after the menu closes.
                dismiss();
            }
        });

        // 恢复出厂设置
        reset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (service == null) {
                    SdkToast.showYSToast(v.getContext(), getResources().getString(R.string.show_service_err));
                    return;
                }
                // Same flow as resetDevice behind a confirmation; the constructor also receives
                // 60000L * 5, which is 300000 milliseconds, a value the reboot confirmation does
                // not pass.
                SdkDialog sdkDialog = new SdkDialog(v.getContext(), "提示", "恢复出厂设置后将清除该设备内所有数据，是否开始恢复", "确认", "取消", new SdkDialog.OnDialogClickListener() {
                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onConfirmClick() {
                        ResetBO resetBO = new ResetBO();
                        String instanceNo = instance.getInstanceNo();
                        resetBO.setInstanceNos(new String[]{instanceNo});
                        service.reset(resetBO, new CallBack<ResetRsp>() {
                            @Override
                            public void onFail(String exception) {
                                if (floatBallCallback != null) {
                                    ResetRsp resetRsp = new ResetRsp();
                                    resetRsp.setCode(BizError.SDK_6_05_05_010.getCode());
                                    resetRsp.setMsg(exception);
                                    floatBallCallback.onReSetCommand(instanceNo, resetRsp);
                                }
                                SdkToast.showYSToast(v.getContext(), "设备即将恢复出厂失败,原因：" + exception);
                            }

                            @Override
                            public void onSuccess(ResetRsp rsp) {
                                if (floatBallCallback != null) {
                                    floatBallCallback.onReSetCommand(instanceNo, rsp);
                                }
                                if (rsp != null && rsp.getData() != null) {
                                    // The task id comes from the first response entry; the polling
                                    // thread reports success or failure in a dialog.
                                    new QueryResultThread(service, rsp.getData()[0].getTaskId(), v.getContext()).start();
                                }
                            }
                        });
                    }
                }, 60000L * 5);
                sdkDialog.show();
                dismiss();

            }
        });
        // A screenshot needs writable external storage because the picture is then downloaded to
        // the device; without it only a toast is shown.
        screen_shot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (service == null) {
                    SdkToast.showYSToast(view.getContext(), getResources().getString(R.string.show_service_err));
                    return;
                }
                if (PermissionKit.isExternalStorageWritable()) {
                    ScreenshotBO screenshotBO = new ScreenshotBO();
                    screenshotBO.setInstanceNos(new String[]{instance.getInstanceNo()});
                    // Asks for picture quality 100 for the single instance in the request.
                    screenshotBO.setPictureQuality(100);
                    service.screenshot(screenshotBO, new CallBack<ScreenshotRsp>() {
                        @Override
                        public void onFail(String ex) {
                            if (floatBallCallback != null) {
                                ScreenshotRsp screenshotRsp = new ScreenshotRsp();
                                screenshotRsp.setCode(BizError.SDK_6_05_05_009.getCode());
                                screenshotRsp.setMsg(ex);
                                floatBallCallback.onScreenshot(screenshotRsp);
                            }
                            SdkToast.showYSToast(view.getContext().getApplicationContext(), "Error：" + ex);
                        }

                        @Override
                        public void onSuccess(ScreenshotRsp rsp) {
                            if (floatBallCallback != null) {
                                floatBallCallback.onScreenshot(rsp);
                            }
                            // The first picture URL is downloaded on a background thread using the
                            // application context, which outlives the dialog.
                            new ImageSaveThread(view.getContext().getApplicationContext(), rsp.getData()[0].getPicUrl()).start();
                            SdkToast.showYSToast(view.getContext().getApplicationContext(), view.getResources().getString(R.string.screenshots_success));
                            // Unlike reboot and reset, the menu closes only after a successful
                            // response; on failure it stays open with the error toast.
                            dismiss();
                        }
                    });
                } else {
                    // Uses the host activity's context because the storage check fails before any
                    // service call.
                    SdkToast.showYSToast(getActivity().getApplicationContext(), getResources().getString(R.string.screenshots_error_no_permission));
                }

            }
        });
    }

    /**
     * Wires the side layout: the quit button, and the reboot and reset panels, whose confirm
     * buttons call rebootDevice and resetDevice and whose cancel buttons flip back to the menu.
     */
    private void initRotateClick(View view) {
        quitLlyt = view.findViewById(R.id.quit_llyt);
        quitLlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Quitting closes both the menu and the activity that hosts it.
                getActivity().finish();
            }
        });
        rebootPanel = view.findViewById(R.id.reboot_panel);
        resetPanel = view.findViewById(R.id.reset_panel);

        confirmResstart = view.findViewById(R.id.confirm_resstart);
        cancelResstart = view.findViewById(R.id.cancel_resstart);
        cancelReset = view.findViewById(R.id.cancel_reset);
        confirmReset = view.findViewById(R.id.confirm_reset);

        // These listeners use the flip-panel flow instead of the confirmation dialogs.
        reboot.setOnClickListener(v -> showRebootPanel(v));
        cancelResstart.setOnClickListener(v -> cancelReboot(v));
        confirmResstart.setOnClickListener(v -> rebootDevice(v));
        reset.setOnClickListener(v -> showResetPanel(v));
        cancelReset.setOnClickListener(v -> cancelReset(v));
        confirmReset.setOnClickListener(v -> resetDevice(v));
    }

    /**
     * Looks up the views present in both layouts and sets their first state: the latency
     * placeholder, a level tag on each quality option, the instance name, the saved level marker
     * and the virtual-key button label.
     */
    private void initView(View view) {
        clarity = view.findViewById(R.id.clarity);
        menuPanel = view.findViewById(R.id.menu_panel);
        pop_menu = view.findViewById(R.id.pop_menu);
        hideVirtualKey = view.findViewById(R.id.display);
        reboot = view.findViewById(R.id.resstart);
        reset = view.findViewById(R.id.restore_settings);
        uploadApk = view.findViewById(R.id.upload_apk);
        change_ins = view.findViewById(R.id.change_ins);
        speed = view.findViewById(R.id.speed);
        // Shown until the first latency value arrives through setSdkSpeed.
        speed.setText("--ms");

        auto = view.findViewById(R.id.clarity_auto);
        autoView = view.findViewById(R.id.clarity_auto_view);
        // Tags are strings because the click handlers parse them with Integer.parseInt; the five
        // values 0 to 4 must match the checks in setClearBtnBackground.
        auto.setTag("0");

        fluid = view.findViewById(R.id.clarity_fluid);
        fluidView = view.findViewById(R.id.clarity_fluid_view);
        fluid.setTag("1");

        general = view.findViewById(R.id.clarity_general);
        generalView = view.findViewById(R.id.clarity_general_view);
        general.setTag("2");

        high = view.findViewById(R.id.clarity_high);
        highView = view.findViewById(R.id.clarity_high_view);
        high.setTag("3");

        superLevel = view.findViewById(R.id.clarity_super);
        superLevelView = view.findViewById(R.id.clarity_super_view);
        superLevel.setTag("4");

        displayIcon = view.findViewById(R.id.display_icon);
        displayTitle = view.findViewById(R.id.display_title);
        ins_name = view.findViewById(R.id.ins_name);
        ins_name.setText(instanceName);
        screen_shot = view.findViewById(R.id.screen_shot);
        // Falls back to level 0, auto, when no level was saved by changeLevel.
        setClearBtnBackground(DataKit.getConf(requireContext(), R.string.group_api_conf_clear, R.string.group_api_conf_key_clear, 0));
        // Without an SDK handle the icon and title keep whatever the layout defines; otherwise a
        // non-visible bar shows the "show" option and a visible bar shows "hide".
        if (sdk != null) {
            // 根据虚拟键显示状态，切换按钮和虚拟键的显示隐藏
            if (sdk.getBottomBarVisibility() != View.VISIBLE) {
                displayIcon.setImageResource(R.drawable.xianshi);
                displayTitle.setText(R.string.btn_show_virtual_key);
            } else {
                displayIcon.setImageResource(R.drawable.icon_hide);
                displayTitle.setText(R.string.btn_hide_virtual_key);
            }
        }
    }

    /**
     * Loads the two flip animator sets once for the side layout; flipCard must only run after
     * this, since it uses both sets.
     */
    private void setAnimators() {
        mRightOutAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(requireContext(), R.animator.anim_right_out);
        mLeftInAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(requireContext(), R.animator.anim_left_in);

        mRightOutAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Both listeners do the same end work, so viewIn is made clickable and viewOut
                // hidden when either set finishes.
                viewIn.setClickable(true);
                viewOut.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Blocks taps on both panels while the flip runs and makes the incoming panel
                // visible so its entry animation can be seen.
                viewIn.setClickable(false);
                viewOut.setClickable(false);
                viewIn.setVisibility(View.VISIBLE);
            }
        });

        mLeftInAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                viewIn.setClickable(true);
                viewOut.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                viewIn.setVisibility(View.VISIBLE);
                viewIn.setClickable(false);

            }
        });
    }

    /**
     * Sets the same camera distance on the three panels that flip, so their rotation has the same
     * perspective.
     */
    private void setCameraDistance() {
        int distance = 16000;
        // The distance is scaled by screen density, for example density 2.0 gives 32000, so the
        // perspective looks the same on screens of different density.
        float scale = getResources().getDisplayMetrics().density * distance;
        menuPanel.setCameraDistance(scale);
        rebootPanel.setCameraDistance(scale);
        resetPanel.setCameraDistance(scale);
    }

    /**
     * Shows only the indicator for the given level and makes the others INVISIBLE, which keeps
     * their space in the layout; for example level 3 shows only highView, and a level outside 0 to
     * 4 shows none.
     */
    private void setClearBtnBackground(int level) {
        autoView.setVisibility(level == 0 ? View.VISIBLE : View.INVISIBLE);
        fluidView.setVisibility(level == 1 ? View.VISIBLE : View.INVISIBLE);
        generalView.setVisibility(level == 2 ? View.VISIBLE : View.INVISIBLE);
        highView.setVisibility(level == 3 ? View.VISIBLE : View.INVISIBLE);
        superLevelView.setVisibility(level == 4 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置自定义按钮
     *
     * @param itemMenu 菜单列表
     */
    private void setCustomMenuKey(View itemMenu) {
        // Applies each custom key to its matching menu entry in list order; the type decides the
        // entry, and a later key of the same type overrides an earlier one.
        if (floatBallMenuKeys != null && floatBallMenuKeys.size() > 0) {
            for (int i = 0; i < floatBallMenuKeys.size(); i++) {
                FloatBallMenuKey menuKey = floatBallMenuKeys.get(i);
                if (menuKey instanceof ChangeInsButton) {
                    ChangeInsButton bt = (ChangeInsButton) menuKey;
                    // 切换实例
                    if (bt.getListener() == null) {
                        // A switch-instance key without a listener hides the entry but keeps its
                        // space, so the other buttons do not move.
                        change_ins.setVisibility(View.INVISIBLE);
                        continue;
                    }
                    // The custom listener replaces the default one set in initNormalClickListener,
                    // so the host handles the tap and the dialog is not dismissed by it.
                    change_ins = itemMenu.findViewById(R.id.change_ins);
                    change_ins.setOnClickListener(bt.getListener());
                    // icon
                    ImageView change_ins_icon = itemMenu.findViewById(R.id.change_ins_icon);
                    change_ins_icon.setImageResource(bt.getIconResId() == null ? R.drawable.qiehuan : bt.getIconResId());
                    TextView change_ins_title = itemMenu.findViewById(R.id.change_ins_title);
                    if (StrKit.isBlank(bt.getTitle())) {
                        change_ins_title.setText(R.string.btn_change_instance);
                    } else {
                        change_ins_title.setText(bt.getTitle());
                    }
                } else if (menuKey instanceof ClarityKey) {
                    ClarityKey bt = (ClarityKey) menuKey;
                    ImageView clarity_icon = itemMenu.findViewById(R.id.clarity_icon);
                    clarity_icon.setImageResource(bt.getIconResId() == null ? R.drawable.shape_bg_btn : bt.getIconResId());
                    TextView clarity_title = itemMenu.findViewById(R.id.clarity_title);
                    clarity_title.setText(StrKit.isBlank(bt.getTitle()) ? "清晰度" : bt.getTitle());
                } else if (menuKey instanceof HostingButton) {
                    // Hosting keys have no entry in this menu and are skipped.
                    continue;
                } else if (menuKey instanceof RebootButton) {
                    RebootButton bt = (RebootButton) menuKey;
                    ImageView reboot_icon = itemMenu.findViewById(R.id.reboot_icon);
                    reboot_icon.setImageResource(bt.getIconResId() == null ? R.drawable.icon_restart : bt.getIconResId());
                    TextView reboot_title = itemMenu.findViewById(R.id.reboot_title);
                    reboot_title.setText(StrKit.isBlank(bt.getTitle()) ? "重启" : bt.getTitle());
                } else if (menuKey instanceof ResetButton) {
                    ResetButton bt = (ResetButton) menuKey;
                    ImageView reset_icon = itemMenu.findViewById(R.id.reset_icon);
                    reset_icon.setImageResource(bt.getIconResId() == null ? R.drawable.icon_reset : bt.getIconResId());
                    TextView reset_title = itemMenu.findViewById(R.id.reset_title);
                    reset_title.setText(StrKit.isBlank(bt.getTitle()) ? "恢复出厂设置" : bt.getTitle());
                } else if (menuKey instanceof UploadKey) {
                    UploadKey bt = (UploadKey) menuKey;
                    // Without a listener the default upload handler and the layout's icon and
                    // title stay; with one, a blank title gives an empty label.
                    if (bt.getListener() == null) {
                        continue;
                    }
                    uploadApk.setOnClickListener(bt.getListener());
                    ImageView upload_icon = itemMenu.findViewById(R.id.upload_icon);
                    upload_icon.setImageResource(bt.getIconResId() == null ? R.drawable.icon_upload : bt.getIconResId());
                    TextView upload_title = itemMenu.findViewById(R.id.upload_title);
                    upload_title.setText(StrKit.isBlank(bt.getTitle()) ? "" : bt.getTitle());

                } else if (menuKey instanceof ScreenshotKey) {
                    ScreenshotKey bt = (ScreenshotKey) menuKey;
                    ImageView screen_shot_icon = itemMenu.findViewById(R.id.screen_shot_icon);
                    screen_shot_icon.setImageResource(bt.getIconResId() == null ? R.drawable.icon_screen_shot : bt.getIconResId());

                    TextView screen_shot_title = itemMenu.findViewById(R.id.screen_shot_title);
                    // A trailing line break is added to the title, custom or default.
                    screen_shot_title.setText(StrKit.isBlank(bt.getTitle()) ? "截图\n" : bt.getTitle() + "\n");
                }
            }
        }
    }


    /**
     * 监听屏幕 旋转、锁屏、切换应用
     *
     * @param newConfig 新的配置
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Only hands the change to the framework; the menu views are not rebuilt here.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Before inflation the dialog window is set to have no title, a transparent background,
        // full width and bottom gravity.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (null != window) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                WindowManager.LayoutParams lp = window.getAttributes();
                // Anchors the window to the bottom and sizes it to the content height; onStart
                // later sets the layout to full width and full height.
                lp.gravity = Gravity.BOTTOM;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                // 隐藏导航栏
                View decorView = window.getDecorView();
                // Hides the navigation and status bars; with the sticky immersive flag, bars
                // revealed by a swipe hide again on their own.
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                );
            }


        }
        // The bottom layout uses a panel that shows and hides for quality; the side layout uses
        // flip panels for reboot and reset.
        if (floatBallMenuGravity == Gravity.BOTTOM) {
            view = inflater.inflate(R.layout.ys_video_quality_bottom_dialog_fragment, container, true);
            initView(view);
            // 初始化控件
            clarityPanel = view.findViewById(R.id.clarity_panel);
            back_tv = view.findViewById(R.id.back_tv);
            initBottomClickListener();
        } else {
            // 设置自定义菜单格式
            view = inflater.inflate(R.layout.ys_video_quality_changed_dialog_fragment, container, true);
            initView(view);
            // Called after the dialog already exists for this view, and applies the named style
            // through the fragment.
            setStyle(DialogFragment.STYLE_NORMAL, R.style.Float_Wind_Dialog_ShowIn);
            initRotateClick(view);
            setAnimators();
            setCameraDistance();
        }
        // Default handlers are bound for both layouts before the custom keys, so a custom listener
        // wins.
        initNormalClickListener();
        // Runs last in view setup because it may replace views and listeners bound above.
        setCustomMenuKey(view);
        // Built after the view exists so that incoming latency messages always have a speed view
        // to write to.
        delayTimeHandler = new DelayTimeHandler(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending latency messages so none are handled after the fragment is destroyed.
        delayTimeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog window to fill the screen, replacing the wrap-content height from
        // onCreateView; getDialog() is expected to be non-null once started.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 获取service
        try {
            // A new service is built on every start. If the auth info fails, service stays null
            // and a toast is shown; reboot, reset and screenshot then show it again instead of
            // calling service.
            this.service = new CommonService(DataKit.getAuthInfo(getActivity()));
        } catch (SdkPlusException e) {
            LogKit.e(FloatWindDialog.class, e, "Failed to initialize CommonService");
        }
        // A service with a blank uid, temporary key or temporary secret is still kept, but the
        // same error toast is shown as when it could not be built.
        if (this.service == null
                || StrKit.isBlank(this.service.getUid())
                || StrKit.isBlank(this.service.getTmpAccessKey())
                || StrKit.isBlank(this.service.getTmpAccessSecretKey())) {
                SdkToast.showYSToast(getActivity().getApplicationContext(), getResources().getString(R.string.show_service_err));
        }
        // Binds the background-tap and virtual-key handlers after the service check, each time the
        // dialog starts.
        initBasicEvent();
    }

    /**
     * Optional; every callback use is null-checked, so without it actions still run and only
     * toasts report results.
     */
    public void setFloatBallCallback(FloatBallCallback floatBallCallback) {
        this.floatBallCallback = floatBallCallback;
    }

    /**
     * 更新实例编号
     *
     * @param instanceNo 实例编号
     */
    public void setInstanceNo(String instanceNo) {
        // 更新实例编号
        if (instance != null && instanceNo != null) {
            // Changes the shared InstanceInfo in place; reboot, reset and screenshot read the
            // number when they run, so later requests use the new value, while the shown name
            // stays.
            instance.setInstanceNo(instanceNo);
        }
    }

    /**
     * 设置时延
     *
     * @param speedTime 新时延
     */
    public void setSdkSpeed(int speedTime) {
        // Sends the value through the handler so the text is updated on the main thread, whichever
        // thread calls this.
        if (delayTimeHandler != null) {
            Message message = delayTimeHandler.obtainMessage(1);
            message.obj = speedTime;
            delayTimeHandler.sendMessage(message);
        }
    }

    /**
     * Receives latency updates posted by setSdkSpeed and writes them to the speed view; message
     * code 1 is the only one handled.
     */
    class DelayTimeHandler extends Handler {
        // 使用弱引用持有弹窗实例
        private final WeakReference<FloatWindDialog> dialog;

        public DelayTimeHandler(FloatWindDialog dialog) {
            // Bound to the main looper so handleMessage can touch views even when the handler is
            // used from other threads.
            super(Looper.getMainLooper());
            this.dialog = new WeakReference<>(dialog);
        }


        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                // 时延结果
                int delay = (int) msg.obj;
                // The message object is the boxed int from setSdkSpeed, for example 42 is shown as
                // "42ms".
                if (dialog.get().speed != null) {
                    dialog.get().speed.setText(delay + "ms");
                }
            }
        }
    }


    /**
     * Downloads a screenshot off the main thread; it holds the application context passed in, not
     * the dialog.
     */
    class ImageSaveThread extends Thread {


        private String imageUrl;
        private Context context;

        public ImageSaveThread(Context context, String imageUrl) {
            this.imageUrl = imageUrl;
            this.context = context;
        }

        @Override
        public void run() {
            // The URL and the fixed label "SDK_PLUS" are passed on to ImageKit, which does the
            // download and saving.
            ImageKit.downloadImage(context, imageUrl, "SDK_PLUS");
        }
    }

    /**
     * 重启、恢复出厂设置查询任务状态结果
     */
    class QueryResultThread extends Thread {
        /**
         * Waits, asks the service once for the task's status, and shows a dialog for success or
         * failure. It holds its own service reference, so it can finish after the menu is closed.
         */
        private CommonService commonService;

        private Long taskId;
        private WeakReference<Context> context;

        public QueryResultThread(CommonService commonService, Long taskId, Context context) {
            this.commonService = commonService;
            this.taskId = taskId;
            this.context = new WeakReference<>(context);
        }

        @Override
        public void run() {
            try {
                // The fixed ten-second wait gives the task time to progress before the single
                // status query; if the sleep is interrupted, the query is sent at once.
                Thread.sleep(10000);
            } catch (InterruptedException ex) {
                LogKit.e(QueryResultThread.class, ex, "获取重启状态线程异常");
            }
            TaskResultBO taskResultBO = new TaskResultBO();
            taskResultBO.setTaskIds(new Long[]{this.taskId});
            commonService.taskResult(taskResultBO, new CallBack<TaskResultRsp>() {
                @Override
                public void onFail(String exception) {
                    // Failures only produce a toast on the weakly held context; the query is not
                    // retried.
                    SdkToast.showYSToast(QueryResultThread.this.context.get(), "获取任务状态失败：" + exception);
                }

                @Override
                public void onSuccess(TaskResultRsp rsp) {
                    if (rsp != null && rsp.getData() != null) {
                        // Only the first result is read, matching the single task id sent;
                        // statuses other than succeeded or failed show nothing.
                        TaskResultRsp.RspData data = rsp.getData()[0];
                        // The dialog is built on the weakly held context, not on the menu, which has
                        // been closed by the time the response arrives.
                        Context ctx = QueryResultThread.this.context.get();
                        // 任务执行结果
                        if (TaskResult.SUCCEEDED.getCode().equals(data.getTaskStatus())) {
                            // A single-button dialog: only the OK label is given and no cancel
                            // label, and both click handlers do nothing, so it only informs.
                            SdkDialog successDialog = new SdkDialog(ctx, ctx.getResources().getString(R.string.btn_title), ctx.getResources().getString(R.string.reset_sucess), ctx.getResources().getString(R.string.btn_ok), null, new SdkDialog.OnDialogClickListener() {
                                @Override
                                public void onCancelClick() {

                                }

                                @Override
                                public void onConfirmClick() {

                                }
                            });
                            successDialog.show();
                        } else if (TaskResult.FAILED.getCode().equals(data.getTaskStatus())) {
                            // Built the same way as the success dialog but with the reset-error
                            // text.
                            SdkDialog errorDialog = new SdkDialog(ctx, ctx.getResources().getString(R.string.btn_title), ctx.getResources().getString(R.string.reset_error), ctx.getResources().getString(R.string.btn_ok), null, new SdkDialog.OnDialogClickListener() {
                                @Override
                                public void onCancelClick() {

                                }

                                @Override
                                public void onConfirmClick() {

                                }
                            });
                            errorDialog.show();
                        }
                    }
                }
            });
        }
    }


}
