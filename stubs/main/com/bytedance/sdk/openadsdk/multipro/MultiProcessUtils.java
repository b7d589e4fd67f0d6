/*
 * Stand-in for the Pangle SDK's multi-process switch, which the app's SDK configuration turns on
 * when the SDK runs in more than one process.
 */
package com.bytedance.sdk.openadsdk.multipro;

public class MultiProcessUtils {
    private static boolean multiProcess;

    public static boolean isMultiProcess() {
        return multiProcess;
    }

    public static void setMultiProcess(boolean multiProcess) {
        MultiProcessUtils.multiProcess = multiProcess;
    }
}
