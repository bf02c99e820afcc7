package com.galnotra.base.bean;

/**
 * Holds one command: its type key, whether a reply is expected, and the raw bytes.
 */
public class CommandInfo {
    public String type;
    public boolean hasCall;
    public byte[] content;

    public CommandInfo(String type, boolean hasCall, byte[] content) {
        this.type = type;
        this.hasCall = hasCall;
        this.content = content;
    }
}
