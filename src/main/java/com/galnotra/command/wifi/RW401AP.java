/*
 * Builds text commands for a Wi-Fi printer, mostly decrypted byte constants plus density and speed
 * commands assembled at run time. wifiConfig queues its commands on the given Printer instead of
 * returning them and returns null: SSID pieces first, then key pieces or a single empty key
 * command, then a wifi reset. printPic converts the bitmap to a padded grayscale buffer, passes it
 * to DFunction.dataprocesser and relays each array the processor delivers to the callback as
 * "Print Img".
 */
package com.galnotra.command.wifi;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;

import com.obritec.sdk.DFunction;
import com.galnotra.base.EncrypDES;
import com.galnotra.base.LogUtil;
import com.galnotra.base.StringUtil;
import com.galnotra.base.listen.OnCallback;
import com.galnotra.command.LargeCommand;
import com.galnotra.socket.Printer;

public class RW401AP extends LargeCommand {
    @Override
    public byte[] OPEN() {
        return EncrypDES.decrypt2Byte("b421e2b7b607365bb068777bb4ea5795ec6781a56fae9df4");
    }

    @Override
    public byte[] CLOSE() {
        return EncrypDES.decrypt2Byte("6cf42f69de3383f7b068777bb4ea5795ec6781a56fae9df4");
    }

    @Override
    public byte[] SELFTEST() {
        return EncrypDES.decrypt2Byte("643e5639f28aae7aca1b1265419ff1b9");
    }

    @Override
    public byte[] deviceName() {
        return EncrypDES.decrypt2Byte("4af489fae59b5b0e5a3265ff37ae267e");
    }

    @Override
    public byte[] SN() {
        return EncrypDES.decrypt2Byte("ed41b58a5575b5fc6b2302faf2ab3737");
    }

    @Override
    public byte[] version() {
        return EncrypDES.decrypt2Byte("3e64cd2d7c64e26a31541d72beb2de16");
    }

    @Override
    public byte[] MAC() {
        return EncrypDES.decrypt2Byte("d1bfbf8f3af1bf7c8b504b14178a0dbc");
    }

    @Override
    public byte[] wifiIP() {
        return EncrypDES.decrypt2Byte("d1bfbf8f3af1bf7c8f812ca9f76b1652f8893ace89580ba9");
    }

    @Override
    public byte[] DENSITY() {
        return EncrypDES.decrypt2Byte("59854e3c839518f698761cc0c28b81ba");
    }

    @Override
    public byte[] wifiConfig(Printer printer, String[] options) {
        // Only a two-element options array, SSID then password, is accepted; otherwise nothing is
        // queued.
        if (options == null || options.length != 2) {
            return null;
        }
        String ssid = options[0];
        if (StringUtil.isSpace(ssid)) {
            return null;
        }
        String cmdprefix = "set ssid ";
        int maxlen = 10; //one packet max length.
        // Splits the SSID into pieces of up to ten characters: 15 characters give 1 + 1 = 2
        // pieces, covering 0-9 and 10-14.
        int index = ssid.length() % maxlen > 0 ? 1 : 0;
        int count = ssid.length() / maxlen + index;
        String tmp = "";
        String cmd = "";
        for (int i = 0; i < count; i++) {
            tmp = "";
            // Pieces after the first are prefixed with a carriage return, and every command ends
            // in NUL.
            if (i != 0) {
                tmp = "\r";
            }
            if (i == count - 1)
                tmp = tmp + ssid.substring(i * maxlen);
            else
                tmp = tmp + ssid.substring(i * maxlen, (i + 1) * maxlen);
            cmd = cmdprefix + tmp + "\0";
            printer.addTask("set ssid", false, cmd);
        }
        // The password is read only after the SSID tasks are queued, so a blank password still
        // leaves the SSID commands in place.
        String passwd = options[1];
        if (StringUtil.isSpace(passwd)) {
            // A blank password sends the key prefix with no value instead of skipping the key
            // step.
            cmd = "set key " + "\0";
            printer.addTask("set key", false, cmd);
        } else {
            cmdprefix = "set key ";
            // Same ten-character split as the SSID: a 12-character password gives 1 + 1 = 2
            // pieces, the second holding the last two characters.
            count = passwd.length() / maxlen + (passwd.length() % maxlen > 0 ? 1 : 0);
            for (int i = 0; i < count; i++) {
                tmp = "";
                if (i != 0) {
                    tmp = "\r";
                }
                if (i == count - 1)
                    tmp = tmp + passwd.substring(i * maxlen);
                else
                    tmp = tmp + passwd.substring(i * maxlen, (i + 1) * maxlen);
                cmd = cmdprefix + tmp + "\0";
                printer.addTask("set key", false, cmd);
            }
        }
        // The reset is queued after all SSID and key tasks.
        cmd = "reset wifi \r\n";
        printer.addTask("reset wifi", false, cmd);
        return null;
    }

