/*
 * Process-wide singleton that posts one PostLiveCountData through RetrofitUtil's observer helper.
 * Errors go to NetReqObserver's own onError, and nothing is reported back to the caller.
 */
package com.evlevan.galio.com.updater;

import android.util.Log;

import com.evlevan.galio.com.api.Api;
import com.evlevan.galio.com.bean.HttpResult;
import com.evlevan.galio.com.bean.LiveCountData;
import com.evlevan.galio.com.bean.PostLiveCountData;
import com.evlevan.galio.com.utils.NetReqObserver;
import com.evlevan.galio.com.utils.RetrofitUtil;

/**
 * Reports audience joins of a live room to the server.
 */
public class UpdateLiveCountManager {
    private static final String TAG = "UpdateLiveCountManager";
    private static UpdateLiveCountManager manager = new UpdateLiveCountManager();

    private UpdateLiveCountManager() {
    }

    public static UpdateLiveCountManager getUpdateManager() {
        return manager;
    }

    public void postLiveCount(PostLiveCountData data) {
        RetrofitUtil.newObserver(Api.Wrapper.postLiveCount(data), new NetReqObserver<HttpResult<LiveCountData>>() {
            @Override
            public void onSuccess(HttpResult<LiveCountData> result) {
                // The code is only logged, so callers cannot tell whether the count was accepted.
                Log.d(TAG, "postLiveCount: " + result.getCode());
            }
        });
    }
}
