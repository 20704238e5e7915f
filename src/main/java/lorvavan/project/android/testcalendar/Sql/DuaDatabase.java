/*
 * Opens dua.db from the app's assets through SQLiteAssetHelper at version 1, with forced upgrade
 * replacing an older on-device copy.
 */
package lorvavan.project.android.testcalendar.Sql;

import android.content.Context;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DuaDatabase extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "dua.db";
    private static final int DATABASE_VERSION = 1;
    public DuaDatabase(Context context) {
        super(context,DATABASE_NAME, null,  DATABASE_VERSION);
        setForcedUpgrade();
    }

}
