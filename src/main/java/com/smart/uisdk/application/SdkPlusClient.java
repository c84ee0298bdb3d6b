/*
 * Wraps one of three cloud streaming SDK variants behind a single shared client and adds file
 * upload, device reset and reboot, screenshots, task queries, a virtual key bar and a float-ball
 * menu. A session goes in order: init checks the parameters, saves the temporary keys, builds the
 * CommonService API client and calls the static load of the variant picked by the call type. The
 * loadCallback then creates the sdk object and initialises it with sdkCallback, after which
 * start() begins streaming and sets up the bottom bar. sdkCallback passes every stream event on to
 * the caller's load callback and clears the startIng and isPlay flags on failures. Reset, reboot
 * and screenshot results reach the caller's result callback and, as MessageData, the optional
 * SdkPlusCallback. finish() stops the stream, saves the float-ball position and clears pending
 * delayed work.
 */
package com.smart.uisdk.application;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.smart.api.NetLine;
import com.smart.base.log.SmartLogHelper;
import com.smart.floatball.FloatBallCfg;
import com.smart.floatball.FloatBallManager;
import com.smart.play.api.BottomBar;
import com.smart.play.api.SdkView;
import com.smart.sdk.BaseSdk;
import com.smart.sdk.CloudAppSdk;
import com.smart.sdk.CloudGameSdk;
import com.smart.sdk.CloudPhoneSdk;
import com.smart.sdk.SdkCallback;
import com.smart.sdk.SdkLoadCallback;
import com.smart.uisdk.ApiUploadProcess;
import com.smart.uisdk.R;
import com.smart.uisdk.UploadManager;
import com.smart.uisdk.application.devicestate.DeviceInfoManager;
import com.smart.uisdk.application.devicestate.SdkPlusCallback;
import com.smart.uisdk.application.devicestate.bean.Enum.TaskEnum;
import com.smart.uisdk.application.devicestate.bean.MessageData;
import com.smart.uisdk.application.form.AppUploadInfo;
import com.smart.uisdk.application.form.CallType;
import com.smart.uisdk.application.form.ClarityEnum;
import com.smart.uisdk.application.form.FileTypeEnum;
import com.smart.uisdk.application.form.Page;
import com.smart.uisdk.application.form.ScreenshotInfo;
import com.smart.uisdk.application.form.SdkInitParam;
import com.smart.uisdk.application.form.SdkResult;
import com.smart.uisdk.application.form.SdkResultCallBack;
import com.smart.uisdk.application.form.StyleParam;
import com.smart.uisdk.application.form.UploadRecord;
import com.smart.uisdk.application.form.key.BackVirtualKey;
import com.smart.uisdk.application.form.key.BottomKey;
import com.smart.uisdk.application.form.key.HomeVirtualKey;
import com.smart.uisdk.application.form.key.MenuVirtualKey;
import com.smart.uisdk.application.form.key.VirtualKey;
import com.smart.uisdk.bean.AppInstallRecord;
import com.smart.uisdk.bean.BaseInfo;
import com.smart.uisdk.bean.InstanceBean;
import com.smart.uisdk.bean.InstanceInfo;
import com.smart.uisdk.bean.TransMsg;
import com.smart.uisdk.bo.FileUploadRecordBO;
import com.smart.uisdk.bo.RebootBO;
import com.smart.uisdk.bo.ResetBO;
import com.smart.uisdk.bo.ScreenshotBO;
import com.smart.uisdk.bo.TaskResultBO;
import com.smart.uisdk.exception.ApiError;
import com.smart.uisdk.exception.BizError;
import com.smart.uisdk.exception.SdkPlusError;
import com.smart.uisdk.remote.CallBack;
import com.smart.uisdk.remote.rsp.FileUploadRecordRsp;
import com.smart.uisdk.remote.rsp.RebootRsp;
import com.smart.uisdk.remote.rsp.ResetRsp;
import com.smart.uisdk.remote.rsp.ScreenshotRsp;
import com.smart.uisdk.remote.rsp.TaskResultRsp;
import com.smart.uisdk.service.upload.UploadListener;
import com.smart.uisdk.ui.GuideFragment;
import com.smart.uisdk.ui.SdkUploadActivity;
import com.smart.uisdk.ui.dialog.FloatWindDialog;
import com.smart.uisdk.utils.AppKit;
import com.smart.uisdk.utils.AssertKit;
import com.smart.uisdk.utils.ClarityKit;
import com.smart.uisdk.utils.DataKit;
import com.smart.uisdk.utils.LogKit;
import com.smart.uisdk.utils.StrKit;
import com.smart.uisdk.utils.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 二次封装后的的 SDK 接口，它在 BaseSdk 的基础上，集成以下功能：
 * 1、集成了内置文件传输的功能，包括上传安卓安装需要的APK和APP到云端
 * 2、集成了云机设备重置、重启的功能
 * 3、集成了虚拟操作按键面板
 */
public class SdkPlusClient implements SdkPlusClientFactory, Handler.Callback, FloatBallCallback {
    private static final String TAG = "SdkPlusClient";
    /**
     * Prefix that sets useSSL in onLoadSuccess; the host is lower-cased before the test, so an
     * upper-case scheme also matches.
     */
    private static final String PROTOCOL_HTTP_SECURITY = "https";
    /**
     * Default open API host, used whenever the init parameters give a blank host; it also serves
     * as the H265 check host and the openApiHost passed to the SDK.
     */
    private static final String DOMAIN_SDK = "https://sdkapi.vendor.example";
    /**
     * Default log host, used for openBizHost and logUploadHost when the caller leaves them blank.
     */
    private static final String DOMAIN_LOG = "https://stat.vendor.example";
    
    /**
     * Created once, when the class is initialised; me() always returns this instance, so a second
     * init replaces the activity, parameters and callbacks of the first.
     */
    private static final SdkPlusClientFactory client = new SdkPlusClient();
    /**
     * Shared device-state manager. init gives it the CommonService, setSdkPlusCallback gives it
     * the apply callback, and reset and reboot results start its task polling.
     */
    private final DeviceInfoManager deviceInfoManager = DeviceInfoManager.getInstance();
    
    private BaseSdk sdk;                        //  SDK 对象
    private WeakReference<SdkView> sdkView;     //  云机播放视图
    private SdkInitParam initParam;             //  云机播放参数
    private AppCompatActivity activity;         //  当前 activity 对象
    private StyleParam styleParam = null;       //  详细配置，虚拟按键、通知等
    private FloatBallManager floatBallManager;  //  悬浮球管理器
    private CommonService commonService;        //  通用接口
    private SdkPlusCallback sdkPlusCallback;    //  接口回调

    /**
     * Set to width/height in initFloatBall and then overwritten in onLoadSuccess by
     * Utils.getAspectRatio; the float-ball menu dialog receives whichever value is current when it
     * is built.
     */
    private float aspectRatio;
    /**
     * Nothing in this class changes it, so onLoadSuccess always derives the stream height from the
     * width and aspectRatio instead of the configured height.
     */
    private boolean useAspectRatio = true;

    /**
     * Set true on the first frame and false on stop, disconnect, connect failure and reconnect.
     */
    private boolean isPlay = false;

    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * first loads this class; finish removes every runnable still pending on it.
     */
    private Handler delayTimeHandler = new Handler();

    //避免重复调用
    private volatile boolean startIng  = false ;


    /**
     * Private, so the only instance is the one returned by me().
     */
    private SdkPlusClient(){
    }

    /**
     * A weak reference lets the menu dialog be collected once it is gone. showFloatBallMenu
     * rebuilds the dialog when the reference is empty, and finish destroys and clears it.
     */
    WeakReference<FloatWindDialog> floatWindDialogWeakReference = null ;
    
    public static SdkPlusClientFactory me() {
        return client;
    }

