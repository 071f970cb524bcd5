/*
 * Loads the version code and name for the app's own package. Before `load`, or if the lookup
 * throws, the code stays 0 and the name null.
 */
package com.pelnemex.common.business.api.domain;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionInfo {
    private int versionCode;
    private String versionName;

    public String getVersion() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void load(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            // Flags 0 asks for no optional package details; the version fields are filled
            // regardless.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
