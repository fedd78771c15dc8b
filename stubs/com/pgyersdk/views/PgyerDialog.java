// Stand-in for the Pgyer SDK's PgyerDialog: keeps the title colours of the feedback dialog.
package com.pgyersdk.views;

public class PgyerDialog {
    private static String titleBackgroundColor = "#2e2d2d";
    private static String titleTextColor = "#ffffff";

    /** color: "#rrggbb". */
    public static void setDialogTitleBackgroundColor(String color) {
        titleBackgroundColor = color;
    }

    public static void setDialogTitleTextColor(String color) {
        titleTextColor = color;
    }

    public static String getDialogTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    public static String getDialogTitleTextColor() {
        return titleTextColor;
    }
}
