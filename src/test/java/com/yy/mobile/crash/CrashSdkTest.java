/*
 * Robolectric tests of crash setup, each starting with app version 7.1.0, the log path set to the
 * app files folder and CrashSdk.initCrashSDK called. They check the upload version chosen per
 * flavor. They also check that an uncaught worker exception leaves a cache dump, a java report and
 * a count line, and that native callbacks write uncaught_exception.txt under a size limit.
 * tearDown clears the flavor and restores the default uncaught handler so one test's setup does
 * not carry into the next.
 */
package com.yy.mobile.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.unionyy.mobile.spdt.Spdt;
import com.yy.sdk.crashreport.CrashReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashSdkTest {

    /**
     * Captured at construction, before setUp installs CrashReport's handler, so tearDown can
     * restore it.
     */
    private final Thread.UncaughtExceptionHandler handlerBefore = Thread.getDefaultUncaughtExceptionHandler();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "7.1.0";
        // MLog reads mlog.path, so the count record lands where assertReportedAndCounted reads it.
        System.setProperty("mlog.path", context.getFilesDir().getPath());
        CrashSdk.initCrashSDK(context);
    }

    @After
    public void tearDown() {
        System.clearProperty("spdt.flavor");
        Thread.setDefaultUncaughtExceptionHandler(handlerBefore);
    }

    private String version(String flavor) {
        System.setProperty("spdt.flavor", flavor);
        return Spdt.of(CrashSdk.CrashUploadVersion.class).getVersion(context);
    }

    private String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    private void assertReportedAndCounted(String kind, int crashes) throws Exception {
        // Only the first log entry for the tag is checked, and crashes are counted as record
        // lines, e.g. "t1\nt2\n" splits into 2.
        assertTrue(ShadowLog.getLogsForTag(UncatchCrashReporter.TAG).get(0).msg.contains(kind));
        assertEquals(crashes, read(new File(context.getFilesDir(), "crash_count_record.txt")).split("\n").length);
    }

    @Test
    public void uploadVersionFollowsFlavor() {
        assertEquals("7.1.0-5.0.1-SNAPSHOT", version(""));
        assertEquals("7.1.0-5.0.1-SNAPSHOT", version("MEIPAI"));
        assertEquals("1.0.16-3388-PUBLICMAVEN ", version("XIAOMI"));
    }

    @Test
    public void javaCrashIsDumpedReportedAndCounted() throws Exception {
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom in worker");
        });
        crashing.start();
        // The default handler runs on the dying thread before it ends, so join returns only after
        // the dump and count are written.
        crashing.join();
        String dump = read(context.getCacheDir().listFiles()[0]);
        assertTrue(dump.contains("7.1.0-5.0.1-SNAPSHOT") && dump.contains("boom in worker"));
        assertReportedAndCounted("java", 1);
    }

    // Over 2 MB the log is replaced, at 2 MB kept.
    @Test
    public void nativeCrashesAreLoggedReportedAndCounted() throws Exception {
        File log = new File(context.getFilesDir(), "uncaught_exception.txt");
        // 2,200,000 bytes exceeds 2 MB (2,097,152), so the new entry is expected to begin a fresh
        // file.
        Files.write(log.toPath(), new byte[2_200_000]);
        CrashReport.callback.crashCallback("id-1", true, "/dumps/1.dmp", null, null);
        assertTrue(read(log).startsWith("\n\n") && read(log).contains("crashId:id-1\ndumpFile:/dumps/1.dmp"));
        // Exactly 2,097,152 bytes is not over the limit, so the zero bytes stay first and the
        // entry is appended after them.
        Files.write(log.toPath(), new byte[2_097_152]);
        CrashReport.callback.crashCallback("id-2", true, "/dumps/2.dmp", null, null);
        assertTrue(read(log).startsWith("\0") && read(log).contains("crashId:id-2\ndumpFile:/dumps/2.dmp"));
        assertReportedAndCounted("native", 2);
    }
}
