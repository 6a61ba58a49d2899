/*
 * Receives download progress in bytes, the finished file's path, or a failure message.
 */
package com.taltanix.lib.update;

public interface UpdateStateListener {
    void onProgress(int current, int total);

    void onComplete(String filepath);

    void onFailure(String err);
}
