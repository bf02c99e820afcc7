/*
 * Printer command set that turns device replies into strings and builds a compressed raster print
 * job. resultType sorts a reply by its length and leading bytes, and data2Str checks that result
 * before it looks at the requested command type. printPic thresholds the bitmap into packed rows,
 * compresses them with Compress.codeESC and puts a 10-byte header in front. The whole job then
 * goes to the callback in one call.
 */
package com.galnotra.command.bluetooth;

import android.graphics.Bitmap;

import com.zenbelix.Compress;
import com.galnotra.base.EncrypDES;
import com.galnotra.base.ImgUtil;
import com.galnotra.base.StringUtil;
import com.galnotra.base.bean.PrinterConstantPool;
import com.galnotra.base.listen.OnCallback;
import com.galnotra.command.SmallCommand;

public class A50 extends SmallCommand {

    @Override
    public String data2Str(String type, byte[] src) {
        if (src == null || src.length == 0) {
            return null;
        }
        // A 9-byte reply that starts 0xfa 0x01 comes back as hex whatever type was asked for.
        if (PrinterConstantPool.COMMAND_SYSTEM.equals(resultType(src))) {
            return StringUtil.Bytes2HexString(src);
        }
        switch (type) {
            case PrinterConstantPool.COMMAND_GET_STATUS:
                return String.valueOf(src[0]);
            case PrinterConstantPool.COMMAND_GET_BATTERVOL:
                // Battery level is read from the second byte, so a one-byte reply throws
                // ArrayIndexOutOfBoundsException.
                return String.valueOf(src[1]) + "%";
            case PrinterConstantPool.COMMAND_GET_MAC:
                return StringUtil.Bytes2HexString(src);
        }
        return new String(src);
    }

    @Override
    public byte[] enablePrint() {
        return EncrypDES.decrypt2Byte("7db3294ecb13447e");
    }

    /**
     * 指令解释
     */
    @Override
    public String resultType(byte[] src) {
        if (src == null || src.length == 0) {
            return PrinterConstantPool.COMMAND_SYSTEM;
        }
        // Only an exact length match counts, so a 10-byte reply that starts 0xfa 0x01 is
        // COMMAND_OTHER.
        if ((src.length == 9) && (src[0] == (byte) 0xfa && src[1] == (byte) 0x01)) {
            return PrinterConstantPool.COMMAND_SYSTEM;
        } else if ((src.length == 4) && (src[0] == 0x45 && src[1] == 0x52 && src[2] == 0x0d && src[3] == 0x0a)) {
            return PrinterConstantPool.COMMAND_ERROR;
        } else {
            return PrinterConstantPool.COMMAND_OTHER;
        }
    }

    /**
     * 热敏打印机颜色
     */
    public static class PrintConfig {
        /**
         * Static, so every A50 instance shares it. printPic passes it to
         * ImgUtil.binarization2Byte.
         */
        public static int threshold = 128;
    }

    /**
     * 设置浓度
     */
    @Override
    public byte[] setDensity(int density) {
        // density is cast to byte, so only its low 8 bits are sent: 300 goes out as 44.
        return new byte[]{0x10, (byte) 0xff, 0x10, 0x00, (byte) density};
    }

    @Override
    public void printPic(Bitmap mbitmap, OnCallback callBack) {
        int nWidth = mbitmap.getWidth();
        int nHeight = mbitmap.getHeight();

        int nbmpWidth;
        // Bytes per row at 8 pixels per byte, rounded up: width 385 gives 49 and width 384 gives
        // 48.
        if (nWidth % 8 != 0) {
            nbmpWidth = nWidth / 8 + 1;
        } else {
            nbmpWidth = nWidth / 8;
        }
        byte[] bmpdata = ImgUtil.binarization2Byte(mbitmap, nWidth, nHeight, PrintConfig.threshold);
        byte[] codedata = Compress.codeESC(bmpdata);//自己放的库

        byte[] cmdbyte = new byte[10];
        cmdbyte[0] = 0x1f;
        cmdbyte[1] = 0x10;//打印方式
        // Width and height go high byte first: a height of 300 becomes 0x01, 0x2C.
        cmdbyte[2] = (byte) (nbmpWidth / 256);//宽
        cmdbyte[3] = (byte) (nbmpWidth % 256);
        cmdbyte[4] = (byte) (nHeight / 256);//高
        cmdbyte[5] = (byte) (nHeight % 256);
        // The compressed length is sent as a 4-byte big-endian count of the bytes that follow the
        // header.
        cmdbyte[6] = (byte) ((codedata.length >> 24) & 0xff);//数据长度
        cmdbyte[7] = (byte) ((codedata.length >> 16) & 0xff);
        cmdbyte[8] = (byte) ((codedata.length >> 8) & 0xff);
        cmdbyte[9] = (byte) ((codedata.length) & 0xff);

        byte[] bmpData = StringUtil.byteMerger(cmdbyte, codedata);//简单的byte[]拼接
        callBack.call("Print Img", false, bmpData);
    }

}
