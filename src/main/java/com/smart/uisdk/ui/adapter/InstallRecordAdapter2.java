/*
 * Binds uploaded-file records into a RecyclerView through BaseQuickAdapter with load-more support,
 * and drives each row's install button through statuses 6, 7 and 10. The full convert fills a
 * whole row and paints the button from the record's status; the payload overload repaints only the
 * button. A tap calls fileUpload unless the record is already status 6. The remote callback then
 * either saves an UploadLogBO with status 6 and copies that status to the row, or sets the row to
 * status 10. The two public update methods also let outside code push statuses from saved
 * UploadLogBO rows into matching records by id, refreshing each through notifyItemChanged with the
 * "updateBtn" payload.
 */
package com.smart.uisdk.ui.adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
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
import com.smart.uisdk.utils.LogKit;
import com.smart.uisdk.utils.StrKit;

import java.util.Date;
import java.util.List;

public class InstallRecordAdapter2 extends BaseQuickAdapter<PlatformFileListRecord, BaseViewHolder> implements LoadMoreModule  {
    /**
     * Tag for the debug log in updateRelatedPlatformFileListRecordUIByBos.
     */
    private String TAG ="InstallRecordAdapter2";
    private CommonService commonService;
    private String instanceNo;
    private UploadLogHelper uploadLogHelper;
    public InstallRecordAdapter2(
                                CommonService commonService,
                                String instanceNo,
                                UploadLogHelper uploadLogHelper) {
        // Every row uses the same layout, and the base adapter inflates it.
        super(R.layout.ys_his_filel_list);
        this.commonService = commonService;
        this.instanceNo = instanceNo;
        this.uploadLogHelper = uploadLogHelper;
    }

    private void onInstallClick(PlatformFileListRecord item, View v){
        // A record already at status 6 ignores taps, so a second tap while the request is in
        // progress sends no second request; v is not used.
        if(6==item.getStatus()){
            return;
        }
        fileUpload(item);
    }

    private void fileUpload(PlatformFileListRecord item){
        // The record's user-upload id both goes into the request and is later used to find the row
        // again when setting status 10.
        String filedId = item.getUserUploadFileRecordId();
        FileUploadBO fileUploadBO = new FileUploadBO();
        fileUploadBO.setInstanceNos(new String[]{instanceNo});
        fileUploadBO.setUserUploadFileRecordId(filedId);
        commonService.fileUpload(fileUploadBO, new CallBack<FileUploadRsp>() {
            @Override
            public void onFail(String errorMsg) {
                // log
                SdkToast.showYSToast(getContext(), "应用[" + item.getFileName() + "]发起安装失败.");
                // After logging, the row is set to status 10, which updateInstallBtnUI draws as
                // the retry button, so the user can tap it again.
                LogKit.e("INSTALL", "应用安装请求失败，instanceNo = " + instanceNo + ", platformFileId=" + filedId);
                // 刷新列表中的数据
                updateRelatedPlatformFileListRecordUIByRecordId(filedId,10);
            }

            @Override
            public void onSuccess(FileUploadRsp rsp) {
                // 判断 response 结果
                if (rsp != null && rsp.getCode() == 0) {
                    // 成功
                    FileUploadRsp.RspData[] rspDataArr = rsp.getData();
                    if (rspDataArr != null && rspDataArr.length != 0) {
                        // Only the first task is used; its id is stored as a string.
                        FileUploadRsp.RspData rspData = rspDataArr[0];

                        // 是否保存过 uploadLogBO
                        List<UploadLogBO> uploadLogBOs = uploadLogHelper.getList(instanceNo, item.getFileName(), item.getVersionCode());
                        // A new object is used unless the lookup by instance, file name and
                        // version code returns rows; then the first match is reused, so a repeat
                        // install overwrites it.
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
                        uploadLogBO.setAddTime(new Date());
                        uploadLogBO.setChangeTime(new Date());
                        uploadLogBO.setTaskId(String.valueOf(rspData.getTaskId()));
                        uploadLogBO.setVersion(item.getVersionCode());
                        uploadLogBO.setVersionName(item.getVersionName());
                        uploadLogBO.setAppPackage(item.getAppPackage());
                        // If the object carries an id, the stored row is updated; otherwise a new
                        // row is inserted.
                        if (uploadLogBO.getId() != null) {
                            uploadLogHelper.updateById(uploadLogBO);
                        } else {
                            uploadLogHelper.insertData(uploadLogBO);
                        }
                        SdkToast.showYSToast(getContext(), "应用[" + item.getFileName() + "]已发起安装，请稍候在桌面中查看");

                        // Copies status 6 from the saved object onto the matching row, which both
                        // shows the in-progress label and makes onInstallClick ignore further
                        // taps.
                        updateRelatedPlatformFileListRecordUIByBo(uploadLogBO);

                    } else {
                        SdkToast.showYSToast(getContext(), "应用[" + item.getFileName() + "]已发起安装失败，没有找到相应任务");
                        // A zero code with no task data is also treated as failure, and the row is
                        // set to status 10.
                        updateRelatedPlatformFileListRecordUIByRecordId(filedId,10);
                    }
                } else {
                    // 失败
                    SdkToast.showYSToast(getContext(), "应用[" + item.getFileName() + "]发起安装失败.");
                    LogKit.e("INSTALL", "应用安装返回失败，instanceNo = " + instanceNo + ", platformFileId=" + filedId);
                    // A null response or any non-zero code sets the row to status 10.
                    updateRelatedPlatformFileListRecordUIByRecordId(filedId,10);
                }
            }
        });
    }

