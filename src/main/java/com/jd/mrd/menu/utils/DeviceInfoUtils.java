/*
 * Reads network details of the device. The Wi-Fi MAC and IPv4 come from WifiManager's connection
 * info; the MAC and IPv4 of the other interfaces come from NetworkInterface. Each method stands
 * alone. The NetworkInterface methods catch every exception and return "" instead.
 */
package com.jd.mrd.menu.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 登录与刷脸上报的设备网络信息
 */
public class DeviceInfoUtils {

    public static String getWifiMacAddress(Context context) {
        // The application context is used so the WifiManager is not tied to an Activity.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return info == null ? "" : info.getMacAddress();
    }

    /**
     * 移动网络网卡的 MAC 地址
     */
    public static String getGprsMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Interfaces without a hardware address and those named wlan… are skipped; the
                // first remaining one in enumeration order is returned.
                if (mac == null || nif.getName().startsWith("wlan")) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two upper-case hex digits joined by colons, e.g. bytes
                    // 0x0A, 0x1B give "0A:1B". A negative byte is printed unsigned, so -1 gives
                    // "FF".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // 无网卡信息
        }
        return "";
    }

    /**
     * 本机第一个非回环 IPv4 地址
     */
    public static String getIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // A 4-byte address is IPv4, so 16-byte IPv6 addresses are passed over.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // 无网卡信息
        }
        return "";
    }

    /**
     * 从 WiFi 连接信息取 IPv4 地址
     */
    public static String resolveIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null) {
            return "";
        }
        int ip = info.getIpAddress();
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
    }
}
