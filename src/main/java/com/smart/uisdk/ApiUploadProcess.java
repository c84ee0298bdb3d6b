/*
 * Takes each record through fixed steps reported to UploadManager: status 1 fetch config, 2
 * transfer, 3 save record, 4 start install. Errors are reported as 11 config, 12 transfer, 13 save
 * and 10 install. uploadFiles only builds records and queues them. upload runs the steps for one
 * record and waits on the latch done until the callback chain ends in fail or in the install
 * callback. bo is shared by every step and callback of the record in progress.
 */
package com.smart.uisdk;

import com.blankj.utilcode.util.FileUtils;
import com.smart.uisdk.application.CommonService;
import com.smart.uisdk.bean.AppInfo;
import com.smart.uisdk.bean.BaseInfo;
import com.smart.uisdk.bo.FileUpConfBO;
import com.smart.uisdk.bo.FileUpIdcConfBO;
import com.smart.uisdk.bo.FileUploadBO;
import com.smart.uisdk.bo.UploadLogBO;
import com.smart.uisdk.exception.SdkError;
import com.smart.uisdk.exception.SdkPlusException;
import com.smart.uisdk.remote.CallBack;
import com.smart.uisdk.remote.rsp.FileUpConfRsp;
import com.smart.uisdk.remote.rsp.FileUpIdcConfRsp;
import com.smart.uisdk.remote.rsp.FileUploadBroadcastRsp;
import com.smart.uisdk.service.IdcUpProgressListener;
import com.smart.uisdk.service.UpProgressListener;
import com.smart.uisdk.service.upload.UploadListener;
import com.smart.uisdk.utils.LogKit;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * 应用/APK 上传到实例：获取上传配置 → 按配置上传文件（云存储或机房）→ 保存上传记录 → 下发安装。
 * 进度与状态经 UploadManager 写入本地库并通知其监听者。
 */
public class ApiUploadProcess {
    private static final String TAG = "ApiUploadProcess";
    /**
     * 上传配置的平台为 IDC 时，文件上传到实例所在机房
     */
    private static final String PLATFORM_IDC = "IDC";

    private final CommonService commonService;
    private final String instanceNo;
    /**
     * upload 中正在处理的记录，及其结束信号
     */
    private UploadLogBO bo;
    /**
     * Counted down by fail or by a successful install callback, and upload waits on it.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    private ApiUploadProcess(CommonService commonService, String instanceNo) {
        this.commonService = commonService;
        this.instanceNo = instanceNo;
    }

    /**
     * Returns a new instance on every call, and nothing is cached per instanceNo.
     */
    public static ApiUploadProcess me(CommonService commonService, String instanceNo) {
        return new ApiUploadProcess(commonService, instanceNo);
    }

    /**
     * 把应用/APK 加入上传队列；上传失败的文件回调 listener.error
     */
    public void uploadFiles(List<BaseInfo> files, UploadListener listener) {
        // Each entry is cast to AppInfo for its package name, so a list holding any other BaseInfo
        // throws ClassCastException before anything is queued.
        List<UploadLogBO> records = new ArrayList<>();
        for (BaseInfo info : files) {
            UploadLogBO record = new UploadLogBO();
            record.setInstanceNo(instanceNo);
            record.setName(info.getName());
            record.setAppPackage(((AppInfo) info).getPackageName());
            record.setVersion(info.getVersionCode());
            record.setVersionName(info.getVersion());
            record.setIconPath(info.getIconPath());
            record.setFilePath(info.getFilePath());
            record.setFileSize(info.getSize());
            records.add(record);
        }
        UploadManager manager = UploadManager.getInstance();
        manager.setCommonService(commonService);
        // Registering the listener before queueing puts it in place before any of these records
        // can report.
        manager.addUpDataListener(new ResultListener(records, listener));
        manager.addToUploadingList(records);
    }

