/*
 * Builds plain-text AT commands for setting a Wi-Fi network and for asking for IP addresses.
 */
package com.galnotra.command;

public class WifiSsid {

    public static byte[] setNetwork(String ssid, String pwd) {
        // An empty password drops the comma and the second field; pwd must not be null.
        if (pwd.isEmpty()) {
            // 没有密码
            return ("AT+RAP=" + ssid + "\r\n").getBytes();
        } else {
            return ("AT+RAP=" + ssid + "," + pwd + "\r\n").getBytes();
        }
    }

    public byte[] getIp() {
        return "AT+LIP\r\n".getBytes();
    }

    public byte[] getIpv4() {
        return "get wifi ipv4addr\r\n".getBytes();
    }
}
