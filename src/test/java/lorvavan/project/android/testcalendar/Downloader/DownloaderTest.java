package lorvavan.project.android.testcalendar.Downloader;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloaderTest {
    @Test
    public void copiesTheUrlToTheLocalFileAndReportsSuccess() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File source = new File(dir, "source.bin");
        byte[] data = new byte[10000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(data);
        }
        final File target = new File(dir, "target.bin");
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] ok = new boolean[1];
        new Downloader(new Downloader.DownloadListener() {
            public void onSuccess() { ok[0] = true; done.countDown(); }
            public void onFailed() { done.countDown(); }
        }, source.toURI().toString(), target.getPath()).start();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(ok[0]);
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
    }
}
