/*
 * Builds commands for a Wi-Fi printer whose pictures travel as one BITMAP text command carrying
 * encoded bitmap bytes. printPic reads the static PrintConfig position and threshold, and grayBmp
 * binarizes the bitmap, encodes it with Code941.code, and frames the result between a gb2312 text
 * header and a trailing CRLF. wifiConfig queues a single AT+RAP line on the Printer and returns
 * null.
 */
package com.galnotra.command.wifi;

import android.graphics.Bitmap;

import com.dravaria.Code941;
import com.galnotra.base.EncrypDES;
import com.galnotra.base.ImgUtil;
import com.galnotra.base.StringUtil;
import com.galnotra.base.listen.OnCallback;
import com.galnotra.command.LargeCommand;
import com.galnotra.socket.Printer;

import java.io.UnsupportedEncodingException;

public class P44S extends LargeCommand {
    @Override
    public byte[] SELFTEST() {
        return EncrypDES.decrypt2Byte("6a943bf4dc34f848ca1b1265419ff1b9");
    }

    @Override
    public byte[] SN() {
        return EncrypDES.decrypt2Byte("996df83a89a2c8b46b2302faf2ab3737");
    }

    @Override
    public byte[] version() {
        return EncrypDES.decrypt2Byte("aed23acec86df32431541d72beb2de16");
    }

    @Override
    public byte[] LID() {
        return EncrypDES.decrypt2Byte("9cf2b2aeb7cd2def4a079c001caacbb7");
    }

    @Override
    public byte[] MAC() {
        return EncrypDES.decrypt2Byte("2c7e5dae915a2ce18b504b14178a0dbc");
    }

    @Override
    public byte[] PAPER() {
        return EncrypDES.decrypt2Byte("ea9714df3cf23aaac22fa154db9691a0");
    }

    @Override
    public byte[] wifiConfig(Printer printer, String[] options) {
        if (options == null || options.length != 2) {
            return null;
        }
        String ssid = options[0];
        if (StringUtil.isSpace(ssid)) {
            return null;
        }
        String passwd = options[1];
        String cmd = "";
        // A blank password drops the comma and key: SSID "home" with password "abc12345" gives
        // "AT+RAP=home,abc12345\r\n", and with a blank password "AT+RAP=home\r\n".
        if (StringUtil.isSpace(passwd)) {
            cmd = "AT+RAP="+ssid+"\r\n";
        } else {
            cmd = "AT+RAP="+ssid+","+passwd+"\r\n";
        }
        printer.addTask("set ssid", false, cmd);
        return null;
    }

    @Override
    public String data2Str(String dataType, byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return StringUtil.byte2Str(data);
    }

    public static class PrintConfig{
        /**
         * 0~255
         */
        public static int threshold = 128;
        /**
         * startX and startY become the x and y in the BITMAP header; like threshold they are
         * static and shared by all instances.
         */
        public static int startY = 0;
        public static int startX = 0;
    }

    @Override
    public void printPic(Bitmap bitmap, OnCallback onCallback) {
        byte[] printCmd = grayBmp(PrintConfig.startX, PrintConfig.startY, bitmap, PrintConfig.threshold);
        onCallback.call("Print Img", false, printCmd);
    }

    public byte[] grayBmp(int x, int y, Bitmap bmp, int thre) {
        int mWidth = bmp.getWidth();
        int mHeight = bmp.getHeight();
        // The length placed in the header is taken from this encoded array, not from the raw
        // binarized bytes, because the encoded bytes are what follow the header.
        byte[] tempBmp = Code941.code(ImgUtil.binarization2Byte(bmp, mWidth, mHeight, thre));
        byte[] bcmd = null;
        try {
            // 命令
            String mdata = "";
            int bytesWidth;
            // Width rounds up to whole bytes of eight pixels: 100 pixels gives 13.
            if (mWidth % 8 == 0) {
                bytesWidth = mWidth / 8;
            } else {
                bytesWidth = mWidth / 8 + 1;
            }
            // For x 0, y 0, a 100 by 50 image and 400 encoded bytes the header reads "BITMAP
            // 0,0,13,50,3,400,".
            mdata = "BITMAP " + x + "," + y + "," + bytesWidth + "," + mHeight + ",3," + tempBmp.length + ",";
            bcmd = mdata.getBytes("gb2312");
        } catch (UnsupportedEncodingException e) {
            bcmd = null;
        }
        byte[] sdata = new byte[0];
        try {
            sdata = "\r\n".getBytes("gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The final array is header, then encoded bitmap, then CRLF, assembled by two rounds of
        // copying.
        byte[] totalcmd = new byte[bcmd.length + tempBmp.length];
        System.arraycopy(bcmd, 0, totalcmd, 0, bcmd.length);
        System.arraycopy(tempBmp, 0, totalcmd, bcmd.length, tempBmp.length);
        byte[] totalcmd1 = new byte[totalcmd.length + sdata.length];
        System.arraycopy(totalcmd, 0, totalcmd1, 0, totalcmd.length);
        System.arraycopy(sdata, 0, totalcmd1, totalcmd.length, sdata.length);
        return totalcmd1;
    }
}
