package com.dravaria;

/**
 * Native entry points; the library loads when the class is first used.
 */
public class Code941 {
    static {
        System.loadLibrary("Code941");
    }

    public static native byte[] itppfunction(byte[] data);
    public static native byte[] code(byte[] data);
}
