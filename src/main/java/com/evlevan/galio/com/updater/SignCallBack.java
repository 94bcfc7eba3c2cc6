package com.evlevan.galio.com.updater;

import com.evlevan.galio.com.bean.HttpResult;
import com.evlevan.galio.com.bean.SignData;

/**
 * Reports the outcome of the live room sign request.
 */
public interface SignCallBack {
    /**
     * SignManager calls this only for code 200 with non-null data.
     */
    void onSuccess(HttpResult<SignData> signDataHttpResult);

    /**
     * Gets network errors, or an Error whose message is the server's msg.
     */
    void onError(Throwable error);
}
