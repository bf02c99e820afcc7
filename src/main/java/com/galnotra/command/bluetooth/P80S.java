/*
 * Printer command set that mixes binary commands with text command lines. setPaperWH builds the
 * page-setup text, and printPic runs a fixed sequence of sends. That sequence is a 4-byte mode
 * command, a text "ZG" line, the length-prefixed ZGCode data, a blank-line terminator, and then
 * optional gap and form lines followed by PRINT or POPRINT. PrintConfig's static fields are shared
 * by all callers and decide the mode bytes, the origin and the closing lines.
 */
package com.galnotra.command.bluetooth;

import android.graphics.Bitmap;

import com.galnotra.base.EncrypDES;
import com.galnotra.base.ImgUtil;
import com.galnotra.base.StringUtil;
import com.galnotra.base.bean.PrinterConstantPool;
import com.galnotra.base.listen.OnCallback;
import com.galnotra.command.SmallCommand;
import com.qr.printer.ZGCode;

public class P80S extends SmallCommand {

    @Override
    public String data2Str(String type, byte[] src) {
        if (src == null || src.length == 0) {
            return null;
        }
        if (PrinterConstantPool.COMMAND_SYSTEM.equals(resultType(src))) {
            return StringUtil.Bytes2HexString(src);
        }
        // The reply type decides the format; the battery value is read from the second byte.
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

    @Override
    public String resultType(byte[] src) {
        // Every reply is reported as COMMAND_OTHER, whatever its bytes are.
        return PrinterConstantPool.COMMAND_OTHER;
    }

    public static class PrintConfig {
        public static int threshold = 128;
        /**
         * mode and type fill the last two bytes of the first command; horizontal chooses PRINT or
         * POPRINT; skip above zero adds GAP-SENSE and FORM.
         */
        public static byte mode = 0x00;
        public static byte type = 0x00;
        public static byte horizontal = 0x00;
        public static byte skip = 0x00;

        /**
         * Image origin written into the ZG line.
         */
        public static int start_x = 0;
        public static int start_y = 0;
    }

    @Override
    public byte[] setPaperWH(int[] w_h) {
        // w_h needs at least two entries, width first: {384, 600} gives "! 0 200 200 600 1" then
        // "PAGE-WIDTH 384", each line ending in CR LF.
        int width = w_h[0];
        int height = w_h[1];
        String str = "! 0 200 200 " + height + " 1\r\n" +
                "PAGE-WIDTH " + width + "\r\n";

        return str.getBytes();
    }

    @Override
    public void printPic(Bitmap mbitmap, OnCallback callBack) {

        byte[] cmdbyte = new byte[4];
        cmdbyte[0] = 0x1f;
        cmdbyte[1] = (byte) 0x80;
        cmdbyte[2] = PrintConfig.mode;
        cmdbyte[3] = PrintConfig.type;

        // The mode command is sent first, before any image bytes.
        callBack.call("set paper", false, cmdbyte);


        int nWidth = mbitmap.getWidth();
        int nHeight = mbitmap.getHeight();

        int nbmpWidth;
        if (nWidth % 8 == 0) {
            nbmpWidth = nWidth / 8;
        } else {
            nbmpWidth = nWidth / 8 + 1;
        }

        byte[] bmpdata = ImgUtil.binarization2Byte(mbitmap, nWidth, nHeight, PrintConfig.threshold);

        // The packed rows are compressed by ZGCode before their length is known.
        byte[] codedata = ZGCode.zgcodefunction(bmpdata);

        byte[] zgWH = new byte[4];
        // Big-endian length of the compressed data, which is merged in front of that data for the
        // next send.
        zgWH[0] = (byte) ((codedata.length >> 24) & 0xff);//数据长度
        zgWH[1] = (byte) ((codedata.length >> 16) & 0xff);
        zgWH[2] = (byte) ((codedata.length >> 8) & 0xff);
        zgWH[3] = (byte) ((codedata.length) & 0xff);

        // A 384x200 bitmap at origin 0,0 gives "ZG 48 200 0 0 " with its trailing space.
        String ZGWHStr = "ZG " + nbmpWidth + " " + nHeight + " " + PrintConfig.start_x + " " + PrintConfig.start_y + " ";

        callBack.call("Print Img", false, ZGWHStr.getBytes());

        byte[] bmpData = StringUtil.byteMerger(zgWH, codedata);//简单的byte[]拼接
        callBack.call("Print Img", false, bmpData);

        //进入打印模式
        String str = "\r\n" +
                "\r\n";
        // Two CR LF pairs come after the image data and before the print lines.
        callBack.call("Print Img", false, str.getBytes());


        str = "";
        // skip is a signed byte, so only 1 to 127 adds GAP-SENSE and FORM; negative values act
        // like 0.
        if (PrintConfig.skip > 0) {
            str += "GAP-SENSE\r\n" + "FORM\r\n";
        }

        // Zero sends PRINT and any other value sends POPRINT.
        if (PrintConfig.horizontal == 0) {
            str += "PRINT\r\n";
        } else {
            str += "POPRINT\r\n";
        }

        callBack.call("set paper", false, str.getBytes());
    }
}
