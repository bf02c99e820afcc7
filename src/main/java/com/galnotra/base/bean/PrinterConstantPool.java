package com.galnotra.base.bean;

import com.galnotra.base.EncrypDES;
import com.galnotra.command.BaseCommand;
import com.galnotra.command.SmallCommand;
import com.galnotra.command.bluetooth.A50;
import com.galnotra.command.bluetooth.A80;
import com.galnotra.command.bluetooth.F2_PRO;
import com.galnotra.command.bluetooth.L12;
import com.galnotra.command.bluetooth.P80S;
import com.galnotra.command.bluetooth.wwc.D1;
import com.galnotra.command.bluetooth.wwc.P11;
import com.galnotra.command.wifi.ITPP941AP;
import com.galnotra.command.wifi.P44S;
import com.galnotra.command.wifi.RW401AP;

/**
 * Shared status codes, command keys, model name prefixes and transport identifiers.
 */
public class PrinterConstantPool {
    public static final int STATUS_DEFULT = 0;
    public static final int STATUS_OK = 1;
    public static final int STATUS_FAIL = -1;

    public static final String COMMAND_OPEN = "OPEN";
    public static final String COMMAND_CLOSE = "CLOSE";
    public static final String COMMAND_ENABLE = "ENABLE";
    public static final String COMMAND_STOP = "STOP";
    public static final String COMMAND_WAKEUP = "WAKEUP";
    public static final String COMMAND_BACKOFF = "BACKOFF";
    public static final String COMMAND_FORWARD = "FORWARD";
    public static final String COMMAND_LINE_DOTS = "LINE_DOTS";
    public static final String COMMAND_FIXED_POINT = "FIXED POINT";


    public static final String COMMAND_SET_DENSITY = "SET_DENSITY";
    public static final String COMMAND_SET_SPEED = "SET_SPEED";
    public static final String COMMAND_SET_PAPER_WIDTH = "SET_PAPER_WIDTH";

    public static final String COMMAND_SET_PAPER_WIDTH_HEIGHT = "SET_WIDTH_HEIGHT";
    public static final String COMMAND_SET_SHUT_TIME = "SET_SHUT_TIME";
    public static final String COMMAND_SET_PAPER_TYPE = "PAPER_TYPE";

    public static final String COMMAND_SET_WIFI_CONFIG = "WIFI_CONFIG";

    public static final String COMMAND_GET_NAME = "NAME";
    public static final String COMMAND_GET_BT_NAME = "BT_NAME";
    public static final String COMMAND_GET_SN = "SN";
    public static final String COMMAND_GET_VERSION = "VERSION";
    public static final String COMMAND_GET_BT_VERSION = "BT_VERSION";
    public static final String COMMAND_GET_PAPER = "PAPER";
    public static final String COMMAND_GET_LID = "LID";
    public static final String COMMAND_GET_MAC = "MAC";
    public static final String COMMAND_GET_WIFI_IP = "WIFI_IP";
    public static final String COMMAND_GET_DENSITY = "DENSITY";
    public static final String COMMAND_GET_SPEED = "SPEED";
    public static final String COMMAND_GET_BATTERVOL = "BATTERVOL";
    public static final String COMMAND_GET_SHUT_TIME = "SHUT_TIME";

    public static final String COMMAND_GET_STATUS = "STATUS";
    public static final String COMMAND_SYSTEM = "SYSTEM";
    public static final String COMMAND_ERROR = "ERROR";
    public static final String COMMAND_OTHER = "OTHER";

    public static final String MODEL_WIFI_RW401AP = "RW401AP";
    public static final String MODEL_WIFI_ITPP941AP = "ITPP941AP";
    public static final String MODEL_WIFI_P44S = "P44S";

    public static final String MODEL_BLUE_L12 = "L12_";
    public static final String MODEL_BLUE_D1 = "LuckP_D1S_";
    public static final String MODEL_BLUE_P80 = "P80S";
    public static final String MODEL_BLUE_A80 = "A80_";
    public static final String MODEL_BLUE_A50 = "A50_";
    public static final String MODEL_BLUE_YP11 = "YP11_";
    public static final String MODEL_BLUE_P11 = "P11_";

    public static final String MODEL_BLUE_F2_PRO = "F2_Pro_";
    public static final String MODEL_BLUE_ISHIP = "iShip";
    public static final String MODEL_BLUE_COMMON = "COMMON";

    public static final int PROTOCOL_TYPE_WIFI = 0;
    public static final int PROTOCOL_TYPE_SPP = 1;
    public static final int PROTOCOL_TYPE_BLE = 2;

