/*
 * Reports progress as a long, then one final success or failure flag.
 */
package com.evlevan.galio.com.updater;

public interface DowloadCallback {
    void onProgress(long progress);
    void onEnd(boolean isSuccess);
}
