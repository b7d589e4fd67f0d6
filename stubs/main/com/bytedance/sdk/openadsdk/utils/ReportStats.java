/*
 * Stand-in for the Pangle SDK's report statistics: how many reports ran and when the last one did.
 */
package com.bytedance.sdk.openadsdk.utils;

public class ReportStats {
    private static int count;
    private static long timestamp;

    public static synchronized void refresh() {
        count++;
        timestamp = System.currentTimeMillis();
    }

    public static synchronized int getCount() {
        return count;
    }

    public static synchronized long getTimestamp() {
        return timestamp;
    }
}
