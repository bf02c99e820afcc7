package com.galnotra.base.bean;

import android.bluetooth.BluetoothDevice;

public class DeviceItem {
    public BluetoothDevice device;
    public String name;
    public String mac;
    public String rssi;

    /**
     * Names without the F2 Pro marker leave every field blank and the device null, so callers must
     * check. A null name throws.
     */
    public DeviceItem(BluetoothDevice device, String name, String mac, String rssi) {
        //过滤 蓝牙设备名
        if (!name.contains(PrinterConstantPool.MODEL_BLUE_F2_PRO)){
            this.device = null;
            this.name = "";
            this.mac = "";
            this.rssi = "";
        }else {
            this.device = device;
            this.name = name;
            this.mac = mac;
            this.rssi = rssi;
        }
    }

    @Override
    public String toString() {
        // Gives the MAC, which is blank for filtered devices.
        return mac;
    }
}
