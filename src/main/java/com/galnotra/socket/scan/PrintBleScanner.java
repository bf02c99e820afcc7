/*
 * Wraps Android BLE scanning so each found device and its signal strength reach one
 * SppScanListener. init stores the adapter and listener, then builds the callback that suits the
 * running API level: a ScanCallback on Android 5.0 and later, a LeScanCallback before it. scan and
 * stopScan start and stop that prepared callback. release stops it and drops it, so init must run
 * again before the next scan. A second scan overload runs a separate one-off search that ends
 * itself once the caller's predicate accepts a device.
 */
package com.galnotra.socket.scan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.galnotra.base.Utils;
import com.galnotra.base.listen.OnCallback;
import com.galnotra.base.listen.SppScanListener;

import java.util.List;

/**
 * BLE 蓝牙扫描工具
 */
public class PrintBleScanner {

    /**
     * Cached LE scanner, set by init on 5.0 and later or fetched lazily by the getter, and cleared
     * by release.
     */
    private BluetoothLeScanner mBluetoothLeScanner = null;
    protected BluetoothAdapter mBluetoothAdapter = null;

    protected SppScanListener mListen = null;
    protected OnCallback callback = null;

    /**
     * Only refreshes from the stored adapter field, never from the system, so it stays null until
     * init has supplied an adapter.
     */
    public BluetoothLeScanner getmBluetoothLeScanner() {
        if (mBluetoothLeScanner == null && mBluetoothAdapter != null) {
            mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        }
        return mBluetoothLeScanner;
    }

    /**
     * Falls back to the system BluetoothManager when init was given no adapter; if the service is
     * absent it stays null and later calls try again.
     */
    public BluetoothAdapter getmBluetoothAdapter() {
        if (mBluetoothAdapter == null) {
            // 初始化 Bluetooth adapter, 通过蓝牙管理器得到一个参考蓝牙适配器(API必须在以上android4.3或以上和版本)
            final BluetoothManager mBluetoothManager = (BluetoothManager) Utils.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager != null) {
                mBluetoothAdapter = mBluetoothManager.getAdapter();
            }
        }
        return mBluetoothAdapter;
    }

    //低功耗蓝牙
    private BluetoothAdapter.LeScanCallback scanCallback = null;
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private ScanCallback mMyScanCallback = null;

    protected PrintBleScanner() {
    }

    /**
     * 初始化
     *
     * @param listen            扫描结果回调
     * @param mBluetoothAdapter 蓝牙适配器
     */
    public void init(final SppScanListener listen, BluetoothAdapter mBluetoothAdapter) {
        this.mBluetoothAdapter = mBluetoothAdapter;
        this.mListen = listen;

        // 在使用蓝牙时，要先判断蓝牙设备是否可用
        if (mBluetoothAdapter != null) {
            // Exactly one of the two callbacks is built here and the other stays null, which is
            // how scan and stopScan see which path is ready. With a null adapter neither is built
            // and scan starts nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {    //安卓5.0以上的版本的蓝牙扫描回调
                mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
                mMyScanCallback = new ScanCallback() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        super.onScanResult(callbackType, result);
                        // The listener is read at each result, so results that arrive after
                        // release has nulled it are dropped.
                        if (null != PrintBleScanner.this.mListen) {
                            PrintBleScanner.this.mListen.onFound(result.getDevice(), result.getRssi());
                        }
                    }

                    @Override
                    public void onBatchScanResults(List<ScanResult> results) {
                        // Batched results only reach super and are not passed to the listener.
                        super.onBatchScanResults(results);
                    }

                    @Override
                    public void onScanFailed(int errorCode) {
                        super.onScanFailed(errorCode);
                        if (null != PrintBleScanner.this.mListen) {
                            // The raw code goes into the message, e.g. code 2 becomes "errorCode =
                            // 2".
                            PrintBleScanner.this.mListen.onFailed("errorCode = " + errorCode);
                        }
                    }
                };
            } else {
                scanCallback = new BluetoothAdapter.LeScanCallback() {
                    @Override
                    public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
                        if (null != PrintBleScanner.this.mListen) {
                            PrintBleScanner.this.mListen.onFound(bluetoothDevice, rssi);
                        }
                    }
                };
            }
        }
    }

    /**
     * 开始蓝牙扫描
     */
    @SuppressLint("MissingPermission")
    public void scan() {
        if (null != mListen) {
            // onStart fires before the checks below, so the listener hears it even when no scan
            // gets started.
            mListen.onStart();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Needs both a scanner and the callback built by init; after release the callback is
            // null and nothing starts.
            if (getmBluetoothLeScanner() != null && mMyScanCallback != null) {
                getmBluetoothLeScanner().startScan(mMyScanCallback);
            }
        } else {
            if (getmBluetoothAdapter() != null && scanCallback != null) {
                getmBluetoothAdapter().startLeScan(scanCallback);
            }
        }
    }

    /**
     * 设备扫描查找，回调返回 true 时停止扫描
     *
     * @param callback 扫描结果回调
     */
    @SuppressLint("MissingPermission")
    public void scan(@NonNull final OnScanCall callback) {
        // Needs an adapter from init, because the getter does not fetch one; without it this
        // returns silently.
        if (getmBluetoothLeScanner() == null) return;
        // Each call registers a new anonymous callback that nothing else keeps, so stopScan and
        // release cannot stop it; it ends only when the predicate returns true.
        getmBluetoothLeScanner().startScan(new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                if (callback.call(result.getDevice())) {
                    // Passing this stops exactly the callback instance that was registered.
                    getmBluetoothLeScanner().stopScan(this);
                }
            }
        });
    }

    /**
     * 停止蓝牙搜索
     */
    @SuppressLint("MissingPermission")
    public void stopScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Uses the field rather than the getter, so no scanner is fetched just to stop it.
            if (mBluetoothLeScanner != null && mMyScanCallback != null) {
                mBluetoothLeScanner.stopScan(mMyScanCallback);
            }
        } else {
            if (getmBluetoothAdapter() != null) {
                getmBluetoothAdapter().stopLeScan(scanCallback);
            }
        }
        // onFinished is reported even when no scan was running, as on the release path.
        if (null != mListen) {
            mListen.onFinished();
        }
    }

    /**
     * Stops first while the callbacks still exist, then clears them; the adapter is kept.
     */
    public void release() {
        stopScan();
        mBluetoothLeScanner = null;
        mListen = null;
        scanCallback = null;
        mMyScanCallback = null;
    }

    /**
     * 扫描结果，当返回为true时，停止扫描
     */
    public interface OnScanCall {
        /**
         * Return true to end the search started by scan(OnScanCall); false keeps it running.
         */
        boolean call(BluetoothDevice device);
    }

}
