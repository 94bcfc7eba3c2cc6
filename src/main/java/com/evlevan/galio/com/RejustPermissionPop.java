package com.evlevan.galio.com;

import android.content.Context;
import android.widget.TextView;

import razerdp.basepopup.BasePopupWindow;

/**
 * Tells the user to allow the refused permissions on the settings page.
 */
public class RejustPermissionPop extends BasePopupWindow {

    public TextView tv_content;
    public TextView tv_Determine;

    public RejustPermissionPop(Context context) {
        super(context);
        setContentView(R.layout.pop_rejust_permission);
        tv_content = findViewById(R.id.tv_content);
        tv_Determine = findViewById(R.id.tv_Determine);
    }
}
