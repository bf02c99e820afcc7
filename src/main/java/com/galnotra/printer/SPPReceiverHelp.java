/*
 * Static pass-through to com.galnotra.socket.util.SPPReceiverHelp, exposing broadcast receiver
 * registration and the receiver itself; calls to register() and unRegister() are meant to come in
 * pairs.
 */
package com.galnotra.printer;

import android.content.BroadcastReceiver;

public class SPPReceiverHelp {

    /**
     * 注册广播
     */
    public static void register() {
        com.galnotra.socket.util.SPPReceiverHelp.register();
    }

    /**
     * 注销广播 使用完毕后 一定要注销
     */
    public static void unRegister() {
        com.galnotra.socket.util.SPPReceiverHelp.unRegister();
    }

    /**
     * 获取系统广播
     * @return 系统广播
     */
    public static BroadcastReceiver getmReceiver() {
        return com.galnotra.socket.util.SPPReceiverHelp.getmReceiver();
    }
}
