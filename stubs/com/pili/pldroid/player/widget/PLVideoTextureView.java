// Stand-in for PLDroid's PLVideoTextureView: no decoder; keeps the path and settings, the position follows the clock while started.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pili.pldroid.player.PLOnCompletionListener;

import java.util.HashMap;

public class PLVideoTextureView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private boolean looping;
    private int orientation;
    private int aspectRatio;
    private float leftVolume = 1f, rightVolume = 1f;
    private long duration = -1;
    private long basePosition;
    private long startedAt;
    private boolean started;
    private PLOnCompletionListener completionListener;

    private final Runnable completionCheck = new Runnable() {
        @Override
        public void run() {
            if (!started || looping) {
                return;
            }
            long left = getDuration() - getCurrentPosition();
            if (left > 0) {
                handler.postDelayed(this, left);
                return;
            }
            basePosition = getDuration();
            started = false;
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        }
    };

    public PLVideoTextureView(Context context) {
        this(context, null);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setVideoPath(String videoPath) {
        stopPlayback();
        path = videoPath;
        duration = -1;
    }

    public String getVideoPath() {
        return path;
    }

    public void setLooping(boolean loop) {
        basePosition = getCurrentPosition();
        startedAt = SystemClock.elapsedRealtime();
        looping = loop;
        schedule();
    }

    public boolean isLooping() {
        return looping;
    }

    public void setDisplayOrientation(int degree) {
        orientation = degree;
    }

    public int getDisplayOrientation() {
        return orientation;
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    public float[] getVolume() {
        return new float[]{leftVolume, rightVolume};
    }

    public void setDisplayAspectRatio(int ratio) {
        aspectRatio = ratio;
    }

    public int getDisplayAspectRatio() {
        return aspectRatio;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        completionListener = listener;
    }

    public void start() {
        if (path == null || started) {
            return;
        }
        if (basePosition >= getDuration()) {
            basePosition = 0;
        }
        startedAt = SystemClock.elapsedRealtime();
        started = true;
        schedule();
    }

    public void pause() {
        basePosition = getCurrentPosition();
        started = false;
        handler.removeCallbacks(completionCheck);
    }

    public void stopPlayback() {
        started = false;
        basePosition = 0;
        handler.removeCallbacks(completionCheck);
    }

    public boolean isPlaying() {
        return started;
    }

    public void seekTo(long msec) {
        basePosition = Math.max(0, Math.min(msec, getDuration()));
        startedAt = SystemClock.elapsedRealtime();
        schedule();
    }

    public long getDuration() {
        if (duration < 0) {
            duration = 0;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                if (path.startsWith("http")) {
                    retriever.setDataSource(path, new HashMap<String, String>());
                } else {
                    retriever.setDataSource(path);
                }
                duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
                duration = 0;
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        return duration;
    }

    public long getCurrentPosition() {
        long total = getDuration();
        if (!started) {
            return basePosition;
        }
        long pos = basePosition + SystemClock.elapsedRealtime() - startedAt;
        if (looping && total > 0) {
            return pos % total;
        }
        return Math.min(pos, total);
    }

    private void schedule() {
        handler.removeCallbacks(completionCheck);
        if (started && !looping && getDuration() > 0) {
            handler.postDelayed(completionCheck, Math.max(0, getDuration() - getCurrentPosition()));
        }
    }
}
