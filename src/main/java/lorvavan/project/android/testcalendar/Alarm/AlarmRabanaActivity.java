/*
 * Runs a full-screen alarm screen that plays rabana.mp3 from the app's files directory over the
 * lock screen, and closes with an exit animation when the user dismisses it. In onCreate, an
 * AZAN_NOTIFICATION extra makes the activity finish at once. Otherwise onCreate posts a
 * notification, registers the instance in G.rabanaActivity, sets window flags, starts playback and
 * wires the dismissal handlers. The four dismissal paths (two layout taps, the stop button and the
 * back key) share one pattern: pass the cancelAlarm guard once, stop playback, clear the screen
 * flags and REMEMBER_ALARM_ACTIVE, then run createDialog or threadStart. The static animation and
 * layout fields are filled in onCreate and read by threadStart, so threadStart depends on onCreate
 * having run first.
 */
package lorvavan.project.android.testcalendar.Alarm;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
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

import java.io.IOException;

public class AlarmRabanaActivity extends Activity {

    private MediaPlayer mediaPlayer;
    /**
     * Set only in onCreate's notification branch; onDestroy then returns early, leaving the
     * notification, the player and the G.rabanaActivity registration of another open instance
     * untouched.
     */
    private boolean fromNotification = false;
    /**
     * Static, so they hold the values loaded by the most recently created instance; threadStart
     * plays them on the layouts below.
     */
    public static Animation animTrans, animTrans0, animHide;
    public static LinearLayout layAnimation, layAnimation2;
    public static RelativeLayout layHide;
    /**
     * Reset to false in onCreate and set to true by onStopCheck one second later.
     */
    public static boolean stopCheck;
    /**
     * Set to true once setup is done; each dismissal path checks it and clears it first, so only
     * the first tap, button press or back press acts.
     */
    public static boolean cancelAlarm;
    /**
     * Length of the audio in milliseconds, read after prepare() and passed to startCounter; if
     * prepare throws, it keeps its previous value.
     */
    public static int duration;


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fromNotification)
            return;

        // Removes the notification that onCreate posted.
        AlarmNotification alarmNotification = new AlarmNotification();
        alarmNotification.removeNotificationRabana();
        // AlarmReceiverRabana opens this screen only while this is null, so clearing it here
        // allows the next alarm to show.
        G.rabanaActivity = null;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }

        // AlarmReceiverRemember rings its follow-up alarm only while this is true, so leaving the
        // screen by any route cancels that follow-up.
        Preferences.BooleanEditor("REMEMBER_ALARM_ACTIVE", false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With AZAN_NOTIFICATION true, none of the setup below runs and the activity finishes at
        // once; its onDestroy then leaves the open screen alone.
        boolean openedFromNotification = false;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            openedFromNotification = extras.getBoolean("AZAN_NOTIFICATION");
        }

        if(!openedFromNotification) {
            // Posts the ongoing notification and registers this instance so finishThisActivity and
            // AlarmReceiverRabana can see it.
            AlarmNotification alarmNotification = new AlarmNotification();
            alarmNotification.showRabanaNotification(Color.BLACK);
            G.rabanaActivity = this;

            // The partial wake lock keeps the CPU running through setup and is released at the end
            // of this branch.
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
            wl.acquire();

            // requestWindowFeature must be called before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // These flags let the window appear over the keyguard, turn the display on and keep it
            // on; startCounter and every dismissal path clear them again.
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

            setContentView(R.layout.rabana_alarm_activity);
            setTextureBackground();

            // stopCheck stays false for the first 1000 ms after creation.
            stopCheck = false;
            onStopCheck(1000);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }

            mediaPlayer = new MediaPlayer();

            try {
                // If the file is missing or unreadable, setDataSource or prepare throws
                // IOException; it is logged, and duration and startCounter are skipped.
                mediaPlayer.setDataSource(G.context.getFilesDir() + "/rabana.mp3");

                mediaPlayer.prepare();
                duration = mediaPlayer.getDuration();

                // Once the sound's length has passed, startCounter clears the screen flags; for a
                // 90000 ms file, the screen may sleep after a minute and a half.
                startCounter(duration);

            } catch (IOException e) {
                e.printStackTrace();
            }
            AudioManager manager = (AudioManager) G.context.getSystemService(Context.AUDIO_SERVICE);
            // While a call is in progress, no sound plays but the screen still opens.
            if (manager.getMode() != AudioManager.MODE_IN_CALL) {
                mediaPlayer.start();
            }


            // The static fields keep the slide-out and fade animations for threadStart. The locals
            // below hold the slide-in animations used on entry.
            animTrans0 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_top0);
            animTrans = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_top);
            animHide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);

            layAnimation = (LinearLayout) findViewById(R.id.layAnimation);
            layAnimation2 = (LinearLayout) findViewById(R.id.layAnimation2);
            layHide = (RelativeLayout) findViewById(R.id.layHide);
            TextView txtStatusBar = (TextView) findViewById(R.id.txtStatusBar);

            Animation animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
            Animation animBottom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_buttom);
            Animation animBottom0 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_buttom0);

            // Entry animations: both layouts slide in from the bottom while the status-bar spacer
            // and layHide fade in.
            layAnimation2.startAnimation(animBottom);
            layAnimation.startAnimation(animBottom0);

            txtStatusBar.startAnimation(animFadeIn);
            layHide.startAnimation(animFadeIn);

            cancelAlarm = true;

            // Sizes the spacer view to the status bar height so content starts below it under
            // FLAG_LAYOUT_NO_LIMITS.
            txtStatusBar.getLayoutParams().height = MainActivity.getStatusBarHeight();
            Window window = this.getWindow();

            ImageView imgAzan = (ImageView) findViewById(R.id.imgPopupIcon);
            RelativeLayout layPopup = (RelativeLayout) findViewById(R.id.layPopup);
            LinearLayout mainLay = (LinearLayout) findViewById(R.id.mainLay);
            LinearLayout mainLay2 = (LinearLayout) findViewById(R.id.mainLay2);
            // This local shadows the static field but looks up the same view id, so both refer to
            // the same layout.
            LinearLayout layAnimation = (LinearLayout) findViewById(R.id.layAnimation);
            LinearLayout layShadow = (LinearLayout) findViewById(R.id.layShadow);
            TextView txtAzan = (TextView) findViewById(R.id.txtAzan);
            TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
            Button btnStop = (Button) findViewById(R.id.btnStop);

            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();

            // Makes layAnimation a square as wide as the screen; on a 1080-pixel-wide display it
            // becomes 1080 by 1080.
            layAnimation.getLayoutParams().height = (int) (width * 1.0F);
            layAnimation.getLayoutParams().width = (int) (width * 1.0F);


            txtAzan.setTypeface(G.typeFaceIranSansWebMedium);
            tvTitle.setTypeface(G.typeFaceIranSansWebMedium);
            btnStop.setTypeface(G.typeFaceSemiBold);


            // A tap on mainLay disarms cancelAlarm at once, then runs the dismissal one second
            // later.
            mainLay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelAlarm) {
                        cancelAlarm = false;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlarmRabanaActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                                Preferences.BooleanEditor("REMEMBER_ALARM_ACTIVE", false);

                                mediaPlayer.stop();
                                // POPUP_NUMBER counts dismissals until it reaches 2, and the
                                // dismissal that makes it 2 opens the question dialog. Stored 0
                                // becomes 1 and threadStart runs; stored 1 becomes 2 and
                                // createDialog runs; from 2 on, nothing is written and threadStart
                                // runs.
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

            // Same one-second delayed dismissal as mainLay, for the second layout.
            mainLay2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelAlarm) {
                        cancelAlarm = false;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AlarmRabanaActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                                Preferences.BooleanEditor("REMEMBER_ALARM_ACTIVE", false);

                                mediaPlayer.stop();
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

            // Same dismissal as the layout taps, but it runs at once with no one-second delay.
            btnStop.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelAlarm) {
                        cancelAlarm = false;
                        AlarmRabanaActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                        Preferences.BooleanEditor("REMEMBER_ALARM_ACTIVE", false);

                        mediaPlayer.stop();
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

            // Releases the wake lock taken at the start of this branch, now that setup is
            // complete.
            wl.release();

        } else {
            // Marks the instance so onDestroy skips its cleanup, then closes without showing
            // anything.
            fromNotification = true;
            finish();
        }
    }

    /**
     * Asks the user a yes/no question; the answer is stored in POPUP_SHOW, which AlarmReceiver and
     * AlarmReceiverRabana both require to be true before opening an alarm screen. Either button
     * then closes the screen through threadStart.
     */
    public void createDialog() {

        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(AlarmRabanaActivity.this);

        alertDialog.setTitle(getResources().getString(R.string.question_for_athan_title));

        alertDialog.setMessage(getResources().getString(R.string.question_for_athan));

        alertDialog.setNegativeButton(getResources().getString(R.string.question_for_athan_negative_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The negative answer turns later alarm screens off and confirms this with a
                // toast.
                Preferences.BooleanEditor("POPUP_SHOW", false);
                Toast.makeText(AlarmRabanaActivity.this, getResources().getString(R.string.cancel_athan_toast), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                threadStart(750);
            }
        });

        alertDialog.setPositiveButton(getResources().getString(R.string.question_for_athan_positive_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Preferences.BooleanEditor("POPUP_SHOW", true);
                dialog.dismiss();
                threadStart(750);
            }
        });

        // If showing the dialog throws, the question is skipped and the exit animation still runs,
        // so the activity still finishes.
        try {
            alertDialog.show();
        } catch (Exception e) {
            threadStart(750);
        }
    }

    /**
     * Posts a task that, after time milliseconds, clears the keep-on, dismiss-keyguard, turn-on
     * and show-when-locked flags so the device may sleep and lock again. It logs when the task is
     * posted and when it runs.
     */
    public void startCounter(final int time) {
        Log.i("LOG", "handler_start" + G.getTime());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("LOG", "handler_finish" + G.getTime());
                AlarmRabanaActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }, time);
    }

    /**
     * Takes the same dismissal route as the stop button instead of calling super, so back never
     * closes the screen directly; while cancelAlarm is false, back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (cancelAlarm) {
            cancelAlarm = false;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Preferences.BooleanEditor("REMEMBER_ALARM_ACTIVE", false);

            mediaPlayer.stop();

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
     * Plays the exit animations at once; after time milliseconds (750 from every caller here), it
     * hides the three views and finishes the activity, which then runs onDestroy's cleanup.
     */
    public void threadStart(final int time) {

        layAnimation2.startAnimation(animTrans);
        layAnimation.startAnimation(animTrans0);
        layHide.startAnimation(animHide);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layAnimation.setVisibility(View.INVISIBLE);
                        layAnimation2.setVisibility(View.INVISIBLE);
                        layHide.setVisibility(View.INVISIBLE);
                        AlarmRabanaActivity.this.finish();
                    }
                }, time);
    }

    /**
     * Sets stopCheck to true after time milliseconds, through a Handler on the calling thread's
     * looper.
     */
    public void onStopCheck(final int time) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopCheck = true;
            }
        }, time);
    }

    /**
     * Passes the stored TEXTURE_NUMBER_NEW value (2 when unset) and the imgPopup view to
     * G.setTextureBackground.
     */
    private void setTextureBackground() {

        int textureNumber = G.preferences.getInt("TEXTURE_NUMBER_NEW", 2);

        RoundedImageView layBackground = (RoundedImageView) findViewById(R.id.imgPopup);

        G.setTextureBackground(textureNumber, layBackground);
    }

    /**
     * Finishes the registered instance if there is one; AlarmReceiver calls this before starting
     * AlarmActivity, so an open screen of this kind is closed first.
     */
    public static void finishThisActivity() {
        if(G.rabanaActivity != null) {
            G.rabanaActivity.finish();
        }
    }

}
