/*
 * Opens a named SQLite database at schema version 1 through SQLiteOpenHelper; creating it only
 * logs the database path, and upgrading does nothing.
 */
package app.game;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context, String dbName) {
        // Schema version 1.
        super(context, dbName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.v("DBManager", "On create Called:" + db.getPath());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
