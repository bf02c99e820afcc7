package com.obritec.sdk;

/**
 * Native codec entry points; loading the library fails on first use of the class if it is absent.
 */
public class DFunction {
     static {
        System.loadLibrary("DDFunction");
    }

    public static native byte[] code(byte[] data);
    public static native byte[] decode(byte[] data);
    /**
     * Results come back through the listener rather than a return value.
     */
    public static native void dataprocesser(byte[] buffer,int width,int height,OnProcessedDataListener mCallback);
    public interface OnProcessedDataListener {
        public abstract void onProcessed(byte[] data);
    }
}
