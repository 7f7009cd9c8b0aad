/*
 * Gathers device, CPU, memory and carrier facts and returns them one at a time or together as a
 * JSON string from getJSonString. Values come from android.os.Build constants, files under /proc
 * and /sys, ActivityManager and Debug memory queries, TelephonyManager, and a device UUID held by
 * the XlcwAnalytics singleton. The only state is the Context given to the constructor, which
 * permission checks and system-service lookups need. Failures are mostly printed and replaced by
 * defaults such as 0, 1 or an empty string instead of being thrown.
 */
package com.mitanix.best.oversea.api.unity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.mitanix.analytics.XlcwAnalytics;
import com.mitanix.tools.info.CpuUtil;
import com.mitanix.tools.log.XlcwLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemInformation {
    private static final String TAG = "SystemInformation";
    /**
     * Used for the READ_PHONE_STATE check and for the ActivityManager and TelephonyManager
     * lookups, so it must be non-null before any of those methods run.
     */
    Context ctx;

    /**
     * Divisor for unit conversions: bytes are divided by 1000, not 1024, so 2,000,000,000 bytes
     * reads as 2,000,000.
     */
    private static final int MEMORY_CONVERT = 1000;
    DecimalFormat format = new DecimalFormat("#.0000");

    public SystemInformation(Context ctx){
        this.ctx = ctx;
    }

    private boolean checkReadPhoneStatePermission(){
        if(ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
            return true;
        }

        return false;
    }

    /**
     * Returns the MD5 hex of the analytics UUID only when READ_PHONE_STATE is granted; without it
     * the UUID is not read and the result is an empty string.
     */
    public String getDeviceId(){
        String deviceId = "";

        if(checkReadPhoneStatePermission()){
            deviceId = getMD5(getRawDeviceID());
        }

        return deviceId;
    }

    public String getOsVersion(){
        return android.os.Build.VERSION.RELEASE;
    }

    public String getManufacturer(){
        return android.os.Build.MANUFACTURER;
    }

    public String getDeviceModel() {
        return  android.os.Build.DEVICE;
    }

    public String getModel(){
        return android.os.Build.MODEL;
    }

    /**
     * On an x86 ABI this returns "Intel" without reading anything. Otherwise it reads at most 1024
     * bytes of /proc/cpuinfo and takes the text after the first ':' up to the first newline,
     * untrimmed, so "Processor\t: ARMv7 rev 4" gives " ARMv7 rev 4". If either character is
     * missing it returns "unknow cpu". If the first ':' comes after the first newline, substring
     * throws, and the caught exception leaves the empty string.
     */
    public String getCpuString() {
        if (android.os.Build.CPU_ABI.equalsIgnoreCase("x86")) {
            return "Intel";
        }

        String strCPU = "";
        try (RandomAccessFile statF = new RandomAccessFile("/proc/cpuinfo", "r")) {
            byte[] res = new byte[1024];
            statF.read(res);

            String str = new String(res);
            int start = str.indexOf(':');
            int end = str.indexOf('\n');
            if((start == -1) || (end == -1)){
                strCPU = "unknow cpu";
            }
            else {
                strCPU = str.substring(start + 1, end);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strCPU;
    }

    /**
     * Counts entries of /sys/devices/system/cpu named cpu plus exactly one digit, which leaves out
     * entries such as cpufreq and cpuidle. Returns 1 when the directory cannot be listed.
     */
    public int getCoreNumbers(){
        class CpuFilter implements FileFilter{
            @Override
            public boolean accept(File pathname) {
                if(Pattern.matches("cpu[0-9]", pathname.getName())){
                    return true;
                }
                return false;
            }
        }

        int cpuCores = 1;
        try{
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());
            if(files != null)
                cpuCores = files.length;
        } catch (Exception e){
            e.printStackTrace();
        }

        return cpuCores;
    }

    /**
     * Reads cpu0's cpuinfo_max_freq, which the Linux cpufreq interface gives in kHz, and returns 0
     * when the file cannot be opened or read.
     */
    public int getMaxCoreFreq() {
        int maxFreq = 0;

        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            br = new BufferedReader(fr);
            maxFreq = Integer.parseInt(br.readLine().trim());
        } catch (IOException e) {
            e.printStackTrace();
        }  finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return maxFreq;
    }

    private Debug.MemoryInfo getDebugMemory(){
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);

        return info;
    }

    private Debug.MemoryInfo[] getDebugMemoryByProcesses(){
        ActivityManager am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();     //遍历所有运行的进程
        int[] pids = new int[apps.size()];
        for(int indx = 0; indx < apps.size(); indx++){
            ActivityManager.RunningAppProcessInfo it = apps.get(indx);
            pids[indx] = it.pid;
        }

        return am.getProcessMemoryInfo(pids);
    }

    private Debug.MemoryInfo[] getDebugMemoryByMyPid(){
        ActivityManager am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();

        return am.getProcessMemoryInfo(new int[]{pid});
    }

    private ActivityManager.MemoryInfo getActivityMemoryInfo(){
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);

        return memInfo;
    }

    /**
     * 单位：KB 应用所在手机总内存
     * @return
     */
    public long getMemoryTotal(){
        ActivityManager.MemoryInfo memInfo = getActivityMemoryInfo();
        // totalMem is in bytes, so dividing by 1000 gives the kilobyte figure the Javadoc states:
        // 3,000,000,000 becomes 3,000,000.
        return memInfo.totalMem / MEMORY_CONVERT;
    }

    /**
     * 单位：KB 应用所在手机可用内存
     * @return
     */
    public long getMemoryFree(){
        ActivityManager.MemoryInfo memInfo = getActivityMemoryInfo();
        // availMem is the memory the system reports as available now, also in bytes and converted
        // the same way.
        return memInfo.availMem / MEMORY_CONVERT;
    }

    /**
     * 读取 /proc/meminfo 第一行的总内存，单位：kB
     * @return
     */
    @Deprecated
    public int getMemoryTotalOld() {
        String path = "/proc/meminfo";
        String firstLine = null;
        int totalRam = 0;
        BufferedReader br = null;

        try {
            br = new BufferedReader(new FileReader(path), 8);
            String line = br.readLine();
            if (line != null) {
                firstLine = line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (firstLine != null) {
            // Takes the digits between the first ':' and the first 'k', so "MemTotal:  3809476 kB"
            // gives 3809476. A first line without that shape throws from substring or parseInt,
            // and the exception leaves the method.
            totalRam = Integer.parseInt(firstLine.substring(firstLine.indexOf(':')+1, firstLine.indexOf('k')).trim());
        }

        return totalRam;
    }

    private String kB2MB(int mem){
        return Double.parseDouble(format.format(mem / MEMORY_CONVERT)) + "MB";
    }

    private String kB2GB(int mem){
        return Double.parseDouble(format.format(mem / MEMORY_CONVERT / MEMORY_CONVERT)) + "GB";
    }

    public int getMemoryAppUsage(){
        android.os.Debug.MemoryInfo memoryInfo = new android.os.Debug.MemoryInfo();
        android.os.Debug.getMemoryInfo(memoryInfo);

        // The total PSS from Debug.MemoryInfo, in kB, already counts its swappable part.
        int memory = memoryInfo.getTotalPss();

        // Multiplies by 1.024 twice and truncates. A total of 1000 becomes 1048.
        return (int)(memory * 1024.0/MEMORY_CONVERT * 1024.0/MEMORY_CONVERT);
    }

    /**
     * Any exception from the analytics singleton is logged and becomes an empty string.
     */
    String getRawDeviceID(){
        try {
            return XlcwAnalytics.getInstance().getUUID();
        } catch (Exception e){
            e.printStackTrace();
            XlcwLog.protectedE(TAG, "GetRawDeviceID failed, error message:" + e.getMessage());
        }

        return "";
    }

    /**
     * Hashes the string's bytes in the platform default charset and writes each digest byte as two
     * uppercase hex digits, giving 32 characters. A null id throws inside the try and gives an
     * empty string.
     */
    String getMD5(String id){
        char digits[] = {'0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(id.getBytes());
            byte[] digest = md.digest();
            char[] hex = new char[digest.length * 2];
            int k = 0;
            for(int i = 0; i < digest.length; i++) {
                byte b = digest[i];
                // b >>> 4 widens the byte with sign extension first, but & 0xf keeps only the high
                // nibble: for byte 0xAB this picks 'A', and the next line picks 'B'.
                hex[k++] = digits[b >>> 4 & 0xf];
                hex[k++] = digits[b & 0xf];
            }

            return new String(hex);
        } catch (Exception e){
            e.printStackTrace();
            XlcwLog.protectedE(TAG, "getMD5 failed, error message:" + e.getMessage());
        }

        return "";
    }

    /**
     * 获取运营商名称 1:中国移动 2：中国电信 3：中国联通 4:其他，高于 Android 9 时返回空串
     * @return
     */
    public String getProvidersName() {
        // Above API 28 the method returns an empty string before any telephony query.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
            return "";
        }

        // Stays the result when permission is missing, the lookup fails or returns null, or no
        // prefix below matches.
        String returnValue = "4";
        String IMSI = "";

        try {
            if (checkReadPhoneStatePermission()) {
                TelephonyManager telManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                IMSI = telManager.getSubscriberId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (IMSI != null && !IMSI.isEmpty()) {
            // The code is chosen by the first five digits of the IMSI; 46000 and 46002 both give
            // code 1.
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                returnValue = "1";
            } else if (IMSI.startsWith("46001")) {
                returnValue = "3";
            } else if (IMSI.startsWith("46003")) {
                returnValue = "2";
            }
        }
        return returnValue;
    }

    /**
     * Builds a new report on each call. DeviceId and TelephonyIMEI carry the raw analytics UUID,
     * not the MD5 from getDeviceId, and are filled whether or not READ_PHONE_STATE is granted;
     * CpuString comes from CpuUtil, not from getCpuString.
     */
    public String getJSonString(){
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("DeviceId", XlcwAnalytics.getInstance().getUUID());
            jsObj.put("OsVersion", getOsVersion());
            jsObj.put("Manufacturer", getManufacturer());
            jsObj.put("DeviceModel", getDeviceModel());
            jsObj.put("Model", getModel());
            jsObj.put("CpuString", CpuUtil.getCpuModelName());
            jsObj.put("CoreNumbers", getCoreNumbers());
            jsObj.put("MaxCoreFreq", getMaxCoreFreq());
            jsObj.put("MemoryFree", getMemoryFree());
            jsObj.put("MemoryTotal", getMemoryTotal());
            jsObj.put("MemoryUsage", getMemoryAppUsage());
            jsObj.put("ProvidersName", getProvidersName());
            jsObj.put("TelephonyIMEI", XlcwAnalytics.getInstance().getUUID());
            //上报mac地址，网络类型
            jsObj.put("LocalMacAddress", XlcwAnalytics.getInstance().getLocalMacAddress());
            jsObj.put("NetworkInfo", XlcwAnalytics.getInstance().getNetworkInfo());
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        String info = jsObj.toString();
        XlcwLog.privateV(TAG, "getJSonString >> systemInfoJson:" + info);
        return info;
    }
}
