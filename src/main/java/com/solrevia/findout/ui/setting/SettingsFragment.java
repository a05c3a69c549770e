/*
 * A settings screen built from the setting_preference XML resource, which is loaded once when this
 * fragment is created.
 */
package com.solrevia.findout.ui.setting;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.solrevia.findout.R;

public class SettingsFragment extends PreferenceFragment  {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.setting_preference);
    }

}
