/*
 * Exercises the transaction detail screen by storing one row, launching the screen with it, and
 * checking what is shown and what the buttons do. open() is the shared setup and is also used by
 * MainActivityTest. The export tests pick CSV or PDF from the save dialog and then read the files
 * back from the DebtTracker folder on external storage. The share test expects a PDF to be sent
 * through a content URI, and expects nothing to be sent, with a toast, when the image cannot go
 * into a PDF.
 */
package com.apps.debttracker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.opencsv.CSVReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The transaction screen as the list opens it. */
@RunWith(RobolectricTestRunner.class)
public class TransactionItemTest {
    /**
     * Every row it stores has the same date and the details "for rent"; only the name, amount and
     * image vary.
     */
    static TransactionItem open(String name, int amount, byte[] image) {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.addTransaction(new Transaction(0, name, amount, "03/15/2026", "for rent", image));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransactionItem.class);
        List<Transaction> all = db.getAllTransactions();
        // The last row is the one just inserted, because rows come back in ascending id order.
        // This gives the screen the database-assigned id, which the file names and the update path
        // depend on.
        intent.putExtra("transaction", all.get(all.size() - 1));
        return Robolectric.buildActivity(TransactionItem.class, intent).setup().get();
    }

    /**
     * Works for any TextView, including EditText, which is why MainActivityTest reuses it for the
     * editor fields.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Choice 0 is expected to write a CSV and choice 1 a PDF, going by the tests that call this.
     */
    private static void saveAs(TransactionItem activity, int choice) {
        activity.findViewById(R.id.btnsave).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getListView().performItemClick(null, choice, choice);
    }

    private static File backup(String name) {
        // Export files are looked for under the external storage root, in a "DebtTracker" folder.
        return new File(new File(Environment.getExternalStorageDirectory(), "DebtTracker"), name);
    }

    @Test
    public void lentShowsInPrimaryColourWithDateDetailsAndTitle() throws Exception {
        TransactionItem activity = open("Alice", 25, null);
        assertEquals("Lent $25", text(activity, R.id.tx_amt));
        // A lent amount is expected in ColorPrimary; a borrowed one uses colorMaroon instead.
        assertEquals(activity.getResources().getColor(R.color.ColorPrimary), ((TextView) activity.findViewById(R.id.tx_amt)).getCurrentTextColor());
        assertEquals("Date: 03/15/2026", text(activity, R.id.tx_date));
        assertEquals("Details : for rent", text(activity, R.id.tx_det));
        assertEquals("Alice", activity.collapsingToolbar.getTitle().toString());
        // The header's one solid colour has no muted swatch, so the scrim falls back to ColorPrimary.
        for (int i = 0; i < 100 && activity.mutedColor == R.attr.colorPrimary; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getResources().getColor(R.color.ColorPrimary), activity.mutedColor);
    }

    @Test
    public void borrowedShowsFlippedAmountInMaroon() {
        TransactionItem activity = open("Bob", -25, null);
        assertEquals("Borrowed $25", text(activity, R.id.tx_amt));
        assertEquals(activity.getResources().getColor(R.color.colorMaroon), ((TextView) activity.findViewById(R.id.tx_amt)).getCurrentTextColor());
    }

    @Test
    public void deleteRemovesRowAndOpensList() {
        TransactionItem activity = open("Alice", 25, null);
        // After the delete, the screen is expected to restart the list with CLEAR_TASK and finish
        // itself.
        activity.findViewById(R.id.btndelete).performClick();
        assertTrue(new DatabaseHandler(activity).getAllTransactions().isEmpty());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveAsCsvWritesHeaderAndRow() throws Exception {
        TransactionItem activity = open("Alice", 25, null);
        saveAs(activity, 0);
        // File name is "backup" plus the id; the file is expected to hold exactly a header row and
        // one data row.
        List<String[]> rows = new CSVReader(new FileReader(backup("backup" + activity.transaction.getId() + ".csv"))).readAll();
        assertEquals(2, rows.size());
        assertArrayEquals(new String[]{"name", "date(MM/DD/YYYY)", "amount($)", "details"}, rows.get(0));
        assertArrayEquals(new String[]{"Alice", "03/15/2026", "25", "for rent"}, rows.get(1));
    }

    @Test
    public void saveAsPdfWritesTableWithAndWithoutImage() throws Exception {
        TransactionItem activity = open("Alice", 25, null);
        saveAs(activity, 1);
        // The PDF name is "backuppdf" plus the id. Only page 1 is read, and with no image it is
        // expected to show the text "No Image".
        String page = PdfTextExtractor.getTextFromPage(new PdfReader(backup("backuppdf" + activity.transaction.getId() + ".pdf").getPath()), 1);
        assertTrue(page, page.contains("Alice") && page.contains("No Image"));

        // Real image bytes from a bundled drawable, so the PDF can embed a picture.
        InputStream png = activity.getResources().openRawResource(R.drawable.nav_header);
        byte[] image = new byte[png.available()];
        png.read(image);
        activity = open("Carol", 40, image);
        saveAs(activity, 1);
        page = PdfTextExtractor.getTextFromPage(new PdfReader(backup("backuppdf" + activity.transaction.getId() + ".pdf").getPath()), 1);
        // With an image present, the placeholder text must be absent.
        assertTrue(page, page.contains("Carol") && !page.contains("No Image"));
    }

    @Test
    public void shareSendsPdfThroughFileProvider() {
        TransactionItem activity = open("Alice", 25, null);
        activity.findViewById(R.id.btnshare).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The URI is expected to come from the app's file provider authority, not to be a raw file
        // path.
        assertEquals("com.apps.debttracker.provider", uri.getAuthority());
        assertTrue(backup("backuppdf" + activity.transaction.getId() + ".pdf").length() > 0);

        // iText reads no WebP image, so that PDF fails: nothing is sent and the user is told.
        activity = open("Carol", 40, Base64.decode("UklGRhoAAABXRUJQVlA4TA0AAAAvAAAAEAcQERGIiP4HAA==", Base64.DEFAULT));
        activity.findViewById(R.id.btnshare).performClick();
        // When the PDF cannot be created, no send intent is started and the toast names the file.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Could not create backuppdf" + activity.transaction.getId() + ".pdf", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsDoesNothingAndUpFinishes() {
        TransactionItem activity = open("Alice", 25, null);
        // The settings item is handled (true is returned) but does not close the screen; the home
        // item does.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
