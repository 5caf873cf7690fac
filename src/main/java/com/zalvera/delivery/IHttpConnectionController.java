package com.zalvera.delivery;

import java.net.HttpURLConnection;

/**
 * Watches open downloads: a connection is registered when it opens and again for each chunk it
 * delivers, and unregistered when the transfer ends.
 */
interface IHttpConnectionController {
    /**
     * Each registration restarts the connection's idle timeout.
     */
    void registerConnection(HttpURLConnection connection);

    void unregisterConnection(HttpURLConnection connection);
}
