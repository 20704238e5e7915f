/*
 * Turns a JSON action string into an in-app effect: startAction parses the text and records the
 * receiver id, then runAction branches on the "type" field to launch an activity, open a URL or
 * write preference values. Most branches first report the notification as visited through
 * NotificationCenter, using the receiver id saved by startAction, so runAction depends on
 * startAction having set both fields. A type that matches no branch does nothing. A missing "type"
 * or a missing required key throws JSONException back to the caller.
 */
package lorvavan.project.android.testcalendar.Operator;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import lorvavan.project.android.testcalendar.ActivityAlarmi;
import lorvavan.project.android.testcalendar.ActivitySetting;
import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.MainActivity;
import lorvavan.project.android.testcalendar.NotificationManager.NotificationCenter;
import lorvavan.project.android.testcalendar.Preferences.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

public class Operator {
    /**
     * Replaced with a new instance on every startAction call.
     */
    private NotificationCenter notificationCenter;
    /**
     * Receiver id of the action being run; the branches read it from here rather than taking it as
     * a parameter.
     */
    private String receiverUidMain;

    public void startAction(String action, String receiverUid) throws JSONException {
        notificationCenter = new NotificationCenter();
        receiverUidMain = receiverUid;

        // Throws JSONException if the text is not a JSON object, before either branch logic or any
        // visit report runs.
        JSONObject json = new JSONObject(action);
        runAction(json);
    }

    private void runAction(JSONObject jsonObject) throws JSONException {
        String type = jsonObject.getString("type");
        if (type.equals("notification")) {
            notificationCenter.notificationVisit(receiverUidMain);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClass(G.context, MainActivity.class);
            intent.putExtra("NOTIFY", true);
            // Every branch that starts an activity adds FLAG_ACTIVITY_NEW_TASK before calling
            // startActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // optString turns a JSON boolean into text, so both true and "TRUE" add the extra. An
            // absent key defaults to "false" and adds nothing.
            if (jsonObject.optString("open_drawer", "false").equalsIgnoreCase("true")) {
                intent.putExtra("open_drawer", true);
            }

            G.context.startActivity(intent);
        } else if (type.equals("deprecated")) {
            notificationCenter.notificationVisit(receiverUidMain);
            // The key includes the software version, so the flag covers only the running version;
            // InformationService writes and clears the same key.
            Preferences.BooleanEditor("APP_DEPRECATED" + G.getSoftwareVersion(), true);

            Toast.makeText(G.context, "deprecated", Toast.LENGTH_SHORT).show();
        } else if (type.equals("bazar_rate")) {
            notificationCenter.notificationVisit(receiverUidMain);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClass(G.context, MainActivity.class);
            intent.putExtra("NOTIFY", true);
            intent.putExtra("bazar_rate", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            G.context.startActivity(intent);
        } else if (type.equals("start_activity")) {
            notificationCenter.notificationVisit(receiverUidMain);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClass(G.context, ActivitySetting.class);
            intent.putExtra("NOTIFY", true);
            intent.putExtra("bazar_rate", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            G.context.startActivity(intent);
        } else if (type.equalsIgnoreCase("show_alarmi_banner")) {
            Intent alarmIntent = new Intent(G.context, ActivityAlarmi.class);
            alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            G.context.startActivity(alarmIntent);
        } else if (type.equals("dialog")) {
            notificationCenter.notificationVisit(receiverUidMain);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClass(G.context, MainActivity.class);
            intent.putExtra("NOTIFY", true);
            intent.putExtra("show_dialog_default", true);

            // title, message and button are required and throw if absent. action falls back to
            // null and is passed on as a null extra.
            String title = jsonObject.getString("title");
            String message = jsonObject.getString("message");
            String button = jsonObject.getString("button");
            String action = jsonObject.optString("action", null);

            intent.putExtra("title", title);
            intent.putExtra("message", message);
            intent.putExtra("button", button);
            intent.putExtra("action", action);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            G.context.startActivity(intent);
        } else if (type.equals("show_alarmi")) {
            // Only stores banner fields, without launching anything or reporting a visit. title
            // and url are required; caption, description and btn fall back to built-in default
            // texts.
            String title = jsonObject.getString("title");
            String caption = jsonObject.optString("caption", "خواب بهتر، روز بهتر");
            String description = jsonObject.optString("description", "ما با هدف بهبود خواب شما برنامه‌ی جدیدی معرفی کرده‌ایم که با قابلیت‌های ویژه‌ای که داره صبحی پر‌انرژی و شاداب براتون به ارمغان میاره");
            String url = jsonObject.getString("url");
            String btn = jsonObject.optString("btn", "دریافت برنامه");

            Preferences.StringEditor("ALARMI_TITLE", title);
            Preferences.StringEditor("ALARMI_DESCRIPTION", description);
            Preferences.StringEditor("ALARMI_CAPTION", caption);
            Preferences.StringEditor("ALARMI_URL", url);
            Preferences.StringEditor("ALARMI_BTN", btn);
            Preferences.StringEditor("ALARMI_RECEIVER", receiverUidMain);
            // Writing false reverses the true that the hide_alarmi branch writes to the same key.
            Preferences.BooleanEditor("HIDE_ALARM_MAN", false);
        } else if (type.equals("hide_alarmi")) {
            notificationCenter.notificationVisit(receiverUidMain);
            Preferences.BooleanEditor("HIDE_ALARM_MAN", true);
        } else if (type.equals("update_ramezan")) {
            notificationCenter.notificationVisit(receiverUidMain);

            // getInt accepts a number or a numeric string, so "12" stores 12. Any other value
            // throws.
            int ramezan = jsonObject.getInt("day");

            Preferences.IntegerEditor("RAMEZAN_DAY", ramezan);
        } else if (type.equals("open_url")) {
            notificationCenter.notificationVisit(receiverUidMain);

            String url = jsonObject.getString("url");
            // If no installed app handles the URI, startActivity throws ActivityNotFoundException.
            Uri uri = Uri.parse(url);

            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            G.context.startActivity(intent);
        }
    }
}
