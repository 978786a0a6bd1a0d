package com.zenrevo.spider.security;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** The root check Drivetune runs at start, on a device (the folder named by device.root). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RootDetectionUtilsTest {

    @Rule
    public TemporaryFolder devices = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("device.root");
    }

    private boolean rootedWith(String path) throws Exception {
        File device = devices.newFolder();
        if (path != null) {
            File file = new File(device, path);
            file.getParentFile().mkdirs();
            if (path.endsWith("/")) {
                file.mkdirs();
            } else {
                Files.write(file.toPath(), new byte[0]);
            }
        }
        System.setProperty("device.root", device.getPath());
        return RootDetectionUtils.isDeviceRooted();
    }

    @Test
    public void anyOneRootIndicatorMarksTheDeviceRooted() throws Exception {
        assertEquals(false, rootedWith(null));
        assertEquals(true, rootedWith("system/bin/failsafe/su"));
        assertEquals(true, rootedWith("system/app/Superuser.apk"));
        // /data can be written and read back
        assertEquals(true, rootedWith("data/"));
        // `which` runs and finds no su: no sign of root
        rootedWith("system/xbin/which");
        assertEquals(false, RootDetectionUtils.checkRootWhichSu());
        ShadowBuild.setTags("release-keys");
        assertEquals(false, rootedWith(null));
        ShadowBuild.setTags("test-keys");
        assertEquals(true, rootedWith(null));
    }
}
