/*
 * Runs one Wi-Fi print session against a printer chosen by system properties, with Robolectric
 * acting as the Android host. The SDK is initialised with the application and given a listener
 * whose callbacks set the volatile flags and the counter. A printer is then made for the model,
 * connected, given a self-test, a query, a setting and a one-line picture, and finally
 * disconnected and released. Between steps, runHostUntil pumps the main looper so posted callbacks
 * arrive, waiting on those flags for at most 3 seconds. If the link never reports connected, the
 * test returns without printing.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.galnotra.base.StringUtil;
import com.galnotra.base.listen.ConnectListener;
import com.galnotra.printer.PrintManage;
import com.galnotra.socket.connect.wifi.WifiPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * What an app does to print over Wi-Fi, with Robolectric as the Android host: set up the SDK,
 * listen, connect, print and disconnect. Settings: -Dprinter.host, -Dprinter.port, -Dprinter.model.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiPrintExample {

    /**
     * Polled by the waiting lambdas; volatile so a write from whichever thread runs the callback
     * is seen by the test thread.
     */
    private volatile boolean connected;
    private volatile boolean closed;
    /**
     * Counts sendStatus calls, one per task the SDK reports as sent; the wait after the picture
     * needs seven.
     */
    private volatile int sent;

    @Test
    public void printOverWifi() {
        // Each setting falls back to its default when the property is absent; a non-numeric port
        // makes parseInt throw before anything is set up.
        String host = System.getProperty("printer.host", "127.0.0.1");
        int port = Integer.parseInt(System.getProperty("printer.port", "9100"));
        String model = System.getProperty("printer.model", "ITPP941AP");

        Application app = RuntimeEnvironment.getApplication();
        // A device grants this normal permission when the app is installed; the host does it here.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        // Must run before the listener and printer are made, since it sets up what the SDK posts
        // its callbacks through.
        PrintManage.init(app);
        PrintManage.setWifiListen(new ConnectListener() {
            @Override
            public void sendStatus(String type, int status, String msg) {
                sent++;
                System.out.println("app: sent " + type + ", status " + status + " " + msg);
            }

            @Override
            public void onConneted() {
                connected = true;
                System.out.println("app: connected to " + host + ":" + port);
            }

            @Override
            public void onConnetFailed(String error) {
                System.out.println("app: connect failed: " + error);
            }

            @Override
            public void closed() {
                closed = true;
                System.out.println("app: link closed");
            }

            @Override
            public void read(int status, String type, byte[] data) {
                // Bytes outside printable ASCII 0x20 to 0x7e become dots, so the reply stays on
                // one readable line next to its hex dump.
                String text = PrintManage.getPrinter().data2Str(type, data).replaceAll("[^\\x20-\\x7e]", ".");
                System.out.println("app: reply " + type + " (status " + status + "), " + data.length + " bytes: "
                        + StringUtil.Bytes2HexString(data) + " text: " + text);
            }
        });

        // Type 0 gives a WifiPrinter, as PrintManageTest also shows; the model picks the command
        // set named on the next line.
        WifiPrinter printer = PrintManage.getNewPrinter(0, model);
        System.out.println("app: printer " + model + " with " + printer.getCommand().getClass().getSimpleName() + " commands");
        printer.initWifiConfig(host, port, 3000);
        printer.connect();
        runHostUntil(() -> connected);
        // A failed or slow connect leaves the flag false; the failure shows only in
        // onConnetFailed's output.
        if (!connected) {
            return;
        }

        printer.printSelfTest();
        printer.get("SN");
        printer.set("SET_DENSITY", false, 8);
        // A 16 x 8 white picture with one black line on row 4 from x 2 to 13, so its raster is two
        // bytes a row.
        Bitmap label = Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888);
        label.eraseColor(Color.WHITE);
        for (int x = 2; x < 14; x++) {
            label.setPixel(x, 4, Color.BLACK);
        }
        printer.printPic(label);
        // OPEN, then the self-test's OPEN, SELFTEST and CLOSE, SN, SET_DENSITY and the picture.
        runHostUntil(() -> sent >= 7);

        // Release comes only after the closed callback, so the link is down before the printer is
        // let go.
        printer.disconnect();
        runHostUntil(() -> closed);
        printer.release();
        System.out.println("app: done");
    }

    /** The host's main loop: delivers the SDK's callbacks and moves the clock, for 3 s at most. */
    private static void runHostUntil(java.util.function.BooleanSupplier done) {
        // A 3 s deadline from now; the loop ends at it even if the condition never turns true.
        long end = System.currentTimeMillis() + 3000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Advances Robolectric's main-looper clock 10 ms and runs what is due, including
            // delayed posts; the short sleep gives the SDK's own threads time to work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early; the caller's flag check then decides what
                // happens.
                return;
            }
        }
    }
}
