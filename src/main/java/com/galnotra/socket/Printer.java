/*
 * Abstract base for printers that turns named operations into command bytes from a model-specific
 * BaseCommand and queues them in the shared PrintTask singleton. get and set map a key through
 * getCommand to bytes; addTask then drops empty results and appends the rest with a name and a
 * callback flag. printSelfTest queues the self-test command the same way. Transport work such as
 * connect, disconnect and release is left to subclasses via PrinterInterface. Because the queue is
 * a singleton, tasks added by any printer instance land in the same list.
 */
package com.galnotra.socket;

import android.graphics.Bitmap;

import com.galnotra.base.LogUtil;
import com.galnotra.base.bean.PrinterConstantPool;
import com.galnotra.command.BaseCommand;
import com.galnotra.socket.connect.PrintTask;

/**
 * 打印机基类
 */
public abstract class Printer implements PrinterInterface {

    // 指令对象
    protected final BaseCommand command;
    public BaseCommand getCommand(){
        return command;
    }
    public int protocolType;  //协议类型
    public String printerModel; //打印机型号
    /**
     * 实例化方法
     * @param protocolType 协议类型 wifi 网口, spp 蓝牙, ble 特征线 串口
     * @param printerModel 打印机型号
     */
    public Printer(int protocolType, String printerModel) {
        this.protocolType = protocolType;
        // The model string selects the BaseCommand used for every command this printer builds
        // later.
        this.command = PrinterConstantPool.getCammandManager(printerModel);
        this.printerModel = printerModel;
    }

    /**
     * This clears the shared queue, so it removes tasks queued by any printer, not just this one.
     */
    protected void clearTask() {
        PrintTask.getInstance().clear();
    }

    /**
     * 添加任务
     *
     * @param name    任务名称
     * @param hasCall 是否需要回调
     * @param content 字符串内容
     */
    public void addTask(String name, boolean hasCall, String content) {
        if (content == null || content.isEmpty()) {
            return;
        }
        // String content is encoded with the platform default charset, which is UTF-8 on Android,
        // before queuing.
        addTask(name, hasCall, content.getBytes());
    }

    /**
     * 添加任务
     *
     * @param name    任务名称
     * @param hasCall 是否需要回调
     * @param content byte 数组内容
     */
    public void addTask(String name, boolean hasCall, byte[] content) {
        // Null or empty payloads are dropped silently. This is how unknown keys, which getCommand
        // turns into null, end up adding nothing.
        if (content == null || content.length == 0) {
            return;
        }
        PrintTask.getInstance().put(name, hasCall, content);
    }


    /**
     * 将返回数据转化成字符串显示
     *
     * @param type 数据类型
     * @param read 读取的内容
     * @return 返回字符串
     */
    @Override
    public String data2Str(String type, byte[] read) {
        return command.data2Str(type, read);
    }

    /**
     * 初始化WIFI连接参数
     *
     * @param hostIP IP 地址
     * @param port   端口号
     * @param st     超时时间
     */
    public void initWifiConfig(String hostIP, int port, int st) {

    }

    /**
     * 初始化蓝牙配置参数
     */
    public void initBluetooth() {

    }

    /**
     * 打印机打印自检页
     */
    @Override
    public void printSelfTest() {
        addTask("SELFTEST", false, command.SELFTEST());
    }

    /**
     * 根据返回字节判断返回的类型
     *
     * @param read 返回内容
     * @return 返回类型
     */
    public String resultType(byte[] read) {
        // Without a command object, every reply is classified as COMMAND_SYSTEM.
        if (command == null) {
            return PrinterConstantPool.COMMAND_SYSTEM;
        }
        return command.resultType(read);
    }

    /**
     * 添加图片打印任务
     *
     * @param map Bitmap 图片
     */
    public void printPic(Bitmap map) {

    }

    /**
     * 添加查询类型 任务
     *
     * @param type 类型
     */
    public void get(String type) {
        // Query tasks always request a callback. Unlike set, this path does not catch exceptions
        // from getCommand.
        addTask(type, true, getCommand(type, null));
    }

