/*
 * Stand-in for the Pangle SDK's file helper.
 */
package com.bytedance.sdk.component.utils;

import java.io.File;

public class FileUtils {
    public static void delete(File file) {
        file.delete();
    }
}
