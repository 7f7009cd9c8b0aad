/*
 * Static checks on the running process and on device features, made through Android system
 * services. isCurrentProcess reads the app's configured process name from the PackageManager. It
 * passes that name, with the caller's own pid, to isRunningProcess. isRunningProcess then scans
 * the ActivityManager's running-process list for the pid and compares names. isArcSupported
 * queries a single system feature flag.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.List;

/**
 * Process and device checks.
 */
public abstract class ProcessUtils {

    public static boolean isRunningProcess(Context context, int pid, String pkgName) {
        if(pkgName == null) return false;
        boolean result = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if(am == null) return false;
        List < ActivityManager.RunningAppProcessInfo > procInfos = am.getRunningAppProcesses();
        // The scan stops at the first entry with this pid, so a matching pid listed under another
        // process name gives false.
        for (ActivityManager.RunningAppProcessInfo procInfo: procInfos) {
            if (procInfo.pid == pid) {
                if (procInfo.processName.equals(pkgName)) {
                    result = true;
                }
                break;
            }
        }
        return result;
    }

    public static boolean isCurrentProcess(Context context) throws PackageManager.NameNotFoundException {
        return isRunningProcess(context, Process.myPid(), getProcessName(context));

    }

    // Get the process name
    public static String getProcessName(Context context) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException if the package cannot be found; flags 0 requests no extra
        // metadata.
        return context.getPackageManager().
                getApplicationInfo(context.getPackageName(), 0).processName;
    }

    // Determine whether the device supports ARC
    public static boolean isArcSupported(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.hasSystemFeature("org.chromium.arc");
    }

}
