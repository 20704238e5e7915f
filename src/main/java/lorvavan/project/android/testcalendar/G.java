/*
 * Holds the shared state of a Jalali calendar and prayer-time app as static fields of the
 * Application subclass, together with the helpers that act on it. When the process starts,
 * onCreate loads fonts and settings and opens the SQLite databases. It then picks the stored place
 * nearest the saved coordinates with setLocation and computes today's times into prayerTimesMain
 * with setPrayerTimes. setAlarm asks getPrayerTimeAlarm for the next of six daily alarm times,
 * saves it in SharedPreferences and schedules it through AlarmManage; remainedTimeToAzan,
 * getRemainedText and defineDateNotification read those saved values back to build the countdown
 * in the ongoing notification, which schedules its own next refresh. Statics such as context,
 * preferences, latitudeMain and longtitudeMain are filled in onCreate or setLocation and must be
 * in place before the other helpers run.
 */
package lorvavan.project.android.testcalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.birbit.android.jobqueue.scheduling.GcmJobSchedulerService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.renvotec.islami.AppWidget1;
import com.renvotec.islami.AppWidget2;
import com.renvotec.islami.AppWidget2_2;
import com.renvotec.islami.AppWidget3;
import com.renvotec.islami.AppWidget3_3;
import com.renvotec.islami.AppWidget5;
import com.renvotec.islami.MainWidget;
import com.renvotec.rubik.AnalyzeReport;
import com.renvotec.rubik.CrashReport;

import lorvavan.project.android.testcalendar.Alarm.AlarmManage;
import lorvavan.project.android.testcalendar.Alarm.AlarmNotificationBeforeAzan;
import lorvavan.project.android.testcalendar.Calendar.CalendarConverter;
import lorvavan.project.android.testcalendar.Calendar.CalendarConverter2;
import lorvavan.project.android.testcalendar.Font.FontConverter;
import lorvavan.project.android.testcalendar.GpsAndWifi.CustomLocationManager;
import lorvavan.project.android.testcalendar.Preferences.Preferences;
import lorvavan.project.android.testcalendar.Services.InformationService;
import lorvavan.project.android.testcalendar.Services.JobSchedulerService;
import lorvavan.project.android.testcalendar.Services.RubikGcmJobSchedulerService;
import lorvavan.project.android.testcalendar.Sql.DuaDatabase;
import lorvavan.project.android.testcalendar.Sql.EventsDatabase;
import lorvavan.project.android.testcalendar.Sql.MyDatabase;
import lorvavan.project.android.testcalendar.ViewPager.LocationService;
import lorvavan.project.android.testcalendar.prayCalculator.PrayCalculator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * ACRA reads this annotation in ACRA.init. On a crash it shows the crash_toast_text toast at once,
 * and the report carries only the listed fields, among them the stack trace and logcat.
 */
@ReportsCrashes(
        mailTo = "crash-reports@mail.example",
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.crash_toast_text, // optional, displayed as soon as the crash occurs, before collecting data which can take a few seconds
        customReportContent = {ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME, ReportField.ANDROID_VERSION, ReportField.PHONE_MODEL, ReportField.CUSTOM_DATA, ReportField.STACK_TRACE, ReportField.LOGCAT})
public class G extends Application {
    // Loaded from assets in onCreate and null until then, so the dialogs and writeOnDrawable
    // depend on onCreate having run first.
    public static Typeface typeFaceSemiBold, iranSansWebBold, typeFaceIranSansWebMedium, typeFaceBahij;
    // Both are set to the application context in onCreate. Every static helper that reads
    // resources, preferences or system services goes through context.
    public static Context context;
    public static Context serviceContext;
    public static Activity currentActivity;
    public static Activity rabanaActivity;
    public static LayoutInflater layoutInflater;

    public static final int DISMISS_NOTIFICATION = 1;
    public static final int VISIT_NOTIFICATION = 2;
    public static final int RECEIVE_NOTIFICATION = 3;

    private MyDatabase myDatabase;
    private DuaDatabase duaDatabase;
    private EventsDatabase eventsDatabase;
    // Opened once in onCreate and shared by all code. databaseNotifications is the writable handle
    // from the same helper as databaseDua, and it holds the NotificationDetails table.
    public static SQLiteDatabase database, databaseDua, databaseNotifications, databaseEvents;
    // The private "Setting" preferences file, read directly here and written through the
    // Preferences helper.
    public static SharedPreferences preferences;

    public static Activity mainActivity = null;
    public static boolean showProgressBar = false;
    public static boolean checkStart = true;
    public static Activity alarmActivity = null;
    public static MediaPlayer mp = null;
    // Name of the chosen place. setLocation overwrites it, and getNameOfPrayerTime appends it to
    // five of the eight names.
    public static String city = "تهران";
    public static boolean openedMainActivity = false;
    public static boolean changeTime = false;
    public static String clickableIsTrue = "cancel";
    public static String nameMain;
    public static Boolean changeLocation = false;
    public static boolean checkNotificationFinish = true;
    public static String ostanDialog, cityDialog;
    // latitudeMain and longtitudeMain are the coordinates setLocation picked. setPrayerTimes reads
    // them, so they stay 0.0 until a place has been found.
    public static double latitudeMain, longtitudeMain, distanceMain, longtitudeDialog, latitudeDialog, distanceDialog;
    public static int numberOfTodayTextView, centerPositionOfViewPager = 1801, currentPositionOfViewPager = 0, selectedDay, gotoDay = 1;
    // These are starting values only: every call to getDate overwrites constYear, constMonth,
    // constDay, currentYear and currentMonth with today's Jalali date.
    public static int constMonth = 11, currentMonth, constYear = 1394, currentYear, constDay = 1;
    public static int defaultFontSize;
    public static String ostanMain = "تهران";
    // Scratch lists shared by getPrayerTimeAlarm and getPrayerTimeAlarmForWidget. Each call clears
    // and refills them, so their contents belong to whichever call ran last.
    public static ArrayList<Integer> listprayerTimesHour = new ArrayList<>(), listprayerTimesMinute = new ArrayList<>();
    public static ArrayList<String> prayerTimesMain;
    // nextPrayerNumber and nextTimeIndex are written by the two alarm search methods as a side
    // result.
    public static int refreshPosition = 12, nextPrayerNumber, nextTimeIndex;
    public static boolean activityMainRecreated = true;
    public static double longtitude, latitude;
    // Set by the constructor. The framework builds one Application object per process, so
    // getInstance returns that object, and null only before construction.
    private static G self = null;

    public static CrashReport crashReport = null;
    public static AnalyzeReport analyzeReport = null;

    private JobManager jobManager;

    public G() {
        self = this;
    }

    public static G getInstance() {
        return self;
    }

    // Runs once per process, before any activity, service or receiver. The order of steps matters:
    // preferences must exist before the saved coordinates are read, the place query needs
    // database, and setLocation must fill latitudeMain and longtitudeMain before setPrayerTimes
    // uses them.
    @Override
    public void onCreate() {
        super.onCreate();
        typeFaceSemiBold = Typeface.createFromAsset(getAssets(), "fonts/IRANSansWeb.ttf");
        typeFaceBahij = Typeface.createFromAsset(getAssets(), "fonts/bahij.ttf");
        iranSansWebBold = Typeface.createFromAsset(getAssets(), "fonts/IRANSansWeb_Bold.ttf");
        typeFaceIranSansWebMedium = Typeface.createFromAsset(getAssets(), "fonts/IRANSansWeb_Medium.ttf");
        context = getApplicationContext();
        serviceContext = getApplicationContext();
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        preferences = context.getSharedPreferences("Setting", Activity.MODE_PRIVATE);

        myDatabase = new MyDatabase(this);
        duaDatabase = new DuaDatabase(this);
        eventsDatabase = new EventsDatabase(this);

        database = myDatabase.getReadableDatabase();
        databaseDua = duaDatabase.getReadableDatabase();
        databaseNotifications = duaDatabase.getWritableDatabase();
        databaseEvents = eventsDatabase.getReadableDatabase();

        String createNotification = "CREATE TABLE IF NOT EXISTS NotificationDetails (Action TEXT," +
                "Title  TEXT," +
                "Message  TEXT," +
                "ReleaseDate  TEXT," +
                "ExpireDate  TEXT," +
                "ReceiverUid  TEXT," +
                "Sync  INTEGER," +
                "Show  INTEGER," +
                "Visit TEXT," +
                "Dismiss TEXT)";

        // IF NOT EXISTS makes this statement harmless on every start, so the table is created once
        // and then kept.
        databaseNotifications.execSQL(createNotification);

        //-----------------Start Location-----------------------


        final Cursor cursor = G.database.rawQuery(
                "SELECT" + "\n"
                        + "a.ID_Place," + "\n"
                        + "a.FaName," + "\n"
                        + "a.Latitude," + "\n"
                        + "a.Longitude," + "\n"
                        + "a.TimeZone," + "\n"
                        + "c.FaName AS OstanName" + "\n"
                        + "FROM" + "\n"
                        + "main.place_tbl AS a" + "\n"
                        + "INNER JOIN main.place_tbl AS b ON a.ID_PD = b.ID_Place" + "\n"
                        + "INNER JOIN main.place_tbl AS c ON b.ID_PD = c.ID_Place" + "\n"
                        + "WHERE" + "\n"
                        + "a.ID_Place >=0 ", null);

        // The query above joins place_tbl to itself twice. b is a's parent through ID_PD and c is
        // b's parent, so OstanName is the name two levels up, and the inner joins drop any place
        // that lacks either level. Saved OSTAN and CITY values take priority over the defaults
        // here.
        ostanMain = preferences.getString("OSTAN", "" + ostanMain);
        // Before any CITY has been saved, nameMain is still null, so the default becomes the text
        // "null". The first place setLocation finds then differs from it, and that place is saved
        // along with the alarm and widget refresh.
        city = preferences.getString("CITY", "" + nameMain);
        // Coordinates are stored as strings. The defaults 51.42 and 35.7 apply until setLocation
        // first saves a place, and a stored value that is not a number makes parseDouble throw
        // here.
        double longManual = Double.parseDouble("" + preferences.getString("LONGTITUDE", "51.42"));
        double latManual = Double.parseDouble("" + preferences.getString("LATITUDE", "35.7"));
        // checkStart is static and is cleared after the first run, so the search runs once per
        // process. setLocation starts at a 40 km radius, widens it up to 140 km, and closes the
        // cursor itself.
        if (checkStart) {
            setLocation(cursor, 40, latManual, longManual, 1000000);
            checkStart = false;
        }

        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is 0-based, while setPrayerTimes takes a 1-based month, hence the +1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        int dayOfweek = calendar.get(Calendar.DAY_OF_WEEK) + 1;

        setPrayerTimes(year, month, day);

        Calendar cal = Calendar.getInstance();
        cal.set(2016, 02, 22);

        CalendarConverter2 calConv=new CalendarConverter2();
        calConv.PersianToGregorian(1394,12,10);
    }

