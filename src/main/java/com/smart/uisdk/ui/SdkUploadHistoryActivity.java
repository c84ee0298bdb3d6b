/*
 * Same hosting pattern as the upload detail screen, but the fragment placed in the box is
 * SdkUploadHistoryFragment with the intent's instanceNo.
 */
package com.smart.uisdk.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.smart.uisdk.R;

/**
 * 上传记录页：承载实例 instanceNo 的 SdkUploadHistoryFragment
 */
public class SdkUploadHistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uisdk_activity_fragment_host);
        // Skipped when restoring state, since the FragmentManager re-adds the saved fragment
        // itself and a second add would duplicate it.
        if (savedInstanceState == null) {
            SdkUploadHistoryFragment fragment = new SdkUploadHistoryFragment();
            Bundle args = new Bundle();
            args.putString("instanceNo", getIntent().getStringExtra("instanceNo"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.uisdk_fragment_box, fragment).commit();
        }
    }
}
