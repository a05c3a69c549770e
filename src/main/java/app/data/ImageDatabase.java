/*
 * Keeps records of downloaded images in a SQLite table, keyed by the image's hash id, inside a
 * database named after the app package. Each public method opens the database, creates the table
 * if it is missing, runs one insert, delete, query or update, and then closes the database. No
 * connection stays open between calls, and the shared field only holds the connection of the
 * running call. getAllImages rebuilds HitsBean objects from the rows, and updateImagePath finds
 * rows by download id instead of by hash.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrevia.findout.beens.PixabayHighResolutionImageBeen.HitsBean;

import java.util.ArrayList;
import java.util.List;

public class ImageDatabase {
    /**
     * These names are used both in the table definition and as ContentValues keys. Because the
     * table is only created when it is absent, renaming a column leaves existing databases with
     * the old schema.
     */
    private static String tableName = "KeyDownloadImagePathTable";
    private static String hashIdColumn = "KeyImageHashID";
    private static String pathColumn = "KeyImagePath";
    private static String timeColumn = "KeyDownloadTime";
    private static String userColumn = "KeyCreateUser";
    private static String sizeColumn = "KeyImageSize";
    private static String widthColumn = "KeyImageWith";
    private static String heightColumn = "KeyImageHeight";
    private static String downloadIdColumn = "KeyDownloadID";

    SQLiteDatabase database;
    Context context;

    public ImageDatabase(Context context) {
        this.context = context;
    }

    /**
     * Running this before every operation costs little because of "if not exists". It never alters
     * a table that already exists, so schema edits here do not reach installed databases.
     */
    private void createTable() {
        database.execSQL("create table if not exists " + tableName + " ("
                        + hashIdColumn + " CHAR PRIMARY KEY, "
                        + timeColumn + " long,"
                        + userColumn + " char,"
                        + pathColumn + " char,"
                        + widthColumn + " int,"
                        + heightColumn + " int,"
                        + sizeColumn + " long,"
                        + downloadIdColumn + " long"
                        + ")"
        );
    }

    public void saveImage(HitsBean bean, String path, long downloadId) {
        database = context.openOrCreateDatabase(context.getPackageName(), Context.MODE_PRIVATE, null);
        createTable();
        ContentValues contentValues = new ContentValues();
        contentValues.put(hashIdColumn, bean.getIdHash());
        contentValues.put(userColumn, bean.getUser());
        // Records the save time in epoch milliseconds. getAllImages does not read it back.
        contentValues.put(timeColumn, System.currentTimeMillis());
        contentValues.put(pathColumn, path);
        contentValues.put(widthColumn, bean.getImageWidth());
        contentValues.put(heightColumn, bean.getImageHeight());
        contentValues.put(sizeColumn, bean.getImageSize());
        contentValues.put(downloadIdColumn, downloadId);
        // The hash column is the primary key, so inserting a hash that is already stored fails.
        // SQLiteDatabase.insert returns -1 instead of throwing, and the earlier row stays
        // unchanged.
        database.insert(tableName, null, contentValues);
        database.close();
    }

    public void deleteImage(HitsBean bean) {
        database = context.openOrCreateDatabase(context.getPackageName(), Context.MODE_PRIVATE, null);
        createTable();
        // Deletes by hash only. A hash with no matching row deletes nothing.
        database.delete(tableName,
                hashIdColumn + "=?",
                new String[]{bean.getIdHash()});
        database.close();
    }

    public List<HitsBean> getAllImages() {
        List<HitsBean> list = new ArrayList<>();
        database = context.openOrCreateDatabase(context.getPackageName(), Context.MODE_PRIVATE, null);
        createTable();
        Cursor cursor = database.rawQuery("select * from " + tableName, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                HitsBean hit = new HitsBean();
                // The stored local path goes into imageURL. The time and download id columns are
                // not copied into the bean.
                hit.setImageURL(cursor.getString(cursor.getColumnIndex(pathColumn)));
                hit.setIdHash(cursor.getString(cursor.getColumnIndex(hashIdColumn)));
                hit.setUser(cursor.getString(cursor.getColumnIndex(userColumn)));
                hit.setImageHeight(cursor.getInt(cursor.getColumnIndex(heightColumn)));
                hit.setImageWidth(cursor.getInt(cursor.getColumnIndex(widthColumn)));
                hit.setImageSize(cursor.getInt(cursor.getColumnIndex(sizeColumn)));
                // Rows whose path is still null are left out of the result.
                if(hit.getImageURL() != null){
                    list.add(hit);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return list;
    }

    public boolean isImageCached(HitsBean bean) {
        database = context.openOrCreateDatabase(context.getPackageName(), Context.MODE_PRIVATE, null);
        createTable();
        Cursor cursor = database.rawQuery("select * from " + tableName + " where " + hashIdColumn + "=?", new String[]{bean.getIdHash()});
        // Evaluates to true only when a row with this hash exists; the short-circuit stops before
        // reading a column on an empty cursor.
        boolean contain = cursor != null && cursor.moveToFirst() && cursor.getString(cursor.getColumnIndex(hashIdColumn)) != null;
        cursor.close();
        database.close();
        return contain;
    }

    public void updateImagePath(long downloadId, String path) {
        database = context.openOrCreateDatabase(context.getPackageName(), Context.MODE_PRIVATE, null);
        createTable();
        ContentValues contentValues = new ContentValues();
        contentValues.put(pathColumn, path);
        // The download id is bound as text and matched against the stored long. Every row with
        // that id gets the new path, and an unknown id changes nothing.
        database.update(tableName, contentValues, downloadIdColumn + "=?", new String[]{downloadId + ""});
        database.close();
    }
}
