/*
 * Runs a Bluetooth SPP (RFCOMM) printer link on one HandlerThread that is driven by message codes:
 * 1 opens the socket to PrintManage.deviceItem, 100 polls the input stream for a reply, and 101
 * takes the next CommandInfo from PrintTask and writes it. After a connect succeeds, the handler
 * cycles between 100 and 101, so reading and writing happen only on that thread. close() may be
 * called from any thread and nulls the shared socket and stream fields, which is why readers copy
 * them into locals first. Results reach PrintManage.bluetoothListen through SocketUtil callbacks.
 */
package com.galnotra.socket.connect.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

import com.galnotra.base.LogUtil;
import com.galnotra.base.bean.CommandInfo;
import com.galnotra.base.bean.PrinterConstantPool;
import com.galnotra.socket.PrintManage;
import com.galnotra.socket.connect.PrintTask;
import com.galnotra.socket.util.SocketUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class SppConnect {
    /**
     * Created lazily by getInstance(); connect() and release() act on this single object.
     */
    private static SppConnect instance;
    /**
     * Created by the first connect() and reused by later ones; release() sets it back to null so
     * the next connect() starts a fresh HandlerThread.
     */
    public Handler mHandler = null;
    @SuppressLint("MissingPermission")
    private BluetoothSocket socket;
    private OutputStream mmOutStream = null;
    private InputStream mmInStream = null;

    protected static SppConnect getInstance() {
        if (instance == null) {
            synchronized (SppConnect.class) {
                if (instance == null) {
                    instance = new SppConnect();
                }
            }
        }
        return instance;
    }

    protected SppConnect() {
    }

    /**
     * The first call builds the handler thread and posts 1. Later calls tear down the current link
     * with close() and post 1 again on the existing thread, so reconnecting does not start a
     * second thread.
     */
    public void connect() {
        if (mHandler != null) {
            // close() also removes pending handler messages, so the old 100/101 loop stops before
            // the new connect attempt is queued.
            close();
            mHandler.sendEmptyMessage(1);
            return;
        }
        HandlerThread thread = new HandlerThread(PrinterConstantPool.SOCKET);
        thread.start();
        mHandler = new Handler(thread.getLooper()) {
            @SuppressLint("MissingPermission")
            @Override
            public void handleMessage(@NonNull Message message) {
                switch (message.what) {
                    case 1:
                        // A true result from checkDevice() is treated as having no device to
                        // connect to, and no socket is opened.
                        if (PrintManage.checkDevice()) {
                            SocketUtil.onConnetFailed("Device null!", PrintManage.bluetoothListen);
                            return;
                        }
                        String error = null;
                        try {
                            socket = PrintManage.deviceItem.device.createRfcommSocketToServiceRecord(UUID.fromString(PrinterConstantPool.SPP_SERVICE_ID));
                            // This call blocks, which is acceptable because it runs on the handler
                            // thread rather than on the caller's thread.
                            socket.connect();
                            mmOutStream = socket.getOutputStream();
                            mmInStream = socket.getInputStream();
                            if (mmInStream != null && mmOutStream != null) {
                                SocketUtil.onConneted(PrintManage.bluetoothListen);
                                // Starts the poll/send loop; from here each step posts the next
                                // 100 or 101 message until close() removes them.
                                sendWhat(100);
                                return;
                            }

                        } catch (Exception e) {
                            error = e.getMessage();
                        }
                        // error is still null when nothing was thrown but a stream came back null,
                        // so the listener is always given a non-null reason.
                        if (error == null) {
                            error = "(outputStream or inputStream) = null ";
                        }
                        SocketUtil.onConnetFailed(error, PrintManage.bluetoothListen);
                        close();
                        break;
                    case 100:
                        // Ends the loop: close() removes pending messages and nothing new is
                        // posted, so polling stops until connect() is called again.
                        if (!isConnect() || mmInStream == null) {
                            close();
                            return;
                        }
                        // rInfo is the command still waiting for its reply; it is null when this
                        // 100 came from sendWhat() rather than from sendMessage().
                        CommandInfo rInfo = null;
                        if (message.obj != null) {
                            rInfo = (CommandInfo) message.obj;
                        }
                        if (PrintManage.bluetoothListen != null && PrintManage.getPrinter() != null) {
                            byte[] buffer = read();
                            if (buffer != null && buffer.length > 0) {
                                int result = PrinterConstantPool.STATUS_DEFULT;
                                String type = PrintManage.getPrinter().resultType(buffer);
                                // Types other than these two cases keep STATUS_DEFULT and the type
                                // that resultType() returned. An error reply keeps rInfo, so
                                // polling for the same command continues.
                                switch (type) {
                                    case PrinterConstantPool.COMMAND_ERROR:
                                        result = PrinterConstantPool.STATUS_FAIL;
                                        break;
                                    case PrinterConstantPool.COMMAND_OTHER:
                                        result = PrinterConstantPool.STATUS_OK;
                                        // A COMMAND_OTHER reply is credited to the waiting
                                        // command: the callback reports the command's own type,
                                        // and rInfo is cleared so the branch below moves on to the
                                        // next task.
                                        if (rInfo != null) {
                                            type = rInfo.type;
                                            rInfo = null;
                                        }
                                        break;
                                }
                                SocketUtil.readCall(result, type, buffer, PrintManage.bluetoothListen);
                            }
                        }
                        // With no reply pending, the next step sends the next queued task;
                        // otherwise this poll counts as one more attempt for the waiting command.
                        if (rInfo == null) {
                            sendWhat(101);
                        } else {
                            sendMessage(rInfo, message.arg1);
                        }
                        break;
                    case 101:
                        CommandInfo command = PrintTask.getInstance().getTask();
                        // An empty queue returns to polling, so an idle connection alternates 100
                        // and 101 about every 10 ms.
                        if (command == null) {
                            sendWhat(100);
                            return;
                        }
                        String cType = command.type;
                        //检查连接
                        if (!isConnect()) {
                            SocketUtil.sendCall(cType, -1, "Socket not connect", PrintManage.bluetoothListen);
                            close();
                            return;
                        }
                        //检查输出流
                        // A local copy, as close() on another thread may null the field meanwhile.
                        OutputStream out = mmOutStream;
                        if (out == null) {
                            SocketUtil.sendCall(cType, -1, "OutStream == null", PrintManage.bluetoothListen);
                            close();
                            return;
                        }

                        // A failed write is reported with code -1 but does not close the link; the
                        // loop still continues below.
                        try {
                            out.write(command.content, 0, command.content.length);
                            out.flush();
                            SocketUtil.sendCall(cType, 0, "OK", PrintManage.bluetoothListen);
                        } catch (IOException e) {
                            LogUtil.e(e);
                            SocketUtil.sendCall(cType, -1, e.getMessage(), PrintManage.bluetoothListen);
                        }
                        // Commands flagged hasCall start a reply wait with attempt count 0; the
                        // others go straight back to polling.
                        if (command.hasCall) {
                            sendMessage(command, 0);
                        } else {
                            sendWhat(100);
                        }
                        break;
                }
            }

            private byte[] read() {
                // A local copy, as close() on another thread may null the field meanwhile.
                InputStream in = mmInStream;
                if (in == null) {
                    return null;
                }
                try {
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
                    // The link is gone: closing it lets the next step report "closed".
                    close();
                }
                return null;
            }

            // Poll for the reply up to 30 times, then move on to the next task
            private void sendMessage(CommandInfo rInfo, int arg1) {
                // Clearing every pending message first means only this one message is queued, so
                // the loop never runs twice side by side. Trace: started with arg1 0, the messages
                // carry 1 to 29 with code 100, and the one carrying 30 becomes 101, so a command
                // waits at least 30 × 30 ms = 900 ms for its reply before the queue moves on.
                removeCallbacksAndMessages(null);
                ++arg1;
                Message msg = new Message();
                msg.obj = rInfo;
                msg.arg1 = arg1;
                msg.what = arg1 < 30 ? 100 : 101;
                sendMessageDelayed(msg, 30);
            }

            private void sendWhat(int what) {
                // Follows the same rule of one queued message as sendMessage; the 10 ms delay
                // paces the idle loop.
                removeCallbacksAndMessages(null);
                sendEmptyMessageDelayed(what, 10);
            }
        };
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Synchronized so that calls from the handler thread and from other threads do not interleave
     * while the streams and socket are closed and nulled. Pending handler messages are removed
     * first, so the loop stops at its next turn. The output stream is closed, then the input
     * stream, then the socket; a stream close failure is logged and the field is still set to
     * null.
     */
    public synchronized void close() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mmOutStream != null) {
            try {
                mmOutStream.close();
            } catch (IOException e) {
                LogUtil.e(e);
            }
            mmOutStream = null;
        }
        if (mmInStream != null) {
            try {
                mmInStream.close();
            } catch (IOException e) {
                LogUtil.e(e);
            }
            mmInStream = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                SocketUtil.closed(PrintManage.bluetoothListen);
            }
            socket = null;
        } else {
            SocketUtil.closed(PrintManage.bluetoothListen);
        }
    }

    /**
     * Quits the handler thread and drops the handler, so the next connect builds a new
     * HandlerThread.
     */
    public void release() {
        close();
        if (mHandler != null) {
            // Looper.quit() stops the thread without running messages still queued; close() above
            // has already removed them.
            mHandler.getLooper().quit();
        }
        mHandler = null;
    }

    public boolean isConnect() {
        // Reads the field once, so a close() that nulls it after the null check cannot cause a
        // NullPointerException.
        BluetoothSocket socket = this.socket;
        return socket != null && socket.isConnected();
    }
}
