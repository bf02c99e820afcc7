/*
 * Exercises the SDK's Bluetooth side under Robolectric. It covers classic discovery and LE
 * scanning through BlueScanner, and an SPP link whose writes and replies pass through a shadow
 * RFCOMM socket. It also covers an LE link whose GATT callbacks the test fires by hand. setUp
 * grants the scan and connect permissions, initialises PrintManage with the shared Recorder as
 * Bluetooth listener, and enables the shadow adapter. tearDown releases the printer, scanner and
 * receiver and clears the shared PrintTask queue, so no test sees another's tasks. Two custom
 * shadows model a GATT server that takes one descriptor write at a time and an SPP socket whose
 * reads all fail.
 */
package com.galnotra.printer;

import static com.galnotra.printer.TestSupport.concat;
import static com.galnotra.printer.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.galnotra.base.bean.DeviceItem;
import com.galnotra.base.bean.PrinterConstantPool;
import com.galnotra.base.listen.BleScanListener;
import com.galnotra.command.bluetooth.F2_PRO;
import com.galnotra.socket.connect.PrintTask;
import com.galnotra.socket.connect.bluetooth.BluetoothPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {

    /**
     * Every test uses this one address, so the shadow adapter hands back the same device for it.
     */
    private static final String MAC = "00:11:22:33:44:55";

    private final TestSupport.Recorder listener = new TestSupport.Recorder();
    private final ScanRecorder sppScan = new ScanRecorder();
    private final ScanRecorder bleScan = new ScanRecorder();
    private Application app;
    private BluetoothManager manager;
    private BluetoothAdapter adapter;
    private BluetoothPrinter printer;

    /** Hears a scan's callbacks as text. */
    static class ScanRecorder implements BleScanListener {
        /**
         * A copy-on-write list, so callbacks can append while the test thread reads it.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onFound(BluetoothDevice device, int rssi) {
            events.add("found " + device.getAddress() + " " + rssi);
        }

        @Override
        public void onFinished() {
            events.add("finished");
        }

        @Override
        public void onFailed(String err) {
            events.add("failed " + err);
        }
    }

    /** The printer's write characteristic: keeps each chunk the SDK writes. */
    static class WriteCharacteristic extends BluetoothGattCharacteristic {
        final List<byte[]> chunks = new CopyOnWriteArrayList<>();

        WriteCharacteristic(String uuid) {
            super(UUID.fromString(uuid), PROPERTY_WRITE_NO_RESPONSE, PERMISSION_WRITE);
        }

        @Override
        public boolean setValue(byte[] value) {
            // Cloned so a later change to the caller's array cannot alter a recorded chunk.
            chunks.add(value.clone());
            return super.setValue(value);
        }

        /**
         * Chunk lengths show how the SDK split a write, e.g. 300 bytes as 237 and 63.
         */
        List<Integer> sizes() {
            List<Integer> sizes = new ArrayList<>();
            for (byte[] chunk : chunks) {
                sizes.add(chunk.length);
            }
            return sizes;
        }
    }

    /** One GATT request at a time, as on a device: a descriptor write while one is pending is refused. */
    @Implements(BluetoothGatt.class)
    public static class OneRequestGatt extends ShadowBluetoothGatt {
        final List<BluetoothGattDescriptor> written = new CopyOnWriteArrayList<>();
        /**
         * Set by the first accepted write and cleared only by the test, so a second write before
         * that returns false, as a device with a request in flight would.
         */
        boolean pending;

        @Implementation
        @Override
        protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
            if (pending) {
                return false;
            }
            pending = true;
            written.add(descriptor);
            return true;
        }
    }

    /** An SPP link whose far end has gone: every read fails. */
    @Implements(BluetoothSocket.class)
    public static class DroppedSocket extends ShadowBluetoothSocket {
        @Implementation
        @Override
        protected InputStream getInputStream() {
            // Both available and read throw, so whichever one the SDK's reader calls, it sees the
            // link drop.
            return new InputStream() {
                @Override
                public int available() throws IOException {
                    throw new IOException("link dropped");
                }

                @Override
                public int read() throws IOException {
                    throw new IOException("link dropped");
                }
            };
        }
    }

    /**
     * A notifying characteristic carrying the config descriptor, which the SDK writes to turn
     * notifications on.
     */
    private static BluetoothGattCharacteristic notifying(String uuid) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(uuid),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(PrinterConstantPool.DESCRIPTOR_CONFIG_UUID),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        return characteristic;
    }

    /**
     * The write characteristic is added first and the notifying one second; the notify helper
     * relies on index 1 of the first service.
     */
    private static BluetoothGattService layout(String service, WriteCharacteristic write, String notify) {
        BluetoothGattService gattService = new BluetoothGattService(UUID.fromString(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        gattService.addCharacteristic(write);
        gattService.addCharacteristic(notifying(notify));
        return gattService;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        PrintManage.init(app);
        PrintManage.setBluetoothListen(listener);
        // The PrintTask queue is a singleton that outlives each test, so it is emptied before and
        // after.
        PrintTask.getInstance().clear();
        manager = app.getSystemService(BluetoothManager.class);
        adapter = manager.getAdapter();
        // Scanning and connecting need the adapter on; the scan test later turns it off to check
        // the failure path.
        shadowOf(adapter).setEnabled(true);
    }

    @After
    public void tearDown() {
        // Not every test makes a printer, hence the null check.
        if (printer != null) {
            printer.release();
        }
        BlueScanner.release();
        SPPReceiverHelp.unRegister();
        PrintTask.getInstance().clear();
    }

    /**
     * Gives the shared device a name and registers it with PrintManage; the name decides which
     * model checks and which GATT layout the SDK applies.
     */
    private BluetoothDevice device(String name) {
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName(name);
        PrintManage.setDevice(new DeviceItem(device, name, MAC, "-40"));
        return device;
    }

    /**
     * An 8 x 1 picture with one black dot, so its raster is a single byte 0x80, one byte wide and
     * one row high.
     */
    private static Bitmap dot() {
        Bitmap bitmap = Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        bitmap.setPixel(0, 0, Color.BLACK);
        return bitmap;
    }

    @Test
    public void scanningReportsClassicAndLeDevices() {
        BlueScanner.init(sppScan, bleScan);
        SPPReceiverHelp.register();
        BluetoothDevice device = adapter.getRemoteDevice(MAC);

        BlueScanner.scan(BlueScanner.MODEL_SPP);
        assertTrue(adapter.isDiscovering());
        // The receiver registered by SPPReceiverHelp turns these broadcasts into the recorder's
        // start, found and finished events.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));
        BlueScanner.stop(BlueScanner.MODEL_SPP);
        assertFalse(adapter.isDiscovering());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Broadcasts are delivered on the main looper, so the events appear only after it idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start", "found " + MAC + " -60", "finished"), sppScan.events);

        BlueScanner.scan(BlueScanner.MODEL_BLE);
        // An LE scan should register exactly one callback with the scanner.
        Set<ScanCallback> callbacks = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks();
        assertEquals(1, callbacks.size());
        callbacks.iterator().next().onScanResult(ScanCallback.SCAN_FAILED_ALREADY_STARTED, new ScanResult(device, null, -70, 0));
        // stopAll must unregister that callback and report finished.
        BlueScanner.stopAll();
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        assertEquals(List.of("start", "found " + MAC + " -70", "finished"), bleScan.events);

        shadowOf(adapter).setBondedDevices(Set.of(device));
        assertEquals(Set.of(device), BlueScanner.getBondedDevices());

        // With the adapter off, a new scan reports the failure as the last event.
        shadowOf(adapter).setEnabled(false);
        BlueScanner.scan(BlueScanner.MODEL_SPP);
        assertEquals("failed Bluetooth not available!", sppScan.events.get(sppScan.events.size() - 1));
    }

    @Test
    public void sppLinkWritesTasksInOrderAndReadsReplies() throws Exception {
        BluetoothDevice device = device("F2_Pro_01");
        printer = PrintManage.getNewPrinter(1, "F2_Pro_01");
        printer.initBluetooth();
        printer.connect();
        waitFor(() -> listener.events.contains("connected"));
        // The SDK's writes are read through this socket's sink, so the test depends on the shadow
        // device handing back the socket the printer opened.
        ShadowBluetoothSocket socket = shadowOf(device.createRfcommSocketToServiceRecord(UUID.fromString(PrinterConstantPool.SPP_SERVICE_ID)));

        F2_PRO commands = new F2_PRO();
        printer.printSelfTest();
        printer.get(PrinterConstantPool.COMMAND_GET_SN);
        InputStream sink = socket.getOutputStreamSink();
        byte[] first = concat(commands.SELFTEST(), commands.SN());
        // Waits until both queued commands are on the wire before feeding the reply, so "SN77"
        // answers the SN query.
        waitFor(() -> available(sink) >= first.length);
        socket.getInputStreamFeeder().write("SN77".getBytes());
        waitFor(() -> !listener.reads.isEmpty());
        assertTrue(listener.events.contains("read 1 SN"));

        printer.set(PrinterConstantPool.COMMAND_SET_DENSITY, false, 5);
        printer.printPic(dot());
        // The full stream in task order: self-test, SN query, density 5, then the picture as the
        // GS v 0 header (mode 0, one byte wide, one row) followed by its one data byte 0x80.
        byte[] expected = concat(first, commands.setDensity(5), new byte[]{0x1d, 0x76, 0x30, 0, 1, 0, 1, 0}, new byte[]{(byte) 0x80});
        waitFor(() -> available(sink) >= expected.length);
        byte[] written = new byte[expected.length];
        // One read takes every byte, so the order check covers the whole stream.
        assertEquals(expected.length, sink.read(written));
        assertArrayEquals(expected, written);
        assertTrue(listener.events.contains("send SELFTEST 0 OK"));
        assertTrue(listener.events.contains("send Print Img 0 OK"));

        printer.disconnect();
        assertFalse(device.createRfcommSocketToServiceRecord(UUID.randomUUID()).isConnected());
    }

    @Test
    public void anUnusableDeviceFailsTheConnectOnTheBluetoothListener() {
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        PrintManage.setDevice(new DeviceItem(device, "Phone", MAC, "-40"));
        // A device whose name is not a known model is stored with an empty name.
        assertEquals("", PrintManage.getDevice().name);
        // checkDevice is true for this rejected device and false once the name is a known model,
        // so true flags a device that cannot be used.
        assertTrue(PrintManage.checkDevice());
        printer = PrintManage.getNewPrinter(1, "F2_Pro_01");
        printer.connect();
        // The connect is refused and reported through the Bluetooth listener.
        waitFor(() -> listener.events.contains("failed device info error!"));

        PrintManage.setDevice(new DeviceItem(device, "F2_Pro_01", MAC, "-40"));
        assertFalse(PrintManage.checkDevice());
    }

    private BluetoothGatt connectBle(String name, String model, BluetoothGattService... services) {
        BluetoothDevice device = device(name);
        PrintManage.setBluetoothListen(listener);
        // Registers the device as connected on the GATT profile before type 2 (the LE printer)
        // connects.
        shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
        printer = PrintManage.getNewPrinter(2, model);
        printer.connect();
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The newest GATT is taken because a test may connect more than once, each time creating
        // another.
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        // Services are made discoverable and notifiable before the state change is fired, since
        // that change starts the SDK's service discovery.
        for (BluetoothGattService service : services) {
            shadowOf(gatt).addDiscoverableService(service);
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                shadowOf(gatt).allowCharacteristicNotification(characteristic);
            }
        }
        // Fires the connected callback by hand; the shadow does not raise it on its own.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return gatt;
    }

    private static void notify(BluetoothGatt gatt, byte[] value) {
        // Index 1 of the first service is the notifying characteristic that layout adds.
        BluetoothGattCharacteristic notify = gatt.getServices().get(0).getCharacteristics().get(1);
        notify.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
    }

    @Test
    public void bleLinkWritesChunksAndNotificationsEndTheQuery() {
        WriteCharacteristic write = new WriteCharacteristic(PrinterConstantPool.CHARACTERISTIC_TX_UUID);
        BluetoothGatt gatt = connectBle("F2_Pro_01", "F2_Pro_01",
                layout(PrinterConstantPool.SERVICE_UUID, write, PrinterConstantPool.CHARACTERISTIC_RX_UUID));
        waitFor(() -> listener.events.contains("connected"));

        printer.get(PrinterConstantPool.COMMAND_GET_SN);
        printer.addTask("big", false, new byte[300]);
        waitFor(() -> !write.chunks.isEmpty());
        // The first chunk is the SN query alone; the big task waits for the query's reply.
        assertArrayEquals(new F2_PRO().SN(), write.chunks.get(0));
        // The notification answers the SN query, which lets the queued 300-byte task go.
        notify(gatt, "SN5".getBytes());
        waitFor(() -> listener.events.contains("send big 0 写入成功 Write Success"));
        // 300 bytes go as 237 and then the remaining 63.
        assertEquals(List.of(new F2_PRO().SN().length, 237, 63), write.sizes());
        assertTrue(listener.events.contains("read 1 SN"));

        write.chunks.clear();
        printer.printPic1(dot());
        // Checked without waiting, so printPic1 writes its 8-byte header and 1-byte raster before
        // it returns.
        assertEquals(List.of(8, 1), write.sizes());

        listener.events.clear();
        printer.disconnect();
        waitFor(() -> listener.events.contains("closed"));
    }

    @Test
    @Config(shadows = OneRequestGatt.class)
    public void theCxAndRxNotificationsAreEnabledOneAfterTheOther() {
        BluetoothGattService service = layout(PrinterConstantPool.SERVICE_UUID,
                new WriteCharacteristic(PrinterConstantPool.CHARACTERISTIC_TX_UUID), PrinterConstantPool.CHARACTERISTIC_RX_UUID);
        BluetoothGattCharacteristic cx = notifying(PrinterConstantPool.CHARACTERISTIC_CX_UUID);
        service.addCharacteristic(cx);
        BluetoothGatt gatt = connectBle("F2_Pro_01", "F2_Pro_01", service);
        OneRequestGatt requests = Shadow.extract(gatt);
        // Only the CX descriptor is written at first, because the one-request shadow refuses
        // anything more until it is released.
        assertEquals(1, requests.written.size());
        assertSame(cx, requests.written.get(0).getCharacteristic());

        requests.pending = false;
        // Once the device reports the first write done, the SDK writes the RX descriptor, the
        // service's second characteristic.
        shadowOf(gatt).getGattCallback().onDescriptorWrite(gatt, requests.written.get(0), BluetoothGatt.GATT_SUCCESS);
        assertEquals(2, requests.written.size());
        assertSame(service.getCharacteristics().get(1), requests.written.get(1).getCharacteristic());
    }

    @Test
    @Config(shadows = DroppedSocket.class)
    public void aDroppedSppLinkIsReportedClosed() {
        device("F2_Pro_01");
        printer = PrintManage.getNewPrinter(1, "F2_Pro_01");
        // Runs pending posts and clears the events so the list holds only this connect's
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        listener.events.clear();
        printer.connect();
        waitFor(() -> listener.events.contains("closed"));
        // The failed read should produce exactly a connected and then a closed callback.
        assertEquals(List.of("connected", "closed"), listener.events);
    }

    @Test
    public void chunkSizeAndLayoutOrderFollowTheDeviceName() {
        WriteCharacteristic first = new WriteCharacteristic(PrinterConstantPool.CHARACTERISTIC_TX_UUID);
        WriteCharacteristic second = new WriteCharacteristic(PrinterConstantPool.CHARACTERISTIC_TX_UUID1);
        connectBle("F2_Pro_P80_1", "F2_Pro_P80_1",
                layout(PrinterConstantPool.SERVICE_UUID, first, PrinterConstantPool.CHARACTERISTIC_RX_UUID),
                layout(PrinterConstantPool.SERVICE_UUID1, second, PrinterConstantPool.CHARACTERISTIC_RX_UUID1));
        printer.addTask("big", false, new byte[300]);
        waitFor(() -> listener.events.contains("send big 0 写入成功 Write Success"));
        // A P80 name uses the second layout with 237-byte chunks and leaves the first untouched.
        assertEquals(List.of(237, 63), second.sizes());
        assertTrue(first.chunks.isEmpty());
        // The first printer is released before the second connect, so the two links do not
        // overlap.
        printer.release();

        WriteCharacteristic small = new WriteCharacteristic(PrinterConstantPool.CHARACTERISTIC_TX_UUID);
        WriteCharacteristic other = new WriteCharacteristic(PrinterConstantPool.CHARACTERISTIC_TX_UUID1);
        connectBle("F2_Pro_P50_1", "F2_Pro_P50_1",
                layout(PrinterConstantPool.SERVICE_UUID, small, PrinterConstantPool.CHARACTERISTIC_RX_UUID),
                layout(PrinterConstantPool.SERVICE_UUID1, other, PrinterConstantPool.CHARACTERISTIC_RX_UUID1));
        listener.events.clear();
        printer.addTask("big", false, new byte[300]);
        waitFor(() -> listener.events.contains("send big 0 写入成功 Write Success"));
        // A P50 name uses the first layout with 90-byte chunks: 300 bytes go as 90, 90, 90 and 30.
        assertEquals(List.of(90, 90, 90, 30), small.sizes());
        assertTrue(other.chunks.isEmpty());
    }

    @Test
    public void anUnknownLayoutClosesTheLink() {
        WriteCharacteristic write = new WriteCharacteristic(UUID.randomUUID().toString());
        BluetoothGatt gatt = connectBle("F2_Pro_01", "F2_Pro_01", layout(UUID.randomUUID().toString(), write, UUID.randomUUID().toString()));
        // No known service or characteristic UUIDs, so the SDK closes the GATT during setup.
        assertTrue(shadowOf(gatt).isClosed());
        // Idling lets any posted connected callback arrive before its absence is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(listener.events.contains("connected"));
    }

    @Test
    public void anErrorReplyFailsThePendingTask() {
        WriteCharacteristic write = new WriteCharacteristic(PrinterConstantPool.CHARACTERISTIC_TX_UUID);
        BluetoothGatt gatt = connectBle("F2_Pro_01", "P11_1",
                layout(PrinterConstantPool.SERVICE_UUID, write, PrinterConstantPool.CHARACTERISTIC_RX_UUID));
        printer.get(PrinterConstantPool.COMMAND_GET_SN);
        printer.addTask("next", false, new byte[]{7});
        // Only the SN query is written; the next task waits for its reply.
        waitFor(() -> write.chunks.size() == 1);
        // An "ER" reply fails the query, reported as a read with status -1, and the queue moves on
        // to the next task.
        notify(gatt, "ER\r\n".getBytes());
        waitFor(() -> listener.events.contains("send next 0 写入成功 Write Success"));
        assertTrue(listener.events.contains("read -1 ERROR"));
    }

    @Test
    public void adapterBackOnSwapsInTheRescannedDevice() {
        BlueScanner.init(sppScan, bleScan);
        SPPReceiverHelp.register();
        device("F2_Pro_01");
        printer = PrintManage.getNewPrinter(2, "F2_Pro_01");
        // Turning the adapter on makes the SDK start an LE scan for the stored device.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();

        BluetoothDevice stranger = ShadowBluetoothDevice.newInstance("66:55:44:33:22:11");
        BluetoothDevice fresh = ShadowBluetoothDevice.newInstance(MAC);
        ScanCallback rescan = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        rescan.onScanResult(ScanCallback.SCAN_FAILED_ALREADY_STARTED, new ScanResult(stranger, null, -30, 0));
        // A result from another address must not replace the stored device.
        assertFalse(PrintManage.getDevice().device == stranger);
        rescan.onScanResult(ScanCallback.SCAN_FAILED_ALREADY_STARTED, new ScanResult(fresh, null, -30, 0));
        // A result with the stored MAC swaps in the new device object and stops that scan.
        assertSame(fresh, PrintManage.getDevice().device);
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    /**
     * Turns the checked IOException into an AssertionError so the stream can be polled inside a
     * waitFor lambda.
     */
    private static int available(InputStream in) {
        try {
            return in.available();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
