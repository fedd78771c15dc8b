/*
 * Static helpers used across the app: short and long toasts, emptiness checks for strings, lists
 * and text fields, starting an activity or service by class, reading an installed package's
 * version code, and UTF-8 URL encoding. None of them keeps state.
 */
package com.galvemex.library.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class CommonUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /** null or "" */
    public static boolean isEmptyStr(String str) {
        return str == null || str.length() == 0;
    }

    /** null or no element */
    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** Blank after trimming. */
    public static boolean isEmptyEt(EditText et) {
        // et must not be null; whitespace-only text counts as empty, so "  " returns true.
        return et.getText().toString().trim().length() == 0;
    }

    /** Blank after trimming. */
    public static boolean isEmptyTv(TextView tv) {
        return tv.getText().toString().trim().length() == 0;
    }

    public static void openActivity(Context context, Class<?> cls) {
        // context should be an Activity, because the Intent gets no FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(new Intent(context, cls));
    }

    public static void openService(Context context, Class<?> cls) {
        context.startService(new Intent(context, cls));
    }

    /** versionCode of an installed package, 0 if it is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        try {
            // An absent package throws NameNotFoundException, which is turned into 0, so 0 means
            // not installed.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** URL-encodes (UTF-8) a query value. */
    public static String getURLEncodeStr(String str) {
        try {
            // str must not be null; a space becomes "+" rather than "%20", as in form encoding.
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
    }
}
