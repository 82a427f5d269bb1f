/*
 * Static readers of device facts for the game's script, each returning a String. Several catch
 * their own errors and fall back to "" or to another source. getUd returns the same stored id that
 * ChannelApi.getDeviceId makes.
 */
package org.cocos2dx.javascript;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.velvonex.api.ChannelApi;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's facts for the script, each read through the Android API; "" where the device gives
 * none.
 */
public class DeviceData {
    public static String getDeviceName() {
        return orEmpty(Build.MODEL);
    }

    /**
     * The connected network's type: "wifi", "mobile" or "other".
     */
    public static String getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network gives "".
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        int type = info.getType();
        // For example, a connected Ethernet network gives "other".
        return type == ConnectivityManager.TYPE_WIFI ? "wifi" : type == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }

    public static String getSystemVersion() {
        return orEmpty(Build.VERSION.RELEASE);
    }

    public static String getUd(Context context) {
        // The id ChannelApi keeps in its preferences, made on the first call and reused after
        // that.
        return ChannelApi.getDeviceId(context);
    }

    /**
     * Newer systems give the IMEI to privileged apps only, so this is mostly "".
     */
    public static String getIMEI(Context context) {
        try {
            // Without the phone-state permission, getImei throws a SecurityException, which is a
            // RuntimeException, so this returns "".
            return orEmpty(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getUserAgent(Context context) {
        try {
            return orEmpty(WebSettings.getDefaultUserAgent(context));
        } catch (RuntimeException e) {
            // Falls back to the VM's http.agent property when the WebView's agent cannot be read.
            return orEmpty(System.getProperty("http.agent"));
        }
    }

    /**
     * The Hardware or model name line of /proc/cpuinfo, else the board's hardware name.
     */
    public static String getCpuModel() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The first line that starts with either key wins; for example, "Hardware : X"
                // gives "X".
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no line matches or the file cannot be read.
        return orEmpty(Build.HARDWARE);
    }

    /**
     * Total memory in bytes.
     */
    public static String getRamSize(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // totalMem is in bytes, and a value of 0 gives "".
        return info.totalMem > 0 ? String.valueOf(info.totalMem) : "";
    }

    /**
     * Total internal storage in bytes.
     */
    public static String getRomSize() {
        try {
            // The total size of the data partition in bytes, not its free space.
            long bytes = new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
            return bytes > 0 ? String.valueOf(bytes) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * The first IPv4 address that is not a loopback one.
     */
    public static String getIp(Context context) {
        try {
            // Interfaces and addresses are walked in the order the system lists them. Any failure,
            // such as a null list, gives "".
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    // IPv6 addresses are skipped, as are loopback ones such as 127.0.0.1.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Keeps null Build fields and null lookup results from reaching the script.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
