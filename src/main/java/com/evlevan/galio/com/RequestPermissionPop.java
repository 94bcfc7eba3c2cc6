/*
 * Inflates pop_request_permission and hands its two text views to the caller as public fields, so
 * the showing code sets the message and click handling.
 */
package com.evlevan.galio.com;

import android.content.Context;
import android.widget.TextView;

import razerdp.basepopup.BasePopupWindow;

/**
 * Asks the user to allow the refused permissions once more.
 */
public class RequestPermissionPop extends BasePopupWindow {

    public TextView tv_content;
    public TextView tv_Determine;

    public RequestPermissionPop(Context context) {
        super(context);
        setContentView(R.layout.pop_request_permission);
        tv_content = findViewById(R.id.tv_content);
        tv_Determine = findViewById(R.id.tv_Determine);
    }
}
