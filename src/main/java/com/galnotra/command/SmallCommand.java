package com.galnotra.command;

import com.galnotra.base.EncrypDES;

/**
 * Command set for the small printer; commands overridden to return null are explicitly not
 * supported.
 */
public class SmallCommand extends BaseCommand{

    public SmallCommand(){

    }

    @Override
    public byte[] SELFTEST(){
        String selftest = "3dc8439a3501123c";
        return EncrypDES.decrypt2Byte(selftest);
    }

    @Override
    public byte[] enablePrint(){ // 进入打印命令
        return null;
    }

    @Override
    public byte[] stopPrint(){ // 退出打印命令
        String stopPrint = "0e70ed6a24caa05c";
        return EncrypDES.decrypt2Byte(stopPrint);
    }

    @Override
    public byte[] wakeup(){ // 唤醒
        String wakeup = "acf61295583dd9afcf13e0037fe6c0f4";
        return EncrypDES.decrypt2Byte(wakeup);
    }

    @Override
    public byte[] backoffPaper(){ // 倒纸
        String backoffPaper = "1643725d77162177";
        return EncrypDES.decrypt2Byte(backoffPaper);
    }

    @Override
    public byte[] forwardPaper(){ // 走纸
        String forwardPaper = "9d3bc7912e00fb6d";
        return EncrypDES.decrypt2Byte(forwardPaper);
    }

    @Override
    public byte[] printLinedots(int linedots){ // 打印行点
        // The line count is cast to one byte, so values above 255 wrap: 300 is sent as 44.
        return new byte[] {0x1B, 'J', (byte) linedots};
    }

    @Override
    public byte[] fixedPoint(){
        String fixedPoint = "69a41e27bc883f73";
        return EncrypDES.decrypt2Byte(fixedPoint);
    }

    /**
     * Not in BaseCommand, so it can only be called through a SmallCommand reference.
     */
    public byte[] learnLabelGap(){
        String label = "2ceb76082ed3f891";
        return EncrypDES.decrypt2Byte(label);
    }

    @Override
    public byte[] coutinueFlag(){
        String continueFlag = "c88b5606a39883f7";
        return EncrypDES.decrypt2Byte(continueFlag);
    }

    @Override
    public byte[] deviceInfo(){ // 获取设备信息
        String deviceInfo = "e1ebf240526ffb96";
        return EncrypDES.decrypt2Byte(deviceInfo);
    }

    @Override
    public byte[] status(){ // 获取设备状态
        String status = "166607551984956d";
        return EncrypDES.decrypt2Byte(status);
    }

    @Override
    public byte[] deviceName(){
        String name = "2e9824425d0e23fb";
        return EncrypDES.decrypt2Byte(name);
    }

    @Override
    public byte[] btName(){
        String bluetoothName = "fed9215c85299a6f";
        return EncrypDES.decrypt2Byte(bluetoothName);
    }

    @Override
    public byte[] SN(){ // 获取设备序列号
        String sn = "259d7c5c3cf3d92b";
        return EncrypDES.decrypt2Byte(sn);
    }

    @Override
    public byte[] version(){ // 获取设备版本号
        String version = "45845f239e31750e";
        return EncrypDES.decrypt2Byte(version);
    }

    @Override
    public byte[] btVersion(){
        String version = "faff1c87405b9c14";
        return EncrypDES.decrypt2Byte(version);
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
        String battery = "fc743217d6d62197";
        return EncrypDES.decrypt2Byte(battery);
    }

    @Override
    public byte[] DENSITY(){
        return null;
    }

    @Override
    public byte[] setDensity(int density){
        // The density is cast to a single byte, so only values 0 to 255 arrive unchanged.
        return new byte[] {0x10, -1, 16, 0, (byte) density};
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
        String shutTime = "69338ca46cfc4e4e";
        return EncrypDES.decrypt2Byte(shutTime);
    }

    @Override
    public byte[] setShutTime(int time){ // 设置关机时间命令，时间按高低字节发送
        // Big-endian two bytes: 600 is sent as 2, 88. Values above 65535 lose their high part.
        return new byte[] {0x10, -1, 0x12, (byte) (time / 256), (byte) (time % 256)};
    }

    @Override
    public byte[] MAC(){
        String mac = "2eb8343c3c05d8bc";
        return EncrypDES.decrypt2Byte(mac);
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
