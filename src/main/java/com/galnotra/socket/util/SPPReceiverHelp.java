/*
 * Keeps one process-wide broadcast receiver for classic Bluetooth events and routes them.
 * Discovery start, found devices and discovery end go to the static sppScanListener. A link drop
 * or the adapter turning off closes the connection through PrintManage's listener, and the adapter
 * turning on triggers a device refresh. register creates and registers the receiver once, and
 * unRegister removes it and clears both static fields. All state is static, so every caller shares
 * the same receiver and listener.
 */
package com.galnotra.socket.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import com.galnotra.base.LogUtil;
import com.galnotra.base.StringUtil;
import com.galnotra.base.Utils;
import com.galnotra.base.listen.SppScanListener;
import com.galnotra.socket.PrintManage;

/**
 * spp蓝牙广播
 */
public class SPPReceiverHelp {

    /**
     * Set by PrintSppScanner.init and cleared by its release or by unRegister; while null, events
     * are still handled but nothing is reported.
     */
    public static SppScanListener sppScanListener = null;
    /**
     * Built lazily by getmReceiver; register treats a non-null value as already registered.
     */
    private static BroadcastReceiver mReceiver = null;

    /**
     * 注册广播
     */
    public static void register() {
        // Repeated calls return here once the receiver exists.
        if (mReceiver != null)
            return;
        //指定广播类型
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);    //找到设备的广播
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);    //搜索开始
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);    //结束扫描的广播
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);    //状态改变的广播
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);    //连接建立
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);    //连接断开
        filter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);    //设备名称改变
        //注册蓝牙广播接收者
        Utils.getContext().registerReceiver(getmReceiver(), filter);
    }

    /**
     * 取消广播注册
     */
    public static void unRegister() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // that case is swallowed and both fields keep their values.
        try {
            Utils.getContext().unregisterReceiver(mReceiver);
            mReceiver = null;
            sppScanListener = null;
        } catch (RuntimeException e) {
            // 接收器未注册时忽略
        }
    }

    /**
     * 获取广播提供者
     */
    public static BroadcastReceiver getmReceiver() {
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, @NonNull Intent intent) {
                    String action = intent.getAction();
                    // Broadcasts without an action are ignored.
                    if (StringUtil.isSpace(action)) {
                        return;
                    }
                    LogUtil.e("action : " + action);
                    switch (action) {
                        // 发现设备
                        case BluetoothDevice.ACTION_FOUND:
                            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            // The system sends RSSI as a short extra; it is widened to int for the
                            // listener.
                            int rssi = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
                            if (null != sppScanListener) {
                                sppScanListener.onFound(device, rssi);
                            }
                            break;
                        // 蓝牙搜索开始
                        case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                            if (null != sppScanListener) {
                                sppScanListener.onStart();
                            }
                            break;
                        //结束扫描的广播
                        case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                            if (null != sppScanListener) {
                                sppScanListener.onFinished();
                            }
                            break;
                        //连接建立
                        case BluetoothDevice.ACTION_ACL_CONNECTED:
                            break;
                        //连接断开
                        case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                            // Fires when any device's link goes down, not only the print
                            // connection's, and posts closed to the UI thread.
                            SocketUtil.closed(PrintManage.bluetoothListen);
                            break;
                        //设备名称改变
                        case BluetoothDevice.ACTION_NAME_CHANGED:
                            break;
                        //状态改变的广播
                        case BluetoothAdapter.ACTION_STATE_CHANGED:
                            // ERROR is the default when the extra is missing; it matches no case
                            // below and is ignored.
                            int state_now = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                            LogUtil.e("state : " + state_now);
                            switch (state_now) {
                                case BluetoothAdapter.STATE_ON:
                                    //已开启
                                    PrintManage.refreshDevice();
                                    break;
                                case BluetoothAdapter.STATE_OFF:
                                    //已关闭
                                    SocketUtil.closed(PrintManage.bluetoothListen);
                                    break;
                                case BluetoothAdapter.STATE_TURNING_ON:
                                    //开启中
                                    break;
                                case BluetoothAdapter.STATE_TURNING_OFF:
                                    //关闭中
                                    break;
                            }
                            break;
                    }
                }
            };
        }
        return mReceiver;
    }

}
