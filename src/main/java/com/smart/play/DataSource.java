/*
 * Base type for a media and control session. It defines constants and operations for streaming
 * audio and video, sending input, sensor data, text and transparent messages, and WebRTC
 * signalling, but the operations that would act on a session are empty or return fixed codes. The
 * state it does keep is plain fields: stream formats, the TCP video format, tracking data, shared
 * states, listeners and flags, set through setters and read back through getters. The lifecycle
 * and frame methods (start, stop, release, popVideoFrame, popAudioFrame) are protected, so only
 * subclasses and the com.smart.play package can reach them.
 */
package com.smart.play;

import android.view.MotionEvent;

import com.smart.base.InternalListener;
import com.smart.base.VideoFormat;
import com.smart.base.protocol.ProtocolType;

import media.audio.codec.error.AudioCodecException;
import sdkcore.common.media.tcp.TcpVideoFormat;
import sdkcore.common.state.CommonStates;
import sdkcore.common.tracking.BaseInfo;
import sdkcore.common.tracking.SdkTrackingData;

public class DataSource {
  public static final int ACTION_KEY_DOWN = 1;
  public static final int ACTION_KEY_UP = 2;

  public static final int STREAM_MASK_AUDIO = 1;
  public static final int STREAM_MASK_VIDEO = 2;
  /**
   * AUDIO and VIDEO are separate bits, so STREAM_MASK_AV is their OR: 1 | 2 = 3.
   */
  public static final int STREAM_MASK_AV = 3;

  /**
   * Values 0 to 3 match MotionEvent.ACTION_DOWN, ACTION_UP, ACTION_MOVE and ACTION_CANCEL.
   */
  public static final int TOUCH_DOWN = 0;
  public static final int TOUCH_UP = 1;
  public static final int TOUCH_MOVE = 2;
  public static final int TOUCH_CANCEL = 3;
  public static final int TOUCH_ROLLER = 4;



  public static final int P_SENSOR_ACCELEROMETER = 1; // 加速度传感器
  public static final int P_SENSOR_MAGNETICFIELD = 2; // 磁场传感器
  public static final int P_SENSOR_COMPASS = 3; // 指南针传感器
  public static final int P_SENSOR_GRAVITY = 4; // 重力传感器
  public static final int P_SENSOR_STEPCOUNTER = 5; // 计步传感器
  public static final int P_SENSOR_STEPDETECTOR = 6; // 步数监测传感器
  public static final int P_SENSOR_GYROSCOPE = 7; // 陀螺仪传感器
  public static final int P_SENSOR_LIGHT = 8; // 光线传感器
  public static final int P_SENSOR_PROXIMITY = 9; // 距离传感器
  public static final int P_SENSOR_PRESSURE = 10; // 压力传感器
  public static final int P_SENSOR_TEMPERATURE = 11; // 温度传感器
  public static final int P_SENSOR_LOCATION = 12; // 位置数据
  public static final int P_SENSOR_MIC = 13; // 音频数据
  public static final int P_SENSOR_CAMERA = 14; // 视频数据

  public static final int TYPE_BACKGROUND  = 1;
  public static final int TYPE_FOREGROUND  = 2;


  /**
   * The default methods return -1 for operations that yield a status, false from started and 0
   * from the count and reference getters, so callers of a plain DataSource get these fixed values
   * whatever the arguments.
   */
  public int currentControlMode() {
    return -1;
  }
  public void sendWebrtcSdp(String sdp) {}

  public void sendWebrtcCandidate(String id, int label, String candidate) {}


  public int sendInputLocation(float GPS_Longitude, float GPS_Latitude, float GPS_Altitude, float GPS_LocHorizontalAccuracy, float GPS_LocVerticalAccuracy, float GPS_DirAccuracyX, float GPS_DirAccuracyY, float GPS_DirAccuracyZ,String location) {
    return -1;
  }