    /**
     * 添加设置类型 任务
     *
     * @param name    类型
     * @param hasCall 是否需要回调
     * @param value   设置的值
     */
    public void set(String name, boolean hasCall, Object value) {
        // RW401AP 机型将回调设置为FALSE
        if (printerModel.contains(PrinterConstantPool.MODEL_WIFI_RW401AP)) {
            // For RW401AP models the callback flag is forced off whatever the caller passes. For
            // example, set(COMMAND_SET_DENSITY, true, 3) queues with hasCall false.
            hasCall = false;
        }
        byte[] content = null;
        // A value of the wrong type fails its cast: a Float for COMMAND_SET_DENSITY throws
        // ClassCastException, and a null Integer throws NullPointerException on unboxing. The
        // error is logged and no task is queued.
        try {
            content = getCommand(name, value);
        } catch (Exception e) {
            LogUtil.e(e);
            return;
        }
        addTask(name, hasCall, content);
    }

    // 根据类型生成指令, 未知类型返回 null
    private byte[] getCommand(String key, Object value) {
        // Switching on a String throws NullPointerException when the key is null.
        switch (key) {
            case PrinterConstantPool.COMMAND_OPEN:
                return command.OPEN();
            case PrinterConstantPool.COMMAND_CLOSE:
                return command.CLOSE();
            case PrinterConstantPool.COMMAND_ENABLE:
                return command.enablePrint();
            case PrinterConstantPool.COMMAND_STOP:
                return command.stopPrint();
            case PrinterConstantPool.COMMAND_WAKEUP:
                return command.wakeup();
            case PrinterConstantPool.COMMAND_BACKOFF:
                return command.backoffPaper();
            case PrinterConstantPool.COMMAND_FORWARD:
                return command.forwardPaper();
            case PrinterConstantPool.COMMAND_LINE_DOTS:
                // Each setter casts value to the type its command method takes: Integer for most
                // keys, Float for speed, int[] for paper width and height, and String[] for Wi-Fi
                // config.
                return command.printLinedots((Integer) value);
            case PrinterConstantPool.COMMAND_SET_DENSITY:
                return command.setDensity((Integer) value);
            case PrinterConstantPool.COMMAND_SET_SPEED:
                return command.setSpeed((Float) value);
            case PrinterConstantPool.COMMAND_SET_SHUT_TIME:
                return command.setShutTime((Integer) value);
            case PrinterConstantPool.COMMAND_SET_PAPER_WIDTH:
                return command.setPaperWidth((Integer) value);
            case PrinterConstantPool.COMMAND_SET_PAPER_WIDTH_HEIGHT:
                return command.setPaperWH((int[]) value);
            case PrinterConstantPool.COMMAND_SET_PAPER_TYPE:
                return command.coutinueFlag();
            case PrinterConstantPool.COMMAND_FIXED_POINT:
                return command.fixedPoint();
            case PrinterConstantPool.COMMAND_GET_NAME:
                return command.deviceName();
            case PrinterConstantPool.COMMAND_GET_BT_NAME:
                return command.btName();
            case PrinterConstantPool.COMMAND_GET_SN:
                return command.SN();
            case PrinterConstantPool.COMMAND_GET_VERSION:
                return command.version();
            case PrinterConstantPool.COMMAND_GET_BT_VERSION:
                return command.btVersion();
            case PrinterConstantPool.COMMAND_GET_LID:
                return command.LID();
            case PrinterConstantPool.COMMAND_GET_PAPER:
                return command.PAPER();
            case PrinterConstantPool.COMMAND_GET_MAC:
                return command.MAC();
            case PrinterConstantPool.COMMAND_GET_WIFI_IP:
                return command.wifiIP();
            case PrinterConstantPool.COMMAND_GET_DENSITY:
                return command.DENSITY();
            case PrinterConstantPool.COMMAND_GET_SPEED:
                return command.SPEED();
            case PrinterConstantPool.COMMAND_GET_BATTERVOL:
                return command.battervol();
            case PrinterConstantPool.COMMAND_GET_SHUT_TIME:
                return command.shutTime();
            case PrinterConstantPool.COMMAND_GET_STATUS:
                return command.status();
            case PrinterConstantPool.COMMAND_SET_WIFI_CONFIG:
                // Wi-Fi config is handed this printer instead of returning bytes. Control then
                // falls through to the null return, so set queues nothing of its own for this key.
                command.wifiConfig(this, (String[]) value);
                break;
        }
        return null;
    }
}