    @Override
    public byte[] SPEED() {
        return EncrypDES.decrypt2Byte("8bb705e8ab941e587ede3d6a0d7d8b1d");
    }

    @Override
    public byte[] setDensity(@IntRange(from = 0, to = 15) int density) {
        String common = EncrypDES.decrypt("7726cc9dc38d919108aa85169c6d2cad");
        // Builds prefix + decimal density + CRLF in the platform default charset; @IntRange is
        // only a lint hint, so values outside 0 to 15 are formatted as given.
        return (common + density + "\r\n").getBytes();
    }

    @Override
    public byte[] setSpeed(@FloatRange(from = 1, to = 8) float speed) {
        String common = EncrypDES.decrypt("e0e0ace25ce4abdc7d80232c1b75c83b");
        // A float always formats with a decimal point, so speed 4 is sent as prefix + "4.0\r\n".
        return (common + speed + "\r\n").getBytes();
    }

    @Override
    public byte[] LID() {
        return EncrypDES.decrypt2Byte("da1156601fba848167aa5e742d2921ce");
    }

    @Override
    public byte[] PAPER() {
        return EncrypDES.decrypt2Byte("5cd57e2da48d3ba2f8893ace89580ba9");
    }

    @Override
    public String data2Str(String dataType, byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        // The reply is converted the same way for any dataType.
        return StringUtil.byte2Str(data);
    }

    @Override
    public void printPic(Bitmap bitmap, final OnCallback onCallback) {
        grayBmp(bitmap, bitmap.getWidth(), bitmap.getHeight(), new DFunction.OnProcessedDataListener() {
            @Override
            public void onProcessed(byte[] data) {
                onCallback.call("Print Img", false, data);
            }
        });
    }

    /**
     * 位图数据传输
     */
    public void grayBmp(Bitmap bitmap, int imagW, int imagH, DFunction.OnProcessedDataListener onProcessedDataListener) {
        try {
            // One byte per pixel with each row rounded up to a multiple of four: width 10 gives 13
            // / 4 * 4 = 12, so two padding bytes per row.
            int widthBytes = (imagW + 3) / 4 * 4;
            byte[] grayData = new byte[widthBytes * imagH];
            for (int i = 0; i < widthBytes * imagH; i++) {
                // Filled with 0xFF first so row padding and untouched pixels read as white.
                grayData[i] = (byte) 0xFF;
            }

            int grayPoint = 0;
            int[] temp;
            for (int j = 0; j < imagH; j++) {
                temp = new int[imagW];
                bitmap.getPixels(temp, 0, imagW, 0, j, imagW, 1);
                for (int i = 0; i < imagW; i++) {
                    // Opaque white and transparent pixels both stay white from the 0xFF fill.
                    if (temp[i] != Color.WHITE && Color.alpha(temp[i]) != 0) {
                        int r = Color.red(temp[i]);
                        int g = Color.green(temp[i]);
                        int b = Color.blue(temp[i]);
                        // Averages the channels, e.g. (90 + 60 + 30) / 3 = 60; partially
                        // transparent pixels are converted as if opaque.
                        grayPoint = (r + g + b) / 3;
                        grayData[widthBytes * j + i] = (byte) grayPoint;
                    }
                }
            }
            // The processed output is delivered through the listener, not returned.
            DFunction.dataprocesser(grayData, imagW, imagH, onProcessedDataListener);
        } catch (Exception e) {
            // Exceptions are only logged; if one occurs before dataprocesser runs, the listener is
            // not called.
            LogUtil.e(e);
        }
    }
}