    // Called only from getJobManager, and it fills the jobManager field.
    private void configureJobManager() {
        Configuration.Builder builder = new Configuration.Builder(this)
                .minConsumerCount(1)//always keep at least one consumer alive
                .maxConsumerCount(1)//at most one consumer at a time
                .loadFactor(1)//one job per consumer
                .consumerKeepAlive(120);//wait 2 minute
        // On API 21 and up, jobs are also scheduled through the framework JobScheduler via
        // JobSchedulerService. Below that, RubikGcmJobSchedulerService is used only when Google
        // Play services report SUCCESS; otherwise the builder gets no scheduler.
        if (Build.VERSION.SDK_INT >= 21) {
            builder.scheduler(FrameworkJobSchedulerService.createSchedulerFor(this, JobSchedulerService.class), true);
        } else {
            int enableGcm = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
            if (enableGcm == ConnectionResult.SUCCESS) {
                builder.scheduler(GcmJobSchedulerService.createSchedulerFor(this, RubikGcmJobSchedulerService.class), true);
            }
        }
        jobManager = new JobManager(builder.build());
    }

    // Builds the manager lazily on the first call. It is synchronized so that two threads calling
    // at once cannot both see null and build two managers.
    public synchronized JobManager getJobManager() {
        if (jobManager == null) {
            configureJobManager();
        }

        return jobManager;
    }

