/*
 * Helpers for the printer SDK tests. waitFor polls a condition while driving Robolectric's main
 * looper. Recorder turns each ConnectListener callback into a string that tests match exactly.
 * LoopbackPrinter runs a one-client TCP server whose background thread fills a buffer that the
 * test thread snapshots. A test creates a LoopbackPrinter, points the SDK at port(), then waits on
 * the Recorder's events or on received().
 */
package com.galnotra.printer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galnotra.base.StringUtil;
import com.galnotra.base.listen.ConnectListener;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Waiting under Robolectric's paused clock, a listener that records what it hears, and a
 * loopback socket standing where a Wi-Fi printer would.
 */
final class TestSupport {

    /**
     * Moves the clock on in 10 ms steps, running the main thread's callbacks and letting the
     * SDK's HandlerThreads reach their delayed steps, until the condition holds.
     */
    static void waitFor(BooleanSupplier condition) {
        // The deadline uses wall-clock time, not the paused Robolectric clock, so a condition that
        // never holds fails after ten real seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Advancing the clock 10 ms runs the main-thread callbacks that fall due. The 5 ms
            // real sleep gives the socket threads, which the paused clock does not drive, time to
            // progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs work posted just as the condition turned true, before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static class Recorder implements ConnectListener {
        /**
         * Copy-on-write, because callbacks can arrive on SDK threads while the test thread scans
         * these lists; reads keeps payloads in the order of their read events.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        final List<byte[]> reads = new CopyOnWriteArrayList<>();

        @Override
        public void sendStatus(String type, int status, String msg) {
            events.add("send " + type + " " + status + " " + msg);
        }

        @Override
        public void onConneted() {
            events.add("connected");
        }

        @Override
        public void onConnetFailed(String error) {
            events.add("failed " + error);
        }

        @Override
        public void closed() {
            events.add("closed");
        }

        @Override
        public void read(int status, String type, byte[] data) {
            events.add("read " + status + " " + type);
            reads.add(data);
        }
    }

    /** Accepts one link on 127.0.0.1 and keeps every byte that arrives. */
    static class LoopbackPrinter implements Closeable {
        final ServerSocket server;
        private final ByteArrayOutputStream received = new ByteArrayOutputStream();
        /**
         * Written by the accept thread and read by reply and close on the test thread; null until
         * the SDK connects, so reply must come after the connection.
         */
        volatile Socket link;

        LoopbackPrinter() throws IOException {
            // Port 0 lets the system choose a free port, which port() reports; the backlog of 1
            // matches the single link accepted.
            server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            Thread thread = new Thread(() -> {
                try {
                    link = server.accept();
                    InputStream in = link.getInputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    // Ends at end of stream; closing the link or server instead throws, which the
                    // catch absorbs.
                    while ((n = in.read(buffer)) > 0) {
                        synchronized (received) {
                            received.write(buffer, 0, n);
                        }
                    }
                } catch (IOException ignored) {
                    // the link or the server was closed
                }
            });
            thread.setDaemon(true);
            thread.start();
        }

        int port() {
            return server.getLocalPort();
        }

        byte[] received() {
            synchronized (received) {
                return received.toByteArray();
            }
        }

        void reply(byte[] bytes) throws IOException {
            link.getOutputStream().write(bytes);
            link.getOutputStream().flush();
        }

        @Override
        public void close() throws IOException {
            if (link != null) {
                link.close();
            }
            server.close();
        }
    }

    static byte[] concat(byte[]... parts) {
        // Starting from an empty array, zero parts yield an empty array and parts join left to
        // right.
        byte[] out = new byte[0];
        for (byte[] part : parts) {
            out = StringUtil.byteMerger(out, part);
        }
        return out;
    }
}
