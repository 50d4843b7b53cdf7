/*
 * Checks two helpers backed by SharedPreferences. Utilities.GetDate is expected to reformat stored
 * MM/dd/yyyy dates, and SessionManager to keep lock and message-template settings, with their
 * defaults. Each test reads the defaults first, then saves values and reads them back. The lock
 * test reads through a second SessionManager, which shows the values come from storage and not
 * from the object.
 */
package com.apps.debttracker;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Date display, lock settings and message templates. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void getDateUsesStoredFormatAndFallsBackToToday() {
        // With no dateformat stored, the date is expected to come back unchanged.
        assertEquals("03/15/2026", Utilities.GetDate(context, "03/15/2026"));
        // commit() writes at once, so the next GetDate call sees the new format.
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("dateformat", "DD/MM/YYYY").commit();
        // The format "DD/MM/YYYY" is expected to swap the day and month of a stored date.
        assertEquals("15/03/2026", Utilities.GetDate(context, "03/15/2026"));
        // Input that is not a date is expected to fall back to today, formatted in the chosen
        // pattern.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), Utilities.GetDate(context, "no date"));
    }

    @Test
    public void lockSettingsDefaultThenKeepSavedValues() {
        SessionManager session = new SessionManager(context);
        assertFalse(session.getPinLock());
        assertEquals("", session.getPassword());
        session.savePinLock(true);
        session.savePassword("1234");
        // A new instance reads only what was stored, so matching values prove the saves persisted.
        SessionManager reopened = new SessionManager(context);
        assertTrue(reopened.getPinLock());
        assertEquals("1234", reopened.getPassword());
        // The flag is expected in preferences named by the app_name string, under the PIN_LOCK
        // key.
        assertTrue(context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getBoolean(SessionManager.PIN_LOCK, false));
    }

    @Test
    public void templatesDefaultThenKeepSavedValues() {
        SessionManager session = new SessionManager(context);
        assertEquals("Late on payment", session.getLateTitle());
        assertEquals("Expired Lease", session.getLeaseTitle());
        assertEquals("Thanks Again.", session.getPaymentPostfix());
        // Going by the assertions below, the four arguments of each save call map to title, body,
        // prefix and postfix, in that order.
        session.saveLateTenants("LT", "LB", "LP", "LF");
        session.saveLeaseTenants("ET", "EB", "EP", "EF");
        session.savePaymentTemplates("PT", "PB", "PP", "PF");
        assertEquals("LT LB LP LF", session.getLateTitle() + " " + session.getLateBody() + " " + session.getLatePrefix() + " " + session.getLatePostfix());
        assertEquals("ET EB EP EF", session.getLeaseTitle() + " " + session.getLeaseBody() + " " + session.getLeasePrefix() + " " + session.getLeasePostfix());
        assertEquals("PT PB PP PF", session.getPaymentTitle() + " " + session.getPaymentBody() + " " + session.getPaymentPrefix() + " " + session.getPaymentPostfix());
    }
}
