/*
 * Each Printer call here forwards to the SppConnect or BleConnect singleton, and print jobs become
 * queued tasks that the connection's send loop drains. connect() clears queued tasks and validates
 * the device before opening a link. release() also clears the shared device and listener in
 * PrintManage.
 */
package com.galnotra.socket.connect.bluetooth;

import android.graphics.Bitmap;

import com.galnotra.base.bean.PrinterConstantPool;
import com.galnotra.base.listen.OnCallback;
import com.galnotra.printer.Printer;
import com.galnotra.socket.PrintManage;
import com.galnotra.socket.util.SPPReceiverHelp;
import com.galnotra.socket.util.SocketUtil;

/**
 * Printer that routes through Classic SPP when protocolType is PROTOCOL_TYPE_SPP and through BLE
 * for any other value.
 */
public class BluetoothPrinter extends Printer {

    public BluetoothPrinter(int protocolType, String printModel) {
        super(protocolType, printModel);
    }

    @Override
    public void initBluetooth() {
        if (protocolType == PrinterConstantPool.PROTOCOL_TYPE_SPP) {
            // Only SPP needs a receiver registered; BLE sets up nothing here.
            SPPReceiverHelp.register();
        }
    }

    @Override
    public void connect() {
        clearTask();
        //判断设备信息是否合法
        if (PrintManage.checkDevice()) {
            // checkDevice returns true for an unusable device, which is reported as a connect
            // failure.
            SocketUtil.onConnetFailed("device info error!", PrintManage.bluetoothListen);
            return;
        }
        //连接设备
        if (protocolType == PrinterConstantPool.PROTOCOL_TYPE_SPP) {
            SppConnect.getInstance().connect();
        } else {
            BleConnect.getInstance().connect();
        }
    }

    @Override
    public void disconnect() {
        clearTask();
        if (protocolType == PrinterConstantPool.PROTOCOL_TYPE_SPP) {
            SppConnect.getInstance().close();
        } else {
            BleConnect.getInstance().close();
        }
    }

    @Override
    public void release() {
        PrintManage.deviceItem = null;
        PrintManage.bluetoothListen = null;
        if (protocolType == PrinterConstantPool.PROTOCOL_TYPE_SPP) {
            SppConnect.getInstance().release();
        } else {
            BleConnect.getInstance().release();
        }
    }

    @Override
    public void printPic(Bitmap bitmap) {
        command.printPic(bitmap, new OnCallback() {
            @Override
            public void call(String type, boolean hasCall, byte[] bytes) {
                // Each piece from command.printPic is queued through addTask with its type and
                // hasCall flag. On BLE, hasCall makes the loop wait for the printer's reply before
                // the next task.
                addTask(type, hasCall, bytes);
            }
        });
    }

    public void printPic1(Bitmap bitmap) {
        command.printPic(bitmap, new OnCallback() {
            @Override
            public void call(String type, boolean hasCall, byte[] bytes) {
                // Bypasses the task queue: it writes on the caller's thread in 90-byte chunks,
                // blocks through write()'s 50 ms pauses, and ignores type and hasCall.
                BleConnect.getInstance().write(bytes, 90);
            }
        });
    }

    /**
     * Concatenates two arrays into a new one; for example, 3 and 2 bytes give 5 bytes, with data2
     * starting at index 3.
     */
    public static byte[] addBytes(byte[] data1, byte[] data2) {
        byte[] data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }
}
