/*
 * What the host application tells about itself through PackageManager: its package name, label,
 * version name and the SHA1 of its signing certificate, and the key the host sets for the rest
 * services.
 */
package com.autonavi.v2.common.restapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class AppInfo {
    private static String mKey = null;

    /**
     * The SHA1 of the signing certificate as colon-separated upper-case hex, then ";" and the
     * package name; null when the package can't be read.
     */
    static String getSHA1AndPackage(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            StringBuilder sb = new StringBuilder();
            if (info.signatures != null && info.signatures.length > 0) {
                Signature signature = info.signatures[0];
                byte[] sha1 = MessageDigest.getInstance("SHA1").digest(signature.toByteArray());
                for (int i = 0; i < sha1.length; i++) {
                    if (i > 0) {
                        sb.append(':');
                    }
                    sb.append(Utils.bytes2HexString(new byte[] { sha1[i] }).toUpperCase());
                }
            }
            sb.append(';').append(info.packageName);
            return sb.toString();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    static void setKey(String key) {
        mKey = key;
    }

    /** The key set by setKey, or null. */
    static String getKey(Context context) {
        return mKey;
    }

    static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The application's label, or null when it can't be read. */
    static String getApplicationName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0)).toString();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The application's version name, or null when it can't be read. */
    static String getApplicationVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
