/*
 * Reads a storage bin and a copy count from two text fields. Once both are non-blank, it wraps
 * them in a single StorageBin and hands that to PrintScreenActivity. onCreate sets up the layout
 * and toolbar, then initViews binds the fields and registers this activity as the print button's
 * listener, so onClick runs only after the fields are bound. The print screen receives a
 * one-element list under "ITEMS_LIST" and the type tag "StorBin".
 */
package com.jalvetro.myWarehouse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.jalvetro.myInventoryCard.library.entities.master.StorageBin;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;

import java.util.ArrayList;
import java.util.Objects;

public class StorageBinPrintActivity extends BaseActivity implements  View.OnClickListener {

    private Button btnPrint;
    private EditText nCopy, storageBin;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_storage_bin_print);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("Storage Bin Label");
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        initViews();
    }

    private void initViews()
    {
        this.storageBin = findViewById(R.id.storageBin);
        this.nCopy = findViewById(R.id.nCopy);
        this.btnPrint = findViewById(R.id.btnPrint);
        btnPrint.setEnabled(true);
        btnPrint.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the print button is handled here; any other view passed in is ignored.
        if ( view == btnPrint)
        {
            // Copies are checked before the bin, so when both are blank only the copies field
            // shows an error.
            if(nCopy.getText().toString().trim().isEmpty()){
                nCopy.setError("Please enter number of copies");
            }
            else if(storageBin.getText().toString().trim().isEmpty()){
                storageBin.setError("Please enter storage bin");
            }
            else
            {
                StorageBin bin = new StorageBin();
                // The empty check trims, and the value is parsed trimmed as well.
                bin.setNCopy(Integer.valueOf(nCopy.getText().toString().trim()));
                // Unlike the copy count, the bin text is stored untrimmed, so surrounding spaces
                // are kept in the label value.
                bin.setStorageBin(storageBin.getText().toString());

                Intent printScreenActivity = new Intent(this, PrintScreenActivity.class);
                ArrayList items = new ArrayList<>();
                items.add(bin);
                printScreenActivity.putExtra("ITEMS_LIST", items);
                printScreenActivity.putExtra("OBJECT", "StorBin");
                startActivity(printScreenActivity);
            }
        }
    }
}
