/*
 * Wraps a list of picture entries, each carrying two strings and an int resource, and the entry
 * type can be passed between Android components as a Parcelable. The outer list has no accessors
 * here, so entries are filled and read through the nested type's setters and getters.
 */
package com.solrevia.findout.beens;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HomePicBean {

    private List<MainPicsBean> main_pics;

    public static class MainPicsBean implements Parcelable {
        private String en;
        private String zh;

        private int picRes;

        public String getEn() {
            return en;
        }

        public int getPicRes() {
            return picRes;
        }

        public String getZh() {
            return zh;
        }

        public void setEn(String en) {
            this.en = en;
        }

        public void setPicRes(int picRes) {
            this.picRes = picRes;
        }

        public void setZh(String zh) {
            this.zh = zh;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.en);
            dest.writeString(this.zh);
            dest.writeInt(this.picRes);
        }

        public MainPicsBean() {
        }

        /**
         * Reads fields in the order writeToParcel wrote them; changing one side alone shifts every
         * later value.
         */
        protected MainPicsBean(Parcel in) {
            this.en = in.readString();
            this.zh = in.readString();
            this.picRes = in.readInt();
        }

        /**
         * Android looks up this static CREATOR to rebuild instances from a Parcel; newArray only
         * allocates an empty array of the given size.
         */
        public static final Parcelable.Creator<MainPicsBean> CREATOR = new Parcelable.Creator<MainPicsBean>() {
            @Override
            public MainPicsBean createFromParcel(Parcel source) {
                return new MainPicsBean(source);
            }

            @Override
            public MainPicsBean[] newArray(int size) {
                return new MainPicsBean[size];
            }
        };
    }
}
