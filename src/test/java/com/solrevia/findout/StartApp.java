/*
 * Resolves the launcher activity through the package manager and builds it with Robolectric from
 * the same intent Android would send. It then lays out the activity's content and prints every
 * visible, non-empty text as an indented tree. Text inside a RecyclerView gets a "tile:" prefix,
 * so the printout shows which lines belong to grid cells.
 */
package com.solrevia.findout;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: starts the launcher activity that the manifest names, as Android does, and prints
 * what its first screen shows (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first launcher match and throws if the manifest names none.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
        // The content is laid out tall through ImageApi.layOut, so a grid binds all its cells
        // before anything is printed.
        View content = ImageApi.layOut(activity.findViewById(android.R.id.content));
        System.out.println("Started " + launcher.activityInfo.name);
        print(content, "");
    }

    private static void print(View view, String indent) {
        // the pull-to-refresh header and footer stay out of sight
        if (view.getVisibility() != View.VISIBLE || view instanceof com.scwang.smart.refresh.layout.api.RefreshComponent) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The indents accumulate, so a TextView two RecyclerViews deep would carry the
                // prefix twice.
                print(((ViewGroup) view).getChildAt(i), indent + (view instanceof androidx.recyclerview.widget.RecyclerView ? "  tile: " : ""));
            }
        }
    }
}
