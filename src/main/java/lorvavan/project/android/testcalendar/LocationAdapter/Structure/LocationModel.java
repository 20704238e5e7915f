package lorvavan.project.android.testcalendar.LocationAdapter.Structure;

/**
 * One row of the location suggestions: the "province,city" text and its position number.
 */
public class LocationModel {
    private String location;
    private int id;

    public LocationModel(String location, int id) {
        this.location = location;
        this.id = id;
    }

    public String getLocation() {
        return location;
    }
}
