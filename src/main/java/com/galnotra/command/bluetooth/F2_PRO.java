/*
 * Printer command set that sends a bitmap in two callback calls: an 8-byte raster header first,
 * then the pixel data. The header carries the shared print model plus the byte width and height,
 * each sent low byte first. The pixel rows are thresholded by ImgUtil and then passed through
 * F2Function.F2Data before sending. data2Str returns raw text for a blank type and otherwise
 * formats by command type.
 */
package com.galnotra.command.bluetooth;

import android.graphics.Bitmap;

import com.welvelin.sdk.F2Function;
import com.galnotra.base.EncrypDES;
import com.galnotra.base.ImgUtil;
import com.galnotra.base.StringUtil;
import com.galnotra.base.bean.PrinterConstantPool;
import com.galnotra.base.listen.OnCallback;
import com.galnotra.command.SmallCommand;

public class F2_PRO extends SmallCommand {

    @Override
    public String data2Str(String type, byte[] src) {
        if (src == null || src.length == 0) {
            return null;
        }
        // A blank type returns the raw bytes as text before the switch runs.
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
        return EncrypDES.decrypt2Byte("129ef4cc2cda1c46");
    }

    public static class PrintConfig {
        public static int threshold = 128;
        /**
         * Static state shared by every instance; printPic copies it into header byte 3 on each
         * call.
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
            nbmpWidth = nWidth / 8 + 1;
        }

        byte[] cmdbyte = new byte[8];
        cmdbyte[0] = 0x1d;
        cmdbyte[1] = 0x76;
        cmdbyte[2] = 0x30;
        cmdbyte[3] = (byte) PrintConfig.model;//标准打印0x00；双倍高0x01；双倍宽0x02；双倍宽高0x03
        // Unlike the A50 and A80 header, values go low byte first: a height of 300 is sent as
        // 0x2C, 0x01.
        cmdbyte[4] = (byte) (nbmpWidth % 256);
        cmdbyte[5] = (byte) (nbmpWidth / 256);
        cmdbyte[6] = (byte) (nHeight % 256);
        cmdbyte[7] = (byte) (nHeight / 256);
        // The header goes out in its own call ahead of the pixel data, so the two sends must keep
        // this order.
        callBack.call("img data", false, cmdbyte);

        //将图片转成二进制
        byte[] data = ImgUtil.binarization2Byte(mbitmap, nWidth, nHeight, PrintConfig.threshold);
        // The thresholded rows are transformed by F2Function.F2Data; L12 sends the same rows
        // unchanged.
        data = F2Function.F2Data(data);

        //发送图片数据
        callBack.call("Print Img", false, data);
    }

}
