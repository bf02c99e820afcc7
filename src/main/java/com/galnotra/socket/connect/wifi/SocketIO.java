/*
 * Runs a TCP link to a Wi-Fi printer at WifiPrinter.serverIP:serverPort on one HandlerThread that
 * is driven by message codes: 1 connects, 100 polls the input stream, 101 writes the next task
 * from PrintTask, and 999 checks that the printer is reachable. Once connected, the 100/101 loop
 * and the 999 check run side by side on the same thread, which is why the helpers remove only
 * messages of their own code. close(boolean) may run from any thread and nulls the shared stream
 * and socket fields. Results reach PrintManage.wifiListen through SocketUtil callbacks.
 */
package com.galnotra.socket.connect.wifi;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnotra.base.LogUtil;
import com.galnotra.base.StringUtil;
import com.galnotra.base.bean.CommandInfo;
import com.galnotra.base.bean.PrinterConstantPool;
import com.galnotra.socket.PrintManage;
import com.galnotra.socket.connect.PrintTask;
import com.galnotra.socket.util.SocketUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketIO {

    private OutputStream outputStream;
    private InputStream inputStream;
    private Socket socket;
    public Handler mHandler;
    /**
     * volatile so that the double-checked creation in getInstance() publishes a fully constructed
     * object to other threads.
     */
    private static volatile SocketIO instance;

    public static SocketIO getInstance() {
        if (instance == null) {
            synchronized (SocketIO.class) {
                if (instance == null) {
                    instance = new SocketIO();
                }
            }
        }
        return instance;
    }

    /**
     * Later calls reuse the existing thread: close(false) drops the old link and pending messages
     * without a closed callback, and then 1 is posted again.
     */
    public void connect() {
        if (mHandler != null) {
            close(false);
            mHandler.sendEmptyMessage(1);
            return;
        }
        HandlerThread thread = new HandlerThread(PrinterConstantPool.SOCKET);
        thread.start();
        mHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message message) {
                switch (message.what) {
                    case 1:
                        // Returns without any callback; WifiPrinter.connect() already reports an
                        // empty address before it gets here.
                        if (StringUtil.isSpace(WifiPrinter.serverIP)) {
                            return;
                        }
                        String msg = null;
                        try {
                            socket = new Socket();
                            InetSocketAddress socketAddress = new InetSocketAddress(WifiPrinter.serverIP, WifiPrinter.serverPort);
                            // Both the connect and each later blocking read are limited to
                            // WifiPrinter.TIMEOUT milliseconds.
                            socket.connect(socketAddress, WifiPrinter.TIMEOUT);
                            socket.setSoTimeout(WifiPrinter.TIMEOUT);
                            outputStream = socket.getOutputStream();
                            inputStream = socket.getInputStream();
                            if (outputStream != null && inputStream != null) {
                                socket.setSendBufferSize(50 * 1024 * 1024);
                                SocketUtil.onConneted(PrintManage.wifiListen);
                                // Clears messages left over from an earlier session, then starts
                                // the poll loop at 10 ms and the first reachability check at 1000
                                // ms.
                                removeCallbacksAndMessages(null);
                                sendWhat(100, 10);
                                sendWhat(999, 1000);
                                return;
                            }
                        } catch (Exception e) {
                            LogUtil.e(e);
                            msg = e.getMessage();
                        }
                        if (msg == null) {
                            msg = "(outputStream or inputStream) = null ";
                        }
                        SocketUtil.onConnetFailed(msg, PrintManage.wifiListen);
                        // needCall is false because the failure has already been reported through
                        // onConnetFailed.
                        close(false);
                        break;
                    case 100:
                        // A dropped link ends the loop and, unlike a failed connect, notifies the
                        // listener through close(true).
                        if (!isConnect() || inputStream == null) {
                            close(true);
                            return;
                        }
                        // rInfo is the command still waiting for a reply; it is null when this
                        // message was posted by sendWhat().
                        CommandInfo rInfo = null;
                        if (message.obj != null) {
                            rInfo = (CommandInfo) message.obj;
                        }
                        if (PrintManage.wifiListen != null && PrintManage.getPrinter() != null) {
                            byte[] buffer = read();
                            if (buffer != null && buffer.length > 0) {
                                int result = PrinterConstantPool.STATUS_DEFULT;
                                String type = PrintManage.getPrinter().resultType(buffer);
                                // COMMAND_ERROR gives STATUS_FAIL and keeps waiting for the same
                                // command. COMMAND_OTHER is credited to the waiting command,
                                // reported under that command's type, and ends the wait. Any other
                                // type keeps STATUS_DEFULT.
                                switch (type) {
                                    case PrinterConstantPool.COMMAND_ERROR:
                                        result = PrinterConstantPool.STATUS_FAIL;
                                        break;
                                    case PrinterConstantPool.COMMAND_OTHER:
                                        result = PrinterConstantPool.STATUS_OK;
                                        if (rInfo != null) {
                                            type = rInfo.type;
                                            rInfo = null;
                                        }
                                        break;
                                }
                                SocketUtil.readCall(result, type, buffer, PrintManage.wifiListen);
                            }
                        }
                        if (rInfo == null) {
                            sendWhat(101, 10);
                        } else {
                            sendMessage(rInfo, message.arg1);
                        }
                        break;
                    case 101:
                        CommandInfo command = PrintTask.getInstance().getTask();
                        // With an empty queue the handler goes back to polling, so an idle link
                        // alternates 100 and 101 about every 10 ms.
                        if (command == null) {
                            sendWhat(100, 10);
                            return;
                        }
                        String cType = command.type;
                        //检查连接
                        if (!isConnect()) {
                            SocketUtil.sendCall(cType, -1, "Socket not connect", PrintManage.wifiListen);
                            close(true);
                            return;
                        }
                        //检查输出流
                        if (outputStream == null) {
                            SocketUtil.sendCall(cType, -1, "outputStream == null", PrintManage.wifiListen);
                            close(true);
                            return;
                        }

                        // A failed write is reported with code -1 but leaves the link open; the
                        // loop carries on below.
                        try {
                            outputStream.write(command.content, 0, command.content.length);
                            outputStream.flush();
                            SocketUtil.sendCall(cType, 0, "OK", PrintManage.wifiListen);
                        } catch (Exception e) {
                            LogUtil.e(e);
                            SocketUtil.sendCall(cType, -1, e.getMessage(), PrintManage.wifiListen);
                        }
                        // hasCall starts a reply wait with attempt count 0; otherwise polling
                        // resumes.
                        if (command.hasCall) {
                            sendMessage(command, 0);
                        } else {
                            sendWhat(100, 10);
                        }
                        break;
                    case 999:
                        // The check repeats every 2000 ms while the printer answers; on the first
                        // failure everything pending is dropped and the listener is told the link
                        // closed.
                        if (checkSocket()) {
                            sendWhat(999, 2000);
                        } else {
                            removeCallbacksAndMessages(null);
                            close(true);
                        }
                        break;
                }
            }

            @Nullable
            private byte[] read() {
                // A local copy, as close() on another thread may null the field meanwhile.
                InputStream in = inputStream;
                if (in == null) {
                    return null;
                }
                try {
                    // Reading only what available() reports keeps a poll from waiting on an empty
                    // stream.
                    int available = in.available();
                    if (available <= 0) {
                        return null;
                    }
                    byte[] buffer = new byte[available];
                    int count = in.read(buffer);
                    if (count <= 0) {
                        return null;
                    }
                    return buffer;
                } catch (IOException e) {
                    LogUtil.e(e);
                }
                return null;
            }

            // Poll for the reply up to 30 times, then move on to the next task
            private void sendMessage(CommandInfo rInfo, int arg1) {
                // Trace: called from case 101, arg1 starts at 0, so the messages carry 1 to 29
                // with code 100; the one carrying 30 has code 101 and drops the command, which
                // gives a reply wait of at least 30 × 30 ms = 900 ms.
                ++arg1;
                Message msg = new Message();
                msg.obj = rInfo;
                msg.arg1 = arg1;
                msg.what = arg1 < 30 ? 100 : 101;
                // Removes only messages with the same code, so the pending 999 check survives;
                // removing all messages would stop the reachability check.
                removeMessages(msg.what);
                sendMessageDelayed(msg, 30);
            }

            private void sendWhat(int what, int delayMillis) {
                // Uses the same per-code removal, which keeps one pending message per code and
                // leaves the 999 check in place.
                removeMessages(what);
                sendEmptyMessageDelayed(what, delayMillis);
            }
        };
        mHandler.sendEmptyMessage(1);
    }


    /**
     * Synchronized so that closes from the handler thread and from other threads do not
     * interleave. Stream close failures are logged and each field is still nulled, and the socket
     * is closed only if it is not already closed. needCall decides whether the listener hears
     * closed: false is used when a connect fails or restarts, true when a live link ends or is
     * released.
     */
    public synchronized void close(boolean needCall) {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                LogUtil.e(e);
            }
            inputStream = null;
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                LogUtil.e(e);
            }
            outputStream = null;
        }

        if (socket != null) {
            if (!socket.isClosed()) {
                try {
                    socket.close();
                } catch (IOException e) {
                    LogUtil.e(e);
                }
            }
            socket = null;
        }
        if (!needCall) {
            return;
        }
        SocketUtil.closed(PrintManage.wifiListen);
    }

    public void release() {
        close(true);
        if (mHandler != null) {
            // Looper.quit() ends the thread; close(true) above has already removed queued
            // messages, and mHandler is nulled so the next connect() builds a new thread.
            mHandler.getLooper().quit();
        }
        mHandler = null;
    }

    public boolean isConnect() {
        // Reads the field once, so a concurrent close() cannot null it between the checks.
        Socket socket = this.socket;
        return socket != null && !socket.isClosed() && socket.isConnected();
    }

    /**
     * Needs a non-blank address and Wi-Fi turned on before it pings; if either is missing, the
     * printer counts as unreachable.
     */
    public boolean checkSocket() {
        if (StringUtil.isSpace(WifiPrinter.serverIP)) {
            return false;
        }
        if (!SocketUtil.wifiEnabled()) {
            return false;
        }
        return SocketUtil.startPing(WifiPrinter.serverIP);
    }
}
