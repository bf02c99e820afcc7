/*
 * Holds the SDK's process-wide printer state in static fields: the current DeviceItem, the cached
 * Printer, and the Wi-Fi and Bluetooth connection listeners. init sets up utilities and background
 * tasks, getNewPrinter replaces the cached printer with a transport-specific one, and
 * refreshDevice uses the BLE scanner to swap in a freshly scanned BluetoothDevice. The facade in
 * com.galnotra.printer reads and writes these same fields.
 */
package com.galnotra.socket;

import android.app.Application;
import android.bluetooth.BluetoothDevice;

import com.galnotra.base.BackgroundTasks;
import com.galnotra.base.StringUtil;
import com.galnotra.base.Utils;
import com.galnotra.base.bean.DeviceItem;
import com.galnotra.base.bean.PrinterConstantPool;
import com.galnotra.base.listen.ConnectListener;
import com.galnotra.socket.connect.bluetooth.BluetoothPrinter;
import com.galnotra.socket.connect.wifi.WifiPrinter;
import com.galnotra.socket.scan.PrintBleScanner;
import com.galnotra.socket.scan.PrintScanner;

/**
 * SDK 配置类
 */
public class PrintManage {


    /*参数定义和实例化*/
    public static DeviceItem deviceItem;
    /**
     * Only getNewPrinter assigns this; refreshDevice and getPrinter read it.
     */
    private static Printer printer;
    public static ConnectListener wifiListen;
    public static ConnectListener bluetoothListen;

    /*BLE 连接时重新扫描, 更新设备连接信息*/
    public static void refreshDevice() {
        // Only rescans for BLE with a known device; otherwise nothing happens.
        if (deviceItem == null || deviceItem.device == null || printer == null || printer.protocolType != PrinterConstantPool.PROTOCOL_TYPE_BLE) {
            return;
        }
        // The callback matches scanned devices by MAC address. On a match it replaces
        // deviceItem.device with the new instance and returns true; null or non-matching results
        // return false.
        PrintScanner.getInstance().scanBLE(new PrintBleScanner.OnScanCall() {
            @Override
            public boolean call(BluetoothDevice btDevice) {
                if (btDevice == null) {
                    return false;
                }
                if (btDevice.getAddress().equals(deviceItem.device.getAddress())) {
                    deviceItem.device = btDevice;
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * WIFI 设备连接监听
     */
    public static void setWifiListen(ConnectListener wifiListen) {
        PrintManage.wifiListen = wifiListen;
    }

    /**
     * 蓝牙设备连接监听
     */
    public static void setBluetoothListen(ConnectListener bluetoothListen) {
        PrintManage.bluetoothListen = bluetoothListen;
    }

    /**
     * 通讯SDK 初始化
     *
     * @param application
     */
    public static void init(Application application) {
        Utils.init(application);
        BackgroundTasks.initInstance();
    }

    /**
     * 创建新的打印机对象 使用时 需要 addTask 进行命令添加
     *
     * @param connectType     连接方式 0:WIFI, 1:SPP蓝牙, 2:BLE蓝牙
     * @param printerModel 打印机型号
     * @param <T>        打印机类
     * @return 打印机对象
     */
    public static <T extends Printer> T getNewPrinter(int connectType, String printerModel) {
        // The previous printer is disconnected before it is replaced, so its connection is not
        // left open.
        if (printer != null) {
            printer.disconnect();
        }
        switch (connectType) {
            case PrinterConstantPool.PROTOCOL_TYPE_WIFI:
                // wifi连接
                printer = new WifiPrinter(connectType, printerModel);
                break;
            case PrinterConstantPool.PROTOCOL_TYPE_SPP:
            case PrinterConstantPool.PROTOCOL_TYPE_BLE:
                // 蓝牙连接
                printer = new BluetoothPrinter(connectType, printerModel);
                break;
        }
        // This is an unchecked cast, so choosing T as WifiPrinter while passing SPP throws
        // ClassCastException at the call site. A connectType other than WIFI, SPP or BLE keeps the
        // old, now disconnected, printer and returns it.
        return (T) printer;
    }

    /**
     * 获取一个打印机
     *
     * @return 缓存的打印机对象
     */
    public static Printer getPrinter() {
        return printer;
    }

    /**
     * 检查设备是否可用
     */
    public static boolean checkDevice() {
        if (deviceItem == null) {
            return true;
        }
        if (StringUtil.isSpace(deviceItem.mac)) {
            return true;
        }
        // This line is reached only with a non-blank mac, so it returns false for a device whose
        // name contains the F2 Pro model constant; every other path returns true.
        if (deviceItem.name.contains(PrinterConstantPool.MODEL_BLUE_F2_PRO)) {
            return StringUtil.isSpace(deviceItem.mac);
        }
        return true;
    }
}
