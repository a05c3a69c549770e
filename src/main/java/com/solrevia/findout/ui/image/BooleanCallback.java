/*
 * Single-method callback that carries a yes or no result back to its caller.
 */
package com.solrevia.findout.ui.image;

public interface BooleanCallback {
    void onResult(Boolean result);
}
