/*
 * Shows a full-screen alarm for a prayer time over the lock screen, plays a sound and posts a
 * notification. onCreate reads the static soundNumber to pick the sound, keeps the player in G.mp,
 * and sets up animations and click handlers. Tapping either main layout, pressing Stop or pressing
 * Back goes through the cancelAlarm guard: it stops G.mp, updates the POPUP_NUMBER counter and
 * ends in threadStart, which animates the views out and finishes. The remind button stores the
 * prayer and schedules a reminder 15 minutes later. Because onCreate reads soundNumber, setSound
 * has to run before the activity is created for its choice to apply.
 */
package lorvavan.project.android.testcalendar.Alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.MainActivity;
import lorvavan.project.android.testcalendar.Preferences.Preferences;
import lorvavan.project.android.testcalendar.R;
import lorvavan.project.android.testcalendar.Sql.Dua;

import java.io.IOException;
import java.util.GregorianCalendar;

public class AlarmActivity extends Activity {

    /**
     * True while the alarm can still be dismissed. onCreate sets it, and the first dismiss action
     * clears it, so later taps or Back presses in the same alarm do nothing.
     */
    public static boolean cancelAlarm = false;
    /**
     * How long, in milliseconds, the wake-up window flags stay set. It is 10000 for the
     * notification sounds and the player's length for a bundled or downloaded azan.
     */
    public static int duration;
    /**
     * Read only in onCreate to choose the sound branch and the reminder title; it is written
     * through setSound.
     */
    public static int soundNumber;
    /*
    0 = REMEMBER_ALARM;
    1 = SOUND_ALARM_CONTINUE;
    2 = SOUND_REMEMBER_NORMAL;
     */
    private int azanNumber;
    /**
     * Set when the intent carries AZAN_NOTIFICATION. Such an instance finishes at once, and
     * onDestroy skips teardown so it leaves G.mp, G.alarmActivity and the notification of a
     * running alarm alone.
     */
    private boolean fromNotification = false;
    /**
     * These fields stay null until onCreate loads them; threadStart uses them to animate the
     * screen out.
     */
    public static Animation animTrans0, animTrans, animHide;
    public static RelativeLayout layHide;
    public static LinearLayout layAnimation;
    public static LinearLayout layAnimation2;
    /**
     * Reset to false in onCreate and turned true by onStopCheck one second later.
     */
    public static boolean stopCheck = false;


