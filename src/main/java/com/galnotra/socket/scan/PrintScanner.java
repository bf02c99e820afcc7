/*
 * Singleton front end that holds one classic-discovery scanner and one BLE scanner and forwards
 * each call to one or both of them. init must run first: it gives both scanners the same lazily
 * fetched adapter along with their listeners. A mode of 1 picks classic discovery and any other
 * value picks BLE.
 */
package com.galnotra.socket.scan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import androidx.annotation.NonNull;

import com.galnotra.base.Utils;
import com.galnotra.base.listen.BleScanListener;
import com.galnotra.base.listen.SppScanListener;

import java.util.Set;

/**
 * 对外统一扫描接口
 */
public class PrintScanner {

    private final static int MODEL_SPP = 1;
    private final static int MODEL_BLE = 2;

    /**
     * Created once by getInstance, using double-checked locking on the class.
     */
    public static PrintScanner mInstance = null;
    private final PrintSppScanner sppScanner;
    private final PrintBleScanner bleScanner;

    private BluetoothAdapter mBluetoothAdapter = null;

    /**
     * Cached across calls; release clears it so that the next init fetches it again.
     */
    private BluetoothAdapter getmBluetoothAdapter() {
        if (mBluetoothAdapter == null) {
            // 初始化 Bluetooth adapter, 通过蓝牙管理器得到一个参考蓝牙适配器(API必须在以上android4.3或以上和版本)
            final BluetoothManager mBluetoothManager = (BluetoothManager) Utils.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager != null) {
                mBluetoothAdapter = mBluetoothManager.getAdapter();
            }
        }
        return mBluetoothAdapter;
    }

    private PrintScanner() {
        sppScanner = new PrintSppScanner();
        bleScanner = new PrintBleScanner();
    }

    public static PrintScanner getInstance() {
        if (mInstance == null) {
            synchronized (PrintScanner.class) {
                if (mInstance == null) {
                    mInstance = new PrintScanner();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化
     */
    public void init(SppScanListener sListen, BleScanListener bListen) {
        bleScanner.init(bListen, getmBluetoothAdapter());
        sppScanner.init(sListen, getmBluetoothAdapter());
    }

    /**
     * 蓝牙扫描
     *
     * @param model 扫描模式
     */
    public void scan(int model) {
        // Only MODEL_SPP matches exactly, so 2 or any other number goes to BLE.
        if (model == MODEL_SPP) {
            sppScanner.scan();
        } else {
            bleScanner.scan();
        }
    }

    /**
     * BLE 蓝牙扫描 用于判断设备是否存在
     *
     * @param callback 结果回调
     */
    public void scanBLE(@NonNull PrintBleScanner.OnScanCall callback) {
        bleScanner.scan(callback);
    }

    /**
     * 获取已配对的经典蓝牙设备
     */
    @SuppressLint("MissingPermission")
    public Set<BluetoothDevice> getBondedDevices() {
        // Reads the paired list the system keeps; no scan is run.
        return getmBluetoothAdapter().getBondedDevices();
    }

    /**
     * 停止扫描
     *
     * @param model 扫描模式
     */
    public void stop(int model) {
        if (model == MODEL_SPP) {
            sppScanner.stopScan();
        } else {
            bleScanner.stopScan();
        }
    }

    /**
     * 停止所有扫描
     */
    public void stopAll() {
        sppScanner.stopScan();
        bleScanner.stopScan();
    }

    /**
     * 释放资源
     */
    public void release() {
        // Both scanners drop their listeners and callbacks here, so init must be called again
        // before scanning.
        sppScanner.release();
        bleScanner.release();
        mBluetoothAdapter = null;
    }

}
