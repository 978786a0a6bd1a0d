// Stand-in for the device that RootDetectionUtils probes (its two native libraries and the
// device's file system, not rebuilt): under Robolectric this shadow answers the natives and the
// checks that touch files, processes and PATH from the directory the "device.root" setting (a
// system property) names; unset, the device holds no files. The host machine is never probed.
// Registered in src/test/resources/robolectric.properties.
package com.zenrevo.spider.security;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import com.zallador.talsec_security.security.Natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RootDetectionUtils.class)
public class ShadowRootDetectionUtils {

    private static File device(String path) {
        return Natives.deviceFile(path);
    }

    @Implementation
    protected static boolean checkSuFileNative(String fileName) {
        return device(fileName).exists();
    }

    @Implementation
    protected static boolean isFridaDetectedNative() {
        try {
            return new String(Files.readAllBytes(device("/proc/self/maps").toPath())).contains("frida");
        } catch (Exception e) {
            return false;
        }
    }

    @Implementation
    protected static boolean checkForRWPaths() {
        for (String path : new String[]{"/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc"}) {
            if (device(path).exists() && device(path).canWrite()) {
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected static boolean checkForMagisk() {
        return device("/sbin/.magisk").exists() || device("/sbin/magisk").exists() || device("/sbin/magiskhide").exists();
    }

    /** su runs when the device has it. */
    @Implementation
    protected static boolean checkForRootPermission() {
        return device("/system/bin/su").exists() || device("/system/xbin/su").exists();
    }

    /** A command runs (with no output) when the device has its binary. */
    @Implementation
    protected static ArrayList<String> executeCommand(String[] args) {
        File binary = args[0].startsWith("/") ? device(args[0]) : device("/system/xbin/" + args[0]);
        return binary.exists() ? new ArrayList<>() : null;
    }

    @Implementation
    protected static boolean isRooted() {
        if (device("/system/etc/init.d").isDirectory()) {
            return true;
        }
        for (String dir : new String[]{"/system/bin", "/system/xbin", "/sbin"}) {
            if (device(dir + "/su").exists() || device(dir + "/busybox").exists()) {
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected static String readFile(String fileName) {
        try {
            return new String(Files.readAllBytes(device(fileName).toPath()), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    @Implementation
    protected static boolean writeFile(String fileName, String content) {
        try {
            Files.write(device(fileName).toPath(), content.getBytes());
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
