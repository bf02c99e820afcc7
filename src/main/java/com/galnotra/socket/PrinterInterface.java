package com.galnotra.socket;

/**
 * Connection lifecycle plus reply decoding shared by all printer types.
 */
public interface PrinterInterface {
    /**
     * 连接设备
     */
    void connect();


    /**
     * 断开连接
     */
    void disconnect();

    /**
     * 打印机打印自检页
     */
    void printSelfTest();

    /**
     * 释放资源, APP 退出时调用, 之后将无法再次使用
     */
    void release();

    /**
     * Turns raw reply bytes of the given type into display text.
     */
    String data2Str(String type, byte[] read);

}
