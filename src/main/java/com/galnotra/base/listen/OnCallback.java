package com.galnotra.base.listen;

/**
 * Takes each packet a command set builds: its task type, whether a reply is expected, and the
 * bytes.
 */
public interface OnCallback {
    void call(String type, boolean hasCall,byte[] content);
}
