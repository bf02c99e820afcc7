/*
 * A single process-wide FIFO of CommandInfo packets: put appends, getTask removes from the front,
 * and clear empties it. Printer feeds it through addTask.
 */
package com.galnotra.socket.connect;

import com.galnotra.base.bean.CommandInfo;

import java.util.ArrayList;
import java.util.List;

public class PrintTask {

    private List<CommandInfo> commandInfos = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so changes made through it affect the queue.
     */
    public List<CommandInfo> getCommandInfos() {
        return commandInfos;
    }

    /**
     * 获取命令包
     * 拿走后就会删除
     * @return 命令包, 没有时返回 null
     */
    public CommandInfo getTask(){
        if(commandInfos ==null || commandInfos.size()==0){
            return null;
        }
        // Removing index 0 hands out packets in insertion order; an empty queue yields null.
        return commandInfos.remove(0);
    }
    private static volatile PrintTask mInstance;

    private PrintTask() {
    }

    public static PrintTask getInstance() {
        // Double-checked lazy singleton.
        if (mInstance == null) {
            synchronized (PrintTask.class) {
                if (mInstance == null) {
                    mInstance = new PrintTask();
                }
            }
        }
        return mInstance;
    }

    /**
     * 添加命令包
     */
    public void put( String name,boolean hasCall, String cmd) {
        if (cmd == null || cmd.isEmpty()) {
            return;
        }
        put( name,hasCall, cmd.getBytes());
    }

    /**
     * 添加命令包
     */
    public void put( String name,boolean hasCall, byte[] cmd) {
        // Null or empty payloads are ignored here as well, matching the check in Printer.addTask.
        if (cmd == null || cmd.length== 0) {
            return;
        }
        commandInfos.add(new CommandInfo(name,hasCall, cmd));
    }
    /**
     * 清空任务列表
     */
    public void clear(){
        commandInfos.clear();
    }


}