  public void setGateWayControlInfo(String toUserName, int channelId) {}
  public int requestReconnect() {
    return -1;
  }
  public int sendControlGrant(boolean accept) {
    return -1;
  }
  public int setStreamParams(int streamMask, int audioSampleRate, int audioChannel, int videoFormat, int resolution, int frameRate, String mediaTypes, String lanIp) {
    return -1;
  }
  public int sendVideoHead(int streamMask, int width, int height, byte[] csd0, byte[] csd1) {
    return -1;
  }
  public int sendAudioHead(int streamMask, int audioSampleRate, int audioChannel) {
    return -1;
  }
  public int sendKeyEvent(int action, int keyCode) {
    return -1;
  }
  public int requestBack() {
    return -1;
  }
  public int requestHome() {
    return -1;
  }
  public int requestMenu() {
    return -1;
  }
  public int sendVideo(int len, byte[] data) {
    return -1;
  }
  /**
   * sendAudio declares AudioCodecException, so callers must handle it even though this default
   * only returns -1.
   */
  public int sendAudio(int len, byte[] data) throws AudioCodecException {
    return -1;
  }
  public int keepLive() {
    return -1;
  }
  public void pause() {}
  public void resume() {}
  public boolean started() {
    return false;
  }
  public int reStart() {
    return -1;
  }
  public int screenCast(int isMobile) {
    return -1;
  }
  public int screenSharing(int isMobile) {
    return -1;
  }
  public int getVideoLevel() {
    return -1;
  }

  protected int start() {
    return -1;
  }
  protected void stop() {}
  /**
   * Only commonStates is cleared; other fields, including listeners, formats and tracking data,
   * keep their values.
   */
  protected void release() { commonStates = null; }
  protected void stopByChange() {}
  protected void resetTime(boolean soft) {}
  /**
   * The wait here is a boxed Integer but a plain int in popAudioFrame, so an override of this
   * method can receive null.
   */
  protected int popVideoFrame(DecoderInputBuffer buffer, Integer wait) {
    return -1;
  }
  protected int popAudioFrame(DecoderInputBuffer buffer, int wait) {
    return -1;
  }
  protected int getVideoFrameCount() {
    return 0;
  }

  protected void collectVideoRenderer() {}
  protected void collectDecodeTime(int delay) {}
  protected long getRef() {
    return 0;
  }
  protected InternalListener internalListener;
  protected byte[] lock = new byte[0];
  protected boolean started = false;
  protected int mId = 0;
  protected boolean mUseWs = false;
  protected boolean autoTcp = true;
  protected StreamFormat videoFormat;
  protected TcpVideoFormat tcpVideoFormat;
  /**
   * Static, so one protocol type is shared by every DataSource instance.
   */
  protected static ProtocolType mProtocolType;
  protected boolean isChangeVideoDecodeType = false;
  protected AudioStreamListener mOnAudioStreamChangedListener = null;
  protected VideoStreamListener mOnVideoStreamChangedListener = null;
  protected void onReconnect(int signal, int status) {}
  protected void handleDisconnect(int why, String info) {}



  public int aAVTransReq(int phoneType) {
    return -1;

  }


  protected void onWebrtcCandidate(String candidate) {
  }

  protected void onWebrtcSdp(String sdp) {

  }

  protected void onGetWebrtcState() {

  }

  protected void onGetWebrtcPlayInfo(String info) {

  }

  protected void onReCreateWebrtcClient() {}


  public void setRotation(int offset, int pixelRate) {}
  public void onTouchEvent(int action, int actionIndex, int[] xs, int[] ys, float[] pressures, int[] sizes, MotionEvent event) {}

  public void setTcpVideoFormat(TcpVideoFormat videoFormat) {
    this.tcpVideoFormat = videoFormat;
  }

