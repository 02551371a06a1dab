/*
 * Shows a print screen that passes a list of entities from the ITEMS_LIST extra to PrintViewModel,
 * together with the object name from the OBJECT extra. On creation the view model loads the
 * template fields for that object, and each tap on the print button calls printCollection with the
 * same list and name. The inherited scan callbacks do nothing here.
 */
package com.jalvetro.myWarehouse.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.viewmodel.PrintViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.bluetooth_printer.utilities.Printing;
import com.jalvetro.ods_sdk.entities.TemplateField;

import java.util.ArrayList;
import java.util.Objects;

public class PrintScreenActivity extends ScannerBaseActivity {
    private Button btnPrint;
    private ArrayList<BaseEntity> selectedList = new ArrayList<>();
    private PrintViewModel viewModel;
    private ArrayList<TemplateField> templateFieldsList;
    private String obj;
    private Printing printing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_screen);
        templateFieldsList = new ArrayList<>();
        setSupportActionBar(findViewById(R.id.toolbar));
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Printers List");
        // Both extras are expected: with no extras at all, requireNonNull throws, and a missing
        // ITEMS_LIST leaves selectedList null.
        selectedList = (ArrayList<BaseEntity>) Objects.requireNonNull(getIntent().getExtras()).get("ITEMS_LIST");
        obj = getIntent().getExtras().getString("OBJECT");
        viewModel = ViewModelProviders.of(this).get(PrintViewModel.class);
        btnPrint = findViewById(R.id.btn_print_items);

        viewModel.setTemplateFieldList(obj);

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list and object name read in onCreate are reused unchanged for every print
                // tap.
                viewModel.printCollection(selectedList, obj);
            }
        });
    }

    @Override
    protected void onScanCompleted(String scanData) {

    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> scanDataList) {

    }
}
