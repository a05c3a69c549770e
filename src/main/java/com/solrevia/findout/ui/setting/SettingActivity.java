package com.solrevia.findout.ui.setting;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.solrevia.findout.R;

import app.core.common.ui.BaseActivity;

public class SettingActivity extends BaseActivity {
    SettingsFragment settingsFragment;
    /**
     * Only forwards to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.action_settings);

        settingsFragment = new SettingsFragment();
        // Uses the framework fragment manager because SettingsFragment is an
        // android.preference.PreferenceFragment. A recreated screen gets its fragment back from the
        // saved state, so it is added only on the first creation.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().add(R.id.fragment, settingsFragment).commit();
    }

}
