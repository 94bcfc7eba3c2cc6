/*
 * Builds a popup from pop_download that neither an outside tap nor the back key can close, and
 * exposes its title text and progress bar as public fields so the caller updates them directly
 * while the download runs.
 */
package com.evlevan.galio.com;

import android.content.Context;
import android.widget.TextView;

import com.flikerbar.FlikerProgressBar;

import razerdp.basepopup.BasePopupWindow;

/**
 * Shows the patch download progress; only the code closes it.
 */
public class DownLoadPop extends BasePopupWindow {

    public TextView tv_title;
    public FlikerProgressBar round_flikerbar;

    public DownLoadPop(Context context) {
        super(context);
        setContentView(R.layout.pop_download);
        tv_title = findViewById(R.id.tv_title);
        round_flikerbar = findViewById(R.id.round_flikerbar);
        setOutSideDismiss(false);
        setBackPressEnable(false);
    }
}
