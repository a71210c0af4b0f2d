/*
 * Holds a core version string and a fixed list of feature flag names, and formats that list as one
 * string for diagnostics.
 */
package com.elravia.common;

import java.util.ArrayList;

public class Version {
    public static String SDK_CORE_VERSION = "4.3.04";

    /**
     * Fills the list with double-brace initialisation, which creates an anonymous ArrayList
     * subclass, so the entries exist once the class loads.
     */
    private static final ArrayList<String> featureList = new ArrayList<String>() {
        {
            add("SEOUL_MC");
            add("SHOW_ONLY_NAVIGATION_PATH");
            add("DO_NOT_RESTORE_CAMERA_IN_NAVI");
            add("SUPPORT_BG_SVC_AS_FG");
            add("SUPPORT_BG_SVC_AS_FG_NOTI");
            add("DO_NOT_USE_PNT_AUTH");
            add("PARKING_NAVI");
            add("IMPROVE_ASYNC_DOWNLOAD_INTERFACE");
            add("USE_SSL_NOT_TRUST_ALL");
        }
    };

    public static String getActiveFeaturesInfo() {
        // Builds "[" and then each feature followed by a newline and then "]", so two features A
        // and B give "[A\nB\n]".
        String list = "[";
        for (String feature : featureList) {
            list += feature +"\n";
        }
        list += "]";
        return list;
    }
}
