/*
 * Fragment form of the uploading list. It shows an instance's upload records and updates their
 * rows from UploadManager listener callbacks, posted to a main-thread Handler. Unlike the activity
 * it does not poll task results. After the view is built, it hands records still in an unfinished
 * status back to UploadManager and drops a row once its upload finishes. The instance number comes
 * from the fragment arguments, which must be set before the view is created.
 */
package com.smart.uisdk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.uisdk.R;
import com.smart.uisdk.UploadManager;
import com.smart.uisdk.application.CommonService;
import com.smart.uisdk.bean.InstanceBean;
import com.smart.uisdk.bo.UploadLogBO;
import com.smart.uisdk.service.UploadLogHelper;
import com.smart.uisdk.ui.adapter.UploadListAdapter;
import com.smart.uisdk.utils.DataKit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class UploadingListFragment extends Fragment implements UploadManager.UploadingListener {
    private static final String TAG = UploadingListFragment.class.getName();

    private TextView tv_no_data;
    private UploadListAdapter listAdapter;
    private RecyclerView data_rv;

    private Handler handler;

    private CommonService commonService;

    private Map<String, String> apiAuthConf;

    private String apiHost;

    private UploadLogHelper uploadLogHelper;

    /**
     * Read from the arguments in onViewCreated, defaulting to an empty string when the key is
     * absent.
     */
    private String instanceNo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_uploading_list, container, false);
    }

    /**
     * Stops UploadManager callbacks to this fragment and drops any runnables still queued on
     * handler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UploadManager.getInstance().removeUpDataListener(this);
        handler.removeCallbacksAndMessages(null);

    }

    @SuppressLint("WrongConstant")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments bundle must be set before the view is created; without it the next line
        // throws NullPointerException.
        Bundle bundle = getArguments();
        instanceNo = bundle.getString("instanceNo", "");
        // Created on the thread that runs onViewCreated, the main thread, so every posted row
        // update runs there.
        handler = new Handler();
        // requireNonNull makes a fragment with no activity fail here at once instead of later
        // inside DataKit.
        apiHost = DataKit.getConf(Objects.requireNonNull(getActivity()), R.string.group_api_conf, R.string.api_conf_host, "");
        apiAuthConf = DataKit.getConf(Objects.requireNonNull(getActivity()), R.string.group_api_auth);
        commonService = new CommonService(apiHost, apiAuthConf.get(getString(R.string.sdk_access_key)),
                apiAuthConf.get(getString(R.string.sdk_access_secret_key)), apiAuthConf.get(getString(R.string.sdk_client_uid_key)), Boolean.FALSE);
        UploadManager.getInstance().setCommonService(commonService);
        uploadLogHelper = new UploadLogHelper(Objects.requireNonNull(getActivity()));
        UploadManager.getInstance().setUploadLogHelper(uploadLogHelper);
        UploadManager.getInstance().addUpDataListener(this);
        //添加所属的实例
        String instanceNo = bundle.getString("instanceNo", "");
        InstanceBean instanceBean = new InstanceBean();
        instanceBean.setInstanceNo(instanceNo);
        ArrayList<InstanceBean> instanceBeans = new ArrayList<>();
        instanceBeans.add(instanceBean);
        handler.post(() -> setUploadInstances(instanceBeans));
        // Loads records with getUploadListByInstanceNo, not the getList call the activity uses.
        List<UploadLogBO> uploadList = uploadLogHelper.getUploadListByInstanceNo(instanceNo);
        tv_no_data = view.findViewById(R.id.tv_no_data);
        data_rv = view.findViewById(R.id.data_rv);
        listAdapter = new UploadListAdapter(R.layout.uploading_list, uploadList, commonService,
                Objects.requireNonNull(getActivity()), uploadLogHelper);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        data_rv.setAdapter(listAdapter);
        data_rv.setLayoutManager(layoutManager);
        if (uploadList.size() > 0) {
            tv_no_data.setVisibility(View.GONE);
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
        }
        listAdapter.notifyDataSetChanged();

        // The unfinished records are handed to UploadManager only after this method returns,
        // through a post.
        handler.post(() -> addUndoneTasks(uploadList));

    }

    @Override
    public void progress(UploadLogBO upLog, long progress, long total) {
        Log.e(TAG, "progress: " + upLog.getName() + "|" + progress + "|" + total);

        handler.post(() -> updateUploadProgress(progress, total, upLog));
    }

    @Override
    public void uploadingFinishMsg(UploadLogBO upLog) {
        Log.e(TAG, "uploadingFinishMsg: ");
        // A finished upload removes its row here, while the activity keeps the row and shows it as
        // installing.
        handler.post(() -> onUploadFinished(upLog));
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
        // Same truncating percentage as the activity: 2047 of 2048 bytes gives 99, and only a
        // complete upload is capped from 100 to 99.
        int percent = (int) ((progress * 100) / total);
        if (percent == 100) {
            //如果上传完成，显示"完成99%"
            listAdapter.updateProgress(upLog, 99);
        } else {
            listAdapter.updateProgress(upLog, percent);
        }
    }

    /**
     * Sets 100%, shows a toast with the app name, then removes the item from the adapter.
     */
    private void onUploadFinished(UploadLogBO item) {
        listAdapter.updateProgress(item, 100);
        SdkToast.showYSToast(getContext(), "应用[" + item.getName() + "]上传完成.");
        listAdapter.remove(item);

    }

    private void updateStatusMsg(UploadLogBO upLog, int status) {
        listAdapter.updateMsg(upLog, status, null);
    }

    private void updateButtonState(UploadLogBO upLog, int status, String error) {
        listAdapter.updateButton(upLog, status, error);
    }

    private static void setUploadInstances(ArrayList<InstanceBean> instanceBeans) {
        UploadManager.getInstance().setInstanceBeanList(instanceBeans);
    }

    private void addUndoneTasks(List<UploadLogBO> uploadList) {
        //将状态为0/1/2/3/4/5/8的未完成任务添加至上传列表
        UploadManager.getInstance().addToUploadingList(getUndoneUploadTask(uploadList));
    }

    /**
     * Statuses 0 to 5 and 8 count as unfinished; 6, 7, 10 and any other value are left out. For
     * example, records with statuses 0, 7, 8 and 10 yield the records with 0 and 8.
     */
    private ArrayList<UploadLogBO> getUndoneUploadTask(List<UploadLogBO> uploadList) {
        ArrayList<UploadLogBO> undoneTasks = new ArrayList<>();
        for (UploadLogBO item : uploadList) {
            if (item.getStatus() == 0 || item.getStatus() == 1 || item.getStatus() == 2 || item.getStatus() == 3 ||
                    item.getStatus() == 4 || item.getStatus() == 5 || item.getStatus() == 8) {
                undoneTasks.add(item);
            }
        }
        return undoneTasks;
    }
}
