package com.evlevan.galio.com.utils;

import android.util.Log;

import rx.Subscriber;

/**
 * Subscriber for one API call: the answer goes to onSuccess; a failure is logged, and callers that
 * override onError can still call it.
 */
public abstract class NetReqObserver<T> extends Subscriber<T> {

    private static final String TAG = "NetReqObserver";

    public abstract void onSuccess(T t);

    @Override
    public void onNext(T t) {
        // Called once for each emitted item.
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // Only logs. onSuccess is not called for a failed request, and nothing is shown to the
        // user.
        Log.e(TAG, "request failed: " + e);
    }

    @Override
    public void onCompleted() {
    }
}
