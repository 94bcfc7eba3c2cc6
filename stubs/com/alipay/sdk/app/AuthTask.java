// Stand-in for Alipay's AuthTask: no sign-in service here; every request comes back not authorised unless a test set one answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static Map<String, String> nextResult;
    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the next authV2 call answers this map once. */
    public static synchronized void setNextResult(Map<String, String> result) {
        nextResult = result;
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        synchronized (AuthTask.class) {
            if (nextResult != null) {
                Map<String, String> r = nextResult;
                nextResult = null;
                return r;
            }
        }
        Map<String, String> r = new HashMap<>();
        r.put("resultStatus", "6001");
        r.put("result", "");
        r.put("memo", "not authorised: no Alipay sign-in service");
        return r;
    }
}
