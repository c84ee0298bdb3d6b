/*
 * Upload screen for one instance whose content area switches between a list of installed user apps
 * and a fragment box used by the history and in-progress tabs. onCreate wires the tabs and starts
 * loadApps on a plain thread, which fills the adapter via runOnUiThread. The upload button turns
 * the chosen map into AppUploadInfo entries, clears the selection, calls SdkPlusClient.uploadApp
 * and opens the in-progress tab. showApps and showFragment toggle which panel is visible.
 */
package com.smart.uisdk.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.uisdk.R;
import com.smart.uisdk.application.SdkPlusClient;
import com.smart.uisdk.application.form.AppUploadInfo;
import com.smart.uisdk.application.form.FileTypeEnum;
import com.smart.uisdk.bean.AppInfo;
import com.smart.uisdk.bean.BaseInfo;
import com.smart.uisdk.service.upload.UploadListener;
import com.smart.uisdk.ui.adapter.RecycleViewAdapter;
import com.smart.uisdk.utils.AppKit;
import com.smart.uisdk.utils.LogKit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内置上传页：选择本机应用上传到实例 instanceNo，并以标签页承载上传记录（SdkUploadHistoryFragment）
 * 和上传列表（UploadingListFragment）。
 */
public class SdkUploadActivity extends AppCompatActivity {
    private static final String TAG = SdkUploadActivity.class.getName();

    private String instanceNo;
    /**
     * Handed to RecycleViewAdapter in onCreate; uploadChosen reads it, then empties it.
     */
    private final ConcurrentHashMap<String, BaseInfo> chosen = new ConcurrentHashMap<>();
    private RecycleViewAdapter appAdapter;
    private View appsPanel;
    private View fragmentBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uisdk_activity_upload);
        // null when the intent lacks the extra, and that null is then passed on to every fragment.
        instanceNo = getIntent().getStringExtra("instanceNo");
        // cloud_open=1：由云机内的上传按钮打开
        LogKit.d(TAG, "打开上传页 instanceNo={}, cloud_open={}", instanceNo, getIntent().getStringExtra("cloud_open"));
        appsPanel = findViewById(R.id.uisdk_apps_panel);
        fragmentBox = findViewById(R.id.uisdk_fragment_box);
        Button uploadBtn = findViewById(R.id.uisdk_upload_btn);
        uploadBtn.setOnClickListener(v -> uploadChosen());
        // Starts with an empty list; loadApps later swaps in the real one from the UI thread.
        appAdapter = new RecycleViewAdapter(new ArrayList<>(), uploadBtn, true, R.layout.uisdk_app_pick_item, true, chosen);
        RecyclerView appRv = findViewById(R.id.uisdk_app_rv);
        appRv.setLayoutManager(new LinearLayoutManager(this));
        appRv.setAdapter(appAdapter);
        findViewById(R.id.uisdk_tab_apps).setOnClickListener(v -> showApps());
        // Each tap replaces the fragment in the box with a new instance rather than reusing the
        // previous one.
        findViewById(R.id.uisdk_tab_history).setOnClickListener(v -> showFragment(new SdkUploadHistoryFragment()));
        findViewById(R.id.uisdk_tab_uploading).setOnClickListener(v -> showFragment(new UploadingListFragment()));
        // 读取应用信息并保存图标较慢，放到后台线程
        new Thread(this::loadApps).start();
    }

    /**
     * 列出本机已安装的非系统应用
     */
    private void loadApps() {
        PackageManager pm = getPackageManager();
        String iconDir = getExternalCacheDir().getAbsolutePath() + "/icon/";
        List<BaseInfo> apps = new ArrayList<>();
        for (PackageInfo packageInfo : pm.getInstalledPackages(0)) {
            // Skips entries without ApplicationInfo and anything flagged FLAG_SYSTEM, which also
            // covers updated system apps.
            if (packageInfo.applicationInfo == null || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            try {
                // A package that fails is logged and skipped; the others still load.
                apps.add(AppKit.appList(pm, packageInfo, iconDir));
            } catch (PackageManager.NameNotFoundException e) {
                LogKit.e(TAG, "读取应用信息失败：" + packageInfo.packageName, e);
            }
        }
        // The list is complete before it is handed over, so the adapter never sees it half filled.
        runOnUiThread(() -> {
            appAdapter.setData(apps);
            appAdapter.notifyDataSetChanged();
        });
    }

    private void uploadChosen() {
        List<AppUploadInfo> infos = new ArrayList<>();
        for (BaseInfo info : chosen.values()) {
            AppUploadInfo uploadInfo = new AppUploadInfo();
            // Every chosen value is cast to AppInfo, so the map must hold only AppInfo entries or
            // a ClassCastException follows.
            uploadInfo.setPackageName(((AppInfo) info).getPackageName());
            uploadInfo.setFileName(info.getName());
            infos.add(uploadInfo);
            ((AppInfo) info).setChoose(false);
        }
        // Cleared here, after each choose flag was reset above, so the list shows nothing picked
        // once notifyDataSetChanged runs.
        chosen.clear();
        // An empty selection still calls uploadApp, with an empty array; failures reach SdkToast,
        // which posts to the main thread when needed.
        SdkPlusClient.me().uploadApp(FileTypeEnum.APP, new UploadListener() {
            @Override
            public void error(String fileName, String msg) {
                SdkToast.showYSToast(SdkUploadActivity.this, fileName + " " + msg);
            }
        }, infos.toArray(new AppUploadInfo[0]));
        findViewById(R.id.uisdk_upload_btn).setVisibility(View.GONE);
        appAdapter.notifyDataSetChanged();
        showFragment(new UploadingListFragment());
    }

    private void showApps() {
        appsPanel.setVisibility(View.VISIBLE);
        fragmentBox.setVisibility(View.GONE);
    }

    private void showFragment(Fragment fragment) {
        Bundle args = new Bundle();
        args.putString("instanceNo", instanceNo);
        fragment.setArguments(args);
        // replace drops whatever fragment was in the box, and commit is asynchronous, so the new
        // fragment attaches on a later main-thread pass.
        getSupportFragmentManager().beginTransaction().replace(R.id.uisdk_fragment_box, fragment).commit();
        appsPanel.setVisibility(View.GONE);
        fragmentBox.setVisibility(View.VISIBLE);
    }
}
