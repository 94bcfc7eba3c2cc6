/*
 * Fetches the grade-to-icon list and caches one drawable per grade level. Callers reach it through
 * a single shared instance. getGradeImg stores the application context and requests the list
 * through RetrofitUtil. For each entry, loadGradeIcon records the URL in urlMap and starts a Glide
 * load that later puts the drawable into map. The caller's callback fires as soon as those loads
 * are started, so map may still be partly empty when it runs.
 */
package com.evlevan.galio.com.updater;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evlevan.galio.com.api.Api;
import com.evlevan.galio.com.bean.GradeImg;
import com.evlevan.galio.com.bean.HttpResult;
import com.evlevan.galio.com.utils.NetReqObserver;
import com.evlevan.galio.com.utils.RetrofitUtil;

import java.util.HashMap;
import java.util.List;

public class GradeImgManager {
    static final String TAG = "GradeImgManager";
    /**
     * Created eagerly when the class loads; the constructor is private, so this is the only
     * instance.
     */
    private static GradeImgManager gradeImgManager = new GradeImgManager();

    int count = 0;

    HashMap<Integer, Drawable> map = new HashMap<>();
    HashMap<Integer, String> urlMap = new HashMap<>();

    private GradeImgManager() {
    }

    private Context mContext;

    public static GradeImgManager getGradeImgManager() {
        return gradeImgManager;
    }

    /**
     * Keeps the given context's application context for later Glide loads.
     */
    public void getGradeImg(Context context, GradeImgCallBack gradeImgCallBack) {
        mContext = context.getApplicationContext();
        RetrofitUtil.newObserver(Api.Wrapper.getGradeImg(), new NetReqObserver<HttpResult<List<GradeImg>>>() {
            @Override
            public void onSuccess(HttpResult<List<GradeImg>> result) {
                List<GradeImg> data = result.getData();
                // Each successful response starts a fresh drawable map, but urlMap is never
                // cleared and keeps levels from earlier responses.
                map = new HashMap<>();
                for (GradeImg gradeImg : data) {
                    String grade = gradeImg.getGrade();
                    String iconUri = gradeImg.getIconUri();
                    // A grade that is not an integer string throws NumberFormatException here,
                    // which stops the loop and skips the success callback.
                    loadGradeIcon(Integer.valueOf(grade), iconUri);
                }
                if (gradeImgCallBack != null) {
                    gradeImgCallBack.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (gradeImgCallBack != null) {
                    gradeImgCallBack.onError(e);
                }
            }
        });
    }

    public HashMap<Integer, Drawable> getMap() {
        return map;
    }

    public void setMap(HashMap<Integer, Drawable> map) {
        this.map = map;
    }

    public HashMap<Integer, String> getUrlMap() {
        return urlMap;
    }

    public void setUrlMap(HashMap<Integer, String> urlMap) {
        this.urlMap = urlMap;
    }

    // Remembers the icon url for a level and caches the loaded drawable under that level.
    public void loadGradeIcon(int level, String path) {
        urlMap.put(level, path);

        SimpleTarget simpleTarget = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                try {
                    // Reads the field when the load finishes, so a late result lands in whatever
                    // map is current at that moment.
                    map.put(level, resource);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Depends on mContext, which only getGradeImg sets, so getGradeImg must run before any
        // direct call to this method.
        Glide.with(mContext).load(path).into(simpleTarget);

    }

}
