/*
 * Builds command bytes for a small printer model and classifies its replies. resultType sorts raw
 * replies into system, error or other, and data2Str consults it so system replies are shown as hex
 * before the request type is considered. printPic thresholds the bitmap with the static
 * PrintConfig.threshold and sends one array holding an eight-byte raster header followed by the
 * pixel bytes, with the mode byte fixed at 0.
 */
package com.galnotra.command.bluetooth.wwc;

import android.graphics.Bitmap;

import com.galnotra.base.EncrypDES;
import com.galnotra.base.ImgUtil;
import com.galnotra.base.StringUtil;
import com.galnotra.base.bean.PrinterConstantPool;
import com.galnotra.base.listen.OnCallback;
import com.galnotra.command.SmallCommand;

public class P11 extends SmallCommand {

    @Override
    public byte[] enablePrint() {
        return EncrypDES.decrypt2Byte("129ef4cc2cda1c46");
    }

    @Override
    public String data2Str(String dataType, byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        if (StringUtil.isSpace(dataType)) {
            return new String(data);
        }
        // Only the two-byte reply {1, 1} can match here, since empty data already returned null; a
        // blank dataType above still takes precedence and yields plain text.
        if (PrinterConstantPool.COMMAND_SYSTEM.equals(resultType(data))) {
            return StringUtil.Bytes2HexString(data);
        }
        switch (dataType) {
            case PrinterConstantPool.COMMAND_GET_MAC:
                return StringUtil.Bytes2HexString(data);
            case PrinterConstantPool.COMMAND_GET_STATUS:
                return String.valueOf(data[0]);
            case PrinterConstantPool.COMMAND_GET_BATTERVOL:
                return data[1] + "%";
            default:
                return new String(data);
        }
    }

    @Override
    public String resultType(byte[] src) {
        // Empty or null input counts as a system reply; the other checks compare exact lengths, so
        // a longer reply that merely starts with these bytes falls through to COMMAND_OTHER.
        if (src == null || src.length == 0) {
            return PrinterConstantPool.COMMAND_SYSTEM;
        }
        if (src.length == 2 && src[0] == 1 && src[1] == 1) {
            return PrinterConstantPool.COMMAND_SYSTEM;
        }
        if (src.length == 4 && src[0] == 0x45 && src[1] == 0x52 && src[2] == 0x0D && src[3] == 0x0A) {
            return PrinterConstantPool.COMMAND_ERROR;
        }
        return PrinterConstantPool.COMMAND_OTHER;
    }

    @Override
    public byte[] wakeup() {
        // Fifteen zero bytes, returned as a new array on each call.
        return new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    @Override
    public byte[] fixedPoint() {
        return new byte[]{0x1f, 0x12, 0x20, 0};
    }

    @Override
    public byte[] stopPrint() {
        return new byte[]{0x1f, (byte) 0xc0, 0x01, 0x01};
    }

    public static class PrintConfig{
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

        // Same round-up to whole bytes as D1: a width of 100 gives 12 + 1 = 13 bytes per row.
        if (imgw % 8 != 0) {
            bytewidth = imgw / 8 + 1;
        } else {
            bytewidth = imgw / 8;
        }

        byte[] mheader = new byte[8];
        mheader[0] = 0x1d; // printer command
        mheader[1] = 0x76;
        mheader[2] = 0x30;
        mheader[3] = 0; // printer  mode.
        mheader[4] = (byte) (bytewidth % 256);
        mheader[5] = (byte) (bytewidth / 256);
        mheader[6] = (byte) (imgh % 256);
        mheader[7] = (byte) (imgh / 256);

        byte[] data = ImgUtil.binarization2Byte(bitmap, imgw, imgh, PrintConfig.threshold);
        // Header and pixels are merged so the printer receives them in one callback call instead
        // of two.
        data = StringUtil.byteMerger(mheader, data);
        onCallback.call("Print Img", false, data);
    }
}
