/*
 * Network helpers: a WiFi check, and a best-effort IPv4 lookup that asks the WiFi manager first
 * and then scans the network interfaces. The loopback text is the final fallback.
 */
package com.symetix.xue.comm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 网络状态
 */
public class NetworkUtil {

    /** 当前连接的是WiFi */
    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 本机IPv4地址：WiFi时取WiFi的地址，否则取第一个非回环的IPv4地址，都没有时返回"127.0.0.1"
     */
    public static String getLocalIpAddress(Context context) {
        if (isWifi(context)) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A zero address means WiFi reported no IP, so the method falls through to the
            // interface scan.
            int ip = wifi == null ? 0 : wifi.getConnectionInfo().getIpAddress();
            if (ip != 0) {
                // The WiFi manager packs the address into an int with the first octet in the
                // lowest byte, so bytes are read from low to high. For example, 0x0101A8C0 becomes
                // 192.168.1.1.
                return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
            }
        }
        try {
            // Interfaces and addresses are checked in the order the system lists them, so the
            // first non-loopback IPv4 address wins. getNetworkInterfaces may return null, and
            // Collections.list then throws the NullPointerException caught below.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }
}
