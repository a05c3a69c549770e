/*
 * Click callback for the liked list that also passes the decoded hit, so the receiver does not
 * have to parse its JSON.
 */
package com.solrevia.findout.ui.UserLiked;

import android.view.View;

import com.solrevia.findout.beens.PixabayHighResolutionImageBeen;

/**
 * view is the clicked cell, item the liked hit shown in it.
 */
public interface LikedItemClickListener {
    void onItemClick(View view, int position, PixabayHighResolutionImageBeen.HitsBean item);
}
