/*
 * Defines the full command set a printer model can build, with every command returning null and
 * printPic doing nothing. Subclasses override only the commands their printer supports, so callers
 * can treat a null result as a command this model does not provide.
 */
package com.galnotra.command;

import android.graphics.Bitmap;

import androidx.annotation.IntRange;

import com.galnotra.base.StringUtil;
import com.galnotra.base.bean.PrinterConstantPool;
import com.galnotra.base.listen.OnCallback;
import com.galnotra.socket.Printer;

public class BaseCommand {

    public byte[] wifiConfig(Printer printer, String[] args){return null;}
    public byte[] wifiIP(){return null;}
    public byte[] SELFTEST(){return null;}
    public byte[] OPEN(){return null;}
    public byte[] CLOSE(){return null;}
    public byte[] enablePrint(){return null;}
    public byte[] stopPrint(){return null;}
    public byte[] coutinueFlag(){return null;}
    public byte[] fixedPoint(){return null;}
    public byte[] wakeup(){return null;}
    public byte[] backoffPaper(){return null;}
    public byte[] forwardPaper(){return null;}
    public byte[] printLinedots(int linedots){return null;}
    public byte[] resetSetting(){return null;}
    public byte[] deviceName(){return null;}
    public byte[] btName(){return null;}
    public byte[] SN(){return null;}
    public byte[] version(){return null;}
    public byte[] btVersion(){return null;}
    public byte[] PAPER(){return null;}
    public byte[] LID(){return null;}
    public byte[] battervol(){return null;}
    public byte[] DENSITY(){return null;}
    public byte[] setDensity(int den){return null;}
    public byte[] SPEED(){return null;}
    public byte[] setSpeed(float speed){return null;}
    public byte[] shutTime(){return null;}
    public byte[] setShutTime(int time){return null;}
    /**
     * The IntRange bounds are only an annotation for tooling; this method does not check them.
     */
    public byte[] setPaperWidth(@IntRange(from = 0, to = 255) int paperWidth){return null;}
    public byte[] setPaperWH(int[] params){return null;}
    public byte[] MAC(){return null;}
    public byte[] deviceInfo(){return null;}
    public byte[] status(){return null;}
    /**
     * The callback is meant to take each built packet; this base version never calls it.
     */
    public void printPic(Bitmap bmp, OnCallback callback){}
    /**
     * Returns null for a null or empty reply, and otherwise the StringUtil.byte2Str text; dataType
     * is not used here.
     */
    public String data2Str(String dataType, byte[] bytes){return bytes == null || bytes.length == 0 ? null : StringUtil.byte2Str(bytes);}
    /**
     * Every reply is classed as COMMAND_OTHER unless a subclass overrides this.
     */
    public String resultType(byte[] data){return PrinterConstantPool.COMMAND_OTHER;}
}
