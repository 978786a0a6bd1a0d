/*
 * Pairs the picked file's Uri with the support-package flag, both read directly by
 * ImportBackupTask.
 */
package com.zenrevo.spider.backup;

import android.net.Uri;

public class ImportTaskParams {

    Uri uri;
    boolean isSupportPackage;

    public ImportTaskParams(Uri uri, boolean isSupportPackage) {
        this.uri = uri;
        this.isSupportPackage = isSupportPackage;
    }
}