    /**
     * Passes the values to the SDK and returns its result. The sdk object exists only after
     * loadCallback.onLoadSuccess has run.
     */
    @Override
    public int clarity(int width, int height, int frameRate, int bitRate) {
        return sdk.setStreamProfile(width, height, frameRate, bitRate);
    }

    @Override
    @Deprecated
    public int clarity(ClarityEnum clarityEnum) {
        // ClarityKit turns the preset into width, height, frame rate and bit rate; before the SDK
        // exists the method returns -1.
        if (sdk != null) {
            ClarityKit.Clarity clarity = ClarityKit.getClarity(clarityEnum);
            return sdk.setStreamProfile(clarity.getWidth(), clarity.getHeight(), clarity.getFrameRate(), clarity.getBitRate());
        }
        return -1;
    }

    /**
     * Passes no style and no float-ball listener, so no float ball is created and the bottom bar
     * is hidden.
     */
    @Override
    public synchronized void init(AppCompatActivity activity, SdkInitParam initParam) {
        init(activity, initParam, null, null);
    }

    /**
     * Checks run in this order: parameters, load callback, view, instance number, then both
     * temporary keys. Each failure is reported through onInitFail and stops init before any state
     * is saved or any SDK is loaded. Blank hosts are replaced with the defaults before the API
     * client is built.
     */
    @Override
    public void init(AppCompatActivity activity,
                     final SdkInitParam initParam,
                     StyleParam styleParam,
                     FloatBallManager.OnFloatBallClickListener onFloatBallClickListener) {
        // Clears the start guard so that start works for the new session even if an earlier one
        // never reported a failure.
        startIng = false ;
        this.initParam = initParam;
        this.activity = activity;
        this.sdkView = new WeakReference<>(initParam.getSdkView());
        this.styleParam = styleParam;
        if (this.initParam == null) {
            this.initParam.getLoadCallBack().onInitFail(BizError.SDK_6_05_08_001.getCode(), BizError.SDK_6_05_08_001.getMessage("initParam"));
            return;
        }
        // With no load callback there is nothing to report to, so the failure goes through
        // AssertKit instead.
        if (this.initParam.getLoadCallBack() == null) {
            AssertKit.isTrue(false, ApiError.SDK_6_05_05_003);
            return;
        }
        if (this.sdkView.get() == null) {
            initParam.getLoadCallBack().onInitFail(ApiError.SDK_6_05_05_001.getCode(), ApiError.SDK_6_05_05_001.getMessage());
            return;
        }
        if (StrKit.isBlankIfStr(initParam.getInstanceNo())) {
            initParam.getLoadCallBack().onInitFail(BizError.SDK_6_05_08_001.getCode(), BizError.SDK_6_05_08_001.getMessage("实例编号"));
            return;
        }

        // Defaults are written into initParam, so initData, CommonService and the load parameters
        // below all see the same host.
        if (StrKit.isBlank(initParam.getOpenApiHost())) {
            initParam.setOpenApiHost(DOMAIN_SDK);
        }
        if (StrKit.isBlank(initParam.getOpenBizHost())) {
            initParam.setOpenBizHost(DOMAIN_LOG);
        }

        // The access key and secret must both be non-blank; they are stored before CommonService
        // is built from them.
        String accessTokenKey = initParam.getTmpAccessKey();
        if (StrKit.isBlankIfStr(accessTokenKey)) {
            initParam.getLoadCallBack().onInitFail(BizError.SDK_6_05_08_001.getCode(), BizError.SDK_6_05_08_001.getMessage("tmpAccessKey"));
            return;
        }
        String accessSecretKey = initParam.getTmpAccessSecretKey();
        if (StrKit.isBlankIfStr(accessSecretKey)) {
            initParam.getLoadCallBack().onInitFail(BizError.SDK_6_05_08_001.getCode(), BizError.SDK_6_05_08_001.getMessage("tmpAccessSecretKey"));
            return;
        }
        // The keys are saved under the auth group of DataKit config; setNewToken overwrites the
        // same two entries.
        DataKit.setConf(activity, R.string.group_api_auth, R.string.sdk_access_key, accessTokenKey);
        DataKit.setConf(activity, R.string.group_api_auth, R.string.sdk_access_secret_key, accessSecretKey);
        // Only an SdkPlusError is logged upstream and reported through loadCallback to the
        // caller's onLoadFail. Any other exception is only logged locally. In both cases init
        // carries on, and commonService may stay null, which reset, screenshot and task check for.
        try {
            this.commonService = new CommonService(this.initParam.getOpenApiHost(), accessTokenKey, accessSecretKey, this.initParam.getUid(), this.initParam.isDebug());
            this.deviceInfoManager.setCommonService(this.commonService);
        } catch (Exception e) {
            LogKit.e(com.smart.uisdk.application.SdkPlusClient.class, e, "An exception is thrown while initializing CommonService");
            if (e instanceof SdkPlusError) {
                SdkPlusError sdkPlusError = (SdkPlusError) e;
                SmartLogHelper.upErrInfo(sdkPlusError.getCode(), e.getMessage(), SmartLogHelper.CollectType.API_ERROR);
                loadCallback.onLoadFail(sdkPlusError.getCode(), e.getMessage());
            }
        }

        // Stores the API host and the user id in DataKit config.
        initData(activity, initParam);
        // The float ball is built only when the caller supplies a click listener, and
        // initFloatBall also needs a non-null styleParam.
        if (onFloatBallClickListener != null) {
            initFloatBall(activity, styleParam, onFloatBallClickListener);
        }
        // Tags later log uploads with the sdk-plus type.
        SmartLogHelper.LogParam param = new SmartLogHelper.LogParam();
        param.setSdkType("sdk-plus");
        SmartLogHelper.setParams(param);
        // With no style parameters the bottom bar is hidden; start hides it again in the same
        // case.
        if (this.styleParam == null) {
            sdkView.get().setBottomBarVisibility(View.GONE);
        } else {
            sdkView.get().setBottomBarVisibility(styleParam.getBottomBarVisibility());
        }
        // Parameters for the static load: the loadCallback that later creates the sdk object, the
        // log file path, the H265 check host and flag, and the log upload host.
        HashMap<String, Object> params = new HashMap<>();
        params.put("loadCallback", loadCallback);
        params.put("logFilePath", this.initParam.getLogFilePath());
        if(StrKit.isBlank(this.initParam.getOpenApiHost())){
            params.put("chkH265Host", DOMAIN_SDK);
        }else{
            params.put("chkH265Host", initParam.getOpenApiHost());
        }
        params.put("autoCheckH265", this.initParam.isAutoCheckH265());
        if(!StrKit.isBlank(initParam.getOpenBizHost())){
            params.put("logUploadHost", this.initParam.getOpenBizHost());
        }else{
            params.put("logUploadHost", DOMAIN_LOG);
        }
        // CLOUD_GAME loads CloudAppSdk, CLOUD_PROG loads CloudGameSdk, and any other type loads
        // CloudPhoneSdk. start and onLoadSuccess cast sdk with the same mapping, so all three
        // places must change together.
        if (this.initParam.getCallType().equals(CallType.CALL_TYPE_CLOUD_GAME)) {
            CloudAppSdk.load(activity.getApplication(), params);
        } else if (this.initParam.getCallType().equals(CallType.CALL_TYPE_CLOUD_PROG)) {
            CloudGameSdk.load(activity.getApplication(), params);
        } else {
            CloudPhoneSdk.load(activity.getApplication(), params);
        }

    }

    /**
     * Returns the application context, or null when there is no activity or it has been destroyed.
     */
    @Override
    public Context getContext() {
        if (this.activity == null || this.activity.isDestroyed()) {
            return null;
        }
        return this.activity.getApplicationContext();
    }

    /**
     * Null until onLoadSuccess has created the sdk object.
     */
    @Override
    public String getInstanceNo() {
        if (this.sdk != null) {
            return this.sdk.getInstanceNo();
        }
        return null;
    }

