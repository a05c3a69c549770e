/*
 * Receives the image record that ImageLoader builds from the launching intent.
 */
package com.solrevia.findout.ui.image;

import com.solrevia.findout.beens.PixabayHighResolutionImageBeen;

public interface ImageLoadCallback {
    void onHitLoaded(PixabayHighResolutionImageBeen.HitsBean preview);
}
