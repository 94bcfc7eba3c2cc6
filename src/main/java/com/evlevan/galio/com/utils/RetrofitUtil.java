/*
 * Builds one shared Retrofit instance on first use and creates API service proxies from it. Every
 * request passes through an OkHttp interceptor that rebuilds it with headers from SystemHelper and
 * the stored user's token. Both are read again for each request, so a later login or logout takes
 * effect without rebuilding the client. newObserver subscribes an Observable on the IO scheduler
 * and delivers its results to the NetReqObserver on the main thread.
 */
package com.evlevan.galio.com.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.evlevan.galio.com.MainApplication;
import com.evlevan.galio.com.R;
import com.evlevan.galio.com.bean.UserData;
import com.evlevan.galio.com.config.EnvConfig;
import com.evlevan.galio.com.helper.SystemHelper;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Builds the API services against the configured base address. Every request carries the
 * SystemHelper.getHttpConigBundle() values as headers, plus the stored user's token.
 */
public class RetrofitUtil {

    private static Retrofit retrofit;

    public static <T> T getService(Class<T> service) {
        return getRetrofit().create(service);
    }

    public static <T> void newObserver(Observable<T> observable, NetReqObserver<T> observer) {
        // subscribeOn runs the request on an IO thread, and observeOn moves onNext and onError
        // back to the main thread, so onSuccess may touch views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * synchronized so that two first calls racing each other don't each build a client. The base
     * URL is read from EnvConfig only once, so later changes to it are not seen by services
     * created afterwards.
     */
    private static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(withHeaders(chain.request())))
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(EnvConfig.get().common.baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    private static Request withHeaders(Request request) {
        Request.Builder builder = request.newBuilder();
        Bundle config = SystemHelper.getHttpConigBundle();
        for (String key : config.keySet()) {
            String value = config.getString(key);
            // Bundle.getString returns null for absent or non-string entries; those are skipped
            // rather than sent as headers.
            if (value != null) {
                builder.header(key, value);
            }
        }
        MainApplication application = MainApplication.getApplication();
        String userJson = PrefsUtils.getString(application, application.getString(R.string.USER_DATA_KEY), null);
        // With no stored user JSON, no token header is added. Otherwise the JSON is parsed on
        // every request.
        if (!TextUtils.isEmpty(userJson)) {
            String token = new Gson().fromJson(userJson, UserData.class).getToken();
            if (token != null) {
                builder.header("token", token);
            }
        }
        return builder.build();
    }
}
