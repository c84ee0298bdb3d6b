/*
 * Shows a remote cloud phone's stream full screen and forwards local input, keys, sensors,
 * location and clipboard text to it through SdkPlusClient. onCreate binds the views, restores
 * saved stream settings and parses the cached instance JSON into data. The first
 * onWindowFocusChanged calls initView, which builds SdkInitParam with a callback object and hands
 * it to init; init connects and wires the floating ball to a control panel. The arrows, both mode
 * switches and the panel list fetch fresh credentials and pass them to updataCloud, which replaces
 * data and the saved JSON. Choices persist in SPUtils under "b", "fps", "ProfessionalMode",
 * "VirtualKeyVisibility" and "Network", and are read again when a stream starts or shows its first
 * frame.
 */
package com.sydenex.cloudphonebaseapp;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sydenex.cloudphonebaseapp.bean.CloudPhoneBean;
import com.sydenex.cloudphonebaseapp.bean.FailedCodeBean;
import com.sydenex.cloudphonebaseapp.bean.QHInitBean;
import com.sydenex.cloudphonebaseapp.bean.RootStatusBean;
import com.sydenex.cloudphonebaseapp.config.HttpUrlConstants;
import com.sydenex.cloudphonebaseapp.view.ClipboardPopup;
import com.sydenex.cloudphonebaseapp.view.CustomAttachPopup;
import com.sydenex.cloudphonebaseapp.view.CustomFullScreenPopup;
import com.sydenex.cloudphonebaseapp.view.CustomPopup;
import com.smart.api.NetLine;
import com.smart.floatball.FloatBallManager;
import com.smart.play.api.SdkView;
import com.smart.uisdk.application.SdkPlusClient;
import com.smart.uisdk.application.form.ScreenshotInfo;
import com.smart.uisdk.application.form.SdkInitCallBack;
import com.smart.uisdk.application.form.SdkInitParam;
import com.smart.uisdk.application.form.SdkResult;
import com.smart.uisdk.application.form.SdkResultCallBack;
import com.smart.uisdk.application.form.StyleParam;
import com.smart.uisdk.remote.rsp.RebootRsp;
import com.smart.uisdk.remote.rsp.ResetRsp;
import com.smart.uisdk.remote.rsp.ScreenshotRsp;
import com.smart.uisdk.ui.SdkUploadActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.internal.CancelAdapt;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements View.OnClickListener so the toolbar and bottom-bar views share the single switch in
 * onClick. CancelAdapt is the autosize library's marker interface that opts this activity out of
 * that library's screen adaptation.
 */
public class CloudActivity extends AppCompatActivity implements View.OnClickListener, CancelAdapt {
    /**
     * Window in milliseconds for the double-back exit in onKeyDown: a second back press less than
     * 2000 ms after the hinted one finishes the activity, and a later press shows the hint again.
     */
    private static final long WAIT_TIME = 2000L;
    /**
     * Floating-ball control panel; null until the first ball click builds it. Each build replaces
     * the reference, and dismissDialog, setStreamPro, setNetwork and updataCloud all close
     * whatever panel it points to.
     */
    private CustomDialog customDialog;
    /**
     * Instance JSON read from SPUtils in onCreate; updataCloud saves newer JSON under the same
     * key, so the next launch starts from the last instance switched to.
     */
    private String json;
    /**
     * The user's instance list from getYsj. It stays null until that request succeeds, and until
     * then the up and down arrows and llIno do nothing, while a floating-ball click requests the
     * list again first.
     */
    CloudPhoneBean cloudPhoneBean = null;
    /**
     * Credentials and identity of the connected instance. updataCloud replaces it on every switch,
     * so every later read (uploads, screenshots, logs, reboots, list highlighting) uses the new
     * instance.
     */
    private QHInitBean data;
    /**
     * Loading overlay over the stream. The mode switches show it; onFirstFrame hides it, as do
     * onResume after the first init and a failed switch request.
     */
    private RelativeLayout rlViewCloud;
    private SdkView sdkView;
    private SdkInitParam sdkInitParam;
    private ConstraintLayout clRootView;
    private ClipboardManager clipboard;
    private Group group;
    private TextView tvIno;
    private ImageView ivSignal;
    private TextView tvSignal;
    private LinearLayout llSwitchMode;
    private ImageView ivVolumUp;
    private ImageView ivVolumDown;
    private ImageView ivInoUp;
    private ImageView ivInoDown;
    private LinearLayout llCcreenShot;
    private LinearLayout llClipboard;
    private LinearLayout llUpLoad;
    private LinearLayout llRestart;
    private LinearLayout llSignout;
    private LinearLayout llIno;
    private LinearLayout llWeChat;
    private LinearLayout llMore;
    private RelativeLayout rlBottomBarBack;
    private RelativeLayout rlBottomBarHome;
    private RelativeLayout rlBottomBarMenu;
    private LocationManager locationManager;
    private LocationListener locationListener;
    private LinearLayout llStreamProfile;
    private TextView tvStreamProfile;
    /**
     * Last bitrate chosen; sets the top-bar label in onCreate and picks the orange entry in the
     * floating panel. Both bitrate menus update it.
     */
    private int streamBitrate;
    private int fps;
    private BasePopupView basePopupView;
    /**
     * Last text the cloud phone copied out through onOutCopy. onResume compares the local
     * clipboard with it so that text is not sent straight back.
     */
    private String clipboardText;
    private CustomAttachPopup customAttachPopup;
    /**
     * Distinct, trimmed local clipboard texts seen in onResume, in the order first seen; within
     * this class it is only appended to.
     */
    private ArrayList<String> ClipboardList = new ArrayList<>();
    private BasePopupView clipboardPopupView;
    RecyclerView recyclerView;
    public BasePopupView fullPopupView;
    /**
     * Size of sdkView captured in init, once layout has run; it is only logged here.
     */
    private int sdkViewWidth;
    private int sdkViewHeight;


    /**
     * Set when initView starts building the connection parameters.
     */
    public long startTime;
    public long endTime;

    /**
     * Network lines reported by onNetworkConfig; null until that callback runs. onFirstFrame
     * re-applies the saved line from it and setNetwork lists its labels.
     */
    public List<NetLine> netLineList;
    /**
     * Time of the last back press that showed the exit hint. Starting at 0 means the first press
     * is always at least WAIT_TIME later, so it always shows the hint.
     */
    private long TOUCH_TIME = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the stream gets the whole screen; ScreenUtils' full-screen size
        // is what initView and the bitrate menus later send as the resolution.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cloud);
        sdkView = findViewById(R.id.phone_view);
        rlViewCloud = findViewById(R.id.rlViewCloud);
        clRootView = findViewById(R.id.clRootView);
        group = findViewById(R.id.group);
        tvIno = findViewById(R.id.tvIno);
        ivSignal = findViewById(R.id.ivSignal);
        tvSignal = findViewById(R.id.tvSignal);
        llSwitchMode = findViewById(R.id.llSwitchMode);
        ivVolumUp = findViewById(R.id.ivVolumUp);
        ivVolumDown = findViewById(R.id.ivVolumDown);
        ivInoUp = findViewById(R.id.ivInoUp);
        ivInoDown = findViewById(R.id.ivInoDown);
        llCcreenShot = findViewById(R.id.llCcreenShot);
        llClipboard = findViewById(R.id.llClipboard);
        llUpLoad = findViewById(R.id.llUpLoad);
        llRestart = findViewById(R.id.llRestart);
        llSignout = findViewById(R.id.llSignout);
        llIno = findViewById(R.id.llIno);
        llWeChat = findViewById(R.id.llWeChat);
        llMore = findViewById(R.id.llMore);
        rlBottomBarBack = findViewById(R.id.rlBottomBarBack);
        rlBottomBarHome = findViewById(R.id.rlBottomBarHome);
        rlBottomBarMenu = findViewById(R.id.rlBottomBarMenu);
        llStreamProfile = findViewById(R.id.llStreamProfile);
        tvStreamProfile = findViewById(R.id.tvStreamProfile);
        // Default 4096 here only chooses the label. initView reads the same key with default 0 and
        // then falls back to the instance's own bitrate, so the two can differ until a profile has
        // been saved.
        streamBitrate = SPUtils.getInstance().getInt("b", 4096);
        fps = SPUtils.getInstance().getInt("fps", 30);
        // Only the four bitrates offered by the menus map to a label; any other stored value
        // leaves the layout's own text.
        if (streamBitrate > 0) {
            if (streamBitrate == 1024) {
                tvStreamProfile.setText("流畅");
            } else if (streamBitrate == 2048) {
                tvStreamProfile.setText("标清");
            } else if (streamBitrate == 4096) {
                tvStreamProfile.setText("高清");
            } else if (streamBitrate == 8192) {
                tvStreamProfile.setText("超清");
            }
        }

