/*
 * Looks up a day's events in G.databaseEvents by matching Persian-family, Gregorian and Hijri day
 * and month pairs in one OR query. getEvents joins the matching titles into one styled string and
 * colours holiday titles red. checkHoliday sums the Holiday column under the same conditions to
 * give a yes or no answer.
 */
package lorvavan.project.android.testcalendar.Sql;

import android.database.Cursor;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import lorvavan.project.android.testcalendar.Font.FontConverter;
import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.R;

import java.util.ArrayList;

public class Events {

    /**
     * d and m are the Persian day and month, hd and hm the Hijri ones, and gd and gm the Gregorian
     * ones. With no events, the fallback resource string is returned in the given gray, opaque
     * when color is 255 and at alpha 100 otherwise.
     */
    public Spannable getEvents(int d, int m,int hd,int hm,int gd,int gm,int color){
        SpannableString word = new SpannableString(G.context.getResources().getString(R.string.event_no_text));
        if (color == 255) {
            word.setSpan(new ForegroundColorSpan(Color.rgb(color, color, color)), 0, word.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            word.setSpan(new ForegroundColorSpan(Color.argb(100,color, color, color)), 0, word.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ArrayList<Boolean> holidayBoolean = new ArrayList<>();
        ArrayList<Integer> holidayIndex = new ArrayList<>();
        String titles = "";
        int length = 0;
        boolean first = true;
        // holidayIndex keeps running title lengths starting at 0. Entry i is where title i starts
        // before separators are counted, and entry i+1 is where it ends.
        holidayIndex.add(0);
        Cursor cursor = getCursor(d,m,hd,hm,gd,gm);
        while (cursor.moveToNext()) {
            String title = cursor.getString(cursor.getColumnIndex("Title"));
            // Length is measured after digit conversion, so the offsets match the text that is
            // actually joined.
            title = FontConverter.convertNumbersToPersian(title);
            int holiday = cursor.getInt(cursor.getColumnIndex("Holiday"));
            length += title.length();
            if (first){
                titles = titles + title;
                first = false;
            }else {
                titles = titles + " / " + title;
            }
            if (holiday==1){
                holidayBoolean.add(true);
            }else {
                holidayBoolean.add(false);
            }
            holidayIndex.add(length);
        }
        cursor.close();
        if (!(titles.length() == 0)) {
            word = new SpannableString(titles);
            // each earlier title is followed by a 3-character " / " separator
            for (int i = 0; i < holidayBoolean.size(); i++) {
                if (holidayBoolean.get(i)) {
                    // Example: holiday titles AB and CDE give AB / CDE with holidayIndex 0, 2, 5.
                    // At i=0 the span colours 0 to 2, and at i=1 it colours 2+3 to 5+3, that is 5
                    // to 8, which is exactly CDE.
                    word.setSpan(new ForegroundColorSpan(Color.rgb(234, 54, 55)), (i*3)+holidayIndex.get(i), holidayIndex.get(i + 1)+(i*3), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return word;
    }

    public boolean checkHoliday(int d, int m, int hd, int hm,int gd,int gm){
        boolean holiday = false;
        Cursor c = G.databaseEvents.rawQuery("SELECT \n" +
                "SUM(Holiday) AS Holiday\n" +
                "FROM\n" +
                "`events`\n" +
                "where ((`DAY`=" + d + ") and (`Month`=" + m + ") and ((CalenderType='Persian') or (CalenderType='PersianPlus')or (CalenderType='PersianAncient')))\n" +
                "or \n" +
                "((`DAY`=" + gd + ") and (`Month`=" + gm + ") and  (CalenderType='Gregorian'))\n" +
                "or \n" +
                "((`DAY`="+hd+") and (`Month`="+hm+") and  (CalenderType='Hijri'))\n",null);
        while (c.moveToNext()) {
            // The SUM query returns one row, so any matching event with Holiday 1 brings the total
            // to at least 1 and marks the day as a holiday.
            if (c.getInt(c.getColumnIndex("Holiday"))>=1){
                holiday = true;
                break;
            }
        }
        c.close();
        return holiday;
    }

    private Cursor getCursor(int d, int m,int hd,int hm,int gd,int gm) {
        Cursor cursor = G.databaseEvents.rawQuery("SELECT\n" +
                "`events`.ID,\n" +
                "`events`.`Day`,\n" +
                "`events`.`Month`,\n" +
                "`events`.`Year`,\n" +
                "`events`.Title,\n" +
                "`events`.Holiday,\n" +
                "`events`.CalenderType\n" +
                "FROM\n" +
                "`events`\n" +
                "where ((`DAY`=" + d + ") and (`Month`=" + m + ") and ((CalenderType='Persian') or (CalenderType='PersianPlus')or (CalenderType='PersianAncient')))\n" +
                "or \n" +
                "((`DAY`=" + gd + ") and (`Month`=" + gm + ") and  (CalenderType='Gregorian'))\n" +
                "or \n" +
                "((`DAY`="+hd+") and (`Month`="+hm+") and  (CalenderType='Hijri'))\n",null);
        return cursor;
    }

}
