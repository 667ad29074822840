/*
 * A Parcelable bean, so lists of rows can travel in intents between a picker and its caller, as
 * with the "SelectWeeks" extra.
 */
package com.talneto.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a multiple-choice picker: its text, the value it stands for and whether it is ticked.
 */
public class MultipleSelectBean implements Parcelable {
    private int intValue;
    private String text;
    private boolean check;

    public MultipleSelectBean() {
    }

    /**
     * Must read fields in the order writeToParcel writes them: intValue, then text, then check. A
     * change to one method needs the same change to the other.
     */
    protected MultipleSelectBean(Parcel in) {
        intValue = in.readInt();
        text = in.readString();
        // The boolean travels as an int, 1 for ticked and 0 otherwise.
        check = in.readInt() == 1;
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild the bean from a parcel.
     */
    public static final Creator<MultipleSelectBean> CREATOR = new Creator<MultipleSelectBean>() {
        @Override
        public MultipleSelectBean createFromParcel(Parcel in) {
            return new MultipleSelectBean(in);
        }

        @Override
        public MultipleSelectBean[] newArray(int size) {
            return new MultipleSelectBean[size];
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

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(intValue);
        dest.writeString(text);
        dest.writeInt(check ? 1 : 0);
    }
}
