/*
 * Lists cloud phone instances in a RecyclerView and marks the row whose instance number matches
 * the saved init data as the current device. Tapping an instance number copies it to the
 * clipboard. Tapping "切换" on another row requests credentials from the site's getAkSk.html,
 * sending the row's instance number and the stored user id. The response body is then passed to
 * CloudActivity.updataCloud on the main thread.
 */
package com.sydenex.cloudphonebaseapp.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sydenex.cloudphonebaseapp.CloudActivity;
import com.sydenex.cloudphonebaseapp.R;
import com.sydenex.cloudphonebaseapp.bean.CloudPhoneBean;
import com.sydenex.cloudphonebaseapp.bean.QHInitBean;
import com.sydenex.cloudphonebaseapp.config.HttpUrlConstants;

import java.util.List;

class PopupAdapter extends RecyclerView.Adapter<PopupAdapter.ViewHolder> {

    /**
     * Held by reference; item count and every bind read this list directly.
     */
    private List<CloudPhoneBean.DataBean> list;
    private QHInitBean data;
    private CloudActivity activity;

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSwitch, tvName, tvNO, tvImag;

        ViewHolder(View view) {
            super(view);
            tvSwitch = view.findViewById(R.id.tvSwitch);
            tvName = view.findViewById(R.id.tvName);
            tvNO = view.findViewById(R.id.tvNO);
            tvImag = view.findViewById(R.id.tvImag);
        }
    }

    public PopupAdapter(List<CloudPhoneBean.DataBean> list, CloudActivity activity) {
        this.list = list;
        this.activity = activity;
        // The init JSON stored under the "json" key is parsed once here, so later changes to that
        // stored value are not seen by this adapter.
        data = GsonUtils.fromJson(SPUtils.getInstance().getString("json"), QHInitBean.class);
    }

    @Override
    public PopupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view, parent, false);
        return new PopupAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PopupAdapter.ViewHolder holder, final int position) {
        LogUtils.e(list.get(position).getSbTitle());
        holder.tvName.setText(list.get(position).getSbTitle());
        holder.tvNO.setText(list.get(position).getInstanceNo());
        holder.tvImag.setText(list.get(position).getSbType());
        // Both branches set text and colour because holders are recycled; setting only one case
        // would leave a reused row showing the previous row's label.
        if (StringUtils.equals(list.get(position).getInstanceNo(), data.getInstanceNo())) {
            holder.tvSwitch.setText("本机");
            holder.tvSwitch.setTextColor(Color.parseColor("#FFA500"));
        } else {
            holder.tvSwitch.setText("切换");
            holder.tvSwitch.setTextColor(Color.parseColor("#ffffff"));
        }
        // Copies the number of the row bound at this position; the toast appears before the copy
        // is made.
        holder.tvNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showLong("已复制");
                ClipboardUtils.copyText(list.get(position).getInstanceNo());
            }
        });
        holder.tvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the current device's row does nothing; any other row sends a GET request
                // with parameters ino and userid.
                if (!StringUtils.equals(list.get(position).getInstanceNo(), data.getInstanceNo())) {
                    OkGo.<String>get("https://" + HttpUrlConstants.REFERER_URL + "/ysj/getAkSk.html")
                            .params("ino", list.get(position).getInstanceNo())
                            .params("userid", data.getUid())
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    // 这里的response.body就是最终的结果啦
                                    LogUtils.e("ino", response.body());
                                    // updataCloud is posted through ThreadUtils.runOnUiThread, so
                                    // it runs on the main thread whatever thread delivers the
                                    // callback.
                                    ThreadUtils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.updataCloud(response.body());
                                        }
                                    });
                                }

                                @Override
                                public void onError(Response<String> response) {
                                    super.onError(response);
                                    // A failed request only shows a toast; the current device
                                    // stays as it was and no retry is made.
                                    ToastUtils.showLong("服务器错误");
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                }
                            });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count always follows the current size of the shared list.
        return list.size();
    }


}
