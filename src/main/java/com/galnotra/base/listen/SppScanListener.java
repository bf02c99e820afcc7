/*
 * Callbacks for a Bluetooth device scan: start, each found device with its signal strength,
 * finish, and failure.
 */
package com.galnotra.base.listen;

import android.bluetooth.BluetoothDevice;

public interface SppScanListener {
    void onStart();
    void onFound(BluetoothDevice device, int rssi);
    void onFinished();
    void onFailed(String err);
}
