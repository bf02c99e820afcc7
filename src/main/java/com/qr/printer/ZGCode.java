/*
 * Wraps one native byte-array function from a library loaded at class initialization.
 */
package com.qr.printer;

public class ZGCode {
    
    static {
        // Throws UnsatisfiedLinkError if the library cannot be found.
        System.loadLibrary("ZGCode");
    }
    
    public static native byte[] zgcodefunction(byte[] data);
}
