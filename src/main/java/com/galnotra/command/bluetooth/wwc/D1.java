/*
 * Builds command bytes for a small printer model: a decrypted enable command, text renderings of
 * its replies chosen by request type, and picture printing as an eight-byte raster header plus
 * thresholded pixel data. printPic reads the shared static PrintConfig values at call time and
 * sends the header and the image bytes through the callback as two separate calls, header first.
 */
package com.galnotra.command.bluetooth.wwc;

import android.graphics.Bitmap;

import com.galnotra.base.EncrypDES;
import com.galnotra.base.ImgUtil;
import com.galnotra.base.StringUtil;
import com.galnotra.base.bean.PrinterConstantPool;
import com.galnotra.base.listen.OnCallback;
import com.galnotra.command.SmallCommand;

public class D1 extends SmallCommand {
    @Override
    public byte[] enablePrint() {
        return EncrypDES.decrypt2Byte("7db3294ecb13447e");
    }

    @Override
    public String data2Str(String dataType, byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        if (StringUtil.isSpace(dataType)) {
            return new String(data);
        }
        switch (dataType) {
            case PrinterConstantPool.COMMAND_GET_MAC:
                return StringUtil.Bytes2HexString(data);
            // A status reply is reported as its first byte in signed decimal.
            case PrinterConstantPool.COMMAND_GET_STATUS:
                return String.valueOf(data[0]);
            // Battery replies carry the level in the second byte, so {x, 85} becomes "85%".
            case PrinterConstantPool.COMMAND_GET_BATTERVOL:
                return data[1] + "%";
            default:
                return new String(data);
        }
    }

    public static class PrintConfig{
        /**
         * model is written into header byte 3 and threshold into the binarization call; both are
         * static, so a change affects every later print from any instance.
         */
        public static int model = 0;
        /**
         * 0~255
         */
        public static int threshold = 128;
    }

    @Override
    public void printPic(Bitmap bitmap, OnCallback onCallback) {
        int bytewidth;
        int imgw = bitmap.getWidth();
        int imgh = bitmap.getHeight();

        // Rounds the width up to whole bytes of eight pixels: a width of 385 gives 48 + 1 = 49,
        // while 384 gives exactly 48.
        if (imgw % 8 != 0) {
            bytewidth = imgw / 8 + 1;
        } else {
            bytewidth = imgw / 8;
        }

        byte[] mheader = new byte[8];
        mheader[0] = 0x1d; // printer command
        mheader[1] = 0x76;
        mheader[2] = 0x30;
        mheader[3] = (byte) PrintConfig.model; // printer  mode.
        // Width and height go out low byte first: 49 bytes wide and 600 rows high become 49, 0,
        // 88, 2.
        mheader[4] = (byte) (bytewidth % 256);
        mheader[5] = (byte) (bytewidth / 256);
        mheader[6] = (byte) (imgh % 256);
        mheader[7] = (byte) (imgh / 256);
        onCallback.call("img data", false, mheader);

        byte[] data = ImgUtil.binarization2Byte(bitmap, imgw, imgh, PrintConfig.threshold);
        onCallback.call("Print Img", false, data);
    }
}
