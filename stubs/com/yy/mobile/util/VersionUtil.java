// Stand-in for the maker's util library.
package com.yy.mobile.util;

import android.content.Context;

public class VersionUtil {

    public static String getLocalName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