    /**
     * 上传一条记录，在 UploadManager 的上传线程中执行，记录结束（下发安装或失败）后返回
     */
    void upload(UploadLogBO bo) {
        this.bo = bo;
        UploadManager manager = UploadManager.getInstance();
        try {
            File file = new File(bo.getFilePath());
            // MD5 is computed first because the config, IDC config and install requests all send
            // it.
            bo.setMd5(FileUtils.getFileMD5ToString(file));
            manager.status(bo, 1, "获取上传配置");
            FileUpConfBO conf = new FileUpConfBO();
            conf.setFileName(bo.getName());
            conf.setMd5(bo.getMd5());
            FileUpConfRsp rsp = commonService.fileUpConf(conf);
            // A null response or a non-zero code ends the record with status 11, using the server
            // message when one exists.
            if (rsp == null || rsp.getCode() != 0) {
                fail(11, rsp == null ? "获取上传配置失败" : rsp.getMsg());
            } else if (PLATFORM_IDC.equalsIgnoreCase(rsp.getData().getPlatForm())) {
                uploadIdc(file);
            } else {
                uploadCloud(rsp.getData());
            }
            // Returns only after fail or the install callback counts the latch down, on whichever
            // thread that callback runs.
            done.await();
        } catch (Exception e) {
            LogKit.e(TAG, "文件上传异常", e);
            // Any exception, including an interrupted wait, marks the record failed with status
            // 11, whatever step it had reached.
            fail(11, "文件上传异常");
        }
    }

    /**
     * 上传到云存储（UCLOUD 分片并通知完成、ALIYUN 整文件），得到的 key 作为文件存储记录
     */
    private void uploadCloud(FileUpConfRsp.RspData conf) {
        UploadManager manager = UploadManager.getInstance();
        manager.status(bo, 2, "上传中");
        // A one-element array lets the anonymous listener keep the first part error, and later
        // part errors are ignored.
        SdkPlusException[] error = new SdkPlusException[1];
        String key = commonService.uploadPart(conf, bo.getFilePath(), new UpProgressListener() {
            @Override
            public void transferred(long total, long uploaded, Object extra) {
                manager.progress(bo, uploaded, total);
            }

            @Override
            public void exception(int partNumber, int partCount, SdkPlusException e) {
                if (error[0] == null) {
                    error[0] = e;
                }
            }
        });
        FileUpConfRsp.UploadFinishConfig finish = conf.getUploadConfig().getUploadFinishConfig();
        // A null key means the transfer failed, and the first reported part error, if any,
        // supplies the message.
        if (key == null) {
            fail(12, error[0] == null ? "文件上传失败" : error[0].getMessage());
        } else if ("UCLOUD".equalsIgnoreCase(conf.getPlatForm()) && commonService.uploadFinish(conf.getPlatForm(),
                finish.getHttpPath(), finish.getMethod(), finish.getBody()) / 100 != 2) {
            fail(12, SdkError.SDK_6_05_11_002.getMessage());
        } else {
            saveRecord(key);
        }
    }

    /**
     * 上传到实例所在机房（前台服务中进行），完成时得到文件存储记录id
     */
    private void uploadIdc(File file) {
        UploadManager manager = UploadManager.getInstance();
        FileUpIdcConfBO conf = new FileUpIdcConfBO();
        conf.setInstanceNo(instanceNo);
        conf.setFileName(bo.getName());
        conf.setMd5(bo.getMd5());
        commonService.fileUpIdcConf(conf, new CallBack<FileUpIdcConfRsp>() {
            @Override
            public void onSuccess(FileUpIdcConfRsp rsp) {
                // Status 2 is set only after the IDC config arrives, while the cloud path sets it
                // before transferring.
                manager.status(bo, 2, "上传中");
                Map<String, String> params = new HashMap<>();
                params.put("instanceNo", instanceNo);
                commonService.uploadIdc(bo.getFilePath(), file, rsp.getData().getToken(), rsp.getData().getUploadUrl(),
                        params, new IdcUpProgressListener() {
                            @Override
                            public void finish(String fileStorageRecordId) {
                                saveRecord(fileStorageRecordId);
                            }

                            @Override
                            public void error(int code, String msg) {
                                fail(12, msg);
                            }

                            @Override
                            public void transferred(long uploaded, long total) {
                                manager.progress(bo, uploaded, total);
                            }
                        });
            }

            @Override
            public void onFail(String msg) {
                // A failed IDC config request counts as a config error (11), the same as on the
                // cloud path.
                fail(11, msg);
            }
        });
    }

