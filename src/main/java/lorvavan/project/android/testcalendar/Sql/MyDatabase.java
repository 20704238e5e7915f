/*
 * Opens iran.db from assets via SQLiteAssetHelper at version 1, with forced upgrade replacing any
 * older copy on the device.
 */
package lorvavan.project.android.testcalendar.Sql;

import android.content.Context;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class MyDatabase extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "iran.db";
    private static final int DATABASE_VERSION = 1;
    public MyDatabase(Context context) {
        super(context,DATABASE_NAME, null,  DATABASE_VERSION);
        setForcedUpgrade();
    }

}
