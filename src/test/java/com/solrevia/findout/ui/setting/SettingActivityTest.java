package com.solrevia.findout.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;

import com.solrevia.findout.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.shared.core.data.FileStorage;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SettingActivity activity;

    private ChoosePathDailogPreference open() {
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        return (ChoosePathDailogPreference) activity.settingsFragment.findPreference(activity.getString(R.string.download_path_key));
    }

    /** Opens the preference's dialog as a tap does, picks a folder and presses a button. */
    private void choose(ChoosePathDailogPreference preference, String folder, int button) {
        activity.settingsFragment.getPreferenceScreen().onItemClick(null, null, 0, 0);
        AlertDialog dialog = (AlertDialog) preference.getDialog();
        preference.listView.performItemClick(null, preference.paths.indexOf(folder), 0);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chosenFolderIsStoredShownAndDownloadedInto() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        for (String folder : new String[]{"Alpha", "Pictures", "Zeta"}) {
            new java.io.File(Environment.getExternalStorageDirectory(), folder).mkdirs();
        }
        ChoosePathDailogPreference preference = open();
        assertTrue(preference.isEnabled());
        assertEquals("Pictures", preference.getSummary().toString());

        choose(preference, "Zeta", AlertDialog.BUTTON_POSITIVE);
        assertTrue(preference.paths.containsAll(java.util.List.of("Alpha", "Pictures", "Zeta")));
        assertEquals("Zeta", preference.getSummary().toString());
        assertEquals("Zeta", new FileStorage(RuntimeEnvironment.getApplication()).getDownloadDirectory());

        choose(preference, "Alpha", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Zeta", preference.getSummary().toString());
        assertEquals("Zeta", open().getSummary().toString());
        assertEquals("Zeta", new FileStorage(RuntimeEnvironment.getApplication()).getDownloadDirectory());
    }

    @Test
    public void recreatedScreenHoldsOneSettingsList() {
        SettingActivity recreated = Robolectric.buildActivity(SettingActivity.class).setup().recreate().get();
        assertEquals(1, recreated.getFragmentManager().getFragments().stream().filter(f -> f instanceof SettingsFragment).count());
    }

    @Test
    public void withoutReadPermissionThePreferenceIsDisabled() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertFalse(open().isEnabled());
    }
}
