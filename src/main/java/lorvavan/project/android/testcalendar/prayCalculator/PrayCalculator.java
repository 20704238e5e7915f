package lorvavan.project.android.testcalendar.prayCalculator;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Prayer times from the sun's position for a date and place. Only what the app uses is here:
 * 24-hour "HH:MM" output, the Tehran method (fajr at 17.7 degrees below the horizon, isha at 14,
 * maghrib at 4.5, midnight halfway from sunset to the next fajr), Shafii asr and the angle-based
 * rule for high latitudes.
 */
public class PrayCalculator {

    public static final int Time24 = 0;
    public static final int Tehran = 1;
    // The asr juristic value is the shadow factor: shadow = factor * length + noon shadow.
    public static final int Shafii = 1;
    public static final int AngleBased = 1;

    private static final double FAJR_ANGLE = 17.7;
    private static final double ISHA_ANGLE = 14;
    private static final double MAGHRIB_ANGLE = 4.5;
    // Refraction plus the sun's semi-diameter at sunrise and sunset
    private static final double SUNRISE_ANGLE = 0.833;

    private int timeFormat = Time24;
    private int calcMethod = Tehran;
    private int asrJuristic = Shafii;
    private int adjustHighLats = AngleBased;
    private int[] offsets = new int[7];

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setCalcMethod(int calcMethod) {
        this.calcMethod = calcMethod;
    }

    public void setAsrJuristic(int asrJuristic) {
        this.asrJuristic = asrJuristic;
    }

    public void setAdjustHighLats(int adjustHighLats) {
        this.adjustHighLats = adjustHighLats;
    }

    // Minutes added to {Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha}
    public void tune(int[] offsets) {
        this.offsets = offsets.clone();
    }

    /**
     * Returns fajr, sunrise, dhuhr, asr, sunset, maghrib, isha and midnight as "HH:MM" local times.
     * The month is 1-based; day 0 and day 32 mean the neighbouring days.
     */
    public ArrayList<String> getDatePrayerTimes(int year, int month, int day, double latitude, double longitude, double timeZone) {
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month - 1, day);
        // Julian day at 0h UT of the date
        double julianDay = calendar.getTimeInMillis() / 86400000.0 + 2440587.5;
        double[] times = dayTimes(julianDay, latitude, longitude, timeZone);
        double nextFajr = dayTimes(julianDay + 1, latitude, longitude, timeZone)[0] + 24;
        ArrayList<String> list = new ArrayList<>();
        for (double time : times)
            list.add(format(time));
        list.add(format(times[4] + (nextFajr - times[4]) / 2));
        return list;
    }

    // The seven tuned times of one day in local hours, not wrapped to 0-24.
    private double[] dayTimes(double julianDay, double latitude, double longitude, double timeZone) {
        double[] times = {5, 6, 12, 13, 18, 18, 18};
        // The sun is placed at each time's moment, so a second pass refines the first.
        for (int pass = 0; pass < 2; pass++) {
            double[] sun;
            sun = sunPosition(julianDay + (times[2] - timeZone) / 24);
            double noon = 12 + timeZone - longitude / 15 - sun[1];
            sun = sunPosition(julianDay + (times[0] - timeZone) / 24);
            times[0] = noon - hourAngle(-FAJR_ANGLE, latitude, sun[0]);
            sun = sunPosition(julianDay + (times[1] - timeZone) / 24);
            times[1] = noon - hourAngle(-SUNRISE_ANGLE, latitude, sun[0]);
            times[2] = noon;
            sun = sunPosition(julianDay + (times[3] - timeZone) / 24);
            double asrAltitude = Math.toDegrees(Math.atan(1 / (asrJuristic + Math.tan(Math.toRadians(Math.abs(latitude - sun[0]))))));
            times[3] = noon + hourAngle(asrAltitude, latitude, sun[0]);
            sun = sunPosition(julianDay + (times[4] - timeZone) / 24);
            times[4] = noon + hourAngle(-SUNRISE_ANGLE, latitude, sun[0]);
            sun = sunPosition(julianDay + (times[5] - timeZone) / 24);
            times[5] = noon + hourAngle(-MAGHRIB_ANGLE, latitude, sun[0]);
            sun = sunPosition(julianDay + (times[6] - timeZone) / 24);
            times[6] = noon + hourAngle(-ISHA_ANGLE, latitude, sun[0]);
        }
        if (adjustHighLats == AngleBased) {
            // Fajr, maghrib and isha lie at most angle/60 of the night away from sunrise or sunset.
            double night = 24 - (times[4] - times[1]);
            times[0] = Math.max(times[0], times[1] - FAJR_ANGLE / 60 * night);
            times[5] = Math.min(times[5], times[4] + MAGHRIB_ANGLE / 60 * night);
            times[6] = Math.min(times[6], times[4] + ISHA_ANGLE / 60 * night);
        }
        for (int i = 0; i < 7; i++)
            times[i] += offsets[i] / 60.0;
        return times;
    }

    /**
     * Hours from noon until the sun's centre stands at the given altitude (degrees, negative below
     * the horizon). Where it never gets there the cosine is clamped, which gives 12 hours (solar
     * midnight) or 0; the high-latitude rule then replaces such times.
     */
    private static double hourAngle(double altitude, double latitude, double declination) {
        double phi = Math.toRadians(latitude), delta = Math.toRadians(declination);
        double cos = (Math.sin(Math.toRadians(altitude)) - Math.sin(phi) * Math.sin(delta)) / (Math.cos(phi) * Math.cos(delta));
        return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos)))) / 15;
    }

    /**
     * The sun's declination (degrees) and the equation of time (hours) at a Julian day, from its
     * mean anomaly and mean longitude, the equation of centre and the obliquity of the ecliptic.
     */
    private static double[] sunPosition(double julianDay) {
        double n = julianDay - 2451545.0;
        double meanAnomaly = Math.toRadians(357.529 + 0.98560028 * n);
        double meanLongitude = 280.459 + 0.98564736 * n;
        double eclipticLongitude = Math.toRadians(meanLongitude + 1.915 * Math.sin(meanAnomaly) + 0.020 * Math.sin(2 * meanAnomaly));
        double obliquity = Math.toRadians(23.439 - 0.00000036 * n);
        double declination = Math.toDegrees(Math.asin(Math.sin(obliquity) * Math.sin(eclipticLongitude)));
        double rightAscension = Math.toDegrees(Math.atan2(Math.cos(obliquity) * Math.sin(eclipticLongitude), Math.cos(eclipticLongitude))) / 15;
        double equationOfTime = meanLongitude / 15 - rightAscension;
        equationOfTime -= 24 * Math.round(equationOfTime / 24);
        return new double[]{declination, equationOfTime};
    }

    private static String format(double time) {
        int minutes = (int) Math.round(time * 60);
        minutes = ((minutes % 1440) + 1440) % 1440;
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }
}
