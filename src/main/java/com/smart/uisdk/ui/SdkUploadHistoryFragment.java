/*
 * Shows a paged list of the user's uploaded files, fetched from a remote service 30 at a time,
 * with pull-to-refresh and a load-more footer. It also polls, every 2 seconds, the install status
 * of locally logged uploads that carry a task id. onViewCreated drives the setup: it reads
 * instanceNo, finds the views, then initData builds CommonService and the adapter and requests
 * page 1, then initEvent wires refresh, and finally the timer is scheduled. Refresh, load-more,
 * reloadData and the fetch callbacks all share pageNo and pageCount. Upload events from
 * UploadManager, and status changes found by polling, are posted through handler to reload or
 * update the list.
 */
package com.smart.uisdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.smart.uisdk.R;
import com.smart.uisdk.UploadManager;
import com.smart.uisdk.application.CommonService;
import com.smart.uisdk.bean.PlatformFileListRecord;
import com.smart.uisdk.bean.TaskResult;
import com.smart.uisdk.bo.PlatformFileListBO;
import com.smart.uisdk.bo.TaskResultBO;
import com.smart.uisdk.bo.UploadLogBO;
import com.smart.uisdk.exception.SdkPlusException;
import com.smart.uisdk.remote.CallBack;
import com.smart.uisdk.remote.rsp.PlatformFileListRsp;
import com.smart.uisdk.remote.rsp.TaskResultRsp;
import com.smart.uisdk.service.UploadLogHelper;
import com.smart.uisdk.ui.adapter.InstallRecordAdapter2;
import com.smart.uisdk.utils.DataKit;
import com.smart.uisdk.utils.ListKit;
import com.smart.uisdk.utils.LogKit;
import com.smart.uisdk.utils.StrKit;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 上传历史记录tab
 */
public class SdkUploadHistoryFragment extends Fragment implements UploadManager.UploadingListener {
    /**
     * Next page to request: reset to 1 by refresh and reload, and increased only after a page
     * arrives with code 0.
     */
    private int pageNo = 1;
    /**
     * Total pages reported with page 1; getData requests no page number beyond it.
     */
    private int pageCount = 1;
    private int firstItem = 0;
    private boolean loadFinish = false;
    private RecyclerView hisListView;
    private InstallRecordAdapter2 listAdapter;
    private SwipeRefreshLayout srlListView;
    /**
     * Created in onViewCreated, so posted runnables run on that thread's looper, which is where
     * the adapter and views are changed.
     */
    private Handler handler;
    private Timer timer;
    private TextView btn_upload_log, ysUpHisTv;
    private UploadLogHelper uploadLogHelper;
    private Context context;
    /**
     * Stays false until the first onStart after the view is created, so that start does not fetch
     * page 1 a second time.
     */
    private boolean refresh = false;

    /**
     * Stays null when the API keys are missing or the service cannot be built; polling and
     * fetching both rely on it.
     */
    private CommonService commonService;
    /**
     * Taken from the fragment arguments; it is an empty string when the key is absent.
     */
    private String instanceNo;

    /**
     * Shows how many uploads UploadManager still lists as uploading; the null check covers calls
     * made before init found the button.
     */
    private void updateUploadButtonText() {
        if (btn_upload_log != null) {
            btn_upload_log.setText(String.format(context.getString(R.string.btn_upload_list), UploadManager.getInstance().getUploadingList().size()));
        }
    }



    /**
     * Needs listAdapter, which initData creates only when the service was built. loadMoreComplete
     * puts the footer back to idle, so paging can run again after an earlier loadMoreEnd.
     */
    private void reloadData() {
        pageNo = 1;
        listAdapter.getLoadMoreModule().loadMoreComplete();
        getData();
    }

    /**
     * uploadingMsg posts this empty runnable, so that event changes nothing on screen.
     */
    private static void doNothing() {
    }

