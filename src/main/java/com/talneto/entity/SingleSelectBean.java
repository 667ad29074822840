/*
 * A Parcelable holder for a label with an int value and a String value, so picker choices can
 * travel in Intents or Bundles.
 */
package com.talneto.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a single-choice picker: its text and the value it stands for.
 */
public class SingleSelectBean implements Parcelable {
    private int intValue;
    private String text;
    private String stringValue;

    public SingleSelectBean() {
    }

    /**
     * Reads in the same order writeToParcel writes: int, text, then string value. Changing one
     * order without the other swaps the fields.
     */
    protected SingleSelectBean(Parcel in) {
        intValue = in.readInt();
        text = in.readString();
        stringValue = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild the bean from a Parcel and to make typed arrays.
     */
    public static final Creator<SingleSelectBean> CREATOR = new Creator<SingleSelectBean>() {
        @Override
        public SingleSelectBean createFromParcel(Parcel in) {
            return new SingleSelectBean(in);
        }

        @Override
        public SingleSelectBean[] newArray(int size) {
            return new SingleSelectBean[size];
        }
    };

    public int getIntValue() {
        return intValue;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(intValue);
        dest.writeString(text);
        dest.writeString(stringValue);
    }
}
