/*
 * Shows app entries as checkable rows and keeps the caller's counter map of chosen entries, keyed
 * by package name, in step with each row's choose flag. Tapping the checkbox or the row flips the
 * flag through checkFun. checkFun refuses a pick that would pass the size cap or a 21st entry.
 * Otherwise it updates the flag, checkbox, row background and map together, then shows the upload
 * button only while something is chosen and serviceSate is true. The map is owned by the caller,
 * so a selection outlives rebinds and setData calls.
 */
package com.smart.uisdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.uisdk.R;
import com.smart.uisdk.bean.AppInfo;
import com.smart.uisdk.bean.BaseInfo;
import com.smart.uisdk.ui.SdkToast;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RecycleViewAdapter extends RecyclerView.Adapter {
    private List<BaseInfo> data;
    Button uploadBtn;
    boolean cbFlag;
    /**
     * Chosen entries keyed by package name; fileSize sums their sizes, and checkFun reads its size
     * for the 20-entry cap and for the upload button's visibility.
     */
    ConcurrentHashMap<String, BaseInfo> counter;
    private Context context;
    int listViewId;
    boolean serviceSate;

    public RecycleViewAdapter(List<BaseInfo> data,
                              Button uploadBtn,
                              boolean cbFlag,
                              int listViewId,
                              boolean serviceSate, ConcurrentHashMap<String, BaseInfo> counter) {
        this.data = data;
        this.cbFlag = cbFlag;
        this.uploadBtn = uploadBtn;
        // The context comes from the upload button, so uploadBtn must not be null or the
        // constructor throws.
        this.context = this.uploadBtn.getContext();
        this.listViewId = listViewId;
        this.serviceSate = serviceSate;
        this.counter = counter;

    }

    private void toggleChoose(AppInfo appInfo, ViewHolder viewHolder, View view) {
        boolean choose = appInfo.isChoose();
        checkFun(appInfo, viewHolder.llItem, viewHolder.checkBox, !choose);
    }

    /**
     * Both rejection branches reset the row to unchosen and return before the button update below,
     * so the button keeps its previous visibility.
     */
    private void checkFun(AppInfo appInfo, LinearLayout llItem, CheckBox checkBox, boolean ck) {
        if (ck) {
            Long chosenSize = fileSize();
            // Sizes are in KB (see onBindViewHolder), so 20971520 = 20 × 1024 × 1024 KB. The sum
            // covers entries already in counter plus this app.
            if (chosenSize + appInfo.getSize() > 20971520) {//20G
                SdkToast.showYSToast(checkBox.getContext(), "单次上传不能超过20G，请重新选择应用。");
                checkBox.setChecked(false);

                appInfo.setChoose(false);

                llItem.setBackgroundColor(0);
                return;
            }
            // The size check runs first; this bound lets the 20th entry in (19 < 20) and rejects
            // the 21st.
            if (counter.size() < 20) {
                appInfo.setChoose(true);
                checkBox.setChecked(true);
                llItem.setBackgroundColor(context.getResources().getColor(R.color.item_choose));
                // An entry already in the map is marked chosen again but not put twice, so its
                // size is counted once.
                if (!counter.containsKey(appInfo.getPackageName())) {
                    counter.put(appInfo.getPackageName(), appInfo);
                }
            } else {
                SdkToast.showYSToast(checkBox.getContext(), "不能单次同时选取超过20个应用，请重新选择。");
                checkBox.setChecked(false);
                appInfo.setChoose(false);
                llItem.setBackgroundColor(0);
                return;
            }
        } else {

            appInfo.setChoose(false);
            checkBox.setChecked(false);
            llItem.setBackgroundColor(0);
            // Removing an absent package name leaves the map unchanged.
            counter.remove(appInfo.getPackageName());


        }
        if (counter.size() > 0 && serviceSate) {
            uploadBtn.setVisibility(View.VISIBLE);
        } else {
            uploadBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Sums sizes over the map's current keys; an empty map gives 0. The null check skips a key
     * whose entry was removed between keySet and get.
     */
    private Long fileSize() {
        Long res = 0L;
        Set<String> keys = counter.keySet();
        for (String key : keys) {
            BaseInfo baseInfo = counter.get(key);
            if (baseInfo != null) {
                res += baseInfo.getSize();
            }
        }
        return res;
    }


    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseInfo baseInfo = data.get(position);
        // Every item must be an AppInfo, or this cast throws ClassCastException.
        AppInfo appInfo = (AppInfo) baseInfo;
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.dataIv.setImageBitmap(appInfo.getIcon());
        // A null icon falls back to the bundled default drawable.
        if (appInfo.getIcon() == null) {
            viewHolder.dataIv.setImageDrawable(viewHolder.dataIv.getResources().getDrawable(R.drawable.icon, viewHolder.dataIv.getContext().getTheme()));
        }
        viewHolder.dataIv.setTag(appInfo.getId());
        viewHolder.dataTv.setText(baseInfo.getName());
        viewHolder.dataTv.setTag(baseInfo.getVersion());
        viewHolder.checkBox.setTag(appInfo.getId());
        long size = appInfo.getSize();
        // Integer division: 2048 gives "2 M", 1500 gives "1 M", 512 gives "512 KB"; a size of 0 is
        // then replaced with the unknown text.
        String sizeStr = size >= 1024 ? (size / 1024 + " M") : (size + " KB");
        if (size == 0) {
            sizeStr = "未知";
        }

        viewHolder.tvAppSize.setText("包大小：" + sizeStr);
        viewHolder.tvAppName.setText(appInfo.getPackageName() + "");
        // Holders are reused, so checked state and background are restored from the entry on every
        // bind.
        viewHolder.checkBox.setChecked(appInfo.isChoose());
        viewHolder.llItem.setBackgroundColor(appInfo.isChoose() ? context.getResources().getColor(R.color.item_choose) : 0);
        viewHolder.checkBox.setOnClickListener(v -> this.toggleChoose(appInfo, viewHolder, v));
        viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean choose = appInfo.isChoose();
                checkFun(appInfo, viewHolder.llItem, viewHolder.checkBox, !choose);
            }
        });
        // cbFlag is read only here, so setCbShow affects a row only when it is next bound.
        if (cbFlag) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(listViewId, parent, false));
    }

    public void setCbShow(boolean enable) {
        cbFlag = enable;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView dataIv;
        TextView dataTv;
        CheckBox checkBox;
        LinearLayout llItem;
        TextView tvAppSize;
        TextView tvAppName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            dataIv = itemView.findViewById(R.id.recycle_view_iv);
            dataTv = itemView.findViewById(R.id.recycle_view_tv);
            checkBox = itemView.findViewById(R.id.ys_checkBox);
            llItem = itemView.findViewById(R.id.ll_item);
            tvAppSize = itemView.findViewById(R.id.tv_app_size);
            tvAppName = itemView.findViewById(R.id.tv_app_pkg);
        }
    }

    /**
     * Replaces the list without notifying; the caller must trigger a refresh.
     */
    public void setData(List<BaseInfo> data) {
        this.data = data;
    }

}
