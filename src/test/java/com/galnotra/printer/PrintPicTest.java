/*
 * Checks what each model family's printPic puts into the shared PrintTask queue, using one 10 x 2
 * bitmap whose raster at threshold 128 is RASTER. It covers the binarization thresholds, the
 * headers for each family, and P80S's text commands with its static PrintConfig. It also covers
 * P44S's BITMAP line, the grey rows of the Wi-Fi models, and the delayed picture after an open.
 * setUp and tearDown clear the singleton queue, and tearDown also resets PrintConfig.
 */
package com.galnotra.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.galnotra.base.ImgUtil;
import com.galnotra.base.bean.CommandInfo;
import com.galnotra.command.bluetooth.P80S;
import com.galnotra.command.wifi.ITPP941AP;
import com.galnotra.socket.connect.PrintTask;
import com.galnotra.socket.connect.wifi.WifiPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrintPicTest {

    /** Its one-bit raster at threshold 128, rows of two bytes. */
    private static final byte[] RASTER = {(byte) 0x80, 0x40, 0x40, (byte) 0x80};

    /**
     * The queue's live list, fetched once; clear() empties it in place, which the loops rely on.
     */
    private List<CommandInfo> queue;

    @Before
    public void setUp() {
        PrintManage.init(RuntimeEnvironment.getApplication());
        PrintTask.getInstance().clear();
        queue = PrintTask.getInstance().getCommandInfos();
    }

    @After
    public void tearDown() {
        PrintTask.getInstance().clear();
        // One test sets these static fields, so they are reset for the others.
        P80S.PrintConfig.horizontal = 0;
        P80S.PrintConfig.skip = 0;
    }

    /**
     * 10 x 2: row 0 black at x 0 and 9, grey 128 (on the threshold, no dot) at x 4; row 1 grey 127
     * (a dot) at x 1, transparent (white) at x 2 and red at x 8 (grey 85: a dot, but none at
     * threshold 80).
     */
    private static Bitmap bitmap() {
        Bitmap bitmap = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        bitmap.setPixel(0, 0, Color.BLACK);
        bitmap.setPixel(9, 0, Color.BLACK);
        bitmap.setPixel(4, 0, Color.rgb(128, 128, 128));
        bitmap.setPixel(1, 1, Color.rgb(127, 127, 127));
        bitmap.setPixel(2, 1, Color.TRANSPARENT);
        bitmap.setPixel(8, 1, Color.RED);
        return bitmap;
    }

    private byte[] content(int index) {
        return queue.get(index).content;
    }

    @Test
    public void binarizationPadsRowsAndKeepsTheThresholdEdgeWhite() {
        // At 128: black x 0 gives 0x80 in byte 0, grey 128 is not below 128, and x 9 gives 0x40 in
        // byte 1; in row 1, grey 127 gives 0x40 and red (grey 85) gives 0x80 in byte 1.
        assertArrayEquals(RASTER, ImgUtil.binarization2Byte(bitmap(), 10, 2, 128));
        // At 80, neither grey 127 nor red's 85 is dark enough, so row 1 is all zero.
        assertArrayEquals(new byte[]{(byte) 0x80, 0x40, 0x00, 0x00}, ImgUtil.binarization2Byte(bitmap(), 10, 2, 80));
        // At 129, grey 128 at x 4 adds 0x08 to byte 0, giving 0x88.
        assertArrayEquals(new byte[]{(byte) 0x88, 0x40, 0x40, (byte) 0x80}, ImgUtil.binarization2Byte(bitmap(), 10, 2, 129));
    }

    @Test
    public void a50AndA80SendTheTenByteHeaderWithTheData() {
        for (String model : new String[]{"A50_1", "YP11_1", "A80_1"}) {
            PrintTask.getInstance().clear();
            PrintManage.getNewPrinter(1, model).printPic(bitmap());
            assertEquals(model, 1, queue.size());
            // Apart from the leading 0x1f 0x10, the values match rows of 2 bytes, 2 rows and a
            // 4-byte raster.
            byte[] header = {0x1f, 0x10, 0, 2, 0, 2, 0, 0, 0, 4};
            assertArrayEquals(model, TestSupport.concat(header, RASTER), content(0));
        }
    }

    @Test
    public void rasterModelsSendTheGsV0HeaderBeforeTheData() {
        for (String model : new String[]{"F2_Pro_1", "iShip1", "L12_1", "LuckP_D1S_1"}) {
            PrintTask.getInstance().clear();
            PrintManage.getNewPrinter(2, model).printPic(bitmap());
            assertEquals(model, 2, queue.size());
            // The GS v 0 header for 2 bytes a row and 2 rows goes as its own task, with the raster
            // as the next task.
            assertArrayEquals(model, new byte[]{0x1d, 0x76, 0x30, 0, 2, 0, 2, 0}, content(0));
            assertArrayEquals(model, RASTER, content(1));
        }
    }

    @Test
    public void p11MergesHeaderAndData() {
        PrintManage.getNewPrinter(1, "P11_1").printPic(bitmap());
        assertEquals(1, queue.size());
        // Same header and raster, merged into one task.
        assertArrayEquals(TestSupport.concat(new byte[]{0x1d, 0x76, 0x30, 0, 2, 0, 2, 0}, RASTER), content(0));
    }

    @Test
    public void p80sSendsPaperZgDataAndPrint() {
        PrintManage.getNewPrinter(2, "P80S_1").printPic(bitmap());
        assertEquals(5, queue.size());
        assertArrayEquals(new byte[]{0x1f, (byte) 0x80, 0, 0}, content(0));
        // Text command carrying the row bytes and row count.
        assertEquals("ZG 2 2 0 0 ", new String(content(1)));
        // The raster length as four bytes, followed by the raster.
        assertArrayEquals(TestSupport.concat(new byte[]{0, 0, 0, 4}, RASTER), content(2));
        assertEquals("\r\n\r\n", new String(content(3)));
        assertEquals("PRINT\r\n", new String(content(4)));

        PrintTask.getInstance().clear();
        P80S.PrintConfig.horizontal = 1;
        P80S.PrintConfig.skip = 1;
        PrintManage.getPrinter().printPic(bitmap());
        // With horizontal and skip set to 1, the final print task carries the gap-sense form.
        assertEquals("GAP-SENSE\r\nFORM\r\nPOPRINT\r\n", new String(content(4)));
    }

    @Test
    public void p44sSendsATextBitmapCommand() {
        WifiPrinter printer = PrintManage.getNewPrinter(0, "P44S");
        printer.printPic(bitmap());
        assertEquals(1, queue.size());
        assertArrayEquals(TestSupport.concat("BITMAP 0,0,2,2,3,4,".getBytes(), RASTER, "\r\n".getBytes()), content(0));

        PrintTask.getInstance().clear();
        printer.printPic(new byte[]{1, 2});
        // The byte[] overload queues the given bytes unchanged.
        assertArrayEquals(new byte[]{1, 2}, content(0));
    }

    @Test
    public void itpp941apAndRw401apSendGreyRowsPaddedToFourBytes() {
        // One grey byte a pixel, each 10-pixel row padded to 12: black is 0, the greys keep their
        // values, red is 85, and white, transparent and padding are 0xff.
        byte[] grey = new byte[24];
        java.util.Arrays.fill(grey, (byte) 0xff);
        grey[0] = 0;
        grey[9] = 0;
        grey[4] = (byte) 128;
        grey[12 + 1] = 127;
        grey[12 + 8] = 85;
        for (String model : new String[]{"ITPP941AP", "RW401AP"}) {
            PrintTask.getInstance().clear();
            PrintManage.getNewPrinter(0, model).printPic(bitmap());
            assertEquals(model, 1, queue.size());
            assertArrayEquals(model, grey, content(0));
        }
    }

    @Test
    public void openPrintersCloseFirstAndSendThePictureTwoSecondsLater() {
        ITPP941AP commands = new ITPP941AP();
        for (String model : new String[]{"RW401AP", "ITPP941AP"}) {
            PrintTask.getInstance().clear();
            WifiPrinter printer = PrintManage.getNewPrinter(0, model);
            printer.OPEN();
            if (model.equals("RW401AP")) {
                printer.printPic(bitmap());
            } else {
                printer.printPic(new byte[]{1, 2});
            }
            assertEquals(model, 2, queue.size());
            // After OPEN, printPic first queues CLOSE, so the queue holds OPEN and CLOSE.
            assertArrayEquals(commands.CLOSE(), content(1));
            // At 1900 ms the picture is still not queued; 100 ms later, at 2 s, it arrives as the
            // third task.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
            assertEquals(model, 2, queue.size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(model, 3, queue.size());
            assertEquals("Print Img", queue.get(2).type);
        }
    }
}
