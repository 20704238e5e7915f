/*
 * Settings screen with eight rows, each made of a button and a switch: six azan toggles, a
 * notification before azan, and a rabana toggle, all stored as booleans through
 * Preferences.BooleanEditor. onCreate looks the views up into local arrays and attaches the
 * listeners, and onResume looks the same views up again into the static arrays and restores each
 * switch from G.preferences. Tapping a row button flips its switch, which fires the switch
 * listener, so both paths write the same key. The rabana row works only once its mp3 is in the
 * files directory and marked as downloaded; otherwise a download starts behind a blocking dialog,
 * and the row is clicked again on success.
 */
package lorvavan.project.android.testcalendar;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import lorvavan.project.android.testcalendar.Downloader.Downloader;
import lorvavan.project.android.testcalendar.Font.FontConverter;
import lorvavan.project.android.testcalendar.Preferences.Preferences;

import java.io.File;

public class ActivityAthanSetting extends Activity{
    /**
     * Assigned in onResume, not in onCreate, whose same-named local arrays shadow these fields.
     * The download success callback clicks btnAzanArray[7], so it relies on onResume having run.
     */
    public static AppCompatButton[] btnAzanArray;
    public static SwitchCompat[] switchAzanArray;
    /**
     * Holds the wait dialog of the most recent download. Each showDownloadDialog call replaces it,
     * and only hideDownloadDialog dismisses it.
     */
    private Dialog dialog;

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        G.currentActivity=ActivityAthanSetting.this;
        TextView txtSetting2 = findViewById(R.id.txtSetting2);

        AppCompatButton btnBack = findViewById(R.id.btnBack);
        btnBack.setTypeface(G.typeFaceSemiBold);
        txtSetting2.setTypeface(G.typeFaceSemiBold);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnAzanArray = new AppCompatButton[8];
        btnAzanArray[0] = findViewById(R.id.btnAzan1);
        btnAzanArray[1] = findViewById(R.id.btnAzan2);
        btnAzanArray[2] = findViewById(R.id.btnAzan3);
        btnAzanArray[3] = findViewById(R.id.btnAzan4);
        btnAzanArray[4] = findViewById(R.id.btnAzan5);
        btnAzanArray[5] = findViewById(R.id.btnAzan6);
        btnAzanArray[6] = findViewById(R.id.btnAzanRemainder);
        btnAzanArray[7] = findViewById(R.id.btnRabana);

        switchAzanArray = new SwitchCompat[8];
        switchAzanArray[0] = findViewById(R.id.switchAzan1);
        switchAzanArray[1] = findViewById(R.id.switchAzan2);
        switchAzanArray[2] = findViewById(R.id.switchAzan3);
        switchAzanArray[3] = findViewById(R.id.switchAzan4);
        switchAzanArray[4] = findViewById(R.id.switchAzan5);
        switchAzanArray[5] = findViewById(R.id.switchAzan6);
        switchAzanArray[6] = findViewById(R.id.switchAzanRemainder);
        switchAzanArray[7] = findViewById(R.id.switchRabana);

