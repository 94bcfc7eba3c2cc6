/*
 * Receives the grade-image list response on success, or the Throwable on failure.
 */
package com.evlevan.galio.com.updater;

import com.evlevan.galio.com.bean.GradeImg;
import com.evlevan.galio.com.bean.HttpResult;

import java.util.List;

public interface GradeImgCallBack {
    void onSuccess(HttpResult<List<GradeImg>> gradeImgs);

    void onError(Throwable e);
}
