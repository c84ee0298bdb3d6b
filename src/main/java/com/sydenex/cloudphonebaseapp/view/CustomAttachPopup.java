/*
 * Shows an attached popup that lists cloud phone entries in a vertical RecyclerView through
 * PopupAdapter. The entry whose instance number equals ino is moved to the first row.
 */
package com.sydenex.cloudphonebaseapp.view;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.lxj.xpopup.core.AttachPopupView;
import com.sydenex.cloudphonebaseapp.CloudActivity;
import com.sydenex.cloudphonebaseapp.R;
import com.sydenex.cloudphonebaseapp.bean.CloudPhoneBean;

import java.util.Collections;
import java.util.List;

public class CustomAttachPopup extends AttachPopupView {

    private CloudActivity myContext;
    private RecyclerView rvPopup;
    private List<CloudPhoneBean.DataBean> arrayList;
    private String ino;


    /**
     * The list reference is stored as given, so the swap in onCreate also reorders the caller's
     * list. The raw List parameter is assigned without a type check.
     */
    public CustomAttachPopup(CloudActivity context, List arrayList,String ino) {
        super(context);
        myContext = context;
        this.arrayList = arrayList;
        this.ino = ino;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        rvPopup = findViewById(R.id.rvPopup);
        LinearLayoutManager layoutManager = new LinearLayoutManager(myContext);
        rvPopup.setLayoutManager(layoutManager);
        // A null list leaves the RecyclerView without an adapter, so no rows are shown.
        if (arrayList != null){

            // move the current instance to the top of the list
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i).getInstanceNo().equals(ino)){
                    // Example: if ino matches index 3, items 0 and 3 trade places and the rest
                    // keep their order; with no match, the order is unchanged.
                    Collections.swap(arrayList, 0, i);
                    break;
                }
            }
            LogUtils.e(arrayList.size());
            rvPopup.setAdapter(new PopupAdapter(arrayList,myContext));
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_attach_popup;
    }

}
