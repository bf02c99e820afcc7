/*
 * Runs classic Bluetooth discovery on a given adapter and reports through the listener kept in
 * SPPReceiverHelp. Found devices, start and finish arrive only by broadcast, so
 * SPPReceiverHelp.register must be in effect for the listener to hear them.
 */
package com.galnotra.socket.scan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;

import com.galnotra.base.listen.SppScanListener;
import com.galnotra.socket.util.SPPReceiverHelp;

/**
 * SPP 经典蓝牙扫描工具
 */
public class PrintSppScanner {

    protected BluetoothAdapter mBluetoothAdapter = null;

    protected PrintSppScanner() {
    }

    /**
     * 初始化 传递扫描结果
     *
     * @param listen 扫描结果回调
     */
    public void init(final SppScanListener listen, BluetoothAdapter mBluetoothAdapter) {
        // Stored in a static field, so it is shared by every instance and replaced by the latest
        // init.
        SPPReceiverHelp.sppScanListener = listen;
        this.mBluetoothAdapter = mBluetoothAdapter;
    }

    /**
     * 开始蓝牙扫描
     */
    @SuppressLint("MissingPermission")
    public void scan() {
        // Without an adapter from init, the failure is reported at once and nothing starts.
        if (mBluetoothAdapter == null) {
            if (null != SPPReceiverHelp.sppScanListener) {
                SPPReceiverHelp.sppScanListener.onFailed("BluetoothAdapter null!");
            }
            return;
        }
        // 搜索前先取消正在进行的搜索
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        // 蓝牙可用时开始搜索
        if (mBluetoothAdapter.isEnabled()) {
            // onStart is not called here; it comes later with the discovery-started broadcast.
            mBluetoothAdapter.startDiscovery();
        } else if (null != SPPReceiverHelp.sppScanListener) {
            SPPReceiverHelp.sppScanListener.onFailed("Bluetooth not available!");
        }
    }

    /**
     * 停止蓝牙搜索
     */
    @SuppressLint("MissingPermission")
    public void stopScan() {
        // Cancelling makes the system send the discovery-finished broadcast, which is what calls
        // onFinished.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    public void release() {
        stopScan();
        SPPReceiverHelp.sppScanListener = null;
    }

}
