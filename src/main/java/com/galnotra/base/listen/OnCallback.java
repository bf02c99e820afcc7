package com.galnotra.base.listen;

/**
 * Result of a command; callResult holds the returned bytes, if any.
 */
public interface OnCallback {
    void call(String sendType, boolean success,byte[] callResult);
}
