/*
 * Receives WeChat SDK callbacks through MainApplication.mWxApi and finishes once each one is
 * handled. A successful auth response passes its code to ShareModule.authCallback. A cancel is
 * only logged, and any other error shows errStr as a toast. WXPayEntryActivity reuses this intent
 * handling and replaces onResp.
 */
package com.evlevan.galio.com.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.evlevan.galio.com.MainApplication;
import com.evlevan.galio.com.rnModule.ShareModule;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat delivers the result of a login started by UMShareModule.auth here; JS gets the auth code.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A false result means the intent is not an SDK callback, so onResp will never arrive to
        // finish the activity.
        if (!MainApplication.mWxApi.handleIntent(getIntent(), this)) finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest callback when the running instance is reused.
        setIntent(intent);
        MainApplication.mWxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The callback is skipped when JS registered none.
                if (ShareModule.authCallback != null) ShareModule.authCallback.invoke(((SendAuth.Resp) resp).code);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Log.e(TAG, "授权取消");
            } else {
                Toast.makeText(this, resp.errStr, Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }
}
