/*
 * Runs a four-page introductory pager that ends in a start button leading to MainActivity.
 * onCreate resets several stored flags, styles the system bars and fades in the bottom bar, then
 * wires up the pager, page indicator, arrows and start button. While the pager scrolls, the
 * page-change listener fades views and blends the indicator colour. Reaching the last page swaps
 * the arrow and indicator for the start button, and btnStartIsVisible records which of the two is
 * showing. The start button acts only while that flag is set and page 3 is current.
 */
package lorvavan.project.android.testcalendar.FirsActivities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.MainActivity;
import lorvavan.project.android.testcalendar.Preferences.Preferences;
import lorvavan.project.android.testcalendar.R;
import lorvavan.project.android.testcalendar.ViewPager.FirstDatePagerAdapter;
import lorvavan.project.android.testcalendar.ViewPager.PageIndicator;
import lorvavan.project.android.testcalendar.ViewPager.PageTurner;

public class FirstActivity extends AppCompatActivity {
    public static ViewPager pager;
    public static FirstDatePagerAdapter adapter1;
    /**
     * Display height divided by 250 using integer division, e.g. 1920 / 250 = 7; set in onCreate.
     */
    public static int indicatorShadow;
    public static Display display;
    public static Window window;
    public static Button btnStart;
    public static Button btnArrow;
    public static AppCompatButton btnStart1;

    /**
     * Indicator colour end points for the first page: index 0 is the start colour (83, 102, 83)
     * and index 1 is white; colorG and colorB use the same layout.
     */
    private int[] colorR = {83, 255};
    private int[] colorG = {102, 255};
    private int[] colorB = {83, 255};
    private static AnimationSet nextPageButtonAnimation;
    /**
     * True while the start button is faded in on the last page; it stops onPageSelected from
     * repeating a fade and lets the start button's click through.
     */
    private boolean btnStartIsVisible;
    /**
     * Milliseconds for the bottom bar fade-in, also handed to the pager adapter.
     */
    private final int FADE_DURATION = 1000;

    @Override
    protected void onResume() {
        super.onResume();
        // Published so static helpers that build dialogs or start activities, such as those in
        // CustomLocationManager, use this screen.
        G.currentActivity = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Written on every creation, so ACTIVE_MANUAL_BUTTON always starts false when this screen
        // opens.
        Preferences.BooleanEditor("ACTIVE_MANUAL_BUTTON", false);

        setContentView(R.layout.activity_main_first);

        RelativeLayout relativeLayBottom = (RelativeLayout) findViewById(R.id.relativeLayBottom);

        // Starts fully transparent so the single-value fade below runs from 0 to 1 over
        // FADE_DURATION.
        relativeLayBottom.setAlpha(0f);
        fadeAnimation(relativeLayBottom, 1f, FADE_DURATION);

        // setNavigationBarColor exists only from API 21, hence the guard; the status bar colour
        // below is guarded the same way.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Color.parseColor("#536653"));

        }
        Preferences.BooleanEditor("POPUP_SHOW", false);


        // Resets these six flags on each creation: keys 1, 3 and 6 become true, and keys 4, 7 and
        // 8 become false.
        Preferences.BooleanEditor("AZAN4", false);
        Preferences.BooleanEditor("AZAN7", false);
        Preferences.BooleanEditor("AZAN1", true);
        Preferences.BooleanEditor("AZAN3", true);
        Preferences.BooleanEditor("AZAN6", true);
        Preferences.BooleanEditor("AZAN8", false);

        TextView txtState = (TextView) findViewById(R.id.txtState);

        // Sized to the status bar height so this view fills the strip that the translucent status
        // bar draws over.
        txtState.getLayoutParams().height = MainActivity.getStatusBarHeight();

        window = getWindow();


        if (Build.VERSION.SDK_INT >= 21) {

            window.setStatusBarColor(Color.rgb(145, 145, 145));
        }
        ViewConfiguration.get(G.context)
                .hasPermanentMenuKey();
        KeyCharacterMap
                .deviceHasKey(KeyEvent.KEYCODE_BACK);
        // Makes the status bar translucent so the layout extends beneath it.
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int flags = window.getAttributes().flags
                & ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.flags = flags;

        Display display = getWindowManager().getDefaultDisplay();

        indicatorShadow = display.getHeight() / 250;

        Typeface typeFaceSemiBold = Typeface.createFromAsset(G.context.getAssets(), "fonts/SEMIBOLD.ttf");

        Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
        fadeOutAnimation.setDuration(250);
        nextPageButtonAnimation = new AnimationSet(true);
        nextPageButtonAnimation.addAnimation(fadeOutAnimation);

        final ImageView imgArrow1 = (ImageView) findViewById(R.id.imgArrow1);
        final ImageView imgArrow2 = (ImageView) findViewById(R.id.imgArrow2);
        final Button btnStart = (Button) findViewById(R.id.btnStart);
        btnStart.setTypeface(typeFaceSemiBold);

