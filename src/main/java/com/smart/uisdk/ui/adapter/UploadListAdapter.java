/*
 * Lists upload log entries, each with icon, name and message, plus either a progress bar with
 * percentage or a retry button chosen by numeric status. A full bind draws the whole row. Partial
 * binds apply the payload strings "progress", "updateBtn" and "updateMsg", which updateProgress,
 * updateButton and updateMsg send through notifyItemChanged. The update methods locate the row by
 * id via getItemPosition and replace the stored item. updateButton and updateMsg append an unknown
 * entry and refresh the whole list; updateProgress ignores an unknown entry. The retry button
 * hands its entry back to UploadManager's uploading list.
 */
package com.smart.uisdk.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.smart.uisdk.R;
import com.smart.uisdk.UploadManager;
import com.smart.uisdk.application.CommonService;
import com.smart.uisdk.bo.UploadLogBO;
import com.smart.uisdk.service.UploadLogHelper;
import com.smart.uisdk.ui.SdkToast;
import com.smart.uisdk.utils.LogKit;
import com.smart.uisdk.utils.StrKit;

import java.lang.ref.WeakReference;
import java.util.List;

public class UploadListAdapter extends BaseQuickAdapter<UploadLogBO, BaseViewHolder> implements LoadMoreModule {

    Context context;
    CommonService commonService;
    UploadLogHelper uploadLogHelper;
    /**
     * The no-argument Handler constructor binds to the constructing thread's Looper, so the
     * adapter must be built on a thread that has one.
     */
    private Handler handler;

    public UploadListAdapter(int layoutResId, @Nullable List<UploadLogBO> data, CommonService commonService, Context context, UploadLogHelper uploadLogHelper) {
        super(layoutResId, data);
        this.commonService = commonService;
        this.context = context;
        this.uploadLogHelper = uploadLogHelper;
        this.handler = new Handler();
    }

