/*
 * Wraps the default shared preferences with typed getters and setters for a rate time, an item
 * width, the signed-in user id and the download directory. The setters use apply, so a value is
 * visible to the next getter at once while the disk write happens later. When nothing is stored,
 * the getters fall back to 0, null or the pictures directory.
 */
package app.shared.core.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.solrevia.findout.R;

/**
 * The app's stored settings, in the default shared preferences, where the settings screen also
 * persists the chosen download directory.
 */
public class FileStorage {
    private static final String rateTimeKey = "KeyRateTime";
    private static final String itemWidthKey = "KeyItemWidth";
    private static final String userIdKey = "KeyUserId";

    private final Context context;
    private final SharedPreferences preferences;

    public FileStorage(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public long getRateTime() {
        return preferences.getLong(rateTimeKey, 0);
    }

    public void setRateTime(long time) {
        preferences.edit().putLong(rateTimeKey, time).apply();
    }

    public int getItemWidth() {
        return preferences.getInt(itemWidthKey, 0);
    }

    public void setItemWidth(int width) {
        preferences.edit().putInt(itemWidthKey, width).apply();
    }

    public String getDownloadDirectory() {
        // The default is the relative directory name Environment.DIRECTORY_PICTURES, not an
        // absolute path.
        return preferences.getString(context.getString(R.string.download_path_key), Environment.DIRECTORY_PICTURES);
    }

    public String getUserId() {
        return preferences.getString(userIdKey, null);
    }

    public void setUserId(String userId) {
        preferences.edit().putString(userIdKey, userId).apply();
    }
}
