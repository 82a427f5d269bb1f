package com.velvonex.base.utils;

public class TimeUtil {
    /**
     * The current unix time in seconds.
     */
    public static int unixTime() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
