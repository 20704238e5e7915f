/*
 * Builds each page of a month-calendar view pager. Each page shows a 6x7 grid of day cells for one
 * Persian-calendar month, plus the selected day's Gregorian and Hijri dates, its events and eight
 * prayer-time rows. instantiateItem maps the pager position to a month and year with goToMonth and
 * inflates and sizes the views with defineTextview. It then fills the grid and the detail texts
 * with createTable, and attaches click and long-click handlers with setClick. State is shared
 * through static fields here and in G and MainActivity, such as the selected day, today's cell,
 * the last clicked cell and the prayer-time list. Any page build or click therefore overwrites
 * values that the other pages also read.
 */
package lorvavan.project.android.testcalendar.ViewPager;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorvavan.project.android.testcalendar.Calendar.CalendarConverter;
import lorvavan.project.android.testcalendar.Calendar.CalendarConverter2;
import lorvavan.project.android.testcalendar.Font.FontConverter;
import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.Json;
import lorvavan.project.android.testcalendar.MainActivity;
import lorvavan.project.android.testcalendar.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Pages are built from scratch on each instantiateItem. Only the static fields below, plus globals
 * in G and MainActivity, carry over between pages, and the page built last wins.
 */
public class DatePagerAdapter extends PagerAdapter {

    /**
     * Index of the day cell that shows today, used to put its background back after clicks
     */
    public static int todayCellIndex = 0;
    /**
     * Text sizes in sp, applied through TypedValue.COMPLEX_UNIT_SP. 16 is for day cells, 12 for
     * the date, event and prayer-title lines, and 14 for weekday headers and prayer rows.
     */
    private static int FONT_SIZE=16;
    private static int FONT_SIZE_SMALL=12;
    private static int FONT_SIZE_MEDIUM=14;

    /**
     * Position of the page that shows the current month in the view pager
     */
    public static int positionMain = G.centerPositionOfViewPager - 1;

    /**
     * Returns the number of pages of the view pager
     *
     * @return int
     */
    @Override
    public int getCount() {
        // The count is always odd, so index centerPositionOfViewPager - 1 is the exact middle. For
        // example, a center of 100 gives 199 pages, with page 99 in the middle.
        return G.centerPositionOfViewPager * 2 - 1;
    }