        imgArrow1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fake drag is begun on the pager before a PageTurner is posted with the same
                // handler and pager.
                pager.beginFakeDrag();
                Handler handler = new Handler();
                handler.post(new PageTurner(handler, pager, -1));
            }
        });

        imgArrow2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pager.beginFakeDrag();
                Handler handler = new Handler();
                handler.post(new PageTurner(handler, pager, -1));
            }
        });

        final PageIndicator indicator = (PageIndicator) findViewById(R.id.indicator);
        final LinearLayout layout = (LinearLayout) findViewById(R.id.mainLay);
        final LinearLayout mainLay2 = (LinearLayout) findViewById(R.id.mainLay2);
        // Four dots, matching pages 0 to 3; page 3 is the one the start button logic treats as
        // last.
        indicator.setIndicatorsCount(4);

        pager = (ViewPager) findViewById(R.id.firstPager);

        adapter1 = new FirstDatePagerAdapter(this, FADE_DURATION);
        pager.setAdapter(adapter1);

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is only faded to alpha 0, so it can still receive clicks; this check
                // ignores them unless page 3 is current and the button has been faded in.
                if ((pager.getCurrentItem() == 3) && btnStartIsVisible) {
                    // Marks the first run as done before opening MainActivity; finish removes this
                    // screen so Back does not return to it.
                    Preferences.BooleanEditor("FIRST_RUNABLE", false);
                    G.changeTime = false;
                    Intent intent = new Intent(G.context, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    finish();
                }
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.i("LOG_POSITION", "position=" + position + " positionOffset=" + positionOffset);
                // Maps offsets 0.2 to 0.8 onto 0 to 1, e.g. offset 0.5 gives 0.3 / 0.6 = 0.5;
                // values outside that band are not used because of the guard below.
                float percent = (positionOffset - 0.2f) / (0.8f - 0.2f);

                if (position == 0) {
                    //first fragment
                    //set alpha
                    mainLay2.setAlpha((1 - positionOffset));
                    // The first arrow and the indicator colour change only inside this band, so
                    // below 0.2 and above 0.8 they keep the last value set.
                    if (0.2f < positionOffset && positionOffset < 0.8f) {
                        // Linear blend from index 0 to index 1; at percent 0.5 this gives r = 172
                        // * 0.5 + 83 = 169, g = 178 after truncating 178.5, and b = 169.
                        float r = (colorR[1] - colorR[0]) * percent + colorR[0];
                        float g = (colorG[1] - colorG[0]) * percent + colorG[0];
                        float b = (colorB[1] - colorB[0]) * percent + colorB[0];
                        imgArrow1.setAlpha(1 - percent);
                        indicator.setIndicatorColor(Color.rgb((int) r, (int) g, (int) b));
                    }
                } else {
                    // On pages 1 to 3 the indicator is plain white.
                    indicator.setIndicatorColor(Color.WHITE);
                }

                // The indicator receives both the scroll fraction and the page the scroll starts
                // from, e.g. 0.4 of the way between pages 1 and 2 gives percent 0.4 and page 1.
                indicator.setPercent(positionOffset);
                indicator.setCurrentPage(position);
            }

            @Override
            public void onPageSelected(int position) {
                // the start button is shown only on the last page
                if (position == 1) {
                    // Branches are tried in order, so page 1 always takes this one and fades the
                    // first arrow out over 100 ms.
                    fadeAnimation(imgArrow1, 0f, 100);

                } else if ((position < 3) && (btnStartIsVisible)) {
                    // Leaving the last page brings back the arrow and the indicator, fades the
                    // start button out and clears the flag.
                    fadeAnimation(imgArrow2, 1f, 200);
                    fadeAnimation(indicator, 1f, 200);
                    fadeAnimation(btnStart, 0f, 500);
                    btnStartIsVisible = false;

                } else if ((position == 3) && (!btnStartIsVisible)) {
                    // Set first, so selecting page 3 again does not rerun the fades.
                    btnStartIsVisible = true;

                    fadeAnimation(imgArrow2, 0f, 200);
                    fadeAnimation(indicator, 0f, 200);
                    fadeAnimation(btnStart, 1f, 500);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public static int getStatusBarHeight() {
        int result = 0;
        // Looks up the framework's status_bar_height dimension by name; getIdentifier returns 0
        // when it is absent, which leaves the result at 0.
        int resourceId = G.context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = G.context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // Open MainActivity after the given delay in ms

    public static void threadStart(final Activity activity, int time) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread; the runnable executes there after time ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(G.context, MainActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                activity.finish();

            }
        }, time);
    }


    public int getNavigationBarHeight() {
        // Returns 0 when the device has a permanent menu key or the framework has no
        // navigation_bar_height dimension; otherwise returns that dimension in pixels.
        boolean hasMenuKey = ViewConfiguration.get(G.context).hasPermanentMenuKey();
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0 && !hasMenuKey) {
            return getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Reapplied each time the window regains focus, for instance after a dialog closes.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * With a single value ObjectAnimator starts from the view's present alpha.
     */
    private void fadeAnimation(View view, float targetAlpha, int duration) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, targetAlpha);
        objectAnimator.setDuration(duration);
        objectAnimator.start();
    }


}
