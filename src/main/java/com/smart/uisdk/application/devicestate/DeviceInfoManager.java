/*
 * Tracks and reports the state of cloud instances to an SdkPlusCallback. queryInstanceInfo runs a
 * blocking instance query on one background thread and turns the first returned record into a
 * DeviceState. It then posts that state to the main thread as a MessageData. When the record shows
 * a running task and the caller asks for it, startPolling registers a PollingTask under the task
 * id, which re-requests the task result every POLLING_INTERVAL on the main looper until the task
 * ends. setCommonService must be called first; without a service, queries and polls send nothing.
 */
package com.smart.uisdk.application.devicestate;

import android.os.Handler;
import android.os.Looper;

import com.smart.uisdk.application.CommonService;
import com.smart.uisdk.application.devicestate.bean.DeviceState;
import com.smart.uisdk.application.devicestate.bean.Enum.DeviceStateEnum;
import com.smart.uisdk.application.devicestate.bean.Enum.TaskEnum;
import com.smart.uisdk.application.devicestate.bean.MessageData;
import com.smart.uisdk.bo.TaskResultBO;
import com.smart.uisdk.exception.SdkError;
import com.smart.uisdk.remote.CallBack;
import com.smart.uisdk.remote.req.QueryInstanceInfoReq;
import com.smart.uisdk.remote.rsp.QueryInstanceInfoRsp;
import com.smart.uisdk.remote.rsp.TaskResultRsp;
import com.smart.uisdk.utils.LogKit;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * getInstance hands out the one instance held by Single, so the callback, the service and the
 * active polls are shared by all its callers.
 */
public class DeviceInfoManager {
    /**
     * Receives every device-state message; a message is dropped if this is null when it is
     * reported.
     */
    private SdkPlusCallback sdkPlusCallback;
    /**
     * Performs the instance and task-result requests; stays null until setCommonService is called.
     */
    private CommonService commonService;
    private final String TAG = "DeviceInfoManager";
    /**
     * Milliseconds between a response and the next poll, so polls come roughly every 3 s plus the
     * request time.
     */
    private final long POLLING_INTERVAL = 3000;
    /**
     * Main-looper handler, so polling runnables and callback deliveries all run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so instance queries run one at a time, in call order.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Maps a task id to its running poll, so startPolling can skip duplicates and stopPolling can
     * find the task to cancel.
     */
    private final ConcurrentHashMap<Long, PollingTask> activeTasks = new ConcurrentHashMap<>();
    /**
     * One request object reused by every query; it is changed only on the single executor thread,
     * so two queries never overwrite each other's instance list mid-request.
     */
    private final QueryInstanceInfoReq queryInstanceInfoReq = new QueryInstanceInfoReq();



    // 按任务id轮询任务结果，直到成功或失败
    private class PollingTask  {
        /**
         * Set by start and cleared by stop; the runnable checks it so that a poll re-posted after
         * stop does nothing.
         */
        private boolean isRunning = false;
        private final boolean superQuery;
        private final long taskId;
        private final TaskEnum taskEnum;
        // 轮询Runnable定义
        private Runnable pollingRunnable;
        /**
         * Shared response handler. Each outcome either re-posts pollingRunnable after the interval
         * or ends with stopPolling, so each task has at most one request outstanding.
         */
        private final CallBack<TaskResultRsp> taskResultCall = new CallBack<TaskResultRsp>() {
            @Override
            public void onFail(String msg) {
                // A failed request is not final: it only schedules the next attempt, with no limit
                // on the number of retries.
                handler.postDelayed(pollingRunnable, POLLING_INTERVAL);
            }

            @Override
            public void onSuccess(TaskResultRsp taskResultRsp) {

                if (taskResultRsp.getCode() == 0) {
                    // Only one task id was requested, so only the first data entry is read.
                    TaskResultRsp.RspData rspData = taskResultRsp.getData()[0];
                    DeviceStateEnum deviceStateEnum;
                    // SUCCEEDED or FAILED, in any letter case, ends the poll; any other status
                    // string asks again 3 s later.
                    if ("SUCCEEDED".equalsIgnoreCase(rspData.getTaskStatus())) {
                        deviceStateEnum = DeviceStateEnum.STATE_REBOOT_SUCCESS;
                    } else if ("FAILED".equalsIgnoreCase(rspData.getTaskStatus())) {
                        deviceStateEnum = DeviceStateEnum.STATE_REBOOT_FAIL;
                    } else {
                        handler.postDelayed(pollingRunnable, POLLING_INTERVAL);
                        return;
                    }
                    // Both outcomes map to the reboot success or fail state, and the task type
                    // stored at construction goes into the DeviceState with it.
                    DeviceState device = getDeviceStateByInstanceNo(rspData.getInstanceNo(), deviceStateEnum, taskEnum);
                    callbackDeviceState(rspData.getInstanceNo(), device, taskResultRsp.getCode(), taskResultRsp.getMsg());
                } else if (taskResultRsp.getCode() != 60309012
                        && taskResultRsp.getCode() != 60102029) {
                    // Any other error code is retried like a failed request.
                    handler.postDelayed(pollingRunnable, POLLING_INTERVAL);
                    return;
                }
                // Reached after a final SUCCEEDED/FAILED report, or after either of the two listed
                // codes, which end polling without a callback. Removing the entry lets a later
                // startPolling for the same id run again.
                stopPolling(taskId);
            }
        };

