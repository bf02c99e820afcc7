/*
 * Static helpers for connection code. Five of them deliver connect, fail, read, send-status and
 * close events to a ConnectListener, and the rest check whether Wi-Fi is on and whether a host
 * answers ping. Each event helper posts a task through BackgroundTasks to the UI thread. The null
 * check on the listener happens inside that task, so callers may pass null.
 */
package com.galnotra.socket.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import com.galnotra.base.BackgroundTasks;
import com.galnotra.base.LogUtil;
import com.galnotra.base.Utils;
import com.galnotra.base.listen.ConnectListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SocketUtil {

    public static void onConneted(final ConnectListener mListen) {
        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListen != null)
                    mListen.onConneted();
            }
        });
    }

    public static void onConnetFailed(final String msg, final ConnectListener mListen) {
        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListen != null)
                    mListen.onConnetFailed(msg);
            }
        });
    }

    public static void readCall(final int status, final String type, final byte[] read, final ConnectListener mListen) {
        // Null or empty data is dropped before anything is posted, so the listener never sees a
        // zero-length read.
        if (read == null || read.length == 0) {
            return;
        }
        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListen != null)
                    mListen.read(status, type, read);
            }
        });
    }

    public static void sendCall(final String type, final int status, final String msg, final ConnectListener mListen) {
        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListen != null)
                    mListen.sendStatus(type, status, msg);
            }
        });
    }

    public static void closed(final ConnectListener mListen) {
        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListen != null)
                    mListen.closed();
            }
        });
    }

    /**
     * @return true if wifi is enabled
     */
    public static boolean wifiEnabled() {
        // Without the ACCESS_WIFI_STATE permission the answer is false instead of an exception.
        if (PackageManager.PERMISSION_GRANTED != Utils.getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE)) {
            return false;
        }
        try {
            //获取WifiManager
            WifiManager wifiManager = (WifiManager) Utils.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A missing service or any other failure also yields false.
            return wifiManager.isWifiEnabled();
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * 检测指定IP是否能ping通
     *
     * @param ipAddress 指定IP地址
     * @return 是否能ping通
     */
    public static boolean ping(String ipAddress) {
        BufferedReader buf = null;
        Process pro = null;
        try {
            // One echo request; only a reply line (it carries "ttl=") counts, not the header
            // printed before it.
            pro = Runtime.getRuntime().exec("ping -c 1 " + ipAddress);
            buf = new BufferedReader(new InputStreamReader(pro.getInputStream()));
            String content = null;
            // Reads until the process closes its output; a single reply line returns true at once,
            // and the finally block then ends the process.
            while ((content = buf.readLine()) != null) {
                if (content.contains("ttl=")) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            // Any failure to start the command or read its output counts as unreachable.
            return false;
        } finally {
            try {
                if (buf != null) {
                    buf.close();
                }
            } catch (IOException e) {
                LogUtil.e(e);
            }
            if (pro != null) {
                // Destroying the process here also covers the early return from inside the loop.
                pro.destroy();
            }
        }
    }

    /**
     * Judges reachability by exit status rather than output: ping exits with 0 when at least one
     * reply arrived. waitFor blocks the calling thread until ping ends.
     */
    public static boolean startPing(String ipAddress) {
        boolean success = false;
        Process p = null;
        try {
            //-c 2 发送两个数据包, -i 1 间隔1秒, -W 2 超时等待2秒
            p = Runtime.getRuntime().exec("ping -c 2 -i 1 -W 2 " + ipAddress);
            int status = p.waitFor();
            if (status == 0) {
                success = true;
            } else {
                success = false;
            }
        } catch (IOException e) {
            success = false;
        } catch (InterruptedException e) {
            success = false;
        } finally {
            // Runs whether waitFor returned or was interrupted, so ping is not left running after
            // an interrupted wait.
            if (p != null) {
                p.destroy();
            }
        }
        return success;
    }

}