    /**
     * Matches by name prefix in this order, and the first match wins, so a prefix that begins
     * another one has to come before it. Unknown names fall back to SmallCommand, and a null name
     * throws.
     */
    public static BaseCommand getCammandManager(String name) {
        if (name.startsWith(PrinterConstantPool.MODEL_WIFI_RW401AP)) {
            return new RW401AP();
        }else if (name.startsWith(PrinterConstantPool.MODEL_WIFI_ITPP941AP)) {
            return new ITPP941AP();
        } else if (name.startsWith(PrinterConstantPool.MODEL_WIFI_P44S)) {
            return new P44S();
        } else if (name.startsWith(PrinterConstantPool.MODEL_BLUE_L12)) {
            return new L12();
        } else if (name.startsWith(PrinterConstantPool.MODEL_BLUE_D1)) {
            return new D1();
        } else if (name.startsWith(PrinterConstantPool.MODEL_BLUE_P80)) {
            return new P80S();
        }  else if (name.startsWith(PrinterConstantPool.MODEL_BLUE_A80)) {
            return new A80();
        } else if (name.startsWith(PrinterConstantPool.MODEL_BLUE_A50) || name.startsWith(PrinterConstantPool.MODEL_BLUE_YP11)) {
            return new A50();
        }  else if (name.startsWith(PrinterConstantPool.MODEL_BLUE_P11)) {
            return new P11();
        }   else if (name.startsWith(PrinterConstantPool.MODEL_BLUE_F2_PRO) ||
                name.startsWith(PrinterConstantPool.MODEL_BLUE_ISHIP)) {
            return new F2_PRO();
        }
        return new SmallCommand();
    }
    // 以下值以 DES 密文保存，类加载时解密
    public static final String SOCKET = EncrypDES.decrypt("9a4e22316fae6ebb");
    public static final String DESCRIPTOR_CONFIG_UUID =
            EncrypDES.decrypt("c3ec88601127a4179a1ad029860ff30a6723a63209b44e30db559912309489dd327520ee60f89289");

    public static final String SERVICE_UUID = EncrypDES.decrypt("bc9afd2ccb0dd8c19a1ad029860ff30a6723a63209b44e30db559912309489dd327520ee60f89289");
    public static final String CHARACTERISTIC_RX_UUID = EncrypDES.decrypt("08f63d2cc07072d39a1ad029860ff30a6723a63209b44e30db559912309489dd327520ee60f89289");
    public static final String CHARACTERISTIC_TX_UUID = EncrypDES.decrypt("adec04602a2e2d779a1ad029860ff30a6723a63209b44e30db559912309489dd327520ee60f89289");
    public static final String CHARACTERISTIC_CX_UUID = EncrypDES.decrypt("ced7b792f2ba1d649a1ad029860ff30a6723a63209b44e30db559912309489dd327520ee60f89289");

    public static final String SERVICE_UUID1 = EncrypDES.decrypt("e46ba89eae79ff5650b68e89c9858a42a45d1853e446534d9db83da5b0142fc68212646bcb5846c2");
    public static final String CHARACTERISTIC_RX_UUID1 = EncrypDES.decrypt("e46ba89eae79ff56e3d8841522e8ccf20e47a601bf236ff9466ffe1054204f77bbdd6438e4757a96");
    public static final String CHARACTERISTIC_TX_UUID1 = EncrypDES.decrypt("e46ba89eae79ff5691bc44147ee266e8a21f05599e064d5a3fae73a19fde9fb160c4ea065b84c285");

    public static final String SERVICE_UUID2 = EncrypDES.decrypt("ef7659f3314393619a1ad029860ff30a6723a63209b44e30db559912309489dd327520ee60f89289");
    public static final String CHARACTERISTIC_RX_UUID2 = EncrypDES.decrypt("e005430bc02356819a1ad029860ff30a6723a63209b44e30db559912309489dd327520ee60f89289");
    /**
     * Decrypts the same ciphertext as the RX value, so RX and TX are equal here.
     */
    public static final String CHARACTERISTIC_TX_UUID2 = EncrypDES.decrypt("e005430bc02356819a1ad029860ff30a6723a63209b44e30db559912309489dd327520ee60f89289");
    public static final String SPP_SERVICE_ID = EncrypDES.decrypt("d04efe31aaedd5da9a1ad029860ff30a6723a63209b44e30def2ba7cca7f214765b57946982fc3f9");
}
