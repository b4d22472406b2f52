package com.ixveria.smkf_tech.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The picture a full-screen photo page opens from (Bundle "info" / "infos"). PhotoNewView animates
 * in and out the same way for every picture, so no position is carried; it is Parcelable only to
 * travel in a Bundle.
 */
public class ImageInfo implements Parcelable {

    public ImageInfo() {
    }

    protected ImageInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
