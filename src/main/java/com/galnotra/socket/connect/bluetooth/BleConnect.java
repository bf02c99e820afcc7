/*
 * Drives a single Bluetooth LE printer link. connect() opens a GATT connection, and the callback
 * then discovers services and picks write and notify characteristics from several known UUID sets.
 * On success, init() starts a looping handler on its own thread. Every 30 ms that loop takes the
 * next CommandInfo from PrintTask when idle, writes it in chunks through write(), and reports the
 * result through SocketUtil to PrintManage.bluetoothListen. The loop thread and the GATT callback
 * thread share task and writeStatus: printer replies parsed in receiveData end or fail the current
 * task, and a task still waiting after about 3 seconds is dropped. close() tears down the link and
 * stops the loop, and release() also ends its thread.
 */
package com.galnotra.socket.connect.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

import com.galnotra.base.LogUtil;
import com.galnotra.base.StringUtil;
import com.galnotra.base.Utils;
import com.galnotra.base.bean.CommandInfo;
import com.galnotra.base.bean.PrinterConstantPool;
import com.galnotra.socket.PrintManage;
import com.galnotra.socket.connect.PrintTask;
import com.galnotra.socket.util.SocketUtil;

import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BleConnect {
    @SuppressLint("StaticFieldLeak")
    private volatile static BleConnect instance = null;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Write characteristic for outgoing data. It is static, so every BleConnect shares it, and
     * close() clears it.
     */
    private static BluetoothGattCharacteristic mTxCharacteristic = null;
    /**
     * Notify or indicate characteristic that the printer answers on.
     */
    private static BluetoothGattCharacteristic mRxCharacteristic = null;
    /**
     * Optional extra notify characteristic, found only with the default UUID set.
     */
    private static BluetoothGattCharacteristic mCxCharacteristic = null;


    /**
     * Double-checked locking: the volatile instance makes the object built inside the lock visible
     * to threads that skip the lock.
     */
    protected static BleConnect getInstance() {
        if (instance == null) {
            synchronized (BleConnect.class) {
                if (instance == null) {
                    instance = new BleConnect();
                }
            }
        }
        return instance;
    }

    protected BleConnect() {
    }

    /**
     * Task being written or awaiting a reply; null means the loop may fetch the next one. Both the
     * handler thread and the GATT callbacks write it.
     */
    private volatile CommandInfo task;
    public Handler mHandler = null;

    public void init() {
        // Created once. Later calls reuse the thread and only restart the loop below.
        if (mHandler == null) {
            HandlerThread thread = new HandlerThread(PrinterConstantPool.SOCKET);
            thread.start();
            mHandler = new Handler(thread.getLooper()) {
                @SuppressLint("MissingPermission")
                @Override
                public void handleMessage(@NonNull Message msg) {
                    // Message 100 is the only tick. arg1 carries how long the current task has
                    // been waiting, in ms.
                    if (msg.what == 100) {
                        int delayTime = msg.arg1;
                        // Idle: fetch the next task and reset the wait counter.
                        if (task == null) {
                            delayTime = 0;
                            task = PrintTask.getInstance().getTask();
                            if (task != null) {
                                String type = task.type;
                                // Failing either check closes the link, which also removes pending
                                // ticks. It then returns without scheduling another tick, so the
                                // loop stops until init() runs again.
                                if (!isConnect()) {
                                    SocketUtil.sendCall(type, -1, "Socket not connect", PrintManage.bluetoothListen);
                                    close();
                                    return;
                                }
                                if (PrintManage.checkDevice()) {
                                    SocketUtil.sendCall(type, -1, "Device null", PrintManage.bluetoothListen);
                                    close();
                                    return;
                                }
                                LogUtil.e("任务开始 task : " + type);
                                int size = getSize();
                                // Reset before writing so a result left over from the last task
                                // does not end the new write early.
                                writeStatus = PrinterConstantPool.STATUS_DEFULT;
                                write(task.content, size);
                                if (writeStatus == PrinterConstantPool.STATUS_OK) {
                                    SocketUtil.sendCall(type, 0, "写入成功 Write Success", PrintManage.bluetoothListen);
                                    // A task that expects a reply (hasCall) stays set and blocks
                                    // new tasks until receiveData ends it or the timeout below
                                    // drops it. task is checked again because a callback may have
                                    // cleared it during the write.
                                    if (task != null && !task.hasCall) {
                                        task = null;
                                        writeStatus = PrinterConstantPool.STATUS_DEFULT;
                                    }
                                } else if (writeStatus == PrinterConstantPool.STATUS_FAIL) {
                                    SocketUtil.sendCall(type, -1, "写入失败 Write Failed", PrintManage.bluetoothListen);
                                    task = null;
                                    writeStatus = PrinterConstantPool.STATUS_DEFULT;
                                }
                            }
                        }
                        // Timeout: arg1 grows by 30 per tick while a task waits (0, 30, 60, ...),
                        // so the first tick carrying 3030 drops the task, after about 101 ticks of
                        // 30 ms.
                        if (delayTime > 3000) {
                            delayTime = 0;
                            task = null;
                        }
                        sendMessage(delayTime);
                    }
                }

                // Chunk size for write(): 90 when the device name contains one of the listed
                // fragments or isHarmonyOs() is true, otherwise 237. A null name gives 237.
                private int getSize() {
                    int size;
                    String deviceName = PrintManage.deviceItem.name;
                    if (deviceName != null && (deviceName.contains("P12") || deviceName.contains("P15s") || deviceName.contains("P15_") ||
                            deviceName.contains("P50_") || deviceName.contains("P50S_") || deviceName.contains("P11") || isHarmonyOs())) {
                        size = 90;
                    } else {
                        size = 237;
                    }
                    return size;
                }

                // Schedules the next tick 30 ms ahead, carrying the wait so far plus 30. Clearing
                // the queue first keeps only one tick pending.
                private void sendMessage(int delayTime) {
                    Message m = new Message();
                    m.arg1 = delayTime + 30;
                    m.what = 100;
                    removeCallbacksAndMessages(null);
                    sendMessageDelayed(m, 30);
                }
            };
        }
        // Restarts the loop with a fresh tick whose arg1 is 0.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessage(100);
    }

    /**
     * Outcome of the current write: DEFULT while running, then OK or FAIL. It is set by write()
     * and by GATT callbacks on another thread.
     */
    private volatile int writeStatus;

    /**
     * Splits content into chunks of at most size bytes and writes them in order with a 50 ms
     * pause, leaving the result in writeStatus: STATUS_OK when every chunk went out, STATUS_FAIL
     * on a missing characteristic, a refused write or an exception.
     */
    @SuppressLint("MissingPermission")
    public void write(byte[] content, int size) {
        if (mTxCharacteristic == null) {
            writeStatus = PrinterConstantPool.STATUS_FAIL;
            return;
        }

        try {
            int index = 0;
            LogUtil.i("content.length = " + content.length);
            while (true) {
                if (index >= content.length) {
                    writeStatus = PrinterConstantPool.STATUS_OK;
                    break;
                }
                // Example: 200 bytes with size 90 go out as chunks of 90, 90 and 20 bytes.
                int length = content.length - index;
                if (length > size) {
                    length = size;
                }
                byte[] tempData = new byte[length];
                System.arraycopy(content, index, tempData, 0, length);

                mTxCharacteristic.setValue(tempData);
                // A false return stops the loop as a failed write.
                boolean ret = mBluetoothGatt.writeCharacteristic(mTxCharacteristic);
                if (ret) {
                    index += length;
                    LogUtil.i("index = " + index);
                    // A result set by a callback while chunks are still going out ends the loop
                    // early and keeps that result. Otherwise a 50 ms pause comes before the next
                    // chunk.
                    if (writeStatus == PrinterConstantPool.STATUS_FAIL || writeStatus == PrinterConstantPool.STATUS_OK) {
                        break;
                    } else {
                        Thread.sleep(50);
                    }
                } else {
                    LogUtil.i("while = error");
                    writeStatus = PrinterConstantPool.STATUS_FAIL;
                    break;
                }

            }
        } catch (Exception e) {
            LogUtil.e(e);
            writeStatus = PrinterConstantPool.STATUS_FAIL;
        }

    }

    @SuppressLint({"ObsoleteSdkInt", "MissingPermission"})
    public void connect() {
        // On API 23 and later, the TRANSPORT_LE overload makes the stack use LE for dual-mode
        // devices. autoConnect false asks for a direct attempt. The outcome arrives in
        // mGattCallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mBluetoothGatt = PrintManage.deviceItem.device.connectGatt(Utils.getContext(), false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            mBluetoothGatt = PrintManage.deviceItem.device.connectGatt(Utils.getContext(), false, mGattCallback);
        }
        // A null handle means the request never started, so the failure is reported at once.
        if (mBluetoothGatt == null) {
            SocketUtil.onConnetFailed("mBluetoothGatt null!", PrintManage.bluetoothListen);
        }
    }

    /**
     * Drops the current task and pending ticks, then disconnects. Closing the GATT handle
     * unregisters its callback, so no disconnect callback follows and "closed" is told here.
     */
    @SuppressLint("MissingPermission")
    public void close() {
        task = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
            mTxCharacteristic = null;
            mRxCharacteristic = null;
            mCxCharacteristic = null;
            pendingDescriptors.clear();
            descriptorWriting = false;
        }
        // Reported whether or not a handle existed.
        SocketUtil.closed(PrintManage.bluetoothListen);
    }

    /**
     * Unlike close(), also quits the handler thread and forgets the handler, so the next init()
     * creates a new HandlerThread.
     */
    public void release() {
        close();
        if (mHandler != null) {
            // Quitting the looper ends the HandlerThread and drops any messages still queued.
            mHandler.getLooper().quit();
        }
        mHandler = null;
    }

    /**
     * These callbacks do not run on the loop's handler thread, yet they read and change task and
     * writeStatus alongside it.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LogUtil.i("[" + PrintManage.deviceItem.name + "] onConnectionStateChange " + status + "  " + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Service discovery is the next step; its result comes to onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A drop reports closed (from close()) and then a connect failure, whether the
                // link was up or never came up.
                close();
                SocketUtil.onConnetFailed("mBluetoothGatt null!", PrintManage.bluetoothListen);
            }
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            LogUtil.i("[" + PrintManage.deviceItem.name + "] onServicesDiscovered " + status + "  " + status);
            // A failed discovery closes the link without a connect-failed report.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                close();
                return;
            }

            List<BluetoothGattService> bluetoothGattServices = gatt.getServices();
            // UUID sets are tried in order, and the first that yields both a write and a notify
            // characteristic wins. For names containing P80, set 1 is tried first; then come the
            // default set with its extra CX characteristic, set 1 and set 2. If none match, the
            // link is closed.
            if (PrintManage.deviceItem != null && PrintManage.deviceItem.name.contains("P80")) {
                if (setCharacteristic(bluetoothGattServices, PrinterConstantPool.SERVICE_UUID1, null, PrinterConstantPool.CHARACTERISTIC_TX_UUID1, PrinterConstantPool.CHARACTERISTIC_RX_UUID1)) {
                    return;
                }
            }
            if (setCharacteristic(bluetoothGattServices, PrinterConstantPool.SERVICE_UUID, PrinterConstantPool.CHARACTERISTIC_CX_UUID, PrinterConstantPool.CHARACTERISTIC_TX_UUID, PrinterConstantPool.CHARACTERISTIC_RX_UUID)) {
                return;
            }
            if (setCharacteristic(bluetoothGattServices, PrinterConstantPool.SERVICE_UUID1, null, PrinterConstantPool.CHARACTERISTIC_TX_UUID1, PrinterConstantPool.CHARACTERISTIC_RX_UUID1)) {
                return;
            }
            if (setCharacteristic(bluetoothGattServices, PrinterConstantPool.SERVICE_UUID2, null, PrinterConstantPool.CHARACTERISTIC_RX_UUID2, PrinterConstantPool.CHARACTERISTIC_TX_UUID2)) {
                return;
            }
            close();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            LogUtil.i("[" + PrintManage.deviceItem.name + "] onCharacteristicRead " + status + "  " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                receiveData(characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            LogUtil.i("[" + PrintManage.deviceItem.name + "] onCharacteristicWrite " + status + "  " + status);
            // Only failures are recorded. A success leaves writeStatus unchanged, so the write
            // loop keeps going.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                writeStatus = PrinterConstantPool.STATUS_FAIL;
            }
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            // Notifications and indications from the enabled characteristics are parsed like
            // reads.
            receiveData(characteristic);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            LogUtil.i("[" + PrintManage.deviceItem.name + "] onDescriptorRead " + status + "  " + status);
            super.onDescriptorRead(gatt, descriptor, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                receiveData(descriptor);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            LogUtil.i("[" + PrintManage.deviceItem.name + "] onDescriptorWrite " + status + "  " + status);
            super.onDescriptorWrite(gatt, descriptor, status);
            // The next queued descriptor write may go out now.
            descriptorWriting = false;
            BluetoothGattDescriptor next = pendingDescriptors.poll();
            if (next != null) {
                writeDescriptor(next);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            LogUtil.i("[" + PrintManage.deviceItem.name + "] onMtuChanged " + status + "  " + status);
            super.onMtuChanged(gatt, mtu, status);
        }

        @SuppressLint("MissingPermission")
        private boolean setCharacteristic(List<BluetoothGattService> bluetoothGattServices, String serviceUuid, String cxUuid, String txUuid, String rxUuid) {
            boolean RxCharacteristicReady = false;
            boolean TxCharacteristicReady = false;

            for (BluetoothGattService bluetoothGattService : bluetoothGattServices) {
                if (bluetoothGattService.getUuid().toString().equalsIgnoreCase(serviceUuid)) {
                    if (!StringUtil.isSpace(cxUuid)) {
                        for (BluetoothGattCharacteristic bluetoothGattCharacteristic : bluetoothGattService.getCharacteristics()) {
                            if (bluetoothGattCharacteristic.getUuid().toString().equalsIgnoreCase(cxUuid)) {
                                setCxCharacteristic(bluetoothGattCharacteristic);
                                break;
                            }
                        }
                    }
                    for (BluetoothGattCharacteristic bluetoothGattCharacteristic : bluetoothGattService.getCharacteristics()) {
                        if (bluetoothGattCharacteristic.getUuid().toString().equalsIgnoreCase(txUuid)) {
                            TxCharacteristicReady = setTxCharacteristic(bluetoothGattCharacteristic);
                            break;
                        }
                    }
                    for (BluetoothGattCharacteristic bluetoothGattCharacteristic : bluetoothGattService.getCharacteristics()) {
                        if (bluetoothGattCharacteristic.getUuid().toString().equalsIgnoreCase(rxUuid)) {
                            setRxCharacteristic(bluetoothGattCharacteristic);
                            RxCharacteristicReady = true;
                            break;
                        }
                    }

                    if (RxCharacteristicReady && TxCharacteristicReady) {
                        SocketUtil.onConneted(PrintManage.bluetoothListen);
                        init();
                        return true;
                    }
                }
            }
            return false;
        }

        private boolean setTxCharacteristic(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
            int charaProp = bluetoothGattCharacteristic.getProperties();
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0 || (charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
                BleConnect.mTxCharacteristic = bluetoothGattCharacteristic;
                // Writes go out without response, so writeCharacteristic does not wait for an
                // acknowledgement; the 50 ms pause in write() paces the chunks.
                BleConnect.mTxCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                return true;
            }
            return false;
        }

        private boolean setCxCharacteristic(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
            // Kept only if it can notify or indicate, and then notifications are turned on.
            int charaProp = bluetoothGattCharacteristic.getProperties();
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0 || (charaProp & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
                BleConnect.mCxCharacteristic = bluetoothGattCharacteristic;
                return setCharacteristicNotification(BleConnect.mCxCharacteristic, true);
            }
            return false;
        }

        // Classifies a reply with the printer's resultType. COMMAND_ERROR fails and drops the
        // task. COMMAND_OTHER ends it with OK and reports the task's own type. Any other type is
        // passed on with status DEFULT and leaves task and writeStatus alone. Empty data, or a
        // missing listener or printer, is ignored.
        private void receiveData(BluetoothGattCharacteristic characteristic) {
            if (PrintManage.bluetoothListen != null && PrintManage.getPrinter() != null) {
                byte[] data = characteristic.getValue();
                if (data != null && data.length > 0) {
                    int status = PrinterConstantPool.STATUS_OK;
                    String type = PrintManage.getPrinter().resultType(data);
                    switch (type) {
                        case PrinterConstantPool.COMMAND_ERROR:
                            status = PrinterConstantPool.STATUS_FAIL;
                            if (task != null) {
                                LogUtil.e("任务异常 task : " + task.type);
                            }
                            writeStatus = PrinterConstantPool.STATUS_FAIL;
                            task = null;
                            break;
                        case PrinterConstantPool.COMMAND_OTHER:
                            if (task != null) {
                                LogUtil.e("任务结束 task : " + task.type);
                                type = task.type;
                                task = null;
                            }
                            writeStatus = PrinterConstantPool.STATUS_OK;
                            break;
                        default:
                            status = PrinterConstantPool.STATUS_DEFULT;
                            break;
                    }
                    SocketUtil.readCall(status, type, data, PrintManage.bluetoothListen);
                }
            }
        }

        // Descriptor reads are only logged.
        private void receiveData(BluetoothGattDescriptor descriptor) {
            if (PrintManage.deviceItem != null) {
                LogUtil.d("[" + PrintManage.deviceItem.name + "] 接收 长度: " + descriptor.getValue().length + " 数据: " + StringUtil.Bytes2HexString(descriptor.getValue()));
            }
        }
    };

    /**
     * Same rule as setCxCharacteristic, applied to the reply characteristic.
     */
    private boolean setRxCharacteristic(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        int charaProp = bluetoothGattCharacteristic.getProperties();
        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0 || (charaProp & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
            mRxCharacteristic = bluetoothGattCharacteristic;
            return setCharacteristicNotification(mRxCharacteristic, true);
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    private boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothGatt == null) {
            LogUtil.w("[" + PrintManage.deviceItem.name + "] mBluetoothGatt not initialized");
            return false;
        }
        if (!mBluetoothGatt.setCharacteristicNotification(characteristic, enabled)) {
            return false;
        }

        BluetoothGattDescriptor bluetoothGattDescriptor;
        // A characteristic with exactly one descriptor uses it, whatever its UUID. Otherwise the
        // configuration UUID is looked up.
        if (characteristic.getDescriptors() != null && characteristic.getDescriptors().size() == 1) {
            bluetoothGattDescriptor = characteristic.getDescriptors().get(0);
        } else {
            bluetoothGattDescriptor = characteristic.getDescriptor(UUID.fromString(PrinterConstantPool.DESCRIPTOR_CONFIG_UUID));
        }

        if (bluetoothGattDescriptor != null) {
            int charaProp = characteristic.getProperties();
            // Notify wins when both properties are set. The disable value is the same for
            // notifications and indications.
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                if (enabled) {
                    bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                } else {
                    bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                }
            } else if ((charaProp & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
                if (enabled) {
                    bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                } else {
                    bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                }
            }
            writeDescriptor(bluetoothGattDescriptor);
        }
        return true;
    }

    // GATT runs one request at a time, so a descriptor write asked for while another is pending
    // waits for onDescriptorWrite.
    private final Queue<BluetoothGattDescriptor> pendingDescriptors = new ConcurrentLinkedQueue<>();
    /**
     * True while a descriptor write is outstanding. onDescriptorWrite or a refused request clears
     * it.
     */
    private volatile boolean descriptorWriting;

    @SuppressLint("MissingPermission")
    private void writeDescriptor(BluetoothGattDescriptor descriptor) {
        if (mBluetoothGatt == null) {
            return;
        }
        if (descriptorWriting) {
            pendingDescriptors.add(descriptor);
            return;
        }
        descriptorWriting = true;
        // A refused request clears the flag, so the next request goes out at once instead of
        // queuing.
        if (!mBluetoothGatt.writeDescriptor(descriptor)) {
            descriptorWriting = false;
        }
    }

    /**
     * Loads a vendor build class by reflection and compares its OS brand with a fixed name,
     * ignoring case. Any failure, such as the class being absent, gives false.
     */
    public boolean isHarmonyOs() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable x) {
            return false;
        }
    }

    @SuppressLint("MissingPermission")
    public boolean isConnect() {
        if (mBluetoothGatt == null) {
            return false;
        }
        // Requires a handle and requires the current device's MAC to be among the devices the
        // system reports as GATT-connected. The address comparison is case-sensitive.
        BluetoothManager mBluetoothManager = (BluetoothManager) Utils.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        List<BluetoothDevice> devices = mBluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
        for (BluetoothDevice d : devices) {
            if (d.getAddress().equals(PrintManage.deviceItem.mac)) {
                return true;
            }
        }
        return false;
    }

}
