/*
 * Drives the list, add and edit screens under Robolectric against the app's real database. Each
 * test seeds or enters data, performs the clicks a user would, then checks either the list rows or
 * the stored rows. The started activity's intent is captured from the shadow and used to build the
 * next screen by hand, which chains the screens the way the app does.
 */
package com.apps.debttracker;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.apps.debttracker.TransactionItemTest.text;
import static org.robolectric.Shadows.shadowOf;

/** The list, adding and editing. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DatabaseHandler db = new DatabaseHandler(context);

    /**
     * Only name and amount are set; date and details keep whatever the editor prefilled. The click
     * runs the real save path.
     */
    private static void fill(AddEntryDetails editor, String name, String amount) {
        ((EditText) editor.findViewById(R.id.name)).setText(name);
        ((EditText) editor.findViewById(R.id.amount)).setText(amount);
        editor.findViewById(R.id.btnsave).performClick();
    }

    /**
     * Both rows are stored before launch, so the first onResume reads them in id order, which
     * places them at positions 0 and 1.
     */
    @Test
    public void startListsTransactionsAndOpensOne() {
        db.addTransaction(new Transaction(0, "Alice", 25, "03/15/2026", "", null));
        db.addTransaction(new Transaction(0, "Bob", -10, "03/16/2026", "", null));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ListView list = (ListView) main.findViewById(R.id.list);
        assertEquals("Alice  25", list.getAdapter().getItem(0));
        assertEquals("Bob  -10", list.getAdapter().getItem(1));
        // Position 1 selects the second transaction, which has a negative amount.
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TransactionItem.class.getName(), next.getComponent().getClassName());
        // The Transaction crosses to the screen as a parcel.
        Parcel parcel = Parcel.obtain();
        // Writing the whole intent out and reading it back runs writeToParcel and the Parcel
        // constructor. Any mismatch in field order would show in the assertions below.
        next.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TransactionItem item = Robolectric.buildActivity(TransactionItem.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        // A stored -10 is expected to show as "Borrowed $10", with the sign dropped and the
        // wording changed.
        assertEquals("Borrowed $10", text(item, R.id.tx_amt));
        assertEquals("Bob 03/16/2026", item.transaction.getName() + " " + item.transaction.getDate());
    }

    @Test
    public void addStoresRowThatListShows() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.btnadd).performClick();
        Intent add = shadowOf(controller.get()).getNextStartedActivity();
        AddEntryDetails editor = Robolectric.buildActivity(AddEntryDetails.class, add).setup().get();
        // With no extras, the date field holds today in MM/dd/yyyy.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date()), text(editor, R.id.date));
        fill(editor, "Carol", "-40");
        assertTrue(editor.isFinishing());
        // Pausing and resuming runs onResume, which reloads the list; the new entry is the only
        // row, so it sits at index 0.
        controller.pause().resume();
        assertEquals("Carol  -40", ((ListView) controller.get().findViewById(R.id.list)).getAdapter().getItem(0));
    }

    @Test
    public void editUpdatesSameRowAndKeepsImage() {
        byte[] image = {1, 2, 3};
        // The detail screen is opened with a three-byte image so that keeping the image can be
        // checked after the edit.
        TransactionItem item = TransactionItemTest.open("Alice", 25, image);
        item.findViewById(R.id.fab_edit).performClick();
        AddEntryDetails editor = Robolectric.buildActivity(AddEntryDetails.class, shadowOf(item).getNextStartedActivity()).setup().get();
        // The editor is filled from the bundle that the edit button built.
        assertEquals("Alice 25 03/15/2026 for rent", text(editor, R.id.name) + " " + text(editor, R.id.amount) + " "
                + text(editor, R.id.date) + " " + text(editor, R.id.details));
        // The amount changes from 25 to 30 while the name stays the same.
        fill(editor, "Alice", "30");
        List<Transaction> all = db.getAllTransactions();
        // Still one row: the edit updated in place rather than inserting a copy.
        assertEquals(1, all.size());
        assertEquals(item.transaction.getId(), all.get(0).getId());
        assertEquals(30, all.get(0).getAmount());
        // The image is carried through the bundle and written back, even though the form never
        // shows it.
        assertArrayEquals(image, all.get(0).getImage());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void emptyNameOrAmountIsRefused() {
        AddEntryDetails editor = Robolectric.buildActivity(AddEntryDetails.class).setup().get();
        // Each call is refused on its own: first for an empty name, then for an empty amount.
        fill(editor, "", "40");
        fill(editor, "Dan", "");
        assertEquals(context.getString(R.string.name_amount_required), ShadowToast.getTextOfLatestToast());
        assertTrue(db.getAllTransactions().isEmpty());
        // A refused save leaves the editor open and stores nothing.
        assertFalse(editor.isFinishing());
    }
}
