/*
 * Retrofit interface declaring the app's HTTP endpoints, each returning an RxJava Observable of an
 * HttpResult wrapper. The paths start with "/", so Retrofit resolves them from the host root of
 * the base URL rather than from the base URL's path.
 */
package com.evlevan.galio.com.api;

import com.evlevan.galio.com.bean.GradeImg;
import com.evlevan.galio.com.bean.HttpResult;
import com.evlevan.galio.com.bean.InitData;
import com.evlevan.galio.com.bean.LiveCountData;
import com.evlevan.galio.com.bean.SignData;
import com.evlevan.galio.com.bean.UserData;
import com.evlevan.galio.com.utils.RetrofitUtil;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface Api {

    /* 用户信息获取*/
    @POST("/app/user/v2/getUser")
    Observable<HttpResult<UserData>> getUserInfo(@Body Object body);

    /*获取版本信息*/
    @GET("/api/v1/app/init")
    Observable<HttpResult<InitData>> getInitInfo();

    /*获取签到信息*/
    @GET("/api/v1/anchor/studio/sign")
    Observable<HttpResult<SignData>> getSignInfo();

    /*上报直播数据*/
    @POST("/api/v1/live/audience/count")
    Observable<HttpResult<LiveCountData>> postLiveCount(@Body Object postLiveCountData);

    /*用户等级图片*/
    @GET("/api/v1/user/grade/list")
    Observable<HttpResult<List<GradeImg>>> getGradeImg();

    /**
     * Static shortcuts that ask RetrofitUtil for the Api service on every call and forward to the
     * matching method. Callers such as SplashActivity's update flow get an Observable without
     * holding a service instance themselves.
     */
    class Wrapper{

        public static Observable<HttpResult<UserData>> getUserInfo(@Body Object body) {
            return RetrofitUtil.getService(Api.class).getUserInfo(body);
        }

        public static Observable<HttpResult<InitData>> getInitInfo() {
            return RetrofitUtil.getService(Api.class).getInitInfo();

        }

        public static Observable<HttpResult<SignData>> getSignInfo() {
            return RetrofitUtil.getService(Api.class).getSignInfo();

        }

        public static Observable<HttpResult<LiveCountData>> postLiveCount(@Body Object postLiveCountData) {
            return RetrofitUtil.getService(Api.class).postLiveCount(postLiveCountData);
        }

        public static Observable<HttpResult<List<GradeImg>>> getGradeImg() {
            return RetrofitUtil.getService(Api.class).getGradeImg() ;
        }

    }


}
