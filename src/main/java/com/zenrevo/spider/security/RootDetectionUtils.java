package com.zenrevo.spider.security;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import app.util.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class RootDetectionUtils {

    private static final String TAG = RootDetectionUtils.class.getSimpleName();

    static {
        // These loads run when the class initialises. If either library is missing, loading throws
        // UnsatisfiedLinkError and the whole class cannot be used, not only the native methods.
        System.loadLibrary("frida_detection");
        System.loadLibrary("check_su_file");
    }

    /**
     * 正常可以创建和读取一个固定内容的文件，则一般是具备ROOT权限的
     *
     * @return {@code true} 测试可以有ROOT权限 {@code false} 测试没有ROOT权限
     */
    public static boolean checkAccessRootData() {
        try {
            String strFileName = "/data/su_test";
            // 尝试写入测试
            if (writeFile(strFileName, "test_ok")) {
                Logger.logDebug(TAG, "checkAccessRootData-write /data/su_test ok");
            } else {
                Logger.logDebug(TAG,"checkAccessRootData-write /data/su_test fail");
            }
            // 尝试读取写入的文件
            String strFileContent = readFile(strFileName);
            // 再次验证是否有ROOT权限
            if ("test_ok".equals(strFileContent)) {
                return true;
            }
        } catch (Exception e) {
            Logger.logVerbose(TAG, "w/r file /data/su_test exception: " + e.getMessage());
        }
        return false;
    }

    /**
     * 验证是否安装了busybox
     *
     * @return {@code true} 安装了busybox {@code false} 没有安装busybox
     */
    public static boolean checkBusybox() {
        try {
            String[] args = {"busybox", "df"};
            // executeCommand returns null only when the process cannot be started. So this returns
            // true whenever busybox launched, even if it printed nothing or exited with an error.
            ArrayList<String> strResult = RootDetectionUtils.executeCommand(args);
            if (strResult != null) {
                Logger.logDebug(TAG,"busyBox df; result=" + strResult);
                return true;
            }

            Logger.logVerbose(TAG,"busyBox df; return null");
        } catch (Exception e) {
            Logger.logVerbose(TAG,"busybox df; exception: " + e.getMessage());
        }

        return false;
    }

    /**
     * 验证设备是否测试版本.
     */
    public static boolean checkDeviceDebuggable() {
        String buildTags = Build.TAGS;
        // Compares against a Base64 string decoded at run time by decodeString. The null guard
        // covers builds where TAGS is not set.
        if (buildTags != null && buildTags.contains(decodeString("dGVzdC1rZXlz"))) {
            Logger.logDebug(TAG,"Device is Debuggable: buildTags=" + buildTags);
            return true;
        }

        return false;
    }

    /**
     * 判断是否已经ROOT
     *
     * @return {@code true} 已经ROOT {@code false} 还没ROOT
     */
    public static boolean isDeviceRooted() {
        // The short-circuit ORs stop at the first check that returns true. Later checks, including
        // starting su and the native Frida probe, run only when every earlier check returned
        // false, so reordering changes which processes are started and what is logged.
        boolean result = (RootDetectionUtils.checkForSuBinary()
                || checkForRWPaths() || RootDetectionUtils.checkSuperuserApk() || checkRootWhichSu()
                || RootDetectionUtils.checkBusybox() || RootDetectionUtils.checkAccessRootData()
                || RootDetectionUtils.checkForMagisk() || RootDetectionUtils.checkForRootPermission()
                || RootDetectionUtils.isRooted() || RootDetectionUtils.checkDeviceDebuggable() || RootDetectionUtils.isFridaDetected());

        return result;
    }

    /**
     * 使用native代码检测Frida服务
     *
     * @return {@code true} 使用native代码检测到Frida服务 {@code false} 使用native代码没有检测到Frida服务
     */
    public static native boolean isFridaDetectedNative();

    public static boolean isFridaDetected() {
        // Logged at info level on every call, whatever the result.
        boolean isFridaDetected = isFridaDetectedNative();
        Logger.logInfo(TAG,"Frida detection result: " + isFridaDetected);
        return isFridaDetected;
    }

    public static boolean isDebuggable(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of this app's own ApplicationInfo flags, not the device
        // build. Any non-zero result of the mask means the flag is set.
        boolean result = (0 != (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE));
        return result;
    }

    private static boolean checkForMagisk() {
        // 检查是否存在Magisk的相关文件
        return new File("/sbin/.magisk").exists()
                || new File("/sbin/magisk").exists()
                || new File("/sbin/magiskhide").exists();
    }

    private static boolean checkForRootPermission() {
        // 检查是否具有Root权限
        try {
            // If no su binary is on the search path, exec throws an IOException, which is caught
            // below and gives false. Otherwise the "exit" line ends the shell, and waitFor blocks
            // until it has done so.
            Process process = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
            // Exit code 0 means su started a shell and it exited normally. A denied or failing su
            // returns non-zero.
            if (process.exitValue() == 0) {
                return true;
            }
        } catch (Exception e) {
            Logger.logDebug(TAG, "Error checking root permission: " + e.getMessage());
        }

        return false;
    }

    /**
     * 检测系统目录是否可写
     *
     * @return {@code true} 存在可写的系统目录 {@code false} 系统目录均不可写
     */
    private static boolean checkForRWPaths() {
        String[] paths = {"/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc"};

        for (String path : paths) {
            File file = new File(path);
            // canWrite reflects what this process may write. The first existing writable path ends
            // the loop.
            if (file.exists() && file.canWrite()) {
                Logger.logDebug(TAG, "checkForRWPaths-------The phone is rooted, force quit. " + path);
                return true;
            }
        }

        return false;
    }

    private static boolean checkForSuBinary() {
        // 检查系统中是否存在Su二进制文件
        String[] paths = {"/system/bin/", "/system/xbin/", "/system/sd/xbin/",
                "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"};
        for (String value : paths) {
            // Each entry ends in a slash, so "/system/bin/" becomes "/system/bin/su". The
            // existence test is done by native code, and the first hit returns true.
            if (RootDetectionUtils.checkSuFile(value + "su")) {
                Logger.logDebug(TAG, "checkForSuBinary:-------- ");
                return true;
            }
        }

        return false;
    }

    public static boolean checkRootWhichSu() {
        // which is started from a fixed path. If that file is absent, exec fails, executeCommand
        // returns null and this returns false.
        String args[] = {"/system/xbin/which", "su"};
        // Non-null only means the which binary could be started; an empty result returns
        // false.
        ArrayList<String> strResult = RootDetectionUtils.executeCommand(args);

        if (strResult != null && !strResult.isEmpty()) {
            Logger.logDebug(TAG,"which su; result = " + strResult);
            return true;
        }

        Logger.logVerbose(TAG,"Root which su; result = " + strResult);
        return false;
    }

    /**
     * Routes the file check through native code. Both checkForSuBinary and checkSuperuserApk use
     * it.
     */
    public static boolean checkSuFile(String fileName) {
        return checkSuFileNative(fileName);
    }

    public static native boolean checkSuFileNative(String fileName);

    public static boolean checkSuperuserApk() {
        try {
            String strFile = "/system/app/Superuser.apk";
            if (checkSuFile(strFile)) {
                Logger.logDebug(TAG, "checkSuperuserApk:-------- ");
                return true;
            }
        } catch (Exception e) {
            Logger.logVerbose(TAG, "Error checking Superuser.apk: " + e.toString());
        }
        return false;
    }

    private static String decodeString(String encoded) {
        byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
        // Decodes the bytes with the platform default charset.
        return new String(decodedBytes);
    }

    /**
     * Returns null only when the process cannot start. Otherwise it returns the standard-output
     * lines read until end of stream, possibly none; a read error is logged and the lines gathered
     * so far are returned. Standard error is not read.
     */
    private static ArrayList<String> executeCommand(String[] args) {
        ArrayList<String> RunCmdArray = new ArrayList<String>();
        Runtime runtime = Runtime.getRuntime();
        Process proc = null;
        BufferedReader in = null;

        try {
            proc = runtime.exec(args);
        } catch (Exception e) {
            return null;
        }

        in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
        String line = null;

        try {
            while ((line = in.readLine()) != null) {
                RunCmdArray.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logVerbose(TAG, e.toString());
        }

        return RunCmdArray;
    }

    /**
     * 获取系统属性值的方法.
     *
     * @param propName 系统属性名称
     * @return 系统属性值，如果获取失败或未找到相应属性，则返回null
     */
    private static String getSystemProperty(String propName) {
        String property = null;

        try {
            Process process = Runtime.getRuntime().exec("getprop " + propName);
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            property = bufferedReader.readLine();
            bufferedReader.close();
            process.destroy();
        } catch (Exception e) {
            // 获取系统属性失败
            Logger.logInfo(TAG, "Error getting system property: " + e.getMessage());
        }

        return property;
    }

    private static boolean isEmulator() {
        // 检测是否在模拟器上运行
        String fingerprint = Build.FINGERPRINT;
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        String device = Build.DEVICE;
        String product = Build.PRODUCT;
        String hardware = Build.HARDWARE;

        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for x86")
                || manufacturer.contains("Genymotion")
                || (brand.startsWith("generic") && device.startsWith("generic"))
                || "google_sdk".equals(product)
                || hardware.contains("goldfish")
                || hardware.contains("ranchu");
    }

    public static boolean isRooted() {
        boolean result = false;

        // 检测/system/etc/init.d目录
        File suFile = new File("/system/etc/init.d");
        // The init.d directory only counts if it exists and is a directory; a plain file at that
        // path does not.
        if (suFile.exists() && suFile.isDirectory()) {
            Logger.logDebug(TAG, "isRooted: " + suFile);
            return true;
        }

        // 检测环境变量PATH中是否包含su和busybox
        String path = System.getenv("PATH");
        if (path != null) {
            // Each PATH entry is tested for su and busybox. For example, "/sbin:/system/bin"
            // checks /sbin/su, /sbin/busybox, /system/bin/su and /system/bin/busybox, stopping at
            // the first that exists.
            String[] paths = path.split(":");
            for (String dir : paths) {
                if (new File(dir + "/su").exists() || new File(dir + "/busybox").exists()) {
                    Logger.logDebug(TAG, "isRooted: " + path.split(":"));
                    return true;
                }
            }
        }

        return result;
    }

    private static String readFile(String fileName) {
        File file = null;
        FileInputStream io = null;
        file = new File(fileName);

        try {
            io = new FileInputStream(file);
            String strValue = null;
            byte[] b = new byte[1024];
            int length = 0;
            ByteArrayOutputStream dataOut = null;
            dataOut = new ByteArrayOutputStream();

            // Copies the file in 1024-byte chunks until read returns -1 at end of file. A 7-byte
            // "test_ok" takes one pass.
            while ((length = io.read(b)) > 0) {
                dataOut.write(b, 0, length);
            }

            io.close();
            dataOut.close();
            // Decodes the bytes as UTF-8. Any exception, including file-not-found, returns null.
            strValue = dataOut.toString("UTF-8");

            return strValue;
        } catch (Exception e) {
            Logger.logVerbose(TAG, "read file " + fileName + "; exception: " + e.getMessage());
        }

        return null;
    }

    private static boolean writeFile(String fileName, String content) {
        FileOutputStream fos = null;

        try {
            // Opening truncates an existing file. This returns true only if open, write and close
            // all succeed. The content is encoded with the platform default charset.
            fos = new FileOutputStream(fileName);
            fos.write(content.getBytes());
            fos.close();
            return true;
        } catch (Exception e) {
            Logger.logVerbose(TAG, "write file " + fileName + "; exception: " + e.getMessage());
        }

        return false;
    }
}
