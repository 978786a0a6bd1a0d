// Stand-in for the security layer's native library (not rebuilt): plain Java that lets the
// project's checks run. It looks at the device's file system (its /proc too) under the
// "device.root" setting (a system property; unset = an empty device), and sends reports only to
// the local stand-in server whose address the "security.report.url" setting gives (nothing is
// sent without it).
package com.zallador.talsec_security.security;

import android.content.Context;
import android.util.Pair;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class Natives {
    public static final Natives INSTANCE = new Natives();
    public static final Natives a = INSTANCE;

    private static final String[] SU_PATHS = {"system/bin/su", "system/xbin/su", "sbin/su", "system/sd/xbin/su",
            "system/bin/failsafe/su", "data/local/su", "data/local/bin/su", "data/local/xbin/su", "sbin/magisk"};
    private static final String[] HOOK_LIBRARIES = {"frida", "xposed", "substrate"};

    /** A path of the stand-in device: under the "device.root" setting; unset, a folder that holds nothing. */
    public static File deviceFile(String path) {
        return new File(System.getProperty("device.root", "/nonexistent-device"), path);
    }

    /** Length of the named file under the device root, -1 when missing. */
    public int a(String name) {
        File file = deviceFile(name);
        return file.exists() ? (int) file.length() : -1;
    }

    /** The first of the files found under the device root, with its size; null when none is. */
    public Pair<String, String> b(Context context, String[] files) {
        for (String name : files) {
            if (name != null && deviceFile(name).isFile()) {
                return new Pair<>(name, String.valueOf(deviceFile(name).length()));
            }
        }
        return null;
    }

    /**
     * Opens the file read-only and hands its descriptor over: the stream lets go of it (as detachFd
     * does on Android, whose FileDescriptor methods the JVM lacks), so closing the stream leaves it open.
     */
    public int c(String path) throws IOException {
        try (FileInputStream in = new FileInputStream(path)) {
            Field fd = FileDescriptor.class.getDeclaredField("fd");
            Method release = FileDescriptor.class.getDeclaredMethod("unregisterCleanup");
            fd.setAccessible(true);
            release.setAccessible(true);
            release.invoke(in.getFD());
            int descriptor = fd.getInt(in.getFD());
            fd.setInt(in.getFD(), -1);
            return descriptor;
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    /** True when one of the given native libraries is mapped into this process. */
    public boolean d(String[] values) {
        String maps = maps();
        for (String value : values) {
            if (value != null && !value.isEmpty() && maps.contains(value)) {
                return true;
            }
        }
        return false;
    }

    /** Posts the report JSON to the local stand-in server; returns its answer, null when not sent. */
    public byte[] e(String json, String destination, String channel, String hash, String key, String description) {
        String url = System.getProperty("security.report.url");
        if (url == null || url.isEmpty()) {
            return null;
        }
        Request.Builder request = new Request.Builder().url(url)
                .post(RequestBody.create(json, MediaType.get("application/json")));
        if (hash != null) {
            request.header("X-Hash", hash);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body() == null ? null : response.body().bytes();
        } catch (Exception ex) {
            return null;
        }
    }

    /** The first of the given folders found under the device root; null when none is. */
    public String f(Context context, String[] folders) {
        for (String folder : folders) {
            if (folder != null && deviceFile(folder).isDirectory()) {
                return folder;
            }
        }
        return null;
    }

    /** The first of the given packages installed on the device; null when none is. */
    public String g(Context context, String[] packages) {
        for (String name : packages) {
            try {
                context.getPackageManager().getPackageInfo(name, 0);
                return name;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /** Hooking libraries mapped into this process. */
    public String[] h() {
        String maps = maps();
        List<String> found = new ArrayList<>();
        for (String library : HOOK_LIBRARIES) {
            if (maps.contains(library)) {
                found.add(library);
            }
        }
        return found.toArray(new String[0]);
    }

    /** The indices of the su binaries found under the device root. */
    public int[] i() {
        List<Integer> found = new ArrayList<>();
        for (int index = 0; index < SU_PATHS.length; index++) {
            if (deviceFile(SU_PATHS[index]).exists()) {
                found.add(index);
            }
        }
        return found.stream().mapToInt(Integer::intValue).toArray();
    }

    /** True when a process named like a hooking server runs on the device. */
    public boolean j() {
        File[] processes = deviceFile("proc").listFiles();
        if (processes != null) {
            for (File process : processes) {
                String name = read(new File(process, "comm"));
                for (String library : HOOK_LIBRARIES) {
                    if (name.contains(library)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** True when this process is being traced. */
    public boolean o() {
        for (String line : read(deviceFile("proc/self/status")).split("\n")) {
            if (line.startsWith("TracerPid:")) {
                return !line.substring(10).trim().equals("0");
            }
        }
        return false;
    }

    private static String maps() {
        return read(deviceFile("proc/self/maps"));
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(Paths.get(file.getPath())));
        } catch (Exception e) {
            return "";
        }
    }
}
