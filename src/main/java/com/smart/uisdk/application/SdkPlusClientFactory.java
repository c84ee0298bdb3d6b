/*
 * Declares the client API the SDK exposes to a host app for one cloud instance: set-up and
 * lifecycle calls, key and media controls, stream quality, uploads and instance commands. Some
 * commands return an int directly. Reboot, reset, screenshot, task and upload-record queries
 * report later through an SdkResultCallBack. Device-state messages arrive through the
 * SdkPlusCallback registered with setSdkPlusCallback.
 */
package com.smart.uisdk.application;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.smart.api.NetLine;
import com.smart.floatball.FloatBallManager;
import com.smart.uisdk.application.devicestate.SdkPlusCallback;
import com.smart.uisdk.application.form.AppUploadInfo;
import com.smart.uisdk.application.form.ClarityEnum;
import com.smart.uisdk.application.form.FileTypeEnum;
import com.smart.uisdk.application.form.Page;
import com.smart.uisdk.application.form.ScreenshotInfo;
import com.smart.uisdk.application.form.SdkInitParam;
import com.smart.uisdk.application.form.SdkResult;
import com.smart.uisdk.application.form.SdkResultCallBack;
import com.smart.uisdk.application.form.StyleParam;
import com.smart.uisdk.application.form.UploadRecord;
import com.smart.uisdk.remote.rsp.RebootRsp;
import com.smart.uisdk.remote.rsp.ResetRsp;
import com.smart.uisdk.remote.rsp.ScreenshotRsp;
import com.smart.uisdk.remote.rsp.TaskResultRsp;
import com.smart.uisdk.service.upload.UploadListener;

/**
 * sdk 对外的接口方法
 */
public interface SdkPlusClientFactory {
    /**
     * Set-up with only the activity and the init parameters.
     */
    void init(AppCompatActivity activity, SdkInitParam sdkInitParam);
    /**
     * Gives access to the client's FloatBallManager, the same type HandleFloatBall creates.
     */
    FloatBallManager getFloatBall();
    Context getContext();
    /**
     * Full set-up: besides the init parameters it takes a StyleParam and a
     * FloatBallManager.OnFloatBallClickListener for float-ball clicks.
     */
    void init(AppCompatActivity activity, SdkInitParam sdkInitParam, StyleParam styleParam, FloatBallManager.OnFloatBallClickListener floatBallClickListener);
    /**
     * 开始连接云机（init 回调 onInitSuccess 之后调用）
     */
    void start();
    /**
     * 通知sdk 页面不可见
     */
    void pause();
    /**
     *  通知sdk 页面可见
     */
    void resume();
    /**
     * 回收资源，释放
     */
    void finish();
    /**
     * 开启语音
     */
    void volumeOn();
    /**
     * 关闭语音
     */
    void volumeOff();

    /**
     * 音量调节 +
     */
    void volumeUp();

    /**
     * 音量调节 -
     */
    void volumeDown();

    /**
     * 开启声音采集
     */
    void openMic();

    /**
     * 开启视频采集
     */
    void openCamera();
    /**
     * 设置新的token
     * @param tmpAk  新的临时 accessKey
     * @param tmpSk  新的临时 accessSecretKey
     */
    void setNewToken(String tmpAk, String tmpSk);
    /**
     * app内部实例切换
     * @param instanceNo 新的实例id
     */
    void changeIns(String instanceNo);

    /**
     * 返回桌面
     */
    void homeKey();

    /**
     * 返回键
     */
    void backKey();

    /**
     * 任务栏
     */
    void menuKey();

    /**
     * 显示隐藏虚拟键盘
     */
    void virtualKeyVisibility(int visibility);

    /**
     * Takes one text message, as sendString below does; both return void, so no delivery result
     * reaches the caller.
     */
    void sendCopy(String message);

    void sendString(String message);

    /**
     * Same parameters as DeviceInfoManager.queryInstanceInfo, where the boolean decides whether a
     * task found running on the instance is then polled until it ends.
     */
    void queryInstanceInfo(String instanceNo,  boolean needCallBackRebootResult);

    /**
     * 向虚拟机发送透传消息
     *
     * @param adbFormName adb消息指令
     * @param msg      消息内容
     */
    int sendTransMsg(String adbFormName, String msg);

    /**
     * Sends three float axis values tagged with a dataType. Like sendTransMsg, clarity and
     * sendGps, it returns an int instead of reporting through a callback.
     */
    int sendSensor(int dataType, float x, float y, float z);

    /**
     * 改变实例的视窗大小
     * @param width   视窗宽
     * @param heigh  视窗高
     */
    void changeViewSize(int width, int heigh);
    /**
     * sdk 通知回调
     */
    void setSdkPlusCallback(SdkPlusCallback callBack);

    /**
     * 重启接口
     */
    void reboot(SdkResultCallBack<SdkResult<RebootRsp.RspData>> resultCallBack);

    /**
     * Returns the instance number as a String, the same kind of id that changeIns takes.
     */
    String getInstanceNo();
    /**
     * 重置实例接口
     */
    void reset(SdkResultCallBack<SdkResult<ResetRsp.RspData>> resultCallBack);

    /**
     * 执行截屏命令
     */
    void screenshot(ScreenshotInfo screenshotInfo, SdkResultCallBack<SdkResult<ScreenshotRsp.RspData>> resultCallBack);

    /**
     * @param widthPixels  分辨率
     * @param heightPixels 分辨率
     * @param fps          帧率
     * @param bps          码率
     */
    void setStreamProfile(int widthPixels, int heightPixels, int fps, int bps);

    /**
     * Varargs, so one call may pass several AppUploadInfo entries, all sharing one FileTypeEnum
     * and one UploadListener.
     */
    void uploadApp(FileTypeEnum fileTypeEnum, UploadListener uploadListener, AppUploadInfo... appUploadInfo);

    /**
     * Paged listing: page and pageSize select the slice, and the result arrives as a Page of
     * UploadRecord through the callback rather than as a return value.
     */
    void getUploadRecord(int page, int pageSize, SdkResultCallBack<Page<UploadRecord>> resultCallBack);

    /**
     * 修改分辨质量
     * width 分辨率宽
     * height 分辨率高
     * frameRate 帧率
     * bitRate 码率
     */
    int clarity(int width, int height, int frameRate, int bitRate);

    /**
     * 修改GPS状态
     */
    int sendGps(float latitude, float longitude);

    /**
     * 切换网络
     */
    void changeNetwork(NetLine netLine);

    void reconnect();

    /**
     * Takes several task ids at once; by contrast, DeviceInfoManager polls one id per request.
     */
    void task(Long[] taskIds, SdkResultCallBack<SdkResult<TaskResultRsp.RspData>> resultCallBack);

    /**
     * Deprecated preset form; the four-number clarity overload sets width, height, frame rate and
     * bit rate directly.
     */
    @Deprecated
    int clarity(ClarityEnum clarityEnum);
}
