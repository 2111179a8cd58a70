// Stand-in for the maker's crash report SDK: it uploads nothing.
package com.yy.sdk.crashreport;

import android.content.Context;

import java.io.File;
import java.io.PrintWriter;
import java.util.Map;
import java.util.UUID;

public class CrashReport {

    public interface CrashCallback {
        void preCrashCallback(boolean isNativeCrash, String dumpFile, String dumpSymbolFile, String logFile);

        void crashCallback(String crashId, boolean isNativeCrash, String dumpFile, String dumpSymbolFile, String logFile);

        void afterCrashCallback(String crashId, boolean isNativeCrash, String dumpFile, String dumpSymbolFile, String logFile);
    }

    // Public: a test delivers native crashes here.
    public static CrashCallback callback;
    private static String appVersion;

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    public static void setCrashCallback(CrashCallback crashCallback) {
        callback = crashCallback;
    }

    public static void init(Context context, Map<String, String> extInfo) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            String crashId = UUID.randomUUID().toString();
            String dumpFile = new File(context.getCacheDir(), crashId + ".dmp").getPath();
            try (PrintWriter out = new PrintWriter(dumpFile)) {
                out.println(appVersion + " " + extInfo);
                e.printStackTrace(out);
            } catch (Exception ignored) {
            }
            callback.preCrashCallback(false, dumpFile, null, null);
            callback.crashCallback(crashId, false, dumpFile, null, null);
            callback.afterCrashCallback(crashId, false, dumpFile, null, null);
            if (previous != null) previous.uncaughtException(thread, e);
        });
    }
}
