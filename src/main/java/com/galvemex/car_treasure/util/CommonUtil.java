/*
 * Static helpers with no shared state. They cover package lookups and APK install, activity
 * intents, emptiness checks keyed on runtime class names, popup and toast display, and formatting
 * of amounts as Chinese capital-numeral currency and of byte sizes. Toasts use the MyApplication
 * instance instead of a caller's context, so callers pass only the message.
 */
package com.galvemex.car_treasure.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galvemex.car_treasure.application.MyApplication;

import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CommonUtil {
    /**
     * getPackageInfo throws NameNotFoundException instead of returning null for an unknown
     * package, so the catch is the usual path to false.
     */
    public static boolean isExistApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo pi = packageManager.getPackageInfo(packageName, 0);
            return pi != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //安装apk
    public static void installApk(Context context, String file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + file), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 获取系统安装的APK版本信息
     * 返回String[2] 一个是版本号一个是版本名称
     *
     * @param context      上下文
     * @param packageName 需要升级的apk程序包名
     */
    public static final String[] getApkVersion(Context context, String packageName) {
        // Any exception, including an unknown package, yields null instead of a half-filled array,
        // so callers must check for null.
        String[] apkInfo = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // Index 0 holds versionCode as decimal text and index 1 holds versionName.
            apkInfo = new String[2];
            String versionCode = String.valueOf(info.versionCode);
            String versionName = info.versionName;
            apkInfo[0] = versionCode;
            apkInfo[1] = versionName;
        } catch (Exception e) {
            e.printStackTrace();
            apkInfo = null;
        }
        return apkInfo;
    }

    public static void openActivity(Context context, Class<?> clazz) {
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), clazz);
        context.startActivity(intent);
    }

    public static void openActivityForResult(Activity context, Class<?> clazz, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        context.startActivityForResult(intent, requestCode);
    }

    public static Intent getIntent(Context context, Class<?> clazz) {
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        return intent;
    }

    /**
     * e must not be null, because getClass is called before any null check. Types are matched by
     * exact runtime class name first; any other collection, map, array or TextView subclass is
     * checked by its content, and any other object is not empty.
     */
    public static <E> boolean isEmpty(E e) {
        boolean result;
        Class clazz = e.getClass();
        // Array class names start with '['. A primitive array's name is exactly two characters,
        // such as "[I". Longer names, such as "[Ljava.lang.String;" or "[[I", belong to object
        // arrays, since int[][] is an Object[].
        if (clazz.getName().charAt(0) == '[') {
            if (clazz.getName().length() > 2) {
                return isEmptyArray((Object[]) e);
            } else {
                switch (clazz.getName()) {
                    case "[I":
                        // e is already known to be non-null here, so only the length decides: new
                        // int[0] gives true and new int[]{7} gives false.
                        result = e != null && ((int[]) e).length != 0 ? false : true;
                        break;
                    case "[C":
                        result = e != null && ((char[]) e).length != 0 ? false : true;
                        break;
                    case "[D":
                        result = e != null && ((double[]) e).length != 0 ? false : true;
                        break;
                    case "[F":
                        result = e != null && ((float[]) e).length != 0 ? false : true;
                        break;
                    case "[J":
                        result = e != null && ((long[]) e).length != 0 ? false : true;
                        break;
                    case "[Z":
                        result = e != null && ((boolean[]) e).length != 0 ? false : true;
                        break;
                    // Primitive arrays not listed here, such as "[B" or "[S", are checked by length.
                    default:
                        result = Array.getLength(e) == 0;
                        break;
                }
                return result;
            }
        }
        // Names are matched exactly, so HashMap and ArrayList match here, while a LinkedList or
        // TreeMap falls through to the default branch and is checked through instanceof.
        switch (clazz.getName()) {
            case "java.lang.String":
                result = e != null && ((String) e).length() != 0 ? false : true;
                break;
            case "java.util.Map":
            case "java.util.HashMap":
                result = e != null && !((Map) e).isEmpty() ? false : true;
                break;
            case "java.util.List":
            case "java.util.ArrayList":
                result = e != null && !((List) e).isEmpty() ? false : true;
                break;
            case "android.widget.EditText":
                // Whitespace-only text counts as empty; "  " trims to length 0 and gives true.
                result = e != null && ((EditText) e).getText().toString().trim().length() != 0 ? false : true;
                break;
            case "android.widget.TextView":
                result = e != null && ((TextView) e).getText().toString().trim().length() != 0 ? false : true;
                break;
            default:
                if (e instanceof Collection) {
                    result = ((Collection) e).isEmpty();
                } else if (e instanceof Map) {
                    result = ((Map) e).isEmpty();
                } else if (e instanceof TextView) {
                    result = ((TextView) e).getText().toString().trim().length() == 0;
                } else {
                    // Any other object counts as non-empty, including a boxed Integer 0.
                    result = false;
                }
                break;
        }
        return result;
    }


    /**
     * Reached only from isEmpty with a non-null array, so only the length test decides the result.
     */
    private static boolean isEmptyArray(Object[] obj) {
        return obj == null || obj.length == 0;
    }

    /**
     * 创建一个PopupWindow
     */
    public static PopupWindow createPopupWindow(View popupView) {
        // The window is created without a size. The transparent background, together with
        // outside-touchable and focusable, lets a touch outside close it.
        PopupWindow popupWindow = new PopupWindow(popupView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        return popupWindow;
    }

    /**
     * 显示popupWindow
     */
    public static void showPopup(PopupWindow popupWindow, View view) {
        // Works as a toggle: a second call with the same window closes it instead of showing it
        // again below view.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(view);
        }
    }

    /**
     * toast，可传递参数
     * 多类型传入，因此不做对象非空判断
     */
    public static <E> void showToast(E e) {
        // e must not be null. Only String and Integer produce a toast; any other type, such as a
        // StringBuilder, is logged and ignored. An Integer selects the makeText overload that
        // takes a string resource id, so it is not shown as a number.
        Class clazz = e.getClass();
        LogUtil.e(clazz.getName());
        switch (clazz.getName()) {
            case "java.lang.String":
                Toast.makeText(MyApplication.getInstance(), (CharSequence) e, Toast.LENGTH_SHORT).show();
                break;
            case "java.lang.Integer":
                Toast.makeText(MyApplication.getInstance(), (Integer) e, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Indexed by digit value 0 to 9.
     */
    private static final String[] DIGIT = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    private static final String[] FRACTION = {"角", "分"};

    /**
     * UNIT[0] marks each group of four digits from the lowest; UNIT[1] marks the place within a
     * group, where the ones place has no mark.
     */
    private static final String[][] UNIT = {{"元", "万", "亿"}, {"", "拾", "佰", "仟"}};

    public static String digitToRmb(double amount) {
        String result = "";
        // The sign is kept as a prefix and the rest works on the absolute value.
        String prefix = (amount < 0) ? "负" : "";
        amount = Math.abs(amount);

        // i=0 takes the tenths digit and i=1 the hundredths. For 1.5, floor(15)%10=5 gives 伍角, and
        // floor(150)%10=0 gives 零分, which the regex removes, leaving 伍角.
        for (int i = 0; i < FRACTION.length; i++) {
            result += (DIGIT[(int) (Math.floor(amount * 10 * Math.pow(10, i)) % 10)] + FRACTION[i]).replaceAll("(零.)+", "");
        }

        // With no nonzero fraction digit, 整 marks a whole amount.
        result = (result.length() < 1) ? "整" : result;
        String s;
        int intAmount = (int) Math.floor(amount);
        // Each pass of the outer loop fills one four-digit group from the right with 拾佰仟 marks.
        // 10005 builds 零仟零佰零拾伍 for 元 and 零仟零佰零拾壹 for 万.
        for (int i = 0, n = UNIT[0].length; i < n && intAmount > 0; i++) {
            s = "";
            for (int j = 0, m = UNIT[1].length; j < m && amount > 0; j++) {
                s = DIGIT[intAmount % 10] + UNIT[1][j] + s;
                intAmount = intAmount / 10;
            }
            // Removes trailing zero places, so 零仟壹佰零拾零 becomes 零仟壹佰. An all-zero group collapses
            // to a single 零.
            s = s.replaceAll("(零.)*零$", "").replaceAll("^$", "零");
            result = s + UNIT[0][i] + result;
        }
        // For 10005, the leading 零仟零佰零拾 is removed and the inner run collapses to one 零, giving
        // 壹万零伍元整. An amount of 0 leaves only 整, which the last replacement turns into 零元整.
        result = result.replaceAll("(零.)*零元", "元")
                .replaceFirst("(零.)+", "")
                .replaceAll("(零.)+", "零")
                .replaceAll("^整$", "零元整");
        return prefix+result;
    }

    /**
     * 将File的体积转换为可读的形式
     */
    public static String digitToByte(long size) {
        String res;

        // Sizes are shown with one decimal place, so 1536 gives 1.5KB.
        DecimalFormat df = new DecimalFormat("0.0");
        double kb = 1024;
        double mb = kb * 1024;

        // Below 1024 the raw count is kept, so 1023 gives 1023B.
        if (size < kb) {
            res = String.valueOf(size) + "B";
        } else if (size < mb) {
            res = df.format(size / kb) + "KB";
        } else if (size < mb * 1024) {
            res = df.format(size / mb) + "MB";
        } else {
            // From 1024 MB upward, the bare byte count is returned with no unit; 1073741824 gives
            // "1073741824".
            res = String.valueOf(size);
        }
        return res;
    }

    /**
     * Unlike isEmpty, this accepts null and returns true for it.
     */
    public static boolean isEmptyList(List<?> list){
        return  list == null || list.isEmpty();
    }

}
