/*
 * Shows a form for one transaction and writes it to the database when the save button is pressed.
 * If the launching extras carry class "TransactionItem", the form is filled from those extras and
 * a save updates the row with the bundled id. Otherwise the form starts empty except for today's
 * date, and a save inserts a new row. An empty name or amount is refused with a toast and the
 * screen stays open; a stored entry finishes the screen.
 */
package com.apps.debttracker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adds a transaction, or edits the one that TransactionItem hands over in its bundle
 * (class "TransactionItem").
 */
public class AddEntryDetails extends AppCompatActivity {
    EditText name, amount, date, details;
    DatabaseHandler dbhandler;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_entry_details);
        dbhandler = new DatabaseHandler(this);
        name = (EditText) findViewById(R.id.name);
        amount = (EditText) findViewById(R.id.amount);
        date = (EditText) findViewById(R.id.date);
        details = (EditText) findViewById(R.id.details);
        bundle = getIntent().getExtras();
        if (bundle != null && "TransactionItem".equals(bundle.getString("class"))) {
            name.setText(bundle.getString("name"));
            amount.setText(bundle.getString("amount"));
            date.setText(bundle.getString("date"));
            details.setText(bundle.getString("details"));
        } else {
            // Clearing bundle makes it the single flag save() checks, so extras from any other
            // caller count as a new entry.
            bundle = null;
            // Today's date in MM/dd/yyyy, the same pattern the edit path receives from stored
            // rows.
            date.setText(new SimpleDateFormat("MM/dd/yyyy").format(new Date()));
        }
        findViewById(R.id.btnsave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    void save() {
        // Trimming first means input of only spaces counts as empty and is refused.
        String n = name.getText().toString().trim(), a = amount.getText().toString().trim();
        if (n.length() == 0 || a.length() == 0) {
            Toast.makeText(this, R.string.name_amount_required, Toast.LENGTH_SHORT).show();
            return;
        }
        // An edit keeps the id and image it was handed; a new entry has neither.
        Transaction transaction = new Transaction(bundle != null ? Integer.parseInt(bundle.getString("id")) : 0, n,
                Integer.parseInt(a), date.getText().toString(), details.getText().toString(),
                bundle != null ? bundle.getByteArray("image") : null);
        // A non-null bundle here always came from TransactionItem, so the id parsed above names an
        // existing row.
        if (bundle != null)
            dbhandler.updateTransaction(transaction);
        else
            dbhandler.addTransaction(transaction);
        // The list below this screen reads the database again when it comes back.
        finish();
    }
}