    /**
     * Only statuses 6, 7 and 10 change the button; any other status leaves its text, colour and
     * background as they already are.
     */
    private void updateInstallBtnUI(PlatformFileListRecord item, TextView btnInstall){
        switch (item.getStatus()) {
            case 6:
                btnInstall.setText("安装中");
                btnInstall.setTextColor(Color.parseColor("#99c73f"));
                // The background is removed while installing, so the button no longer looks
                // tappable.
                btnInstall.setBackground(null);
                break;
            case 7:
                btnInstall.setText("安装");
                btnInstall.setTextColor(Color.parseColor("#737373"));
                btnInstall.setBackgroundResource(R.drawable.button_style);
                break;
                // 安装失败
            case 10:
                btnInstall.setText("重试");
                btnInstall.setTextColor(Color.parseColor("#e15537"));
                btnInstall.setBackgroundResource(R.drawable.button_style);
                break;
        }
    }
    @Override
    protected void convert(BaseViewHolder helper, PlatformFileListRecord item) {
        // Full bind, used when a row is first shown or recycled; partial refreshes go through the
        // payload overload below.
        TextView tvFileSize = helper.getView(R.id.tv_file_size);
        ImageView ivIcon = helper.getView(R.id.recycle_his_view_iv);
        TextView tvFileName = helper.getView(R.id.tv_file_name);
        TextView btnInstall =helper.getView(R.id.ll_install);
        TextView tvVersion = helper.getView(R.id.tv_app_version);
        TextView createTimeTV = helper.getView(R.id.tv_time);

        if (item.getPreviewIconUrl() != null) {
            // The placeholder shows the default icon while loading, and it stays if the load
            // fails. A null URL sets the icon directly and reports BizError SDK_6_05_05_021.
            Glide.with(this.getContext())
                    .load(item.getPreviewIconUrl())
                    .placeholder(R.drawable.icon)
                    .error(R.drawable.icon)
                    .into(ivIcon);
        } else {
            ivIcon.setImageResource(R.drawable.icon);
            SmartLogHelper.upErrInfo(BizError.SDK_6_05_05_021.getCode(), BizError.SDK_6_05_05_021.getMessage(item.getPreviewIconUrl()), SmartLogHelper.CollectType.API_ERROR);
        }

        createTimeTV.setText(item.getCreateTime());
        tvFileName.setText(item.getFileName());
        tvFileSize.setText(item.getFileSize() != null ? item.getFileSize() : "未知");
        tvVersion.setText(item.getVersionCode() != null ? "版本号: " + item.getVersionCode() : "未知");

        // The listener is replaced on every full bind. It reads item.getStatus() at tap time, so
        // status changes made later by the update methods take effect without a new listener.
        updateInstallBtnUI(item,btnInstall);
        btnInstall.setOnClickListener((View v) -> {
            onInstallClick(item,v);
        });


    }

    @Override
    protected void convert(BaseViewHolder helper, PlatformFileListRecord item, List<?> payloads) {
        TextView btnInstall = helper.getView(R.id.ll_install);
        for(Object o:payloads){
            if ("updateBtn".equals(o)) {
                updateInstallBtnUI(item,btnInstall);
            }
        }
    }

    // 刷新中间代理列表中的 UI
    public void updateRelatedPlatformFileListRecordUIByBo(UploadLogBO uploadLogBO) {
        // With no rows there is nothing to match, so the method returns before the loop.
        if (getData().isEmpty()) {
            return;
        }
        for (int i = 0; i < getData().size(); i++) {
            PlatformFileListRecord platformFileListRecord = getData().get(i);
            // Ids are compared only when neither side is blank or undefined according to StrKit,
            // so such records are never matched.
            if (!StrKit.isBlankOrUndefined(uploadLogBO.getPlatformFileRecordId()) &&
                    !StrKit.isBlankOrUndefined(platformFileListRecord.getUserUploadFileRecordId())){
                if (uploadLogBO.getPlatformFileRecordId().equals(platformFileListRecord.getUserUploadFileRecordId())){
                    platformFileListRecord.setStatus(uploadLogBO.getStatus());
                    notifyItemChanged(i,"updateBtn"); // 刷新 Item, payloads "updateBtn"
                    // Stops at the first match, so if several rows share a record id, only the
                    // earliest one is updated.
                    break;
                }
            }
        }
    }

    /**
     * Each entry runs its own scan of the list, so the work grows with the number of entries times
     * the number of rows.
     */
    public void updateRelatedPlatformFileListRecordUIByBos(List<UploadLogBO> uploadLogBOs){
        for(UploadLogBO o:uploadLogBOs){
            Log.d(TAG,"bo ="+o.getName()+"-----"+o.getStatus()+"-----"+o.getTaskId());
            updateRelatedPlatformFileListRecordUIByBo(o);
        }
    }

    /**
     * platformFileRecordId must not be null, because equals is called on it and, unlike the BO
     * version, there is no StrKit check. For example, with three rows where row 1 matches, row 1
     * gets the given status (say 10), notifyItemChanged(1, "updateBtn") runs, and the payload bind
     * draws "重试".
     */
    public void updateRelatedPlatformFileListRecordUIByRecordId(String platformFileRecordId,int status) {
        if (getData().isEmpty()) {
            return;
        }
        for (int i = 0; i < getData().size(); i++) {
            PlatformFileListRecord platformFileListRecord = getData().get(i);
            if (platformFileRecordId.equals(platformFileListRecord.getUserUploadFileRecordId())){
                platformFileListRecord.setStatus(status);
                // Only the first matching row is changed and refreshed; rows after it are not
                // checked.
                notifyItemChanged(i,"updateBtn"); // 刷新 Item, payloads "updateBtn"
                break;
            }
        }
    }

}