        // Rows 0 to 5 use the key "AZAN" plus G.getAzanNumber(i+1), the same key their listeners
        // in onCreate write.
        for(int i=0; i<6; i++) {
            switchAzanArray[i].setChecked(G.preferences.getBoolean("AZAN" + G.getAzanNumber(i+1), false));
        }
        // The onCreate listeners are already attached, and setChecked fires them only when the
        // state changes. Restoring a true value therefore writes the same key back and, for the
        // last two rows, reruns G.setAlarm or the rabana file check.
        switchAzanArray[6].setChecked(G.preferences.getBoolean("NOTIFICATION_BEFORE_AZAN", false));
        switchAzanArray[7].setChecked(G.preferences.getBoolean("PLAY_RABANA", false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);


        setContentView(R.layout.set_alarm_activity);

        TextView[] txtAzanArray = new TextView[]{
                (TextView) findViewById(R.id.txt1),
                (TextView) findViewById(R.id.txt2),
                (TextView) findViewById(R.id.txt3),
                (TextView) findViewById(R.id.txt4),
                (TextView) findViewById(R.id.txt5),
                (TextView) findViewById(R.id.txt6),
                (TextView) findViewById(R.id.txt7),
                (TextView) findViewById(R.id.txt8)
        };

        for (int i=0; i<8; i++){
            txtAzanArray[i].setTypeface(G.typeFaceSemiBold);
        }
        // Converts the digits in the seventh label to Persian digits.
        txtAzanArray[6].setText(FontConverter.convertNumbersToPersian(txtAzanArray[6].getText().toString()));

        //change color of statusbar in lollipop
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getAttributes().flags &= (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor exists only from API 21, which is why the version is checked, and
        // older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(Color.parseColor("#dd566e7a"));

        //change height of status text view to status bar height
        final TextView txtStatus = findViewById(R.id.txtStatus);
        // Sizes the spacer to the real status bar height, or to 0 if the system dimension is not
        // found.
        txtStatus.getLayoutParams().height = getStatusBarHeight();


        AppCompatButton[] btnAzanArray = new AppCompatButton[]{
                (AppCompatButton) findViewById(R.id.btnAzan1),
                (AppCompatButton) findViewById(R.id.btnAzan2),
                (AppCompatButton) findViewById(R.id.btnAzan3),
                (AppCompatButton) findViewById(R.id.btnAzan4),
                (AppCompatButton) findViewById(R.id.btnAzan5),
                (AppCompatButton) findViewById(R.id.btnAzan6),
                (AppCompatButton) findViewById(R.id.btnAzanRemainder),
                (AppCompatButton) findViewById(R.id.btnRabana)
        };
        final SwitchCompat[] switchAzanArray = new SwitchCompat[]{
                (SwitchCompat) findViewById(R.id.switchAzan1),
                (SwitchCompat) findViewById(R.id.switchAzan2),
                (SwitchCompat) findViewById(R.id.switchAzan3),
                (SwitchCompat) findViewById(R.id.switchAzan4),
                (SwitchCompat) findViewById(R.id.switchAzan5),
                (SwitchCompat) findViewById(R.id.switchAzan6),
                (SwitchCompat) findViewById(R.id.switchAzanRemainder),
                (SwitchCompat)findViewById(R.id.switchRabana)
        };

        // num is copied into a final local because the anonymous listeners capture it. Each
        // listener maps it through G.getAzanNumber(num+1), so button i and switch i write the same
        // key.
        for (int i=0; i<6; i++) {
            final int num = i;
            btnAzanArray[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean chk = switchAzanArray[num].isChecked();
                    // This setChecked triggers the switch listener, which already writes the new
                    // value, and the write below repeats it with the same value.
                    switchAzanArray[num].setChecked(!chk);
                    chk = !chk;
                    int numberAzan= G.getAzanNumber(num+1);
                    Preferences.BooleanEditor("AZAN" + numberAzan, chk);
                }
            });
            switchAzanArray[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int numberAzan= G.getAzanNumber(num+1);
                    Preferences.BooleanEditor("AZAN" + numberAzan, isChecked);
                }
            });
        }

        // Toggling through this button calls G.setAlarm twice: once from the switch listener fired
        // by setChecked and once here.
        btnAzanArray[6].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean chk = switchAzanArray[6].isChecked();
                switchAzanArray[6].setChecked(!chk);
                chk = !chk;
                Preferences.BooleanEditor("NOTIFICATION_BEFORE_AZAN", chk);
                G.setAlarm();
            }
        });



        btnAzanArray[7].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the file is missing, checkRabanaExist starts the download and returns false,
                // so nothing is toggled now; the success callback clicks this button again.
                if(checkRabanaExist()) {
                    boolean chk = switchAzanArray[7].isChecked();
                    // This setChecked fires the switch listener, which already stores PLAY_RABANA
                    // and calls the set or cancel method, and the lines below repeat both.
                    switchAzanArray[7].setChecked(!chk);
                    chk = !chk;
                    Preferences.BooleanEditor("PLAY_RABANA", chk);

                    if (chk) {
                        // set rabana time
                        setRabanaAlarm();
                    } else {
                        // cancel rabana
                        cancelRabanaAlarm();
                    }
                }
            }
        });


        switchAzanArray[7].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(checkRabanaExist()) {
                    boolean chk = isChecked;
                    Preferences.BooleanEditor("PLAY_RABANA", chk);

                    if (chk) {
                        // set rabana time
                        setRabanaAlarm();
                    } else {
                        // cancel rabana
                        cancelRabanaAlarm();
                    }
                }
                else {
                    // revert the switch without firing this listener again
                    buttonView.setOnCheckedChangeListener(null);
                    // Detaching first keeps the revert from re-entering this listener, which would
                    // check the file again and start a second download with a second dialog.
                    buttonView.setChecked(!isChecked);
                    buttonView.setOnCheckedChangeListener(this);
                }
            }
        });

        switchAzanArray[6].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.BooleanEditor("NOTIFICATION_BEFORE_AZAN", isChecked);
                // Each change to this switch reschedules through G.setAlarm, including the restore
                // in onResume when the stored value is true.
                G.setAlarm();
            }
        });



    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The flags are set again only when focus is gained, because the ones set in onCreate can
        // be cleared while another window, such as the wait dialog, has focus.
        if (hasFocus){
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }



    /**
     * Reads the platform's status_bar_height dimension through G.context. getIdentifier returns 0
     * when no such resource exists, and the result is then 0 pixels.
     */
    public static int getStatusBarHeight() {
        int result = 0;
        int resourceId = G.context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = G.context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Returns true only if the rabana file is usable. Otherwise it starts a download to rabana.mp3
     * in the files directory, shows the wait dialog and returns false at once, while the download
     * finishes asynchronously.
     */
    private boolean checkRabanaExist() {
        boolean isFileExist = fileExist(G.context.getFilesDir() + "/" + "rabana.mp3");
        if(!isFileExist) {
            Downloader downloader = new Downloader("http://audio-host.example/audio/audio1.mp3", G.context.getFilesDir() + "/" + "rabana.mp3");
            downloader.setListener(new Downloader.DownloadListener() {
                @Override
                public void onSuccess() {
                    // The callbacks are posted with runOnUiThread because they touch the dialog
                    // and the views, which may only be changed on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is set only after a success, so a file left by a failed or
                            // interrupted download still counts as missing in fileExist.
                            Preferences.BooleanEditor("RABANA_DOWNLOADED", true);
                            hideDownloadDialog();
                            // Repeats the user's tap now that the file check passes, so the rabana
                            // row toggles as first requested.
                            btnAzanArray[7].performClick();
                        }
                    });
                }

                @Override
                public void onFailed() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideDownloadDialog();
                            G.showDownloadDialogProblem(ActivityAthanSetting.this);
                        }
                    });
                }
            });
            showDownloadDialog(ActivityAthanSetting.this);
            downloader.start();
            return false;
        }
        return true;
    }

    /**
     * Requires both that the file exists and that RABANA_DOWNLOADED is true, so an existing file
     * without the flag triggers a fresh download.
     */
    private boolean fileExist(String fname){
        File file = new File(fname);
        return file.exists() && G.preferences.getBoolean("RABANA_DOWNLOADED", false);
    }

    private void showDownloadDialog(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_please_wait);
        // Not cancelable, so the user cannot dismiss it, and only the download callbacks close it
        // through hideDownloadDialog.
        dialog.setCancelable(false);

        final TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(G.typeFaceIranSansWebMedium);

        dialog.show();
    }

    private void hideDownloadDialog() {
        // dialog stays null until the first download starts, so calls made before that do nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Uses the same G.setAlarm call as the before-azan row.
     */
    private void setRabanaAlarm() {
        G.setAlarm();
    }

    private void cancelRabanaAlarm() {

    }
}
