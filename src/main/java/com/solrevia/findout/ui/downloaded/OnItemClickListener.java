/*
 * Callback by which the adapter reports a tapped tile, its position and its record.
 */
package com.solrevia.findout.ui.downloaded;

import android.view.View;

import com.solrevia.findout.beens.PixabayHighResolutionImageBeen;

public interface OnItemClickListener {
    void onItemClick(View view, int position, PixabayHighResolutionImageBeen.HitsBean hitsBean);
}
