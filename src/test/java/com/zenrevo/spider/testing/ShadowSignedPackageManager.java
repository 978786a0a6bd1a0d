// Host setup for tests (not project code): on a device every installed package has a signing
// certificate; Robolectric gives none. This gives each package a test certificate (not the release
// key), so the security layer's signature checks run to their end.
package com.zenrevo.spider.testing;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowSigningInfo;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowSignedPackageManager extends ShadowApplicationPackageManager {

    public static final Signature TEST_CERTIFICATE = new Signature("test certificate".getBytes());

    @Override
    @Implementation
    protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        PackageInfo info = super.getPackageInfo(packageName, flags);
        if (info.signatures == null) {
            info.signatures = new Signature[]{TEST_CERTIFICATE};
        }
        if (info.signingInfo == null) {
            info.signingInfo = new SigningInfo();
            ((ShadowSigningInfo) Shadow.extract(info.signingInfo)).setSignatures(info.signatures);
        }
        return info;
    }
}
