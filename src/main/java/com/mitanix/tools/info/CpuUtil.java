/*
 * Reports a CPU name read from /proc/cpuinfo, and falls back to the build's hardware string when
 * no line matches or reading fails.
 */
package com.mitanix.tools.info;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

public class CpuUtil {
    /** /proc/cpuinfo 中的型号, 读不到时为 Build.HARDWARE */
    public static String getCpuModelName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String lower = line.toLowerCase();
                if (lower.startsWith("hardware") || lower.startsWith("model name")) {
                    // Takes the text after the first colon, so "Hardware : ABC" gives "ABC"; a
                    // line with no colon is returned whole and trimmed.
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception ignored) {
        }
        return Build.HARDWARE;
    }
}
