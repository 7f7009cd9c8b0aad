/*
 * Decides whether the device is an emulator from the build fingerprint, model and hardware
 * strings, or from ARC support, and returns the answer as "true" or "false".
 */
package app.util;

import android.content.Context;
import android.os.Build;

/**
 * 模拟器检测；结果作为请求参数 simulatorVersion 发送（"true" / "false"）。
 */
public class SimulatorDetector {

    public static final SimulatorDetector instance = new SimulatorDetector();

    public static SimulatorDetector getInstance() {
        return instance;
    }

    public String isSimulator(Context context) {
        // Any one check is enough; for example, hardware "ranchu" alone gives "true".
        boolean simulator = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE)
                || ProcessUtils.isArcSupported(context);
        return String.valueOf(simulator);
    }
}
