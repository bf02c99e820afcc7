package com.welvelin.sdk;

/**
 * Holds native entry points; the library is loaded once when the class is first used, so a missing
 * library fails at that point.
 */
public class F2Function {
      static {
        System.loadLibrary("F2Function");
    }

    public static native byte[] F2function(byte[] data);
    public static native byte[] F2Data(byte[] data);
}
