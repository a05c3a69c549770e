/*
 * Checks the liked-images screen against rows written straight into the package-named database:
 * three likes, two for u1 and one for u2. One test stores u1 as the user id before the activity
 * starts. The other test starts with no user and signs in afterwards through onLoginSuccess.
 */
package com.solrevia.findout.ui.UserLiked;

import static com.solrevia.findout.ImageApi.layOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.auth.FirebaseUser;
import com.solrevia.findout.beens.PixabayHighResolutionImageBeen.HitsBean;
import com.solrevia.findout.ui.image.ImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.shared.core.data.FileStorage;

@RunWith(RobolectricTestRunner.class)
public class UserLikedActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String like(String id) {
        // Builds a minimal hit JSON; the same exact string is also the expected list entry, so the
        // stored rows and the assertions match character for character.
        return "{\"id_hash\":\"" + id + "\",\"user\":\"Anna\",\"webformatURL\":\"http://127.0.0.1:9/" + id + ".png\"}";
    }

    @Before
    public void storeLikes() {
        SQLiteDatabase database = app.openOrCreateDatabase(app.getPackageName(), 0, null);
        database.execSQL("create table if not exists KeyUserLikedTable (KeyUserId text, KeyImageJson text)");
        // The rows are inserted in this order, so u1's likes come back as first and then second by
        // rowid.
        for (String[] row : new String[][]{{"u1", like("first")}, {"u2", like("other")}, {"u1", like("second")}}) {
            database.execSQL("insert into KeyUserLikedTable values (?, ?)", row);
        }
        database.close();
    }

    @Test
    public void storedUsersLikesAreShownAndOpen() {
        new FileStorage(app).setUserId("u1");
        UserLikedActivity activity = Robolectric.buildActivity(UserLikedActivity.class).setup().get();
        // Only u1's rows appear, oldest first, which checks both the user filter and the rowid
        // ordering.
        assertEquals(List.of(like("first"), like("second")), activity.likedItems);
        layOut(activity.recyclerView);
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
        // The clicked cell's hit reaches ImageActivity as a parcelable extra under
        // "KeyImageHintBeen".
        assertEquals("first", ((HitsBean) viewer.getParcelableExtra("KeyImageHintBeen")).getIdHash());
    }

    @Test
    public void onlyTheUsersOwnLikesAreShown() {
        UserLikedActivity activity = Robolectric.buildActivity(UserLikedActivity.class).setup().get();
        // With no stored user id, the adapter starts with no cells.
        assertEquals(0, activity.recyclerView.getAdapter().getItemCount());
        activity.onLoginSuccess(new FirebaseUser("u2"));
        assertEquals(List.of(like("other")), activity.likedItems);
    }
}
