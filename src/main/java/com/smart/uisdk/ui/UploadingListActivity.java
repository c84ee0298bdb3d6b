/*
 * Shows the upload records of one instance in a list and keeps their rows current from two
 * sources. The first is the upload callbacks that UploadManager delivers to this activity as a
 * registered listener. The second is a timer that polls the remote task-result service for records
 * that already carry a task id. Both sources write record changes through uploadLogHelper and post
 * adapter changes to one Handler, so list updates run on the main thread. onCreate hands the
 * service and log helper to the UploadManager singleton and registers the listener before the
 * timer starts, and onDestroy undoes both.
 */
package com.smart.uisdk.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.smart.uisdk.R;
import com.smart.uisdk.UploadManager;
import com.smart.uisdk.application.CommonService;
import com.smart.uisdk.bean.InstanceBean;
import com.smart.uisdk.bean.TaskResult;
import com.smart.uisdk.bo.TaskResultBO;
import com.smart.uisdk.bo.UploadLogBO;
import com.smart.uisdk.remote.CallBack;
import com.smart.uisdk.remote.rsp.TaskResultRsp;
import com.smart.uisdk.service.UploadLogHelper;
import com.smart.uisdk.ui.adapter.UploadListAdapter;
import com.smart.uisdk.utils.DataKit;
import com.smart.uisdk.utils.ListKit;
import com.smart.uisdk.utils.LogKit;
import com.smart.uisdk.utils.StrKit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UploadingListActivity extends AppCompatActivity implements UploadManager.UploadingListener {
    private static final String TAG = UploadingListActivity.class.getName();

    private TextView tv_no_data;
    private UploadListAdapter listAdapter;
    private RecyclerView data_rv;
    private View close_llyt;

    private ImageView iv_open_cloud_list;

    private Handler handler;

    private CommonService commonService;

    private Map<String, String> apiAuthConf;

    private String apiHost;

    private Button btn_clean_all;

    private UploadLogHelper uploadLogHelper;

    /**
     * Set from the "instanceNo" intent extra in onCreate; the timer task reads it and does nothing
     * while it is blank or undefined.
     */
    private String instanceNo;

    /**
     * Runs timerTask on its own background thread; it is created and scheduled at the end of
     * onCreate and cancelled in onDestroy.
     */
    private Timer gwExecResultTimer;

    /**
     * Each run loads the records of this instance that carry a task id and sends one taskResult
     * request per record. Each callback stores the result through uploadLogHelper and then posts
     * the matching row change to handler. The run itself executes on the Timer thread, not the
     * main thread.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if (StrKit.isBlankOrUndefined(instanceNo)) {
                //nothing to do
                return;
            }
            //读取带有taskId的上传记录，每20条一组查询任务结果
            List<UploadLogBO> list = uploadLogHelper.getListHaveTaskId(instanceNo);
            // Records are grouped by 20, but each record is still queried on its own with a
            // one-element id array, so 45 records give groups of 20, 20 and 5 and still send 45
            // requests.
            List<List<UploadLogBO>> splitList = ListKit.splitList(list, 20);
            for (List<UploadLogBO> items : splitList) {
                for (int j = 0; j < items.size(); j++) {
                    UploadLogBO upLog = items.get(j);
                    // Records without a usable task id are skipped, so Long.parseLong below is
                    // only reached for records whose id is set.
                    if (StrKit.isBlankOrUndefined(upLog.getTaskId())) {
                        continue;
                    }
                    TaskResultBO bo = new TaskResultBO();
                    bo.setTaskIds(new Long[]{Long.parseLong(upLog.getTaskId())});
                    // The callback captures this upLog, so each response updates the record its
                    // request was sent for, even while requests for other records are still
                    // pending.
                    commonService.taskResult(bo, new CallBack<TaskResultRsp>() {
                        @Override
                        public void onSuccess(TaskResultRsp response) {
                            // Every entry in the response writes to the same upLog, so with
                            // several entries the last one decides the stored status; a null data
                            // array leaves the record unchanged.
                            TaskResultRsp.RspData[] data = response.getData();
                            for (int i = 0; data != null && i < data.length; i++) {
                                TaskResultRsp.RspData rspData = data[i];
                                // Status codes used here: 7 is finished, 10 is failed (as the
                                // history tab stores it), 6 is not finished. tryAgain is 0 for a
                                // final result (SUCCEEDED or FAILED) and 1 for any other state.
                                if (TaskResult.SUCCEEDED.getCode().equals(rspData.getTaskStatus())) {
                                    //成功
                                    upLog.setMsg("完成");
                                    upLog.setStatus(7);
                                    upLog.setTryAgain(0);
                                    uploadLogHelper.updateById(upLog);
                                    // completeUpload touches the adapter, so it is posted to the
                                    // main-thread handler rather than run on this callback's
                                    // thread.
                                    handler.post(() -> completeUpload(upLog));
                                } else {
                                    // The message becomes the title of whatever status came back;
                                    // status 6 is set first and is replaced by 10 only when the
                                    // status is FAILED.
                                    upLog.setMsg(TaskResult.getTitle(rspData.getTaskStatus()));
                                    upLog.setStatus(6);
                                    if (TaskResult.FAILED.getCode().equals(rspData.getTaskStatus())) {
                                        upLog.setStatus(10);
                                        upLog.setTryAgain(0);
                                        uploadLogHelper.updateById(upLog);
                                        // Failed tasks refresh the row button, while unfinished
                                        // ones only refresh the message text.
                                        handler.post(() -> refreshButton(upLog));
                                        SdkToast.showYSToast(getApplicationContext(), "应用[" + upLog.getName() + "]安装失败，请重试");
                                    } else {
                                        upLog.setTryAgain(1);
                                        uploadLogHelper.updateById(upLog);
                                        handler.post(() -> refreshMsg(upLog));
                                    }

                                }
                            }
                        }

                        @Override
                        public void onFail(String err) {
                            // A failed query marks the record as not finished and retryable, with
                            // the error text as its message. No row refresh is posted, so the list
                            // shows this change only after the list is reloaded.
                            upLog.setStatus(6);
                            upLog.setMsg(err);
                            upLog.setTryAgain(1);
                            uploadLogHelper.updateById(upLog);
                            LogKit.e(UploadingListActivity.class.getSimpleName(), "查询任务状态异常：" + err);
                        }
                    });
                }
            }

        }

        // Used for failed tasks; passes the stored status 10 and message to the adapter's button
        // update.
        private void refreshButton(UploadLogBO item) {
            listAdapter.updateButton(item, item.getStatus(), item.getMsg());
        }

        // Used for unfinished tasks; pushes the stored status 6 and the status title into the
        // row's message.
        private void refreshMsg(UploadLogBO item) {
            listAdapter.updateMsg(item, item.getStatus(), item.getMsg());
        }

        // Removes the record from UploadManager's uploading list, then shows the row as status 7
        // with the finished message.
        private void completeUpload(UploadLogBO item) {
            //如果持有该对象，先将其删除
            UploadManager.getInstance().removeFromUploadingList(item);
            listAdapter.updateMsg(item, 7, "完成");
        }
    };

    /**
     * Wiring order matters here. uploadLogHelper must exist before the records are loaded, and
     * listAdapter must exist before the timer starts with zero delay, because the timer's
     * callbacks post changes to the adapter.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 23 and later the status bar is first set to black with dark icons, but the later
        // step for API 21 and later sets its color to transparent, so transparent is what stays on
        // those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.BLACK);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_uploading_list);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);    // 如果需要设置颜色必须添加这个
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        instanceNo = getIntent().getStringExtra("instanceNo");
        // A Handler built without a Looper argument binds to the thread running onCreate, the main
        // thread, so runnables posted from the timer and from upload callbacks run on the UI
        // thread.
        handler = new Handler();
        apiHost = DataKit.getConf(this, R.string.group_api_conf, R.string.api_conf_host, "");
        apiAuthConf = DataKit.getConf(this, R.string.group_api_auth);
        // The access key, secret and client uid are looked up in the auth configuration by keys
        // whose names come from string resources.
        commonService = new CommonService(apiHost, apiAuthConf.get(getString(R.string.sdk_access_key)),
                apiAuthConf.get(getString(R.string.sdk_access_secret_key)), apiAuthConf.get(getString(R.string.sdk_client_uid_key)), Boolean.FALSE);
        // This activity and UploadingListFragment both hand their own service and log helper to
        // the same UploadManager singleton.
        UploadManager.getInstance().setCommonService(commonService);
        uploadLogHelper = new UploadLogHelper(this);
        UploadManager.getInstance().setUploadLogHelper(uploadLogHelper);
        UploadManager.getInstance().addUpDataListener(this);
        //添加所属的实例
        String instanceNo = getIntent().getStringExtra("instanceNo");
        InstanceBean instanceBean = new InstanceBean();
        instanceBean.setInstanceNo(instanceNo);
        ArrayList<InstanceBean> instanceBeans = new ArrayList<>();
        instanceBeans.add(instanceBean);
        // Posted, so the instance list reaches UploadManager only after onCreate returns and the
        // main loop runs again.
        handler.post(() -> setUploadInstances(instanceBeans));
        List<UploadLogBO> uploadList = uploadLogHelper.getList(instanceNo);
        tv_no_data = findViewById(R.id.tv_no_data);
        close_llyt = findViewById(R.id.close_llyt);
        data_rv = findViewById(R.id.data_rv);
        btn_clean_all = findViewById(R.id.btn_clean_all);
        btn_clean_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm dialog is built on the next main-loop pass instead of directly
                // inside the click handler.
                handler.post(() -> showCleanConfirmDialog(instanceNo));
            }

            private void showCleanConfirmDialog(String instanceNo) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UploadingListActivity.this); // 先得到构造器
                builder.setMessage("仅清除已安装完成的文件"); // 设置内容
                builder.setTitle("提示"); // 设置标题
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //清除缓存记录
                        uploadLogHelper.deleteByStatus();
                        listAdapter.setList(uploadLogHelper.getList(instanceNo));
                        listAdapter.notifyDataSetChanged();
                    }
                });
                builder.show(); // 构造dialog
            }
        });
        // The adapter gets the service, this activity and the log helper along with the initial
        // records.
        listAdapter = new UploadListAdapter(R.layout.uploading_list, uploadList, commonService, this, uploadLogHelper);
        listAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A click on any child view of any row reloads the whole list for the instance on
                // the next main-loop pass.
                handler.post(() -> reloadAdapterList(instanceNo, adapter));
            }

            private void reloadAdapterList(String instanceNo, BaseQuickAdapter adapter) {
                // setNewInstance replaces the adapter's data with a freshly loaded list, and
                // loadMoreComplete resets the load-more state afterwards.
                adapter.setNewInstance(uploadLogHelper.getList(instanceNo));
                //加载完成
                adapter.getLoadMoreModule().loadMoreComplete();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        data_rv.setAdapter(listAdapter);
        data_rv.setLayoutManager(layoutManager);
        // With records present, the clean-all button is shown and the empty label hidden. With
        // none, only the empty label is made visible, and the button keeps its layout visibility.
        if (uploadList.size() > 0) {
            btn_clean_all.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.GONE);

        } else {
            tv_no_data.setVisibility(View.VISIBLE);
        }
        listAdapter.notifyDataSetChanged();
        //绑定事件
        close_llyt.setOnClickListener(this::closeActivity);
        // Hands UploadManager an empty list for its uploading list, posted so it runs after
        // onCreate.
        handler.post(UploadingListActivity::addEmptyUploadTask);
        iv_open_cloud_list = findViewById(R.id.iv_open_cloud_list);
        // Opening the history screen also finishes this activity, so the history screen replaces
        // it on the back stack.
        iv_open_cloud_list.setOnClickListener(v -> openUploadHistory(instanceNo, v));
        //循环查询安装任务结果
        gwExecResultTimer = new Timer();
        // The first run happens right away, then every 2000 ms. A TimerTask can be scheduled only
        // once; each activity instance has its own task and timer, and onDestroy cancels both, so
        // the timer's thread ends too.
        gwExecResultTimer.schedule(timerTask, 0, 2000);
    }

    /**
     * Removing the listener stops new UploadManager callbacks. Cancelling the task and the timer
     * stops further polls and ends the timer thread. Clearing the handler drops runnables already
     * posted, so none of them touch the adapter after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UploadManager.getInstance().removeUpDataListener(this);
        if (timerTask != null) {
            timerTask.cancel();
        }
        gwExecResultTimer.cancel();
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 打开上传历史界面
     *
     * @param instanceNo 实例编号
     * @param view       view
     */
    private void openUploadHistory(String instanceNo, View view) {
        // Passes the same instance number to the history screen, then finishes, so Back does not
        // return to this list.
        Intent intent = new Intent(this, SdkUploadHistoryActivity.class);
        intent.putExtra("instanceNo", instanceNo);
        startActivity(intent);
        finish();
    }

    private static void addEmptyUploadTask() {
        UploadManager.getInstance().addToUploadingList(new ArrayList<>());
    }

    private static void setUploadInstances(ArrayList<InstanceBean> instanceBeans) {
        UploadManager.getInstance().setInstanceBeanList(instanceBeans);
    }

    private void closeActivity(View view) {
        // Zero animation ids before finish make the activity close without a transition.
        overridePendingTransition(0, 0);
        this.finish();
    }

    /**
     * Logs the raw byte counts and forwards them to the main thread for the percentage update.
     */
    @Override
    public void progress(UploadLogBO upLog, long progress, long total) {
        Log.e(TAG, "progress: " + upLog.getName() + "|" + progress + "|" + total);

        handler.post(() -> updateUploadProgress(progress, total, upLog));
    }

    @Override
    public void uploadingFinishMsg(UploadLogBO upLog) {
        Log.e(TAG, "uploadingFinishMsg: ");
        handler.post(() -> showInstalling(upLog));
    }

    @Override
    public void uploadingErrMsg(UploadLogBO upLog, int status, String error) {
        //更新状态
        Log.e(TAG, "uploadingErrMsg: " + error);
        handler.post(() -> updateButtonState(upLog, status, error));
    }

    @Override
    public void uploadingMsg(UploadLogBO upLog, int status) {
        handler.post(() -> updateStatusMsg(upLog, status));
    }

    private void updateUploadProgress(long progress, long total, UploadLogBO upLog) {
        // Long arithmetic truncates, so 1023 of 1024 bytes gives 99 and 512 gives 50. Only
        // progress equal to total reaches 100, and that is capped to 99 so that 100% is set only
        // by showInstalling.
        int percent = (int) ((progress * 100) / total);
        if (percent == 100) {
            //如果上传完成，显示"完成99%"
            listAdapter.updateProgress(upLog, 99);
        } else {
            listAdapter.updateProgress(upLog, percent);
        }
    }

    /**
     * Called once the upload has finished: the row switches to status 6 with the installing text
     * at 100%, and the timer's polling later sets the final state.
     */
    private void showInstalling(UploadLogBO item) {
        listAdapter.updateButton(item, 6, "安装中");
        listAdapter.updateProgress(item, 100);
    }

    /**
     * Passes a null message, so only the status changes for this row.
     */
    private void updateStatusMsg(UploadLogBO upLog, int status) {
        listAdapter.updateMsg(upLog, status, null);
    }

    private void updateButtonState(UploadLogBO upLog, int status, String error) {
        listAdapter.updateButton(upLog, status, error);
    }

}
