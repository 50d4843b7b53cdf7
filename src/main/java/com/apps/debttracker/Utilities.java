/*
 * Converts a transaction date stored as MM/dd/yyyy into the user's chosen format from the
 * "settings" preferences.
 */
package com.apps.debttracker;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Utilities {
    private Utilities() {

    }

    public static String GetDate(Context c, String date) {

        SharedPreferences sp = c.getSharedPreferences("settings",
                Context.MODE_PRIVATE);
        String dateFor = sp.getString("dateformat", "MM/dd/yyyy");
        // Uppercase D and Y mean day-in-year and week-year to SimpleDateFormat, so a setting like
        // MM/DD/YYYY is lowered to MM/dd/yyyy before use.
        dateFor = dateFor.replaceAll("D", "d");
        dateFor = dateFor.replaceAll("Y", "y");
        SimpleDateFormat from_format = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat f = new SimpleDateFormat(dateFor);
        String d;
        try {
            Date d1 = from_format.parse(date);
            d = f.format(d1);
        } catch (ParseException e) {
            // A stored date that cannot be parsed falls back to today's date in the chosen format.
            d = f.format(new Date());
        }
        return d;
    }
}