    /**
     * Checks whether the page view belongs to the given object
     * @param view the page view
     * @param object the object returned by instantiateItem
     * @return a boolean
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so plain equality is
        // enough to match a view to its page.
        return view.equals(object);
    }

    /**
     * Restores the saved state of the adapter
     * @param parcelable the saved state
     * @param classLoader the class loader used to restore the state
     */
    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        // Only defers to PagerAdapter's default handling.
        super.restoreState(parcelable, classLoader);
    }

    /**
     * This method creates the view of dateLayout
     *
     * @param container is defined container
     * @param position  is current position of view pager
     * @return Object
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Sizes match the layout: 8 prayer rows, 42 day cells (six weeks of seven days) and 7
        // weekday headers. defineTextview fills these arrays in place, so they must be allocated
        // with exactly these lengths.
        TextView txtTimePrayers[] = new TextView[8];
        TextView txtPrayerTimeType[] = new TextView[8];
        TextView txt[] = new TextView[42];
        TextView txtDay[] = new TextView[7];
        LinearLayout lay[] = new LinearLayout[42];
        View view = defineTextview(txt, txtDay, lay, position, txtPrayerTimeType, txtTimePrayers);

        TextView txtPrayerTime = (TextView) view.findViewById(R.id.txtPrayerTime);
        txtPrayerTime.setTypeface(MainActivity.typeFaceSemiBold);
        txtPrayerTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE_SMALL);

        LinearLayout timesLayout = (LinearLayout) view.findViewById(R.id.timesLayout);
        setTimesLayoutSize(timesLayout);
        LinearLayout lastWeek = (LinearLayout) view.findViewById(R.id.lastWeek);

        TextView txtGregorianDate = (TextView) view.findViewById(R.id.txtGregorianDate);
        TextView txtHijriDate = (TextView) view.findViewById(R.id.txtHijriDate);
        TextView txtEvents = (TextView) view.findViewById(R.id.txtEvents);
        txtHijriDate.setTypeface(MainActivity.typeFaceSemiBold);
        txtGregorianDate.setTypeface(MainActivity.typeFaceSemiBold);
        Typeface typeFaceIranSansRegular = Typeface.createFromAsset(G.context.getAssets(), "fonts/IRANSansWeb.ttf");
        txtEvents.setTypeface(typeFaceIranSansRegular);

        // mainMonth and mainYear belong to the page being built. currentMonth and currentYear
        // belong to the page the pager is showing now, and createTable uses them for the month
        // header. Each goToMonth call builds a fresh list, so the same position is computed twice.
        int mainMonth=goToMonth(position).get(0);
        int mainYear=goToMonth(position).get(1);
        int currentMonth=goToMonth(MainActivity.pager.getCurrentItem()).get(0);
        int currentYear=goToMonth(MainActivity.pager.getCurrentItem()).get(1);

        // createTable must run before setClick. setClick only attaches listeners to cells whose
        // text is non-empty, and createTable is what writes the day numbers.
        createTable(mainYear,mainMonth, G.constDay, txt,txtDay,txtEvents,txtGregorianDate,txtHijriDate,
                currentYear , currentMonth,lastWeek,position,txtPrayerTimeType,txtTimePrayers,txtPrayerTime);

        setClick(position,txt,txtDay,txtEvents,txtGregorianDate,txtHijriDate,mainMonth,mainYear,
                txtPrayerTimeType,txtTimePrayers,lay);

        // The page must be added to the container here. The returned view is what isViewFromObject
        // and destroyItem receive later.
        container.addView(view);
        return view;
    }

    /**
     * Rebuilds every page from the current global state. Setting the adapter again discards the
     * existing pages and resets the pager's position, so the saved G.currentPositionOfViewPager is
     * restored last.
     */
    public static void update(){
        MainActivity.adapter.notifyDataSetChanged();
        MainActivity.pager.setAdapter(MainActivity.adapter);
        MainActivity.pager.setCurrentItem(G.currentPositionOfViewPager);
    }

    /**
     * This method destroys an item of dateLayout
     *
     * @param container define ViewGroup for dateLayout
     * @param position  is current position of view pager
     * @param object    is the view of dateLayout
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView done in instantiateItem, using the view that was returned as the key
        // object.
        container.removeView((View) (object));
    }

    /**
     * Inflates the page view and finds all text views and layouts in it
     *
     * @param txt      is kind of view of one day
     * @param position is special number of view pager
     * @return View
     */
    public static View defineTextview(TextView txt[], TextView[] txtDay, LinearLayout [] lay, int position, TextView[] txtPrayerTimeType, TextView[] txtTimePrayers) {
        // Inflated with a null root. The root's layout params are left for the ViewPager to assign
        // when instantiateItem adds it.
        View view = G.layoutInflater.inflate(R.layout.sample_fake, null);
        LinearLayout dateLayout = (LinearLayout) view.findViewById(R.id.dateLayout);
        LinearLayout evenLayout = (LinearLayout) view.findViewById(R.id.evenLayout);

        TextView txtGregorianDate = (TextView) view.findViewById(R.id.txtGregorianDate);
        TextView txtHijriDate = (TextView) view.findViewById(R.id.txtHijriDate);
        TextView txtEvents = (TextView) view.findViewById(R.id.txtEvents);

        txtTimePrayers[0] = (TextView) view.findViewById(R.id.txtPrayerTime1);
        txtTimePrayers[1] = (TextView) view.findViewById(R.id.txtPrayerTime2);
        txtTimePrayers[2] = (TextView) view.findViewById(R.id.txtPrayerTime3);
        txtTimePrayers[3] = (TextView) view.findViewById(R.id.txtPrayerTime4);
        txtTimePrayers[4] = (TextView) view.findViewById(R.id.txtPrayerTime5);
        txtTimePrayers[5] = (TextView) view.findViewById(R.id.txtPrayerTime6);
        txtTimePrayers[6] = (TextView) view.findViewById(R.id.txtPrayerTime7);
        txtTimePrayers[7] = (TextView) view.findViewById(R.id.txtPrayerTime8);
        txtPrayerTimeType[0] = (TextView) view.findViewById(R.id.txt1);
        txtPrayerTimeType[1] = (TextView) view.findViewById(R.id.txt2);
        txtPrayerTimeType[2] = (TextView) view.findViewById(R.id.txt3);
        txtPrayerTimeType[3] = (TextView) view.findViewById(R.id.txt4);
        txtPrayerTimeType[4] = (TextView) view.findViewById(R.id.txt5);
        txtPrayerTimeType[5] = (TextView) view.findViewById(R.id.txt6);
        txtPrayerTimeType[6] = (TextView) view.findViewById(R.id.txt7);
        txtPrayerTimeType[7] = (TextView) view.findViewById(R.id.txt8);

        lay[0] = (LinearLayout) view.findViewById(R.id.lay1);
        lay[1] = (LinearLayout) view.findViewById(R.id.lay2);
        lay[2] = (LinearLayout) view.findViewById(R.id.lay3);
        lay[3] = (LinearLayout) view.findViewById(R.id.lay4);
        lay[4] = (LinearLayout) view.findViewById(R.id.lay5);
        lay[5] = (LinearLayout) view.findViewById(R.id.lay6);
        lay[6] = (LinearLayout) view.findViewById(R.id.lay7);
        lay[7] = (LinearLayout) view.findViewById(R.id.lay8);
        lay[8] = (LinearLayout) view.findViewById(R.id.lay9);
        lay[9] = (LinearLayout) view.findViewById(R.id.lay10);
        lay[10] = (LinearLayout) view.findViewById(R.id.lay11);
        lay[11] = (LinearLayout) view.findViewById(R.id.lay12);
        lay[12] = (LinearLayout) view.findViewById(R.id.lay13);
        lay[13] = (LinearLayout) view.findViewById(R.id.lay14);
        lay[14] = (LinearLayout) view.findViewById(R.id.lay15);
        lay[15] = (LinearLayout) view.findViewById(R.id.lay16);
        lay[16] = (LinearLayout) view.findViewById(R.id.lay17);
        lay[17] = (LinearLayout) view.findViewById(R.id.lay18);
        lay[18] = (LinearLayout) view.findViewById(R.id.lay19);
        lay[19] = (LinearLayout) view.findViewById(R.id.lay20);
        lay[20] = (LinearLayout) view.findViewById(R.id.lay21);
        lay[21] = (LinearLayout) view.findViewById(R.id.lay22);
        lay[22] = (LinearLayout) view.findViewById(R.id.lay23);
        lay[23] = (LinearLayout) view.findViewById(R.id.lay24);
        lay[24] = (LinearLayout) view.findViewById(R.id.lay25);
        lay[25] = (LinearLayout) view.findViewById(R.id.lay26);
        lay[26] = (LinearLayout) view.findViewById(R.id.lay27);
        lay[27] = (LinearLayout) view.findViewById(R.id.lay28);
        lay[28] = (LinearLayout) view.findViewById(R.id.lay29);
        lay[29] = (LinearLayout) view.findViewById(R.id.lay30);
        lay[30] = (LinearLayout) view.findViewById(R.id.lay31);
        lay[31] = (LinearLayout) view.findViewById(R.id.lay32);
        lay[32] = (LinearLayout) view.findViewById(R.id.lay33);
        lay[33] = (LinearLayout) view.findViewById(R.id.lay34);
        lay[34] = (LinearLayout) view.findViewById(R.id.lay35);
        lay[35] = (LinearLayout) view.findViewById(R.id.lay36);
        lay[36] = (LinearLayout) view.findViewById(R.id.lay37);
        lay[37] = (LinearLayout) view.findViewById(R.id.lay38);
        lay[38] = (LinearLayout) view.findViewById(R.id.lay39);
        lay[39] = (LinearLayout) view.findViewById(R.id.lay40);
        lay[40] = (LinearLayout) view.findViewById(R.id.lay41);
        lay[41] = (LinearLayout) view.findViewById(R.id.lay42);

        txt[0] = (TextView) view.findViewById(R.id.textView);
        txt[1] = (TextView) view.findViewById(R.id.textView2);
        txt[2] = (TextView) view.findViewById(R.id.textView3);
        txt[3] = (TextView) view.findViewById(R.id.textView4);
        txt[4] = (TextView) view.findViewById(R.id.textView5);
        txt[5] = (TextView) view.findViewById(R.id.textView6);
        txt[6] = (TextView) view.findViewById(R.id.textView7);
        txt[7] = (TextView) view.findViewById(R.id.textView8);
        txt[8] = (TextView) view.findViewById(R.id.textView9);
        txt[9] = (TextView) view.findViewById(R.id.textView10);
        txt[10] = (TextView) view.findViewById(R.id.textView11);
        txt[11] = (TextView) view.findViewById(R.id.textView12);
        txt[12] = (TextView) view.findViewById(R.id.textView13);
        txt[13] = (TextView) view.findViewById(R.id.textView14);
        txt[14] = (TextView) view.findViewById(R.id.textView15);
        txt[15] = (TextView) view.findViewById(R.id.textView16);
        txt[16] = (TextView) view.findViewById(R.id.textView17);
        txt[17] = (TextView) view.findViewById(R.id.textView18);
        txt[18] = (TextView) view.findViewById(R.id.textView19);
        txt[19] = (TextView) view.findViewById(R.id.textView20);
        txt[20] = (TextView) view.findViewById(R.id.textView21);
        txt[21] = (TextView) view.findViewById(R.id.textView22);
        txt[22] = (TextView) view.findViewById(R.id.textView23);
        txt[23] = (TextView) view.findViewById(R.id.textView24);
        txt[24] = (TextView) view.findViewById(R.id.textView25);
        txt[25] = (TextView) view.findViewById(R.id.textView26);
        txt[26] = (TextView) view.findViewById(R.id.textView27);
        txt[27] = (TextView) view.findViewById(R.id.textView28);
        txt[28] = (TextView) view.findViewById(R.id.textView29);
        txt[29] = (TextView) view.findViewById(R.id.textView30);
        txt[30] = (TextView) view.findViewById(R.id.textView31);
        txt[31] = (TextView) view.findViewById(R.id.textView32);
        txt[32] = (TextView) view.findViewById(R.id.textView33);
        txt[33] = (TextView) view.findViewById(R.id.textView34);
        txt[34] = (TextView) view.findViewById(R.id.textView35);
        txt[35] = (TextView) view.findViewById(R.id.textView36);
        txt[36] = (TextView) view.findViewById(R.id.textView37);
        txt[37] = (TextView) view.findViewById(R.id.textView38);
        txt[38] = (TextView) view.findViewById(R.id.textView39);
        txt[39] = (TextView) view.findViewById(R.id.textView40);
        txt[40] = (TextView) view.findViewById(R.id.textView41);
        txt[41] = (TextView) view.findViewById(R.id.textView42);

        txtDay[0] = (TextView) view.findViewById(R.id.txtDay1);
        txtDay[1] = (TextView) view.findViewById(R.id.txtDay2);
        txtDay[2] = (TextView) view.findViewById(R.id.txtDay3);
        txtDay[3] = (TextView) view.findViewById(R.id.txtDay4);
        txtDay[4] = (TextView) view.findViewById(R.id.txtDay5);
        txtDay[5] = (TextView) view.findViewById(R.id.txtDay6);
        txtDay[6] = (TextView) view.findViewById(R.id.txtDay7);

        // All sizes are derived from MainActivity.shapeHeight. The date strip is one shape tall,
        // and the events strip is one and a half (integer division, so 81 gives 81 + 40 = 121).
        dateLayout.getLayoutParams().height = MainActivity.shapeHeight;
        evenLayout.getLayoutParams().height = MainActivity.shapeHeight + MainActivity.shapeHeight / 2;

        for (int i = 0; i < 42; i++) {
            // Day cells are square and slightly larger than one shape. For example, a shapeHeight
            // of 80 gives 80 + 80/40 = 82 px per side.
            txt[i].getLayoutParams().height = MainActivity.shapeHeight + MainActivity.shapeHeight / 40;
            txt[i].getLayoutParams().width = MainActivity.shapeHeight + MainActivity.shapeHeight / 40;
            txt[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE);
        }
        txtHijriDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE_SMALL);
        txtGregorianDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE_SMALL);
        txtEvents.setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE_SMALL);
        Typeface typeFaceIranSansWebMedium = Typeface.createFromAsset(G.context.getAssets(), "fonts/IRANSansWeb_Medium.ttf");

        for (int i = 0; i < 42; i++) {
            // Cell rows get shapeHeight + shapeHeight/20, so 80 gives 84. They stay a little
            // taller than the 82 px text cells inside them.
            lay[i].getLayoutParams().height = MainActivity.shapeHeight + MainActivity.shapeHeight / 20;
        }

        for (int i = 0; i <= 6; i++) {
            txtDay[i].setTypeface(typeFaceIranSansWebMedium);
            // Weekday headers get shapeHeight + shapeHeight*2/20, so 80 gives 88.
            txtDay[i].getLayoutParams().height = MainActivity.shapeHeight + MainActivity.shapeHeight * 2 / 20;
            txtDay[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE_MEDIUM);
        }

        Typeface typeFaceIranSansRegular = Typeface.createFromAsset(G.context.getAssets(), "fonts/IRANSansWeb.ttf");
        for (int i = 0; i <= 7; i++) {
            txtPrayerTimeType[i].setTypeface(typeFaceIranSansRegular);
            txtPrayerTimeType[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE_MEDIUM);
        }

        for (int i = 0; i <= 7; i++) {
            txtTimePrayers[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, FONT_SIZE_MEDIUM);
        }
        // The root is tagged "view" followed by the pager position, for example "view5" for page
        // 5.
        view.setTag("view" + position);
        return view;
    }

    /**
     * Attaches handlers to every filled day cell of one page. A long press jumps to that date
     * through G.goToCalendar. A tap redraws the grid colors, marks the tapped cell and shows that
     * day's dates, events and prayer times. mainMonth and mainYear are captured by the handlers
     * and fixed to this page's month.
     */
    public static void setClick(int position, TextView[] txt, TextView[] txtDay, TextView txtEvents, TextView txtGregorianDate,
                                TextView txtHijriDate, final int mainMonth, final int mainYear,
                                final TextView[] txtPrayerTimeType, final TextView[] txtTimePrayers, LinearLayout[] lay) {
        // Inside the listeners, the name txt is redeclared as the tapped cell. This alias keeps
        // access to the whole 42-cell grid.
        TextView[] txt1 = txt;

        for (int i = 0; i <= 41; i++) {
            // Blank padding cells before the 1st and after the last day get no listeners at all.
            if (txt[i].getText().toString().length() > 0) {
                lay[i].setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        LinearLayout linearLayout = (LinearLayout) view;
                        // The day number is read from the first child of the tapped cell layout,
                        // which must be its TextView.
                        TextView txt = (TextView) linearLayout.getChildAt(0);
                        String str = "" + txt.getText().toString();

                        if (!str.equals("")) {
                            CalendarConverter2 calendar1 = new CalendarConverter2();
                            // Integer.parseInt accepts any Unicode decimal digits, so the
                            // converted digits written by createTable still parse back to the day
                            // number.
                            int dayNumber = Integer.parseInt(str);
                            calendar1.PersianToGregorian(mainYear, mainMonth, dayNumber);
                            int gregorianYear = calendar1.getYear();
                            int gregorianMonth = calendar1.getMonth();
                            int gregorianDay = calendar1.getDay();
                            java.util.Calendar calendar = java.util.Calendar.getInstance();
                            // java.util.Calendar months are zero-based, so the converter's 1-based
                            // month is reduced by one.
                            calendar.set(gregorianYear, gregorianMonth - 1, gregorianDay);
                            G.goToCalendar(calendar);
                        }
                        // Returning false leaves the long press unconsumed, so Android's View may
                        // still deliver the ordinary click when the finger lifts.
                        return false;
                    }
                });

                lay[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LinearLayout linearLayout = (LinearLayout) view;
                        final TextView txt = (TextView) linearLayout.getChildAt(0);
                        String str = "" + txt.getText().toString();

                        // G.clickableIsTrue holds the text of the last tapped cell. A tap whose
                        // cell text equals it does nothing, so repeated taps on the same day are
                        // skipped.
                        if (!G.clickableIsTrue.equals(str)) {
                            G.clickableIsTrue = str;
                            int mainDay = Integer.parseInt(txt.getText().toString());
                            txtEvents.setText(Json.getEvent(mainYear, mainMonth, mainDay, 0));
                            G.refreshPosition = position;
                            G.selectedDay = 1;
                            ArrayList<Integer> arrayList = Json.checkHoliday(mainYear, mainMonth);
                            int arraySize = arrayList.size();
                            int counter = 0;
                            // Counts the blank cells among indices 0..7, which is the number of
                            // leading blanks in the first row. Index 7 is the first cell of the
                            // second row and is always filled, so the count equals createTable's
                            // startIndex.
                            for (int i = 0; i <= 7; i++) {
                                if (txt1[i].getText().toString().length() == 0) {
                                    counter++;
                                }
                            }

                            for (int i = 0; i <= 41; i++) {
                                // This tests the tapped cell, not txt1[i], so it is true for every
                                // index here. The loop therefore resets all 42 cells to a
                                // transparent background and their base color.
                                if (txt.getText().toString().length() != 0) {
                                    txt1[i].setBackgroundColor(Color.TRANSPARENT);
                                    // Recovers the day number shown in cell i of the right-to-left
                                    // grid: day = i + 7 - leadingBlanks - 2*(i % 7). With 3
                                    // leading blanks, cell 0 gives 0+7-3-0 = 4, and cell 10 gives
                                    // 10+7-3-6 = 8. This matches how createTable placed the
                                    // counters.
                                    int c = ((i + 7) - counter) - ((i % 7) * 2);
                                    // Cells with index % 7 == 0 form the leftmost column, which
                                    // createTable also colors red.
                                    if (i % 7 == 0) {
                                        txt1[i].setTextColor(Color.rgb(234, 54, 55));
                                    } else {
                                        txt1[i].setTextColor(Color.BLACK);
                                    }
                                    // A day listed by Json.checkHoliday for this month overrides
                                    // the color set above with red.
                                    for (int j = 0; j < arraySize; j++) {
                                        if (arrayList.get(j) == c) {
                                            txt1[i].setTextColor(Color.rgb(234, 54, 55));
                                        }
                                    }
                                }
                            }

                            String day = txt.getText().toString();
                            if (!day.equals("")) {
                                int dayNumber = Integer.parseInt(day);
                                CalendarConverter2 calendar1 = new CalendarConverter2();
                                calendar1.PersianToGregorian(mainYear, mainMonth, dayNumber);
                                int gregorianYear = calendar1.getYear();
                                int gregorianMonth = calendar1.getMonth();
                                int gregorianDay = calendar1.getDay();
                                // The tapped cell is marked only after the reset loop above.
                                // Marking it earlier would let the loop clear the mark.
                                txt.setBackgroundResource(R.drawable.day);
                                CalendarConverter.getJaliliDate(gregorianYear, gregorianMonth, gregorianDay);
                                String hijriDate = CalendarConverter.getHijriDate(gregorianYear, gregorianMonth, gregorianDay);

                                txtHijriDate.setText(FontConverter.convertNumbersToPersian("" + hijriDate));
                                txtGregorianDate.setText(calendar1.getDay() + " " + CalendarConverter.getGregorianDateNewType(calendar1.getMonth()) + " " + calendar1.getYear());
                                txtHijriDate.startAnimation(MainActivity.animation);
                                txtEvents.startAnimation(MainActivity.animation);
                                txtGregorianDate.startAnimation(MainActivity.animation);

                                // G.setPrayerTimes fills G.prayerTimesMain, which is read by index
                                // 0..7 right after, so it must run first.
                                G.setPrayerTimes(calendar1.getYear(), calendar1.getMonth(), calendar1.getDay());
                                for (int i = 0; i <= 7; i++) {
                                    txtTimePrayers[i].setText("" + FontConverter.convertNumbersToPersian(G.prayerTimesMain.get(i)));
                                    txtTimePrayers[i].startAnimation(MainActivity.animation);
                                    txtPrayerTimeType[i].startAnimation(MainActivity.animation);
                                }
                            }

                            // The reset loop also cleared today's marker. On the page for
                            // G.constYear and G.constMonth, it is put back on the cell recorded by
                            // createTable.
                            if ((mainYear == G.constYear && mainMonth == G.constMonth)) {
                                txt1[todayCellIndex].setBackgroundResource(R.drawable.today);
                            }

                        }
                    }
                });
            }
        }
    }

    /**
     * Returns a two-element list holding the month (1..12) and then the year that a pager position
     * shows. Month offsets that leave 1..12 are wrapped into neighbouring years.
     */
    public static ArrayList<Integer> goToMonth(int pagerPosition){
        // Mirrors the pager index, so higher pager positions show earlier months. After
        // subtracting positionMain, plus equals (centerPositionOfViewPager - 1) - pagerPosition,
        // which is zero on the middle page.
        int position = (G.centerPositionOfViewPager - 1) * 2 - pagerPosition;
        // Exactly one of the three branches below always applies, so this 0 is always replaced.
        int mainYear = 0;
        int plus = position - positionMain;
        int mainMonth = G.constMonth + plus;
        if (mainMonth <= 12 && mainMonth >= 1) {
            mainYear = G.constYear;
        }
        // Wraps months at or below zero. A raw month of 0 gives year - 1 and month 12, -1 gives
        // year - 1 and month 11, and -12 gives year - 2 and month 12.
        if (mainMonth < 1) {
            mainYear = G.constYear - (Math.abs(mainMonth) / 12) - 1;
            mainMonth = (mainMonth % 12) + 12;
        }
        // Wraps months above twelve. A raw month of 13 gives year + 1 and month 1, 24 gives year +
        // 1 and month 12, and 25 gives year + 2 and month 1.
        if (mainMonth > 12) {
            mainYear = G.constYear + ((Math.abs(mainMonth) - 1) / 12);
            mainMonth = ((mainMonth - 1) % 12) + 1;
        }
        ArrayList<Integer> monthAndYear = new ArrayList<>();
        monthAndYear.add(mainMonth);
        monthAndYear.add(mainYear);
        return monthAndYear;
    }

    /**
     * This method creates the table of dateLayout
     *
     * @param mainYear        is main year of viewPager
     * @param mainMonth       is main month of viewpager
     * @param dayMain         is defined day of viewpager
     * @param txt             is txtview of each day
     * @param txtEvents       is txtview that include period and day of month that define on parameter
     * @param txtGregorianDate textview that keep gregorian date
     * @param txtHijriDate    textview that keep hijri date
     * @param currentYear     is current year of the system
     * @param currentMonth    is current month of the system
     * @param lastWeek linear layout that keep one week that may remove
     * @param position current position of viewpager
     * @param txtTimePrayers is times of pray
     * @param txtPrayerTime is the title of the prayer times
     */
    public static void createTable(int mainYear, int mainMonth, int dayMain, TextView[] txt,TextView[] txtDay,
                                   TextView txtEvents, TextView txtGregorianDate, TextView txtHijriDate,
                                   int currentYear, int currentMonth,
                                   LinearLayout lastWeek,int position, TextView[] txtPrayerTimeType, TextView[] txtTimePrayers, TextView txtPrayerTime) {

            // The prayer-time title combines the R.string.oghat_shari text with the city name held
            // in G.city.
            txtPrayerTime.setText(G.context.getResources().getString(R.string.oghat_shari) + " " + G.city);
            String extraYear = "";
            // The year is added to the header only when the visible month is in a different year
            // from G.constYear.
            if (G.constYear != currentYear) {
                extraYear = "  " + currentYear;
            }
            // Every page build writes the header for the visible page (currentMonth), not for the
            // page being built. The header therefore always follows the pager's current item.
            MainActivity.txtMonth1.setText(FontConverter.convertNumbersToPersian(CalendarConverter.getJaliliMonth(currentMonth) + "" + extraYear));

            CalendarConverter2 calendar3 = new CalendarConverter2();
            // The middle page selects today (G.constDay) when MainActivity.checkSelectedDay is
            // set. Any other case takes the day from G.gotoDay.
            if (MainActivity.checkSelectedDay && position == (G.centerPositionOfViewPager - 1)) {
                G.selectedDay = G.constDay;
                calendar3.PersianToGregorian(mainYear, mainMonth, G.selectedDay);
            } else {
                G.selectedDay = G.gotoDay;
                // A negative gotoDay is made positive. G.selectedDay briefly holds the negative
                // value, but it is overwritten below because the flipped value is at least 1. For
                // example, -5 ends with selectedDay 5.
                if (G.gotoDay < 0) {
                    G.gotoDay = -G.gotoDay;
                }
                if (G.gotoDay >= 1) {
                    int max = 0;
                    max = CalendarConverter.getJaliliNumbersDayOfMonth(mainYear, mainMonth);
                    // The target day is clamped to the month length. For example, gotoDay 31 in a
                    // 30-day month selects day 30.
                    if (G.gotoDay > max) {
                        G.selectedDay = max;
                    } else {
                        G.selectedDay = G.gotoDay;
                    }
                    // After one use, gotoDay falls back to 1, so pages built later select their
                    // first day.
                    G.gotoDay = 1;
                }
                calendar3.PersianToGregorian(mainYear, mainMonth, G.selectedDay);
            }

            int gregorianYear = calendar3.getYear();
            int gregorianMonth = calendar3.getMonth();
            int gregorianDay = calendar3.getDay();

            CalendarConverter.getJaliliDate(gregorianYear, gregorianMonth, gregorianDay);
            String hijriDate = CalendarConverter.getHijriDate(gregorianYear, gregorianMonth, gregorianDay);


            txtHijriDate.setText(FontConverter.convertNumbersToPersian("" + hijriDate));
            txtGregorianDate.setText(calendar3.getDay() + " " + CalendarConverter.getGregorianDateNewType(calendar3.getMonth()) + " " + calendar3.getYear());

            calendar3.PersianToGregorian(mainYear, mainMonth, G.selectedDay);
            // This fills G.prayerTimesMain for the selected day before the loop below reads its
            // eight entries.
            G.setPrayerTimes(calendar3.getYear(), calendar3.getMonth(), calendar3.getDay());
            txtEvents.setText(Json.getEvent(mainYear, mainMonth, G.selectedDay, 0));

            for (int i = 0; i <= 7; i++) {
                txtTimePrayers[i].setTypeface(MainActivity.typeFaceSemiBold);
                txtTimePrayers[i].setText("" + FontConverter.convertNumbersToPersian(G.prayerTimesMain.get(i)));
            }

            int counter = 1;
            // MainActivity.exit is a shared flag that stops the row loop once the last day of the
            // month is placed. It must be cleared before filling.
            MainActivity.exit = false;

            // All 42 cells are blanked first, so cells outside the month stay empty and get no
            // listeners from setClick.
            for (int i = 0; i <= 41; i++) {
                txt[i].setText("");
                txt[i].setBackgroundColor(Color.TRANSPARENT);
            }

            int day = 1;
            int finish = 0;
            CalendarConverter2 calendar = new CalendarConverter2();
            // Converts day 1 of the month to Gregorian to find its weekday. The java.util.Calendar
            // month again needs the -1.
            calendar.PersianToGregorian(mainYear, mainMonth, day);
            finish = CalendarConverter.getJaliliNumbersDayOfMonth(mainYear, mainMonth);
            java.util.Calendar calendarMain = java.util.Calendar.getInstance();
            calendarMain.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
            long startTime = calendarMain.getTimeInMillis();
            // The weekday name is formatted in English regardless of the device locale, so
            // MainActivity.convertDayToInt always receives English names.
            String weekday_name = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(startTime);
            int startIndex = MainActivity.convertDayToInt(weekday_name);

            /** --CheckingHoliday-- */
            ArrayList<Integer> arrayList = Json.checkHoliday(mainYear, mainMonth);
            int arraySize = arrayList.size();

            // Fills up to six rows. The first row starts at the first day's weekday column
            // (startIndex), and later rows start at column 0.
            for (int j = 0; j <= 5; j++) {
                if (!MainActivity.exit) {
                    for (int i = startIndex; i < 7; i++) {
                        // Columns run right to left, because the index is j*7 + 6 - i. With
                        // startIndex 3, the first row places days 1 to 4 in cells 3, 2, 1 and 0.
                        final int index = j * 7 + Math.abs(7 - i) - 1;
                        if (index % 7 == 0) {
                            txt[index].setTextColor(Color.rgb(234,54,55));
                        }

                        /** --ChangeHolidayColor-- */
                        if (arraySize >= 1) {
                            for (int k = 0; k < arrayList.size(); k++) {
                                if (arrayList.get(k) == counter) {
                                    txt[index].setTextColor(Color.rgb(234, 54, 55));
                                    arrayList.remove(k);
                                    break;
                                }
                            }
                        }

                        txt[index].setTypeface(MainActivity.typeFaceSemiBold);
                        txt[index].setText("" + FontConverter.convertNumbersToPersian("" + counter));
                        if (txt[index].getText().toString().length() != 0) {
                            // The today marker is set only on the page for G.constYear and
                            // G.constMonth, where the day equals dayMain. That cell's index is
                            // stored in todayCellIndex and G.numberOfTodayTextView, and its text
                            // is forced to black.
                            if (Integer.parseInt(txt[index].getText().toString()) == dayMain
                                    && mainYear == G.constYear && mainMonth == G.constMonth) {
                                MainActivity.txtCalendar.setText(FontConverter.convertNumbersToPersian("" + counter));
                                MainActivity.txtDayOfMonth.setText(FontConverter.convertNumbersToPersian("" + counter));
                                todayCellIndex = index;
                                txt[index].setTextColor(Color.BLACK);
                                txt[index].setBackgroundResource(R.drawable.today);
                                G.numberOfTodayTextView = index;
                            } else if (counter == G.selectedDay) {
                                txt[index].setBackgroundResource(R.drawable.day);
                            }
                        }
                        counter++;
                        // Once the counter passes the month length, the flag ends this row and
                        // makes the outer loop skip the remaining rows.
                        if (counter > finish) {
                            MainActivity.exit = true;
                            break;
                        }
                    }
                    startIndex = 0;
                }
            }


        // Each row fills its rightmost-index cell (column 0) first, so an empty cell 41 means the
        // sixth row has no days and can be hidden.
        if (txt[41].getText().toString().length() == 0) {
            lastWeek.setVisibility(View.GONE);
        }

    }

    /**
     * This method sets the size of the times layout
     * @param timesLayout is linear layout which include prayer times of the day that default select
     */
    public static void setTimesLayoutSize(LinearLayout timesLayout){
        double height=MainActivity.height;
        // Sets the prayer-times block to 21% of the screen height, truncated. For example, a
        // height of 1920 gives 403 px.
        timesLayout.getLayoutParams().height = (int)(height*0.21);
    }

}
