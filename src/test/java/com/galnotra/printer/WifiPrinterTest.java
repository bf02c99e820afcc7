/*
 * Tests of the Wi-Fi printer path against a real socket. PrintManage creates and caches a
 * WifiPrinter for a model name. That name selects a command set, which turns get, set, addTask and
 * printSelfTest into byte commands queued on the PrintTask singleton. The printer then writes them
 * to the socket and reports each write and reply to the registered listener. Some tests run a
 * LoopbackPrinter and compare the exact bytes it receives. Others only inspect the queue without
 * connecting. PrintTask is cleared before and after each test because the queue is shared
 * process-wide.
 */
package com.galnotra.printer;

import static com.galnotra.printer.TestSupport.concat;
import static com.galnotra.printer.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galnotra.base.bean.CommandInfo;
import com.galnotra.base.bean.PrinterConstantPool;
import com.galnotra.command.SmallCommand;
import com.galnotra.command.WifiSsid;
import com.galnotra.command.bluetooth.A50;
import com.galnotra.command.bluetooth.A80;
import com.galnotra.command.bluetooth.F2_PRO;
import com.galnotra.command.bluetooth.L12;
import com.galnotra.command.bluetooth.P80S;
import com.galnotra.command.bluetooth.wwc.D1;
import com.galnotra.command.bluetooth.wwc.P11;
import com.galnotra.command.wifi.ITPP941AP;
import com.galnotra.command.wifi.P44S;
import com.galnotra.command.wifi.RW401AP;
import com.galnotra.socket.connect.PrintTask;
import com.galnotra.socket.connect.wifi.WifiPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiPrinterTest {

    /**
     * Registered as the Wi-Fi listener in setUp, so every connection event and reply in a test
     * lands in its events list.
     */
    private final TestSupport.Recorder listener = new TestSupport.Recorder();
    private WifiPrinter printer;

    @Before
    public void setUp() {
        PrintManage.init(RuntimeEnvironment.getApplication());
        PrintManage.setWifiListen(listener);
        PrintTask.getInstance().clear();
    }

    @After
    public void tearDown() {
        if (printer != null) {
            printer.release();
        }
        PrintTask.getInstance().clear();
    }

    private void connect(String model, TestSupport.LoopbackPrinter device) {
        printer = PrintManage.getNewPrinter(0, model);
        printer.initWifiConfig("127.0.0.1", device.port(), 2000);
        printer.connect();
        waitFor(() -> listener.events.contains("connected"));
    }

    private static List<String> queued() {
        List<String> out = new ArrayList<>();
        for (CommandInfo info : PrintTask.getInstance().getCommandInfos()) {
            // Decodes each queued command with the platform charset, giving entries such as "set
            // key:set key secret\0".
            out.add(info.type + ":" + new String(info.content));
        }
        return out;
    }

    @Test
    public void setUpGivesTheCachedPrinterAndABlankIpFails() {
        printer = PrintManage.getNewPrinter(0, "P44S");
        // getNewPrinter also caches the instance that getPrinter returns.
        assertTrue(PrintManage.getPrinter() == printer);
        // A whitespace-only host counts as empty, which fails with "ServerIP empty!" rather than
        // attempting a socket.
        printer.initWifiConfig(" ", 9100, 1000);
        printer.connect();
        waitFor(() -> listener.events.contains("failed ServerIP empty!"));
    }

    @Test
    public void connectSendsOpenFirstAndDisconnectCloses() throws Exception {
        try (TestSupport.LoopbackPrinter device = new TestSupport.LoopbackPrinter()) {
            connect("ITPP941AP", device);
            byte[] open = new ITPP941AP().OPEN();
            // The first bytes on the wire are exactly the model's OPEN command, reported as "send
            // OPEN 0 OK".
            waitFor(() -> device.received().length >= open.length);
            assertArrayEquals(open, device.received());
            assertTrue(listener.events.contains("send OPEN 0 OK"));

            printer.disconnect();
            waitFor(() -> listener.events.contains("closed"));
        }
    }

    @Test
    public void connectWithNothingListeningFails() throws Exception {
        int port;
        // Binds a free port and closes it at once, leaving a port with nothing listening, so the
        // connect is refused.
        try (ServerSocket unused = new ServerSocket(0)) {
            port = unused.getLocalPort();
        }
        printer = PrintManage.getNewPrinter(0, "P44S");
        printer.initWifiConfig("127.0.0.1", port, 1000);
        printer.connect();
        waitFor(() -> listener.events.stream().anyMatch(e -> e.startsWith("failed ")));
        // The message lists all events, so a failure shows which error text actually arrived.
        assertTrue(listener.events.toString(), listener.events.stream().anyMatch(e -> e.startsWith("failed ") && e.contains("refused")));
    }

    @Test
    public void queriesSettingsAndRawTasksGoOutAndRepliesComeBack() throws Exception {
        try (TestSupport.LoopbackPrinter device = new TestSupport.LoopbackPrinter()) {
            connect("ITPP941AP", device);
            ITPP941AP commands = new ITPP941AP();
            printer.get(PrinterConstantPool.COMMAND_GET_SN);
            byte[] sent = concat(commands.OPEN(), commands.SN());
            waitFor(() -> device.received().length >= sent.length);
            // The reply is sent only after OPEN plus SN have arrived, so the SDK has a read
            // pending for the SN query.
            device.reply("SN0042".getBytes());
            waitFor(() -> !listener.reads.isEmpty());
            assertTrue(listener.events.contains("read 1 SN"));
            // The reply is recorded as status 1 with the query's type, and data2Str turns its
            // bytes back into the text.
            assertEquals("SN0042", printer.data2Str("SN", listener.reads.get(0)));

            printer.set(PrinterConstantPool.COMMAND_SET_DENSITY, false, 12);
            printer.set(PrinterConstantPool.COMMAND_SET_SPEED, false, 3f);
            printer.addTask("raw", false, "hello");
            // Empty raw content puts nothing on the wire, and no send event is recorded for it.
            printer.addTask("empty", false, "");
            // Commands reach the socket in the order they were queued, after the earlier OPEN and
            // SN.
            byte[] expected = concat(sent, commands.setDensity(12), commands.setSpeed(3f), "hello".getBytes());
            waitFor(() -> device.received().length >= expected.length);
            assertArrayEquals(expected, device.received());
            for (String type : new String[]{"SN", "SET_DENSITY", "SET_SPEED", "raw"}) {
                assertTrue(type, listener.events.contains("send " + type + " 0 OK"));
            }
            assertFalse(listener.events.contains("send empty 0 OK"));
        }
    }

    @Test
    public void selfTestSendsOpenSelfTestAndClose() throws Exception {
        try (TestSupport.LoopbackPrinter device = new TestSupport.LoopbackPrinter()) {
            connect("ITPP941AP", device);
            ITPP941AP commands = new ITPP941AP();
            printer.printSelfTest();
            // OPEN appears twice: once from connecting and once at the start of the self-test
            // sequence, which ends with CLOSE.
            byte[] expected = concat(commands.OPEN(), commands.OPEN(), commands.SELFTEST(), commands.CLOSE());
            waitFor(() -> device.received().length >= expected.length);
            assertArrayEquals(expected, device.received());
        }
    }

    @Test
    public void commandSetIsChosenByNamePrefixInOrder() {
        // The cases show that order matters: "YP11_1" maps to A50 rather than P11, and "iShip7"
        // shares F2_PRO with "F2_Pro_1". A name matching nothing falls back to SmallCommand.
        Object[][] cases = {
                {"RW401AP_1", RW401AP.class}, {"ITPP941AP", ITPP941AP.class}, {"P44S", P44S.class},
                {"L12_x", L12.class}, {"LuckP_D1S_9", D1.class}, {"P80S_1", P80S.class},
                {"A80_1", A80.class}, {"A50_1", A50.class}, {"YP11_1", A50.class}, {"P11_1", P11.class},
                {"F2_Pro_1", F2_PRO.class}, {"iShip7", F2_PRO.class}, {"Unknown", SmallCommand.class},
        };
        for (Object[] c : cases) {
            assertEquals((String) c[0], c[1], PrinterConstantPool.getCammandManager((String) c[0]).getClass());
        }
    }

    @Test
    public void setDropsUnknownKeysMissingCommandsAndWrongValues() {
        printer = PrintManage.getNewPrinter(0, "P44S");
        printer.set("NO_SUCH_KEY", false, null);
        printer.set(PrinterConstantPool.COMMAND_SET_SPEED, false, 3f);     // P44S has no speed command
        // Density accepts only an Integer value, so a String or null queues nothing.
        printer.set(PrinterConstantPool.COMMAND_SET_DENSITY, false, "12"); // not an Integer
        printer.set(PrinterConstantPool.COMMAND_SET_DENSITY, false, null);
        assertTrue(queued().isEmpty());

        printer = PrintManage.getNewPrinter(0, "ITPP941AP");
        printer.set(PrinterConstantPool.COMMAND_SET_SPEED, false, 3f);
        assertEquals(1, queued().size());
        // Speed is queued as the float's decimal text followed by CRLF, so 3f gives "3.0\r\n".
        assertTrue(queued().get(0).endsWith("3.0\r\n"));
    }

    @Test
    public void rw401apForcesTheCallbackOff() {
        printer = PrintManage.getNewPrinter(0, "RW401AP");
        printer.set(PrinterConstantPool.COMMAND_GET_SN, true, null);
        // For RW401AP a reply callback is turned off even when the caller asks for one; ITPP941AP
        // keeps it.
        assertFalse(PrintTask.getInstance().getTask().hasCall);
        printer = PrintManage.getNewPrinter(0, "ITPP941AP");
        printer.set(PrinterConstantPool.COMMAND_GET_SN, true, null);
        assertTrue(PrintTask.getInstance().getTask().hasCall);
    }

    @Test
    public void wifiConfigChunksTheSsidAndKey() {
        printer = PrintManage.getNewPrinter(0, "ITPP941AP");
        printer.set("WIFI_CONFIG", false, new String[]{"abcdefghijklmnopqrstuvw", "secret"});
        // A 23-character SSID is split into 10-character chunks: 10, 10 and 3. Chunks after the
        // first start with \r, every part ends in \0, and a reset follows the key.
        assertEquals(List.of("set ssid:set ssid abcdefghij\0", "set ssid:set ssid \rklmnopqrst\0",
                "set ssid:set ssid \ruvw\0", "set key:set key secret\0", "reset wifi:reset wifi \r\n"), queued());
        PrintTask.getInstance().clear();
        // A null key drops the whole configuration.
        printer.set("WIFI_CONFIG", false, new String[]{"home", null});
        assertTrue(queued().isEmpty());

        PrintTask.getInstance().clear();
        printer = PrintManage.getNewPrinter(0, "RW401AP");
        // An empty key is still sent, as "set key " followed by \0.
        printer.set("WIFI_CONFIG", false, new String[]{"home", ""});
        assertEquals(List.of("set ssid:set ssid home\0", "set key:set key \0", "reset wifi:reset wifi \r\n"), queued());

        PrintTask.getInstance().clear();
        // A blank SSID, or an array without a key slot, queues nothing.
        printer.set("WIFI_CONFIG", false, new String[]{" ", "secret"});
        printer.set("WIFI_CONFIG", false, new String[]{"home"});
        assertTrue(queued().isEmpty());
    }

    @Test
    public void p44sWifiConfigIsOneAtLine() {
        printer = PrintManage.getNewPrinter(0, "P44S");
        printer.set("WIFI_CONFIG", false, new String[]{"home", "secret"});
        // P44S uses one AT+RAP line under the "set ssid" type; a blank key leaves out the comma
        // and key.
        printer.set("WIFI_CONFIG", false, new String[]{"home", " "});
        assertEquals(List.of("set ssid:AT+RAP=home,secret\r\n", "set ssid:AT+RAP=home\r\n"), queued());
        assertEquals("AT+RAP=home,secret\r\n", new String(WifiSsid.setNetwork("home", "secret")));
    }
}
