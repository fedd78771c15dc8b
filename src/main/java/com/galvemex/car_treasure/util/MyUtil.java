package com.galvemex.car_treasure.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class MyUtil {

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /**
     * GPS packet of the T-Box (socket B203 block type 2): latitude then longitude, each a 4-byte
     * big-endian int in millionths of a degree (WGS-84). Returns the point in Baidu coordinates,
     * or null when the packet is short or holds no fix (0).
     */
    public static LatLng gpsToBaidu(byte[] gps, Context context) {
        if (gps == null || gps.length < 8) {
            return null;
        }
        int lat = readInt(gps, 0);
        int lng = readInt(gps, 4);
        if (lat == 0 || lng == 0) {
            return null;
        }
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(lat / 1000000.0, lng / 1000000.0));
        return converter.convert();
    }

    private static int readInt(byte[] b, int off) {
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }

    /**
     * Baidu BD-09 to GPS WGS-84: BD-09 to GCJ-02, then the GCJ-02 offset taken off once (about a
     * metre of error).
     */
    public static LatLng baiduToGps(LatLng bd) {
        CoordConverter.MapPoint gcj = CoordConverter.bd_google_encrypt(bd.latitude, bd.longitude);
        double dLat = transformLat(gcj.getLng() - 105.0, gcj.getLat() - 35.0);
        double dLng = transformLng(gcj.getLng() - 105.0, gcj.getLat() - 35.0);
        double radLat = gcj.getLat() / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new LatLng(gcj.getLat() - dLat, gcj.getLng() - dLng);
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    /** Map scale (metres of the scale bar) of zoom levels 18, 17, ... 3. */
    private static final int[] SCALES = {50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000,
            100000, 200000, 500000, 1000000, 2000000};

    /**
     * Zoom level at which both points fit on the map: the first level whose scale is at least
     * their distance (e.g. 3 km apart gives level 12, the 5 km scale).
     */
    public static float calZoomByLL(LatLng a, LatLng b) {
        double distance = distance(a, b);
        for (int i = 0; i < SCALES.length; i++) {
            if (SCALES[i] >= distance) {
                return 18 - i;
            }
        }
        return 3;
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Label of a picked date, e.g. "开始时间：2024-3-5". */
    public static String getDateString(String title, String year, String month, String day) {
        return title + "：" + year + "-" + month + "-" + day;
    }

    /** Whether this app's process is the one in the foreground. */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(context.getPackageName())) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * Writes bmp as JPEG to dir/name, creating dir; an existing file is kept unless overwrite.
     */
    public static void saveBmpToFile(Bitmap bmp, String name, String dir, boolean overwrite) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            LogUtil.e("cannot create " + dir);
            return;
        }
        File file = new File(folder, name);
        if (file.exists() && !overwrite) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogUtil.e("cannot write " + file + ": " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtil.e(e.toString());
                }
            }
        }
    }

    /** Puts the drawable above the text. */
    public static void setDrawableTop(Context context, TextView tv, int resId) {
        tv.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, resId), null, null);
    }
}
