/*
 * Front end for a Wi-Fi printer. It keeps the printer address, port and timeout in static fields
 * that SocketIO reads, and it hands connect, disconnect and release to the SocketIO singleton.
 * Print requests become tasks queued through addTask, which the SocketIO loop later writes. isOpen
 * records whether the last queued open/close command was OPEN, and some models need a CLOSE
 * followed by a 2000 ms pause before image data is queued.
 */
package com.galnotra.socket.connect.wifi;

import android.graphics.Bitmap;

import com.galnotra.base.BackgroundTasks;
import com.galnotra.base.StringUtil;
import com.galnotra.base.bean.PrinterConstantPool;
import com.galnotra.base.listen.OnCallback;
import com.galnotra.printer.Printer;
import com.galnotra.socket.PrintManage;
import com.galnotra.socket.util.SocketUtil;

public class WifiPrinter extends Printer {
    public static String serverIP = "";
    public static int serverPort = 9100;
    public static int TIMEOUT = 5000;
    /**
     * Set to true after OPEN() queues its command and to false by CLOSE(); only the printPic
     * overloads read it.
     */
    private boolean isOpen;

    public WifiPrinter(int protocolType, String printerModel) {
        super(protocolType, printerModel);
    }

    @Override
    public void initWifiConfig(String ip, int port, int time) {
        serverIP = ip;
        serverPort = port;
        TIMEOUT = time;
    }

    @Override
    public void connect() {
        if (StringUtil.isSpace(serverIP)) {
            SocketUtil.onConnetFailed("ServerIP empty!", PrintManage.wifiListen);
            return;
        }
        // Old tasks are dropped before reconnecting; OPEN() then queues its command, which is
        // written once the connection reaches its send step.
        clearTask();
        SocketIO.getInstance().connect();
        OPEN();
    }

    @Override
    public void disconnect() {
        clearTask();
        SocketIO.getInstance().close(true);
    }

    @Override
    public void release() {
        // The listener is cleared first, so the close inside SocketIO.release() is handed a null
        // listener.
        PrintManage.wifiListen = null;
        SocketIO.getInstance().release();
    }

    public void OPEN() {
        byte[] bytes = command.OPEN();
        // With no OPEN bytes, nothing is queued and isOpen keeps its value.
        if (bytes == null) {
            return;
        }
        isOpen = true;
        addTask(PrinterConstantPool.COMMAND_OPEN, false, bytes);
    }

    public void CLOSE() {
        isOpen = false;
        addTask(PrinterConstantPool.COMMAND_CLOSE, false, command.CLOSE());
    }

    @Override
    public void printPic(Bitmap bitmap) {
        // Only an open RW401AP takes the delayed path: CLOSE is queued now, and the picture tasks
        // are built 2000 ms later on BackgroundTasks.
        if (isOpen && printerModel.equals(PrinterConstantPool.MODEL_WIFI_RW401AP)) {
            CLOSE();
            BackgroundTasks.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    picTask(bitmap);
                }
            }, 2000);
            return;
        }
        picTask(bitmap);
    }

    private void picTask(Bitmap bitmap) {
        command.printPic(bitmap, new OnCallback() {
            @Override
            public void call(String type, boolean back, byte[] command) {
                addTask(type, back, command);
            }
        });
    }

    public void printPic(byte[] bytes) {
        // P44S always queues at once, whatever isOpen says; other models that are open wait 2000
        // ms after a CLOSE.
        if (printerModel.equals(PrinterConstantPool.MODEL_WIFI_P44S)) {
            addTask("Print Img", false, bytes);
        } else if (isOpen) {
            CLOSE();
            BackgroundTasks.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addTask("Print Img", false, bytes);
                }
            }, 2000);
        } else {
            addTask("Print Img", false, bytes);
        }
    }

    @Override
    public void printSelfTest() {
        // Tasks are queued in order, so the self test is sent between OPEN and CLOSE, and isOpen
        // ends as false.
        OPEN();
        addTask("SelfTest", false, command.SELFTEST());
        CLOSE();
    }
}