        /**
         * Only stores the values; nothing is scheduled until start.
         */
        PollingTask(boolean superQuery, long taskId, TaskEnum taskEnum) {
            this.superQuery = superQuery;
            this.taskId = taskId;
            this.taskEnum = taskEnum;
        }

        void start() {
            // Prevents a second runnable chain, which would double the request rate.
            if (isRunning) return;
            isRunning = true;
            pollingRunnable = new Runnable() {
                @Override
                public void run() {
                    // Catches a run re-posted by a response that arrives after stop, because
                    // removeCallbacks cannot cancel a request already in flight.
                    if (!isRunning) return;
                    requestTask(superQuery, taskId, taskResultCall);
                }
            };
            // 首次轮询延迟一个轮询间隔后执行
            handler.postDelayed(pollingRunnable, POLLING_INTERVAL);
        }

        void stop() {
            // Cleared first, so even a runnable re-posted after removeCallbacks returns without
            // sending a request.
            isRunning = false;
            // 移除所有待处理的轮询回调
            if (pollingRunnable != null) {
                handler.removeCallbacks(pollingRunnable);
            }
        }
    }

    /**
     * Lazy holder: the instance is created when Single is first accessed, and the JVM initializes
     * that class only once.
     */
    public static DeviceInfoManager getInstance(){
        return Single.instance;
    }


    public static class Single{
        public static DeviceInfoManager instance = new DeviceInfoManager();
    }

