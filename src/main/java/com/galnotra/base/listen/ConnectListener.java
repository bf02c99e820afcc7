/*
 * Callbacks for a printer connection's status, connect success or failure, closing, and incoming
 * data.
 */
package com.galnotra.base.listen;

public interface ConnectListener {
    void sendStatus(String type, int status, String errmsg);
    void onConneted();
    void onConnetFailed(String error);
    void closed();
    void read(int status, String type, byte[] data);
}
