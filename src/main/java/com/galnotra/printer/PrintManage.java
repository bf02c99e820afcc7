package com.galnotra.printer;

import android.app.Application;

import com.galnotra.base.bean.DeviceItem;
import com.galnotra.base.listen.ConnectListener;

/**
 * Static facade over com.galnotra.socket.PrintManage; every setter writes the shared static fields
 * there, so all callers see the same listeners and device.
 */
public class PrintManage {

    /**
     * WIFI 设备连接监听
     */
    public static void setWifiListen(ConnectListener wifiListen) {
        com.galnotra.socket.PrintManage.wifiListen = wifiListen;
    }
    /**
     * 蓝牙设备连接监听
     */
    public static void setBluetoothListen(ConnectListener bluetoothListen) {
        com.galnotra.socket.PrintManage.bluetoothListen = bluetoothListen;
    }
    /**
     * 通讯SDK 初始化
     *
     * @param application
     */
    public static void init(Application application) {
        // Must run before any printer is created, since it initializes Utils and the background
        // task runner.
        com.galnotra.socket.PrintManage.init( application);
    }
    /**
     * 创建新的打印机对象 使用时 需要 addTask 进行命令添加
     * 
     * @param connectType     连接方式 0:WIFI, 1:SPP蓝牙, 2:BLE蓝牙
     * @param printModel 打印机型号
     * @param <T>        打印机类
     * @return 打印机对象
     */
    public static <T extends com.galnotra.socket.Printer> T getNewPrinter(int connectType, String printModel) {
        // Disconnects any previously cached printer first; an unknown connectType returns the old,
        // now disconnected printer.
        return com.galnotra.socket.PrintManage.getNewPrinter( connectType, printModel);
    }
    /**
     *  返回缓存对象
     * @return Printer
     */
    public static com.galnotra.socket.Printer getPrinter() {
        return com.galnotra.socket.PrintManage.getPrinter();
    }
    /**
     * 检查设备是否可用
     * @return 是否可用
     */
    public static boolean checkDevice() {
        return com.galnotra.socket.PrintManage.checkDevice();
    }
    /**
     * 设置一个连接实体
     * @param dt 连接实体
     */
    public static void setDevice(DeviceItem dt) {
        // checkDevice and BLE refresh read this shared device.
        com.galnotra.socket.PrintManage.deviceItem = dt;
    }

    /**
     * 获取连接实体
     * @return  连接实体
     */
    public static DeviceItem getDevice() {
        return com.galnotra.socket.PrintManage.deviceItem;
    }
}
