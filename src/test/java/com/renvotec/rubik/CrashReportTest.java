/*
 * Installs CrashReport's uncaught-exception handler over a recording handler and checks the chain:
 * an uncaught error is written to cr.bin in the app's files directory and then passed on unchanged
 * to the handler that was the default before, and stopReporter puts that earlier handler back. The
 * process-wide default handler is saved first and restored in finally so other tests keep theirs.
 */
package com.renvotec.rubik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void aCrashIsWrittenAndThenHandedToTheEarlierHandler() throws Exception {
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> seen = new ArrayList<>();
        // The recording handler is the earlier one that CrashReport must delegate to.
        Thread.UncaughtExceptionHandler earlier = (thread, error) -> seen.add(error);
        Thread.setDefaultUncaughtExceptionHandler(earlier);
        try {
            CrashReport report = new CrashReport(RuntimeEnvironment.getApplication());
            report.startReporter();
            RuntimeException crash = new RuntimeException("boom");
            // Calls whatever startReporter installed as the default, directly, so the test thread
            // does not actually die.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(1, seen.size());
            assertSame(crash, seen.get(0));
            File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cr.bin");
            // The file is read as UTF-8 and only needs to contain the exception message.
            assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("boom"));

            report.stopReporter();
            assertSame(earlier, Thread.getDefaultUncaughtExceptionHandler());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}
