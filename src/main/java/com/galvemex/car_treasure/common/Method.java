/*
 * Reads and updates fields of the selected device entry in the logged-in user's Tbox list. A
 * static index set through setI picks the entry, and each accessor asks UserManager for the user,
 * checks the list bounds and otherwise leaves its result as an empty string. getTboxId(Context)
 * falls back to entry 0 when the index is past the end, and getTboxId(int, Context) uses its own
 * index. Any exception, such as a null user or a negative index, is caught and printed, so callers
 * get an empty string or no change rather than a throw.
 */
package com.galvemex.car_treasure.common;

import android.content.Context;

import com.galvemex.car_treasure.manager.UserManager;
import com.galvemex.car_treasure.util.LogUtil;
import com.galvemex.library.util.CommonUtil;

/**
 * 读取当前选中设备(下标i)的Tbox信息
 */
public class Method {
    /**
     * Selected index into the user's Tbox list; setI stores any value, and bounds are checked only
     * when it is read.
     */
    private static int i = 0;

    public static int getI() {
        return i;
    }

    /**
     * Logs each change under the SocketManage tag, so index switches show up in the log.
     */
    public static void setI(int i) {
        Method.i = i;
        LogUtil.e("SocketManage", "set i --> " + i);
    }

    /**
     * Unlike the other getters, this falls back to the first device when the index is past the
     * end; with two devices and i = 3 it returns entry 0's id.
     */
    public static String getTboxId(Context context) {
        String tboxid = "";
        try {
            if (!CommonUtil.isEmptyList(UserManager.getInstance().getUser(context).getTboxinfo())) {
                if (UserManager.getInstance().getUser(context).getTboxinfo().size() > i) {
                    tboxid = UserManager.getInstance().getUser(context).getTboxinfo().get(i).getTboxid();
                } else {
                    tboxid = UserManager.getInstance().getUser(context).getTboxinfo().get(0).getTboxid();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tboxid;
    }

    /**
     * Socketserver field of the selected entry; with no fallback to entry 0, an out-of-range index
     * gives an empty string.
     */
    public static String getServer(Context context) {
        String server = "";
        try {
            if (!CommonUtil.isEmptyList(UserManager.getInstance().getUser(context).getTboxinfo())) {
                if (UserManager.getInstance().getUser(context).getTboxinfo().size() > i) {
                    server = UserManager.getInstance().getUser(context).getTboxinfo().get(i).getSocketserver();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return server;
    }

    /**
     * Looks up the given position instead of the shared index, with no fallback: gIndex 2 on a
     * two-entry list returns an empty string, and a negative gIndex throws inside the try and also
     * yields one.
     */
    public static String getTboxId(int gIndex, Context context) {
        String tboxid = "";
        try {
            if (!CommonUtil.isEmptyList(UserManager.getInstance().getUser(context).getTboxinfo())) {
                if (UserManager.getInstance().getUser(context).getTboxinfo().size() > gIndex) {
                    tboxid = UserManager.getInstance().getUser(context).getTboxinfo().get(gIndex).getTboxid();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tboxid;
    }

    /**
     * Cph field of the selected entry, or an empty string when the index is out of range.
     */
    public static String getCph(Context context) {
        String cph = "";
        try {
            if (!CommonUtil.isEmptyList(UserManager.getInstance().getUser(context).getTboxinfo())) {
                if (UserManager.getInstance().getUser(context).getTboxinfo().size() > i) {
                    cph = UserManager.getInstance().getUser(context).getTboxinfo().get(i).getCph();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cph;
    }

    /**
     * Returns the entry's equipment field as the device name.
     */
    public static String getDeviceName(Context context) {
        String deviceName = "";
        try {
            if (!CommonUtil.isEmptyList(UserManager.getInstance().getUser(context).getTboxinfo())) {
                if (UserManager.getInstance().getUser(context).getTboxinfo().size() > i) {
                    deviceName = UserManager.getInstance().getUser(context).getTboxinfo().get(i).getEquipment();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceName;
    }

    /**
     * 获得Tbox时间
     */
    public static String getTboxTime(Context context) {
        String tboxTime = "";
        try {
            // A null list, an empty list and an index past the end each leave the result empty.
            if (UserManager.getInstance().getUser(context).getTboxinfo() == null) {
                tboxTime = "";
            } else if (UserManager.getInstance().getUser(context).getTboxinfo().size() != 0) {
                if (UserManager.getInstance().getUser(context).getTboxinfo().size() > i) {
                    tboxTime = UserManager.getInstance().getUser(context).getTboxinfo().get(i).getTboxtime();
                } else {
                    tboxTime = "";
                }
            } else {
                tboxTime = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tboxTime;
    }

    /**
     * 获得软件版本
     */
    public static String getSoftVersion(Context context) {
        String softVersion = "";
        try {
            // Follows the same three empty cases as getTboxTime.
            if (UserManager.getInstance().getUser(context).getTboxinfo() == null) {
                softVersion = "";
            } else if (UserManager.getInstance().getUser(context).getTboxinfo().size() != 0) {
                if (UserManager.getInstance().getUser(context).getTboxinfo().size() > i) {
                    softVersion = UserManager.getInstance().getUser(context).getTboxinfo().get(i).getSoftversion();
                } else {
                    softVersion = "";
                }
            } else {
                softVersion = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return softVersion;
    }


    public static String getPhone(Context context) {
        String phone = "";
        try {
            if (!CommonUtil.isEmptyList(UserManager.getInstance().getUser(context).getTboxinfo())) {
                if (UserManager.getInstance().getUser(context).getTboxinfo().size() > i) {
                    phone = UserManager.getInstance().getUser(context).getTboxinfo().get(i).getPhone();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phone;
    }


    /**
     * Jxsid of the selected entry, with the same empty-string rule as the other getters.
     */
    public static String getJxsId(Context context) {
        String jxsid = "";
        try {
            if (!CommonUtil.isEmptyList(UserManager.getInstance().getUser(context).getTboxinfo())) {
                if (UserManager.getInstance().getUser(context).getTboxinfo().size() > i) {
                    jxsid = UserManager.getInstance().getUser(context).getTboxinfo().get(i).getJxsid();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jxsid;
    }

    /**
     * Writes into the entry object obtained from UserManager, and does nothing when the index is
     * out of range; whether the change is stored beyond that object depends on UserManager.
     */
    public static void setJxsId(String jxsid, Context context) {

        try {
            if (!CommonUtil.isEmptyList(UserManager.getInstance().getUser(context).getTboxinfo())) {
                if (UserManager.getInstance().getUser(context).getTboxinfo().size() > i) {
                    UserManager.getInstance().getUser(context).getTboxinfo().get(i).setJxsid(jxsid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Jxsname of the selected entry, read the same way as getJxsId.
     */
    public static String getJxsName(Context context) {
        String jxsName = "";
        try {
            if (!CommonUtil.isEmptyList(UserManager.getInstance().getUser(context).getTboxinfo())) {
                if (UserManager.getInstance().getUser(context).getTboxinfo().size() > i) {
                    jxsName = UserManager.getInstance().getUser(context).getTboxinfo().get(i).getJxsname();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jxsName;
    }

    /**
     * Same in-place write as setJxsId, for the jxsname field.
     */
    public static void setJxsName(String jxsName, Context context) {

        try {
            if (!CommonUtil.isEmptyList(UserManager.getInstance().getUser(context).getTboxinfo())) {
                if (UserManager.getInstance().getUser(context).getTboxinfo().size() > i) {
                    UserManager.getInstance().getUser(context).getTboxinfo().get(i).setJxsname(jxsName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Vin of the selected entry, or an empty string when the index is out of range.
     */
    public static String getVin(Context context) {
        String vin = "";
        try {
            if (!CommonUtil.isEmptyList(UserManager.getInstance().getUser(context).getTboxinfo())) {
                if (UserManager.getInstance().getUser(context).getTboxinfo().size() > i) {
                    vin = UserManager.getInstance().getUser(context).getTboxinfo().get(i).getVin();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vin;
    }

}
