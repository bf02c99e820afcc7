package com.zenbelix;

/**
 * Native per-language encoders; the library is loaded when the class is first touched.
 */
public class Compress {
    static {
        System.loadLibrary("Compress");
    }

    public static native byte[] analysisData(byte[] data);
    public static native byte[] codeCPCL(byte[] data);
    public static native byte[] codeTSPL(byte[] data);
    public static native byte[] codeESC(byte[] data);
    public static native byte[] codeLihu(byte[] data);
}
