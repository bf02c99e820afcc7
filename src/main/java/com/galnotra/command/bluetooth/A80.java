/*
 * Printer command set that decodes replies by requested type and sends a bitmap as one compressed
 * raster job. data2Str returns raw text when the type is blank and otherwise picks a format per
 * command type. printPic packs the bitmap at the shared threshold and compresses it with
 * Compress.codeLihu. It then prefixes the same 10-byte header layout A50 uses and sends everything
 * in a single callback call.
 */
package com.galnotra.command.bluetooth;

import android.graphics.Bitmap;

import androidx.annotation.IntRange;

import com.zenbelix.Compress;
import com.galnotra.base.EncrypDES;
import com.galnotra.base.ImgUtil;
import com.galnotra.base.StringUtil;
import com.galnotra.base.bean.PrinterConstantPool;
import com.galnotra.base.listen.OnCallback;
import com.galnotra.command.SmallCommand;

public class A80 extends SmallCommand {


    @Override
    public String data2Str(String type, byte[] src) {
        if (src == null || src.length == 0) {
            return null;
        }
        // A type that StringUtil.isSpace reports as blank returns the bytes as text without
        // consulting the switch.
        if (StringUtil.isSpace(type)) {
            return new String(src);
        }
        switch (type) {
            case PrinterConstantPool.COMMAND_GET_STATUS:
                return String.valueOf(src[0]);
            case PrinterConstantPool.COMMAND_GET_BATTERVOL:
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
     * 热敏打印机颜色
     */
    public static class PrintConfig{
        /**
         * Static and shared by all A80 instances; printPic passes it to the binarization step.
         */
        public static int threshold = 128;
    }

    /**
     * 设置纸张宽度
     */
    @Override
    public byte[] setPaperWidth(@IntRange(from = 0, to = 255) int paperwidth) {
        // The last byte carries the width, and the range annotation matches the cast, which keeps
        // only the low 8 bits.
        return new byte[]{0x1f, (byte) 0x90, 0x01, (byte) paperwidth};
    }


    @Override
    public void printPic(Bitmap mBitmap, OnCallback callBack) {
        int nWidth = mBitmap.getWidth();
        int nHeight = mBitmap.getHeight();

        int nbmpWidth = 0;
        if (nWidth % 8 == 0){
            nbmpWidth = nWidth / 8;
        }else {
            nbmpWidth = nWidth / 8 + 1;
        }
        byte[] bmpdata = ImgUtil.binarization2Byte(mBitmap, nWidth, nHeight, PrintConfig.threshold);
        // The header format is the same as in A50, but here the data is compressed with
        // Compress.codeLihu.
        byte[] codedata = Compress.codeLihu(bmpdata);

        byte[] cmdbyte = new byte[10];
        cmdbyte[0] = 0x1f;
        cmdbyte[1] = 0x10;//打印方式
        // The byte width goes high byte first: 384 pixels gives 48 bytes, sent as 0x00, 0x30.
        cmdbyte[2] = (byte) (nbmpWidth / 256);//宽
        cmdbyte[3] = (byte) (nbmpWidth % 256);
        cmdbyte[4] = (byte) (nHeight / 256);//高
        cmdbyte[5] = (byte) (nHeight % 256);
        // Big-endian count of the compressed bytes appended after this header.
        cmdbyte[6] = (byte) ((codedata.length >> 24) & 0xff);//数据长度
        cmdbyte[7] = (byte) ((codedata.length >> 16) & 0xff);
        cmdbyte[8] = (byte) ((codedata.length >> 8) & 0xff);
        cmdbyte[9] = (byte) ((codedata.length) & 0xff);

        byte[] bmpData = StringUtil.byteMerger(cmdbyte, codedata);//简单的byte[]拼接
        callBack.call("Print Img", false, bmpData);
    }

}