    @Override
    protected void onResume() {
        super.onResume();
        Log.i("SET_ALARM", "on_resume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown runs only for the instance that actually showed the alarm. It removes the
        // notification, drops the global reference, stops the sound and releases the screen flags.
        if (!fromNotification) {
            AlarmNotification alarmNotification = new AlarmNotification();
            alarmNotification.removeNotification();
            G.alarmActivity = null;
            G.mp.stop();
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            );
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("SET_ALARM", "on_stop");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extras bundle leaves fromNotification false, so the full alarm is shown.
        Bundle extras2 = getIntent().getExtras();
        fromNotification = false;
        if (extras2 != null)
            fromNotification = extras2.getBoolean("AZAN_NOTIFICATION");

        // A launch from the notification only closes itself, without replacing G.alarmActivity or
        // G.mp.
        if (fromNotification) {
            finish();
        } else {

            G.alarmActivity = this;

            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the alarm is set up; it is released
            // at the end of onCreate.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
            wl.acquire();

            // The -1 fallback holds only when there are no extras at all; getInt on an absent key
            // returns 0.
            azanNumber = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null)
                azanNumber = extras.getInt("AZAN_NUMBER");

            AlarmNotification alarmNotification = new AlarmNotification();
            // A reminder (soundNumber 0) takes its prayer from REMEMBER_AZAN_NUMBER, default 1,
            // which btnRemember stored, and prefixes the title with the remember text.
            if (soundNumber == 0) {
                azanNumber = G.preferences.getInt("REMEMBER_AZAN_NUMBER", 1);
                alarmNotification.showNotification(Color.BLACK, getResources().getString(R.string.remember_text) + " " + G.getNameOfPrayerTime(azanNumber), azanNumber);
            } else {
                alarmNotification.showNotification(Color.BLACK, G.getNameOfPrayerTime(azanNumber), azanNumber);
            }

            // The title feature has to be requested before setContentView, so this comes first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            AlarmActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // These flags wake the screen and show the activity over the keyguard; startCounter
            // clears them once duration has passed.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

            setContentView(R.layout.alarm_activity);

            setTextureBackground();

            stopCheck = false;
            onStopCheck(1000);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                AlarmActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }


            // Cases 0 and 2 both play the default notification sound for a fixed 10 seconds. Case
            // 1 plays the chosen azan and keeps the flags for its full length. The exception is
            // moazen 9, which is the notification sound and so also gets 10 seconds.
            switch (soundNumber) {
                case 0:
                    G.mp = MediaPlayer.create(AlarmActivity.this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    duration = 10000;
                    startCounter(duration);
                    break;
                case 1:
                    G.mp = selectAzan();
                    if (9 == G.preferences.getInt("MOAZEN_NUMBER", 0)) {
                        duration = 10000;
                    } else {
                        duration = G.mp.getDuration();
                    }
                    startCounter(duration);
                    break;
                case 2:
                    G.mp = MediaPlayer.create(AlarmActivity.this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    duration = 10000;
                    startCounter(duration);
                    break;
            }

            AudioManager audioManager = (AudioManager) G.context.getSystemService(Context.AUDIO_SERVICE);
            // The sound is not started during a call, but the player still exists, so the later
            // stop calls have something to act on.
            if (audioManager.getMode() != AudioManager.MODE_IN_CALL) {
                G.mp.start();
            }

            // Load the animation like this

            animTrans0 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_top0);
            // The exit animations are kept in static fields because threadStart runs later from
            // click handlers and dialog buttons.
            animTrans = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_top);
            animHide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);

            layAnimation = (LinearLayout) findViewById(R.id.layAnimation);
            layAnimation2 = (LinearLayout) findViewById(R.id.layAnimation2);
            layHide = (RelativeLayout) findViewById(R.id.layHide);

