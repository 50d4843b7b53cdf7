/*
 * Keeps the app's lock settings and three editable message templates (late payment, expired lease,
 * payment made) in one private SharedPreferences file named after the app_name string. The
 * constructor opens that file and an editor into static fields, so every instance shares whichever
 * file and editor were opened most recently. Each save method puts its keys through that editor
 * and commits. Each getter reads one key and falls back to a built-in default, often containing
 * angle-bracket placeholders, when nothing was saved.
 */
package com.apps.debttracker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager extends Activity {
    /**
     * Static, so constructing any SessionManager repoints every existing instance at the
     * preferences opened by that constructor.
     */
    static SharedPreferences pref;
    public static final String PIN_LOCK = "pinLock", PASSWORD = "password", LATE_TENANT_TITLE = "lateTitle", LATE_TENANT_BODY = "lateBody",
            LATE_TENANT_PREFIX = "lateBodyPrefix", LATE_TENANT_POSTFIX = "lateBodyPostFix", LEASE_TENANT_TITLE = "leaseTitle", LEASE_TENANT_BODY = "leaseBody",
            LEASE_TENANT_PREFIX = "leaseBodyPrefix", LEASE_TENANT_POSTFIX = "leaseBodyPostFix", PAYMENT_TITLE = "paymentTitle", PAYMENT_BODY = "paymentBody",
            PAYMENT_PREFIX = "paymentBodyPrefix", PAYMENT_POSTFIX = "paymentBodyPostFix";

    Context context;
    /**
     * One editor per construction, reused by every save method; puts stay pending until a commit
     * call.
     */
    public static SharedPreferences.Editor editor;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    public SessionManager(Context context) {
        this.context = context;
        // If app_name changes, this opens a different, empty file and every getter returns its
        // default.
        pref = context.getSharedPreferences(context.getString(R.string.app_name), PRIVATE_MODE);
        editor = pref.edit();
    }

    public void savePinLock(boolean yes) {
        editor.putBoolean(PIN_LOCK, yes);
        // commit() writes synchronously and returns whether it succeeded; the result is dropped
        // here and in every other save method.
        editor.commit();
    }

    public boolean getPinLock() {
        return pref.getBoolean(PIN_LOCK, false);
    }

    public void savePassword(String password) {
        editor.putString(PASSWORD, password);
        editor.commit();
    }

    public String getPassword() {
        return pref.getString(PASSWORD, "");
    }

    /**
     * All four template parts go into a single commit, so they are stored together; the lease and
     * payment savers follow the same pattern with their own keys.
     */
    public void saveLateTenants(String title, String body, String prefix, String postfix) {
        editor.putString(LATE_TENANT_TITLE, title);
        editor.putString(LATE_TENANT_BODY, body);
        editor.putString(LATE_TENANT_PREFIX, prefix);
        editor.putString(LATE_TENANT_POSTFIX, postfix);
        editor.commit();
    }

    public void saveLeaseTenants(String title, String body, String prefix, String postfix) {
        editor.putString(LEASE_TENANT_TITLE, title);
        editor.putString(LEASE_TENANT_BODY, body);
        editor.putString(LEASE_TENANT_PREFIX, prefix);
        editor.putString(LEASE_TENANT_POSTFIX, postfix);
        editor.commit();
    }

    public void savePaymentTemplates(String title, String body, String prefix, String postfix) {
        editor.putString(PAYMENT_TITLE, title);
        editor.putString(PAYMENT_BODY, body);
        editor.putString(PAYMENT_PREFIX, prefix);
        editor.putString(PAYMENT_POSTFIX, postfix);
        editor.commit();
    }

    public String getLateTitle() {
        // Each part has its own default chosen per key, so a key that was never saved returns the
        // built-in text while saved keys return the user's text.
        return pref.getString(LATE_TENANT_TITLE, "Late on payment");
    }

    public String getLatePrefix() {
        return pref.getString(LATE_TENANT_PREFIX, "Hi <Tenant_First_Name> <Tenant_Last_Name>,");
    }

    public String getLatePostfix() {
        return pref.getString(LATE_TENANT_POSTFIX, "Thanks.");
    }

    public String getLateBody() {
        return pref.getString(LATE_TENANT_BODY, "You are late on payment for the period:\n <Time_Period>. Please make the payment as soon as possible.");
    }

    public String getLeaseTitle() {
        return pref.getString(LEASE_TENANT_TITLE, "Expired Lease");
    }

    public String getLeasePrefix() {
        return pref.getString(LEASE_TENANT_PREFIX, "Hi <Tenant_First_Name> <Tenant_Last_Name>,");
    }

    public String getLeasePostfix() {
        return pref.getString(LEASE_TENANT_POSTFIX, "Thanks.");
    }

    public String getLeaseBody() {
        return pref.getString(LEASE_TENANT_BODY, "Your lease is expired as of: <Time_Period>. Please take the appropriate action.");
    }

    public String getPaymentTitle() {
        return pref.getString(PAYMENT_TITLE, "Payment Made");
    }

    public String getPaymentPrefix() {
        return pref.getString(PAYMENT_PREFIX, "Hi <Tenant_First_Name> <Tenant_Last_Name>,");
    }

    public String getPaymentPostfix() {
        return pref.getString(PAYMENT_POSTFIX, "Thanks Again.");
    }

    public String getPaymentBody() {
        return pref.getString(PAYMENT_BODY, "Thank you for making payment for the period: <Time_Period>.");
    }
}
