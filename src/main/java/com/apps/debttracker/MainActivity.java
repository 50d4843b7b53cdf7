/*
 * Lists every stored transaction as a text row and routes the user to the detail or add screens.
 * onResume reloads the rows from the database each time the screen comes back. The transactions
 * field keeps the same order as the adapter rows, so a clicked position indexes straight into it.
 * A tapped row is passed as a Parcelable extra to TransactionItem; the add button opens
 * AddEntryDetails with no extras.
 */
package com.apps.debttracker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: lists every stored transaction, opens one in TransactionItem, or adds a new one.
 */
public class MainActivity extends AppCompatActivity {
    DatabaseHandler dbhandler;
    ListView list;
    /**
     * Replaced on every resume, and must stay in step with the adapter rows for the position
     * lookup in the click listener.
     */
    List<Transaction> transactions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        dbhandler = new DatabaseHandler(this);
        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, TransactionItem.class);
                intent.putExtra("transaction", transactions.get(position));
                startActivity(intent);
            }
        });
        findViewById(R.id.btnadd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, AddEntryDetails.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every return, so an added or edited transaction shows.
        transactions = dbhandler.getAllTransactions();
        List<String> rows = new ArrayList<String>();
        for (Transaction transaction : transactions)
            rows.add(transaction.getName() + "  " + transaction.getAmount());
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }
}