    /**
     * Updates the saved config, initParam and the API client. initParam supplies the keys to
     * start, reconnect and changeIns, so these use the new keys from now on.
     */
    @Override
    public void setNewToken(String tmpAk, String tmpSk) {
        DataKit.setConf(activity, R.string.group_api_auth, R.string.sdk_access_key, tmpAk);
        DataKit.setConf(activity, R.string.group_api_auth, R.string.sdk_access_secret_key, tmpSk);
        if (this.initParam != null) {
            this.initParam.setTmpAccessKey(tmpAk);
            this.initParam.setTmpAccessSecretKey(tmpSk);
        }
        if (this.commonService != null) {
            this.commonService.setTmpAccessKey(tmpAk);
            this.commonService.setTmpAccessSecretKey(tmpSk);
        }
    }

    /**
     * Saves the API host and the user id so other components can read them from DataKit config.
     */
    private void initData(AppCompatActivity activity, SdkInitParam initParam) {
        DataKit.setConf(activity, R.string.group_api_conf, R.string.api_conf_host, initParam.getOpenApiHost());
        DataKit.setConf(activity, R.string.group_api_auth, R.string.sdk_client_uid_key, initParam.getUid());
    }

    /**
     * Computes width/height with a float, so 720 by 1280 gives 0.5625 and not 0. The manager is
     * created once and reused on later inits. A click opens the built-in menu unless styleParam
     * hides it, in which case the caller's listener gets the click.
     */
    private void initFloatBall(AppCompatActivity activity, StyleParam styleParam, FloatBallManager.OnFloatBallClickListener listener) {
        aspectRatio = (initParam.getWidth() * 1.0f)/ initParam.getHeight();
        if (styleParam != null) {
            if (floatBallManager == null) {
                // The position defaults to RIGHT_CENTER when the style gives none.
                floatBallManager = HandleFloatBall.createFloatBall(
                        activity,
                        styleParam.getFlowtBallSize(),
                        styleParam.getFlowtBallIcon(),
                        styleParam.getFloatBallGravity() == null ? FloatBallCfg.Gravity.RIGHT_CENTER : styleParam.getFloatBallGravity(),
                        styleParam.isFloatBallHideHalfLater());
                
            }
            
            if (!styleParam.isFloatBallMenuHide()) {
                this.floatBallManager.setOnFloatBallClickListener(() -> {
                    showFloatBallMenu(styleParam, activity);
                });
            } else {
                this.floatBallManager.setOnFloatBallClickListener(listener);
            }
        }
    }

    /**
     * Builds the menu dialog when none is held, using the caller's keys when given and otherwise
     * the dialog's default keys. The instance comes from initParam, or is empty without it. After
     * that it shows the one-time float-ball guide.
     */
    private void showFloatBallMenu(StyleParam styleParam, AppCompatActivity activity) {
        FloatWindDialog floatWindDialog = null;

        // A new dialog is built only when the weak reference is unset or its dialog has been
        // collected.
        if(floatWindDialogWeakReference == null || floatWindDialogWeakReference.get() == null ){
            if (styleParam.getFloatBallMenuKeys() != null) {
                floatWindDialog = new FloatWindDialog(sdk, this.initParam != null ? this.initParam.getInstance() : new InstanceInfo(), styleParam.getFloatBallMenuGravity(), styleParam.getFloatBallMenuKeys(),aspectRatio);
            } else {
                floatWindDialog = new FloatWindDialog(sdk, this.initParam != null ? this.initParam.getInstance() : new InstanceInfo(), styleParam.getFloatBallMenuGravity(),aspectRatio);
            }
            floatWindDialogWeakReference = new WeakReference<>(floatWindDialog) ;
        }
        
        // Reads the dialog back from the reference, which also covers the case where an existing
        // dialog is reused.
        floatWindDialog =  floatWindDialogWeakReference.get() ;
         
        if(floatWindDialog != null){
            // isAdded stops a second show while the dialog is already attached to the fragment
            // manager.
            if(!floatWindDialog.isAdded()){
                if(this.sdk != null){
                    String instanceNo = this.sdk.getInstanceNo();
                    if(instanceNo != null){
                        floatWindDialog.setInstanceNo(instanceNo);
                    }
                }

                // Registers this client as the dialog's FloatBallCallback, so onChangeIns,
                // onReSetCommand, onRebootCommand and onScreenshot below can receive its actions.
                floatWindDialog.setFloatBallCallback(this);
                floatWindDialog.show(activity.getSupportFragmentManager(), "flotBallMenu");
            }
        }

        // The first-use flag defaults to 0: the guide appears once, then the flag is set to 1 and
        // later clicks skip it.
        int groupId = R.string.group_sdk_sys_setting;
        int firstId = R.string.sdk_sys_setting_first;
        int first = DataKit.getConf(activity, groupId, firstId, 0);
        if (first == 0) {
            new GuideFragment("悬浮球", R.drawable.guide_floatball).show(activity.getSupportFragmentManager(), "1");
            DataKit.setConf(activity, groupId, firstId, 1);
        }
    }

    /**
     * With a null or empty key list, buttons 1, 2 and 3 become menu, home and back. Every handler
     * vibrates when enabled, sends the key to the SDK and reports the BottomKey to the load
     * callback, and does nothing before the SDK exists.
     */
    private void initBottomBar(StyleParam styleParam) {
        ArrayList<VirtualKey> virtualKeys = styleParam.getVirtualKeyStyle();
        BottomBar bottomBar = this.sdkView.get().getBottomBar();
        if (styleParam.getVirtualKeyStyle() == null || virtualKeys.size() <= 0) {
            bottomBar.setBtnIcon(1, R.drawable.menu);
            bottomBar.setBtnIcon(2, R.drawable.home);
            bottomBar.setBtnIcon(3, R.drawable.fanhui);
            
            bottomBar.setBtnOnClickListener(1, new BottomBar.BtnOnClickListener() {
                @Override
                public void onClick(View btn) {
                    //非空
                    if (sdk != null) {
                        vibrate();
                        sdk.menu();
                        initParam.getLoadCallBack().onBottomKeyClick(BottomKey.MENU);
                    }
                }
            });
            
            bottomBar.setBtnOnClickListener(2, new BottomBar.BtnOnClickListener() {
                @Override
                public void onClick(View btn) {
                    //非空
                    if (sdk != null) {
                        vibrate();
                        sdk.home();
                        initParam.getLoadCallBack().onBottomKeyClick(BottomKey.HOME);
                    }
                }
            });
            
            bottomBar.setBtnOnClickListener(3, new BottomBar.BtnOnClickListener() {
                @Override
                public void onClick(View btn) {
                    //非空
                    if (sdk != null) {
                        vibrate();
                        sdk.back();
                        initParam.getLoadCallBack().onBottomKeyClick(BottomKey.BACK);
                    }
                }
            });
        } else {
            VirtualKey virtualKey;
            // At most the first three keys are used, mapped to bar buttons 1 to 3. The key's class,
            // not its position, decides the action. A key of any other type sets its icon but gets
            // no listener.
            for (int i = 0; i < 3 && i < virtualKeys.size(); i++) {
                // The bar's buttons are numbered from 1, so list position i maps to button i + 1.
                virtualKey = virtualKeys.get(i);
                int index = i + 1;
                bottomBar.setBtnIcon(index, virtualKey.getIcon());
                BottomBar.BtnOnClickListener listener = null;
                if (virtualKey instanceof MenuVirtualKey) {
                    listener = new BottomBar.BtnOnClickListener() {
                        @Override
                        public void onClick(View btn) {
                            //非空
                            if (sdk != null) {
                                vibrate();
                                sdk.menu();
                                initParam.getLoadCallBack().onBottomKeyClick(BottomKey.MENU);
                            }
                        }
                    };
                } else if (virtualKey instanceof HomeVirtualKey) {
                    listener = new BottomBar.BtnOnClickListener() {
                        @Override
                        public void onClick(View btn) {
                            //非空
                            if (sdk != null) {
                                vibrate();
                                sdk.home();
                                initParam.getLoadCallBack().onBottomKeyClick(BottomKey.HOME);
                            }
                        }
                    };
                } else if (virtualKey instanceof BackVirtualKey) {
                    listener = new BottomBar.BtnOnClickListener() {
                        @Override
                        public void onClick(View btn) {
                            //非空
                            if (sdk != null) {
                                vibrate();
                                sdk.back();
                                initParam.getLoadCallBack().onBottomKeyClick(BottomKey.BACK);
                            }
                        }
                    };
                }
                if (listener == null) {
                    continue;
                }
                bottomBar.setBtnOnClickListener(index, listener);
            }
        }
    }