            TextView txtStatusBar = (TextView) findViewById(R.id.txtStatusBar);

            Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
            Animation animBottom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_buttom);
            Animation animBottom0 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_buttom0);

            // Entry animations slide both layouts in from the bottom and fade in the status bar
            // spacer and the hidden layer.
            layAnimation2.startAnimation(animBottom);
            layAnimation.startAnimation(animBottom0);

            txtStatusBar.startAnimation(animFadein);
            layHide.startAnimation(animFadein);


            // Arms dismissal only after the sound and views are ready, so each dismiss path can
            // run once.
            AlarmActivity.cancelAlarm = true;

            // Sizes the spacer view to the status bar so the content starts below it while the
            // layout extends under the system bars.
            txtStatusBar.getLayoutParams().height = MainActivity.getStatusBarHeight();

            Window window = AlarmActivity.this.getWindow();

            ImageView imgPopupIcon = (ImageView) findViewById(R.id.imgPopupIcon);

            RelativeLayout layPopup = (RelativeLayout) findViewById(R.id.layPopup);


            LinearLayout mainLay = (LinearLayout) findViewById(R.id.mainLay);

            LinearLayout mainLay2 = (LinearLayout) findViewById(R.id.mainLay2);

            // This local refers to the same view id as the static layAnimation and shadows it
            // inside the listeners below.
            final LinearLayout layAnimation = (LinearLayout) findViewById(R.id.layAnimation);

            LinearLayout layShadow = (LinearLayout) findViewById(R.id.layShadow);


            final TextView txtAzan = (TextView) findViewById(R.id.txtAzan);
            Button btnStop = (Button) findViewById(R.id.btnStop);
            Button btnRemember = (Button) findViewById(R.id.btnRemember);

            // Same title rule as the notification above, so the screen and the notification show
            // the same text.
            if (soundNumber == 0) {
                azanNumber = G.preferences.getInt("REMEMBER_AZAN_NUMBER", 1);
                txtAzan.setText(getResources().getString(R.string.remember_text) + " " + G.getNameOfPrayerTime(azanNumber));
            } else {
                txtAzan.setText(G.getNameOfPrayerTime(azanNumber));
            }


            G.setAlarm();

            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth(); // deprecated
            int height = display.getHeight(); // deprecated

            // The factors add up to 1.0, so the layout becomes a square as wide as the screen. For
            // example, a width of 1080 gives 1080 by 1080.
            layAnimation.getLayoutParams().height = (int) (width * (0.9f + 0.1f));
            layAnimation.getLayoutParams().width = (int) (width * (0.9f + 0.1f));

            // With a width of 1080, dp28 is 1080 − 827 = 253 and dpBtnMargin is (int) 45.36 + 1 =
            // 46.
            int dp28 = width - (int) (width * 0.8333333f * 0.92f);
            int dpBtnMargin = (int) (width * 0.042f) + 1;

            txtAzan.setTypeface(G.typeFaceSemiBold);
            btnRemember.setTypeface(G.typeFaceSemiBold);
            btnStop.setTypeface(G.typeFaceSemiBold);


            // Tapping the main area dismisses the alarm, but the stop sequence runs only after a
            // one-second delay.
            mainLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (AlarmActivity.cancelAlarm) {

                        AlarmActivity.cancelAlarm = false;

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                getWindow().clearFlags(
                                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                );
                                Preferences.BooleanEditor("REMEMBER_ALARM_ACTIVE", false);
                                G.mp.stop();

                                // POPUP_NUMBER counts dismissals up to 2. At 0 it becomes 1 and
                                // the screen closes. At 1 it becomes 2 and the question dialog
                                // opens instead. At 2 or more the screen just closes, so the
                                // dialog appears on the second dismissal only.
                                int popupNumber = G.preferences.getInt("POPUP_NUMBER", 0);
                                if (popupNumber <= 1) {
                                    Preferences.IntegerEditor("POPUP_NUMBER", popupNumber + 1);
                                    if (G.preferences.getInt("POPUP_NUMBER", 0) == 2) {
                                        createDialog();
                                    } else {
                                        threadStart(750);
                                    }
                                } else {
                                    threadStart(750);
                                }


                            }
                        }, 1000);
                    }

                }
            });

            // The second layout behaves exactly like mainLay, including the one-second delay.
            mainLay2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (AlarmActivity.cancelAlarm) {

                        AlarmActivity.cancelAlarm = false;

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {


                                getWindow().clearFlags(
                                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                );
                                Preferences.BooleanEditor("REMEMBER_ALARM_ACTIVE", false);
                                G.mp.stop();

                                int popupNumber = G.preferences.getInt("POPUP_NUMBER", 0);
                                if (popupNumber <= 1) {
                                    Preferences.IntegerEditor("POPUP_NUMBER", popupNumber + 1);
                                    if (G.preferences.getInt("POPUP_NUMBER", 0) == 2) {
                                        createDialog();
                                    } else {
                                        threadStart(750);
                                    }
                                } else {
                                    threadStart(750);
                                }

                            }
                        }, 1000);
                    }

                }
            });

            // Stop runs the same sequence as the layout taps, but at once rather than after a
            // delay.
            btnStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (AlarmActivity.cancelAlarm) {

                        AlarmActivity.cancelAlarm = false;


                        getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        );
                        Preferences.BooleanEditor("REMEMBER_ALARM_ACTIVE", false);
                        G.mp.stop();

                        int popupNumber = G.preferences.getInt("POPUP_NUMBER", 0);
                        if (popupNumber <= 1) {
                            Preferences.IntegerEditor("POPUP_NUMBER", popupNumber + 1);
                            if (G.preferences.getInt("POPUP_NUMBER", 0) == 2) {
                                createDialog();
                            } else {
                                threadStart(750);
                            }
                        } else {
                            threadStart(750);
                        }


                    }

                }
            });

            // The remind button is not guarded by cancelAlarm and does not stop G.mp itself; the
            // sound stops in onDestroy when threadStart finishes the activity.
            btnRemember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Adds the remember prefix only if the title lacks it, so a reminder of a
                    // reminder is not prefixed twice.
                    if (txtAzan.getText().toString().contains(getResources().getString(R.string.remember_text)))
                        Preferences.StringEditor("REMEMBER_AZAN", txtAzan.getText().toString());
                    else
                        Preferences.StringEditor("REMEMBER_AZAN", getResources().getString(R.string.remember_text) + " " + txtAzan.getText().toString());
                    Preferences.IntegerEditor("REMEMBER_AZAN_NUMBER", azanNumber);

                    // date list order: year, month, day, hour, minute
                    int month = G.getDate().get(1);
                    int year = G.getDate().get(0);
                    int day = G.getDate().get(2);
                    int hour = G.getDate().get(3);
                    int minute = G.getDate().get(4);
                    // Each LAST_ALARM value defaults to the current field, so missing keys count
                    // as now.
                    int lastAlarmHour = G.preferences.getInt("LAST_ALARM_HOUR", hour);
                    int lastAlarmMinute = G.preferences.getInt("LAST_ALARM_MINUTE", minute);
                    int lastAlarmYear = G.preferences.getInt("LAST_ALARM_YEAR", year);
                    int lastAlarmMonth = G.preferences.getInt("LAST_ALARM_MONTH", month);
                    int lastAlarmDay = G.preferences.getInt("LAST_ALARM_DAY", day);


                    // Minutes from now until the stored LAST_ALARM time. For example, now day 5 at
                    // 12:00 and the last alarm on day 5 at 12:30 gives 30. Missing keys default to
                    // now, which gives 0.
                    long minutesToLastAlarm = (new GregorianCalendar(lastAlarmYear, lastAlarmMonth, lastAlarmDay, lastAlarmHour, lastAlarmMinute).getTimeInMillis()
                            - new GregorianCalendar(year, month, day, hour, minute).getTimeInMillis()) / 60000;

                    // A reminder is set only when the stored last alarm is more than 16 minutes
                    // away, so the 15-minute reminder lands before it. At 12:00, a last alarm at
                    // 12:30 gives 30 and schedules 12:15. A last alarm at 12:10 gives 10, and one
                    // already in the past gives a negative value; neither sets a reminder.
                    if (minutesToLastAlarm > 16) {
                        Preferences.BooleanEditor("REMEMBER_ALARM_ACTIVE", true);
                        Preferences.IntegerEditor("LAST_REMEMBER_ALARM_HOUR", hour);
                        Preferences.IntegerEditor("LAST_REMEMBER_ALARM_MINUTE", minute);

                        Preferences.IntegerEditor("LAST_REMEMBER_ALARM_YEAR", year);
                        Preferences.IntegerEditor("LAST_REMEMBER_ALARM_MONTH", month);
                        Preferences.IntegerEditor("LAST_REMEMBER_ALARM_DAY", day);

                        // minute + 15 is passed as is, so 12:50 arrives as hour 12, minute 65.
                        AlarmManage.turnOnRemember(azanNumber, year, month, day, hour, minute + 15);
                        Toast.makeText(G.context, getResources().getString(R.string.alarm_remember_text), Toast.LENGTH_LONG).show();
                    }

                    // The screen closes whether or not a reminder was scheduled.
                    threadStart(750);
                }
            });
            // The wake lock is released once setup and the handlers are in place; the window flags
            // keep the screen on after this.
            wl.release();
        }

    }


    /**
     * Asks whether the popup should keep appearing and stores the answer in POPUP_SHOW. Both
     * buttons, and a failed show, end in threadStart, so the activity always closes.
     */
    public void createDialog() {


        AlertDialog.Builder alertDialog = new AlertDialog.Builder(AlarmActivity.this);

        // Setting Dialog Title
        alertDialog.setTitle(getResources().getString(R.string.question_for_athan_title));

        // Setting Dialog Message
        alertDialog.setMessage(getResources().getString(R.string.question_for_athan));

        alertDialog.setNegativeButton(getResources().getString(R.string.question_for_athan_negative_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Preferences.BooleanEditor("POPUP_SHOW", false);
                        Toast.makeText(AlarmActivity.this, getResources().getString(R.string.cancel_athan_toast), Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        threadStart(750);
                    }
                });

        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton(getResources().getString(R.string.question_for_athan_positive_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Preferences.BooleanEditor("POPUP_SHOW", true);
                        dialog.dismiss();
                        threadStart(750);
                    }
                });

        try {
            // Showing Alert Message
            alertDialog.show();

        } catch (Exception e) {
            threadStart(750);
        }
    }


    /**
     * Stores the sound mode read by the next onCreate: 0 for a reminder, 1 for the azan, 2 for the
     * normal reminder sound.
     */
    public static void setSound(int number) {
        AlarmActivity.soundNumber = number;
    }


    /**
     * After duration milliseconds this clears the wake-up flags, including DISMISS_KEYGUARD, so
     * the screen can sleep again. The activity itself stays open.
     */
    public void startCounter(int duration) {
        Log.i("LOG", "handler_start" + G.getTime());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("LOG", "handler_finish" + G.getTime());
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            }
        }, duration);
    }


    /**
     * Back runs the Stop sequence. super is not called, so Back never closes the screen by itself,
     * and after dismissal it does nothing.
     */
    public void onBackPressed() {

        if (AlarmActivity.cancelAlarm) {

            AlarmActivity.cancelAlarm = false;
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            );
            Preferences.BooleanEditor("REMEMBER_ALARM_ACTIVE", false);
            G.mp.stop();

            int popupNumber = G.preferences.getInt("POPUP_NUMBER", 0);
            if (popupNumber <= 1) {
                Preferences.IntegerEditor("POPUP_NUMBER", popupNumber + 1);
                if (G.preferences.getInt("POPUP_NUMBER", 0) == 2) {
                    createDialog();
                } else {
                    threadStart(750);
                }
            } else {
                threadStart(750);
            }

        }

    }

    /**
     * Plays the exit animations, then after delay hides the views and finishes. Every caller
     * passes 750.
     */
    public void threadStart(int delay) {

        layAnimation2.startAnimation(animTrans);
        layAnimation.startAnimation(animTrans0);
        layHide.startAnimation(animHide);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layAnimation.setVisibility(View.INVISIBLE);
                layAnimation2.setVisibility(View.INVISIBLE);
                layHide.setVisibility(View.INVISIBLE);
                finish();
            }
        }, delay);
    }


    /**
     * Sets stopCheck after delay milliseconds on the main thread.
     */
    public void onStopCheck(int delay) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopCheck = true;
            }
        }, delay);
    }

    /**
     * Applies margins only when the view's layout params support them; otherwise it does nothing.
     */
    private void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Choice 9 plays the notification sound and 7 plays the bundled azan8; any other choice is
     * looked up through Dua, and azan8 plays when its file is missing or can't be read.
     */
    public static MediaPlayer selectAzan() {

        // Choices 9 and 7 are handled directly; any other choice is looked up in Dua.
        int moazen_number = G.preferences.getInt("MOAZEN_NUMBER", 7);
        MediaPlayer mp;
        if (moazen_number == 9) {
            mp = MediaPlayer.create(G.context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        } else if (moazen_number == 7) {
            mp = MediaPlayer.create(G.context, R.raw.azan8);
        } else {
            Dua dua = new Dua();
            // Dua entries are numbered one above the preference value, so moazen 3 reads entry 4.
            // If the entry is missing, the preference is reset to 7 so later alarms use the
            // bundled azan directly.
            if (dua.checkAzanExist(moazen_number + 1)) {
                mp = new MediaPlayer();
                try {
                    mp.setDataSource(G.context.getFilesDir() + "/" + dua.getMoazen(moazen_number + 1).getLink());
                    mp.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A file that can't be played gives way to the bundled azan.
                    mp.release();
                    mp = MediaPlayer.create(G.context, R.raw.azan8);
                }
            } else {
                Preferences.IntegerEditor("MOAZEN_NUMBER", 7);
                mp = MediaPlayer.create(G.context, R.raw.azan8);
            }
        }
        return mp;

    }


    /**
     * Applies the saved background texture, default 2, to the rounded popup image before the sound
     * and animations start.
     */
    private void setTextureBackground() {

        int number = G.preferences.getInt("TEXTURE_NUMBER_NEW", 2);

        RoundedImageView layBackground = (RoundedImageView) findViewById(R.id.imgPopup);

        G.setTextureBackground(number, layBackground);

    }


}
