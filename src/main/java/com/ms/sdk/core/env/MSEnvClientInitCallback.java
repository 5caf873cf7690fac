/*
 * Callback signalling that env client initialization has finished.
 */
package com.ms.sdk.core.env;

public interface MSEnvClientInitCallback {
    void initialized();
}
