/*
 * Receives the bytes done so far and the total of one transfer.
 */
package com.zalvera.delivery;

interface ProgressListener {
    void onProgress(long current, long total);
}
