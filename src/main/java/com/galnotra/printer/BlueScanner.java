package com.galnotra.printer;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

import com.galnotra.base.listen.BleScanListener;
import com.galnotra.base.listen.SppScanListener;
import com.galnotra.socket.scan.PrintScanner;

import java.util.Set;

/**
 * 蓝牙扫描类
 * 使用说明:
 *        1. 先init()回调扫描蓝牙设备信息(信息对象为 BluetoothDevice)
 *        2. 开始扫描(scan())
 *        3. stop 或者 release 时 注意调用 stopAll() 停止扫描
 */
public class BlueScanner {

    /**
     * SPP 经典蓝牙
     */
    public static final int MODEL_SPP = 1;
    /**
     * 低功耗蓝牙
     */
    public static final int MODEL_BLE = 2;
    /**
     * The model value is passed through unchecked; use MODEL_SPP or MODEL_BLE.
     */
    public static void scan(int model) {
        PrintScanner.getInstance().scan(model);
    }

    public static void stop(int model) {
        PrintScanner.getInstance().stop(model);
    }

    /**
     * 停止扫描
     */
    public static void stopAll() {
        // Call from stop or release paths so no scan keeps running after the caller is gone.
        PrintScanner.getInstance().stopAll();
    }

    /**
     * 释放资源
     */
    public static void release() {
        PrintScanner.getInstance().release();
    }

    /**
     * 获取以配对设备
     */
    @SuppressLint("MissingPermission")
    public static Set<BluetoothDevice> getBondedDevices() {
        return PrintScanner.getInstance().getBondedDevices();
    }

    /**
     * 需要先初始化，将对应的listen传入
     * @param sListen SPP 设备扫描监听
     * @param bListen BLE 设备扫描监听
     */
    public static void init(SppScanListener sListen, BleScanListener bListen) {
        // Must run before scan(), otherwise results have no listener to reach.
        PrintScanner.getInstance().init(sListen, bListen);
    }
}
