/*
 * Immutable value for one stored row, passed between screens as a Parcelable. writeToParcel writes
 * id, name, amount, date, details and image in that order. The Parcel constructor reads them back
 * in the same order, so the two must change together or fields would land in the wrong slots.
 */
package com.apps.debttracker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stored entry. A positive amount is money lent, zero or less money borrowed. The date is
 * kept as MM/dd/yyyy; the image may be null.
 */
public class Transaction implements Parcelable {
    private final int id;
    private final String name;
    private final int amount;
    private final String date;
    private final String details;
    private final byte[] image;

    public Transaction(int id, String name, int amount, String date, String details, byte[] image) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.date = date;
        this.details = details;
        this.image = image;
    }

    protected Transaction(Parcel in) {
        // createByteArray returns null where null was written, so a transaction with no image
        // stays imageless after crossing screens.
        this(in.readInt(), in.readString(), in.readInt(), in.readString(), in.readString(), in.createByteArray());
    }

    /**
     * Android needs this static field to rebuild a Transaction from a Parcel, as happens when the
     * "transaction" extra is read back.
     */
    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel in) {
            return new Transaction(in);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(amount);
        dest.writeString(date);
        dest.writeString(details);
        dest.writeByteArray(image);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getDetails() {
        return details;
    }

    public byte[] getImage() {
        return image;
    }
}