    /**
     * Must follow a successful load, because it casts and calls sdk with the same call-type
     * mapping used in init. It forces an instance-info refresh, starts streaming with the current
     * temporary keys, then builds the bottom bar and passes on the transfer instance list.
     */
    @Override
    public void start() {
        if(startIng){
            return ;
        }
        startIng = true ;
        // The true flag forces a fresh query, not a cached result.
        deviceInfoManager.queryInstanceInfo(this.initParam.getInstanceNo(), true);
        String ak = this.initParam.getTmpAccessKey();
        String sk = this.initParam.getTmpAccessSecretKey();
        if (this.initParam.getCallType().equals(CallType.CALL_TYPE_CLOUD_GAME)) {
            ((CloudAppSdk) this.sdk).start(ak, sk);
        } else if (this.initParam.getCallType().equals(CallType.CALL_TYPE_CLOUD_PROG)) {
            ((CloudGameSdk) this.sdk).start(ak, sk);
        } else {
            ((CloudPhoneSdk) this.sdk).start(ak, sk);
        }
        if (this.styleParam != null) {
            //初始化虚拟按键面板
            initBottomBar(this.styleParam);
            
            //初始化中转服务参数
            ArrayList<InstanceBean> instanceBeanList = styleParam.getInstanceBeanList();
            // UploadManager is given the transfer instance list only when the style supplies one;
            // otherwise it keeps whatever it had.
            if(instanceBeanList != null){
                UploadManager.getInstance().setInstanceBeanList(instanceBeanList);
            }
        } else {
            sdkView.get().setBottomBarVisibility(View.GONE);
        }
    }

