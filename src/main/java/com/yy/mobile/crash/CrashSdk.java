/*
 * Records crashes through CrashReport, with a per-build version label and a callback that logs
 * each crash and counts it in the frequency checker. Native crashes are also appended as a text
 * entry to "uncaught_exception.txt" in the MLog log directory. initCrashSDK must run once at
 * startup; everything else is driven by the callback it registers.
 */
package com.yy.mobile.crash;

import android.content.Context;

import com.unionyy.mobile.spdt.Spdt;
import com.unionyy.mobile.spdt.annotation.MEIPAI;
import com.unionyy.mobile.spdt.annotation.SpdtActual;
import com.unionyy.mobile.spdt.annotation.SpdtExpect;
import com.unionyy.mobile.spdt.annotation.XIAOMI;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.sdk.crashreport.CrashReport;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CrashSdk {

    public static final String TAG = "CrashSdk";

    /**
     * Spdt picks the implementation at init: DefaultVersion unless a build is marked XIAOMI or
     * MEIPAI.
     */
    @SpdtExpect
    public interface CrashUploadVersion {
        String getVersion(Context context);
    }

    @SpdtActual
    public static class DefaultVersion implements CrashUploadVersion{

        @Override
        public String getVersion(Context context) {
            return VersionUtil.getLocalName(context) + "-" + BuildConfig.VERSION_NAME;
        }
    }

    @SpdtActual(XIAOMI.class)
    public static class XiaoMiVersion implements CrashUploadVersion{

        @Override
        public String getVersion(Context context) {
            return "1.0.16-3388-PUBLICMAVEN ";
        }
    }

    @SpdtActual(MEIPAI.class)
    public static class MeiPaiMiVersion implements CrashUploadVersion{

        @Override
        public String getVersion(Context context) {
            return VersionUtil.getLocalName(context) + "-" + BuildConfig.VERSION_NAME;
        }
    }


    /**
     * Sets the app version first, then lets CrashSdkHelper start the SDK with an empty extra-info
     * map, then registers the callback.
     */
    public static void initCrashSDK(Context context) {
            CrashReport.setAppVersion(Spdt.of(CrashUploadVersion.class).getVersion(context));

            Map<String, String> extInfo = new HashMap<String, String>();
            CrashSdkHelper.instance().initCrashSDK(context,extInfo);
            CrashReport.setCrashCallback(new CrashReport.CrashCallback() {
                @Override
                public void preCrashCallback(boolean isNativeCrash, String dumpFile, String dumpSymbolFile, String logFile) {

                }

                @Override
                public void crashCallback(String crashId, boolean isNativeCrash, String dumpFile, String dumpSymbolFile, String logFile) {

                    MLog.error(TAG, "crashCallback crashId:"+crashId+" isNativeCrash:"+isNativeCrash+" dumpFile:"+dumpFile);
                    if (isNativeCrash) {
                        UncatchCrashReporter.handleMessage(3,null);
                        writeNativeCrashToLog(crashId, dumpFile);
                    } else {
                        UncatchCrashReporter.handleMessage(2,null);
                    }
                    CrashFrequencyChecker.instance().addCrashCountRecord();
                }

                @Override
                public void afterCrashCallback(String crashId, boolean isNativeCrash, String dumpFile, String dumpSymbolFile, String logFile) {

                }
            });
    }

    /**
     * Failures in formatting or writing are logged and swallowed, so the crash callback keeps
     * going.
     */
    private static void writeNativeCrashToLog(String crashId, String dumpFile) {
        //write exception to cache file
        String time = "";
        try {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            time = CommonUtils.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(c.getTime());
        } catch (Throwable e) {
            MLog.error(TAG, "writeNativeCrashToLog");
        }

        // If formatting failed, time stays empty and the entry is written without a timestamp.
        if (time == null) time = "";

        String throwable = generateNativeCrashThroableString(crashId, dumpFile);

        try {

            File cacheFile = new File(MLog.getLogPath(), "uncaught_exception.txt");

            // A file over 2 MB is deleted before writing, so the log starts over. For example,
            // 3,145,728 bytes is 3072 KB, which is 3.0 MB, so it is deleted.
            if (cacheFile != null && cacheFile.exists()) {
                double kiloBytes = (double) cacheFile.length() / 1024;
                double megaBytes = kiloBytes / 1024;
                if (megaBytes > 2) {
                    try {
                        cacheFile.delete();
                        cacheFile = new File(MLog.getLogPath(), "uncaught_exception.txt");
                    } catch (Exception e) {
                        MLog.error("CrashHandler", " delete" + e.toString());
                    }
                }
            }

            // The leading blank line separates entries, and the true argument before the last
            // makes the write append.
            FileUtil.writeBytesToFile(cacheFile, ("\n\n" + time + " " + throwable).getBytes(), true, true);

        } catch (Exception e) {
            MLog.error(TAG, e);
        }
    }


    /**
     * Formats the entry like a Java exception header so it reads the same as Java crash entries.
     */
    private static String generateNativeCrashThroableString(String crashId, String dumpFile) {
        StringBuilder sb = new StringBuilder();
        sb.append(" Exception occurs at java.lang.Throwable: NativeCrashException : \n");
        sb.append("crashId").append(":").append(crashId).append("\n");
        sb.append("dumpFile").append(":").append(dumpFile);
        return sb.toString();
    }
}
