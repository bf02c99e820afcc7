/*
 * Checks that getNewPrinter picks the command set from the model name and the link type from its
 * first argument. It also checks that the printer's self-test lands in the shared PrintTask queue
 * with that command set's bytes. setUp clears the singleton queue so counts start at zero.
 */
package com.galnotra.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnotra.base.bean.CommandInfo;
import com.galnotra.command.bluetooth.F2_PRO;
import com.galnotra.command.wifi.P44S;
import com.galnotra.socket.connect.PrintTask;
import com.galnotra.socket.connect.bluetooth.BluetoothPrinter;
import com.galnotra.socket.connect.wifi.WifiPrinter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrintManageTest {

    @Before
    public void setUp() {
        PrintManage.init(RuntimeEnvironment.getApplication());
        PrintTask.getInstance().clear();
    }

    @Test
    public void newPrinterPerModelQueuesItsSelfTest() {
        WifiPrinter wifi = PrintManage.getNewPrinter(0, "P44S");
        assertTrue(wifi.getCommand() instanceof P44S);
        wifi.printSelfTest();
        // This is the queue's live list, so it still shows the queue's contents after the later
        // clear.
        List<CommandInfo> queued = PrintTask.getInstance().getCommandInfos();
        assertEquals(1, queued.size());
        assertArrayEquals(new P44S().SELFTEST(), queued.get(0).content);

        PrintTask.getInstance().clear();
        BluetoothPrinter bt = PrintManage.getNewPrinter(1, "F2_Pro_123");
        assertTrue(bt.getCommand() instanceof F2_PRO);
        // getPrinter returns the printer made most recently.
        assertTrue(PrintManage.getPrinter() == bt);
        bt.printSelfTest();
        // The earlier list reference is read again; after the clear, index 0 is the F2_PRO
        // self-test.
        assertEquals("SELFTEST", queued.get(0).type);
        assertArrayEquals(new F2_PRO().SELFTEST(), queued.get(0).content);
    }
}
