/*
 * Writes one error log line, under a public tag, for an uncaught crash.
 */
package com.yy.mobile.crash;

import com.yy.mobile.util.log.MLog;

public class UncatchCrashReporter {

    public static final String TAG = "UncatchCrashReporter";

    public static void handleMessage(int type, String msg) {
        // Type 3 is labelled native and any other value java.
        MLog.error(TAG, "uncaught " + (type == 3 ? "native" : "java") + " crash, msg:" + msg);
    }
}
