package com.rendario.galabasesdk.logmanager.utils;

import android.content.Context;

import com.orhanobut.hawk.Hawk;
import com.rendario.galabasesdk.utils.deviceInfo.DeviceInfoUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Client values for the log records: the device's IP address and its id.
 */
public class GalaUtils {

    /**
     * Stores the device's first non-loopback IPv4 address in Hawk as "logClientIp" ("" when there
     * is none).
     */
    public static void refreshClientIP(Context context) {
        String ip = "";
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (ip.isEmpty() && !address.isLoopbackAddress() && address instanceof Inet4Address) {
                        ip = address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        Hawk.put("logClientIp", ip);
    }

    public static String getDeviceId(Context context) {
        return DeviceInfoUtil.getDeviceId(context);
    }
}