    /**
     * On code 0, the returned id is stored on the record and install follows. Otherwise the record
     * fails with 13, using the second callback value as the message.
     */
    private void saveRecord(String fileStorageRecordId) {
        UploadManager.getInstance().status(bo, 3, "保存上传记录");
        commonService.saveFileUploadRecord(bo.getName(), bo.getIconPath(), fileStorageRecordId, bo.getVersion(),
                bo.getVersionName(), bo.getAppPackage(), bo.getName(), (code, userUploadFileRecordId) -> {
                    if (code != 0) {
                        fail(13, userUploadFileRecordId);
                        return;
                    }
                    bo.setPlatformFileRecordId(userUploadFileRecordId);
                    install(userUploadFileRecordId);
                });
    }

    /**
     * 下发安装到目标实例，得到任务id后由上传页面查询安装结果
     */
    private void install(String userUploadFileRecordId) {
        UploadManager manager = UploadManager.getInstance();
        manager.status(bo, 4, "发起安装");
        // Target instances come from the manager for this record, not from instanceNo.
        String[] instanceNos = manager.getInstanceNos(bo);
        FileUploadBO fileUploadBO = new FileUploadBO();
        fileUploadBO.setInstanceNos(instanceNos);
        fileUploadBO.setUserUploadFileRecordId(userUploadFileRecordId);
        fileUploadBO.setFileName(bo.getName());
        fileUploadBO.setMd5(bo.getMd5());
        fileUploadBO.setFileIconPath(bo.getIconPath());
        fileUploadBO.setAppName(bo.getName());
        fileUploadBO.setFileSize(bo.getFileSize());
        fileUploadBO.setAppPackage(bo.getAppPackage());
        fileUploadBO.setVersionCode(bo.getVersion());
        fileUploadBO.setVersionName(bo.getVersionName());
        commonService.fileUpload(fileUploadBO, (code, taskId) -> {
            if (code != 0) {
                // On a non-zero code, the second callback value is used as the error message with
                // status 10.
                fail(10, taskId);
                return;
            }
            // The task id and tryAgain are set before finish so the manager sees them when it
            // records completion.
            bo.setTaskId(taskId);
            bo.setTryAgain(1);
            manager.finish(bo);
            // 通知目标实例有新上传的应用
            commonService.fileUploadBroadcast(instanceNos, bo.getIconPath(), bo.getAppPackage(), bo.getName(),
                    bo.getVersion(), bo.getVersionName(), new CallBack<FileUploadBroadcastRsp>() {
                        @Override
                        public void onSuccess(FileUploadBroadcastRsp rsp) {
                            LogKit.d(TAG, "广播文件上传信息完成,fileName={}", bo.getName());
                        }

                        @Override
                        public void onFail(String msg) {
                            LogKit.e(TAG, "广播文件上传信息失败,fileName={},msg={}", bo.getName(), msg);
                        }
                    });
            // The latch is released once the broadcast is sent, without waiting for its result,
            // which is only logged.
            done.countDown();
        });
    }

    /**
     * Every failure path goes through here so the manager is told and upload stops waiting.
     */
    private void fail(int status, String msg) {
        UploadManager.getInstance().error(bo, status, msg);
        done.countDown();
    }

    /**
     * 把本次上传的失败转给 uploadApp 的 listener，全部结束后注销
     */
    private static class ResultListener implements UploadManager.UploadingListener {
        private final List<UploadLogBO> records;
        private final UploadListener listener;

        ResultListener(List<UploadLogBO> records, UploadListener listener) {
            // Copied into a CopyOnWriteArrayList so removals stay consistent if events arrive on
            // different threads.
            this.records = new CopyOnWriteArrayList<>(records);
            this.listener = listener;
        }

        /**
         * Progress and status changes are not forwarded, so only errors reach the caller's
         * listener.
         */
        @Override
        public void progress(UploadLogBO bo, long done, long total) {
        }

        @Override
        public void uploadingMsg(UploadLogBO bo, int status) {
        }

        @Override
        public void uploadingFinishMsg(UploadLogBO bo) {
            end(bo);
        }

        @Override
        public void uploadingErrMsg(UploadLogBO bo, int status, String msg) {
            // The manager's events also cover records from other uploadFiles calls, and those are
            // ignored here.
            if (records.contains(bo)) {
                listener.error(bo.getName(), msg);
            }
            end(bo);
        }

        private void end(UploadLogBO bo) {
            // remove returns false for other batches' records, so only the last of this batch,
            // finished or failed, unregisters the listener. An empty batch is never unregistered.
            if (records.remove(bo) && records.isEmpty()) {
                UploadManager.getInstance().removeUpDataListener(this);
            }
        }
    }
}