    /**
     * superQuery is passed as the super-query option of the task-result request.
     */
    private void requestTask(boolean superQuery, long taskId, CallBack<TaskResultRsp> taskResultCallBack) {
        // With no service, nothing is sent and no callback arrives, so no further poll is
        // scheduled for this task.
        if (commonService != null) {
            TaskResultBO bo  = new TaskResultBO();
            bo.setTaskIds(new Long[]{taskId});
            bo.setSuperQuery(superQuery);
            commonService.taskResult(bo, taskResultCallBack);
        }
    }
    private void callbackDeviceState(String instanceNo, DeviceState deviceState, int code, String msg) {

        // The message is built on the calling thread; only the onMessage call is moved to the main
        // thread.
        MessageData messageData = MessageData.newDeviceState(instanceNo, deviceState, code, msg);
        // With no registered callback the state is dropped, not queued.
        if (sdkPlusCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sdkPlusCallback.onMessage(messageData);
                }
            });
        }
    }
    public void queryInstanceInfo(String instanceNo, final boolean needCallBackRebootResult) {
        LogKit.i(TAG, "queryInstanceInfo:" + instanceNo);
        // Returns without any callback, so the caller receives no state at all in this case.
        if (commonService == null) {
            LogKit.i(TAG, "查询实例状态 commonService null");
            return;
        }
        // The query below blocks, so it runs on the executor and queryInstanceInfo returns at
        // once.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                queryInstanceInfoReq.setInstanceNos(new String[]{instanceNo});
                // Synchronous call; a null result is handled as a service failure in the final
                // else branch.
                QueryInstanceInfoRsp rsp = commonService.queryInstanceInfo(queryInstanceInfoReq);
                 DeviceState deviceState;
                 String stateInstanceNo;
                if (rsp != null) {

                    if (rsp.getCode() == 0) {
                        QueryInstanceInfoRsp.RspData[] rspDataArr = rsp.getData();
                        // A null or empty record list falls through to the unknown-state report
                        // below.
                        if (rspDataArr != null && rspDataArr.length > 0) {
                            QueryInstanceInfoRsp.RspData rspData = rspDataArr[0];
                            // A positive taskId means a task is in progress. It is tested before
                            // offline, maintenance and power, so a rebooting instance reports
                            // STATE_REBOOT_ING even if it also reads as offline.
                            if (rspData.getTaskId() > 0) {
                                LogKit.i(TAG, "查询实例状态 设备重启中");
                                deviceState = getDeviceStateByInstanceNo(rspData.getInstanceNo(), DeviceStateEnum.STATE_REBOOT_ING, TaskEnum.getTaskEnum(rspData.getTaskType()));
                                callbackDeviceState(rspData.getInstanceNo(), deviceState, rsp.getCode(), rsp.getMsg());
                                // Polling uses superQuery true and the same task type; querying
                                // the same task again adds no second poll, because startPolling
                                // skips known ids.
                                if (needCallBackRebootResult) {
                                    startPolling(true, rspData.getTaskId(), TaskEnum.getTaskEnum(rspData.getTaskType()));
                                }
                                return;
                            } else if ("OFFLINE".equalsIgnoreCase(rspData.getOnlineStatus())) {
                                LogKit.i(TAG, "查询实例状态 设备已离线 ");
                                deviceState = getDeviceStateByInstanceNo(rspData.getInstanceNo(), DeviceStateEnum.STATE_OFFLINE, null);
                                stateInstanceNo = rspData.getInstanceNo();
                            } else if ("MAINTAIN".equalsIgnoreCase(rspData.getMaintainStatus())) {
                                LogKit.i(TAG, "查询实例状态 设备维护中 ");
                                deviceState = getDeviceStateByInstanceNo(rspData.getInstanceNo(), DeviceStateEnum.STATE_MAINTAIN, null);
                                stateInstanceNo = rspData.getInstanceNo();
                            } else if ("OFF".equalsIgnoreCase(rspData.getPowerStatus())) {
                                LogKit.i(TAG, "查询实例状态 设备已关机");
                                deviceState = getDeviceStateByInstanceNo(rspData.getInstanceNo(), DeviceStateEnum.STATE_SHOTDOWN, null);
                                stateInstanceNo = rspData.getInstanceNo();
                            }else {
                                deviceState = getDeviceStateByInstanceNo(rspData.getInstanceNo(),DeviceStateEnum.STATE_NORMAL,null);
                                callbackDeviceState(rspData.getInstanceNo(),deviceState,rsp.getCode(),rsp.getMsg());
                                LogKit.i(TAG,"查询实例状态 设备正常");
                                return;
                            }
                            // Shared report for the offline, maintenance and shutdown cases, using
                            // the instance number from the response.
                            callbackDeviceState(stateInstanceNo, deviceState, rsp.getCode(), rsp.getMsg());
                            return;
                        }
                    }
                    // Reached when the code is nonzero or no record came back; reports
                    // STATE_UNKNOW for the requested instance with the server's own code and
                    // message.
                    deviceState = getDeviceStateByInstanceNo(instanceNo, DeviceStateEnum.STATE_UNKNOW, null);
                    callbackDeviceState(instanceNo, deviceState, rsp.getCode(), rsp.getMsg());
                } else {
                    // No response at all: reports STATE_UNKNOW with the SDK error code
                    // SDK_6_05_10_007 instead of a server code.
                    deviceState = getDeviceStateByInstanceNo(instanceNo, DeviceStateEnum.STATE_UNKNOW, null);
                    callbackDeviceState(instanceNo, deviceState, SdkError.SDK_6_05_10_007.getCode(), "查询实例状态服务异常");
                }
            }
        });
    }

    /**
     * Builds the state from the enum and the task type alone.
     */
    private DeviceState getDeviceStateByInstanceNo(String instanceNo, DeviceStateEnum deviceStateEnum, TaskEnum taskEnum) {
        return new DeviceState(deviceStateEnum,taskEnum);
    }
    // 接口方法
    public void setApplyCallback(SdkPlusCallback callback) { this.sdkPlusCallback = callback; }
    /**
     * Must be set before queryInstanceInfo or any poll will send a request.
     */
    public void setCommonService(CommonService service) { this.commonService = service; }
    
    // 轮询控制方法实现
    public synchronized void startPolling(boolean superQuery, long taskId, TaskEnum taskEnum) {
        // Synchronized with stopPolling, so the check and the put cannot interleave; a repeated
        // taskId is ignored while its poll is active.
        if (activeTasks.containsKey(taskId)) return;
        
        PollingTask polling = new PollingTask(superQuery,taskId,taskEnum);
        // Registered before start, so that a response can find the entry and remove it through
        // stopPolling.
        activeTasks.put(taskId, polling);
        polling.start();
    }

    private synchronized void stopPolling(long taskId) {
        // A null lookup means the task was already stopped, and the call does nothing.
        PollingTask polling = activeTasks.get(taskId);
        if (polling != null) {
            polling.stop();
            activeTasks.remove(taskId);
        }
    }

}
