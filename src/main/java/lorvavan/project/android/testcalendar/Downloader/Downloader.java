/*
 * Copies the contents of a URL into a local file on a background thread and reports the outcome
 * through an optional listener. start launches a new thread running the shared runnable; stop sets
 * a flag that the copy loop checks after each read and then waits for the thread to end. The
 * listener's callbacks run on the download thread, not on the caller's.
 */
package lorvavan.project.android.testcalendar.Downloader;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class Downloader {

    private String downloadUrl;
    private String localPath;
    private Thread downloadThread;
    private DownloadListener listener;
    /**
     * Checked by the copy loop after each read; once set, it ends the loop and suppresses
     * onSuccess.
     */
    private boolean stopped = false;

    private Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL(downloadUrl);
                URLConnection connection = url.openConnection();
                // Only connecting is limited, to one second; no read timeout is set here.
                connection.setConnectTimeout(1000);   //in milliseconds
                FileOutputStream outputStream = new FileOutputStream(localPath);
                InputStream inputStream = connection.getInputStream();
                final byte data[] = new byte[4096];
                // Copies chunks of up to 4096 bytes until read returns -1 at end of stream.
                for (int c; (c = inputStream.read(data)) > 0;)
                {
                    if (stopped)
                        break;
                    outputStream.write(data, 0, c);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                if (listener != null) {
                    // A stopped download leaves a partial file and calls neither callback.
                    if (!stopped)
                        listener.onSuccess();
                }
            } catch (MalformedURLException e) {
                // A bad URL, an unwritable local path and network errors all end in onFailed.
                e.printStackTrace();
                if (listener != null)
                    listener.onFailed();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (listener != null)
                    listener.onFailed();
            } catch (IOException e) {
                e.printStackTrace();
                if (listener != null)
                    listener.onFailed();
            }
        }
    };

    public Downloader(DownloadListener listener, String downloadUrl, String localFilename) {
        this.listener = listener;
        this.downloadUrl = downloadUrl;
        this.localPath = localFilename;
    }

    /**
     * Without a listener nothing is reported unless setListener is called before the download
     * finishes.
     */
    public Downloader(String downloadUrl, String localFilename) {
        this.downloadUrl = downloadUrl;
        this.localPath = localFilename;
    }

    public void start() {
        // Reset so a downloader stopped earlier can run again; each call starts a new thread.
        stopped = false;
        downloadThread = new Thread(downloadRunnable);
        downloadThread.start();
    }

    public void stop() {
        if (downloadThread != null) {
            if (downloadThread.isAlive()) {
                stopped = true;
                try {
                    // Blocks the caller until the current chunk is handled and the thread exits.
                    downloadThread.join();
                } catch (InterruptedException e) {
                    // If the waiting thread is interrupted, failure is reported even though the
                    // download may still be running.
                    if (listener != null)
                        listener.onFailed();
                }
            }
        }
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public interface DownloadListener {
        void onSuccess();
        void onFailed();
    }

}
