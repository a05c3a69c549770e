/*
 * Holds three strings, cnName, enName and pic, and lets Android copy the object through a Parcel,
 * with writeToParcel writing the fields and CREATOR rebuilding them.
 */
package com.solrevia.findout.beens;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryBeen implements Parcelable {
    String cnName;
    String enName;
    String pic;

    public CategoryBeen() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing one order without the
     * other swaps the values.
     */
    protected CategoryBeen(Parcel in) {
        cnName = in.readString();
        enName = in.readString();
        pic = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cnName);
        dest.writeString(enName);
        dest.writeString(pic);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances.
     */
    public static final Creator<CategoryBeen> CREATOR = new Creator<CategoryBeen>() {
        @Override
        public CategoryBeen createFromParcel(Parcel in) {
            return new CategoryBeen(in);
        }

        @Override
        public CategoryBeen[] newArray(int size) {
            return new CategoryBeen[size];
        }
    };
}
