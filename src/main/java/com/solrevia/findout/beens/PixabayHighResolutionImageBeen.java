/*
 * Models a search response of image hits, where each hit holds URLs, file size, dimensions, owner
 * data and a type label, and can be passed in an Intent as a Parcelable. Only the hit list is
 * exposed; total and totalHits have no getters. Several hit fields, such as largeImageURL,
 * user_id, the preview and webformat sizes and userImageURL, have no accessors, so within this
 * class only the Parcel constructor assigns them and they otherwise just travel through parcels.
 */
package com.solrevia.findout.beens;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PixabayHighResolutionImageBeen {
    private int total;
    private int totalHits;
    /**
     * Has no setter, so getHits returns null until something outside this class fills it.
     */
    private List<HitsBean> hits;

    public List<HitsBean> getHits() {
        return hits;
    }


    /**
     * One image record; it is both the row type stored for downloads and the extra passed to the
     * image viewer.
     */
    public static class HitsBean implements Parcelable {

        private String fullHDURL;
        private String id_hash;
        private String imageURL;
        /**
         * Kept as a long and written with writeLong, so it must be read back with readLong to keep
         * later values aligned.
         */
        private long imageSize;
        private String previewURL;
        private int imageWidth;
        private int imageHeight;
        private String type;
        private int previewHeight;
        private String largeImageURL;
        private int user_id;
        private int webformatHeight;
        private int webformatWidth;
        private int previewWidth;
        private String userImageURL;
        private String webformatURL;
        private String user;

        /**
         * Leaves every field at its default of null or 0, so callers must set what they later
         * read.
         */
        public HitsBean() {
        }

        public String getFullHDURL() {
            return fullHDURL;
        }

        public void setFullHDURL(String fullHDURL) {
            this.fullHDURL = fullHDURL;
        }


        /**
         * The accessor name differs from the field id_hash it reads.
         */
        public String getIdHash() {
            return id_hash;
        }

        public void setIdHash(String id_hash) {
            this.id_hash = id_hash;
        }


        public String getImageURL() {
            return imageURL;
        }

        public void setImageURL(String imageURL) {
            this.imageURL = imageURL;
        }

        public long getImageSize() {
            return imageSize;
        }

        public void setImageSize(long imageSize) {
            this.imageSize = imageSize;
        }


        public String getPreviewURL() {
            return previewURL;
        }

        public void setPreviewURL(String previewURL) {
            this.previewURL = previewURL;
        }


        public int getImageWidth() {
            return imageWidth;
        }

        public void setImageWidth(int imageWidth) {
            this.imageWidth = imageWidth;
        }


        public int getImageHeight() {
            return imageHeight;
        }

        public void setImageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
        }


        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUser() {
            return user;
        }

        public String getWebformatURL() {
            return webformatURL;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here is the parcel format: all seventeen fields are written, and the
            // Parcel constructor reads them in exactly this order. A new field must be added at
            // the same position on both sides, or every following read picks up the wrong value.
            dest.writeInt(this.previewHeight);
            dest.writeString(this.largeImageURL);
            dest.writeInt(this.user_id);
            dest.writeLong(this.imageSize);
            dest.writeString(this.fullHDURL);
            dest.writeInt(this.webformatHeight);
            dest.writeString(this.imageURL);
            dest.writeInt(this.webformatWidth);
            dest.writeInt(this.previewWidth);
            dest.writeString(this.userImageURL);
            dest.writeString(this.previewURL);
            dest.writeString(this.webformatURL);
            dest.writeInt(this.imageWidth);
            dest.writeString(this.id_hash);
            dest.writeString(this.user);
            dest.writeString(this.type);
            dest.writeInt(this.imageHeight);
        }

        public void setUser(String user) {
            this.user = user;
        }

        /**
         * Mirrors writeToParcel step by step; for example, swapping the first two reads would make
         * readInt consume string data.
         */
        protected HitsBean(Parcel in) {
            this.previewHeight = in.readInt();
            this.largeImageURL = in.readString();
            this.user_id = in.readInt();
            this.imageSize = in.readLong();
            this.fullHDURL = in.readString();
            this.webformatHeight = in.readInt();
            this.imageURL = in.readString();
            this.webformatWidth = in.readInt();
            this.previewWidth = in.readInt();
            this.userImageURL = in.readString();
            this.previewURL = in.readString();
            this.webformatURL = in.readString();
            this.imageWidth = in.readInt();
            this.id_hash = in.readString();
            this.user = in.readString();
            this.type = in.readString();
            this.imageHeight = in.readInt();
        }

        /**
         * Static factory Android uses to rebuild HitsBean objects from a Parcel, such as the one
         * the image viewer receives.
         */
        public static final Creator<HitsBean> CREATOR = new Creator<HitsBean>() {
            @Override
            public HitsBean createFromParcel(Parcel source) {
                return new HitsBean(source);
            }

            @Override
            public HitsBean[] newArray(int size) {
                return new HitsBean[size];
            }
        };
    }
}
