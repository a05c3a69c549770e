/*
 * Caches API response JSON per URL in a SQLite table, together with the time it was saved, so a
 * caller can judge from getSaveTime whether the stored JSON is fresh enough to reuse. Every public
 * call goes through open, which also creates the table when it is missing, then runs one statement
 * or query and closes the database again. No connection is held between calls, so the calls need
 * no particular order.
 */
package app.base.common.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Responses of the image web API by URL, with the time each was saved, in a table of the
 * database named after the package (as ImageDatabase keeps its records).
 */
public class JsonCache {
    private static final String tableName = "KeyJsonCacheTable";
    private static final String urlColumn = "KeyUrl";
    private static final String jsonColumn = "KeyJson";
    private static final String timeColumn = "KeySaveTime";

    private final Context context;

    public JsonCache(Context context) {
        this.context = context;
    }

    private SQLiteDatabase open() {
        SQLiteDatabase database = context.openOrCreateDatabase(context.getPackageName(), Context.MODE_PRIVATE, null);
        // The URL is the primary key, so the table holds at most one row per URL.
        database.execSQL("create table if not exists " + tableName + " ("
                + urlColumn + " text primary key, " + jsonColumn + " text, " + timeColumn + " long)");
        return database;
    }

    public void save(String url, String json) {
        SQLiteDatabase database = open();
        ContentValues values = new ContentValues();
        values.put(urlColumn, url);
        values.put(jsonColumn, json);
        values.put(timeColumn, System.currentTimeMillis());
        // CONFLICT_REPLACE overwrites any earlier row for the same URL, so saving again refreshes
        // both the JSON and the save time.
        database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        database.close();
    }

    public void remove(String url) {
        SQLiteDatabase database = open();
        database.delete(tableName, urlColumn + "=?", new String[]{url});
        database.close();
    }

    /**
     * 0 when nothing is saved for the URL.
     */
    public long getSaveTime(String url) {
        String time = query(timeColumn, url);
        // query reads every column as a string, so the stored millisecond count is parsed back
        // into a long here.
        return time == null ? 0 : Long.parseLong(time);
    }

    public String getJson(String url) {
        return query(jsonColumn, url);
    }

    private String query(String column, String url) {
        SQLiteDatabase database = open();
        Cursor cursor = database.query(tableName, new String[]{column}, urlColumn + "=?", new String[]{url}, null, null, null);
        // moveToFirst is false when no row matches, which gives null; the primary key guarantees
        // there is never more than one match.
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        database.close();
        return value;
    }
}
