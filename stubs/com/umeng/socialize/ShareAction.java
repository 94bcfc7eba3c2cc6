// Stand-in for Umeng's ShareAction: no share service; sends an ACTION_SEND intent to the platform's app, or shows a plain share board.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMImage image;
    private UMWeb web;
    private UMShareListener listener;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private AlertDialog board;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list == null ? new SHARE_MEDIA[0] : list;
        return this;
    }

    /**
     * Unlike Umeng, which hands content to the platform's SDK and reports onResult after that app
     * confirms, this stub reports onResult once the send intent starts, even if the user then
     * backs out.
     */
    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        if (web != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, join(web.getTitle(), web.getDescription(), web.getUrl()));
        } else if (image != null) {
            intent.putExtra(Intent.EXTRA_TEXT, image.getUrl());
        }
        Throwable error = null;
        if (platform == null) {
            error = new Throwable("no platform chosen");
        } else {
            intent.setPackage(platform.getPackageName());
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                error = new Throwable("no app handles sharing to " + platform);
            } else {
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    error = e;
                }
            }
        }
        if (listener != null) {
            if (error == null) {
                listener.onResult(platform);
            } else {
                listener.onError(platform, error);
            }
        }
    }

    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(displayList[i]);
        }
        // A plain list of enum names replaces Umeng's icon board; tapping a row shares to that
        // platform at once.
        board = new AlertDialog.Builder(activity)
                .setTitle("Share")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        platform = displayList[which];
                        share();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancel(platform);
                        }
                    }
                })
                .create();
        board.show();
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (!TextUtils.isEmpty(p)) {
                sb.append(sb.length() > 0 ? "\n" : "").append(p);
            }
        }
        return sb.toString();
    }
}
