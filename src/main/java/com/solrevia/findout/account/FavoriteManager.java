/*
 * Reads one user's liked-image JSON strings from a SQLite table and hands them to a listener
 * synchronously, inside setListener itself. Instances come from create, which fixes the context,
 * the database name and the user id. Nothing is cached between calls: each setListener call opens
 * the database, creates the table if needed, runs the query and closes the database again.
 */
package com.solrevia.findout.account;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's liked images, each stored as the hit's JSON, in a table of the named database.
 */
public class FavoriteManager {
    private static final String tableName = "KeyUserLikedTable";
    private static final String userColumn = "KeyUserId";
    private static final String imageColumn = "KeyImageJson";

    /**
     * Receives the list once per setListener call, on the thread that made that call.
     */
    public interface FavoriteListener {
        void onImagesLoaded(List<String> list);
    }

    private final Context context;
    private final String databaseName;
    private final String userId;

    private FavoriteManager(Context context, String databaseName, String userId) {
        this.context = context;
        this.databaseName = databaseName;
        this.userId = userId;
    }

    public static FavoriteManager create(Context context, String databaseName, String userId) {
        return new FavoriteManager(context, databaseName, userId);
    }

    /**
     * Hands the user's likes, oldest first, to the listener; none without a user.
     */
    public void setListener(FavoriteListener listener) {
        List<String> likes = new ArrayList<>();
        if (userId != null) {
            SQLiteDatabase database = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
            database.execSQL("create table if not exists " + tableName + " ("
                    + userColumn + " text, " + imageColumn + " text)");
            // Ordering by rowid returns the likes in insertion order, and the user column filter
            // leaves out other users' rows.
            Cursor cursor = database.query(tableName, new String[]{imageColumn}, userColumn + "=?",
                    new String[]{userId}, null, null, "rowid");
            while (cursor.moveToNext()) {
                likes.add(cursor.getString(0));
            }
            cursor.close();
            database.close();
        }
        // The listener is always called, with an empty list when there is no user or when no rows
        // match.
        listener.onImagesLoaded(likes);
    }
}