        llSwitchMode.setOnClickListener(this);
        ivVolumUp.setOnClickListener(this);
        ivVolumDown.setOnClickListener(this);
        llCcreenShot.setOnClickListener(this);
        llClipboard.setOnClickListener(this);
        llUpLoad.setOnClickListener(this);
        llRestart.setOnClickListener(this);
        llSignout.setOnClickListener(this);
        llIno.setOnClickListener(this);
        llWeChat.setOnClickListener(this);
        llStreamProfile.setOnClickListener(this);
        llMore.setOnClickListener(this);
        rlBottomBarBack.setOnClickListener(this);
        rlBottomBarHome.setOnClickListener(this);
        rlBottomBarMenu.setOnClickListener(this);
        // Debounced for 1000 ms so rapid taps send one request. Finds the connected instance in
        // cloudPhoneBean's list and switches to the entry before it. Example: with [A, B, C] and B
        // connected, credentials for A are requested; with A connected only the toast appears.
        ClickUtils.applySingleDebouncing(ivInoUp, 1000, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cloudPhoneBean != null) {
                    for (int i = 0; i < cloudPhoneBean.getData().size(); i++) {
                        // If the connected instance is not in the list the loop ends without a
                        // request or a toast.
                        if (cloudPhoneBean.getData().get(i).getInstanceNo().equals(data.getInstanceNo())) {
                            if (i == 0) {
                                ToastUtils.showLong("当前已经是第一台");
                                break;
                            }
                            String previousIno = cloudPhoneBean.getData().get(i - 1).getInstanceNo();
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // getAkSk answers with the JSON for the requested instance;
                                    // the body is passed whole to updataCloud, which parses it as
                                    // QHInitBean and saves it.
                                    OkGo.<String>get("https://" + HttpUrlConstants.REFERER_URL + "/ysj/getAkSk.html")
                                            .params("ino", previousIno)
                                            .params("userid", data.getUid())
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onSuccess(Response<String> response) {
                                                    LogUtils.e("ino", response.body());
                                                    // Moves to the UI thread because updataCloud
                                                    // dismisses popups and sets tvIno's text.
                                                    ThreadUtils.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            updataCloud(response.body());
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onError(Response<String> response) {
                                                    super.onError(response);
                                                    ToastUtils.showLong("服务器错误");
                                                }

                                                @Override
                                                public void onFinish() {
                                                    super.onFinish();
                                                }
                                            });
                                }
                            });
                            break;
                        }
                    }
                }
            }
        });
        // Mirror of the up arrow. Example: with [A, B, C], A connected switches to B, and C
        // connected shows the "last one" toast because i + 1 equals the size 3.
        ClickUtils.applySingleDebouncing(ivInoDown, 1000, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cloudPhoneBean != null) {
                    for (int i = 0; i < cloudPhoneBean.getData().size(); i++) {
                        if (cloudPhoneBean.getData().get(i).getInstanceNo().equals(data.getInstanceNo())) {
                            if (i + 1 == cloudPhoneBean.getData().size()) {
                                ToastUtils.showLong("当前已经是最后一台");
                                break;
                            }
                            String nextIno = cloudPhoneBean.getData().get(i + 1).getInstanceNo();
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    OkGo.<String>get("https://" + HttpUrlConstants.REFERER_URL + "/ysj/getAkSk.html")
                                            .params("ino", nextIno)
                                            .params("userid", data.getUid())
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onSuccess(Response<String> response) {
                                                    LogUtils.e("ino", response.body());
                                                    ThreadUtils.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            updataCloud(response.body());
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onError(Response<String> response) {
                                                    super.onError(response);
                                                    ToastUtils.showLong("服务器错误");
                                                }

                                                @Override
                                                public void onFinish() {
                                                    super.onFinish();
                                                }
                                            });
                                }
                            });
                            break;
                        }
                    }
                }
            }
        });

        // Debounced top-bar mode switch; it replaces the listener set to this at the start of
        // onCreate, which is why onClick's llSwitchMode case is empty.
        ClickUtils.applySingleDebouncing(llSwitchMode, 1000, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves professional mode: hides the on-screen controls in group and restores the
                // virtual keys to the saved VirtualKeyVisibility choice, which defaults to true.
                // rlViewCloud is shown; onFirstFrame hides it again, or a failed request below.
                SPUtils.getInstance().put("ProfessionalMode", false);
                group.setVisibility(View.GONE);
                if (SPUtils.getInstance().getBoolean("VirtualKeyVisibility", true))
                    SdkPlusClient.me().virtualKeyVisibility(View.VISIBLE);
                else
                    SdkPlusClient.me().virtualKeyVisibility(View.GONE);
                rlViewCloud.setVisibility(View.VISIBLE);
                // Requests credentials for the instance already connected and passes them through
                // updataCloud. The new first frame then runs onFirstFrame, which reads the
                // ProfessionalMode value just saved and hides group again.
                OkGo.<String>get("https://" + HttpUrlConstants.REFERER_URL + "/ysj/getAkSk.html")
                        .params("ino", data.getInstanceNo())
                        .params("userid", data.getUid())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                LogUtils.e("ino", response.body());
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updataCloud(response.body());
                                    }
                                });
                            }

                            // Hides the overlay shown above so a failed request does not leave the
                            // stream covered.
                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                rlViewCloud.setVisibility(View.GONE);
                                ToastUtils.showLong("服务器错误");
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }
                        });
            }
        });

        // data must be parsed here, before the first focus change runs initView and before any
        // handler reads data.getUid() or getInstanceNo().
        json = SPUtils.getInstance().getString("json");
        LogUtils.e(json);
        data = GsonUtils.fromJson(json, QHInitBean.class);
        tvIno.setText(data.getSbName());
        // Loads the instance list in the background for the arrows, llIno and the panel. Only
        // success is handled; on failure cloudPhoneBean stays null and the floating-ball click
        // asks again.
        OkGo.<String>get("https://" + HttpUrlConstants.REFERER_URL + "/ysj/getYsj.html")
                .params("userid", data.getUid())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        cloudPhoneBean = GsonUtils.fromJson(response.body(), CloudPhoneBean.class);
                    }
                });

    }

    /**
     * Builds the SDK parameters on the UI thread from data and the saved stream settings, then
     * calls init to connect. The callback object given to the builder receives every connection
     * event for the session.
     */
    public void initView(String json) {
        startTime = TimeUtils.getNowMills();
        //init sdkConfig
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkInitParam = null;
                int bitrate = SPUtils.getInstance().getInt("b", 0);
                int fps = SPUtils.getInstance().getInt("fps", 0);
                // Saved values above 0 win; otherwise the instance's own values are used. Example:
                // saved b = 2048 and no saved fps gives bitrate 2048 with fps taken from
                // data.getFps().
                if (bitrate <= 0) {
                    bitrate = data.getBitrate();
                }
                if (fps <= 0) {
                    fps = data.getFps();
                }
                LogUtils.e(bitrate, fps);
                sdkInitParam = SdkInitParam.builder()
                        .sdkView(sdkView)  //SDK画面
                        .fps(fps)       //fps  帧
                        .tmpAccessKey(data.getAccessKey())    //app 授权秘钥
                        .tmpAccessSecretKey(data.getAccessSecretKey())  //app 授权秘钥
                        .appNo(data.getAppNo())    //app 编号
                        .bitrate(bitrate)     //比特率
                        .height(ScreenUtils.getScreenHeight())   //分辨率高
                        .width(ScreenUtils.getScreenWidth())      //分辨率 宽
                        .instanceNo(data.getInstanceNo())  //设备号
                        .notScreenRotation(true)   //是否禁止自适应横竖屏
                        .openApiHost(data.getOpenApiHost())
                        .instanceGroupNo(data.getInstanceGroupNo())
                        .uid(data.getUid())
                        .loadCallBack(new SdkInitCallBack() {

                            int count = 0;

                            // Load, init and connect failures each report the code through
                            // hintMsg, which uploads a log and shows a toast, then finish the
                            // activity on the UI thread.
                            @Override
                            public void onLoadFail(int errorCode, String msg) {
                                hintMsg(errorCode);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                });
                            }

                            // The stream is started only after the SDK reports a successful init.
                            @Override
                            public void onInitSuccess() {
                                LogUtils.e("onInitSuccess");
                                startClint(data.getAccessKey(), data.getAccessSecretKey());
                            }

                            @Override
                            public void onInitFail(int errorCode, String msg) {
                                hintMsg(errorCode);
                                LogUtils.e("onInitFail", msg);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void onConnectSuccess() {
                                LogUtils.e("onConnectSuccess");
                                count = 0;
                            }

                            @Override
                            public void onConnectFail(int errorCode, String msg) {
                                hintMsg(errorCode);
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                });
                            }

                            // Asks only for a permission not already granted. Request code 801
                            // routes the answer to onRequestPermissionsResult, which reads the
                            // location when the coarse location permission is granted.
                            @Override
                            public void onRequestPermission(String permissionName) {
                                super.onRequestPermission(permissionName);
                                LogUtils.e("onRequestPermission", permissionName);
                                if (!EasyPermissions.hasPermissions(CloudActivity.this, permissionName)) {
                                    EasyPermissions.requestPermissions(CloudActivity.this, "程序使用必需的权限,拒绝权限会导致云机启动游戏失败！务必同意权限", 801, permissionName);
                                }
                            }

                            // Passes the disconnect flag to hintMsg as an error code, so it is
                            // logged and shown like one, then closes the activity.
                            @Override
                            public void onDisconnect(int flag) {
                                hintMsg(flag);
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ActivityUtils.finishActivity(CloudActivity.this);
                                    }
                                });

                            }

                            //第一帧显示成功
                            @Override
                            public void onFirstFrame(int width, int height) {
                                super.onFirstFrame(width, height);
                                LogUtils.e("onFirstFrame");
                                // Waits 100 ms after the first frame before applying the saved
                                // network line and mode. Observable.timer emits on RxJava's
                                // computation scheduler, so the work is posted to the UI thread.
                                Observable.timer(100, TimeUnit.MILLISECONDS).subscribe(new Observer<Long>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(Long aLong) {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onComplete() {
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The saved label is matched against the reported
                                                // lines and the first match is applied. Nothing
                                                // changes if no label was saved, no list has arrived
                                                // or no label matches.
                                                String line = SPUtils.getInstance().getString("Network");
                                                if (!StringUtils.isEmpty(line)) {
                                                    if (netLineList != null) {
                                                        if (netLineList.size()>0){
                                                            for (int i = 0; i < netLineList.size(); i++) {
                                                                if (line.equals(netLineList.get(i).getLabel())) {
                                                                    SdkPlusClient.me().changeNetwork(netLineList.get(i));
                                                                    break;
                                                                }
                                                            }
                                                        }

                                                    }
                                                }

                                                LogUtils.e(SPUtils.getInstance().getBoolean("ProfessionalMode", false));
                                                // Professional mode shows the on-screen control
                                                // group and hides the floating ball; the other mode
                                                // does the opposite. The loading overlay is removed
                                                // in either case.
                                                if (SPUtils.getInstance().getBoolean("ProfessionalMode", false)) {
                                                    group.setVisibility(View.VISIBLE);
                                                    if (SdkPlusClient.me().getFloatBall() != null)
                                                        SdkPlusClient.me().getFloatBall().hide();
                                                } else {
                                                    group.setVisibility(View.GONE);
                                                    if (SdkPlusClient.me().getFloatBall() != null)
                                                        SdkPlusClient.me().getFloatBall().show();
                                                }
                                                rlViewCloud.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                });

                            }

                            @Override
                            public void onPhoneRotation(int degree) {
                                super.onPhoneRotation(degree);
                            }

                            @Override
                            public void onStop() {
                                ToastUtils.showLong("onStop");
                                LogUtils.e("onStop");
                            }

                            // Each sensor type has an on path for data 1 and an off path for any
                            // other value. Type 12 with data 1 sends the last GPS fix once, or
                            // asks for the coarse location permission; type 12 has no off path.
                            @Override
                            public void onSensor(int type, int data) {
                                if (type == 12 && data == 1) {
                                    LogUtils.e("onSensor", type, data);
                                    ThreadUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (EasyPermissions.hasPermissions(CloudActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                                locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                                                // Only the GPS provider's cached fix is read, and no
                                                // updates are requested. A null fix sends nothing,
                                                // and the later permission result reads the same
                                                // cached fix.
                                                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                                if (location != null) {
                                                    float latitude = (float) (location.getLatitude());
                                                    float longitude = (float) (location.getLongitude());
                                                    LogUtils.e(latitude, longitude);
                                                    // 纬度, 经度
                                                    SdkPlusClient.me().sendGps(latitude, longitude);
                                                }
                                            } else {
                                                EasyPermissions.requestPermissions(CloudActivity.this, "请开启一下必要权限,才能正常使用App", 801, Manifest.permission.ACCESS_COARSE_LOCATION);
                                            }

                                        }
                                    });
                                }

                                // Type 1 on registers the accelerometer listener at UI rate, and
                                // type 1 off unregisters it. Type 7 does the same with the
                                // gyroscope listener at normal rate. A device without that sensor
                                // skips registration.
                                if (type == 1 && data == 1) {
                                    LogUtils.e("type == 1 && state == 1");
                                    SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                                    if (sensorManager != null) {
                                        Sensor defaultSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                                        if (defaultSensor != null)
                                            sensorManager.registerListener(sensorEventListener, defaultSensor, SensorManager.SENSOR_DELAY_UI);
                                    }
                                }

                                if (type == 7 && data == 1) {
                                    SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                                    if (null != sensorManager) {
                                        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                                        if (sensor != null) {
                                            sensorManager.registerListener(mSensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                                        }
                                    }
                                }

                                if (type == 7 && data != 1) {
                                    SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                                    if (null != sensorManager) {
                                        sensorManager.unregisterListener(mSensorListener);
                                    }
                                }

                                if (type == 1 && data != 1) {
                                    SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                                    if (null != sensorManager) {
                                        sensorManager.unregisterListener(sensorEventListener);
                                    }
                                }

                            }

                            // clipboardText is recorded before the copy so the next onResume sees
                            // the same text and does not send it back to the cloud phone.
                            @Override
                            public void onOutCopy(String copytext) {
                                super.onOutCopy(copytext);
                                clipboardText = copytext;
                                ClipboardUtils.copyText(copytext);
                            }

                            // Colours the signal indicator by round-trip delay: above 500 red,
                            // above 250 orange, otherwise green. Examples: 600 is red, 300 is
                            // orange, and exactly 250 is green because the test is strictly
                            // greater. The text shows, for example, "300ms".
                            @Override
                            public void onDelayTime(int delay) {
                                super.onDelayTime(delay);
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (delay > 500) {
                                            ivSignal.setImageResource(R.drawable.ic_baseline_red_signal_cellular_alt_24);
                                            tvSignal.setTextColor(Color.RED);
                                        } else if (delay > 250) {
                                            ivSignal.setImageResource(R.drawable.ic_baseline_orange_signal_cellular_alt_24);
                                            tvSignal.setTextColor(0xFFF67400);
                                        } else {
                                            ivSignal.setImageResource(R.drawable.ic_baseline_green_signal_cellular_alt_24);
                                            tvSignal.setTextColor(Color.GREEN);
                                        }
                                        tvSignal.setText(delay + "ms");
                                    }
                                });
                            }


                            @Override
                            public void onChangeResolution(int width, int height) {
                                super.onChangeResolution(width, height);
                            }

                            @Override
                            public void onInfo(String msg) {
                                super.onInfo(msg);
                            }

                            // Keeps the reported lines on the activity so onFirstFrame and
                            // setNetwork can use them later.
                            @Override
                            public void onNetworkConfig(List<NetLine> netLineList) {
                                super.onNetworkConfig(netLineList);
                                LogUtils.e(netLineList.toString());
                                CloudActivity.this.netLineList = netLineList;
                            }

                            @Override
                            public void onNetworkChangeError(int code) {
                                super.onNetworkChangeError(code);
                            }
                        }).build();

                // Set after build and before init passes the parameters to the SDK.
                sdkInitParam.setVibration(false);
                init();

            }
        });
    }

    /**
     * Runs from initView after the first focus change, so sdkView already has its laid-out size.
     * Chooses the bottom-bar visibility, then initialises SdkPlusClient, which begins connecting
     * and reports through the callback built in initView.
     */
    private void init() {
        sdkViewWidth = sdkView.getWidth();
        sdkViewHeight = sdkView.getHeight();
        LogUtils.e("init", sdkViewWidth, sdkViewHeight);
        StyleParam styleParam;
        // Professional mode hides the bottom bar whatever VirtualKeyVisibility says; otherwise
        // that preference decides, defaulting to visible. All three branches hide the
        // floating-ball menu.
        if (SPUtils.getInstance().getBoolean("ProfessionalMode", false)) {
            styleParam = StyleParam.builder()
                    .bottomBarVisibility(View.GONE) //底部虚拟键或无虚拟键手机
                    .floatBallMenuHide(true)
                    .build();
        } else {
            if (SPUtils.getInstance().getBoolean("VirtualKeyVisibility", true)) {
                styleParam = StyleParam.builder()
                        .bottomBarVisibility(View.VISIBLE) //底部虚拟键或无虚拟键手机
                        .floatBallMenuHide(true)
                        .build();
            } else {
                styleParam = StyleParam.builder()
                        .bottomBarVisibility(View.GONE) //底部虚拟键或无虚拟键手机
                        .floatBallMenuHide(true)
                        .build();
            }
        }
        styleParam.setBottomBarVisibleCached(false);
        styleParam.setFloatBallMenuGravity(Gravity.TOP);
        //初始化并开始连接
        SdkPlusClient.me().init(this, sdkInitParam, styleParam, new FloatBallManager.OnFloatBallClickListener() {
            @Override
            public void onFloatBallClick() {
                if (customDialog == null) {
                    if (cloudPhoneBean == null) {
                        OkGo.<String>get("https://" + HttpUrlConstants.REFERER_URL + "/ysj/getYsj.html")
                                .params("userid", data.getUid())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        LogUtils.e("getYsj", response.body());
                                        cloudPhoneBean = GsonUtils.fromJson(response.body(), CloudPhoneBean.class);
                                        initFloatingView();
                                    }
                                });
                    } else {
                        // initFloatingView builds a new dialog each time, so the panel's controls
                        // and list reflect the current data and cloudPhoneBean.
                        initFloatingView();
                    }
                } else {
                    if (!customDialog.isShow()) {
                        if (cloudPhoneBean == null) {
                            OkGo.<String>get("https://" + HttpUrlConstants.REFERER_URL + "/ysj/getYsj.html")
                                    .params("userid", data.getUid())
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(Response<String> response) {
                                            LogUtils.e("getYsj", response.body());
                                            cloudPhoneBean = GsonUtils.fromJson(response.body(), CloudPhoneBean.class);
                                            initFloatingView();
                                        }
                                    });
                        } else {
                            initFloatingView();
                        }
                    }
                }
            }
        });
    }

    /**
     * Reports a failure code: uploads a FailedCodeBean with the code and current instance number,
     * then shows the toast for that code. The upload's reply is only logged, and the toast is
     * shown whether or not the upload succeeds.
     */
    private void hintMsg(int code) {
        FailedCodeBean failedCodeBean = new FailedCodeBean();
        failedCodeBean.setCode(code);
        failedCodeBean.setIno(data.getInstanceNo());
        LogUtils.e(GsonUtils.toJson(failedCodeBean));
        OkGo.<String>get("http://" + HttpUrlConstants.REFERER_URL + "/ysj/ysjLog.html")
                .params("logstr", GsonUtils.toJson(failedCodeBean))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.e(response.body());
                    }
                });
        // Five codes share the message asking for a restart because of bad data; any code not
        // listed, including the flags from onDisconnect, gets the generic unknown-error message.
        switch (code) {
            case 60500001:
                ToastUtils.showLong("初始化失败");
                break;
            case 60501001:
                ToastUtils.showLong("参数错误");
                break;
            case 60502002:
                ToastUtils.showLong("参数解析失败");
                break;
            case 60502003:
                ToastUtils.showLong("网络异常,连接失败");
                break;
            case 60504001:
                ToastUtils.showLong("链接超时");
                break;
            case 60504002:
                ToastUtils.showLong("投屏失败,请重新启动云机");
                break;
            case 60505002:
                ToastUtils.showLong("云服务不可用");
                break;
            case 60510006:
                ToastUtils.showLong("推流服务网络异常");
                break;
            case 60510005:
                ToastUtils.showLong("连接中断,请重新启动云机");
                break;
            case 60100014:
            case 60103034:
            case 60102022:
            case 60103002:
            case 60102029:
                ToastUtils.showLong("数据异常,请重新启动云机");
                break;

            default:
                ToastUtils.showLong("未知异常,请重新启动云机");
                break;
        }
    }


    /**
     * Whether initView has been scheduled. onWindowFocusChanged sets it on the first call, so
     * later focus changes do not reconnect, and onResume uses it to clear the overlay on returns
     * after the first start.
     */
    private boolean sdkInitFlag = false;

    /**
     * Connection starts on the first focus change, not in onCreate. By then the window has been
     * laid out, so init sees sdkView's real width and height.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtils.e("onWindowFocusChanged", sdkInitFlag);
        if (!sdkInitFlag) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initView(json);
                }
            });
        }
        // Set after the check on every call, so only the first focus change, gained or lost,
        // starts initView.
        sdkInitFlag = true;
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Starts the stream; called from onInitSuccess.
     */
    private void startClint(String accessKey, String accessSecretKey) {
        SdkPlusClient.me().start();
    }

    /**
     * Pauses the SDK and unregisters both sensor listeners so host sensors stop feeding a paused
     * stream. onResume does not register them again; only the next onSensor on-message does.
     */
    @Override
    protected void onPause() {
        super.onPause();
        SdkPlusClient.me().pause();
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (null != sensorEventListener) {
            sensorManager.unregisterListener(sensorEventListener);
        }

        if (null != mSensorListener) {
            sensorManager.unregisterListener(mSensorListener);
        }
    }


    /**
     * Resumes the SDK and, after the first init, removes the loading overlay. Half a second later
     * it pushes the local clipboard to the cloud phone and refreshes an open clipboard popup.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SdkPlusClient.me().resume();

        if (sdkInitFlag) {
            rlViewCloud.setVisibility(View.GONE);
        }
        Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Long aLong) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                // Trimmed local text is sent unless it equals the text last copied out of the
                // cloud phone. Example: after the cloud copies "abc", a local "abc" is not resent,
                // but a local "xyz" copied elsewhere is.
                if (!StringUtils.isEmpty(ClipboardUtils.getText().toString().trim())) {
                    if (!StringUtils.isEmpty(clipboardText)) {
                        if (!StringUtils.equals(clipboardText, ClipboardUtils.getText().toString().trim())) {
                            SdkPlusClient.me().sendCopy(ClipboardUtils.getText().toString().trim());
                        }
                    } else {
                        SdkPlusClient.me().sendCopy(ClipboardUtils.getText().toString().trim());
                    }
                    if (!ClipboardList.contains(ClipboardUtils.getText().toString().trim())) {
                        ClipboardList.add(ClipboardUtils.getText().toString().trim());
                    }
                }
                // showClipboard builds a new ClipboardPopup, so dismissing and reopening an open
                // popup shows it freshly built after the clipboard change; the timer runs off the
                // UI thread, hence the post.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (clipboardPopupView != null && clipboardPopupView.isShow()) {
                            clipboardPopupView.dismiss();
                            showClipboard();
                        }
                    }
                });
            }
        });

    }

    /**
     * Ends the SDK session, drops the stream view reference and closes the panel before the
     * activity goes away.
     */
    @Override
    protected void onDestroy() {
        ToastUtils.cancel();
        SdkPlusClient.me().finish();
        if (sdkView != null) {
            sdkView = null;
        }
        dismissDialog();
        customDialog = null;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Back is consumed by the first press, which shows the hint and records TOUCH_TIME. A second
     * press within 2000 ms finishes the activity and then reaches the switch, whose default passes
     * it to super. Example: presses at 0 and 1500 ms exit; presses at 0 and 2500 ms show the hint
     * twice. Volume keys go to the cloud phone and are consumed, so the local volume does not
     * change.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - TOUCH_TIME) >= WAIT_TIME) {
                // Toast退出提示
                TOUCH_TIME = System.currentTimeMillis();
                ToastUtils.showShort("再按一次退出云手机");
                return true;
            }
            this.finish();
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                SdkPlusClient.me().volumeUp();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                SdkPlusClient.me().volumeDown();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Inflates the panel layout with clRootView only supplying layout parameters (attach is false)
     * and shows it in a new CustomDialog. setFloatingViewData fills the view when DialogX binds
     * it, and customDialog is repointed to the new dialog.
     */
    private void initFloatingView() {
        View view = LayoutInflater.from(this).inflate(R.layout.floating_ball_view, clRootView, false);
        customDialog = CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(view) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        setFloatingViewData(v);
                    }
                })
                .setRootPadding(ConvertUtils.px2dp(35), ConvertUtils.px2dp(60), ConvertUtils.px2dp(35), ConvertUtils.px2dp(60))
                .setAutoUnsafePlacePadding(true)
                .show();
    }

    /**
     * Wires every control of the panel to the activity's state and actions; it runs each time a
     * panel is built, so it reflects current values of data, streamBitrate, cloudPhoneBean and the
     * saved preferences.
     */
    private void setFloatingViewData(View v) {
        recyclerView = v.findViewById(R.id.rcv);
        LinearLayout llUpload = v.findViewById(R.id.llUpload);
        LinearLayout llExit = v.findViewById(R.id.llExit);
        LinearLayout llRestart = v.findViewById(R.id.llRestart);
        LinearLayout llScreenshot = v.findViewById(R.id.llScreenshot);
        LinearLayout llClipboard = v.findViewById(R.id.llClipboard);
        LinearLayout llSwitchMode = v.findViewById(R.id.llSwitchMode);
        TextView tvClipboard = v.findViewById(R.id.tvClipboard);
        TextView tvScreenshot = v.findViewById(R.id.tvScreenshot);
        TextView tvIcon = v.findViewById(R.id.tvIcon);
        TextView tvPhoneName = v.findViewById(R.id.tvPhoneName);
        TextView tvPhoneNO = v.findViewById(R.id.tvPhoneNO);
        TextView tvNetwork = v.findViewById(R.id.tvNetwork);
        TextView tvStreamProfileU = v.findViewById(R.id.tvStreamProFloatingBallU);
        TextView tvStreamProfileH = v.findViewById(R.id.tvStreamProFloatingBallH);
        TextView tvStreamProfileS = v.findViewById(R.id.tvStreamProFloatingBallS);
        TextView tvStreamProfileL = v.findViewById(R.id.tvStreamProFloatingBallL);
        LogUtils.e("b", streamBitrate);
        // Marks the active profile in orange and the rest in white. From the click handlers below,
        // U is 8192, H 4096, S 2048 and L 1024. Example: streamBitrate 2048 colours only S orange;
        // any other value leaves the layout's colours.
        if (streamBitrate > 0) {
            if (streamBitrate == 1024) {
                tvStreamProfileU.setTextColor(Color.parseColor("#FFFFFF"));
                tvStreamProfileH.setTextColor(Color.parseColor("#FFFFFF"));
                tvStreamProfileS.setTextColor(Color.parseColor("#FFFFFF"));
                tvStreamProfileL.setTextColor(Color.parseColor("#FFA500"));
            } else if (streamBitrate == 2048) {
                tvStreamProfileU.setTextColor(Color.parseColor("#FFFFFF"));
                tvStreamProfileH.setTextColor(Color.parseColor("#FFFFFF"));
                tvStreamProfileS.setTextColor(Color.parseColor("#FFA500"));
                tvStreamProfileL.setTextColor(Color.parseColor("#FFFFFF"));
            } else if (streamBitrate == 4096) {
                tvStreamProfileU.setTextColor(Color.parseColor("#FFFFFF"));
                tvStreamProfileH.setTextColor(Color.parseColor("#FFA500"));
                tvStreamProfileS.setTextColor(Color.parseColor("#FFFFFF"));
                tvStreamProfileL.setTextColor(Color.parseColor("#FFFFFF"));
            } else if (streamBitrate == 8192) {
                tvStreamProfileU.setTextColor(Color.parseColor("#FFA500"));
                tvStreamProfileH.setTextColor(Color.parseColor("#FFFFFF"));
                tvStreamProfileS.setTextColor(Color.parseColor("#FFFFFF"));
                tvStreamProfileL.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
        tvStreamProfileU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStreamPro(8192);
            }
        });

        tvStreamProfileH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStreamPro(4096);
            }
        });

        tvStreamProfileS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStreamPro(2048);
            }
        });

        tvStreamProfileL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStreamPro(1024);
            }
        });

        ImageView ivCancel = v.findViewById(R.id.ivCancel);
        TextView tvReset = v.findViewById(R.id.tvReset);
        ImageView ivSupport = v.findViewById(R.id.ivSupport);
        // Header shows the instance type, name and number from data, so it follows the last
        // updataCloud.
        tvIcon.setText(data.getSbType());
        tvPhoneName.setText(data.getSbName());
        tvPhoneNO.setText(data.getInstanceNo());
        ivSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomPopup customPopup = new CustomPopup(ActivityUtils.getTopActivity());
                new XPopup.Builder(ActivityUtils.getTopActivity())
                        .asCustom(customPopup)
                        .show();
            }
        });
        tvScreenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenShot();
            }
        });
        tvClipboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClipboard();
            }
        });
        Switch vkVisibility = v.findViewById(R.id.switchNavigation);
        // Loads the cloud phone's root status asynchronously into switchRoot; that method attaches
        // the switch's listener only after the state arrives.
        checkTaskId(v.findViewById(R.id.switchRoot));
        LogUtils.e("VirtualKeyVisibility", SPUtils.getInstance().getBoolean("VirtualKeyVisibility", true));
        // The state is restored before the listener below is attached, so setting it does not save
        // the preference or change the key bar.
        if (SPUtils.getInstance().getBoolean("VirtualKeyVisibility", true)) {
            vkVisibility.setChecked(true);
        } else {
            vkVisibility.setChecked(false);
        }
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customDialog != null && customDialog.isShow()) {
                    dismissDialog();
                }
            }
        });
        tvPhoneNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showLong("已复制");
                ClipboardUtils.copyText(tvPhoneNO.getText());
            }
        });
        // Factory reset after confirmation. The callback does not inspect the result: it closes
        // the dialog, ends the SDK session and closes the activity in every case.
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(CloudActivity.this)
                        .title("重要提示")
                        .content("设备即将恢复出厂设置,不会保留任何数据!预计需要3~5分钟,请确认是否恢复出厂设置!")
                        .positiveText("确认")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                SdkPlusClient.me().reset(new SdkResultCallBack<SdkResult<ResetRsp.RspData>>() {
                                    @Override
                                    public void onCallBack(SdkResult<ResetRsp.RspData> rspDataSdkResult) {
                                        dialog.dismiss();
                                        SdkPlusClient.me().finish();
                                        ActivityUtils.finishActivity(CloudActivity.this);

                                    }
                                });
                            }
                        })
                        .show();
            }
        });
        // Saves the choice and applies it to the running stream; init reads the same key when it
        // builds the style for the next connection.
        vkVisibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SPUtils.getInstance().put("VirtualKeyVisibility", true);
                    SdkPlusClient.me().virtualKeyVisibility(View.VISIBLE);
                } else {
                    SPUtils.getInstance().put("VirtualKeyVisibility", false);
                    SdkPlusClient.me().virtualKeyVisibility(View.GONE);
                }
            }
        });
        // Closes the panel first, then opens the upload screen for the connected instance, like
        // upLoad.
        llUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                Intent intent = new Intent(CloudActivity.this, SdkUploadActivity.class);
                intent.putExtra("instanceNo", data.getInstanceNo());
                startActivity(intent);
            }
        });
        // Reboot after confirmation. Unlike restartIno this path calls SdkPlusClient.finish itself
        // before closing the activity.
        llRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(CloudActivity.this)
                        .title("提示")
                        .content("设备重启预计需要3~5分钟,是否开始重启")
                        .positiveText("确认")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                SdkPlusClient.me().reboot(new SdkResultCallBack<SdkResult<RebootRsp.RspData>>() {
                                    @Override
                                    public void onCallBack(SdkResult<RebootRsp.RspData> rspDataSdkResult) {
                                        // Only the first result is used, since a single instance
                                        // was rebooted. Its task id is saved with the instance
                                        // number as the key. The activity closes in onFinish, so
                                        // it closes whether the check request succeeds or fails.
                                        // A failed reboot has no data: its message is shown and
                                        // the activity stays.
                                        RebootRsp.RspData[] multiData = rspDataSdkResult.getMultiData();
                                        if (multiData == null || multiData.length == 0) {
                                            ToastUtils.showLong(rspDataSdkResult.getMsg());
                                            return;
                                        }
                                        SPUtils.getInstance().put(data.getInstanceNo(), String.valueOf(multiData[0].getTaskId()));
                                        OkGo.<String>get("https://" + HttpUrlConstants.REFERER_URL + "/ysj/ysjCheckReboot.html")
                                                .params("taskId", String.valueOf(multiData[0].getTaskId()))
                                                .params("ino", data.getInstanceNo())
                                                .execute(new StringCallback() {
                                                    @Override
                                                    public void onSuccess(Response<String> response) {
                                                        LogUtils.e(response.body());
                                                    }

                                                    @Override
                                                    public void onError(Response<String> response) {
                                                        super.onError(response);
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        super.onFinish();
                                                        dismissDialog();
                                                        dialog.dismiss();
                                                        SdkPlusClient.me().finish();
                                                        ActivityUtils.finishActivity(CloudActivity.this);
                                                    }
                                                });
                                    }
                                });
                            }
                        })
                        .show();
            }
        });

        // Closes the panel, ends the SDK session and closes the activity on the UI thread.
        llExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        SdkPlusClient.me().finish();
                        ActivityUtils.finishActivity(CloudActivity.this);
                    }
                });

            }
        });

        llScreenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenShot();
            }
        });

        llClipboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClipboard();
            }
        });

        // Opens the line picker; setNetwork reads netLineList, which onNetworkConfig fills.
        tvNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNetwork();
            }
        });
        // Panel counterpart of the top-bar switch in onCreate: enters professional mode, shows the
        // control group and hides the virtual keys whatever VirtualKeyVisibility says. The same
        // credentials request follows, and onFirstFrame then hides the floating ball because the
        // saved flag is now true.
        ClickUtils.applySingleDebouncing(llSwitchMode, 1000, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.getInstance().put("ProfessionalMode", true);
                group.setVisibility(View.VISIBLE);
                SdkPlusClient.me().virtualKeyVisibility(View.GONE);
                rlViewCloud.setVisibility(View.VISIBLE);
                OkGo.<String>get("https://" + HttpUrlConstants.REFERER_URL + "/ysj/getAkSk.html")
                        .params("ino", data.getInstanceNo())
                        .params("userid", data.getUid())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                LogUtils.e("ino", response.body());
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updataCloud(response.body());
                                    }
                                });
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                rlViewCloud.setVisibility(View.GONE);
                                ToastUtils.showLong("服务器错误");
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }
                        });
            }
        });


        //RecyclerView，设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The list is filled only when cloudPhoneBean is present. It is a copy of the list, so the
        // swap below does not change the order used by the arrows.
        recyclerView.setLayoutManager(linearLayoutManager);
        if (cloudPhoneBean != null) {
            List<CloudPhoneBean.DataBean> list = new ArrayList<>(cloudPhoneBean.getData());
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getInstanceNo().equals(data.getInstanceNo())) {
                    // Reorders a copy for the panel, not cloudPhoneBean's own list, which
                    // ivInoUp and ivInoDown walk. The current instance moves to index 0 and the
                    // entry that was there takes its old slot. Example: with [A, B, C] and C
                    // current, the panel shows [C, B, A] while the arrows keep [A, B, C].
                    Collections.swap(list, 0, i);
                    break;
                }
            }
            LogUtils.e(list.toString());
            recyclerView.setAdapter(new MyAdapter(list));
        }

    }


    /**
     * Only dismisses; the reference stays so later code can test isShow or dismiss it again.
     */
    private void dismissDialog() {
        if (customDialog != null)
            customDialog.dismiss();
    }

    /**
     * Reads the instance's root state with act 2 and reflects it in the switch. Toggling then
     * sends act 1 with rootPermission 1 for on or 2 for off and shows a two-second loading popup
     * on success. Failed requests are ignored and the switch keeps the user's position.
     */
    private void checkTaskId(Switch vkRoot) {
        OkGo.<String>get("https://" + HttpUrlConstants.REFERER_URL + "/ysj/ysjRoot.html")
                .params("act", "2")
                .params("instanceNo", data.getInstanceNo())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.e(response.body());
                        // The listener is removed before setChecked so restoring the server state
                        // does not send an act 1 request back.
                        vkRoot.setOnCheckedChangeListener(null);
                        RootStatusBean rootStatusBean = GsonUtils.fromJson(response.body(), RootStatusBean.class);
                        // Only the exact flag "ROOT" counts as on; any other value, including a
                        // missing one, leaves the switch off.
                        if (StringUtils.equals(rootStatusBean.getRootFlag(), "ROOT")) {
                            vkRoot.setChecked(true);
                        } else {
                            vkRoot.setChecked(false);
                        }
                        vkRoot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                LogUtils.e("isChecked", isChecked);
                                if (isChecked) {
                                    OkGo.<String>get("https://" + HttpUrlConstants.REFERER_URL + "/ysj/ysjRoot.html")
                                            .params("act", "1")
                                            .params("instanceNo", data.getInstanceNo())
                                            .params("rootPermission", "1")
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onSuccess(Response<String> response) {
                                                    LogUtils.e(response.body());
                                                    new XPopup.Builder(CloudActivity.this)
                                                            .dismissOnBackPressed(false)
                                                            .dismissOnTouchOutside(false)
                                                            .asLoading("配置中...")
                                                            .show()
                                                            .delayDismiss(2000);
                                                }
                                            });
                                } else {
                                    OkGo.<String>get("https://" + HttpUrlConstants.REFERER_URL + "/ysj/ysjRoot.html")
                                            .params("act", "1")
                                            .params("instanceNo", data.getInstanceNo())
                                            .params("rootPermission", "2")
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onSuccess(Response<String> response) {
                                                    LogUtils.e(response.body());
                                                    new XPopup.Builder(ActivityUtils.getTopActivity())
                                                            .dismissOnBackPressed(false)
                                                            .dismissOnTouchOutside(false)
                                                            .asLoading("配置中...")
                                                            .show()
                                                            .delayDismiss(2000);
                                                }
                                            });
                                }
                            }
                        });

                    }
                });


    }


    /**
     * Shared handler for the views given this in onCreate. The instance arrows and the mode switch
     * use their own debounced listeners, so their work is not here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llSwitchMode:
                break;
            case R.id.ivVolumUp:
                SdkPlusClient.me().volumeUp();
                break;
            case R.id.ivVolumDown:
                SdkPlusClient.me().volumeDown();
                break;
            case R.id.llCcreenShot:
                ScreenShot();
                break;
            case R.id.llClipboard:
                showClipboard();
                break;
            case R.id.llUpLoad:
                upLoad();
                break;
            case R.id.llRestart:
                restartIno();
                break;
            case R.id.llSignout:
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SdkPlusClient.me().finish();
                        ActivityUtils.finishActivity(CloudActivity.this);
                    }
                });
                break;
            case R.id.llIno:
                // Shows a popup anchored to llIno with a copy of the instance list and the current
                // instance number; nothing opens until the list has loaded.
                if (cloudPhoneBean != null) {
                    customAttachPopup = new CustomAttachPopup(CloudActivity.this, new ArrayList<>(cloudPhoneBean.getData()), data.getInstanceNo());
                    basePopupView = new XPopup.Builder(CloudActivity.this)
                            .isViewMode(true)
                            .atView(llIno)  // 依附于所点击的View，内部会自动判断在上方或者下方显示
                            .asCustom(customAttachPopup)
                            .show();
                }
                break;
            case R.id.llWeChat:
                showWeChat();
                break;
            case R.id.llStreamProfile:
                // Profile menu: 超清 sends 8192 at 60 fps, 高清 4096 at 60, 标清 2048 at 30, 流畅 1024 at
                // 30, and any other text 8192 at 60. Example: picking 标清 saves b = 2048 and fps =
                // 30 and applies them at the current screen size.
                new XPopup.Builder(this)
                        .isViewMode(true) // 使用隐藏在背后的方式矫正位置
                        .atView(llStreamProfile)  // 依附于所点击的View，内部会自动判断在上方或者下方显示
                        .popupPosition(PopupPosition.Bottom) //手动指定显示在下方
                        .asAttachList(new String[]{"超清", "高清", "标清", "流畅"},
                                null,
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                tvStreamProfile.setText(text);
                                                int width = ScreenUtils.getScreenWidth();
                                                int height = ScreenUtils.getScreenHeight();
                                                int bitrate = 8192;
                                                int fps = 30;
                                                if (StringUtils.equals(text, "超清")) {
                                                    fps = 60;
                                                } else if (StringUtils.equals(text, "高清")) {
                                                    bitrate = 4096;
                                                    fps = 60;
                                                } else if (StringUtils.equals(text, "标清")) {
                                                    bitrate = 2048;
                                                } else if (StringUtils.equals(text, "流畅")) {
                                                    bitrate = 1024;
                                                } else {
                                                    fps = 60;
                                                }
                                                // streamBitrate follows the choice, so the floating
                                                // panel highlights it.
                                                streamBitrate = bitrate;
                                                // Saved so the next initView starts at this profile
                                                // instead of the instance's default.
                                                SPUtils.getInstance().put("b", bitrate);
                                                SPUtils.getInstance().put("fps", fps);
                                                SdkPlusClient.me().setStreamProfile(width, height, fps, bitrate);
                                            }
                                        });
                                    }
                                })
                        .show();
                break;
            case R.id.llMore:
                CustomFullScreenPopup customFullScreenPopup = new CustomFullScreenPopup(CloudActivity.this);
                fullPopupView = new XPopup.Builder(CloudActivity.this)
                        .asCustom(customFullScreenPopup)
                        .show();
                break;

            case R.id.rlBottomBarHome:
                SdkPlusClient.me().homeKey();
                break;
            case R.id.rlBottomBarBack:
                SdkPlusClient.me().backKey();
                break;
            case R.id.rlBottomBarMenu:
                SdkPlusClient.me().menuKey();
                break;
        }
    }

    /**
     * 截屏
     */
    private void ScreenShot() {
        // Screenshot of the connected instance at picture quality 100. The first result's picture
        // is downloaded and saved to the album as JPEG; a failed download is ignored, and the
        // toast shows the SDK's message before the download starts.
        ScreenshotInfo screenshotInfo = new ScreenshotInfo();
        screenshotInfo.setInstanceNos(new String[]{data.getInstanceNo()});
        screenshotInfo.setPictureQuality(100);
        SdkPlusClient.me().screenshot(screenshotInfo, new SdkResultCallBack<SdkResult<ScreenshotRsp.RspData>>() {
            @Override
            public void onCallBack(SdkResult<ScreenshotRsp.RspData> screenshotSdkResult) {
                // A failed request has no data: only its message is shown.
                if (screenshotSdkResult.getMultiData() == null || screenshotSdkResult.getMultiData().length == 0) {
                    ToastUtils.showLong(screenshotSdkResult.getMsg());
                    return;
                }
                String picUrl = screenshotSdkResult.getMultiData()[0].getPicUrl();
                ToastUtils.showLong(screenshotSdkResult.getMsg());
                OkGo.<File>get(picUrl).execute(new FileCallback() {
                    @Override
                    public void onSuccess(Response<File> response) {
                        Bitmap bitmap = ImageUtils.getBitmap(response.body());
                        LogUtils.e(bitmap.getWidth(), bitmap.getHeight());
                        ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG);
                    }
                });
            }
        });
    }

    /**
     * 上传
     */
    public void upLoad() {
        // Opens the SDK's upload screen for the connected instance; SdkUploadActivity reads the
        // instance number from the "instanceNo" extra.
        Intent intent = new Intent(CloudActivity.this, SdkUploadActivity.class);
        intent.putExtra("instanceNo", data.getInstanceNo());
        startActivity(intent);
    }

    /**
     * 重启
     */
    public void restartIno() {
        // Top-bar reboot, the same flow as the panel's reboot. The task id is stored under the
        // instance number and reported to ysjCheckReboot; onFinish closes the activity whether
        // that report succeeds or fails, and onDestroy then ends the SDK session.
        new MaterialDialog.Builder(CloudActivity.this)
                .title("提示")
                .content("设备重启预计需要3~5分钟,是否开始重启")
                .positiveText("确认")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        SdkPlusClient.me().reboot(new SdkResultCallBack<SdkResult<RebootRsp.RspData>>() {
                            @Override
                            public void onCallBack(SdkResult<RebootRsp.RspData> rspDataSdkResult) {
                                RebootRsp.RspData[] multiData = rspDataSdkResult.getMultiData();
                                if (multiData == null || multiData.length == 0) {
                                    ToastUtils.showLong(rspDataSdkResult.getMsg());
                                    return;
                                }
                                SPUtils.getInstance().put(data.getInstanceNo(), String.valueOf(multiData[0].getTaskId()));
                                OkGo.<String>get("https://" + HttpUrlConstants.REFERER_URL + "/ysj/ysjCheckReboot.html")
                                        .params("taskId", String.valueOf(multiData[0].getTaskId()))
                                        .params("ino", data.getInstanceNo())
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(Response<String> response) {
                                                LogUtils.e(response.body());
                                            }

                                            @Override
                                            public void onError(Response<String> response) {
                                                super.onError(response);
                                            }

                                            @Override
                                            public void onFinish() {
                                                super.onFinish();
                                                dismissDialog();
                                                dialog.dismiss();
                                                ActivityUtils.finishActivity(CloudActivity.this);
                                            }
                                        });
                            }
                        });
                    }
                })
                .show();
    }


    /**
     * 微信
     */
    public void showWeChat() {
        // Shows CustomPopup over the top activity, the same popup the panel's support icon opens.
        CustomPopup customPopup = new CustomPopup(ActivityUtils.getTopActivity());
        new XPopup.Builder(ActivityUtils.getTopActivity())
                .asCustom(customPopup)
                .show();
    }

    /**
     * 剪切板
     */
    private void showClipboard() {
        // Closes the panel first and builds a new clipboard popup each time; the view is kept so
        // onResume can tell whether it is showing.
        dismissDialog();
        ClipboardPopup clipboardPopup = new ClipboardPopup(ActivityUtils.getTopActivity());
        clipboardPopupView = new XPopup.Builder(ActivityUtils.getTopActivity())
                .autoFocusEditText(false)
                .asCustom(clipboardPopup)
                .show();
    }


    /**
     * Forwards accelerometer readings as sensor type 1, the same type number onSensor uses to
     * switch it on and off. DATA_X, DATA_Y and DATA_Z are the indexes 0, 1 and 2 of event.values.
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            LogUtils.e(event.values);
            float x = event.values[SensorManager.DATA_X];
            float y = event.values[SensorManager.DATA_Y];
            float z = event.values[SensorManager.DATA_Z];
            SdkPlusClient.me().sendSensor(1, x, y, z);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Forwards gyroscope readings as sensor type 7, matching the type onSensor uses to register
     * and unregister it.
     */
    private SensorEventListener mSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            LogUtils.e(event.values);
            float x = event.values[SensorManager.DATA_X];
            float y = event.values[SensorManager.DATA_Y];
            float z = event.values[SensorManager.DATA_Z];
            SdkPlusClient.me().sendSensor(7, x, y, z);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * 权限申请结果回调
     *
     * @param requestCode  权限请求的识别码
     * @param permissions  申请的权限
     * @param grantResults 申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 801 is shared by every permission request in this class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 请求权限后可在此方法中进行回调接收
        // 位置权限未授予时（被拒绝，或 801 是别的权限的结果）不读位置
        if (requestCode == 801 && EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                float latitude = (float) (location.getLatitude());
                float longitude = (float) (location.getLongitude());
                LogUtils.e(latitude, longitude);
                // 纬度, 经度
                SdkPlusClient.me().sendGps(latitude, longitude);
            }
        }
    }

    /**
     * Switches the session to the instance described by json: closes the llIno popup and the
     * panel, saves the JSON so the next launch uses it, replaces data, gives the SDK the new keys
     * before changeIns, then shows the new name. Every shown switch path ends here.
     */
    public void updataCloud(String json) {
        if (basePopupView != null) {
            basePopupView.dismiss();
        }
        if (customDialog != null) {
            customDialog.dismiss();
        }
        SPUtils.getInstance().put("json", json);
        data = GsonUtils.fromJson(json, QHInitBean.class);
        SdkPlusClient.me().setNewToken(data.getAccessKey(), data.getAccessSecretKey());
        SdkPlusClient.me().changeIns(data.getInstanceNo());
        tvIno.setText(data.getSbName());

    }

    /**
     * Panel profile choice: always uses 60 fps and the current screen size. Example:
     * setStreamPro(2048) saves b = 2048 and fps = 60 and applies them live. It runs only from
     * panel controls, so customDialog has been built.
     */
    private void setStreamPro(int bitrate) {
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        this.streamBitrate = bitrate;
        SPUtils.getInstance().put("b", bitrate);
        SPUtils.getInstance().put("fps", 60);
        SdkPlusClient.me().setStreamProfile(screenWidth, screenHeight, 60, bitrate);
        customDialog.dismiss();
    }

    /**
     * Lists the reported lines and preselects the saved one, or the first when none matches; if
     * two lines share the label the later index wins. On confirm the chosen line is saved and
     * applied, and onFirstFrame re-applies it on the next connection.
     */
    public void setNetwork() {
        String[] labels = new String[netLineList.size()];
        String line = SPUtils.getInstance().getString("Network","");
        int selectPosition = 0;
        for (int j = 0; j < netLineList.size(); j++) {
            labels[j] = netLineList.get(j).getLabel();
            if (line.equals(netLineList.get(j).getLabel())){
                selectPosition = j;
            }
        }
        new MaterialDialog.Builder(this)
                .title("选择运营商网络")
                .items(labels)
                .itemsCallbackSingleChoice(selectPosition, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int pos, CharSequence text) {
                        return false;
                    }
                })
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (customDialog != null) {
                                    if (customDialog.isShow()) {
                                        customDialog.dismiss();
                                    }
                                }
                                SPUtils.getInstance().put("Network", netLineList.get(dialog.getSelectedIndex()).getLabel());
                                SdkPlusClient.me().changeNetwork(netLineList.get(dialog.getSelectedIndex()));
                            }
                        });
                    }
                })
                .negativeText("取消")
                .show();
    }


    /**
     * Rows of the panel's instance list; a tap on a row's switch label moves the session to that
     * instance.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private List<CloudPhoneBean.DataBean> list;

        /**
         * Holds the panel's copy of cloudPhoneBean's list, with the current instance first.
         */
        public MyAdapter(List list) {
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            //创建ViewHolder
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.list_view, recyclerView, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            //连接ViewHolder与数据
            viewHolder.tvName.setText(list.get(position).getSbTitle());
            viewHolder.tvNO.setText(list.get(position).getInstanceNo());
            viewHolder.tvImag.setText(list.get(position).getSbType());
            // The connected instance is labelled 本机 in orange and the others 切换 in white. Because
            // updataCloud closes the panel, the next panel is built with the new instance marked.
            if (StringUtils.equals(list.get(position).getInstanceNo(), data.getInstanceNo())) {
                viewHolder.tvSwitch.setText("本机");
                viewHolder.tvSwitch.setTextColor(Color.parseColor("#FFA500"));
            } else {
                viewHolder.tvSwitch.setText("切换");
                viewHolder.tvSwitch.setTextColor(Color.parseColor("#ffffff"));
            }
            // Tapping the number copies it; position is the value captured when this row was
            // bound.
            viewHolder.tvNO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showLong("已复制");
                    ClipboardUtils.copyText(list.get(position).getInstanceNo());
                }
            });

            viewHolder.tvSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The connected instance is skipped; any other fetches its credentials and
                    // goes through updataCloud, and on error only a toast is shown.
                    if (!StringUtils.equals(list.get(position).getInstanceNo(), data.getInstanceNo())) {
                        OkGo.<String>get("https://" + HttpUrlConstants.REFERER_URL + "/ysj/getAkSk.html")
                                .params("ino", list.get(position).getInstanceNo())
                                .params("userid", data.getUid())
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        LogUtils.e("ino", response.body());
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                updataCloud(response.body());
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(Response<String> response) {
                                        super.onError(response);
                                        ToastUtils.showLong("服务器错误");
                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                    }
                                });
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Caches the row's four text views so binding does not look them up again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvName;
            TextView tvNO;
            TextView tvImag;
            TextView tvSwitch;

            ViewHolder(View view) {
                super(view);
                tvSwitch = view.findViewById(R.id.tvSwitch);
                tvName = view.findViewById(R.id.tvName);
                tvNO = view.findViewById(R.id.tvNO);
                tvImag = view.findViewById(R.id.tvImag);
            }
        }

    }


}
