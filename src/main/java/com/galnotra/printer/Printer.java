package com.galnotra.printer;

import android.graphics.Bitmap;

import com.galnotra.command.BaseCommand;

/**
 * 打印机基类
 */
public class Printer extends com.galnotra.socket.Printer{


    /**
     * 实例化方法
     * @param protocolType 协议类型 wifi 网口, spp 蓝牙, ble 特征线 串口
     * @param printerModel 打印机型号
     */
    public Printer(int protocolType, String printerModel) {
        super(protocolType, printerModel);
    }

    // 指令对象
    @Override
    public BaseCommand getCommand() {
        return super.getCommand();
    }

    /**
     * Kept as an override so subclasses in this package can still reach the protected clearTask.
     */
    @Override
    protected void clearTask() {
        super.clearTask();
    }

    /**
     * 添加任务
     * @param name     任务名称
     * @param hasCall  是否需要回调
     * @param content  字符串内容
     */
    @Override
    public void addTask(String name, boolean hasCall, String content) {
        // Empty or null content adds no task.
        super.addTask(name, hasCall, content);
    }

    /**
     * 添加任务
     * @param name     任务名称
     * @param hasCall  是否需要回调
     * @param content  byte 数组内容
     */
    @Override
    public void addTask(String name, boolean hasCall, byte[] content) {
        super.addTask(name, hasCall, content);
    }

    /**
     * 连接设备
     */
    @Override
    public void connect() {}

    /**
     * 释放资源, APP 退出时调用, 之后将无法再次使用
     */
    @Override
    public void release() {}

    /**
     * 断开连接
     */
    @Override
    public void disconnect() {}


    /**
     * 将返回数据转化成字符串显示
     * @param type  数据类型
     * @param read  读取的内容
     * @return      返回字符串
     */
    @Override
    public String data2Str(String type, byte[] read) {
        return super.data2Str(type, read);
    }

    /**
     * 初始化WIFI连接参数
     * @param hostIP IP 地址
     * @param port   端口号
     * @param st     超时时间
     */
    @Override
    public void initWifiConfig(String hostIP, int port, int st) {

    }

    /**
     * 初始化蓝牙配置参数
     */
    @Override
    public void initBluetooth() {

    }

    /**
     * 打印机打印自检页
     */
    @Override
    public void printSelfTest() {
        super.printSelfTest();
    }

    /**
     * 打印图片
     * @param map Bitmap 图片
     */
    @Override
    public void printPic(Bitmap map) {

    }

    /**
     *  添加查询类型 任务
     * @param type  类型
     */
    @Override
    public void get(String type) {
        super.get(type);
    }

    /**
     * 添加设置类型 任务
     * @param type 类型
     */
    public void set(String type) {
        // Shorthand for a setting that needs no value and no callback.
        super.set(type, false, null);
    }


    /**
     *  添加设置类型 任务
     * @param type  类型
     * @param hasCall  是否需要回调
     * @param value 设置的值
     */
    @Override
    public void set(String type, boolean hasCall, Object value) {
        // On models named RW401AP hasCall is forced to false; a bad value type logs and adds
        // nothing.
        super.set(type, hasCall, value);
    }




}
