package lorvavan.project.android.testcalendar.Compass;

/**
 * Direction of the Kaaba from a place on the earth.
 */
public class QiblaDirectionCalculator {

    private static final double KAABA_LATITUDE = 21.4225;
    private static final double KAABA_LONGITUDE = 39.8262;

    // Initial great-circle bearing to the Kaaba, in degrees clockwise from true north, 0 to 360.
    public static double getQiblaDirectionFromNorth(double latitude, double longitude) {
        double phi1 = Math.toRadians(latitude);
        double phi2 = Math.toRadians(KAABA_LATITUDE);
        double deltaLambda = Math.toRadians(KAABA_LONGITUDE - longitude);
        double bearing = Math.toDegrees(Math.atan2(Math.sin(deltaLambda) * Math.cos(phi2),
                Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(deltaLambda)));
        return (bearing + 360) % 360;
    }
}
