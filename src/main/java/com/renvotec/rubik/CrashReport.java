/*
 * Turns uncaught exceptions and explicit log calls into JSON records with tag, message, level and
 * timestamp. startReporter installs this object as the process default handler and stopReporter
 * restores the handler it saved. stopReporter therefore only makes sense after startReporter:
 * called first, it sets the default handler to null. The Throwable overload of log expands the
 * error through throwableToString, which recurses into suppressed exceptions and causes.
 */
package com.renvotec.rubik;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uncaught-exception handler that appends JSON records to cr.bin, one a line; without a stream
 * each record goes to logcat instead.
 */
public class CrashReport implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashReport";
    private OutputStream stream;
    private Thread.UncaughtExceptionHandler previousHandler;

    public CrashReport() {
        stream = null;
    }

    public CrashReport(Context context) throws FileNotFoundException {
        stream = new FileOutputStream(new File(context.getFilesDir(), "cr.bin"), true);
    }

    public void startReporter() {
        // Replaces the process-wide default handler and keeps the one it replaces, which still
        // gets every crash after it is logged.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void stopReporter(){
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    public enum ReportLevel{
        INFO,
        WARNING,
        ERROR,
        DEBUG
    }


    /**
     * The two-argument form records at DEBUG.
     */
    public void log(String tag, String message){
        log(tag, message, ReportLevel.DEBUG);
    }

    /**
     * JSONException and IOException are both caught and printed, so log never passes them on and
     * the failed record is dropped.
     */
    public void log(String tag, String message, ReportLevel reportLevel) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tag", tag)
                    .put("message", message)
                    .put("level", reportLevel)
                    .put("timestamp", new Timestamp(System.currentTimeMillis()).toString());
            String text = jsonObject.toString();
            if(stream == null){
                Log.d(TAG, "StreamNotFound:" + text);
            }else {
                stream.write((text + "\n").getBytes());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String throwableToString(Throwable e){
        String text = "";
        text += e.getMessage() + "\n";
        for (StackTraceElement stackTraceElement : e.getStackTrace()) {
            text += "\t" + "at: " + stackTraceElement + "\n";
        }
        // getSuppressed exists only from API 19 (KITKAT), so older devices leave out the
        // suppressed list.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(e.getSuppressed().length > 0){
                text += "Suppressed: ";
                for (Throwable throwable : e.getSuppressed()) {
                    text += throwableToString(throwable);
                }
                text += "\n";
            }
        }

        Throwable cause = e.getCause();
        if(cause != null){
            text += "Caused by: ";
            // Recurses down the cause chain, so a throwable with one cause yields its own frames,
            // then "Caused by: " followed by the cause's frames.
            text += throwableToString(cause);
        }
        return text + "\n";
    }

    public void log(String tag, String message, Throwable throwable) {
        // The formatted throwable is appended after a newline, and the record is always logged at
        // ERROR.
        log(tag, message + "\n" + throwableToString(throwable), ReportLevel.ERROR);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        log(TAG, "uncaughtException", error);
        if (previousHandler != null)
            previousHandler.uncaughtException(thread, error);
    }

}
