/*
 * Keeps transactions in a single SQLite table at schema version 1, created on first open. Every
 * write builds its columns through values(), which leaves out the id: insert lets SQLite assign
 * it, while update and delete pick a row by the transaction's id. getAllTransactions reads every
 * row in ascending id order and rebuilds Transaction objects by column position.
 */
package com.apps.debttracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the transactions in one table of a local SQLite database.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "debttracker.db", TABLE_TRANSACTIONS = "transactions",
            KEY_ID = "id", KEY_NAME = "name", KEY_AMOUNT = "amount", KEY_DATE = "date", KEY_DETAILS = "details",
            KEY_IMAGE = "image";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted row, so an old id never
        // matches a newer entry.
        db.execSQL("CREATE TABLE " + TABLE_TRANSACTIONS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_NAME + " TEXT, " + KEY_AMOUNT + " INTEGER, " + KEY_DATE + " TEXT, " + KEY_DETAILS + " TEXT, "
                + KEY_IMAGE + " BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The id is left out on purpose: an insert gets a fresh id, and an update leaves the row's own
     * id in place.
     */
    private ContentValues values(Transaction transaction) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, transaction.getName());
        values.put(KEY_AMOUNT, transaction.getAmount());
        values.put(KEY_DATE, transaction.getDate());
        values.put(KEY_DETAILS, transaction.getDetails());
        values.put(KEY_IMAGE, transaction.getImage());
        return values;
    }

    /** Stores a new row; the transaction's id is ignored. */
    public void addTransaction(Transaction transaction) {
        getWritableDatabase().insert(TABLE_TRANSACTIONS, null, values(transaction));
    }

    public void updateTransaction(Transaction transaction) {
        // The id is passed as a bound argument, so the match is by value; if no row has it,
        // nothing changes.
        getWritableDatabase().update(TABLE_TRANSACTIONS, values(transaction), KEY_ID + " = ?",
                new String[]{String.valueOf(transaction.getId())});
    }

    public void deleteTransaction(Transaction transaction) {
        getWritableDatabase().delete(TABLE_TRANSACTIONS, KEY_ID + " = ?",
                new String[]{String.valueOf(transaction.getId())});
    }

    public List<Transaction> getAllTransactions() {
        List<Transaction> transactions = new ArrayList<Transaction>();
        // The column list order must match the indexes 0 to 5 read in the loop below. Ordering by
        // id puts the oldest entry first and the newest last.
        Cursor cursor = getReadableDatabase().query(TABLE_TRANSACTIONS, new String[]{KEY_ID, KEY_NAME, KEY_AMOUNT,
                KEY_DATE, KEY_DETAILS, KEY_IMAGE}, null, null, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            transactions.add(new Transaction(cursor.getInt(0), cursor.getString(1), cursor.getInt(2),
                    cursor.getString(3), cursor.getString(4), cursor.getBlob(5)));
        }
        cursor.close();
        return transactions;
    }
}
