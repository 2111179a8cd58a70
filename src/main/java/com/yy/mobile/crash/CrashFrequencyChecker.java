/*
 * Appends the current epoch-millisecond time and a newline to crash_count_record.txt in the log
 * folder on each call, through one shared instance.
 */
package com.yy.mobile.crash;

import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.io.File;

public class CrashFrequencyChecker {

    private static final CrashFrequencyChecker INSTANCE = new CrashFrequencyChecker();

    public static CrashFrequencyChecker instance() {
        return INSTANCE;
    }

    public void addCrashCountRecord() {
        try {
            File record = new File(MLog.getLogPath(), "crash_count_record.txt");
            FileUtil.writeBytesToFile(record, (System.currentTimeMillis() + "\n").getBytes(), true, true);
        } catch (Exception e) {
            // A failed write is only logged and never rethrown to the caller.
            MLog.error("CrashFrequencyChecker", e);
        }
    }
}
