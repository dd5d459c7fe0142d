/*
 * Holds one media file's path, name, size, duration, MIME type, dimensions and kind flag, and
 * carries it between screens as a `Parcelable`. The raw numbers (`sizeV`, `durationV`) travel next
 * to their formatted strings. The `Parcel` constructor and `writeToParcel` share one fixed field
 * order, and identity rests on the path alone.
 */
package com.zenratro.meter.two.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One MediaStore entry as MediaLoader reads it. Flag 0 is an image, 1 audio and 2 video. Two
 * entries are equal when they point at the same file, so a selection passed back in matches the
 * freshly loaded list.
 */
public class MediaModel implements Parcelable {
    private String path;
    private String name;
    private long sizeV;
    private String size;
    private long durationV;
    private String duration;
    private String mimeType;
    private int width;
    private int height;
    private int flag;

    /**
     * Rebuilds entries from a `Parcel`. `Intent` extras such as parcelable array lists need it to
     * read `MediaModel` values back.
     */
    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };

    public MediaModel() {
    }

    /**
     * Reads the fields in exactly the order `writeToParcel` writes them. Adding or reordering a
     * field in one place but not the other shifts every later read.
     */
    protected MediaModel(Parcel in) {
        path = in.readString();
        name = in.readString();
        sizeV = in.readLong();
        size = in.readString();
        durationV = in.readLong();
        duration = in.readString();
        mimeType = in.readString();
        width = in.readInt();
        height = in.readInt();
        flag = in.readInt();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSizeV(long sizeV) {
        this.sizeV = sizeV;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Sets the raw value and its display text together, so the two stay in step.
     */
    public void setDuration(long durationV, String duration) {
        this.durationV = durationV;
        this.duration = duration;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A null path equals nothing but the same instance. Name, size, flag and the other fields
        // play no part in equality.
        return o instanceof MediaModel && path != null && path.equals(((MediaModel) o).path);
    }

    @Override
    public int hashCode() {
        // Matches `equals`: equal paths give equal hashes, so entries can serve as keys in
        // hash-based collections. A null path hashes to 0.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the `Parcel` constructor field for field.
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(sizeV);
        dest.writeString(size);
        dest.writeLong(durationV);
        dest.writeString(duration);
        dest.writeString(mimeType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(flag);
    }
}
