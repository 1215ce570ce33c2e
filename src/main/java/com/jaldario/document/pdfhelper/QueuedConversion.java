/*
 * Describes one file waiting for or going through conversion: its path, target format and status.
 * It passes between components as a Parcelable and is compared on all three fields, which
 * ConversionQueue relies on for list equality and for indexOf.
 */
package com.jaldario.document.pdfhelper;

import android.os.Parcel;
import android.os.Parcelable;

public class QueuedConversion implements Parcelable {
    String mPath;
    String mOutputFormat;
    Status mConversionStatus;

    public QueuedConversion(String path, Status conversionStatus, String outputFormat) {
        mPath = path;
        mConversionStatus = conversionStatus;
        mOutputFormat = outputFormat;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: path, status name, format.
     * Status.valueOf throws IllegalArgumentException for a name that is not one of its constants.
     */
    public QueuedConversion(Parcel in) {
        this(in.readString(), Status.valueOf(in.readString()), in.readString());
    }

    public String getPath() {
        return mPath;
    }

    public String getOutputFormat() {
        return mOutputFormat;
    }

    public void setOutputFormat(String outputFormat) {
        mOutputFormat = outputFormat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPath);
        // The status is written as its name so the reading side can map it back with valueOf; a
        // null status makes name() throw.
        dest.writeString(mConversionStatus.name());
        dest.writeString(mOutputFormat);
    }

    public static final Parcelable.Creator<QueuedConversion> CREATOR = new Parcelable.Creator<QueuedConversion>() {
        @Override
        public QueuedConversion createFromParcel(Parcel in) {
            return new QueuedConversion(in);
        }

        @Override
        public QueuedConversion[] newArray(int size) {
            return new QueuedConversion[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        QueuedConversion that = (QueuedConversion) o;

        if (mConversionStatus != that.mConversionStatus) return false;
        if (mOutputFormat != null ? !mOutputFormat.equals(that.mOutputFormat) : that.mOutputFormat != null)
            return false;
        return !(mPath != null ? !mPath.equals(that.mPath) : that.mPath != null);

    }

    @Override
    public int hashCode() {
        int result = mPath != null ? mPath.hashCode() : 0;
        result = 31 * result + (mConversionStatus != null ? mConversionStatus.hashCode() : 0);
        result = 31 * result + (mOutputFormat != null ? mOutputFormat.hashCode() : 0);
        return result;
    }

    /**
     * Shows only the path, so entries that differ only in status or format print the same.
     */
    @Override
    public String toString() {
        return getPath();
    }

    /**
     * Builds a new instance with the same field values. Strings and enum constants are immutable,
     * so later setter calls on either object leave the other unchanged.
     */
    public QueuedConversion deepCopy() {
        return new QueuedConversion(mPath, mConversionStatus, mOutputFormat);
    }

    public Status getConversionStatus() {
        return mConversionStatus;
    }

    public void setConversionStatus(Status conversionStatus) {
        mConversionStatus = conversionStatus;
    }

    public enum Status {STILL_QUEUED, CONVERSIONS_STARTED_STILL_QUEUED, CONVERTING, FAILED, Status, SUCCESS;}
}
