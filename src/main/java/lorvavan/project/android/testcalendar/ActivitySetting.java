/*
 * Runs the settings screen, which covers the location source (manual search over the city database
 * or an automatic fix), the azan popup and date-notification switches, the moazen sound picker,
 * and opening the theme picker. Location picks go from the suggestion list through setLocation or
 * setNearestLocation into the shared G state and preferences, and alarms and notifications are
 * rebuilt from there. Several views are held in static fields so that the static helpers
 * setEditable, setCheckedButtons and setColorButtonBackground can reach them. Those helpers only
 * work once onCreate has assigned the views. The moazen dialog keeps parallel arrays whose index i
 * maps to Dua record i+1.
 */
package lorvavan.project.android.testcalendar;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import lorvavan.project.android.testcalendar.Downloader.Downloader;
import lorvavan.project.android.testcalendar.Font.FontConverter;
import lorvavan.project.android.testcalendar.GpsAndWifi.CustomLocationManager;
import lorvavan.project.android.testcalendar.GpsAndWifi.LocationValue;
import lorvavan.project.android.testcalendar.LocationAdapter.Adapter.LocationAdapter;
import lorvavan.project.android.testcalendar.LocationAdapter.Class.Global;
import lorvavan.project.android.testcalendar.LocationAdapter.Structure.LocationModel;
import lorvavan.project.android.testcalendar.Preferences.Preferences;
import lorvavan.project.android.testcalendar.Sql.Dua;
import lorvavan.project.android.testcalendar.Sql.azanModel;
import lorvavan.project.android.testcalendar.ThemePicker.ThemePickerActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ActivitySetting extends Activity {

    public static Button btnFind;
    public ArrayList<String> ostanArray, cityArray;
    /**
     * spin_val is the province name that defineCityArray filters cities by.
     */
    public String spin_val = "اردبیل", spin_val2 = "خلخال";
    public static AppCompatButton btnColorBackground;
    /**
     * Index (0 to 9) of the moazen last played in the dialog; the dialog's confirm button saves
     * this value to MOAZEN_NUMBER.
     */
    public static int azanNumber;
    public static TextView txtMoazenDescription;
    /**
     * One player shared by the whole class; each preview replaces it, and onStop and the dialog's
     * close paths stop it.
     */
    public static MediaPlayer media = new MediaPlayer();
    /**
     * Filled by createChangeAzanDialog in the same order as the button and radio arrays, so one
     * index names one moazen in all three.
     */
    private TextView[] txtAzanArray;

    private AppCompatButton[] buttonsAzanArray;
    private RadioButton[] radioButtonsAzanArray;

    public static TextView txtLocation;
    /**
     * Set true in onCreate; the location field's click handler asks for focus only while this is
     * true.
     */
    public static boolean tvCheck;
    /**
     * Mirrors the azan popup switch through setAzanLayoutVisibility and gates the moazen and
     * athan-setting buttons.
     */
    private boolean buttonsClickable;
    private LocationAdapter adapter;
    private List<LocationModel> mList;
    /**
     * City suggestions as "province,city" strings, built in onCreate and read by RetrieveLocation.
     */
    public static String[] locationNames;
    public static AutoCompleteTextView tv_location;
    public static TextView tv_devider, tv_location_icon;
    public static ProgressBar prgPleaseWait, prgLocation;
    /**
     * Holds the wait dialog from showDownloadDialog so that hideDownloadDialog can dismiss it; a
     * second download overwrites the reference.
     */
    private Dialog dialog;
    public static boolean dialogShowCheck;
    /**
     * Assigned in onCreate and used later by onRequestPermissionsResult to put the selection back
     * to manual.
     */
    public static RadioButton radioManual, radioAutomatic;



    @Override
    protected void onResume() {
        super.onResume();
        setAzanLayoutVisibility(buttonsClickable);
        prgLocation = (ProgressBar) findViewById(R.id.prgLocation);
        if (G.showProgressBar) {
            prgLocation.setVisibility(View.VISIBLE);
        } else {
            prgLocation.setVisibility(View.INVISIBLE);
        }
        // Must run before setCheckedButtons, which does nothing unless G.currentActivity is this
        // activity.
        G.currentActivity = this;
        tv_location = (AutoCompleteTextView) findViewById(R.id.tv_location);
        RadioButton radioManual = (RadioButton) findViewById(R.id.radioManual);
        RadioButton radioAutomatic = (RadioButton) findViewById(R.id.radioAutomatic);
        setCheckedButtons(radioManual, radioAutomatic);
        SwitchCompat switchAzan = (SwitchCompat) findViewById(R.id.switchAzan);
        switchAzan.setChecked(G.preferences.getBoolean("POPUP_SHOW", true));
        SwitchCompat switchNotification = (SwitchCompat) findViewById(R.id.switchNotification);
        switchNotification.setChecked(G.preferences.getBoolean("NOTIFICATION", true));
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (media.isPlaying()) {
            media.stop();
        }
    }


    /**
     * Builds the screen in a fixed order: fonts and the colour swatch, the location array and its
     * suggestion adapter, the window flags, then the click and switch listeners. Here POPUP_SHOW
     * defaults to false, which sets buttonsClickable before onResume applies it to the layout
     * alpha.
     */
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        buttonsClickable = G.preferences.getBoolean("POPUP_SHOW", false);
        tvCheck = true;
        G.currentActivity = this;
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        setContentView(R.layout.setting_activity);

        btnColorBackground = (AppCompatButton) findViewById(R.id.btnColorBackground);
        int textureNumber = G.preferences.getInt("TEXTURE_NUMBER_NEW", 2);
        // btnColorBackground must already be assigned on the line above, because the static setter
        // reads that field.
        setColorButtonBackground(textureNumber);
        TextView txt1 = (TextView) findViewById(R.id.txt1);
        TextView txt2 = (TextView) findViewById(R.id.txt2);
        TextView txt3 = (TextView) findViewById(R.id.txt3);
        TextView txt4 = (TextView) findViewById(R.id.txt4);
        TextView txtMoazen = (TextView) findViewById(R.id.txtMoazen);
        TextView txt5 = (TextView) findViewById(R.id.txt5);
        TextView txt33 = (TextView) findViewById(R.id.txt33);
        TextView txt44 = (TextView) findViewById(R.id.txt44);
        TextView txt55 = (TextView) findViewById(R.id.txt55);
        txtMoazenDescription = (TextView) findViewById(R.id.txtMoazenDescription);
        // The moazen default here is 7, the same default that createChangeAzanDialog uses.
        txtMoazenDescription.setText(getMoazenString(G.preferences.getInt("MOAZEN_NUMBER", 7)));

        txt1.setTypeface(G.typeFaceSemiBold);
        txt2.setTypeface(G.typeFaceSemiBold);
        txt3.setTypeface(G.typeFaceSemiBold);
        txt4.setTypeface(G.typeFaceSemiBold);
        txt5.setTypeface(G.typeFaceSemiBold);
        txtMoazen.setTypeface(G.typeFaceSemiBold);
        Global.registerContext(this);
        txt33.setTypeface(Global.SegoeuiFont());
        txt44.setTypeface(Global.SegoeuiFont());
        txt55.setTypeface(Global.SegoeuiFont());
        txtMoazenDescription.setTypeface(Global.SegoeuiFont());

        // Fills the static locationNames array that RetrieveLocation reads. This must run
        // before setUpLocationSearch below, or the suggestions would be built from a stale or
        // null array.
        ArrayList<String> ary = defineLocationArray();
        int size = ary.size();
        locationNames = new String[size];
        for (int i = 0; i < size; i++) {
            locationNames[i] = ary.get(i);

        }

        Global.registerContext(this);
        tv_location = (AutoCompleteTextView) findViewById(R.id.tv_location);
        tv_devider = (TextView) findViewById(R.id.tv_devider);
        tv_location_icon = (TextView) findViewById(R.id.tv_location_icon);
        tv_location.setTextColor(getResources().getColor(R.color.tv_location_text_color));
        tv_location.setTypeface(Global.SegoeuibFont());

        setUpLocationSearch();

        // Overwrites any "Current location" text set above. The Persian comma joins the names for
        // display only; suggestion entries use an ASCII comma, which the item click handler splits
        // on.
        LinearLayout layout = (LinearLayout) findViewById(R.id.layActive);
        // Overwrites any "Current location" text set above. The Persian comma joins the
        // names for display only; suggestion entries use an ASCII comma, which the item click
        // handler splits on.
        tv_location.setText(G.ostanMain+"،"+G.city);


        Window window = getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getAttributes().flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(Color.parseColor("#dd566e7a"));
        }
        TextView txtStatus = (TextView) findViewById(R.id.txtStatus);
        // Sizes a spacer view to the status bar height so that the content starts below it.
        txtStatus.getLayoutParams().height = getStatusBarHeight();
        final AppCompatButton btnBack = (AppCompatButton) findViewById(R.id.btnMa);
        final AppCompatButton btnDate = (AppCompatButton) findViewById(R.id.btnDate);
        TextView txtSetting = (TextView) findViewById(R.id.txtSetting);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtSetting.setTypeface(MainActivity.typeFaceSemiBold);
        radioManual = (RadioButton) findViewById(R.id.radioManual);
        radioAutomatic = (RadioButton) findViewById(R.id.radioAutomatic);
        AppCompatButton btnAutomatic = (AppCompatButton) findViewById(R.id.btnAutomatic);
        AppCompatButton btnManual = (AppCompatButton) findViewById(R.id.btnManual);
        // Switching to manual saves the choice, enables the search field and stops any running
        // location search.
        btnManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences.BooleanEditor("ACTIVE_MANUAL_BUTTON", true);
                radioAutomatic.setChecked(false);
                radioManual.setChecked(true);
                setEditable(true);
                G.stopLocationSearch(G.context, 1);

            }
        });
        // setCheckedButtons turns off focus in touch mode for manual mode, so the field takes
        // focus and opens the keyboard only after a tap here.
        tv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_location.setFocusableInTouchMode(true);
                if (tvCheck) {
                    tv_location.requestFocus();
                }


            }
        });
        radioManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences.BooleanEditor("ACTIVE_MANUAL_BUTTON", true);
                radioAutomatic.setChecked(false);
                setEditable(true);
                G.stopLocationSearch(G.context, 12);

            }
        });
        radioAutomatic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences.BooleanEditor("ACTIVE_MANUAL_BUTTON", false);
                radioManual.setChecked(false);
                setEditable(false);
                startLocationService(this);

            }
        });
        // Switching to automatic saves the choice, dims and disables the search field, and starts
        // a location search through G.
        btnAutomatic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences.BooleanEditor("ACTIVE_MANUAL_BUTTON", false);
                radioManual.setChecked(false);
                radioAutomatic.setChecked(true);
                setEditable(false);
                startLocationService(this);

            }
        });
        AppCompatButton btnColor = (AppCompatButton) findViewById(R.id.btnColor);
        final AppCompatButton btnAzan = (AppCompatButton) findViewById(R.id.btnAzan);
        final SwitchCompat switchAzan = (SwitchCompat) findViewById(R.id.switchAzan);
        final SwitchCompat switchNotification = (SwitchCompat) findViewById(R.id.switchNotification);
        // Flips the notification switch. setChecked also fires that switch's change listener, so
        // the same preference write, cancel and redefine steps run there as well.
        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean chk = switchNotification.isChecked();

                switchNotification.setChecked(!chk);
                Preferences.BooleanEditor("NOTIFICATION", !chk);
                // With no stored id, the default is the current time in milliseconds cast to int,
                // which keeps only the low 32 bits.
                int notification_id = G.preferences.getInt("NOTIFICATION_ID", (int) System.currentTimeMillis());
                cancelNotification(G.context,notification_id);
                if (!chk) {
                    G.defineDateNotification(true);
                }
            }
        });
        AppCompatButton btnSetting = (AppCompatButton) findViewById(R.id.btnSetting);
        AppCompatButton btnMoazen = (AppCompatButton) findViewById(R.id.btnMoazen);

        // Opens the moazen dialog only while azan popups are on, as tracked by buttonsClickable.
        btnMoazen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonsClickable) {
                    final Dialog dialog = new Dialog(ActivitySetting.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_azan_sound);
                    createChangeAzanDialog(dialog);
                }
            }
        });
        btnSetting.setTypeface(G.typeFaceSemiBold);
        // Toggles the azan switch by hand; setChecked triggers the switch listener below, which
        // repeats the same save and reschedule steps.
        btnAzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean chk = switchAzan.isChecked();
                switchAzan.setChecked(!chk);
                Preferences.BooleanEditor("POPUP_SHOW", !chk);
                G.setAlarm();
                G.defineDateNotification(true);
                setAzanLayoutVisibility(!chk);


            }
        });


        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonsClickable) {
                    Intent intent = new Intent(ActivitySetting.this, ActivityAthanSetting.class);
                    startActivity(intent);

                }
            }
        });
        // dialogShowCheck is set to true just before it is tested, so every click opens the theme
        // picker.
        btnColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogShowCheck = true;
                if (dialogShowCheck) {
                    openThemePicker();
                }
            }
        });

        // Saves the popup setting, reschedules alarms through G.setAlarm, rebuilds the date
        // notification and dims or restores the azan layout.
        switchAzan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean chk = isChecked;
                Preferences.BooleanEditor("POPUP_SHOW", chk);
                G.setAlarm();
                G.defineDateNotification(true);
                setAzanLayoutVisibility(chk);


            }
        });

        // The current notification is always cancelled first, and a new one is built only when the
        // switch is turned on.
        switchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean chk = isChecked;
                Preferences.BooleanEditor("NOTIFICATION", chk);
                int notification_id = G.preferences.getInt("NOTIFICATION_ID", (int) System.currentTimeMillis());
                cancelNotification(G.context,notification_id);
                if (chk) {
                    G.defineDateNotification(true);
                }
            }
        });
    }

    /**
     * Cancels one posted notification by id, using the context it is given.
     */
    public static void cancelNotification(Context ctx, int notifyId) {
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(notifyId);
    }

    /**
     * Starts the location search through G with the application-wide context; the listener passed
     * in is not read.
     */
    public void startLocationService(View.OnClickListener listener){
        G.startLocationSearch(G.context);

    }

    /**
     * Joins place_tbl to itself twice, taking a city row's parent's parent as the province. It
     * returns "province,city" strings for rows of kind City, skipping any row whose province name
     * equals the literal in the check. For example, a city B two levels under province A yields
     * "A,B".
     */
    public ArrayList<String> defineLocationArray() {
        Cursor cursor = G.database.rawQuery("SELECT\n" +
                "a.ID_Place,\n" +
                "a.FaName,\n" +
                "a.Latitude,\n" +
                "a.Longitude,\n" +
                "a.TimeZone,\n" +
                "c.FaName AS OstanName\n" +
                "FROM\n" +
                "main.place_tbl AS a\n" +
                "INNER JOIN main.place_tbl AS b ON a.ID_PD = b.ID_Place\n" +
                "INNER JOIN main.place_tbl AS c ON b.ID_PD = c.ID_Place\n" +
                "WHERE\n" +
                "a.ID_Place >=0\n" +
                "AND \n" +
                "a.Kind='City'", null);
        ArrayList<String> ostan = new ArrayList<>();

        while (cursor.moveToNext()) {
            String ostanName = cursor.getString(cursor.getColumnIndex("OstanName"));
            String cityName = cursor.getString(cursor.getColumnIndex("FaName"));
            if (!ostanName.equals("ایران")) {
                ostan.add(ostanName+","+cityName);
            }
        }
        cursor.close();
        return ostan;
    }

    /**
     * Collapses only consecutive duplicate province names. The query has no ORDER BY, so a row
     * order of A, A, B, A gives A, B, A.
     */
    public ArrayList<String> defineProvinceArray() {

        Cursor cursor = G.database.rawQuery("SELECT\n" +
                "a.ID_Place,\n" +
                "a.FaName,\n" +
                "a.Latitude,\n" +
                "a.Longitude,\n" +
                "a.TimeZone,\n" +
                "c.FaName AS OstanName\n" +
                "FROM\n" +
                "main.place_tbl AS a\n" +
                "INNER JOIN main.place_tbl AS b ON a.ID_PD = b.ID_Place\n" +
                "INNER JOIN main.place_tbl AS c ON b.ID_PD = c.ID_Place\n" +
                "WHERE\n" +
                "a.ID_Place >=0 ", null);

        // Starting value for the previous name; the first real name is added unless it equals this
        // string.
        String ostanPervious = "12";
        ArrayList<String> ostan = new ArrayList<>();

        while (cursor.moveToNext()) {
            String ostanName = cursor.getString(cursor.getColumnIndex("OstanName"));
            if (!ostanName.equals("ایران")) {
                if (!ostanPervious.equals(ostanName)) {
                    ostan.add(ostanName);
                }
                ostanPervious = ostanName;
            }
        }
        cursor.close();
        return ostan;
    }

    /**
     * City names under the province in spin_val, with consecutive repeats collapsed in the same
     * way as defineProvinceArray.
     */
    public ArrayList<String> defineCityArray() {

        Cursor cursor = G.database.rawQuery("SELECT\n" +
                "a.ID_Place,\n" +
                "a.FaName,\n" +
                "a.Latitude,\n" +
                "a.Longitude,\n" +
                "a.TimeZone,\n" +
                "c.FaName AS OstanName\n" +
                "FROM\n" +
                "main.place_tbl AS a\n" +
                "INNER JOIN main.place_tbl AS b ON a.ID_PD = b.ID_Place\n" +
                "INNER JOIN main.place_tbl AS c ON b.ID_PD = c.ID_Place\n" +
                "WHERE\n" +
                "a.ID_Place >=0 ", null);
        // Same starting-value trick as in defineProvinceArray, applied to city names.
        String cityPervious = "12";
        ArrayList<String> city = new ArrayList<>();

        while (cursor.moveToNext()) {
            String ostanName = cursor.getString(cursor.getColumnIndex("OstanName"));
            if (ostanName.equals(spin_val)) {
                String cityName = cursor.getString(cursor.getColumnIndex("FaName"));
                if (!cityPervious.equals(cityName)) {
                    city.add(cityName);
                }
                cityPervious = cityName;
            }
        }
        cursor.close();
        return city;
    }

    /**
     * Scans every place row and acts on each one whose name equals cityName. When names repeat,
     * each match overwrites the G fields and preferences, so the last matching row wins. An
     * unmatched name leaves everything unchanged.
     */
    public void setLocation(String cityName) {
        Cursor cursor = G.database.rawQuery("SELECT\n" +
                "a.ID_Place,\n" +
                "a.FaName,\n" +
                "a.Latitude,\n" +
                "a.Longitude,\n" +
                "a.TimeZone,\n" +
                "c.FaName AS OstanName\n" +
                "FROM\n" +
                "main.place_tbl AS a\n" +
                "INNER JOIN main.place_tbl AS b ON a.ID_PD = b.ID_Place\n" +
                "INNER JOIN main.place_tbl AS c ON b.ID_PD = c.ID_Place\n" +
                "WHERE\n" +
                "a.ID_Place >=0 ", null);
        while (cursor.moveToNext()) {

            String name = cursor.getString(cursor.getColumnIndex("FaName"));
            if (name.equals(cityName)) {

                G.latitudeMain = cursor.getDouble(cursor.getColumnIndex("Latitude"));
                G.longtitudeMain = cursor.getDouble(cursor.getColumnIndex("Longitude"));
                G.ostanMain = cursor.getString(cursor.getColumnIndex("OstanName"));
                G.nameMain = name;
                G.city = name;
                Preferences.StringEditor("OSTAN", G.ostanMain + "");
                Preferences.StringEditor("CITY", G.nameMain + "");
                // Coordinates are stored as strings built by concatenating the double with an
                // empty string.
                Preferences.StringEditor("LATITUDE", G.latitudeMain + "");
                Preferences.StringEditor("LONGTITUDE", G.longtitudeMain + "");
                G.setAlarm();
                G.defineDateNotification(true);
                G.changeLocation=true;
                // MainActivity is recreated only when it is the current activity and has been
                // opened. The change flags are cleared only in that branch.
                if(G.changeTime || G.changeLocation){
                    if (G.openedMainActivity) {
                        Log.i("SECOND", "time changed22");

                        if (G.currentActivity instanceof MainActivity) {
                            G.changeLocation = false;
                            G.changeTime = false;

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MainActivity.recreateActivityCompat(G.currentActivity);

                                }
                            });
                        }
                    }

                }
                // Refreshes the field with the same Persian-comma format that onCreate uses.
                if (G.currentActivity instanceof ActivitySetting) {
                    tv_location.setText(G.ostanMain + "،" + G.city);
                }

            }
        }
        cursor.close();
    }

    public void openThemePicker() {
        Intent intent = new Intent(this, ThemePickerActivity.class);
        startActivity(intent);
    }

    /**
     * The threshold of 1 shows suggestions after the first typed character. The item handler takes
     * the text after the first ASCII comma as the city, so "A,B" gives start 1 and the city "B". A
     * string with no comma gives -1 and passes the whole text on.
     */
    private void setUpLocationSearch() {
        mList = RetrieveLocation();
        tv_location.setThreshold(1);
        adapter = new LocationAdapter(getBaseContext(), R.layout.location_fragment_item, R.id.tv_location_item, mList);
        tv_location.setAdapter(adapter);
        // Reads the first entry without checking the list size, then shows "Current location" when
        // that entry carries that label.
        if (adapter.getItem(0).getLocation().equalsIgnoreCase("Current location")) {
            tv_location.setText("Current location");
        }
        tv_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocationModel selected = (LocationModel) parent.getItemAtPosition(position);
                String selected_item = selected.getLocation();
                int start = selected_item.indexOf(",");
                String city=selected_item.substring(start+1);
                setLocation(city);
            }
        });
    }

    /**
     * With Latitude and Longitude both set to zero, the first-item branch is skipped. The list
     * then holds exactly one model per locationNames entry, numbered from 1 in array order.
     */
    private List<LocationModel> RetrieveLocation() {
        int i = 1;
        int list_length = locationNames.length;

        List<LocationModel> list = new ArrayList<LocationModel>();
        double Latitude=0,Longitude=0;
        if (Latitude != 0 && Longitude != 0) {
            String first_item = getResources().getString(R.string.first_item);
            list.add(new LocationModel(first_item, i));
            i++;
        }
        for (int k = 0; k < list_length; k++) {
            list.add(new LocationModel(locationNames[k], i));
            i++;
        }
        return list;
    }
    /**
     * Static so that setCheckedButtons can call it. It needs the views from onCreate and dims the
     * field, divider and icon to 0.38 alpha when disabled.
     */
    public static void setEditable(boolean editable) {
        tv_location.setFocusable(editable);
        tv_location.setEnabled(editable);
        tv_location.setClickable(editable);
        tv_location.setFocusableInTouchMode(editable);

        if (editable) {
            tv_devider.setAlpha(1f);
            tv_location.setAlpha(1f);
            tv_location_icon.setAlpha(1f);
        } else {
            tv_devider.setAlpha(0.38f);
            tv_location.setAlpha(0.38f);
            tv_location_icon.setAlpha(0.38f);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Looks up the framework's status_bar_height dimension by name and returns 0 when it is not
     * found.
     */
    public static int getStatusBarHeight() {
        int result = 0;
        int resourceId = G.context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = G.context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            G.startLocationSearch(G.context);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (CustomLocationManager.canGetLocation()) {
                        G.startLocationSearch(G.context);
                    } else {
                        CustomLocationManager.showSettingsAlert();
                        G.stopLocationSearch(G.context, 13);
                    }
                } else {
                    // permission denied
                    Preferences.BooleanEditor("ACTIVE_MANUAL_BUTTON", true);
                    setCheckedButtons(radioManual, radioAutomatic);
                    Toast.makeText(G.context, getResources().getString(R.string.get_location_auto_toast), Toast.LENGTH_LONG).show();

                    G.stopLocationSearch(G.context, 14);
                }
                return;
            }
            default: {
                G.stopLocationSearch(G.context, 16);
            }
        }

    }

    /**
     * Receives fixes from the location search. A null location is ignored and leaves the search
     * running. A non-null fix always stops it, and a fix whose latitude equals its longitude, such
     * as 0,0, is not applied.
     */
    public LocationValue locationValue = new LocationValue() {
        @Override
        public void getCurrentLocation(Location location) {
            if (location != null) {
                double latitude = location.getLatitude();
                double longtitude = location.getLongitude();
                if (latitude != longtitude) {
                    setNearestLocation(latitude, longtitude);
                }
                G.stopLocationSearch(G.context, 17);
            }
        }
    };


    /**
     * Passes every place row and the given coordinates to G.setLocation, which picks the place to
     * use.
     */
    public void setNearestLocation(double latManual, double longManual) {
        Cursor cursor = G.database.rawQuery("SELECT\n" +
                "a.ID_Place,\n" +
                "a.FaName,\n" +
                "a.Latitude,\n" +
                "a.Longitude,\n" +
                "a.TimeZone,\n" +
                "c.FaName AS OstanName\n" +
                "FROM\n" +
                "main.place_tbl AS a\n" +
                "INNER JOIN main.place_tbl AS b ON a.ID_PD = b.ID_Place\n" +
                "INNER JOIN main.place_tbl AS c ON b.ID_PD = c.ID_Place\n" +
                "WHERE\n" +
                "a.ID_Place >=0 ", null);
        G.setLocation(cursor, 40, latManual, longManual, 3);

    }
    /**
     * Does nothing unless this activity is G.currentActivity. In manual mode it enables the field
     * but turns off focus in touch mode, so the keyboard does not open until the field is tapped.
     */
    public static void setCheckedButtons(RadioButton radioManual1, RadioButton radioAutomatic1){
        if (G.currentActivity instanceof ActivitySetting) {
            boolean checkManualButton = G.preferences.getBoolean("ACTIVE_MANUAL_BUTTON", true);
            if (checkManualButton) {
                radioAutomatic1.setChecked(false);
                radioManual1.setChecked(true);
                setEditable(true);
                tv_location.setFocusableInTouchMode(false);

            } else {
                radioAutomatic1.setChecked(true);
                radioManual1.setChecked(false);
                setEditable(false);

            }
        }

    }
    /**
     * Shows the dialog first, then binds its views and wires them. The radio for the stored moazen
     * is checked. Each entry's label turns grey when Dua reports its audio missing. Tapping a
     * button or radio either plays that moazen, when its audio exists, or downloads it. Only the
     * confirm button saves the choice; the back key stops playback and closes without saving.
     */
    public void createChangeAzanDialog(final Dialog dialog) {
        azanNumber = G.preferences.getInt("MOAZEN_NUMBER", 7);

        dialog.show();
        radioButtonsAzanArray = new RadioButton[10];
        radioButtonsAzanArray[0] = (RadioButton) dialog.findViewById(R.id.radioButton);
        radioButtonsAzanArray[1] = (RadioButton) dialog.findViewById(R.id.radioButton2);
        radioButtonsAzanArray[2] = (RadioButton) dialog.findViewById(R.id.radioButton3);
        radioButtonsAzanArray[3] = (RadioButton) dialog.findViewById(R.id.radioButton4);
        radioButtonsAzanArray[4] = (RadioButton) dialog.findViewById(R.id.radioButton5);
        radioButtonsAzanArray[5] = (RadioButton) dialog.findViewById(R.id.radioButton6);
        radioButtonsAzanArray[6] = (RadioButton) dialog.findViewById(R.id.radioButton7);
        radioButtonsAzanArray[7] = (RadioButton) dialog.findViewById(R.id.radioButton8);
        radioButtonsAzanArray[8] = (RadioButton) dialog.findViewById(R.id.radioButton9);
        radioButtonsAzanArray[9] = (RadioButton) dialog.findViewById(R.id.radioButton10);

        buttonsAzanArray = new AppCompatButton[10];
        buttonsAzanArray[0] = (AppCompatButton) dialog.findViewById(R.id.btnAzan1);
        buttonsAzanArray[1] = (AppCompatButton) dialog.findViewById(R.id.btnAzan2);
        buttonsAzanArray[2] = (AppCompatButton) dialog.findViewById(R.id.btnAzan3);
        buttonsAzanArray[3] = (AppCompatButton) dialog.findViewById(R.id.btnAzan4);
        buttonsAzanArray[4] = (AppCompatButton) dialog.findViewById(R.id.btnAzan5);
        buttonsAzanArray[5] = (AppCompatButton) dialog.findViewById(R.id.btnAzan6);
        buttonsAzanArray[6] = (AppCompatButton) dialog.findViewById(R.id.btnAzan7);
        buttonsAzanArray[7] = (AppCompatButton) dialog.findViewById(R.id.btnAzan8);
        buttonsAzanArray[8] = (AppCompatButton) dialog.findViewById(R.id.btnAzan9);
        buttonsAzanArray[9] = (AppCompatButton) dialog.findViewById(R.id.btnAzan10);

        txtAzanArray = new TextView[10];
        txtAzanArray[0] = (TextView) dialog.findViewById(R.id.txt1);
        txtAzanArray[1] = (TextView) dialog.findViewById(R.id.txt2);
        txtAzanArray[2] = (TextView) dialog.findViewById(R.id.txt3);
        txtAzanArray[3] = (TextView) dialog.findViewById(R.id.txt4);
        txtAzanArray[4] = (TextView) dialog.findViewById(R.id.txt5);
        txtAzanArray[5] = (TextView) dialog.findViewById(R.id.txt6);
        txtAzanArray[6] = (TextView) dialog.findViewById(R.id.txt7);
        txtAzanArray[7] = (TextView) dialog.findViewById(R.id.txt8);
        txtAzanArray[8] = (TextView) dialog.findViewById(R.id.txt9);
        txtAzanArray[9] = (TextView) dialog.findViewById(R.id.txt10);


        for (int i = 0; i <= 9; i++) {
            if (i == G.preferences.getInt("MOAZEN_NUMBER", 7)) {
                radioButtonsAzanArray[i].setChecked(true);
            }
        }
        final Dua dua = new Dua();
        // Labels are built for all 10 slots, including slot 9, which getMoazenString maps to the
        // no-moazen string.
        for (int i = 0; i <= 9; i++) {
            txtAzanArray[i].setTypeface(G.typeFaceSemiBold);
            txtAzanArray[i].setText(getMoazenString(i));
            if (!dua.checkAzanExist(i + 1)) {
                txtAzanArray[i].setTextColor(Color.GRAY);
            }
        }

        // j is copied into a final local so that each listener captures its own index, not the
        // loop variable.
        for (int i = 0; i <= 9; i++) {
            final int j = i;
            buttonsAzanArray[j].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dua dua = new Dua();
                    for (int i = 0; i <= 9; i++) {
                        radioButtonsAzanArray[i].setChecked(false);
                    }

                    radioButtonsAzanArray[j].setChecked(true);
                    // When the audio is missing, the radio stays on j during the download while
                    // azanNumber keeps the old value; onFailed uses that value to restore the
                    // selection.
                    if (dua.checkAzanExist(j + 1)) {
                        azanNumber = j;

                        // The old player is stopped and released before its reference is
                        // replaced. Otherwise it would keep playing with nothing able to stop it.
                        if (media.isPlaying()) {
                            media.stop();
                        }
                        media.release();
                        media = selectAzan(azanNumber);
                        media.start();
                    } else {
                        startDownload(j);

                    }

                }
            });

            // Radios behave exactly like the buttons, so a tap on either control starts the same
            // preview or download.
            radioButtonsAzanArray[j].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dua dua = new Dua();

                    for (int i = 0; i <= 9; i++) {
                        radioButtonsAzanArray[i].setChecked(false);
                    }

                    radioButtonsAzanArray[j].setChecked(true);
                    if (dua.checkAzanExist(j + 1)) {
                        azanNumber = j;
                        if (media.isPlaying()) {
                            media.stop();
                        }
                        media.release();
                        media = selectAzan(azanNumber);
                        media.start();
                    } else {
                        startDownload(j);
                    }
                }
            });
        }

        TextView txtMoazen = (TextView) dialog.findViewById(R.id.txtMoazen);
        AppCompatButton btnYes = (AppCompatButton) dialog.findViewById(R.id.btnYes);
        txtMoazen.setTypeface(G.typeFaceSemiBold);
        btnYes.setTypeface(G.typeFaceSemiBold);
        txtMoazen.setText(G.context.getResources().getString(R.string.select_moazen));
        btnYes.setText(G.context.getResources().getString(R.string.select_moazen_yes));
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences.IntegerEditor("MOAZEN_NUMBER", azanNumber);
                txtMoazenDescription.setText(getMoazenString(azanNumber));
                if (media.isPlaying()) {

                    media.stop();
                }
                dialog.dismiss();
            }
        });
        // Returns true for every key, so the dialog consumes all key events; only back stops
        // playback and dismisses it.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (media.isPlaying()) {
                        media.stop();
                    }
                    dialog.dismiss();
                }
                return true;
            }
        });

    }

    /**
     * Index 9 returns the no-moazen resource string. Any other index n returns the caption of Dua
     * record n+1, so 0 reads record 1. Either text goes through
     * FontConverter.convertNumbersToPersian.
     */
    public static String getMoazenString(int number) {
        String s;
        if (number == 9) {
            s = FontConverter.convertNumbersToPersian(G.context.getResources().getString(R.string.without_moazen));

        } else {
            Dua dua = new Dua();
            azanModel azanModel = dua.getMoazen(number + 1);
            s = FontConverter.convertNumbersToPersian(azanModel.getCaption());
        }

        return s;
    }

    /**
     * Index 9 plays the device's default notification sound and index 7 plays the bundled raw
     * azan8. Any other index n loads the file named by Dua record n+1's link from the app files
     * directory and prepares it synchronously. An IOException is only printed, and the player is
     * returned anyway.
     */
    public static MediaPlayer selectAzan(int number) {
        MediaPlayer mediaPlayer;
        Dua dua = new Dua();
        if (number == 9) {
            mediaPlayer = MediaPlayer.create(G.context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        } else if (number == 7) {
            mediaPlayer = MediaPlayer.create(G.context, R.raw.azan8);

        } else {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(G.context.getFilesDir() + "/" + dua.getMoazen(number + 1).getLink());
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return mediaPlayer;
    }

    /**
     * Besides fading both layouts to 0.3 alpha, this sets buttonsClickable, which the moazen and
     * athan-setting buttons check.
     */
    private void setAzanLayoutVisibility(boolean check) {
        LinearLayout layMoazen = (LinearLayout) findViewById(R.id.layMoazen);
        LinearLayout layAzanSetting = (LinearLayout) findViewById(R.id.layAzanSetting);

        if (!check) {
            layAzanSetting.setAlpha(0.3f);
            layMoazen.setAlpha(0.3f);
            buttonsClickable = false;
        } else {
            layAzanSetting.setAlpha(1f);
            layMoazen.setAlpha(1f);
            buttonsClickable = true;
        }
    }

    public static void setColorButtonBackground(int num) {
        G.setColorButtonBackground(num, btnColorBackground);
    }

    /**
     * Downloads moazen id+1's file into the app files directory, using the same path that
     * selectAzan reads. The remote address is the link appended to a fixed base. The wait dialog
     * is shown right after the download starts.
     */
    private void startDownload(final int id) {
        final Dua dua = new Dua();
        String link = dua.getMoazen(id + 1).getLink();
        final String path = G.context.getFilesDir() + "/" + link;
        link = "http://downloads.example/audio/" + link;
        Downloader azanDownloader = new Downloader(link, path);
        azanDownloader.setListener(new Downloader.DownloadListener() {
            // Both callbacks post to the UI thread before touching views, so they work whichever
            // thread the downloader calls them from.
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Marks the file as downloaded first, so that performClick below finds it
                        // present and plays it instead of starting another download.
                        dua.setAzanDownloaded(id + 1, 1);
                        buttonsAzanArray[id].performClick();
                        txtAzanArray[id].setTextColor(Color.BLACK);
                        hideDownloadDialog();
                    }
                });

            }

            @Override
            public void onFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Clears the downloaded flag and deletes the file at the same path, then
                        // puts the radio back on azanNumber, the last moazen that played.
                        dua.setAzanDownloaded(id + 1, 0);
                        deleteAzanFile(dua.getMoazen(id + 1).getLink());
                        for (int i = 0; i <= 9; i++) {
                            radioButtonsAzanArray[i].setChecked(false);
                        }
                        radioButtonsAzanArray[azanNumber].setChecked(true);
                        hideDownloadDialog();
                        G.showDownloadDialogProblem(ActivitySetting.this);

                    }
                });

            }
        });
        azanDownloader.start();
        showDownloadDialog(ActivitySetting.this);

    }

    /**
     * Builds the path the same way as startDownload and selectAzan, and deletes the file only if
     * it exists.
     */
    private void deleteAzanFile(String link) {
        File file = new File(G.context.getFilesDir() + "/" + link);
        if (file.exists()) {
            file.delete();
        }

    }

    /**
     * The dialog cannot be cancelled, so only the download callbacks, through hideDownloadDialog,
     * close it.
     */
    private void showDownloadDialog(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_please_wait);
        dialog.setCancelable(false);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(G.typeFaceIranSansWebMedium);
        dialog.show();
    }

    /**
     * The null check covers calls made before any download dialog has been created.
     */
    private void hideDownloadDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

}
