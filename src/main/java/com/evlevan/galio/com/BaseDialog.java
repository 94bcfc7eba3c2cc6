package com.evlevan.galio.com;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Dialog showing the given layout; a forced one cannot be cancelled.
 */
public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context, int style, int layout, boolean isForce) {
        super(context, style);
        setContentView(layout);
        setCancelable(!isForce);
    }
}
