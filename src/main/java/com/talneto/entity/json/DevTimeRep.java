/*
 * Holds the time-server entries from the device's time answer. Each entry is Parcelable, so it can
 * be carried between Android components inside an Intent or Bundle.
 */
package com.talneto.entity.json;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The device's time settings; only its time-server entries are used.
 */
public class DevTimeRep {

    public static class ValueBean {

        /** A time server: address and port. */
        public static class SrvListBean implements Parcelable {
            private String srv_addr;
            private int srv_port;

            /**
             * The empty constructor lets a JSON parser create an entry before it fills the fields.
             */
            public SrvListBean() {
            }

            /**
             * Reads in the same order writeToParcel writes: the address string, then the port int.
             * Changing one order without the other would mix up the fields.
             */
            protected SrvListBean(Parcel in) {
                srv_addr = in.readString();
                srv_port = in.readInt();
            }

            /**
             * Android uses this static CREATOR to rebuild entries, and arrays of them, from a
             * Parcel.
             */
            public static final Creator<SrvListBean> CREATOR = new Creator<SrvListBean>() {
                @Override
                public SrvListBean createFromParcel(Parcel in) {
                    return new SrvListBean(in);
                }

                @Override
                public SrvListBean[] newArray(int size) {
                    return new SrvListBean[size];
                }
            };

            public String getSrv_addr() {
                return srv_addr;
            }

            public void setSrv_addr(String srv_addr) {
                this.srv_addr = srv_addr;
            }

            public int getSrv_port() {
                return srv_port;
            }

            public void setSrv_port(int srv_port) {
                this.srv_port = srv_port;
            }

            /**
             * Returns 0 because the entry carries no file descriptors.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(srv_addr);
                dest.writeInt(srv_port);
            }
        }
    }
}
