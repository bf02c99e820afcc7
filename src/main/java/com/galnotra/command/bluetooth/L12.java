/*
 * Printer command set that sends a bitmap in two callback calls: an 8-byte raster header, then the
 * thresholded pixel rows with no compression or transform. The header holds the shared model byte
 * and the byte width and height, each low byte first. data2Str returns raw text for a blank type
 * and otherwise picks a format per command type.
 */
package com.galnotra.command.bluetooth;

import android.graphics.Bitmap;

import com.galnotra.base.EncrypDES;
import com.galnotra.base.ImgUtil;
import com.galnotra.base.StringUtil;
import com.galnotra.base.bean.PrinterConstantPool;
import com.galnotra.base.listen.OnCallback;
import com.galnotra.command.SmallCommand;

public class L12 extends SmallCommand {


    @Override
    public String data2Str(String type, byte[] src) {
        if (src == null || src.length == 0) {
            return null;
        }
        // A blank type returns the raw bytes as text and skips the switch.
        if (StringUtil.isSpace(type)) {
            return new String(src);
        }
        switch (type) {
            case PrinterConstantPool.COMMAND_GET_STATUS:
                return String.valueOf(src[0]);
            case PrinterConstantPool.COMMAND_GET_BATTERVOL:
                // The battery value comes from the second byte, so a reply must hold at least two
                // bytes.
                return String.valueOf(src[1]) + "%";
            case PrinterConstantPool.COMMAND_GET_MAC:
                return StringUtil.Bytes2HexString(src);
        }
        return new String(src);
    }

    @Override
    public byte[] enablePrint() {
        return EncrypDES.decrypt2Byte("129ef4cc2cda1c46");
    }

    public static class PrintConfig {
        public static int threshold = 128;
        /**
         * Static and shared by every instance; it is written into header byte 3.
         */
        public static int model = 0;
    }

    @Override
    public void printPic(Bitmap mbitmap, OnCallback callBack) {
        int nWidth = mbitmap.getWidth();
        int nHeight = mbitmap.getHeight();

        int nbmpWidth = 0;
        if (nWidth % 8 == 0) {
            nbmpWidth = nWidth / 8;
        } else {
            // Row width in bytes, rounded up: width 200 gives 25 and width 201 gives 26.
            nbmpWidth = nWidth / 8 + 1;
        }

        byte[] cmdbyte = new byte[8];
        cmdbyte[0] = 0x1d;
        cmdbyte[1] = 0x76;
        cmdbyte[2] = 0x30;
        cmdbyte[3] = (byte) PrintConfig.model;//标准打印0x00；双倍高0x01；双倍宽0x02；双倍宽高0x03
        // Width and height go low byte first: width 48 is sent as 0x30, 0x00.
        cmdbyte[4] = (byte) (nbmpWidth % 256);
        cmdbyte[5] = (byte) (nbmpWidth / 256);
        cmdbyte[6] = (byte) (nHeight % 256);
        cmdbyte[7] = (byte) (nHeight / 256);
        // The header is sent before the pixel rows, which follow in a separate call.
        callBack.call("img data", false, cmdbyte);

        //将图片转成二进制
        byte[] data = ImgUtil.binarization2Byte(mbitmap, nWidth, nHeight, PrintConfig.threshold);

        //发送图片数据
        callBack.call("Print Img", false, data);
    }

}
