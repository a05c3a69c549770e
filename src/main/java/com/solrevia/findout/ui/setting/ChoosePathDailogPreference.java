/*
 * A preference that lets the user pick a storage path from PathUtils in a single-choice list
 * dialog, then saves the pick and shows it as the summary. The dialog list is rebuilt on each
 * opening, a tap only records the index, and nothing is saved until the dialog closes with the
 * positive button. It is disabled when read-storage permission is missing.
 */
package com.solrevia.findout.ui.setting;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.solrevia.findout.R;

import app.core.common.util.PathUtils;

import java.util.ArrayList;
import java.util.List;

public class ChoosePathDailogPreference extends DialogPreference {
    List<String> paths = new ArrayList<String>();
    String persistedPath;
    /**
     * -1 means no row has been tapped since the dialog was last opened.
     */
    int selectedIndex = -1;

    ListView listView;

    public ChoosePathDailogPreference(Context context, AttributeSet attrs){
        super(context, attrs);
        setDialogLayoutResource(R.layout.dialog_file_list);
    }

    @Override
    protected void onAttachedToActivity() {
        super.onAttachedToActivity();
        // With nothing stored yet, the fallback is the DIRECTORY_PICTURES constant, a directory
        // name rather than a full path.
        persistedPath = getPersistedString(Environment.DIRECTORY_PICTURES);
        setSummary(persistedPath);

        // Permission is checked only on attach, so a grant made later takes effect the next time
        // the preference is attached.
        int result = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            this.setEnabled(false);
        }
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        listView = view.findViewById(R.id.listview);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult){
            // The current path is written first, so confirming without a pick still saves it, for
            // example the default directory name.
            persistString(persistedPath);
            if (selectedIndex != -1){
                // The index refers to the paths list loaded when this dialog was opened.
                persistedPath = paths.get(selectedIndex);
                setSummary(paths.get(selectedIndex));
                persistString(paths.get(selectedIndex));
            }
        }
    }

    @Override
    protected void showDialog(Bundle state) {
        super.showDialog(state);
        // listView is assigned in onBindDialogView, which runs inside super.showDialog, so it must
        // come first. Paths are reloaded, and the pick cleared, on every opening.
        paths = PathUtils.getPaths();
        selectedIndex = -1;
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, paths);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectedIndex = position;
            }
        });
    }

}
