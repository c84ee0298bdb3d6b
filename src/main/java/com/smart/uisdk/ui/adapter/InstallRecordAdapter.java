/*
 * Shows a list of uploaded-file records and lets each row start installing that file on one
 * instance. The constructor receives the backing list, a context, the service that makes the
 * remote request, the instance number and the local upload-log store. getView binds one record to
 * each row and connects that row's install button to uploadAndInstall. uploadAndInstall sends a
 * FileUploadBO for the single instance; when the response holds at least one task, it inserts or
 * updates an UploadLogBO marked status 6 and opens the upload detail screen for the same instance.
 * The adapter keeps the caller's list object, so add and clear change that same list in place.
 */
package com.smart.uisdk.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.smart.base.log.SmartLogHelper;
import com.smart.uisdk.R;
import com.smart.uisdk.application.CommonService;
import com.smart.uisdk.bean.PlatformFileListRecord;
import com.smart.uisdk.bo.FileUploadBO;
import com.smart.uisdk.bo.UploadLogBO;
import com.smart.uisdk.exception.BizError;
import com.smart.uisdk.remote.CallBack;
import com.smart.uisdk.remote.rsp.FileUploadRsp;
import com.smart.uisdk.service.UploadLogHelper;
import com.smart.uisdk.ui.SdkToast;
import com.smart.uisdk.ui.SdkUploadDetailMainActivity;
import com.smart.uisdk.utils.LogKit;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InstallRecordAdapter extends BaseAdapter {

    /**
     * data must not be null, because getCount calls data.size() without a null check; isEmpty and
     * getItem do check for null.
     */
    public InstallRecordAdapter(ArrayList<PlatformFileListRecord> data,
                                Context context,
                                CommonService commonService,
                                String instanceNo,
                                UploadLogHelper uploadLogHelper) {
        this.data = data;
        this.context = context;
        this.commonService = commonService;
        this.instanceNo = instanceNo;
        this.uploadLogHelper = uploadLogHelper;
    }

    /**
     * The same list object the caller passed in, not a copy, so changes made here through add or
     * clear are also seen by the caller.
     */
    private ArrayList<PlatformFileListRecord> data;

    private Context context;


    /**
     * These hold the child views of whichever row getView bound last; every getView call assigns
     * them again.
     */
    TextView tvFileSize;
    ImageView ivIcon;
    TextView tvFileName;
    LinearLayout btnInstall;
    TextView tvVersion;

    /**
     * filedId is the record's user-upload id, sent as the only file to install on instanceNo. The
     * result arrives through the CallBack, and every outcome is reported as a toast naming item's
     * file. v is not read.
     */
    private void uploadAndInstall(String filedId,
                                  PlatformFileListRecord item,
                                  ViewGroup parent,
                                  View v) {
        FileUploadBO fileUploadBO = new FileUploadBO();
        // A one-element array, so the request targets only this adapter's instance.
        fileUploadBO.setInstanceNos(new String[]{instanceNo});
        fileUploadBO.setUserUploadFileRecordId(filedId);
        commonService.fileUpload(fileUploadBO, new CallBack<FileUploadRsp>() {
            @Override
            public void onFail(String errorMsg) {
                // log
                SdkToast.showYSToast(context.getApplicationContext(), "应用[" + item.getFileName() + "]发起安装失败.");
                LogKit.e("INSTALL", "应用安装请求失败，instanceNo = " + instanceNo + ", platformFileId=" + filedId);
            }

            @Override
            public void onSuccess(FileUploadRsp rsp) {
                // 判断 response 结果
                if (rsp != null && rsp.getCode() == 0) {
                    // 成功
                    FileUploadRsp.RspData[] rspDataArr = rsp.getData();
                    // If the code is 0 but there is no task data, the user sees a no-matching-task
                    // toast and nothing is saved or opened.
                    if (rspDataArr != null && rspDataArr.length != 0) {
                        // Only the first task is used; its id is stored as a string in the log
                        // row.
                        FileUploadRsp.RspData rspData = rspDataArr[0];

                        // 是否保存过 uploadLogBO
                        List<UploadLogBO> uploadLogBOs = uploadLogHelper.getList(instanceNo, item.getFileName(), item.getVersionCode());
                        // A new object is used unless the lookup by instance, file name and
                        // version code returns rows. In that case the first match is reused, so
                        // installing the same file and version again overwrites that row instead
                        // of adding a second one.
                        UploadLogBO uploadLogBO = new UploadLogBO();

                        // 存在时则加载
                        if (uploadLogBOs != null && uploadLogBOs.size() > 0) {
                            uploadLogBO = uploadLogBOs.get(0);
                        }

                        // 重试字段
                        uploadLogBO.setTryAgain(1);
                        // 安装中状态
                        uploadLogBO.setStatus(6);
                        // 填充instanceNo
                        uploadLogBO.setInstanceNo(instanceNo);
                        // 应用id
                        uploadLogBO.setPlatformFileRecordId(filedId);
                        // 接口下载状态信息
                        uploadLogBO.setMsg("安装中");
                        uploadLogBO.setName(item.getFileName());
                        uploadLogBO.setIconPath(item.getPreviewIconUrl());
                        // Both the add time and the change time are reset to now, even when an
                        // existing row is reused.
                        uploadLogBO.setAddTime(new Date());
                        uploadLogBO.setChangeTime(new Date());
                        uploadLogBO.setTaskId(String.valueOf(rspData.getTaskId()));
                        uploadLogBO.setVersion(item.getVersionCode());
                        uploadLogBO.setVersionName(item.getVersionName());
                        uploadLogBO.setAppPackage(item.getAppPackage());
                        // Whether the object already carries an id decides between updating the
                        // stored row and inserting a new one.
                        if (uploadLogBO.getId() != null) {
                            uploadLogHelper.updateById(uploadLogBO);
                        } else {
                            uploadLogHelper.insertData(uploadLogBO);
                        }
                        SdkToast.showYSToast(context.getApplicationContext(), "应用[" + item.getFileName() + "]已发起安装，请稍候在桌面中查看");
                        // Started from the list parent's context, not the stored context; the
                        // instance number is passed as the "instanceNo" extra so the detail screen
                        // opens for the same instance.
                        Intent intent = new Intent(parent.getContext(), SdkUploadDetailMainActivity.class);
                        intent.putExtra("instanceNo", instanceNo);
                        parent.getContext().startActivity(intent);
                    } else {
                        SdkToast.showYSToast(context.getApplicationContext(), "应用[" + item.getFileName() + "]已发起安装失败，没有找到相应任务");
                    }
                } else {
                    // 失败
                    SdkToast.showYSToast(context.getApplicationContext(), "应用[" + item.getFileName() + "]发起安装失败.");
                    LogKit.e("INSTALL", "应用安装返回失败，instanceNo = " + instanceNo + ", platformFileId=" + filedId);
                }
            }
        });
    }

    CommonService commonService;
    String instanceNo;
    UploadLogHelper uploadLogHelper;

    /**
     * This does not call notifyDataSetChanged, so the caller must call it afterwards for the new
     * rows to be drawn.
     */
    public void add(ArrayList<PlatformFileListRecord> data) {
        this.data.addAll(data);
    }

    /**
     * Unlike add, this notifies the list straight away, so the list shows no rows after the call.
     */
    public void clear() {
        this.data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an empty or null list; getView then skips binding and returns the row
        // view without filling it.
        if (data == null || data.size() == 0) {
            return null;
        } else {
            return data.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable once add or clear changes the list.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every real row, at positions 0 to size-1, gets type 0; type 1 is returned only for
        // position size.
        if (position != data.size()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused as it is; otherwise a new one is inflated without
        // attaching it to parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.ys_his_filel_list, parent, false);
        }
        PlatformFileListRecord item = (PlatformFileListRecord) getItem(position);

        tvFileSize = convertView.findViewById(R.id.tv_file_size);
        ivIcon = convertView.findViewById(R.id.recycle_his_view_iv);
        tvFileName = convertView.findViewById(R.id.tv_file_name);
        btnInstall = convertView.findViewById(R.id.ll_install);
        tvVersion = convertView.findViewById(R.id.tv_app_version);


        TextView createTimeTV = convertView.findViewById(R.id.tv_time);


        if (item != null) {
            // With a URL, Glide loads the icon and falls back to the default drawable on error. A
            // null URL sets the default drawable directly and reports BizError SDK_6_05_05_021
            // through SmartLogHelper.
            if (item.getPreviewIconUrl() != null) {
                Glide.with(convertView)
                        .load(item.getPreviewIconUrl())
                        .error(R.drawable.icon)
                        .into(ivIcon);
            } else {
                ivIcon.setImageResource(R.drawable.icon);
                SmartLogHelper.upErrInfo(BizError.SDK_6_05_05_021.getCode(), BizError.SDK_6_05_05_021.getMessage(item.getPreviewIconUrl()), SmartLogHelper.CollectType.API_ERROR);
            }

            createTimeTV.setText(item.getCreateTime());
            tvFileName.setText(item.getFileName());
            // A missing size or version code shows "未知" instead; the version text is prefixed with
            // "版本号: ".
            tvFileSize.setText(item.getFileSize() != null ? item.getFileSize() : "未知");
            tvVersion.setText(item.getVersionCode() != null ? "版本号: " + item.getVersionCode() : "未知");
            // The listener captures this bind's item and id, and each bind replaces it, so a
            // recycled row always installs the record it currently shows.
            btnInstall.setTag(item.getUserUploadFileRecordId());
            String userUploadFileRecordId = item.getUserUploadFileRecordId();
            btnInstall.setOnClickListener((View v) -> {
                uploadAndInstall(userUploadFileRecordId, item, parent, v);
            });
        }
        return convertView;
    }

    @Override
    public boolean isEmpty() {
        // Tolerates a null list, unlike getCount.
        return data == null || data.size() == 0;
    }
}
