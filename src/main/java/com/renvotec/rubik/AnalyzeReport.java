/*
 * Records UI and lifecycle events as JSON objects appended to ar.bin in the app's internal files
 * directory. The constructor opens the file once and throws FileNotFoundException if it cannot be
 * opened. Every event method builds a JSONObject with a "type" string, its own fields and a
 * java.sql.Timestamp string, then hands the text to write. A JSONException while building, or an
 * IOException while writing, is printed to the stack trace and that record is dropped without the
 * caller being told.
 */
package com.renvotec.rubik;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyzeReport {

    /**
     * Opened once in the constructor and shared by every event method. write checks it for null
     * and skips the output if it is.
     */
    private OutputStream stream;

    public AnalyzeReport(Context context) throws FileNotFoundException {
        // The true flag opens the file in append mode, so records from earlier instances and runs
        // stay and new ones go to the end.
        stream = new FileOutputStream(new File(context.getFilesDir(), "ar.bin"), true);
    }

    /**
     * Writes the text exactly as given, with no separator added between records, and flushes after
     * each one.
     */
    public void write(String text){
        if(stream != null){
            try {
                // getBytes() with no argument encodes in the platform default charset.
                stream.write(text.getBytes());
                stream.flush();
            } catch (IOException e) {
                // A failed write only reaches the stack-trace output, and that record is lost.
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the smallest view record, with only type, viewName and timestamp. On Android's
     * org.json, put with a null value removes the key, so click(null) yields a record with just
     * type and timestamp.
     */
    public void click(String viewName) {
        try {
            JSONObject jsonObject = new JSONObject();
            // put returns the same JSONObject, which lets the fields be chained, and the keys here
            // are non-null literals.
            jsonObject.put("type", "click")
                    .put("viewName", viewName)
                    .put("timestamp", new Timestamp(System.currentTimeMillis()).toString());
            write(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * itemIndex is stored as a JSON number and itemValue as a string. itemLongClick and itemSelect
     * use the same three fields and differ only in type.
     */
    public void itemClick(String viewName, int itemIndex, String itemValue) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "itemClick")
                    .put("viewName", viewName)
                    .put("itemIndex", itemIndex)
                    .put("itemValue", itemValue)
                    .put("timestamp", new Timestamp(System.currentTimeMillis()).toString());
            write(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fields as itemClick, with type itemLongClick.
     */
    public void itemLongClick(String viewName, int itemIndex, String itemValue){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "itemLongClick")
                    .put("viewName", viewName)
                    .put("itemIndex", itemIndex)
                    .put("itemValue", itemValue)
                    .put("timestamp", new Timestamp(System.currentTimeMillis()).toString());
            write(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fields as itemClick, with type itemSelect.
     */
    public void itemSelect(String viewName, int itemIndex, String itemValue){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "itemSelect")
                    .put("viewName", viewName)
                    .put("itemIndex", itemIndex)
                    .put("itemValue", itemValue)
                    .put("timestamp", new Timestamp(System.currentTimeMillis()).toString());

            write(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The activity* methods share one shape, type plus activityName, and activityResult is the
     * only one that adds a field.
     */
    public void activityStart(String activityName){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "activityStart")
                    .put("activityName", activityName)
                    .put("timestamp", new Timestamp(System.currentTimeMillis()).toString());

            write(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as activityStart, with type activityFinish.
     */
    public void activityFinish(String activityName){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "activityFinish")
                    .put("activityName", activityName)
                    .put("timestamp", new Timestamp(System.currentTimeMillis()).toString());

            write(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as activityStart, with type activityPause.
     */
    public void activityPause(String activityName){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "activityPause")
                    .put("activityName", activityName)
                    .put("timestamp", new Timestamp(System.currentTimeMillis()).toString());

            write(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as activityStart, with type activityResume.
     */
    public void activityResume(String activityName){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "activityResume")
                    .put("activityName", activityName)
                    .put("timestamp", new Timestamp(System.currentTimeMillis()).toString());
            write(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * result is stored as a plain string under the key "result".
     */
    public void activityResult(String activityName, String result){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "activityResult")
                    .put("activityName", activityName)
                    .put("result", result)
                    .put("timestamp", new Timestamp(System.currentTimeMillis()).toString());

            write(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The application* methods carry nothing beyond type and timestamp, so their four records
     * differ only in the type value.
     */
    public void applicationStart(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "applicationStart")
                    .put("timestamp", new Timestamp(System.currentTimeMillis()).toString());
            write(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void applicationStop(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "applicationStop")
                    .put("timestamp", new Timestamp(System.currentTimeMillis()).toString());
            write(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void applicationPause(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "applicationPause")
                    .put("timestamp", new Timestamp(System.currentTimeMillis()).toString());
            write(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void applicationResume(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "applicationResume")
                    .put("timestamp", new Timestamp(System.currentTimeMillis()).toString());
            write(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * opener is stored under its own key, and dialogDismiss stores closer the same way, so the two
     * records differ in type and in that one key.
     */
    public void dialogOpened(String dialogName, String opener){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "dialogOpened")
                    .put("dialogName", dialogName)
                    .put("opener", opener)
                    .put("timestamp", new Timestamp(System.currentTimeMillis()).toString());
            write(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void dialogDismiss(String dialogName, String closer){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "dialogDismiss")
                    .put("dialogName", dialogName)
                    .put("closer", closer)
                    .put("timestamp", new Timestamp(System.currentTimeMillis()).toString());
            write(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * permissionGranted and permissionDenied store the same two strings and differ only in type.
     */
    public void permissionGranted(String activityName, String permission){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "permissionGranted")
                    .put("activityName", activityName)
                    .put("permission", permission)
                    .put("timestamp", new Timestamp(System.currentTimeMillis()).toString());
            write(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void permissionDenied(String activityName, String permission){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "permissionDenied")
                    .put("activityName", activityName)
                    .put("permission", permission)
                    .put("timestamp", new Timestamp(System.currentTimeMillis()).toString());
            write(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * json is stored as a string value and is not parsed, so it appears escaped inside the record,
     * e.g. {"a":1} is written as "{\"a\":1}".
     */
    public void customInformation(String json){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "customInformation")
                    .put("json", json)
                    .put("timestamp", new Timestamp(System.currentTimeMillis()).toString());
            write(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