    // ACRA.init sits here because attachBaseContext runs before onCreate, so a crash anywhere in
    // onCreate is already reported.
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ACRA.init(this);
    }

    // Adds two clock times and returns "HH:MM", applying a half-hour correction chosen by the
    // Persian date of (year, month, day), with month 1-based for the converter. On Persian month 6
    // day 30 or 31, and on month 1 day 1, the sum moves back 30 minutes. On the last day of month
    // 12 (day 30 in a leap year, day 29 otherwise) it moves forward 30 minutes. For example, 05:10
    // plus 01:50 on an ordinary day gives 07:00; on month 1 day 1 it gives 06:30.
    public static String addTwoTime(int hour, int minute, int hour1, int minute1, int year, int month, int day) {
        CalendarConverter2 calendar = new CalendarConverter2();
        calendar.GregorianToPersian(year, month, day);
        int monthCheck = calendar.getMonth(), dayCheck = calendar.getDay();
        int mainHour = hour + hour1;
        int mainMinute = minute + minute1;
        if (monthCheck == 6)
            if (dayCheck == 31 || dayCheck == 30) {
                mainHour--;
                mainMinute += 30;
            }
        if (monthCheck == 12) {
            if (CalendarConverter.checkJaliliLeapYear(calendar.getYear())) {
                if (dayCheck == 30)
                    mainMinute += 30;
            } else {
                if (dayCheck == 29)
                    mainMinute += 30;
            }
        }
        if (monthCheck == 1)
            if (dayCheck == 1) {
                mainHour--;
                mainMinute += 30;
            }
        // The minute overflow is carried into the hour before both wrap. For example, 25 hours and
        // 75 minutes becomes 1, then (1 + 1) % 24 = 2, with 15 minutes, giving "02:15".
        mainHour = mainHour % 24;
        mainHour = (mainHour + (mainMinute / 60)) % 24;
        mainMinute = mainMinute % 60;
        String finalTime, minuteSpace = "", hourSpace = "";
        // Pads single digits to two places, so hour 7 and minute 5 print as "07:05".
        if (mainMinute <= 9)
            minuteSpace = "0";
        if (mainHour <= 9)
            hourSpace = "0";
        finalTime = hourSpace + mainHour + ":" + minuteSpace + mainMinute;
        return finalTime;
    }

    public static void logMessage(String message) {
    }

    public static void calculateMidnight(int year, int month, int day, double latitude, double longtitude) {
    }

    // Computes the eight times of one Gregorian day (month 1-based) for latitudeMain and
    // longtitudeMain and stores them in prayerTimesMain, replacing the previous list. Time24 makes
    // every entry "HH:MM", which the alarm search methods parse by fixed character positions.
    public static void setPrayerTimes(int year, int month, int day) {
        PrayCalculator prayTime = new PrayCalculator();
        prayTime.setTimeFormat(prayTime.Time24);
        prayTime.setCalcMethod(prayTime.Tehran);
        prayTime.setAsrJuristic(prayTime.Shafii);
        prayTime.setAdjustHighLats(prayTime.AngleBased);
        int[] offsets = {0, 0, 0, 0, 0, 0, 0}; // {Fajr,Sunrise,Dhuhr,Asr,Sunset,Maghrib,Isha}
        prayTime.tune(offsets);
        double timeZone;
        // The time zone offset in hours is chosen by the Jalali month of the date: months 1 to 6
        // get 4.5 and months 7 to 12 get 3.5. For example, 2016-06-01 falls in Jalali month 3, so
        // it gets 4.5.
        int month1 = CalendarConverter.gregorianToJalali(year, month, day).get(CalendarConverter.MONTH);
        if (month1 <= 6)
            timeZone = 4.5;
        else
            timeZone = 3.5;

        prayerTimesMain = prayTime.getDatePrayerTimes(year, month, day, latitudeMain, longtitudeMain, timeZone);
    }

    // Finds the nearest of all eight daily times strictly after now, searching yesterday, today
    // and tomorrow, and returns [hour, minute, number], with number from 1 to 8 in
    // getNameOfPrayerTime's numbering. Unlike getPrayerTimeAlarm, it keeps all eight entries per
    // day and returns no day offset. It overwrites the same shared statics as that method.
    public static ArrayList<Integer> getPrayerTimeAlarmForWidget(int year, int month, int day, int hour, int minute) {
        listprayerTimesHour.clear();
        listprayerTimesMinute.clear();
        // Three days of eight entries give 24 rows: 0-7 are yesterday, 8-15 today and 16-23
        // tomorrow. After the loop, prayerTimesMain holds tomorrow's list.
        for (int j = -1; j <= 1; j++) {
            setPrayerTimes(year, month, day + j);
            for (int i = 0; i <= 7; i++) {
                String time = prayerTimesMain.get(i);
                int timeHour = Integer.parseInt(time.substring(0, 2));
                int timeMinute = Integer.parseInt(time.substring(3, 5));
                listprayerTimesHour.add(timeHour);
                listprayerTimesMinute.add(timeMinute);
            }
        }
        int hourSlot;
        for (int m = 0; m < 24; m++) {

            if (hour == -100)
                hourSlot = 0;
            else
                hourSlot = hour;
        }
        // space holds the smallest positive gap found so far, in minutes. 6000 exceeds the largest
        // possible gap of 2880 minutes, so the first positive gap is always taken.
        int space = 6000, timeDifference;
        nextPrayerNumber = 0;
        int index = 0, lastTime = -1, firstArrayTime = 0;
        for (int i = 0; i < 24; i++) {
            int timeHour = listprayerTimesHour.get(i), timeMinute = listprayerTimesMinute.get(i), azanNumber = 0;
            // A row whose hour is below the previous row's hour is taken as the step past
            // midnight, and from there on index, counted in hours, grows by 24.
            if (timeHour < lastTime)
                index += 24;
            // Both sides are counted in minutes from the start of yesterday: the row sits at its
            // clock time plus index hours, and now sits at its clock time plus 1440. With now
            // 13:00 and rows 04:30, 06:00, 12:00, 15:30, 18:00, 18:20, 19:30, 23:50 each day,
            // today's 12:00 gives 2160 - 2220 = -60 and today's 15:30 gives 150, so row 11 wins.
            timeDifference = timeHour * 60 + timeMinute + index * 60 - (hour * 60 + minute + 1440);
            if ((timeDifference > 0) && (timeDifference < space)) {
                // This chain sets azanNumber to i % 8, the row's position within its day. Row 11
                // from the example gives 3, so nextPrayerNumber becomes 4.
                if ((i == 0) || (i == 8) || (i == 16))
                    azanNumber = 0;
                if ((i == 1) || (i == 9) || (i == 17))
                    azanNumber = 1;
                if ((i == 2) || (i == 10) || (i == 18))
                    azanNumber = 2;
                if ((i == 3) || (i == 11) || (i == 19))
                    azanNumber = 3;
                if ((i == 4) || (i == 12) || (i == 20))
                    azanNumber = 4;
                if ((i == 5) || (i == 13) || (i == 21))
                    azanNumber = 5;
                if ((i == 6) || (i == 14) || (i == 22))
                    azanNumber = 6;
                if ((i == 7) || (i == 15) || (i == 23))
                    azanNumber = 7;

                space = timeDifference;
                nextTimeIndex = i;
                nextPrayerNumber = azanNumber + 1;
                switch (index) {
                    case 24:
                        firstArrayTime = 0;
                        break;
                    case 48:
                        firstArrayTime = 1;
                        break;
                }
            }
            lastTime = timeHour;

        }
        // Returns the winning row's own hour and minute, not the gap to it.
        int azanNumber = nextPrayerNumber;
        ArrayList<Integer> timeAlarm = new ArrayList<>();
        timeAlarm.add(listprayerTimesHour.get(nextTimeIndex));
        timeAlarm.add(listprayerTimesMinute.get(nextTimeIndex));
        timeAlarm.add(azanNumber);
        return timeAlarm;
    }

    // Finds the first of the six alarm times strictly after now, searching yesterday, today and
    // tomorrow. It returns [hour, minute, dayOffset, number]. dayOffset is 0 for today and 1 for
    // tomorrow, and number follows getNameOfPrayerTime's numbering. month is 1-based. Every call
    // overwrites prayerTimesMain, the two static lists, nextPrayerNumber and nextTimeIndex.
    public static ArrayList<Integer> getPrayerTimeAlarm(int year, int month, int day, int hour, int minute) {
        listprayerTimesHour.clear();
        listprayerTimesMinute.clear();
        // setPrayerTimes replaces prayerTimesMain on each pass, so after the loop it holds
        // tomorrow's times, not today's.
        for (int j = -1; j <= 1; j++) {
            setPrayerTimes(year, month, day + j);
            for (int i = 0; i <= 7; i++) {
                String time = prayerTimesMain.get(i);
                int timeHour = Integer.parseInt(time.substring(0, 2));
                int timeMinute = Integer.parseInt(time.substring(3, 5));
                // Each day keeps six of its eight entries, positions 0, 2, 3, 5, 6 and 7, so rows
                // 0-5 are yesterday, 6-11 today and 12-17 tomorrow.
                if (i == 0 || i == 2 || i == 3 || i == 5 || i == 6 || i == 7) {
                    listprayerTimesHour.add(timeHour);
                    listprayerTimesMinute.add(timeMinute);
                }
            }
        }
        int hourSlot;

        if (hour == -100)
            hourSlot = 0;
        else
            hourSlot = hour;

        // 6000 minutes exceeds any gap here (at most 2880), so the first positive gap is always
        // taken.
        int space = 6000, timeDifference;
        nextPrayerNumber = 0;
        int index = 0, lastTime = -1, firstArrayTime = 0;
        for (int i = 0; i < 18; i++) {
            int timeHour = listprayerTimesHour.get(i), timeMinute = listprayerTimesMinute.get(i), azanNumber = 0;
            // A drop in hour from the previous kept row marks the step past midnight, and index,
            // counted in hours, adds 24 from there on. Entries that were dropped play no part in
            // this test.
            if (timeHour < lastTime)
                index += 24;
            // Both sides are counted in minutes from the start of yesterday. Example: if the last
            // kept entry each day is 00:10 after a 19:30 entry, today's 00:10 row has index 48 and
            // sits at 2890. With now 23:55, now sits at 2875, so the gap is 15 minutes and the row
            // falls on tomorrow's date.
            timeDifference = timeHour * 60 + timeMinute + index * 60 - (hour * 60 + minute + 1440);
            if ((timeDifference > 0) && (timeDifference < space)) {
                // The chain maps each kept row back to its position in the full eight-entry day,
                // taking row % 6 of 0 to 5 onto 0, 2, 3, 5, 6 or 7.
                if ((i == 0) || (i == 6) || (i == 12))
                    azanNumber = 0;
                if ((i == 1) || (i == 7) || (i == 13))
                    azanNumber = 2;
                if ((i == 2) || (i == 8) || (i == 14))
                    azanNumber = 3;
                if ((i == 3) || (i == 9) || (i == 15))
                    azanNumber = 5;
                if ((i == 4) || (i == 10) || (i == 16))
                    azanNumber = 6;
                if ((i == 5) || (i == 11) || (i == 17))
                    azanNumber = 7;

                space = timeDifference;
                nextTimeIndex = i;
                // azanNumber here is the 0-based position in a full day of eight entries.
                // nextPrayerNumber turns it into the 1-based number used by the name lookups.
                nextPrayerNumber = azanNumber + 1;
                // The day offset follows the winning row's index: 24 hours means today (0) and 48
                // means tomorrow (1). The 15-minute example above ends with 1.
                switch (index) {
                    case 24:
                        firstArrayTime = 0;
                        break;
                    case 48:
                        firstArrayTime = 1;
                        break;
                }
            }
            lastTime = timeHour;

        }
        int azanNumber = nextPrayerNumber;
        ArrayList<Integer> timeAlarm = new ArrayList<>();
        // nextTimeIndex indexes the 18-row list, not a position within a day.
        timeAlarm.add(listprayerTimesHour.get(nextTimeIndex));
        timeAlarm.add(listprayerTimesMinute.get(nextTimeIndex));
        timeAlarm.add(firstArrayTime);
        timeAlarm.add(azanNumber);
        return timeAlarm;
    }

    public static ArrayList<Integer> getDate() {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);


        CalendarConverter2 converter = new CalendarConverter2();
        converter.GregorianToPersian(year, month + 1, day);

        G.constYear = converter.getYear();
        G.constMonth = converter.getMonth();
        G.constDay = converter.getDay();

        G.currentYear = converter.getYear();
        G.currentMonth = converter.getMonth();

        ArrayList<Integer> dateAndTime = new ArrayList<>();
        dateAndTime.add(year);
        dateAndTime.add(month);
        dateAndTime.add(day);
        dateAndTime.add(hour);
        dateAndTime.add(minute);

        return dateAndTime;
    }

    // Cancels and re-arms the next alarm when POPUP_SHOW is on (default true). It finds the next
    // of the six times and saves its number, time and date for the countdown readers. It then
    // re-arms the before-time notification, the optional extra alarm for number 6, and main alarm
    // 0. When POPUP_SHOW is off, nothing is cancelled or saved.
    public static void setAlarm() {
        if (G.preferences.getBoolean("POPUP_SHOW", true)) {
            AlarmManage.turnOff(0);
            int day, month, year, hour, minute;
            // One reading of the clock, so the five values are of the same minute.
            ArrayList<Integer> now = G.getDate();
            day = now.get(2);
            month = now.get(1);
            year = now.get(0);
            hour = now.get(3);
            minute = now.get(4);
            // getDate's month is 0-based and the search takes a 1-based month, hence month + 1.
            ArrayList<Integer> alarmTime = getPrayerTimeAlarm(year, month + 1, day, hour, minute);
            int hour1 = alarmTime.get(0);
            int minute1 = alarmTime.get(1);
            int dayPlus = alarmTime.get(2);
            int azanNumber = alarmTime.get(3);
            // Roll the alarm day into a real date, so the receivers' date checks match it.
            Calendar alarmDay = new GregorianCalendar(year, month, day + dayPlus);
            // The lenient calendar rolls an overflowing day: January 31 with dayPlus 1 becomes
            // February 1, and December 31 moves to January 1 of the next year.
            year = alarmDay.get(Calendar.YEAR);
            month = alarmDay.get(Calendar.MONTH);
            day = alarmDay.get(Calendar.DAY_OF_MONTH);
            // dayPlus is already folded into day, so the later day + dayPlus terms add nothing.
            dayPlus = 0;
            // AZAN_NUMBER, LAST_ALARM_HOUR and LAST_ALARM_MINUTE are read back by
            // remainedTimeToAzan, checkRemainedTimeToAzan and getRemainedText.
            Preferences.IntegerEditor("AZAN_NUMBER", azanNumber);
            Preferences.IntegerEditor("LAST_ALARM_HOUR", hour1);
            Preferences.IntegerEditor("LAST_ALARM_MINUTE", minute1);
            Preferences.IntegerEditor("LAST_ALARM_YEAR", year);
            // The month is stored 0-based.
            Preferences.IntegerEditor("LAST_ALARM_MONTH", month);
            Preferences.IntegerEditor("LAST_ALARM_DAY", day + dayPlus);

            AlarmNotificationBeforeAzan alarmNotificationBeforeAzan = new AlarmNotificationBeforeAzan();
            // Any earlier before-time notification is removed before deciding whether to schedule
            // a new one.
            alarmNotificationBeforeAzan.removeNotification();

            if (G.preferences.getBoolean("NOTIFICATION_BEFORE_AZAN", false)) {
                Calendar cal = new GregorianCalendar();
                // Seconds are set to 0, but Calendar.set leaves the milliseconds of the current
                // time in place.
                cal.set(year, month, day + dayPlus, hour1, minute1, 0);
                AlarmManage.turnOnNotificationAlarm(654123, azanNumber, cal);
            } else {
                AlarmManage.turnOffNotificationAlarm(654123);
            }


            // Number 6 is the sixth name in getNameOfPrayerTime's list. Only for it, and only with
            // PLAY_RABANA on, is the extra alarm set for the same time.
            if (azanNumber == 6) {
                if (G.preferences.getBoolean("PLAY_RABANA", false)) {
                    AlarmManage.turnOnRabanaAlarm(9626, 10, year, month, day + dayPlus, hour1, minute1);
                }
            }
            // Uses the same id 0 as the turnOff call at the start.
            AlarmManage.turnOn(0, azanNumber, year, month, day + dayPlus, hour1, minute1);
        }
    }

    // Returns "HH:MM" from now to the saved LAST_ALARM time, ignoring the saved date, so the
    // result lies between 00:00 and 23:59. Adding 24 before subtracting keeps the hours
    // non-negative, and a negative minute borrows an hour. Example: an alarm at 04:30 seen at
    // 22:45 gives 6 hours and -15 minutes, borrowed to 5 and 45, so "05:45". When the alarm time
    // equals now, 24 % 24 gives "00:00".
    public static String remainedTimeToAzan() {
        int hour = G.preferences.getInt("LAST_ALARM_HOUR", 0);
        int minute = G.preferences.getInt("LAST_ALARM_MINUTE", 0);
        // Each getDate call reads the clock again and also resets the const and current date
        // fields.
        int nowHour = G.getDate().get(3);
        int nowMinute = G.getDate().get(4);
        hour = hour + 24 - nowHour;
        minute = minute - nowMinute;
        if (minute < 0) {
            minute += 60;
            hour -= 1;
        }
        hour = hour % 24;
        String finalTime, minuteSpace = "", hourSpace = "";
        if (minute <= 9)
            minuteSpace = "0";
        if (hour <= 9)
            hourSpace = "0";
        finalTime = hourSpace + hour + ":" + minuteSpace + minute;
        return finalTime;
    }

    // True when the saved alarm is 0 to 20 minutes ahead by clock time. Example: an alarm at 12:10
    // seen at 11:55 gives 25 hours and -45 minutes, borrowed to 24 and 15, and 24 % 24 = 0, so
    // true. At 12:11 it gives 23 and 59, so false.
    public static Boolean checkRemainedTimeToAzan() {
        int hour = G.preferences.getInt("LAST_ALARM_HOUR", 0);
        int minute = G.preferences.getInt("LAST_ALARM_MINUTE", 0);
        int nowHour = G.getDate().get(3);
        int nowMinute = G.getDate().get(4);
        hour = hour + 24 - nowHour;
        minute = minute - nowMinute;
        if (minute < 0) {
            minute += 60;
            hour -= 1;
        }
        if ((hour % 24) < 1 && minute <= 20)
            return true;
        else
            return false;
    }

    // Scales by densityDpi / 160, so on a 480 dpi screen 10 dp becomes 30 px.
    public static float convertDpToPixel(float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    // Maps the numbers 1 to 8 used by the alarm search methods to full names. Numbers 1, 3, 4, 6
    // and 7 get the current city appended, and any other number returns an empty string.
    public static String getNameOfPrayerTime(int number) {
        String s = "";
        switch (number) {
            case 1:
                s = context.getResources().getString(R.string.fajr_alarm) + " " + city;
                break;
            case 2:
                s = context.getResources().getString(R.string.sunrise_alarm);
                break;
            case 3:
                s = context.getResources().getString(R.string.zuhr_alarm) + " " + city;
                break;
            case 4:
                s = context.getResources().getString(R.string.asr_alarm) + " " + city;
                break;
            case 5:
                s = context.getResources().getString(R.string.sunset_alarm);
                break;
            case 6:
                s = context.getResources().getString(R.string.maghrib_alarm) + " " + city;
                break;
            case 7:
                s = context.getResources().getString(R.string.isha_alarm) + " " + city;
                break;
            case 8:
                s = context.getResources().getString(R.string.midnight_alarm);
                break;
        }
        return s;
    }

    // Uses the same numbering as getNameOfPrayerTime, with the athan_1 to athan_5 settings strings
    // for 1, 3, 4, 6 and 7. Unknown numbers return "problem".
    public static String getNameOfPrayerTimeForWidget_2(int number) {
        String s = "problem";
        switch (number) {
            case 1:
                s = context.getResources().getString(R.string.athan_1_setting);
                break;
            case 2:
                s = context.getResources().getString(R.string.sunrise_alarm);
                break;
            case 3:
                s = context.getResources().getString(R.string.athan_2_setting);
                break;
            case 4:
                s = context.getResources().getString(R.string.athan_3_setting);
                break;
            case 5:
                s = context.getResources().getString(R.string.sunset_alarm);
                break;
            case 6:
                s = context.getResources().getString(R.string.athan_4_setting);
                break;
            case 7:
                s = context.getResources().getString(R.string.athan_5_setting);
                break;
            case 8:
                s = context.getResources().getString(R.string.midnight_alarm);
                break;
        }
        return s;
    }

    // Short names for the same numbering, without the city. Unknown numbers return "problem".
    public static String getNameOfPrayerTimeForWidget(int number) {
        String s = "problem";
        switch (number) {
            case 1:
                s = context.getResources().getString(R.string.fajr);
                break;
            case 2:
                s = context.getResources().getString(R.string.sunrise);
                break;
            case 3:
                s = context.getResources().getString(R.string.zuhr);
                break;
            case 4:
                s = context.getResources().getString(R.string.asr);
                break;
            case 5:
                s = context.getResources().getString(R.string.sunset);
                break;
            case 6:
                s = context.getResources().getString(R.string.maghrib);
                break;
            case 7:
                s = context.getResources().getString(R.string.isha);
                break;
            case 8:
                s = context.getResources().getString(R.string.midnight);
                break;
        }
        return s;
    }

    // Returns [name, "HH:MM" left], both built from values setAlarm saved. A missing AZAN_NUMBER
    // counts as 1.
    public static ArrayList<String> getRemainedText() {
        int number = G.preferences.getInt("AZAN_NUMBER", 1);
        ArrayList<String> result = new ArrayList<>();
        result.add("" + G.getNameOfPrayerTime(number));
        result.add("" + G.remainedTimeToAzan());
        return result;
    }

    // Inverse of convertDpToPixel: 30 px on a 480 dpi screen gives 10 dp.
    public static float convertPixelsToDp(float px) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    public static void exitFromApp() {
    }

    // Posts the ongoing notification, with today's Jalali date in the title and, in the text,
    // either a countdown to the saved alarm or the Hijri and Gregorian dates. When POPUP_SHOW is
    // on, each call also schedules the next refresh: every minute while the countdown shows,
    // otherwise 19 minutes before the saved alarm. Nothing happens when NOTIFICATION is off.
    public static void defineDateNotification(boolean refresh) {
        if (G.preferences.getBoolean("NOTIFICATION", true)) {
            // The pending refresh is cancelled first, and the branches below set a new one.
            AlarmManage.turnOffDefineNotificationRefresh();
            // True within the last 20 minutes before the saved alarm, and it selects the countdown
            // branch below.
            boolean changeTextNotification = checkRemainedTimeToAzan();
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK runs from Sunday 1 to Saturday 7. (d % 7) + 1 makes Saturday 1, Sunday 2
            // and Friday 7 for CalendarConverter's lookup.
            String day = CalendarConverter.getDayOfWeek((dayOfWeek % 7) + 1) + ",";
            // The title uses currentMonth and currentYear with constDay, as last set by getDate,
            // not the clock read just above.
            String month = FontConverter.convertNumbersToPersian("" + CalendarConverter.getJaliliMonth(currentMonth));
            String year = FontConverter.convertNumbersToPersian("" + currentYear);
            String today = FontConverter.convertNumbersToPersian("" + constDay);
            String hijriDate, gregorianDate;

            // The same Jalali date is turned back into Gregorian to get the Hijri date and the
            // Gregorian line, which are shown when no countdown is due.
            CalendarConverter2 converter = new CalendarConverter2();
            converter.PersianToGregorian(currentYear, currentMonth, constDay);
            int gregorianYear = converter.getYear();
            int gregorianMonth = converter.getMonth();
            int gregorianDay = converter.getDay();
            hijriDate = CalendarConverter.getHijriDate(gregorianYear, gregorianMonth, gregorianDay);
            hijriDate = FontConverter.convertNumbersToPersian("" + hijriDate);

            gregorianDate = converter.getDay() + " " + CalendarConverter.getGregorianDatePersianType(converter.getMonth()) + " " + converter.getYear();
            gregorianDate = FontConverter.convertNumbersToPersian(gregorianDate);
            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.setClass(context, MainActivity.class);
            launchIntent.putExtra("NOTIFI", true);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Reset previous displayed notifications
            if (Context.NOTIFICATION_SERVICE != null && refresh) {
                NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancels the id saved by the last refresh. If no id was saved yet, the default is
                // just the current clock value cast to int.
                int notificationId = preferences.getInt("NOTIFICATION_ID", (int) System.currentTimeMillis());
                nMgr.cancel(notificationId);
            }

            // getIcon(constDay) shows the Jalali day of the month as the small icon, and
            // setOngoing keeps the notification from being swiped away.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(getIcon(constDay))
                    .setContentTitle(day + " " + today + " " + month + " " + year)
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setWhen(0)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setColor(Color.parseColor("#8cb75b"))
                    .setOngoing(true);

            // The default here is false, while setAlarm reads POPUP_SHOW with default true. Until
            // the flag is saved, setAlarm arms alarms but this method shows no countdown and
            // schedules no refresh.
            boolean checkAthanPopup = preferences.getBoolean("POPUP_SHOW", false);

            if (changeTextNotification && checkAthanPopup) {
                // AZAN<n> is a per-number switch keyed by the saved AZAN_NUMBER. With it off, the
                // countdown window shows the dates instead.
                int azanNumber = preferences.getInt("AZAN_NUMBER", 1);
                boolean checkAdan = preferences.getBoolean("AZAN" + azanNumber, true);
                int day1, month1, year1, hour, minute;
                day1 = G.getDate().get(2);
                month1 = G.getDate().get(1);
                year1 = G.getDate().get(0);
                hour = G.getDate().get(3);
                minute = G.getDate().get(4);

                Calendar cal2 = new GregorianCalendar();
                // Targets the next whole minute. Calendar.set keeps the current milliseconds, so
                // the value is cut down to a multiple of 60000: 12:34:27.500 becomes 12:35:00.500
                // and is cut to 12:35:00.000, so the text refreshes every minute inside the
                // window.
                cal2.set(year1, month1, day1, hour, minute + 1, 0);

                long time1 = cal2.getTimeInMillis() / 60000;  // convert to minutes
                time1 = time1 * 60 * 1000; // back to milliseconds

                setNotificationAlarm(time1);

                if (checkAdan) {
                    String remainedTime = getRemainedText().get(1);

                    // At "00:00" the alarm time is now, so only the name is shown.
                    if (remainedTime.equals("00:00"))
                        mBuilder.setContentText("\u200f" + FontConverter.convertNumbersToPersian("" + getRemainedText().get(0)));
                    else {
                        // Inside the window the hours part is 00, so only the minutes are kept,
                        // and parseInt drops the leading zero: "00:07" gives 7.
                        remainedTime = remainedTime.substring(3);
                        remainedTime = Integer.parseInt(remainedTime) + "";
                        mBuilder.setContentText("\u200f" + FontConverter.convertNumbersToPersian(remainedTime + " " + context.getResources().getString(R.string.remained_time) + " " + getRemainedText().get(0)));
                    }
                } else {
                    mBuilder.setContentText("\u200f" + hijriDate + " - " + gregorianDate);
                }
            } else {
                int day1, month1, year1, hour, minute;
                day1 = G.getDate().get(2);
                month1 = G.getDate().get(1);
                year1 = G.getDate().get(0);
                hour = G.getDate().get(3);
                minute = G.getDate().get(4);
                Calendar cal2 = new GregorianCalendar();
                // Now plus the remaining time is the alarm moment. The lenient calendar carries
                // overflow, so 22:45 plus 05:45 sets hour 27 and minute 90, which lands on 04:30
                // the next day.
                int hour1 = Integer.parseInt(remainedTimeToAzan().substring(0, 2));
                int minute1 = Integer.parseInt(remainedTimeToAzan().substring(3));
                cal2.set(year1, month1, day1, hour + hour1, minute + minute1, 0);
                if (checkAthanPopup) {
                    // 1,140,000 ms is 19 minutes, so the refresh fires 19 minutes before the
                    // alarm. That is inside the 20-minute window checkRemainedTimeToAzan tests, so
                    // the next run takes the countdown branch. In the example, 04:30 gives 04:11.
                    long time1 = (cal2.getTimeInMillis() - 1140000) / 60000;  // convert to minutes
                    time1 = time1 * 60 * 1000; // back to milliseconds
                    setNotificationAlarm(time1);
                }

                mBuilder.setContentText("\u200f" + hijriDate + " - " + gregorianDate);
            }

            // Gets an instance of the notification manager service
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Builds the notification and issues it.
            int notificationId = (int) System.currentTimeMillis();
            // A refresh stores the new id; otherwise the saved id is reused, so notify updates the
            // posted notification in place.
            if (refresh)
                Preferences.IntegerEditor("NOTIFICATION_ID", notificationId);
            else
                notificationId = preferences.getInt("NOTIFICATION_ID", notificationId);
            notificationManager.notify(notificationId, mBuilder.build());
        }
    }

    // Maps a day of the month, 1 to 31, to its numbered icon. Any other value returns 1 as it
    // stands.
    public static int getIcon(int num) {
        int icon = 1;
        switch (num) {
            case 1:
                icon = R.drawable.icon1;
                break;
            case 2:
                icon = R.drawable.icon2;
                break;
            case 3:
                icon = R.drawable.icon3;
                break;
            case 4:
                icon = R.drawable.icon4;
                break;
            case 5:
                icon = R.drawable.icon5;
                break;
            case 6:
                icon = R.drawable.icon6;
                break;
            case 7:
                icon = R.drawable.icon7;
                break;
            case 8:
                icon = R.drawable.icon8;
                break;
            case 9:
                icon = R.drawable.icon9;
                break;
            case 10:
                icon = R.drawable.icon10;
                break;
            case 11:
                icon = R.drawable.icon11;
                break;
            case 12:
                icon = R.drawable.icon12;
                break;
            case 13:
                icon = R.drawable.icon13;
                break;
            case 14:
                icon = R.drawable.icon14;
                break;
            case 15:
                icon = R.drawable.icon15;
                break;
            case 16:
                icon = R.drawable.icon16;
                break;
            case 17:
                icon = R.drawable.icon17;
                break;
            case 18:
                icon = R.drawable.icon18;
                break;
            case 19:
                icon = R.drawable.icon19;
                break;
            case 20:
                icon = R.drawable.icon20;
                break;
            case 21:
                icon = R.drawable.icon21;
                break;
            case 22:
                icon = R.drawable.icon22;
                break;
            case 23:
                icon = R.drawable.icon23;
                break;
            case 24:
                icon = R.drawable.icon24;
                break;
            case 25:
                icon = R.drawable.icon25;
                break;
            case 26:
                icon = R.drawable.icon26;
                break;
            case 27:
                icon = R.drawable.icon27;
                break;
            case 28:
                icon = R.drawable.icon28;
                break;
            case 29:
                icon = R.drawable.icon29;
                break;
            case 30:
                icon = R.drawable.icon30;
                break;
            case 31:
                icon = R.drawable.icon31;
                break;
        }
        return icon;
    }

    public static int getNotificationIcon() {
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        if (useWhiteIcon)
            return R.drawable.today;
        return R.drawable.today;
    }

    // Draws bmp1 at full size, then bmp2 scaled to 80% of bmp1's width and height with a 10%
    // margin, so it sits centred: on a 100x100 base the overlay is 80x80 at (10, 10). The result
    // has bmp1's size and config, and bmp2's own aspect ratio is not kept.
    public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {

        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);

        // Scaling bmp2
        float scaleWidth = 0.8f;
        int width = bmp1.getWidth();
        int height = bmp1.getHeight();
        bmp2 = Bitmap.createScaledBitmap(bmp2, (int) (width * scaleWidth), (int) (height * scaleWidth), false);
        canvas.drawBitmap(bmp2, width * 0.1f, height * 0.1f, null);
        return bmOverlay;
    }

    // A BitmapDrawable returns its own bitmap. Any other drawable is rendered into a new ARGB_8888
    // bitmap at its intrinsic size. Drawables with no intrinsic size report -1, which createBitmap
    // rejects with an exception.
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }

    // Returns the drawable resource as a bitmap with text drawn in its middle: black, in
    // typeFaceSemiBold, with a text size of half the bitmap's width.
    public static BitmapDrawable writeOnDrawable(int drawableId, String text) {
        // A Canvas needs a mutable bitmap, and decoded resources may be immutable, so the bitmap
        // is copied with mutable set to true.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);

        final float scale = context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTypeface(typeFaceSemiBold);
        paint.setTextSize(bm.getWidth() / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        Canvas canvas = new Canvas(bm);

        Rect bounds = new Rect();

        // With Align.CENTER, x marks the text's horizontal middle, so the text width never needs
        // to be measured.
        float x = bm.getWidth() / 2;
        float y = bm.getHeight() / 2;

        paint.getTextBounds(text, 0, text.length(), bounds);
        // vertically center the text around the middle of the bitmap
        canvas.drawText(text, x, y + bounds.height() * 0.5f, paint);

        return new BitmapDrawable(context.getResources(), bm);
    }

    // Picks the place row nearest to (latManual, longManual) within radius kilometres. Only when its
    // name differs from the current city does it save the place and refresh the alarm, widgets,
    // notification and MainActivity.
    public static void setLocation(Cursor cursor, double radius, double latManual, double longManual, int id) {
        // Removes any running location listener and hides the settings screen's progress bar
        // before the search.
        stopLocationSearch(context, 9);
        showProgressBar = false;
        if (currentActivity instanceof ActivitySetting) {
            ActivitySetting.prgLocation.setVisibility(View.INVISIBLE);
        }
        boolean find = false;
        // lastCity lets the end step tell a real change from finding the same place again.
        String lastCity = city;
        // min starts above radius, so the first row inside the radius always wins its comparison.
        // Because of <=, a tie goes to the later row.
        double min = radius + 10;
        while (cursor.moveToNext()) {
            Double rowLatitude = cursor.getDouble(cursor.getColumnIndex("Latitude"));
            Double rowLongtitude = cursor.getDouble(cursor.getColumnIndex("Longitude"));
            String name = cursor.getString(cursor.getColumnIndex("FaName"));
            String ostan = cursor.getString(cursor.getColumnIndex("OstanName"));
            // This is great-circle distance by the spherical law of cosines with an earth radius
            // of 6371 km, so radius is in kilometres. Two points one degree of latitude apart on one
            // meridian come to about 111 km. Rounding can lift the cosine of a zero distance just
            // above 1, where acos gives NaN, so it is held at 1.
            double distance = 6371 * (Math.acos(Math.min(1, Math.cos(Math.toRadians(latManual)) * Math.cos(Math.toRadians(rowLatitude)) * Math.cos(Math.toRadians(rowLongtitude) - Math.toRadians(longManual)) + Math.sin(Math.toRadians(latManual)) * Math.sin(Math.toRadians(rowLatitude)))));
            if (distance <= radius)
                if (distance <= min) {
                    // A match updates latitudeMain, longtitudeMain and the names in memory at
                    // once, even when the city turns out unchanged and nothing is saved.
                    min = distance;
                    latitudeMain = rowLatitude;
                    longtitudeMain = rowLongtitude;
                    nameMain = name;
                    city = name;
                    ostanMain = ostan;
                    distanceMain = distance;

                    find = true;
                }
        }
        // When the same city name is found again, nothing is saved or refreshed, though the
        // in-memory coordinates above may still have moved to the nearest row.
        if (find)
            if (!lastCity.equals(city)) {

                if (currentActivity instanceof ActivitySetting) {
                    ActivitySetting.tv_location.setText(ostanMain + "," + city);
                }
                changeLocation = true;
                Preferences.StringEditor("OSTAN", "" + ostanMain);
                Preferences.StringEditor("CITY", "" + nameMain);
                // Coordinates are saved as strings, which onCreate parses back on the next start.
                Preferences.StringEditor("LATITUDE", "" + latitudeMain);
                Preferences.StringEditor("LONGTITUDE", "" + longtitudeMain);
                // setAlarm runs after the new coordinates are in place, since getPrayerTimeAlarm
                // reads latitudeMain and longtitudeMain through setPrayerTimes.
                setAlarm();

                G.updateAllWidgets();
                G.defineDateNotification(true);
                // changeLocation was just set true, so the test reduces to openedMainActivity.
                // Only a MainActivity in front is recreated, and only then are the two flags
                // cleared.
                if ((changeTime || changeLocation) && openedMainActivity) {
                    Log.i("SECOND", "time changed22");

                    if (G.currentActivity instanceof MainActivity) {
                        changeLocation = false;
                        changeTime = false;
                        MainActivity.recreateActivityCompat(currentActivity);
                    }
                }
            }
        // When nothing is found, the radius grows by 20 km and the method calls itself while radius
        // <= 120, rereading the same cursor from its first row. The radii tried are 40, 60, 80,
        // 100, 120 and 140.
        if (find || radius > 120) cursor.close();
        else cursor.moveToPosition(-1);
        if (!find && radius <= 120) {
            setLocation(cursor, radius + 20, latManual, longManual, id + 7);
        }
    }

    // Drops the current listeners before LocationService.runLocationCode starts a new search.
    public static void startLocationSearch(Context context) {
        CustomLocationManager.getCustomLocationManager().removeListeners();
        LocationService.runLocationCode();
    }

    public static void stopLocationSearch(Context context, int id) {
        CustomLocationManager.getCustomLocationManager().removeListeners();
    }

    // Maps a setting index from 1 to 6 to the names' numbering as 1, 3, 4, 6, 7 and 8, the same
    // six numbers getPrayerTimeAlarm returns. Any other value, including 1, returns 1.
    public static int getAzanNumber(int athanNumber) {
        int azanNumber = 1;
        switch (athanNumber) {
            case 2:
                azanNumber = 3;
                break;
            case 3:
                azanNumber = 4;
                break;
            case 4:
                azanNumber = 6;
                break;
            case 5:
                azanNumber = 7;
                break;
            case 6:
                azanNumber = 8;
                break;
        }
        return azanNumber;
    }

    // Saves the refresh time in NOTIFICATION_ALARM_TIME, then schedules it at that millisecond
    // time.
    public static void setNotificationAlarm(long time) {
        Preferences.LongEditor("NOTIFICATION_ALARM_TIME", time);
        AlarmManage.turnOnDefineNotificationRefresh(time);
    }

    // Uses the same arithmetic as remainedTimeToAzan for a given clock time: a result from 00:00
    // to 23:59 ahead of now, with the date ignored.
    public static String remainedTimeToPrayerTime(int hour, int minute) {
        int nowHour = G.getDate().get(3);
        int nowMinute = G.getDate().get(4);
        hour = hour + 24 - nowHour;
        minute = minute - nowMinute;
        if (minute < 0) {
            minute += 60;
            hour -= 1;
        }
        hour = hour % 24;
        String finalTime, minuteSpace = "", hourSpace = "";
        if (minute <= 9)
            minuteSpace = "0";
        if (hour <= 9)
            hourSpace = "0";
        finalTime = hourSpace + hour + ":" + minuteSpace + minute;
        return finalTime;
    }

    // Returns three strings for widgets: a sentence with the hours and minutes left before the
    // next of the eight times, the short name, and that time as "HH:MM", with digits converted by
    // FontConverter.
    public static ArrayList<String> getRemainedTimeForWidgetText() {
        ArrayList<String> finalRemainedTime = new ArrayList<>();

        int nowDay = G.getDate().get(2);
        int nowMonth = G.getDate().get(1);
        int nowYear = G.getDate().get(0);
        int nowHour = G.getDate().get(3);
        int nowMinute = G.getDate().get(4);

        // getDate's month is 0-based and the search wants it 1-based.
        ArrayList<Integer> alarmTime = G.getPrayerTimeAlarmForWidget(nowYear, nowMonth + 1, nowDay, nowHour, nowMinute);
        int hour1 = alarmTime.get(0);
        int minute1 = alarmTime.get(1);
        int azanNumber = alarmTime.get(2);
        // The remaining time is parsed back from the "HH:MM" text by position.
        String rTime = remainedTimeToPrayerTime(hour1, minute1);
        int hour = Integer.parseInt(rTime.substring(0, 2));
        int minute = Integer.parseInt(rTime.substring(3));
        String remainedTime = "";
        // The parts are joined only as needed: 1 h 5 min gives both with the joining word, 0 h 5
        // min gives only the minutes, and 2 h 0 min gives only the hours. The trailing phrase is
        // added only when some time is left.
        if (hour != 0) {
            remainedTime = hour + " ساعت";
        }
        if (hour != 0 && minute != 0) {
            remainedTime += " و ";
        }

        if (minute != 0) {
            remainedTime += minute + " دقیقه";
        }

        if (minute != 0 || hour != 0) {
            remainedTime += " مانده به ";
        }
        remainedTime = FontConverter.convertNumbersToPersian(remainedTime + G.getNameOfPrayerTime(azanNumber));

        finalRemainedTime.add(remainedTime);
        finalRemainedTime.add(G.getNameOfPrayerTimeForWidget(azanNumber));
        String mainHour = "" + hour1;
        String mainMinute = "" + minute1;
        // hour1 is padded directly, and minute1 is padded onto mainMinute, which already holds the
        // same digits, so both reach two digits.
        if (hour1 <= 9)
            mainHour = "0" + hour1;
        if (minute1 <= 9)
            mainMinute = "0" + mainMinute;
        finalRemainedTime.add(FontConverter.convertNumbersToPersian(mainHour + ":" + mainMinute));
        return finalRemainedTime;
    }

    // Same as getRemainedTimeForWidgetText, except that the sentence ends with the
    // getNameOfPrayerTimeForWidget_2 name.
    public static ArrayList<String> getRemainedTimeForWidget2() {
        ArrayList<String> finalRemainedTime = new ArrayList<>();

        int nowDay = G.getDate().get(2);
        int nowMonth = G.getDate().get(1);
        int nowYear = G.getDate().get(0);
        int nowHour = G.getDate().get(3);
        int nowMinute = G.getDate().get(4);

        ArrayList<Integer> alarmTime = G.getPrayerTimeAlarmForWidget(nowYear, nowMonth + 1, nowDay, nowHour, nowMinute);
        int hour1 = alarmTime.get(0);
        int minute1 = alarmTime.get(1);
        int azanNumber = alarmTime.get(2);
        String rTime = remainedTimeToPrayerTime(hour1, minute1);
        int hour = Integer.parseInt(rTime.substring(0, 2));
        int minute = Integer.parseInt(rTime.substring(3));
        String remainedTime = "";
        if (hour != 0) {
            remainedTime = hour + " ساعت";
        }
        if (hour != 0 && minute != 0) {
            remainedTime += " و ";
        }

        if (minute != 0) {
            remainedTime += minute + " دقیقه";
        }

        if (minute != 0 || hour != 0) {
            remainedTime += " مانده به ";
        }
        remainedTime = FontConverter.convertNumbersToPersian(remainedTime + G.getNameOfPrayerTimeForWidget_2(azanNumber));

        finalRemainedTime.add(remainedTime);
        finalRemainedTime.add(G.getNameOfPrayerTimeForWidget(azanNumber));
        String mainHour = "" + hour1;
        String mainMinute = "" + minute1;
        if (hour1 <= 9)
            mainHour = "0" + hour1;
        if (minute1 <= 9)
            mainMinute = "0" + mainMinute;
        finalRemainedTime.add(FontConverter.convertNumbersToPersian(mainHour + ":" + mainMinute));
        return finalRemainedTime;
    }

    // Applies the same shift as defineDateNotification, making Saturday 1 and Friday 7, but uses
    // the widget's form of the day name.
    public static String getDayOfWeekForWidget() {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        String jaliliDay = FontConverter.convertNumbersToPersian(CalendarConverter.getDayOfWeekType2((dayOfWeek % 7) + 1));
        return jaliliDay;
    }

    // Each checkWidget...Exist method asks AppWidgetManager for the placed instances of one
    // provider and returns true when at least one exists.
    public static boolean checkWidget3_3Exist() {
        ComponentName myWidget = new ComponentName(context, AppWidget3_3.class);
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(myWidget);
        return ids.length > 0;
    }

    public static boolean checkWidget3Exist() {
        ComponentName myWidget = new ComponentName(context, AppWidget3.class);
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(myWidget);
        return ids.length > 0;
    }

    public static boolean checkWidget2Exist() {
        ComponentName myWidget = new ComponentName(context, AppWidget2.class);
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(myWidget);
        return ids.length > 0;
    }

    public static boolean checkWidget2_2Exist() {
        ComponentName myWidget = new ComponentName(context, AppWidget2_2.class);
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(myWidget);
        return ids.length > 0;
    }

    public static boolean checkMainWidgetExist() {
        ComponentName myWidget = new ComponentName(context, MainWidget.class);
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(myWidget);
        return ids.length > 0;
    }

    public static boolean checkWidget1Exist() {
        ComponentName myWidget = new ComponentName(context, AppWidget1.class);
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(myWidget);
        return ids.length > 0;
    }

    public static boolean checkWidget5Exist() {
        ComponentName myWidget = new ComponentName(context, AppWidget5.class);
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(myWidget);
        return ids.length > 0;
    }


    // Cancels the pending widget refresh and schedules one for the start of the next minute.
    // Calendar.set leaves the current milliseconds, so the value is cut to whole minutes:
    // 09:15:42.250 gives 09:16:00.000.
    public static void setWidgetAlarm() {
        AlarmManage.turnOffDefineWidgetRefresh();
        int nowDay = G.getDate().get(2);
        int nowMonth = G.getDate().get(1);
        int nowYear = G.getDate().get(0);
        int nowHour = G.getDate().get(3);
        int nowMinute = G.getDate().get(4);
        Calendar cal2 = new GregorianCalendar();
        cal2.set(nowYear, nowMonth, nowDay, nowHour, nowMinute + 1, 0);
        AlarmManage.turnOnDefineWidgetRefresh(cal2.getTimeInMillis() / 60000 * 60000);
    }

    // Pushes a fresh update to every placed instance of each of the seven providers by calling its
    // static updateAppWidget. Providers with no instances are skipped.
    public static void updateAllWidgets() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (checkWidget2_2Exist()) {
            ComponentName myWidget = new ComponentName(context, AppWidget2_2.class);
            int[] ids = appWidgetManager.getAppWidgetIds(myWidget);
            final int N = ids.length;
            for (int i = 1; i <= N; i++) {
                AppWidget2_2.updateAppWidget(context.getApplicationContext(), appWidgetManager, ids[i - 1]);
            }
        }
        if (checkWidget2Exist()) {
            ComponentName myWidget = new ComponentName(context, AppWidget2.class);
            int[] ids = appWidgetManager.getAppWidgetIds(myWidget);
            final int N = ids.length;
            for (int i = 1; i <= N; i++) {
                AppWidget2.updateAppWidget(context.getApplicationContext(), appWidgetManager, ids[i - 1]);
            }
        }
        if (checkMainWidgetExist()) {
            ComponentName myWidget = new ComponentName(context, MainWidget.class);
            int[] ids = appWidgetManager.getAppWidgetIds(myWidget);
            final int N = ids.length;
            for (int i = 1; i <= N; i++) {
                MainWidget.updateAppWidget(context.getApplicationContext(), appWidgetManager, ids[i - 1]);
            }
        }
        if (checkWidget1Exist()) {
            ComponentName myWidget = new ComponentName(context, AppWidget1.class);
            int[] ids = appWidgetManager.getAppWidgetIds(myWidget);
            final int N = ids.length;
            for (int i = 1; i <= N; i++) {
                AppWidget1.updateAppWidget(context.getApplicationContext(), appWidgetManager, ids[i - 1]);
            }
        }
        if (checkWidget3Exist()) {
            ComponentName myWidget = new ComponentName(context, AppWidget3.class);
            int[] ids = appWidgetManager.getAppWidgetIds(myWidget);
            final int N = ids.length;
            for (int i = 1; i <= N; i++) {
                AppWidget3.updateAppWidget(context.getApplicationContext(), appWidgetManager, ids[i - 1]);
            }
        }
        if (checkWidget3_3Exist()) {
            ComponentName myWidget = new ComponentName(context, AppWidget3_3.class);
            int[] ids = appWidgetManager.getAppWidgetIds(myWidget);
            final int N = ids.length;
            for (int i = 1; i <= N; i++) {
                AppWidget3_3.updateAppWidget(context.getApplicationContext(), appWidgetManager, ids[i - 1]);
            }
        }
        if (checkWidget5Exist()) {
            ComponentName myWidget = new ComponentName(context, AppWidget5.class);
            int[] ids = appWidgetManager.getAppWidgetIds(myWidget);
            final int N = ids.length;
            for (int i = 1; i <= N; i++) {
                AppWidget5.updateAppWidget(context.getApplicationContext(), appWidgetManager, ids[i - 1]);
            }
        }
    }

    // Avoids repeating the maker when the model already starts with it, using a case-sensitive
    // test. Maker "abc" with model "abc 10" gives "Abc 10", and with model "Z1" gives "Abc Z1".
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    // A case-insensitive substring test on getDeviceName's result.
    public static boolean phoneIsHuawei() {
        String deviceName = getDeviceName();
        if (deviceName.toLowerCase().contains("huawei"))
            return true;
        else
            return false;
    }

    public static String getInfo() {
        return "\n\n" + getDeviceName() + "-" + Build.VERSION.SDK_INT;
    }

    // Upper-cases only the first character. null or empty gives "", and a string that already
    // starts upper-case is returned unchanged.
    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    // A launcher intent for MainActivity, using request code 0 with FLAG_UPDATE_CURRENT, the same
    // pair defineDateNotification uses.
    public static PendingIntent getAppIntent() {
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setClass(G.context, MainActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                G.context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    // The current clock as "HH:MM:SS", with each part padded by getTimeFormat.
    public static String getTime() {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        String time = getTimeFormat(hour) + ":" + getTimeFormat(minute) + ":" + getTimeFormat(second);

        return time;
    }

    // Pads 0 to 9 with a leading zero, so 7 gives "07" and 12 gives "12".
    public static String getTimeFormat(int time) {
        String result = "" + time;
        if (time <= 9)
            result = "0" + time;

        return result;
    }

    // Numbers 1 to 10 pick a background drawable; any other number leaves the view's background
    // unchanged.
    public static void setColorButtonBackground(int num, View btnColorBackground) {
        switch (num) {
            case 1:
                btnColorBackground.setBackgroundResource(R.drawable.b);
                break;
            case 2:
                btnColorBackground.setBackgroundResource(R.drawable.hendone);
                break;
            case 3:
                btnColorBackground.setBackgroundResource(R.drawable.paisley);
                break;
            case 4:
                btnColorBackground.setBackgroundResource(R.drawable.chob);
                break;
            case 5:
                btnColorBackground.setBackgroundResource(R.drawable.qwdwqd);
                break;
            case 6:
                btnColorBackground.setBackgroundResource(R.drawable.a1);
                break;
            case 7:
                btnColorBackground.setBackgroundResource(R.drawable.a3);
                break;
            case 8:
                btnColorBackground.setBackgroundResource(R.drawable.a4);
                break;
            case 9:
                btnColorBackground.setBackgroundResource(R.drawable.d);
                break;
            case 10:
                btnColorBackground.setBackgroundResource(R.drawable.e);
                break;
        }
    }

    // Numbers 1 to 10 pick a repeating texture; any other number leaves the view's background
    // unchanged.
    public static void setTextureBackground(int num, View layBackground) {
        switch (num) {
            case 1:
                layBackground.setBackgroundResource(R.drawable.repeat7);
                break;
            case 2:
                layBackground.setBackgroundResource(R.drawable.repeat11);
                break;
            case 3:
                layBackground.setBackgroundResource(R.drawable.repeat8);
                break;
            case 4:
                layBackground.setBackgroundResource(R.drawable.repeat10);
                break;
            case 5:
                layBackground.setBackgroundResource(R.drawable.repeat9);
                break;
            case 6:
                layBackground.setBackgroundResource(R.drawable.repeat);
                break;
            case 7:
                layBackground.setBackgroundResource(R.drawable.repeat3);
                break;
            case 8:
                layBackground.setBackgroundResource(R.drawable.repeat4);
                break;
            case 9:
                layBackground.setBackgroundResource(R.drawable.repeat5);
                break;
            case 10:
                layBackground.setBackgroundResource(R.drawable.repeat6);
                break;
        }
    }

    // Built only on devices that match phoneIsHuawei, and shown at most once.
    public static void showHuaweiDialog(final Activity activity) {
        if (G.phoneIsHuawei()) {
            boolean huawei = G.preferences.getBoolean("HUAWEI_DIALOG", true);
            if (huawei) {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_huawei);
                dialog.setCancelable(false);

                TextView txtTitle, txtDescription;
                AppCompatButton btnYes;

                txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
                txtDescription = (TextView) dialog.findViewById(R.id.tvDescription);
                btnYes = (AppCompatButton) dialog.findViewById(R.id.btnYes);

                txtTitle.setTypeface(typeFaceSemiBold);
                txtDescription.setTypeface(typeFaceSemiBold);
                btnYes.setTypeface(typeFaceSemiBold);

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                // The flag is cleared right after show, however the dialog is later closed.
                Preferences.BooleanEditor("HUAWEI_DIALOG", false);

            }
        }
    }

    // Hands action, data and number to InformationService as intent extras, and the work happens
    // in that service.
    public static void sendRequest(String data, String action, int number) {
        Intent intent = new Intent(context, InformationService.class);
        intent.putExtra("action", action);
        intent.putExtra("data", data);
        intent.putExtra("number", number);

        context.startService(intent);
    }


    // Shows the rating dialog on each call while RATE_DIALOG is true. Yes clears the flag and
    // opens the app's page in a store app named by package, which must be installed for
    // startActivity to find it. No leaves the flag true.
    public static void showRateDialogNotify(final Activity activity) {
        boolean rate = G.preferences.getBoolean("RATE_DIALOG", true);
        if (rate) {

            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_rate);
            dialog.setCancelable(false);

            TextView txtTitle, txtDescription;
            TextView btnNo;
            AppCompatButton btnYes;

            txtTitle = (TextView) dialog.findViewById(R.id.tvTitle);
            txtDescription = (TextView) dialog.findViewById(R.id.tvDescription);
            btnYes = (AppCompatButton) dialog.findViewById(R.id.btnYes);
            btnNo = (TextView) dialog.findViewById(R.id.btnNo);

            txtTitle.setTypeface(typeFaceIranSansWebMedium);
            txtDescription.setTypeface(typeFaceSemiBold);
            btnYes.setTypeface(typeFaceIranSansWebMedium);
            btnYes.setTypeface(typeFaceSemiBold);

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Preferences.BooleanEditor("RATE_DIALOG", false);

                    String urlLink = "bazaar://details?id=" + G.context.getPackageName();
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setData(Uri.parse(urlLink));
                    intent.setPackage("com.farsitel.bazaar");
                    activity.startActivity(intent);

                    dialog.dismiss();
                }
            });

            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Preferences.BooleanEditor("RATE_DIALOG", true);
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    // Counts calls in RATE_DIALOG_NUMBER while RATE_DIALOG is true and shows the dialog only on
    // calls 2, 7 and 14. Call 14 clears the flag before showing, which stops the counting.
    // Pressing No there sets the flag true again, but the count has passed 14 and never meets
    // those numbers again. Yes at any showing clears the flag.
    public static void showRateDialog(final Activity activity) {
        boolean rate = G.preferences.getBoolean("RATE_DIALOG", true);
        if (rate) {
            int num = G.preferences.getInt("RATE_DIALOG_NUMBER", 0) + 1;
            Preferences.IntegerEditor("RATE_DIALOG_NUMBER", num);
            if (num == 7 || num == 14 || num == 2) {
                if (num == 14) {
                    Preferences.BooleanEditor("RATE_DIALOG", false);
                }
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_rate);
                dialog.setCancelable(false);

                TextView txtTitle, txtDescription;
                TextView btnNo;
                AppCompatButton btnYes;

                txtTitle = (TextView) dialog.findViewById(R.id.tvTitle);
                txtDescription = (TextView) dialog.findViewById(R.id.tvDescription);
                btnYes = (AppCompatButton) dialog.findViewById(R.id.btnYes);
                btnNo = (TextView) dialog.findViewById(R.id.btnNo);

                txtTitle.setTypeface(typeFaceIranSansWebMedium);
                txtDescription.setTypeface(typeFaceSemiBold);
                btnYes.setTypeface(typeFaceIranSansWebMedium);
                btnYes.setTypeface(typeFaceSemiBold);

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Preferences.BooleanEditor("RATE_DIALOG", false);

                        String urlLink = "bazaar://details?id=" + G.context.getPackageName();
                        Intent intent = new Intent(Intent.ACTION_EDIT);
                        intent.setData(Uri.parse(urlLink));
                        intent.setPackage("com.farsitel.bazaar");
                        activity.startActivity(intent);

                        dialog.dismiss();
                    }
                });

                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Preferences.BooleanEditor("RATE_DIALOG", true);
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        }
    }

    // Builds a cancelable alert whose single button acts on action, matched ignoring case. null
    // just closes the dialog, "show_alarmi_banner" starts ActivityAlarmi, and "open_drawer" opens
    // MainActivity's drawer. Any other string is parsed as a URI and opened with ACTION_VIEW.
    public static void showDefaultDialog(final Activity activity, String title, String description, String buttonText, final String action) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        builder1.setTitle(title);
        builder1.setMessage(description);
        builder1.setCancelable(true);
        if (action == null) {
            builder1.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        } else if (action.equalsIgnoreCase("show_alarmi_banner")) {
            builder1.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    Intent intent = new Intent(G.context, ActivityAlarmi.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    G.context.startActivity(intent);
                }
            });
        } else if (action.equalsIgnoreCase("open_drawer")) {
            // The cast needs activity to be a MainActivity; any other activity throws
            // ClassCastException on click.
            builder1.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ((MainActivity) activity).drawer.openDrawer(Gravity.RIGHT);
                }
            });
        } else {
            // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK.
            builder1.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Uri uri = Uri.parse(action);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    G.context.startActivity(intent);
                }
            });
        }

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    // Shows the non-cancelable connection-problem dialog, which only its OK button closes.
    public static void showDownloadDialogProblem(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_connection_problem);
        dialog.setCancelable(false);

        TextView tvDescription = (TextView) dialog.findViewById(R.id.tvDescription);
        AppCompatButton btn = (AppCompatButton) dialog.findViewById(R.id.btnOk);

        tvDescription.setTypeface(typeFaceIranSansWebMedium);
        btn.setTypeface(typeFaceIranSansWebMedium);
        dialog.show();

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    // Sends a broadcast with this action, and receivers registered for it do the work.
    public static void startNotificationReceiver() {
        Intent intent1 = new Intent();
        intent1.setAction("lorvavan.project.android.testcalendar.rubik_notification_controller_receiver");
        context.sendBroadcast(intent1);
    }

    public static String getSoftwareVersion() {
        return InformationService.appUid;
    }

    // Reads a flag stored per version under APP_DEPRECATED plus getSoftwareVersion(), so a new
    // version starts with false.
    public static boolean getDeprecated() {
        return preferences.getBoolean("APP_DEPRECATED" + G.getSoftwareVersion(), false);
    }

    // Builds CalendarContract's time URI with the calendar's millisecond time and asks the system
    // calendar app to open at that moment.
    public static void goToCalendar(Calendar calendar) {
        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        builder.appendPath("time");
        ContentUris.appendId(builder, calendar.getTimeInMillis());
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setData(builder.build());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        G.context.startActivity(intent);
    }

    // Returns true on the first call of each day and saves that day, so later calls on the same
    // day return false. The key is the year, 0-based month and day run together, so 15 January
    // 2016 becomes "2016015".
    public static boolean isFirstCheckToday() {
        boolean changed = true;

        // getDate is called six times here, and each call reads the clock and resets the const and
        // current date fields.
        if (!preferences.getString("TIME_IS_CHECK", "").equals(String.valueOf(getDate().get(0)) + String.valueOf(getDate().get(1)) + String.valueOf(getDate().get(2)))) {
            Preferences.StringEditor("TIME_IS_CHECK", String.valueOf(getDate().get(0)) + String.valueOf(getDate().get(1)) + String.valueOf(getDate().get(2)));
        } else {
            changed = false;
        }

        return changed;
    }
}