  public void setObserver(SdkObserver observer) {}
  public void audioPauseOrResume(boolean start) {}
  /**
   * baseInfo is refreshed only for non-null data; passing null clears sdkTrackingData but leaves
   * the previous baseInfo in place.
   */
  public void setSdkTrackingData(SdkTrackingData data) {
    sdkTrackingData = data;
    if (sdkTrackingData != null) {
      baseInfo = sdkTrackingData.getBaseInfo();
    }
  }
  public void setInternalListener(InternalListener listener) {
    this.internalListener = listener;
  }
  public void setCommonStates(CommonStates commonStates) {
    this.commonStates = commonStates;
  }
  public void setUseWs(boolean ws) { this.mUseWs = ws; }
  public void setAutoTcp(boolean isAuto) {
    autoTcp = isAuto;
  }
  public void setDiscardVideoFrameNum(int num) {}
  public void setFixedResolution(boolean fixed) {}
  public void setCustomPermission(boolean enabled) {
    // Stores the flag both on this instance and in the process-wide GlobalConfig, so the last call
    // from any instance decides the global value.
    customPermission = enabled;
    com.smart.base.config.GlobalConfig.customPermission = enabled;
  }
  public void setYSPlayInfo(VideoFormat info) {}
  public void setReconnectable(boolean reconnectable) {}
  protected void setNoOpsTimeOut(long disconnectTime, long noneTime) {}
  public void setChangeVideoDecodeType(boolean isChange) {
    isChangeVideoDecodeType = isChange;
  }
  /**
   * videoFormat and audioFormat have only protected accessors, while tcpVideoFormat has public
   * ones.
   */
  protected void setVideoFormat(StreamFormat format) {
    videoFormat = format;
  }
  public TcpVideoFormat getTcpVideoFormat() {
    return  tcpVideoFormat;
  }
  protected StreamFormat getVideoFormat() {
    return videoFormat;
  }
  protected void setAudioFormat(StreamFormat format) {
    audioFormat = format;
  }
  protected StreamFormat getAudioFormat() {
    return audioFormat;
  }
  public void setInputChange(int number) {}
  /**
   * Package-private, so only code in com.smart.play can assign mId.
   */
  void setId(int id) {
    this.mId = id;
  }
  public int getId() { return -1; }
  /**
   * This method returns -5, unlike the -1 of most others; sendString and the transparent message
   * methods return -3.
   */
  public int setSessionId(String id) {
    return -5;
  }
  protected void onCreateWebrtcClient(int bitrate) {}

  public int writeSensor(int sensor, float x, float y, float z) {
    return -1;
  }

  public int setConnectParams(String ysid, String token, String password, String deviceId, String sdkId, int channelType, int streamMask, int networkType) {
    return -1;
  }

  public int sendCopy(String content) {
    return -1;
  }

  public int sendString(String content) {
    return -3;
  }

  public int sendTransparentMsgReq(int protocolType, String timeoutThreshold,String msgThreshold) {
    return -3;
  }

  /**
   * The two overloads differ in the second argument: a threshold string in the first, raw message
   * bytes in the second.
   */
  public int sendTransparentMsgReq(int protocolType, byte[] msgContent,String timeoutThreshold) {
    return -3;
  }

  public int sendTransparentMsgRes(int result, int protocolType, String reason) {
    return -3;
  }


  public int sendCandidate(String candidate, String sdp_mid, int sdp_mline_index) {
    return -1;
  }
  public int sendAnswer(String sdp) {
    return -1;
  }
  public int avConf(int usePreP, int preW, int preH, int preBr) {
    return -1;
  }
  public int avPlay(int delay) {
    return -1;
  }
  /**
   * Listeners are stored as given, so passing null clears them; no method in this class invokes
   * them.
   */
  protected void setOnVideoStreamChangedListener(VideoStreamListener listener) {
    this.mOnVideoStreamChangedListener = listener;
  }
  protected void setOnAudioStreamChangedListener(AudioStreamListener listener) {
    this.mOnAudioStreamChangedListener = listener;
  }

  public SdkTrackingData sdkTrackingData;
  public BaseInfo baseInfo;
  /**
   * videoWidth and videoHeight are public and are never written by this class.
   */
  public int videoWidth;
  public int videoHeight;
  public CommonStates commonStates;

  private VideoFormat.VideoLevel[] videoLevels;
  private StreamFormat audioFormat;

  /**
   * volatile, so a value set on one thread is seen by other threads without locking.
   */
  protected volatile boolean isErrCodeReport = false;
  protected boolean customPermission = false;
  /**
   * onStreamChanged receives the source that changed, so one listener can serve several DataSource
   * instances.
   */
  protected interface AudioStreamListener {
    void onStreamChanged(DataSource source);
  }
  protected interface VideoStreamListener {
    void onStreamStateChanged(DataSource source, int status);
    void onStreamSizeChanged(DataSource source, int width, int height, boolean bl);
  }
}
