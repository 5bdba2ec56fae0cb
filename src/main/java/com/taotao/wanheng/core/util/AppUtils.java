/*
 * Supplies the values the app's requests carry: an MD5 hex digest, today's date, a random user
 * token kept in SharedPreferences, manifest meta-data, the package name, the installed version
 * code, and the phone's IMEI and IMSI. The preference, meta-data and package lookups go through
 * BaseApplication's static context, so BaseApplication.onCreate must have run first. The phone IDs
 * use the context the caller passes, and read as an empty string when they are absent or not
 * permitted.
 */
package com.taotao.wanheng.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.taotao.wanheng.core.base.BaseApplication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class AppUtils {

    /**
     * MD5 of the text's UTF-8 bytes as 32 lowercase hex digits.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads to two digits and formats a negative byte as its unsigned value, so
                // 0x0f gives "0f" and -1 gives "ff", which keeps the result at 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this only wraps the checked exception.
            throw new IllegalStateException(e);
        }
    }

    // Today's date in the device's time zone
    public static String currentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    // Made on first use and kept in the app's preferences, so every later call returns the same value
    public static String getUtoken() {
        SharedPreferences prefs = BaseApplication.getContext().getSharedPreferences("app", Context.MODE_PRIVATE);
        String utoken = prefs.getString("utoken", null);
        if (utoken == null) {
            // A 36-character UUID minus its four hyphens leaves 32 hex digits.
            utoken = UUID.randomUUID().toString().replace("-", "");
            // apply updates the in-memory preferences at once and writes to disk later, so a
            // second call in the same process already finds the token.
            prefs.edit().putString("utoken", utoken).apply();
        }
        return utoken;
    }

    public static String getCid() {
        // A missing key comes back as the text "null", since String.valueOf turns the Bundle's
        // null into that word.
        return String.valueOf(getMetaData().get("cid"));
    }

    public static String getRid() {
        return String.valueOf(getMetaData().get("rid"));
    }

    public static int getVscode() {
        // Bundle.getInt gives 0 when the key is missing or its value is not an integer.
        return getMetaData().getInt("vscode");
    }

    public static int getVersionCode() {
        try {
            return BaseApplication.getContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getPackageName() {
        return BaseApplication.getContext().getPackageName();
    }

    public static String getImei(Context context) {
        try {
            String imei = getTelephonyManager(context).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            String imsi = getTelephonyManager(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    // The <meta-data> entries of the manifest's <application>
    private static Bundle getMetaData() {
        try {
            return BaseApplication.getContext().getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
