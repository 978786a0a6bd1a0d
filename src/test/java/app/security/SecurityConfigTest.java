package app.security;

import static org.junit.Assert.assertThrows;

import android.app.Application;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecurityConfigTest {

    private static String base64Of(int bytes) {
        return android.util.Base64.encodeToString(new byte[bytes], android.util.Base64.NO_WRAP);
    }

    @Test
    public void configNeedsAnAppIdAndCertificateHashesOfSha256Size() {
        new SecurityConfig.Builder("com.zenrevo.spider", new String[]{base64Of(32), base64Of(32)}).build();
        assertThrows(IllegalArgumentException.class, () -> new SecurityConfig.Builder(null, new String[]{base64Of(32)}).build());
        for (String[] hashes : Arrays.asList(null, new String[0], new String[]{base64Of(31)}, new String[]{base64Of(33)},
                new String[]{base64Of(32), "not*base64"})) {
            assertThrows(IllegalArgumentException.class, () -> new SecurityConfig.Builder("com.zenrevo.spider", hashes).build());
        }
    }
}