    /**
     * Runs on the Timer's own thread. Entries are split into batches of 20, but each entry still
     * gets its own request carrying a single task id, so 45 entries make batches of 20, 20 and 5
     * and send 45 requests. Each answer is stored through uploadLogHelper before the row update is
     * posted to handler.
     */
    private final TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {
            // Without an instance there is nothing to poll, and the next tick checks again.
            if (StrKit.isBlankOrUndefined(instanceNo)) {
                return;
            }
            List<UploadLogBO> listHaveTaskId = uploadLogHelper.getListHaveTaskId(instanceNo);
            List<List<UploadLogBO>> splitList = ListKit.splitList(listHaveTaskId, 20);
            for (List<UploadLogBO> uploadLogBOS : splitList) {
                for (int j = 0; j < uploadLogBOS.size(); j++) {
                    UploadLogBO uploadLogBO = uploadLogBOS.get(j);
                    // Entries whose id StrKit.isBlankOrUndefined rejects are skipped; any other id
                    // is parsed as a long.
                    if (!StrKit.isBlankOrUndefined(uploadLogBO.getTaskId())) {
                        TaskResultBO taskResultBO = new TaskResultBO();
                        taskResultBO.setTaskIds(new Long[]{Long.parseLong(uploadLogBO.getTaskId())});
                        commonService.taskResult(taskResultBO, new CallBack<TaskResultRsp>() {

                            // The three show helpers do the same thing: each passes the updated
                            // entry to the adapter to refresh its related row.
                            private void showFinished(UploadLogBO uploadLogBO) {
                                listAdapter.updateRelatedPlatformFileListRecordUIByBo(uploadLogBO);
                            }

                            private void showFailed(UploadLogBO uploadLogBO) {
                                listAdapter.updateRelatedPlatformFileListRecordUIByBo(uploadLogBO);
                            }

                            private void showInstalling(UploadLogBO uploadLogBO) {
                                listAdapter.updateRelatedPlatformFileListRecordUIByBo(uploadLogBO);
                            }

                            @Override
                            public void onFail(String msg) {
                                // The entry is left unchanged, so the next tick asks about it
                                // again if the helper still lists it.
                                LogKit.e(UploadingListFragment.class.getSimpleName(), "查询任务状态异常：" + msg);
                            }

                            @Override
                            public void onSuccess(TaskResultRsp response) {
                                // A null data array updates nothing. Since one id was sent, each
                                // element here describes the same entry.
                                TaskResultRsp.RspData[] data = response.getData();
                                for (int k = 0; data != null && k < data.length; k++) {
                                    TaskResultRsp.RspData rspData = data[k];
                                    // Success stores status 7 with tryAgain 0, failure stores
                                    // status 10 with tryAgain 0, and any other task status stores
                                    // 6 with tryAgain 1.
                                    if (TaskResult.SUCCEEDED.getCode().equals(rspData.getTaskStatus())) {
                                        uploadLogBO.setMsg("完成");
                                        uploadLogBO.setStatus(7);
                                        uploadLogBO.setTryAgain(0);
                                        uploadLogHelper.updateById(uploadLogBO);
                                        // Only success removes the entry from the uploading list,
                                        // which lowers the count shown on the button.
                                        UploadManager.getInstance().removeFromUploadingList(uploadLogBO);
                                        handler.post(() -> showFinished(uploadLogBO));
                                    } else if (TaskResult.FAILED.getCode().equals(rspData.getTaskStatus())) {
                                        uploadLogBO.setStatus(10);
                                        uploadLogBO.setMsg("安装失败");
                                        uploadLogBO.setTryAgain(0);
                                        uploadLogHelper.updateById(uploadLogBO);
                                        handler.post(() -> showFailed(uploadLogBO));
                                    } else {
                                        uploadLogBO.setStatus(6);
                                        uploadLogBO.setMsg("安装中");
                                        uploadLogBO.setTryAgain(1);
                                        uploadLogHelper.updateById(uploadLogBO);
                                        handler.post(() -> showInstalling(uploadLogBO));
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; views are looked up in onViewCreated.
        return inflater.inflate(R.layout.fragment_ys_upload_history, container, false);
    }

    @Override
    public void onDestroy() {
        // Cancelling the task and the timer stops further polls. Removing the listener and the
        // pending posts keeps later events and answers from touching the list after destroy.
        super.onDestroy();
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        UploadManager.getInstance().removeUpDataListener(this);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * onViewCreated already fetched page 1, so the first start skips the fetch. Every later start,
     * such as returning to this tab, refreshes the list from page 1 (when there is a list).
     */
    @Override
    public void onStart() {
        super.onStart();
        if (refresh && listAdapter != null) {
            reloadData();
        }
        refresh = true;
    }

    /*
     * 当activity中的布局文件初始化完成之后进行的操作，这里设置监听器
     * */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        uploadLogHelper = new UploadLogHelper(getActivity());
        // context must be set before init, which formats the button label with it.
        context = getActivity();
        // getArguments must not be null here; a missing key yields an empty string.
        instanceNo = getArguments().getString("instanceNo", "");
        // A view recreated from the back stack starts as the first one did: initData fetches page
        // 1 and the next start skips the fetch.
        pageNo = 1;
        refresh = false;
        init(view);
        initData();
        initEvent();
        handler = new Handler();
        // UploadManager receives the same helper that this fragment reads from and writes to.
        UploadManager.getInstance().setUploadLogHelper(uploadLogHelper);
        // Registered and scheduled once per fragment, not again when the view is recreated from
        // the back stack, and only when there is a service to poll with.
        if (timer == null && commonService != null) {
            UploadManager.getInstance().addUpDataListener(this);
            timer = new Timer();
            timer.schedule(timerTask, 0, 2000);
        }
    }

    /**
     * Finds the views and wires the button to open UploadingListActivity for the same instanceNo;
     * the label starts at a count of 0.
     */
    private void init(View view) {
        // 获取布局控件
        ysUpHisTv = view.findViewById(R.id.ys_up_tv);
        ysUpHisTv.setText("文件上传");
        hisListView = view.findViewById(R.id.ys_uphistory_rl);
        btn_upload_log = view.findViewById(R.id.btn_upload_log);
        btn_upload_log.setText(String.format(context.getString(R.string.btn_upload_list), 0));
        btn_upload_log.setOnClickListener(v -> startActivity(new Intent(context, UploadingListActivity.class).putExtra("instanceNo", instanceNo)));
        srlListView = view.findViewById(R.id.srl_list_view);
    }

    /**
     * Page 1 is always requested; later pages stop past pageCount. For example, with pageCount 3
     * and pageNo 4 it returns without a request.
     */
    private void getData() {
        if (pageNo > 1 && pageNo > pageCount) {
            return;
        }
        PlatformFileListBO bo = new PlatformFileListBO();
        // fileType is set to an empty string only when instanceNo is blank; otherwise it is not
        // set.
        if (StrKit.isBlank(instanceNo)) {
            bo.setFileType("");
        }
        bo.setPageNo(pageNo);
        bo.setPageSize(30);
        LogKit.d(SdkUploadHistoryFragment.class.getName(), "加载数据-pageNo=" + pageNo);
        commonService.platformFileList(bo, new CallBack<PlatformFileListRsp>() {
            @Override
            public void onFail(String msg) {
                SdkToast.showYSToast(context, "获取上传记录异常:" + msg);
                if (pageNo == 1) {
                    srlListView.setRefreshing(false);
                } else {
                    listAdapter.getLoadMoreModule().loadMoreFail();
                }
            }

            @Override
            public void onSuccess(PlatformFileListRsp response) {
                PlatformFileListRsp.RspData data = response.getData();
                if (response.getCode() == 0) {
                    if (pageNo == 1) {
                        // The page count is read only from page 1; later pages keep that value.
                        pageCount = data.getTotalPage();
                    }
                    List<PlatformFileListRsp.PageData> pageData = data.getPageData();
                    List<PlatformFileListRecord> resultList = new ArrayList<>(pageData.size());
                    for (int i = 0; i < pageData.size(); i++) {
                        PlatformFileListRsp.PageData item = pageData.get(i);
                        PlatformFileListRecord recordBO = new PlatformFileListRecord();
                        {
                            recordBO.setCreateTime(item.getCreateTime());
                            recordBO.setFileName(item.getFileName());
                            recordBO.setFilePath(item.getFilePath());
                            recordBO.setFileSuffix(item.getFileSuffix());
                            recordBO.setVersionCode(item.getVersionCode());
                            recordBO.setUserUploadFileRecordId(item.getUserUploadFileRecordId());
                            recordBO.setPreviewIconUrl(item.getPreviewIconUrl());
                            long fileSize = item.getFileSize();
                            // The size is shown as kilobytes below 1024 and as whole megabytes by
                            // integer division from 1024 on: 800 shows "800 KB" and 2500 shows "2
                            // M". A size of 0 shows nothing.
                            String sizeText = fileSize >= 1024L ? fileSize / 1024L + " M" : fileSize + " KB";
                            if (fileSize == 0) {
                                sizeText = "";
                            }
                            recordBO.setFileSize(sizeText);
                            // Every fetched record starts at status 7, the same code the poller
                            // stores for a finished install.
                            recordBO.setStatus(7);
                            resultList.add(recordBO);
                        }
                    }
                    Log.e(SdkUploadHistoryFragment.class.getName(), "获取上传记录数：" + resultList.size());
                    // Page 1 replaces the list; later pages are appended, and the footer ends once
                    // the row count reaches the reported total.
                    if (pageNo == 1) {
                        srlListView.setRefreshing(false);
                        listAdapter.setNewInstance(resultList);
                    } else {
                        listAdapter.addData(resultList);
                        if (listAdapter.getData().size() < data.getTotal()) {
                            listAdapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            listAdapter.getLoadMoreModule().loadMoreEnd(true);
                        }
                    }
                    // Applies the locally logged install states for this instance to the loaded
                    // rows, so in-progress or failed installs override the default status.
                    List<UploadLogBO> installList = uploadLogHelper.getInstallListByInstanceNo(instanceNo);
                    listAdapter.updateRelatedPlatformFileListRecordUIByBos(installList);
                } else {
                    if (pageNo == 1) {
                        srlListView.setRefreshing(false);
                    } else {
                        listAdapter.getLoadMoreModule().loadMoreFail();
                    }
                    LogKit.e(getClass(), "获取上传记录异常，异常编码：{}异常详情：{}", response.getCode(), response.getMsg());
                    SdkToast.showYSToast(context, String.format("获取上传记录异常：%s，%s", response.getCode(), response.getMsg()));
                }
                // pageNo advances after each page that loaded, so the next call asks for the
                // following page and a failed page is asked for again. Paging ends once every
                // record is loaded.
                if (response.getCode() == 0) {
                    pageNo++;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The code is tested first, so data.getTotal is read only for a successful
                        // response.
                        if (response.getCode() == 0 && listAdapter.getData().size() >= data.getTotal()) {
                            listAdapter.getLoadMoreModule().loadMoreEnd();
                        }
                    }
                });
            }
        });
    }

    private void initData() {
        // The access key, secret key, client uid and API host come from stored config; only the
        // host has a default.
        String ak = DataKit.getConf(Objects.requireNonNull(getActivity()), R.string.group_api_auth, R.string.sdk_access_key, null);
        String sk = DataKit.getConf(Objects.requireNonNull(getActivity()), R.string.group_api_auth, R.string.sdk_access_secret_key, null);
        String uid = DataKit.getConf(Objects.requireNonNull(getActivity()), R.string.group_api_auth, R.string.sdk_client_uid_key, null);
        String apiHostConf = DataKit.getConf(Objects.requireNonNull(getActivity()), R.string.group_api_conf, R.string.api_conf_host, "https://api.example");
        // Both keys are required. Without them, or when the service cannot be built, the user is
        // told so and no service, adapter, list or pull-to-refresh is set up.
        if (StrKit.isBlank(ak) || StrKit.isBlank(sk)) {
            SdkToast.showYSToast(Objects.requireNonNull(getActivity()), "API认证信息获取失败，请尝试重新登录APP");
            srlListView.setEnabled(false);
            return;
        }
        try {
            commonService = new CommonService(apiHostConf, ak, sk, uid, false);
        } catch (SdkPlusException e) {
            LogKit.e(SdkUploadHistoryFragment.class, e, "Failed to initialize CommonService");
            SdkToast.showYSToast(context, getString(R.string.show_service_err));
            srlListView.setEnabled(false);
            return;
        }
        getData();
        listAdapter = new InstallRecordAdapter2(commonService, instanceNo, uploadLogHelper);
        hisListView.setAdapter(listAdapter);
        hisListView.setLayoutManager(new LinearLayoutManager(getContext()));
        listAdapter.setEmptyView(R.layout.ys_his_load_empty);
        // With auto load-more off, the next page is requested from the footer's load-more listener
        // instead of starting on scroll.
        listAdapter.getLoadMoreModule().setAutoLoadMore(false);
        listAdapter.getLoadMoreModule().setEnableLoadMore(true);
        listAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                getData();
            }
        });
    }

    private void initEvent() {
        // initData disables the layout whenever it returns before building the adapter, so the
        // pull gesture cannot reach this listener without an adapter.
        srlListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                listAdapter.getLoadMoreModule().loadMoreComplete();
                getData();
            }
        });
    }

    @Override
    public void progress(UploadLogBO uploadLogBO, long progress, long currentSize) {
    }

    @Override
    public void uploadingMsg(UploadLogBO task, int status) {
        handler.post(() -> doNothing());
    }

    @Override
    public void uploadingFinishMsg(UploadLogBO task) {
        // A finished upload can add a record, so the list is fetched again from page 1 on the
        // handler's thread.
        handler.post(this::reloadData);
    }

    @Override
    public void uploadingErrMsg(UploadLogBO task, int status, String msg) {
        // An upload error only refreshes the uploading count on the button.
        handler.post(this::updateUploadButtonText);
    }
}
