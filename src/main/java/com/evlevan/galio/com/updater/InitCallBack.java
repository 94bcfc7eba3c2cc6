/*
 * Receives either the wrapped InitData result or the Throwable that ended the attempt.
 */
package com.evlevan.galio.com.updater;

import com.evlevan.galio.com.bean.HttpResult;
import com.evlevan.galio.com.bean.InitData;

public interface InitCallBack {
    void onSuccess(HttpResult<InitData> httpResult);

    void onError(Throwable e);
}
