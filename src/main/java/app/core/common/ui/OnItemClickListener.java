/*
 * Callback that list adapters invoke when one of their cells is tapped.
 */
package app.core.common.ui;

import android.view.View;

/**
 * view is the clicked cell, position its adapter position.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
