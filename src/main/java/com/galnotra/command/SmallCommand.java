/*
 * Builds the command bytes for one printer model. Most queries return bytes that EncrypDES
 * decrypts from a fixed hex string, while density, shutdown time and line feeds are assembled from
 * the argument. Eight overrides return null, which matches the base class result for a command
 * with no bytes.
 */
package com.galnotra.command;

import com.galnotra.base.EncrypDES;

public class SmallCommand extends BaseCommand{

    public SmallCommand(){

    }

    @Override
    public byte[] SELFTEST(){
        return EncrypDES.decrypt2Byte("3dc8439a3501123c");
    }

    /**
     * Explicit null, the same result as the inherited method; callers get no bytes to send.
     */
    @Override
    public byte[] enablePrint(){ // 进入打印命令
        return null;
    }

    @Override
    public byte[] stopPrint(){ // 退出打印命令
        return EncrypDES.decrypt2Byte("0e70ed6a24caa05c");
    }

    @Override
    public byte[] wakeup(){ // 唤醒
        return EncrypDES.decrypt2Byte("acf61295583dd9afcf13e0037fe6c0f4");
    }

    @Override
    public byte[] backoffPaper(){ // 倒纸
        return EncrypDES.decrypt2Byte("1643725d77162177");
    }

    @Override
    public byte[] forwardPaper(){ // 走纸
        return EncrypDES.decrypt2Byte("9d3bc7912e00fb6d");
    }

    @Override
    public byte[] printLinedots(int linedots){ // 打印行点
        // Only the low 8 bits of linedots are sent: 300 becomes 44.
        return new byte[] {0x1B, 'J', (byte) linedots};
    }

    @Override
    public byte[] fixedPoint(){
        return EncrypDES.decrypt2Byte("69a41e27bc883f73");
    }

    /**
     * Not declared in BaseCommand, so reaching it needs a SmallCommand reference.
     */
    public byte[] learnLabelGap(){
        return EncrypDES.decrypt2Byte("2ceb76082ed3f891");
    }

    @Override
    public byte[] coutinueFlag(){
        return EncrypDES.decrypt2Byte("c88b5606a39883f7");
    }

    @Override
    public byte[] deviceInfo(){ // 获取设备信息
        return EncrypDES.decrypt2Byte("e1ebf240526ffb96");
    }

    @Override
    public byte[] status(){ // 获取设备状态
        return EncrypDES.decrypt2Byte("166607551984956d");
    }

    @Override
    public byte[] deviceName(){
        return EncrypDES.decrypt2Byte("2e9824425d0e23fb");
    }

    @Override
    public byte[] btName(){
        return EncrypDES.decrypt2Byte("fed9215c85299a6f");
    }

    @Override
    public byte[] SN(){ // 获取设备序列号
        return EncrypDES.decrypt2Byte("259d7c5c3cf3d92b");
    }

    @Override
    public byte[] version(){ // 获取设备版本号
        return EncrypDES.decrypt2Byte("45845f239e31750e");
    }

    @Override
    public byte[] btVersion(){
        return EncrypDES.decrypt2Byte("faff1c87405b9c14");
    }

    @Override
    public byte[] PAPER(){ // 获取纸张型号
        return null;
    }

    @Override
    public byte[] LID(){
        return null;
    }

    @Override
    public byte[] battervol(){
        return EncrypDES.decrypt2Byte("fc743217d6d62197");
    }

    @Override
    public byte[] DENSITY(){
        return null;
    }

    @Override
    public byte[] setDensity(int density){
        // The density is cast to one byte, so 256 sends 0 and -1 sends 0xff.
        return new byte[] {0x10, (byte) 0xff, 0x10, 0x00, (byte) density};
    }

    @Override
    public byte[] SPEED(){// 获取打印速度命令
        return null;
    }

    @Override
    public byte[] setSpeed(float speed){ // 设置打印速度命令
        return null;
    }

    @Override
    public byte[] shutTime(){ // 获取关机时间命令
        return EncrypDES.decrypt2Byte("69338ca46cfc4e4e");
    }

    @Override
    public byte[] setShutTime(int time){ // 设置关机时间命令，时间按高低字节发送
        // Sends the high byte, then the low byte: 600 gives 2 and 88, and values above 65535 lose
        // their upper bits in the first byte.
        return new byte[] {0x10, (byte) 0xff, 0x12, (byte) (time / 256), (byte) (time % 256)};
    }

    @Override
    public byte[] MAC(){
        return EncrypDES.decrypt2Byte("2eb8343c3c05d8bc");
    }

    @Override
    public byte[] wifiIP(){ // 获取 wifi ip
        return null;
    }

    @Override
    public byte[] resetSetting(){
        return null;
    }

}
