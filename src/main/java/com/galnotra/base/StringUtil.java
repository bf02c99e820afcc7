package com.galnotra.base;

import com.galnotra.socket.connect.bluetooth.BluetoothPrinter;

/**
 * Text and byte helpers for commands and replies.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * True for null or a string of white space only.
     */
    public static boolean isSpace(String s) {
        // trim strips only characters up to U+0020, so other Unicode spaces count as content.
        return s == null || s.trim().isEmpty();
    }

    /**
     * The reply bytes as text.
     */
    public static String byte2Str(byte[] bytes) {
        // The bytes are decoded with the platform's default charset.
        return new String(bytes);
    }

    /**
     * The bytes as upper-case hex, two digits each.
     */
    public static String Bytes2HexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The mask keeps negative bytes to two digits, so -1 prints as FF and not FFFFFFFF.
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * a followed by b in a new array.
     */
    public static byte[] byteMerger(byte[] a, byte[] b) {
        return BluetoothPrinter.addBytes(a, b);
    }
}