    /**
     * Clears the start guard so a later start can run. The stop call depends on the variant: the
     * phone SDK gets stopPhone and the other two get stopGame.
     */
    @Override
    public void finish() {
        startIng = false ;
        if (this.sdk != null) {
            if (this.sdk instanceof CloudPhoneSdk) {
                this.sdk.stopPhone();
            } else {
                this.sdk.stopGame();
            }
            
            // Removes the view's children and drops the view reference, so methods that check
            // sdkView skip their work from here on.
            if (this.sdkView != null && this.sdkView.get() != null) {
                this.sdkView.get().removeAllViews();
                this.sdkView = null;
            }
        }

        // Hides the ball and saves its last x and y to the float-ball settings group before
        // dropping the manager; getFloatBall returns null afterwards.
        if(floatBallManager != null){
            floatBallManager.hide();

            int floatballX= this.floatBallManager.floatballX ;
            int floatballY= this.floatBallManager.floatballY ;

            LogKit.d("FloatBall","FloatBall end location x ={} ,y = {}",floatballX,floatballY);

            DataKit.setConf(activity, R.string.group_floatBall_settings, R.string.floatBall_x ,  floatballX);
            DataKit.setConf(activity, R.string.group_floatBall_settings, R.string.floatBall_y ,  floatballY);

            floatBallManager = null ;
        }

        // Destroys the menu dialog and clears its reference, so the next menu click builds a new
        // one.
        if(floatWindDialogWeakReference != null && floatWindDialogWeakReference.get() != null){
            floatWindDialogWeakReference.get().onDestroy();
            floatWindDialogWeakReference.clear();
            floatWindDialogWeakReference = null ;
        }
        // Cancels the bar-restore runnables posted by changeViewSize and onPhoneRotation, so none
        // of them runs after the session ends.
        delayTimeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns -1 before the SDK exists, otherwise the SDK's own result; sendSensor below works the
     * same way.
     */
    @Override
    public int sendGps(float la, float lo) {
        if (this.sdk != null) {
            return this.sdk.sendGps(la, lo);
        }
        return -1;
    }
    
    @Override
    public int sendSensor(int type, float t1, float t2, float t3) {
        if (this.sdk != null) {
            return this.sdk.sendSensor(type, t1, t2, t3);
        }
        return -1;
    }

    /**
     * Logs the values, then applies them when the SDK exists; unlike clarity it returns nothing.
     */
    @Override
    public void setStreamProfile(int width, int height, int frameRate, int bitRate) {
        LogKit.d("SdkPlusClient", "setStreamProfile,width={},height={},frameRate={},bitRate={}", width, height, frameRate, bitRate);
        if (this.sdk != null) {
            this.sdk.setStreamProfile(width, height, frameRate, bitRate);
        }
    }

    @Override
    public void changeNetwork(NetLine netLine) {
        if (this.sdk != null) {
            this.sdk.changeNetwork(netLine);
        }
    }

    /**
     * Negative sizes are ignored. The bar is hidden, the view is resized, and 20 ms later its
     * earlier visibility is restored on delayTimeHandler; for example VISIBLE becomes GONE and
     * then VISIBLE again.
     */
    @Override
    public void changeViewSize(int widthPixels, int heightPixels) {
        if (widthPixels >= 0 && heightPixels >= 0) {
            if (this.sdkView == null || this.sdkView.get() == null) {
                return;
            }
            SdkView sv = this.sdkView.get();
            // The visibility is read before hiding, or the delayed restore would put GONE back.
            final  int visibility = sv.getBottomBarVisibility();

            sv.setBottomBarVisibility(View.GONE);
            sv.setLayoutParams(new FrameLayout.LayoutParams(widthPixels, heightPixels));
            delayTimeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sv.setBottomBarVisibility(visibility);
                }
            },20);
        }
    }
    
    /**
     * Does nothing before the SDK exists or for a null or empty number; otherwise
     * DeviceInfoManager runs the query.
     */
    @Override
    public void queryInstanceInfo(String instanceNo, boolean isForce) {
        if (this.sdk == null || instanceNo == null || instanceNo.isEmpty()) {
            return;
        }
        this.deviceInfoManager.queryInstanceInfo(instanceNo, isForce);
    }

    /**
     * Without an API client the caller at once gets the reset error, and no request is made. The
     * instance number comes from the running SDK, or from initParam before the SDK exists.
     */
    @Override
    public void reset(SdkResultCallBack<SdkResult<ResetRsp.RspData>> sdkResultCallBack) {
        if (this.commonService == null) {
            if (sdkResultCallBack != null) {
                SdkResult.SdkResultBuilder<ResetRsp.RspData> sdkResultBuilder = SdkResult.builder();
                sdkResultBuilder = sdkResultBuilder.err(BizError.SDK_6_05_05_010, "commonService未初始化");
                sdkResultCallBack.onCallBack(sdkResultBuilder.build());
            }
            return;
        }
        ResetBO resetBO = new ResetBO();
        String instanceNo = null;
        if (this.sdk != null) {
            instanceNo = this.sdk.getInstanceNo();
        }
        if (instanceNo == null) {
            instanceNo = this.initParam.getInstanceNo();
        }
        resetBO.setInstanceNos(new String[]{instanceNo});
        String finalInstanceNo = instanceNo;
        this.commonService.reset(resetBO, new CallBack<ResetRsp>() {
            @Override
            public void onSuccess(ResetRsp result) {
                // The internal message goes out before the caller's result callback on both paths.
                // On failure a synthetic ResetRsp is built with a non-zero code, so reSetCallback
                // sends the message but starts no task polling. As with reboot, only code 0 becomes
                // a success result carrying the task data.
                reSetCallback(finalInstanceNo, result);
                if (sdkResultCallBack != null) {
                    SdkResult.SdkResultBuilder<ResetRsp.RspData> sdkResultBuilder = SdkResult.builder();
                    sdkResultBuilder = result.getCode() == 0 ? sdkResultBuilder.ok(result.getData())
                            : sdkResultBuilder.err(BizError.SDK_6_05_05_010, result.getMsg());
                    sdkResultCallBack.onCallBack(sdkResultBuilder.build());
                }
            }

            // A network failure builds a response carrying the reset error code, so the internal
            // message still goes out with task id 0.
            @Override
            public void onFail(String msg) {
                ResetRsp result = new ResetRsp();
                result.setCode(BizError.SDK_6_05_05_010.getCode());
                result.setMsg(msg);
                reSetCallback(finalInstanceNo, result);
                if (sdkResultCallBack != null) {
                    SdkResult.SdkResultBuilder<ResetRsp.RspData> sdkResultBuilder = SdkResult.builder();
                    sdkResultBuilder = sdkResultBuilder.err(BizError.SDK_6_05_05_010);
                    sdkResultCallBack.onCallBack(sdkResultBuilder.build());
                }
            }

        });
    }

    /**
     * Uses the same instance fallback as reset. The BO receives the instance numbers only when the
     * SDK exists, while the message always carries the resolved number. Code 0 gives a success
     * with the task data; anything else gives the reboot error with the server message.
     */
    @Override
    public void reboot(SdkResultCallBack<SdkResult<RebootRsp.RspData>> sdkResultCallBack) {
        RebootBO rebootBO = new RebootBO();
        String instanceNo = this.sdk != null ? this.sdk.getInstanceNo() : null;
        if (instanceNo == null) {
            instanceNo = this.initParam.getInstanceNo();
        }
        if (this.sdk != null) {
            rebootBO.setInstanceNos(new String[]{instanceNo});
        }
        String finalInstanceNo = instanceNo;
        this.commonService.reboot(rebootBO, new CallBack<RebootRsp>() {

            @Override
            public void onSuccess(RebootRsp result) {
                rebootCallback(finalInstanceNo, result);
                if (sdkResultCallBack != null) {
                    if (result.getCode() == 0) {
                        SdkResult.SdkResultBuilder<RebootRsp.RspData> sdkResultBuilder = SdkResult.builder();
                        sdkResultBuilder = sdkResultBuilder.ok(result.getData());
                        sdkResultCallBack.onCallBack(sdkResultBuilder.build());
                    } else {
                        SdkResult.SdkResultBuilder<RebootRsp.RspData> sdkResultBuilder = SdkResult.builder();
                        sdkResultBuilder = sdkResultBuilder.err(BizError.SDK_6_05_05_011, result.getMsg());
                        sdkResultCallBack.onCallBack(sdkResultBuilder.build());
                    }
                }
            }

            // As with reset, a failure becomes a response with the reboot error code, so
            // rebootCallback sends a message with task id 0 and starts no polling.
            @Override
            public void onFail(String msg) {
                RebootRsp result = new RebootRsp();
                result.setCode(BizError.SDK_6_05_05_011.getCode());
                result.setMsg(msg);
                rebootCallback(finalInstanceNo, result);
                if (sdkResultCallBack != null) {
                    SdkResult.SdkResultBuilder<RebootRsp.RspData> sdkResultBuilder = SdkResult.builder();
                    sdkResultBuilder = sdkResultBuilder.err(BizError.SDK_6_05_05_011, msg);
                    sdkResultCallBack.onCallBack(sdkResultBuilder.build());
                }
            }

        });
    }

    /**
     * The key, volume, microphone and camera methods below each pass the call to the SDK and do
     * nothing before it exists.
     */
    @Override
    public void backKey() {
        if (this.sdk != null) {
            this.sdk.back();
        }
    }

    @Override
    public void homeKey() {
        if (this.sdk != null) {
            this.sdk.home();
        }
    }

    @Override
    public void menuKey() {
        if (this.sdk != null) {
            this.sdk.menu();
        }
    }

    @Override
    public void volumeUp() {
        if (this.sdk != null) {
            this.sdk.volumeUp();
        }
    }

    @Override
    public void volumeDown() {
        if (this.sdk != null) {
            this.sdk.volumeDown();
        }
    }

    @Override
    public void volumeOn() {
        if (this.sdk != null) {
            this.sdk.volumeOn();
        }
    }

    @Override
    public void volumeOff() {
        if (this.sdk != null) {
            this.sdk.volumeOff();
        }
    }


    @Override
    public void openMic() {
        if (this.sdk != null) {
            this.sdk.openMic();
        }
    }

    @Override
    public void openCamera() {
        if (this.sdk != null) {
            this.sdk.openCamera();
        }
    }

    /**
     * The SDK's result is not passed back; this returns 0 whether or not the SDK exists.
     */
    @Override
    public int sendTransMsg(String service, String msg) {
        if (this.sdk != null) {
            this.sdk.sendTransMsg(service, msg);
        }
        return 0;
    }

    @Override
    public void sendString(String string) {
        if (this.sdk != null) {
            this.sdk.sendString(string);
        }
    }

    @Override
    public void sendCopy(String content) {
        if (this.sdk != null) {
            this.sdk.sendCopy(content);
        }
    }
    
    /**
     * Any exception from the SDK pause is caught and logged at info level; resume has no such
     * guard.
     */
    @Override
    public void pause() {
        if (this.sdk != null) {
            try {
                this.sdk.pause();
            } catch (Exception e) {
                LogKit.i(com.smart.uisdk.application.SdkPlusClient.class, "pause error");
            }
        }
    }

    @Override
    public void resume() {
        if (this.sdk != null) {
            this.sdk.resume();
        }
    }

    /**
     * Reconnects with the keys now held in initParam, so a setNewToken beforehand changes the keys
     * used here.
     */
    @Override
    public void reconnect() {
        if (this.sdk != null) {
            this.sdk.reconnect(this.initParam.getTmpAccessKey(), this.initParam.getTmpAccessSecretKey());
        }
    }

    /**
     * After the empty checks it saves the new number in initParam, so later reset, reboot and
     * upload calls target it. It then switches the SDK's instance and forces an info refresh for
     * the new instance.
     */
    @Override
    public void changeIns(String instanceNo) {
        String ak = this.initParam.getTmpAccessKey();
        String sk = this.initParam.getTmpAccessSecretKey();
        // The change is refused when the key, the secret or the instance number is empty.
        if (ak.isEmpty() || sk.isEmpty() || instanceNo.isEmpty()) {
            this.initParam.getLoadCallBack().onInitFail(BizError.SDK_6_05_08_001.getCode(), BizError.SDK_6_05_08_001.getMessage("认证信息"));
            return;
        }
        this.initParam.setInstanceNo(instanceNo);
        this.sdk.changeInstance(ak, sk, instanceNo);
        deviceInfoManager.queryInstanceInfo(instanceNo, true);
    }

    /**
     * These float-ball callbacks pass the dialog's actions to the caller's load callback, or to
     * the same message helpers that reset, reboot and screenshot use.
     */
    @Override
    public void onChangeIns() {
        this.initParam.getLoadCallBack().onChangeIns();
    }

    @Override
    public void onReSetCommand(String instanceNo, ResetRsp result) {
        reSetCallback(instanceNo, result);
    }

    @Override
    public void onRebootCommand(String instanceNo, RebootRsp result) {
        rebootCallback(instanceNo, result);
    }

    @Override
    public void onScreenshot(ScreenshotRsp result) {
        screenshotCallback(result);
    }

    /**
     * Rejects the call when there is no API client or no instance numbers, then copies rotation,
     * scale, quality, interval and expiry into the request. On success the message is sent first
     * and the caller gets an ok result with the data array, whatever code the response holds.
     */
    @Override
    public void screenshot(ScreenshotInfo information, SdkResultCallBack<SdkResult<ScreenshotRsp.RspData>> sdkResultCallBack) {
        if (this.commonService == null) {
            if (sdkResultCallBack != null) {
                SdkResult.SdkResultBuilder<ScreenshotRsp.RspData> sdkResultBuilder = SdkResult.builder();
                sdkResultBuilder = sdkResultBuilder.err(BizError.SDK_6_05_05_009, "commonService未初始化");
                sdkResultCallBack.onCallBack(sdkResultBuilder.build());
            }
            return;
        }
        if (information.getInstanceNos() == null || information.getInstanceNos().length == 0) {
            if (sdkResultCallBack != null) {
                sdkResultCallBack.onCallBack(SdkResult.builder().err(BizError.SDK_6_05_08_001, "实例编号").build());
            }
            return;
        }
        ScreenshotBO bo = new ScreenshotBO();
        bo.setInstanceNos(information.getInstanceNos());
        bo.setPictureRotate(information.getPictureRotate());
        bo.setPictureScale(information.getPictureScale());
        bo.setPictureQuality(information.getPictureQuality());
        bo.setIntervalTime(information.getIntervalTime());
        bo.setExpireTime(information.getExpireTime());
        this.commonService.screenshot(bo, new CallBack<ScreenshotRsp>() {
            @Override
            public void onSuccess(ScreenshotRsp result) {
                ScreenshotRsp.RspData[] data = result.getData();
                screenshotCallback(result);
                if (sdkResultCallBack != null) {
                    SdkResult.SdkResultBuilder<ScreenshotRsp.RspData> sdkResultBuilder = SdkResult.builder();
                    sdkResultBuilder = sdkResultBuilder.ok(data);
                    sdkResultCallBack.onCallBack(sdkResultBuilder.build());
                }
            }

            // A failure is turned into a response with the screenshot error code, so the message
            // callback sees it before the caller's error result.
            @Override
            public void onFail(String msg) {
                ScreenshotRsp result = new ScreenshotRsp();
                result.setCode(BizError.SDK_6_05_05_009.getCode());
                result.setMsg(msg);
                screenshotCallback(result);
                if (sdkResultCallBack != null) {
                    SdkResult.SdkResultBuilder<ScreenshotRsp.RspData> sdkResultBuilder = SdkResult.builder();
                    sdkResultBuilder = sdkResultBuilder.err(BizError.SDK_6_05_05_009);
                    sdkResultCallBack.onCallBack(sdkResultBuilder.build());
                }
            }

        });
    }

    /**
     * Asks the API client for the results of the given task ids. Only a missing client is checked
     * first; a success passes the response data on as an ok result.
     */
    @Override
    public void task(Long[] taskIds, SdkResultCallBack<SdkResult<TaskResultRsp.RspData>> sdkResultCallBack) {
        if (this.commonService == null) {
            if (sdkResultCallBack != null) {
                SdkResult.SdkResultBuilder<TaskResultRsp.RspData> sdkResultBuilder = SdkResult.builder();
                sdkResultBuilder = sdkResultBuilder.err(BizError.SDK_6_05_05_008, "commonService未初始化");
                sdkResultCallBack.onCallBack(sdkResultBuilder.build());
            }
            return;
        }
        TaskResultBO bo = new TaskResultBO();
        bo.setTaskIds(taskIds);
        this.commonService.taskResult(bo, new CallBack<TaskResultRsp>() {
            @Override
            public void onSuccess(TaskResultRsp result) {
                sdkResultCallBack.onCallBack(SdkResult.builder().ok(result.getData()).build());
            }

            @Override
            public void onFail(String msg) {
                sdkResultCallBack.onCallBack(SdkResult.builder().err(BizError.SDK_6_05_05_008, msg).build());
            }
        });
    }

    /**
     * Turns the API's paged upload records into a Page of UploadRecord. On a non-zero code the
     * page is empty, with zero counts and the requested size; for example pageSize 20 gives total
     * 0, pageNo 0, totalPage 0 and size 20.
     */
    @Override
    public void getUploadRecord(int pageNo, int pageSize, SdkResultCallBack<Page<UploadRecord>> sdkResultCallBack) {
        FileUploadRecordBO recordBO = new FileUploadRecordBO();
        recordBO.setPageNo(pageNo);
        recordBO.setPageSize(pageSize);
        this.commonService.fileUploadRecord(recordBO, new CallBack<FileUploadRecordRsp>() {
            @Override
            public void onSuccess(FileUploadRecordRsp response) {
                Page<UploadRecord> mPage = new Page<>();
                if (response.getCode() == 0) {
                    List<UploadRecord> records = new ArrayList<>();

                    // Streams exist only from API level 24; the index loop gives the same records
                    // in the same order on older versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        response.getData().getPageData().stream().forEach(item -> {
                            addUploadRecord(records, item);
                        });
                    } else {
                        List<FileUploadRecordRsp.PageData> pageData = response.getData().getPageData();
                        for (int i = 0; i < pageData.size(); i++) {
                            FileUploadRecordRsp.PageData item = pageData.get(i);
                            addUploadRecord(records, item);
                        }
                    }

                    // The server returns boxed Integer counts, which are widened to long for Page.
                    mPage.setPageSzie((long) response.getData().getPageSize().intValue());
                    mPage.setTotalPage((long) response.getData().getTotalPage().intValue());
                    mPage.setData(records);
                    mPage.setTotal((long) response.getData().getTotal().intValue());
                    mPage.setPageNo((long) response.getData().getPageNo().intValue());
                } else {
                    LogKit.e(getClass(), "分页查询异常,code={},msg={}", response.getCode(), response.getMsg());
                    mPage.setTotal(0L);
                    mPage.setData(new ArrayList<>());

                    mPage.setPageNo(0L);
                    mPage.setTotalPage(0L);
                    mPage.setPageSzie(Long.parseLong(pageSize + ""));
                }
                sdkResultCallBack.onCallBack(mPage);
            }

            // A failure builds a response with the record error code and runs it through
            // onSuccess, so the caller always gets an empty Page and never an error value.
            @Override
            public void onFail(String msg) {
                FileUploadRecordRsp response = new FileUploadRecordRsp();
                response.setCode(BizError.SDK_6_05_05_012.getCode());
                response.setMsg(msg);
                onSuccess(response);
            }

            // The install status is converted by AppInstallRecord. A "success" status shows the
            // fixed install-success text; any other status shows the server's task result.
            private void addUploadRecord(List<UploadRecord> records, FileUploadRecordRsp.PageData item) {
                //根据状态判断是否为安装成功
                UploadRecord record = new UploadRecord(
                        item.getFileName(),
                        item.getPreviewIconUrl(),
                        AppInstallRecord.convertStatus(item.getExecuteStatus()),
                        "success".equals(item.getExecuteStatus()) ? "安装成功" : item.getTaskResult(),
                        item.getCreateTime()
                );
                records.add(record);
            }
        });
    }

    /**
     * Null until initFloatBall creates the manager, and again after finish.
     */
    @Override
    public FloatBallManager getFloatBall() {
        return this.floatBallManager;
    }

    /**
     * The type is used directly as the bottom bar's View visibility value.
     */
    @Override
    public void virtualKeyVisibility(int type) {
        if(this.sdkView != null){
            this.sdkView.get().setBottomBarVisibility(type);
        }
    }

    /**
     * The callback is kept here for reset, reboot and screenshot messages, and also handed to
     * DeviceInfoManager for its own notifications.
     */
    @Override
    public void setSdkPlusCallback(SdkPlusCallback sdkPlusCallback) {
        this.sdkPlusCallback = sdkPlusCallback;
        this.deviceInfoManager.setApplyCallback(sdkPlusCallback);
    }

    /**
     * The task id stays 0 unless the code is 0 and data is non-empty; then the first entry's id is
     * used and reset polling starts. For example, code 0 with one entry of task 42 polls 42 and
     * sends 42, and any failure sends 0.
     */
    private void reSetCallback(String instanceNo, ResetRsp result) {
        long taskId = 0;
        if (result.getCode() == 0) {
            ResetRsp.RspData[] datas = result.getData();
            if (datas != null && datas.length > 0) {
                taskId = datas[0].getTaskId();
                deviceInfoManager.startPolling(false, taskId, TaskEnum.INSTANCE_RESET);
            }
        }
        if (this.sdkPlusCallback != null) {
            this.sdkPlusCallback.onMessage(MessageData.newReSet(instanceNo, taskId, result));
        }
    }

    /**
     * Same rule as reset, but polling uses the reboot task type.
     */
    private void rebootCallback(String instanceNo, RebootRsp result) {
        long taskId = 0;
        if (result.getCode() == 0) {
            RebootRsp.RspData[] datas = result.getData();
            if (datas != null && datas.length > 0) {
                taskId = datas[0].getTaskId();
                deviceInfoManager.startPolling(false, taskId, TaskEnum.INSTANCE_REBOOT);
            }
        }
        if (this.sdkPlusCallback != null) {
            this.sdkPlusCallback.onMessage(MessageData.newReboot(instanceNo, taskId, result));
        }
    }

    /**
     * Screenshots start no polling; the response is only wrapped into a message.
     */
    private void screenshotCallback(ScreenshotRsp result) {
        if (this.sdkPlusCallback != null) {
            this.sdkPlusCallback.onMessage(MessageData.newScreenshot(result));
        }
    }

    /**
     * Vibrates for 100 ms only when initParam enables it and the device has a vibrator; it uses
     * the activity's application context.
     */
    private void vibrate() {
        if (this.initParam != null && this.initParam.isVibration()) { // 判断是否有震动
            Vibrator vibrator = (Vibrator) this.activity.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(100); // 震动100ms
            }
        }
    }

    /**
     * Returns false, so the message is never marked as handled; the only effect is a log line for
     * what 5501.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == 5501){
            LogKit.d("SdkPlusClient","screenshot refresh manual reset");
        }
        return false;
    }


    /**
     * Each item is checked on its own; a failing item reports through the listener and is skipped.
     * Items with no icon path get the external-cache icon folder. When at least one item yields
     * info, all of them are uploaded to the instance number held in initParam.
     */
    @Override
    public void uploadApp(FileTypeEnum fileType, UploadListener listener, AppUploadInfo... infos) {
        if (fileType == null) {
            listener.error("", "参数[文件类型]不正确");
            return;
        }
        List<BaseInfo> list = new ArrayList<>();
        String iconPath = activity.getExternalCacheDir().getAbsolutePath() + "/icon/";
        for (int i = 0; i < infos.length; i++) {
            AppUploadInfo item = infos[i];
            if (StrKit.isBlank(item.getIconPath())) {
                item.setIconPath(iconPath);
            }
            // APP mode looks up an installed package with the given name and builds its info with
            // AppKit.
            if (fileType == FileTypeEnum.APP) {
                if (StrKit.isBlank(item.getPackageName())) {
                    listener.error(item.getFileName(), "应用包名不能为空");
                    continue;
                }
                try {
                    // The loop stops at the first matching package. A name that matches nothing
                    // adds nothing and reports no error for that item.
                    List<PackageInfo> packageInfos = activity.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
                    for (PackageInfo packageInfo : packageInfos) {
                        if (packageInfo.packageName.equals(item.getPackageName())) {
                            list.add(AppKit.appList(activity.getApplicationContext().getPackageManager(), packageInfo, item.getIconPath()));
                            break;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    LogKit.e("SdkPlusClient", "上传APP文件解析异常", e);
                    listener.error(item.getFileName(), "上传APK文件解析异常");
                    e.printStackTrace();
                }
            } else if (fileType == FileTypeEnum.APK) {
                // APK mode needs a non-blank path that exists, is a regular file and ends in .apk.
                if (StrKit.isBlank(item.getApkPath())) {
                    listener.error(item.getFileName(), "APK路径不能为空");
                    continue;
                }
                File apkFile = new File(item.getApkPath());
                if (!apkFile.exists()) {
                    listener.error(item.getFileName(), "APK文件不存在");
                    continue;
                }
                // The ending is compared in lower case, so a path ending in .APK also passes.
                if (!apkFile.isFile() || !item.getApkPath().toLowerCase().endsWith(".apk")) {
                    listener.error(item.getFileName(), "路径不是有效的APK文件");
                    continue;
                }
                // A blank display name is replaced with the file's own name, so listener errors
                // after this point name the file.
                if (StrKit.isBlank(item.getFileName())) {
                    item.setFileName(apkFile.getName());
                }
                try {
                    list.add(AppKit.buildApkInfo(activity.getApplicationContext(), new File(infos[i].getApkPath()), activity.getPackageManager(), item.getIconPath()));
                } catch (Exception e) {
                    LogKit.e("SdkPlusClient", "上传APK文件解析异常", e);
                    listener.error(item.getFileName(), "上传APK文件解析异常");
                }
            }
        }
        // When no item produced info, one general error is reported and nothing is uploaded.
        if (list.size() == 0) {
            listener.error("", "按包名未匹配到对应的程序信息");
            return;
        }
        try {
            ApiUploadProcess.me(commonService, initParam.getInstanceNo()).uploadFiles(list, listener);
        } catch (Exception e) {
            listener.error("", "文件上传异常");
            e.printStackTrace();
        }
    }

    /**
     * Given to the static load in init. On success it creates the variant that matches the call
     * type and initialises it with sdkCallback, the view and the stream settings; a failure goes
     * to the caller's onLoadFail.
     */
    SdkLoadCallback loadCallback = new SdkLoadCallback() {
        @Override
        public void onLoadSuccess() {
            if (initParam.getCallType().equals(CallType.CALL_TYPE_CLOUD_GAME)) {
                sdk = new CloudAppSdk(activity);
            } else if (initParam.getCallType().equals(CallType.CALL_TYPE_CLOUD_PROG)) {
                sdk = new CloudGameSdk(activity);
            } else {
                sdk = new CloudPhoneSdk(activity);
            }

            HashMap<String, Object> params = new HashMap<>();
            params.put("sdkCallback", sdkCallback);
            params.put("sdkView", sdkView.get());
            params.put("uid", initParam.getUid());
            // When no online duration is set, 120000 is passed.
            params.put("onlineDuration", initParam.getOnlineDuration() != null ? initParam.getOnlineDuration() : 1000 * 60 * 2);
            if (initParam.getCallType().equals(CallType.CALL_TYPE_CLOUD_GAME)) {
                // CLOUD_GAME passes the app number and the instance group; a non-numeric app
                // number leaves -1. The other types pass the instance number.
                int appNo = -1;
                try {
                    appNo = Integer.parseInt(initParam.getAppNo());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.put("appNo", appNo);
                params.put("instanceGroupNo", initParam.getInstanceGroupNo());
            } else {
                params.put("instanceNo", initParam.getInstanceNo());
            }
            if(!StrKit.isBlank(initParam.getOpenApiHost())){
                params.put("openApiHost", initParam.getOpenApiHost());
            }else{
                params.put("openApiHost", DOMAIN_SDK);
            }

            // Sets useSSL to true only when the host starts with the secure scheme in any letter
            // case; a null host gives false.
            boolean useSSL = initParam.getOpenApiHost() != null && initParam.getOpenApiHost().toLowerCase().startsWith(PROTOCOL_HTTP_SECURITY);
            params.put("useSSL", useSSL ? Boolean.TRUE : Boolean.FALSE);
            params.put("bitrate", initParam.getBitrate());
            params.put("fps", initParam.getFps());
            params.put("width", initParam.getWidth());
            params.put("notScreenRotation", initParam.isNotScreenRotation());
            // The no-video timeout is passed only when it is positive, otherwise the SDK keeps its
            // own default.
            if (initParam.getNoVideoDataTimeout() > 0) {
                params.put("noVideoDataTimeout", initParam.getNoVideoDataTimeout());
            }

            int height = initParam.getHeight();

            // This also replaces the ratio set in initFloatBall, so menus built afterwards receive
            // this value.
            aspectRatio = Utils.getAspectRatio(initParam.getWidth(), initParam.getHeight());
            // Because useAspectRatio is true, the height passed on is the width times aspectRatio,
            // cast to int, and not initParam's height.
            params.put("height", useAspectRatio ? (int) (initParam.getWidth() * aspectRatio) : height);
            LogKit.d(TAG, "width={}", initParam.getWidth());
            LogKit.d(TAG, "height={}", initParam.getHeight());
            LogKit.d(TAG, "bitrate={}", initParam.getBitrate());
            LogKit.d(TAG, "fps={}", initParam.getFps());
            if (CallType.CALL_TYPE_CLOUD_GAME.equals(initParam.getCallType())) {
                ((CloudAppSdk) sdk).init(params);
            } else if (CallType.CALL_TYPE_CLOUD_PROG.equals(initParam.getCallType())) {
                ((CloudGameSdk) sdk).init(params);
            } else {
                ((CloudPhoneSdk) sdk).init(params);
            }
        }

        // Logs the failure and passes its code and message to the caller's load callback.
        @Override
        public void onLoadFail(int code, String message) {
            LogKit.e(getClass(), "Loading error；code={},msg={}", code, message);
            initParam.getLoadCallBack().onLoadFail(code, message);
        }

    };

    // 需要回调的sdkCallBack
    SdkCallback sdkCallback = new SdkCallback() {
        // Each sdkCallback event goes to initParam's load callback; some also update the session
        // flags, refresh device info or act on the event.
        @Override
        public void onConnectSuccess() {
            Log.i("aaa","连接成功");
            initParam.getLoadCallBack().onConnectSuccess();
        }

        @Override
        public void onInitSuccess() {
            initParam.getLoadCallBack().onInitSuccess();
        }

        // Clears both flags, so start may be called again after a failed connection.
        @Override
        public void onConnectFail(int code, String message) {
            startIng = false ;
            isPlay = false  ;
            initParam.getLoadCallBack().onConnectFail(code, message);
        }

        // Clears the start guard, so start can be retried after a failed SDK init.
        @Override
        public void onInitFail(int code, String msg) {
            startIng = false ;
            initParam.getLoadCallBack().onInitFail(code, msg);
        }

        @Override
        public void onStop() {
            isPlay = false ;
            initParam.getLoadCallBack().onStop();
        }

        // A disconnect clears both flags before the caller hears of it, so start may be called
        // again from within the caller's handler.
        @Override
        public void onDisconnect(int code) {
            Log.i("aaa","断开连接");

            startIng = false ;
            isPlay = false  ;

            initParam.getLoadCallBack().onDisconnect(code);
        }

        // The first video frame is the only event that sets isPlay to true.
        @Override
        public void onFirstFrame(int width, int height) {
            isPlay = true  ;
            initParam.getLoadCallBack().onFirstFrame(width, height);
        }

        @Override
        public void onChangeResolution(int width, int height) {
            initParam.getLoadCallBack().onChangeResolution(width, height);
        }

        // Playback is marked as stopped. When the state is 1, instance info is force-refreshed,
        // and any exception from that query is caught before the caller is told.
        @Override
        public void onReconnect(int state) {
            Log.i("aaa","设备重连 : "+state);
            isPlay = false  ;
            if (state == 1) {
                try {
                    deviceInfoManager.queryInstanceInfo(sdk.getInstanceNo(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            initParam.getLoadCallBack().onReconnect(state);
        }

        @Override
        public void onNetworkChangeError(int code) {
            initParam.getLoadCallBack().onNetworkChangeError(code);
        }

        @Override
        public void onSendTransMsgRes(String res) {
            initParam.getLoadCallBack().onSendTransMsgRes(res);
        }

        // The caller always gets the message first. With default upload enabled, a brace-wrapped
        // message on the upload-button service name is parsed as TransMsg. Action 1 opens the
        // upload screen with the current instance number; any other action is only logged.
        @Override
        public void onTransMsg(String servers, String message) {
            initParam.getLoadCallBack().onTransMsg(servers, message);
            //使用默认上传，同时是SDK的系统消息，则处理
            if (initParam.isUseDefaultUpload()) {
                // The service name is compared ignoring case; messages on other services are not
                // parsed.
                if (StrKit.isNotBlank(servers) && servers.equalsIgnoreCase("com.smart.uploadbtn")) {
                    if (StrKit.isNotBlank(message) && message.startsWith("{") && message.endsWith("}")) {
                        TransMsg transMsg = new Gson().fromJson(message, TransMsg.class);
                        if (transMsg != null && transMsg.getAction() == 1) {
                            if (activity != null) {
                                Intent intent = new Intent(activity, SdkUploadActivity.class);
                                intent.putExtra("cloud_open", "1");
                                intent.putExtra("instanceNo", me().getInstanceNo());
                                activity.startActivity(intent);
                            }
                        } else {
                            LogKit.i(TAG, "云机透传内容service={},msg={}", servers, message);
                        }
                    }
                }
            }
        }

        // After telling the caller, it reapplies the bar's current visibility 350 ms later, if the
        // view reference still exists.
        @Override
        public void onPhoneRotation(int orientation) {
            initParam.getLoadCallBack().onPhoneRotation(orientation);
            delayTimeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (sdkView != null) {
                        sdkView.get().setBottomBarVisibility(sdkView.get().getBottomBarVisibility());
                    }
                }
            },350);
        }

        @Override
        public void onRequestPermission(String type) {
            LogKit.d(TAG, "onRequestPermission type={}", type);
            initParam.getLoadCallBack().onRequestPermission(type);
        }

        @Override
        public void onSensor(int sensorType, int openId) {
            initParam.getLoadCallBack().onSensor(sensorType, openId);
        }

        @Override
        public void onOutCopy(String copy) {
            initParam.getLoadCallBack().onOutCopy(copy);
        }

        @Override
        public void onInfo(String msg) {
            Log.i("ddd","onInfo = " + msg);
            initParam.getLoadCallBack().onInfo(msg);
        }

        @Override
        public void onProgress(int progress) {
            initParam.getLoadCallBack().onProgress(progress);
        }

        @Override
        public void onTouch(int action, int pointCount, int[] id, int[] toolType, float[] coord, int x, int y, MotionEvent event, long eventTime) {
            initParam.getLoadCallBack().onTouch(action, pointCount, id, toolType, coord, x, y, event, eventTime);
        }

        @Override
        public void onNetworkConfig(List<NetLine> lines) {
            initParam.getLoadCallBack().onNetworkConfig(lines);
        }

        @Override
        public void onCloudNotify(int code, String msg) {
            initParam.getLoadCallBack().onCloudNotify(code, msg);
        }

        @Override
        public void onAccessKeyExp(int code, String msg) {
            initParam.getLoadCallBack().onAccessKeyExp(code, msg);
        }

        // Passes the delay value to the caller and, while the menu dialog still exists, to the
        // dialog's speed display.
        @Override
        public void onDelayTime(int msg) {
            initParam.getLoadCallBack().onDelayTime(msg);
            if(floatWindDialogWeakReference != null && floatWindDialogWeakReference.get() != null){
                floatWindDialogWeakReference.get().setSdkSpeed(msg);
            }
        }
    };

}
