/*
 * Shows one debt transaction passed in the launching intent as a parcelable "transaction" extra:
 * the amount as lent or borrowed, the formatted date, details and an optional image, under a
 * banner ad and a toolbar tinted from a palette. Floating buttons lead to editing (every field is
 * handed to AddEntryDetails), deletion through DatabaseHandler followed by a fresh MainActivity
 * task, sharing, and saving as CSV or PDF. PDF saving and sharing each build the same five-column,
 * one-row table under DebtTracker on external storage, with the file named by transaction id.
 * Sharing then sends that file through a FileProvider URI. Date-format and currency labels come
 * from the "settings" preferences read in onCreate.
 */
package com.apps.debttracker;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class TransactionItem extends AppCompatActivity {
    SharedPreferences SP;
    String datefor, currency;
    Transaction transaction;
    TextView amt, txdate, det;
    ImageView header;
    DatabaseHandler dbhandler;
    AdView mAdView;
    CollapsingToolbarLayout collapsingToolbar;
    Toolbar toolbar;
    FloatingActionButton btnshare, btndelete, btnsave;
    /**
     * Replaced by the palette's muted colour once asynchronous generation finishes.
     */
    int mutedColor = R.attr.colorPrimary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_item);
        Toolbar toolbar = (Toolbar) findViewById(R.id.anim_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SP = getSharedPreferences("settings", MODE_PRIVATE);
        // The raw format setting appears only as label text in export headers; Utilities.GetDate
        // reads the same key itself to format the actual dates.
        datefor = SP.getString("dateformat", "MM/DD/YYYY");
        // Currency symbol put before amounts on screen and into export column headers; a dollar
        // sign when unset.
        currency = SP.getString("country", "$");
        mAdView = (AdView) findViewById(R.id.adViewt);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        Bundle bundle = getIntent().getExtras();
        // The only source of data for this screen; nothing is loaded from the database here.
        transaction = bundle.getParcelable("transaction");
        amt = (TextView) findViewById(R.id.tx_amt);
        txdate = (TextView) findViewById(R.id.tx_date);
        det = (TextView) findViewById(R.id.tx_det);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/gotham_m.ttf");
        amt.setTypeface(typeface);
        txdate.setTypeface(typeface);
        det.setTypeface(typeface);
        header = (ImageView) findViewById(R.id.header);
        if (transaction != null) {

            // The sign encodes direction: positive is money lent, while zero or negative is
            // borrowed and shown negated. For example, an amount of -50 displays as Borrowed, then
            // the currency symbol, then 50.
            if (transaction.getAmount() > 0) {
                amt.setText("Lent " + currency + transaction.getAmount());
                amt.setTextColor(getResources().getColor(R.color.ColorPrimary));
            } else {
                amt.setText("Borrowed " + currency + (0 - transaction.getAmount()));
                amt.setTextColor(getResources().getColor(R.color.colorMaroon));
            }
            String s = Utilities.GetDate(getBaseContext(), transaction.getDate());
            txdate.setText("Date: " + s);
            collapsingToolbar.setTitle(transaction.getName());
            // When details are empty, the details view keeps its layout text.
            if (transaction.getDetails().length() >= 1)
                det.setText("Details : " + transaction.getDetails());
            byte[] byteArray = transaction.getImage();
            // The stored image is raw encoded bytes; without them the header keeps its layout
            // drawable.
            if (byteArray != null)
                header.setImageBitmap(BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length));
        }
        // Palette generation runs asynchronously on the nav_header drawable, not on the
        // transaction image. The scrim colour is set only when the callback fires, and falls back
        // to ColorPrimary if no muted swatch is found.
        Palette.from(BitmapFactory.decodeResource(getResources(), R.drawable.nav_header)).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                mutedColor = palette.getMutedColor(getResources().getColor(R.color.ColorPrimary));
                collapsingToolbar.setContentScrimColor(mutedColor);
            }
        });
        dbhandler = new DatabaseHandler(this);

        FloatingActionButton edit = (FloatingActionButton) findViewById(R.id.fab_edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The editor receives every field as a string, plus a class tag naming this
                // screen. The name is taken from the toolbar title, which onCreate set to the
                // transaction name.
                Intent intent = new Intent(TransactionItem.this, AddEntryDetails.class);
                Bundle bundle = new Bundle();
                bundle.putString("name", collapsingToolbar.getTitle().toString());
                bundle.putString("class", "TransactionItem");
                bundle.putString("id", String.valueOf(transaction.getId()));
                bundle.putString("amount", String.valueOf(transaction.getAmount()));
                bundle.putByteArray("image", transaction.getImage());
                bundle.putString("details", transaction.getDetails());
                bundle.putString("date", transaction.getDate());
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing here means that leaving the editor does not return to this screen with
                // the values from before the edit.
                finish();
            }
        });

        btnshare = (FloatingActionButton) findViewById(R.id.btnshare);
        btnsave = (FloatingActionButton) findViewById(R.id.btnsave);
        btndelete = (FloatingActionButton) findViewById(R.id.btndelete);

        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the delete, MainActivity starts as the root of a new task and the
                // clear-task flag drops every screen above it, so back cannot reach the deleted
                // entry.
                dbhandler.deleteTransaction(transaction);
                Intent i = new Intent(TransactionItem.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });

        btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CharSequence[] items = {"CSV", "PDF", "Cancel"};
                AlertDialog.Builder builder = new AlertDialog.Builder(TransactionItem.this);
                builder.setTitle("Save as");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Choices are matched by their label text, so renaming an entry in items
                        // also requires changing the matching comparison.
                        if (items[item].equals("CSV")) {
                            createcsv();
                        } else if (items[item].equals("PDF")) {
                            createPdf();
                        } else if (items[item].equals("Cancel")) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Writes DebtTracker/backuppdf<id>.pdf on external storage, overwriting any earlier export of
     * the same transaction. The table has a bold header row and one data row; the date goes
     * through Utilities.GetDate, and the amount keeps its sign. Errors are only printed, and the
     * toast appears only when document.close() is reached.
     */
    public void createPdf() {
        File myDir = new File(Environment.getExternalStorageDirectory(), "DebtTracker");
        if (!myDir.exists())
            myDir.mkdirs();
        String backup = "backuppdf" + transaction.getId() + ".pdf";
        File savefile = new File(myDir, backup);
        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(savefile);
            Document document = new Document();
            PdfWriter.getInstance(document, fOut);
            Paragraph p1 = new Paragraph("");
            document.open();
            Font f = new Font(Font.FontFamily.HELVETICA, 12.0f, Font.BOLD, new BaseColor(0, 0, 0));
            Font f1 = new Font(Font.FontFamily.TIMES_ROMAN, 12.0f);
            // Relative column widths: Name, Date, Details and Image get 4 parts each and Amount
            // gets 3, so Amount takes 3/19 of a table that spans 90% of the page width.
            PdfPTable table = new PdfPTable(new float[]{4, 4, 3, 4, 4});
            table.setWidthPercentage(90);
            insertCell(table, "Name", Element.ALIGN_LEFT, 1, f);
            insertCell(table, "Date" + "(" + datefor + ")", Element.ALIGN_CENTER, 1, f);
            insertCell(table, "Amount(" + currency + ")", Element.ALIGN_CENTER, 1, f);
            insertCell(table, "Details", Element.ALIGN_LEFT, 1, f);
            insertCell(table, "Image", Element.ALIGN_CENTER, 1, f);
            // Marks the first row as a header, so it repeats if the table breaks across pages.
            table.setHeaderRows(1);
            insertCell(table, transaction.getName(), Element.ALIGN_LEFT, 1, f1);
            insertCell(table, Utilities.GetDate(getBaseContext(), transaction.getDate()), Element.ALIGN_CENTER, 1, f1);
            insertCell(table, String.valueOf(transaction.getAmount()), Element.ALIGN_CENTER, 1, f1);
            insertCell(table, transaction.getDetails(), Element.ALIGN_LEFT, 1, f1);
            byte[] byteArray = transaction.getImage();
            if (byteArray != null) {
                // iText detects the image type from the bytes. An unsupported format throws, which
                // ends the export in the catch blocks without the saved toast.
                Image img = Image.getInstance(byteArray);
                table.addCell(img);
            } else
                insertCell(table, "No Image", Element.ALIGN_CENTER, 1, f1);
            p1.add(table);
            document.add(p1);

            document.close();
            Toast.makeText(this, "Saved to: " + backup, Toast.LENGTH_SHORT).show();
        } catch (DocumentException e1) {
            e1.printStackTrace();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Writes DebtTracker/backup<id>.csv with a header row and one data row. Unlike the PDF, the
     * date column holds the stored string unformatted even though its header names the display
     * format, and the image is left out.
     */
    public void createcsv() {
        File myDir = new File(Environment.getExternalStorageDirectory(), "DebtTracker");
        if (!myDir.exists())
            myDir.mkdirs();
        String backup = "backup" + transaction.getId() + ".csv";
        File savefile = new File(myDir, backup);
        try {
            // Has no effect when the file already exists; the FileWriter below truncates it
            // anyway, so each save replaces the previous export.
            savefile.createNewFile();
            CSVWriter writer = new CSVWriter(new FileWriter(savefile));
            List<String[]> data = new ArrayList<String[]>();
            data.add(new String[]{"name", "date(" + datefor + ")", "amount(" + currency + ")", "details"});
            data.add(new String[]{transaction.getName(), transaction.getDate(), String.valueOf(transaction.getAmount()), transaction.getDetails()});
            // opencsv quotes each field, so commas or line breaks in the name or details stay
            // inside one cell.
            writer.writeAll(data);
            writer.close();
            Toast.makeText(this, "Saved to: " + backup, Toast.LENGTH_SHORT).show();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Builds the same one-row PDF as createPdf, except the date header breaks across two lines,
     * then offers it through an ACTION_SEND chooser. If the PDF fails, the user is told and nothing
     * is sent.
     */
    public void share() {
        File myDir = new File(Environment.getExternalStorageDirectory(), "DebtTracker");
        if (!myDir.exists())
            myDir.mkdirs();
        String backup = "backuppdf" + transaction.getId() + ".pdf";
        File savefile = new File(myDir, backup);
        FileOutputStream fOut;
        // Set only after the PDF closes, so a failure at any step skips the send below.
        boolean saved = false;
        try {
            fOut = new FileOutputStream(savefile);
            Document document = new Document();
            PdfWriter.getInstance(document, fOut);
            Paragraph p1 = new Paragraph("");
            document.open();
            Font f = new Font(Font.FontFamily.HELVETICA, 12.0f, Font.BOLD, new BaseColor(0, 0, 0));
            Font f1 = new Font(Font.FontFamily.TIMES_ROMAN, 12.0f);
            PdfPTable table = new PdfPTable(new float[]{4, 4, 3, 4, 4});
            table.setWidthPercentage(90);
            insertCell(table, "Name", Element.ALIGN_LEFT, 1, f);
            // The only difference from createPdf: the format label sits on its own line under
            // Date.
            insertCell(table, "Date" + "\n(" + datefor + ")", Element.ALIGN_CENTER, 1, f);
            insertCell(table, "Amount(" + currency + ")", Element.ALIGN_CENTER, 1, f);
            insertCell(table, "Details", Element.ALIGN_LEFT, 1, f);
            insertCell(table, "Image", Element.ALIGN_CENTER, 1, f);
            table.setHeaderRows(1);
            insertCell(table, transaction.getName(), Element.ALIGN_LEFT, 1, f1);
            insertCell(table, Utilities.GetDate(getBaseContext(), transaction.getDate()), Element.ALIGN_CENTER, 1, f1);
            insertCell(table, String.valueOf(transaction.getAmount()), Element.ALIGN_CENTER, 1, f1);
            insertCell(table, transaction.getDetails(), Element.ALIGN_LEFT, 1, f1);
            byte[] byteArray = transaction.getImage();
            if (byteArray != null) {
                Image img = Image.getInstance(byteArray);
                table.addCell(img);
            } else
                insertCell(table, "No Image", Element.ALIGN_CENTER, 1, f1);

            p1.add(table);
            document.add(p1);

            document.close();
            Toast.makeText(this, "Saved to: " + backup, Toast.LENGTH_SHORT).show();
            saved = true;
        } catch (DocumentException e1) {
            e1.printStackTrace();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (!saved) {
            Toast.makeText(this, "Could not create " + backup, Toast.LENGTH_SHORT).show();
            return;
        }
        // The authority string must match a FileProvider declared in the manifest, and the file
        // must lie under a path that provider exposes; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "com.apps.debttracker.provider", savefile);
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Backup");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The subject and stream extras let a receiving app fill in a subject and attach the PDF.
        intent.setType("application/pdf");
        startActivity(intent);
    }

    private void insertCell(PdfPTable table, String text, int align, int colspan, Font font) {
        // Text is trimmed before display, and a blank value gets a 10-point minimum height so its
        // row does not collapse; every call here passes a colspan of 1.
        PdfPCell cell = new PdfPCell(new Phrase(text.trim(), font));
        cell.setHorizontalAlignment(align);
        cell.setColspan(colspan);
        if (text.trim().equalsIgnoreCase("")) {
            cell.setMinimumHeight(10f);
        }
        table.addCell(cell);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_transaction_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without doing anything; the up arrow just finishes this
        // screen.
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }
}
