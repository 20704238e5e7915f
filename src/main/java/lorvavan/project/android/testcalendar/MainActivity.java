package lorvavan.project.android.testcalendar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.renvotec.islami.MainWidget;

import lorvavan.project.android.testcalendar.AboutUs.ActivityAbout;
import lorvavan.project.android.testcalendar.Alarm.AlarmManage;
import lorvavan.project.android.testcalendar.Compass.QiblaNama;
import lorvavan.project.android.testcalendar.FirsActivities.FirstActivity;
import lorvavan.project.android.testcalendar.ViewPager.DatePagerAdapter;

/**
 * The launcher: the month pager (DatePagerAdapter) under a title bar, and a drawer that opens the
 * other screens. The first start shows the intro (FirstActivity) instead.
 */
public class MainActivity extends AppCompatActivity {
    public static Typeface typeFaceSemiBold;
    public static ViewPager pager;
    public static DatePagerAdapter adapter;
    public static Animation animation;
    public static int shapeHeight, height;
    public static TextView txtMonth1, txtCalendar, txtDayOfMonth;
    public static boolean checkSelectedDay = true, exit = false, timeDialogIsShowing = false;
    DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FirstActivity writes FIRST_RUNABLE=false when its intro ends and then opens this screen.
        if (G.preferences.getBoolean("FIRST_RUNABLE", true)) {
            startActivity(new Intent(this, FirstActivity.class));
            finish();
            return;
        }
        G.mainActivity = this;
        G.openedMainActivity = true;
        // Built now, this screen already shows the current place and date.
        G.changeLocation = false;
        G.changeTime = false;
        typeFaceSemiBold = G.typeFaceSemiBold;
        // Sets today's Jalali date, which the pages count their months from.
        G.getDate();

        setContentView(R.layout.activity_main);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        height = metrics.heightPixels;
        // A cell is shapeHeight * 41 / 40 wide, so seven of them fill about 96% of the width.
        shapeHeight = (int) (metrics.widthPixels / 7.5);
        animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(500);

        drawer = (DrawerLayout) findViewById(R.id.drawer);
        txtMonth1 = (TextView) findViewById(R.id.txtMonth1);
        txtCalendar = (TextView) findViewById(R.id.txtCalendar);
        txtDayOfMonth = (TextView) findViewById(R.id.txtDayOfMonth);
        txtMonth1.setTypeface(typeFaceSemiBold);
        txtCalendar.setTypeface(typeFaceSemiBold);
        txtDayOfMonth.setTypeface(typeFaceSemiBold);

        checkSelectedDay = true;
        G.currentPositionOfViewPager = DatePagerAdapter.positionMain;
        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new DatePagerAdapter();
        pager.setAdapter(adapter);
        pager.setCurrentItem(DatePagerAdapter.positionMain);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                G.currentPositionOfViewPager = position;
                // A day tap is skipped while its number equals the last tapped one; on another
                // month that number is another day.
                G.clickableIsTrue = "cancel";
            }
        });

        findViewById(R.id.btnMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.RIGHT);
            }
        });
        setDrawerItem(R.id.drawerSetting, ActivitySetting.class);
        setDrawerItem(R.id.drawerDua, ActivityDuaMainList.class);
        setDrawerItem(R.id.drawerQibla, QiblaNama.class);
        setDrawerItem(R.id.drawerAbout, ActivityAbout.class);
        setDrawerItem(R.id.drawerAlarmi, ActivityAlarmi.class);

        // A recreation (location, date or time change) is not a new start.
        if (savedInstanceState == null) {
            // On a fresh install nothing else starts the date rollover, the date notification and
            // the hourly push poll.
            AlarmManage.turnOnDefineNotification();
            G.defineDateNotification(true);
            G.startNotificationReceiver();
            readExtras(getIntent());
        }
    }

    private void setDrawerItem(int id, final Class<? extends Activity> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.RIGHT);
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    // Extras of the launches from Operator and InformationService.
    private void readExtras(Intent intent) {
        if (intent.getBooleanExtra("TIME_IS_FALSE", false)) {
            showTimeDialog();
        } else if (intent.getBooleanExtra("show_dialog_default", false)) {
            G.showDefaultDialog(this, intent.getStringExtra("title"), intent.getStringExtra("message"),
                    intent.getStringExtra("button"), intent.getStringExtra("action"));
        } else if (intent.getBooleanExtra("bazar_rate", false)) {
            G.showRateDialogNotify(this);
        } else {
            // Both count or remember their own showings, so they are asked at every start.
            G.showRateDialog(this);
            G.showHuaweiDialog(this);
        }
        if (intent.getBooleanExtra("open_drawer", false)) {
            drawer.openDrawer(Gravity.RIGHT);
        }
    }

    private void showTimeDialog() {
        timeDialogIsShowing = true;
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.main_time_false_title)
                .setMessage(R.string.main_time_false_message)
                .setPositiveButton(R.string.main_time_false_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                    }
                })
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                timeDialogIsShowing = false;
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first start finishes in onCreate without a layout.
        if (isFinishing()) {
            return;
        }
        G.currentActivity = this;
        // A place, date or time change made while another screen was in front.
        if (G.changeLocation || G.changeTime) {
            G.changeLocation = false;
            G.changeTime = false;
            recreateActivityCompat(this);
        }
        G.setTextureBackground(G.preferences.getInt("TEXTURE_NUMBER_NEW", 2), findViewById(R.id.mainLay));
        // Operator's show_alarmi and hide_alarmi switch this entry.
        findViewById(R.id.drawerAlarmi).setVisibility(
                G.preferences.getBoolean("HIDE_ALARM_MAN", true) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (G.mainActivity == this) {
            G.mainActivity = null;
            G.openedMainActivity = false;
        }
    }

    public static void recreateActivityCompat(Activity activity) {
        activity.recreate();
    }

    public static int getStatusBarHeight() {
        return FirstActivity.getStatusBarHeight();
    }

    // English weekday name to the grid's start column: Saturday 0 ... Friday 6.
    public static int convertDayToInt(String englishWeekday) {
        return MainWidget.convertDayToInt(englishWeekday);
    }
}
