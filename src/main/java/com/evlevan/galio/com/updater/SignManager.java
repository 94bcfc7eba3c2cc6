package com.evlevan.galio.com.updater;

import com.evlevan.galio.com.api.Api;
import com.evlevan.galio.com.bean.HttpResult;
import com.evlevan.galio.com.bean.SignData;
import com.evlevan.galio.com.utils.NetReqObserver;
import com.evlevan.galio.com.utils.RetrofitUtil;

/**
 * Fetches the live room identity (user id, nickname, user sig). Only an answer with code 200 counts
 * as success; any other code reaches onError with the server's message.
 */
public class SignManager {
    /**
     * Created eagerly; every caller shares this one instance.
     */
    private static SignManager signManager = new SignManager();

    private SignManager() {
    }

    public static SignManager getSignManager() {
        return signManager;
    }

    public void signInfo(SignCallBack callBack) {
        RetrofitUtil.newObserver(Api.Wrapper.getSignInfo(), new NetReqObserver<HttpResult<SignData>>() {
            @Override
            public void onSuccess(HttpResult<SignData> result) {
                // A 200 answer without data also counts as a failure.
                if (result.getCode() == 200 && result.getData() != null) {
                    callBack.onSuccess(result);
                } else {
                    // The message is whatever getMsg returns, so it may be null.
                    callBack.onError(new Error(result.getMsg()));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Keeps NetReqObserver's own error handling before forwarding the error.
                super.onError(e);
                callBack.onError(e);
            }
        });
    }
}
