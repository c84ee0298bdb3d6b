/*
 * Queues upload records for one background worker, keeps each record's state in a local database,
 * and notifies registered listeners. addToUploadingList puts a record in the in-memory list, marks
 * it waiting and submits ApiUploadProcess.upload to a single-thread executor, so uploads run one
 * at a time in submission order. The package-level status, progress, finish and error methods each
 * update a record, persist it through save and fan out to every listener. finish and error also
 * drop the record from the in-memory list.
 */
package com.smart.uisdk;

import com.smart.uisdk.application.CommonService;
import com.smart.uisdk.bean.InstanceBean;
import com.smart.uisdk.bo.UploadLogBO;
import com.smart.uisdk.service.UploadLogHelper;
import com.smart.uisdk.utils.LogKit;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上传队列（进程内单例）：记录逐个交给 ApiUploadProcess 上传，状态、消息、进度写入本地库并通知监听者。
 * 状态：0 等待上传，1 获取上传配置，2 上传中，3 保存上传记录，4 发起安装，6 安装中，7 完成，
 * 10 安装失败，11 获取上传配置失败，12 上传失败，13 保存上传记录失败。
 */
public class UploadManager {
    private static final String TAG = "UploadManager";
    /**
     * Created when the class loads. The private constructor prevents other instances, so all
     * callers share one queue and one listener set.
     */
    private static final UploadManager INSTANCE = new UploadManager();

    /**
     * 还在上传中的记录
     */
    private final List<UploadLogBO> uploadingList = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write, so listeners can be added or removed while a notification loop runs, because
     * each loop walks a snapshot.
     */
    private final List<UploadingListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * 单线程依次上传，同一实例的机房上传回调不会互相覆盖
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Read when a record is queued, not when its upload task runs.
     */
    private CommonService commonService;
    /**
     * Created lazily in save if it is still null.
     */
    private UploadLogHelper uploadLogHelper;
    /**
     * 中转服务参数：安装的目标实例
     */
    private ArrayList<InstanceBean> instanceBeanList;

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public List<UploadLogBO> getUploadingList() {
        // Returns the live list itself, so changes made by the caller alter the queue.
        return uploadingList;
    }

    public void setCommonService(CommonService commonService) {
        this.commonService = commonService;
    }

    public void setUploadLogHelper(UploadLogHelper uploadLogHelper) {
        this.uploadLogHelper = uploadLogHelper;
    }

    public void setInstanceBeanList(ArrayList<InstanceBean> instanceBeanList) {
        this.instanceBeanList = instanceBeanList;
    }

    public void addUpDataListener(UploadingListener listener) {
        listeners.add(listener);
    }

    public void removeUpDataListener(UploadingListener listener) {
        listeners.remove(listener);
    }

    public void addToUploadingList(List<UploadLogBO> list) {
        for (UploadLogBO bo : list) {
            addToUploadingList(bo);
        }
    }

    /**
     * 加入队列（重试时从头上传）；已在队列中的记录不重复加入
     */
    public void addToUploadingList(UploadLogBO bo) {
        // A record counts as already queued if it is the same object or any entry has an equal
        // non-null id; then the call does nothing. A null id matches only by identity.
        for (UploadLogBO item : uploadingList) {
            if (item == bo || (bo.getId() != null && bo.getId().equals(item.getId()))) {
                return;
            }
        }
        uploadingList.add(bo);
        // Progress reset and status 0 happen before submission, so the record is saved and
        // listeners see it waiting before the worker can touch it.
        bo.setProgress(0);
        status(bo, 0, "等待上传");
        // Copied into a local so the task uses the service set at enqueue time, even if the setter
        // is called again later.
        CommonService service = commonService;
        executor.execute(() -> ApiUploadProcess.me(service, bo.getInstanceNo()).upload(bo));
    }

    public void removeFromUploadingList(UploadLogBO bo) {
        // Removing while iterating works because the copy-on-write iterator walks a snapshot.
        // Every entry that matches by identity or by equal id is removed.
        for (UploadLogBO item : uploadingList) {
            if (item == bo || (bo.getId() != null && bo.getId().equals(item.getId()))) {
                uploadingList.remove(item);
            }
        }
    }

    /**
     * 安装的目标实例：已设置中转实例时用它们，否则用记录所属实例
     */
    String[] getInstanceNos(UploadLogBO bo) {
        // Example: with no targets set, a record on instance X yields [X]. With beans A and B set,
        // it yields [A, B] whatever the record's own instance is.
        if (instanceBeanList == null || instanceBeanList.isEmpty()) {
            return new String[]{bo.getInstanceNo()};
        }
        String[] instanceNos = new String[instanceBeanList.size()];
        for (int i = 0; i < instanceNos.length; i++) {
            instanceNos[i] = instanceBeanList.get(i).getInstanceNo();
        }
        return instanceNos;
    }

    void status(UploadLogBO bo, int status, String msg) {
        // The new state is saved before listeners run, so a listener that reads the database sees
        // it.
        bo.setStatus(status);
        bo.setMsg(msg);
        save(bo);
        for (UploadingListener listener : listeners) {
            listener.uploadingMsg(bo, status);
        }
    }

    /**
     * total must be non-zero, or the long division throws ArithmeticException. Example: done 512
     * and total 2048 give 25.
     */
    void progress(UploadLogBO bo, long done, long total) {
        int percent = (int) (done * 100 / total);
        // 百分比变化时才写库
        if (percent != bo.getProgress()) {
            bo.setProgress(percent);
            save(bo);
        }
        // Listeners get every call with the raw byte counts, even when the percentage is
        // unchanged.
        for (UploadingListener listener : listeners) {
            listener.progress(bo, done, total);
        }
    }

    /**
     * 上传完成、已下发安装（安装中）
     */
    void finish(UploadLogBO bo) {
        // Notifies through uploadingFinishMsg, not uploadingMsg. Leaving the list first lets the
        // same record be queued again later.
        removeFromUploadingList(bo);
        bo.setStatus(6);
        bo.setMsg("安装中");
        bo.setProgress(100);
        save(bo);
        for (UploadingListener listener : listeners) {
            listener.uploadingFinishMsg(bo);
        }
    }

    void error(UploadLogBO bo, int status, String msg) {
        LogKit.e(TAG, "上传失败,fileName={},status={},msg={}", bo.getName(), status, msg);
        // Leaving the list lets addToUploadingList accept the record again for a retry.
        removeFromUploadingList(bo);
        bo.setStatus(status);
        bo.setMsg(msg);
        save(bo);
        for (UploadingListener listener : listeners) {
            listener.uploadingErrMsg(bo, status, msg);
        }
    }

    private void save(UploadLogBO bo) {
        if (uploadLogHelper == null) {
            // 未打开上传页面时也记录到本地库
            uploadLogHelper = new UploadLogHelper(com.blankj.utilcode.util.Utils.getApp());
        }
        // Every save stamps the change time. A record without an id is inserted with its add time
        // equal to that stamp; any other record is updated by id.
        bo.setChangeTime(new Date());
        if (bo.getId() == null) {
            bo.setAddTime(bo.getChangeTime());
            uploadLogHelper.insertData(bo);
        } else {
            uploadLogHelper.updateById(bo);
        }
    }

    /**
     * Callbacks run on whichever thread calls status, progress, finish or error.
     */
    public interface UploadingListener {
        void progress(UploadLogBO bo, long done, long total);

        void uploadingMsg(UploadLogBO bo, int status);

        void uploadingFinishMsg(UploadLogBO bo);

        void uploadingErrMsg(UploadLogBO bo, int status, String msg);
    }
}
