/*
 * Holds hit counts and a list of hit records, with no accessors.
 */
package com.solrevia.findout.beens;

import java.util.List;

public class HighImageByIDBeen {
    private int total;
    private int totalHits;
    private List<PixabayHighResolutionImageBeen.HitsBean> hits;
}