    /**
     * Full bind. Holders are reused, so the retry button, its listener, the progress views and the
     * message views are reset before the status switch sets them.
     */
    @Override
    protected void convert(BaseViewHolder myViewHolder, UploadLogBO bo) {
        ImageView iv = myViewHolder.getView(R.id.recycle_view_iv);
        TextView tv = myViewHolder.getView(R.id.recycle_view_tv);
        TextView sending = myViewHolder.getView(R.id.sending_tv);
        ProgressBar progressBar = myViewHolder.getView(R.id.upload_progressBar);
        TextView tvSize = myViewHolder.getView(R.id.tv_upload_size);
        TextView tvUploadMsg = myViewHolder.getView(R.id.tv_upload_msg);
        TextView tvMsg = myViewHolder.getView(R.id.msg_tv);

        if (!StrKit.isBlankIfStr(bo.getVersionName())) {
            bo.getVersionName();
        }
        progressBar.setProgress(bo.getProgress());

        // Assumes a non-null icon path. An http path loads through Glide with the default icon on
        // error; any other path is read as a local file, and createFromPath returns null for an
        // unreadable file, leaving the image empty.
        if (bo.getIconPath().startsWith("http")) {
            Glide.with(getContext()).load(bo.getIconPath()).error(R.drawable.icon).into(iv);
        } else {
            iv.setImageDrawable(Drawable.createFromPath(bo.getIconPath()));
        }
        tv.setText(bo.getName());

        // Reset to the message-only state first, so a reused holder drops a retry button or
        // progress left from its previous item.
        sending.setOnClickListener(null);
        sending.setVisibility(View.GONE);
        tvMsg.setText(bo.getMsg());
        tvMsg.setVisibility(View.VISIBLE);
        tvUploadMsg.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        tvSize.setVisibility(View.GONE);
        // Statuses 0–5 and 8 show progress; 9 and 11–15 show retry; any other status, such as 6, 7
        // or 10, keeps the message-only state set above.
        switch (bo.getStatus()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
                progressBar.setVisibility(View.VISIBLE);
                tvSize.setVisibility(View.VISIBLE);
                progressBar.setProgress(bo.getProgress());
                tvSize.setText(bo.getProgress() + "%");

                break;
            case 9:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                progressBar.setVisibility(View.GONE);
                tvSize.setVisibility(View.GONE);
                sending.setVisibility(View.VISIBLE);
                sending.setTextColor(0xffff0000);
                sending.setText("重试");
                sending.setBackgroundColor(Color.rgb(238, 233, 233));
                tvMsg.setVisibility(View.GONE);
                tvUploadMsg.setVisibility(View.VISIBLE);
                tvUploadMsg.setText(bo.getMsg());
                // A new listener is attached on each bind, so the button always retries the entry
                // currently bound to this row.
                sending.setOnClickListener(new RetryOperationListener(this, bo, commonService, uploadLogHelper));
                break;

            default:
                break;
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, UploadLogBO bo, @NonNull List<?> payloads) {
        ProgressBar progressBar = holder.getView(R.id.upload_progressBar);
        TextView tvSize = holder.getView(R.id.tv_upload_size);
        TextView tvUploadMsg = holder.getView(R.id.tv_upload_msg);
        TextView sending = holder.getView(R.id.sending_tv);
        TextView tvMsg = holder.getView(R.id.msg_tv);

        if (!StrKit.isBlankIfStr(bo.getVersionName())) {

            bo.getVersionName();
        }
        // Payloads are applied in order. "progress" and "updateMsg" reach the hide at the loop's
        // end; "updateBtn" and unrecognised payloads skip it with continue. For example,
        // ["updateBtn", "progress"] first shows retry, then hides it again and shows progress.
        for (Object payload : payloads) {
            if ("progress".equals(payload.toString())) {
                bo.getProgress();
                tvMsg.setVisibility(View.VISIBLE);
                tvMsg.setText(bo.getMsg());
                progressBar.setVisibility(View.VISIBLE);
                tvSize.setVisibility(View.VISIBLE);
                progressBar.setProgress(bo.getProgress());
                tvSize.setText(bo.getProgress() + "%");
                tvUploadMsg.setVisibility(View.GONE);
            } else if ("updateBtn".equals(payload.toString())) {

                sending.setText("重试");
                sending.setTextColor(0xffff0000);
                sending.setBackgroundColor(Color.rgb(238, 233, 233));
                sending.setVisibility(View.VISIBLE);
                tvMsg.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                tvSize.setVisibility(View.GONE);
                tvUploadMsg.setVisibility(View.VISIBLE);
                tvUploadMsg.setText(bo.getMsg());
                sending.setOnClickListener(new RetryOperationListener(this, bo, commonService, uploadLogHelper));
                continue;
            } else if ("updateMsg".equalsIgnoreCase(payload.toString())) {
                tvMsg.setVisibility(View.VISIBLE);
                tvMsg.setText(bo.getMsg());
                tvMsg.setVisibility(View.VISIBLE);
            } else {
                continue;
            }
            sending.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemPosition(UploadLogBO appInfo) {
        for (int position = 0; position < this.getData().size(); position++) {
            UploadLogBO item = this.getData().get(position);
            if (appInfo.getId().intValue() == item.getId().intValue()) {
                return position;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

    }

    /*重新加入上传队列*/
    private static class RetryOperationListener implements View.OnClickListener {
        private final UploadLogBO appInfo;
        private final CommonService commonService;
        private final UploadLogHelper uploadLogHelper;
        private final WeakReference<UploadListAdapter> reference;


        public RetryOperationListener(UploadListAdapter adapter, UploadLogBO appInfo, CommonService commonService, UploadLogHelper uploadLogHelper) {
            super();
            this.appInfo = appInfo;
            this.commonService = commonService;
            this.reference = new WeakReference<>(adapter);
            this.uploadLogHelper = uploadLogHelper;
        }

        @Override
        public void onClick(View v) {
            UploadManager.getInstance().addToUploadingList(appInfo);


        }
    }

    /**
     * Which toast to show depends on the entry's status, not on code; code and msg are only
     * logged. A found row is replaced and redrawn with the retry payload; an unknown entry is
     * appended and the whole list refreshed.
     */
    public void updateButton(UploadLogBO appInfo, int code, String msg) {
        LogKit.d("UploadManager", "上传按钮变更,fileName={},code={},message={}", appInfo.getName(), code, msg);
        int position = this.getItemPosition(appInfo);
        // getItemPosition returns either -1 or a valid index, so this check separates found from
        // not found.
        if (position >= 0 && position <= this.getData().size()) {
            switch (appInfo.getStatus()) {
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    SdkToast.showYSToast(this.context.getApplicationContext(), "应用[" + appInfo.getName() + "]上传失败，请稍候重试");
                    break;
                default:
                    break;
            }
            try {
                // A failed replace is only printed; notifyItemChanged still runs, and the row is
                // drawn from whatever object the list holds.
                this.getData().set(position, appInfo);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            this.notifyItemChanged(position, "updateBtn");
        } else {
            this.getData().add(appInfo);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Same lookup, replace and append flow as updateButton, but with no toast and the message-only
     * payload.
     */
    public void updateMsg(UploadLogBO appInfo, int code, String msg) {
        LogKit.d("UploadManager", "上传消息变更,fileName={},code={},message={}", appInfo.getName(), code, msg);
        int position = this.getItemPosition(appInfo);
        if (position >= 0 && position <= this.getData().size()) {
            try {
                this.getData().set(position, appInfo);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            this.notifyItemChanged(position, "updateMsg");
        } else {
            this.getData().add(appInfo);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Writes the progress into the passed entry before storing it; an entry not in the list is
     * dropped without a refresh.
     */
    public void updateProgress(UploadLogBO appInfo, int progress) {
        LogKit.d("updateProgress", "%s上传进度=%s", appInfo.getName(), progress);
        int position = this.getItemPosition(appInfo);
        if (position >= 0 && position <= this.getData().size()) {
            appInfo.setProgress(progress);
            try {
                this.getData().set(position, appInfo);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            this.notifyItemChanged(position, "progress");

        }
    }
}
