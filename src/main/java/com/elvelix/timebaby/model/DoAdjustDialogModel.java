/*
 * Carries the dialog's ids and texts between Android components as a Parcelable: writeToParcel
 * flattens the fields and CREATOR rebuilds them through the Parcel constructor.
 */
package com.elvelix.timebaby.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 调课 弹出框
 *
 */
public class DoAdjustDialogModel implements Parcelable {
    public int AdjustmentCourseInfoId; //调课课程编号
    public int AdjustmentCourseId; //调课id
    public int CourseId; //课程id
    public String DescribeTxt; //描述文字
    public String AdjustmentCouseTxt; //调整课

    public DoAdjustDialogModel() {

    }

    /**
     * Reads in the exact order writeToParcel writes, three ints then two strings; reordering
     * either side shifts every later field.
     */
    protected DoAdjustDialogModel(Parcel in) {
        AdjustmentCourseInfoId = in.readInt();
        AdjustmentCourseId = in.readInt();
        CourseId = in.readInt();
        DescribeTxt = in.readString();
        AdjustmentCouseTxt = in.readString();
    }

    /**
     * Used by the platform to turn a Parcel back into this model or to size arrays of it.
     */
    public static final Creator<DoAdjustDialogModel> CREATOR = new Creator<DoAdjustDialogModel>() {
        @Override
        public DoAdjustDialogModel createFromParcel(Parcel in) {
            return new DoAdjustDialogModel(in);
        }

        @Override
        public DoAdjustDialogModel[] newArray(int size) {
            return new DoAdjustDialogModel[size];
        }
    };

    /**
     * Zero, since no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(AdjustmentCourseInfoId);
        dest.writeInt(AdjustmentCourseId);
        dest.writeInt(CourseId);
        dest.writeString(DescribeTxt);
        dest.writeString(AdjustmentCouseTxt);
    }
}
