package com.galnotra.base.listen;

/**
 * Connection callbacks; method names are used as they stand, including the misspelled ones.
 */
public interface ConnectListener {
    void sendStatus(String data, int sendType, String errmsg);
    void onConneted();
    void onConnetFailed(String error);
    void closed();
    void read(int dataType, String address, byte[] data);
}
