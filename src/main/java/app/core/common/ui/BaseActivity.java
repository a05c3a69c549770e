/*
 * Gives every screen one shared way to show a short toast from a string resource id.
 */
package app.core.common.ui;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen: an AppCompat activity with a short message helper.
 */
public class BaseActivity extends AppCompatActivity {

    public void showMessage(int messageRes) {
        Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show();
    }
}
