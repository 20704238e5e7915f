/*
 * An ArrayAdapter that shows location suggestions in a dropdown list and rebuilds them from the
 * place database as the user types. getView fills a fixed row layout for each item. The first row
 * gets a visible border. When that first row reads "Current location", it also gets a bold font
 * and a different icon. Typing goes through nameFilter: performFiltering queries the database on a
 * worker thread, and publishResults replaces the adapter's contents on the UI thread. The
 * constructor registers its Context with Global before any row is drawn, because every font getter
 * reads that context.
 */
package lorvavan.project.android.testcalendar.LocationAdapter.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.LocationAdapter.Class.Global;
import lorvavan.project.android.testcalendar.LocationAdapter.Structure.LocationModel;
import lorvavan.project.android.testcalendar.R;

import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends ArrayAdapter<LocationModel> {
    //region Variables
    Context context;
    int resource;
    int textViewResourceId;
    /**
     * items is the list passed to the constructor, and getView and getCount read it directly.
     * tempItems is a copy of it taken at construction. suggestions is a buffer that every filter
     * run clears and refills.
     */
    List<LocationModel> items, tempItems, suggestions;

    //endregion
    //region Constructor
    public LocationAdapter(Context context, int resource, int textViewResourceId, List<LocationModel> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        tempItems = new ArrayList<LocationModel>(items);
        suggestions = new ArrayList<LocationModel>();
        // This must run before the first getView, which asks Global for fonts loaded through the
        // registered context.
        Global.registerContext(context);
    }
    //endregion
    //region Methods
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.location_fragment_item, parent, false);
        }

        LocationModel location = items.get(position);
        // The text of the first item decides below whether row 0 is styled as the current-location
        // entry.
        LocationModel first_item = items.get(0);
        String firstLocation = first_item.getLocation();
        if (location != null) {
            View divider = view.findViewById(R.id.border);
            // Both branches set the divider explicitly because convertView may be a recycled row
            // that last showed a different position.
            divider.setVisibility(View.VISIBLE);
            if (position == 0) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }

            TextView tv_location = (TextView) view.findViewById(R.id.tv_location_item);
            tv_location.setTypeface(Global.SegoeuiFont());

            TextView tv_icon = (TextView) view.findViewById(R.id.tv_icon);
            // This sets the background of the parent list, and it is reapplied each time a row is
            // bound.
            parent.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.location_list));
            // The match is exact and case-sensitive, and it applies only to row 0. Any other first
            // item gets the regular font and the gps_not_fixed icon.
            if (position == 0 && firstLocation.equals("Current location")) {
                tv_location.setTypeface(Global.SegoeuibFont());
                tv_icon.setText(context.getResources().getString(R.string.place));
                tv_icon.setTypeface(Global.IconifyMaterialFont());
            } else {
                tv_location.setTypeface(Global.SegoeuiFont());
                tv_icon.setText(context.getResources().getString(R.string.gps_not_fixed));
                tv_icon.setTypeface(Global.IconifyMaterialFont());
            }


            if (tv_location != null) {
                tv_location.setText(location.getLocation());
            }
        }


        return view;
    }
//endregion
    //region Override
    @Override
    public int getCount() {
        // The count comes from items rather than from the superclass, so the rows drawn are
        // exactly those in items.
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    @Override
    public LocationModel getItem(int position) {
        return super.getItem(position);
    }

    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The text placed in the input when a suggestion is picked is the model's location
            // string, which looks like "province,city".
            return ((LocationModel) resultValue).getLocation();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null constraint returns an empty FilterResults with count 0, so publishResults
            // leaves the current list as it is.
            if (constraint != null) {
                // performFiltering runs on a worker thread. The suggestions list is reused on
                // every run, so it is locked while it is rebuilt, and a copy is passed on as the
                // result values for the UI thread to read while the next run rebuilds it.
                synchronized (suggestions) {
                    suggestions.clear();
                    // With no Arabic comma, the whole text becomes the city and province stays
                    // empty. For example, "ab" gives city "ab" and province "".
                    String searchTxt = constraint.toString(), city = "", province = "";
                    // input is expected as "province ، city" (Arabic comma)
                    int index = searchTxt.indexOf('\u060C');
                    if (index != -1) {
                        // Spaces around the comma are dropped: "A ، B" and "A،B" both give
                        // province "A" and city "B".
                        province = searchTxt.substring(0, index).trim();
                        city = searchTxt.substring(index + 1).trim();
                    } else
                        city = searchTxt;

                    // Row a is a city, b is its parent, and c is b's parent, whose name is
                    // returned as OstanName. Both names are matched by prefix, only rows with
                    // ID_Place >= 0 count, and at most 10 rows come back.
                    String sqlQuery = "SELECT\n" +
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
                        "AND\n" +
                        "a.Kind='City'\n" +
                        "AND\n" +
                        "a.FaName LIKE ?\n" +
                        "AND\n" +
                        "c.FaName LIKE ?\n" +
                        "LIMIT 10";
                    // The values are bound as parameters, and the trailing % makes each a prefix
                    // match. City "ab" with an empty province gives "ab%" and "%", so any province
                    // matches.
                    Cursor res = G.database.rawQuery(sqlQuery, new String[]{city + "%", province + "%"});
                    // On an empty result, moveToFirst leaves the cursor after the last row, so the
                    // loop below does not run.
                    res.moveToFirst();
                    // Rows are numbered 1, 2, 3 and so on in query order, and that number is the
                    // model's second constructor argument.
                    int countTemp = 1;

                    while (!res.isAfterLast()) {
                        // Each suggestion's text is the province name, a plain comma, then the
                        // city name.
                        suggestions.add(new LocationModel(res.getString(res.getColumnIndex("OstanName")) + "," + res.getString(res.getColumnIndex("FaName")), countTemp++));
                        res.moveToNext();
                    }
                    res.close();
                    filterResults = new FilterResults();
                    filterResults.values = new ArrayList<LocationModel>(suggestions);
                    filterResults.count = suggestions.size();
                }


            } else {
                filterResults = new FilterResults();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<LocationModel> filterList = (ArrayList<LocationModel>) results.values;
            // Only a non-empty result replaces the list, so a search with no match keeps the
            // previous suggestions on screen.
            if (results != null && results.count > 0) {

                LocationAdapter.this.clear();
                for (LocationModel location : filterList) {
                    LocationAdapter.this.add(location);
                    LocationAdapter.this.notifyDataSetChanged();

                }
            }
        }
    };
    //endregion
}
