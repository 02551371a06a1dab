/*
 * Looks up warehouse stock for one material, then narrows the loaded rows by batch or storage bin
 * without a new request. Pressing Go in material mode, or scanning, pushes the material number
 * into StockOverviewWHViewModel. Its material-number observer calls onClickGo, which checks the
 * selected warehouse and the text and then asks the view model for stock. The stock observer
 * stores the rows in materialList, copies them into filteredList for a new adapter and reveals the
 * batch and bin options, after which searchList filters filteredList locally. A transmit error
 * closes the page once the user confirms the dialog.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.StockOverviewWH;
import com.jalvetro.myInventoryCard.library.entities.master.WarehouseNumberSet;
import com.jalvetro.myInventoryCard.library.entities.transaction.UserTable;
import com.jalvetro.myInventoryCard.library.viewmodel.StockOverviewWHViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myWarehouse.adaptors.StockOverviewWHAdapter;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class StockOverviewWHPage extends ScannerBaseActivity {

    private RecyclerView materialRecyclerView;
    private StockOverviewWHAdapter mAdapter;
    private StockOverviewWHViewModel stockOverviewWHViewModel;
    /**
     * Rows from the latest successful stock result; searchList filters from this list, so
     * narrowing and then clearing a filter never loses rows.
     */
    private List<StockOverviewWH> materialList = new ArrayList<>();
    /**
     * The list each adapter is built over. It is cleared and refilled in place, never reassigned,
     * so calling notifyDataSetChanged on mAdapter is how a new filter is shown.
     */
    private List<StockOverviewWH> filteredList = new ArrayList<>();
    private TextView noMaterialItemFound;
    private EditText searchET;
    /**
     * Last material number taken from the search box, upper-cased; it is set by Go in material
     * mode, by demo mode and by the attachments button.
     */
    private String materialNum;
    private Button viewAttachmentsBtn;
    private RadioButton mat, radBatch, bin;
    private RadioGroup searchRadioGroup;
    /**
     * 0 = material, 1 = batch, 2 = storage bin; the radio group sets it, and Go and searchList
     * read it.
     */
    private int searchMode = 0;
    private Spinner warehouseNumberSpinner;
    private Button goBtn;
    private TextView resultID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup runs inside one try, so an exception stops the rest of the wiring and is only
        // logged.
        try {
            setContentView(R.layout.activity_stock_overview_wh);

            resultID = (TextView) findViewById(R.id.resultID);
            noMaterialItemFound = (TextView) findViewById(R.id.noMaterialItemFound);
            noMaterialItemFound.setText(R.string.noItemAvailableGeneric);

            searchET = findViewById(R.id.editText_querySearch);
            materialRecyclerView = (RecyclerView) findViewById(R.id.materialRecyclerView);
            // The list stays hidden until a stock result with at least one row arrives.
            materialRecyclerView.setVisibility(View.GONE);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            setTitle(getString(R.string.title_stock_overview_wh));

            goBtn = (Button) findViewById(R.id.goBtn);

            View btnScan = findViewById(R.id.btn_scan);

            viewAttachmentsBtn = (Button) findViewById(R.id.btnViewAttachments);
            // Attachments are offered only after a successful stock result, and they are hidden
            // again whenever a new request starts.
            viewAttachmentsBtn.setVisibility(View.GONE);

            warehouseNumberSpinner = (Spinner) findViewById(R.id.spinner_warehouse_no);

            // View Model
            stockOverviewWHViewModel = ViewModelProviders.of(this).get(StockOverviewWHViewModel.class);
            // The spinner is filled once the view model exists and before any request, because
            // onClickGo reads the selected item as the warehouse number.
            setUpWareHouseNumSpinner();

            mat = (RadioButton) findViewById(R.id.radioMaterial);
            radBatch = (RadioButton) findViewById(R.id.radioBatch);
            bin = (RadioButton) findViewById(R.id.radioBin);
            // Batch and bin filtering work only on loaded rows, so these options stay hidden until
            // a non-empty result arrives.
            radBatch.setVisibility(View.GONE);
            bin.setVisibility(View.GONE);

            searchRadioGroup = (RadioGroup) findViewById(R.id.searchRadioGroup);
            searchRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Switching mode first resets the list to all loaded rows and clears the
                    // search box, so a filter from one mode never carries into the next.
                    searchList("");
                    if(checkedId == mat.getId()){
                        searchET.setHint("Enter Material");
                        searchMode = 0;
                    }else if(checkedId == radBatch.getId()){
                        searchET.setHint("Enter Batch");
                        searchMode = 1;
                    }else {
                        searchET.setHint("Enter Bin Number");
                        searchMode=2;
                    }
                }
            });
            btnScan.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    //clear previous entry if exists

                    if (!searchET.getText().toString().trim().isEmpty()) {
                        searchET.getText().clear();
                    }

                    // Restricts the scanner to material barcode formats before starting it; the
                    // scanned code arrives in onScanCompleted.
                    setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
                    triggerScan();
                }
            });

            goBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Material mode fetches from the server: setting the material number fires the
                    // material-number observer, which runs onClickGo. Batch and bin modes only
                    // filter the rows already loaded, using the current text.
                    if(searchMode == 0) {
                        stockOverviewWHViewModel.setMaterialNumber(searchET.getText().toString().toUpperCase());
                        materialNum = searchET.getText().toString().toUpperCase();
                    }else {
                        searchList(searchET.getText().toString());
                    }
                }
            });


            viewAttachmentsBtn.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Uses whatever is in the box now, which can differ from the material
                            // whose stock is on screen.
                            materialNum = searchET.getText().toString().toUpperCase();
                            if (searchET.getText().toString().length() != 0) {
                                Intent i = new Intent(StockOverviewWHPage.this, AttachmentsListPage.class);
                                i.putExtra("MATERIAL_NUMBER", materialNum);
                                startActivity(i);

                            } else {
                                Toast.makeText(StockOverviewWHPage.this, "Please enter material number to view attachments", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

            stockOverviewWHViewModel.getMaterialStock().observe(this, new Observer<ArrayList<StockOverviewWH>>() {
                @Override
                public void onChanged(ArrayList<StockOverviewWH> receivedMaterialList) {
                    // A null list is ignored and leaves the screen as it was.
                    if (receivedMaterialList != null) {
                        // The view model reports failure through isError and errorMessage next to
                        // the list, so the error text goes both into a dialog and into the
                        // empty-state label.
                        if (stockOverviewWHViewModel.isError) {
                            DialogsUtility.showAlertPopup(StockOverviewWHPage.this, getString(R.string.errorTitle), stockOverviewWHViewModel.errorMessage);
                            materialRecyclerView.setVisibility(View.GONE);
                            noMaterialItemFound.setText(stockOverviewWHViewModel.errorMessage);
                            noMaterialItemFound.setVisibility(View.VISIBLE);
                            setProgressVisible(View.GONE);
                        } else {


                            // materialList takes the received list itself, while filteredList
                            // receives a copy of its rows, so later filtering empties and refills
                            // only filteredList.
                            materialList = receivedMaterialList;
                            filteredList.clear();
                            filteredList.addAll(materialList);
                            // A new adapter is made for every successful result, even an empty
                            // one, so after the first result searchList has an adapter to notify.
                            mAdapter = new StockOverviewWHAdapter(filteredList, StockOverviewWHPage.this);
                            viewAttachmentsBtn.setVisibility(View.VISIBLE);

                            // The header holds the upper-cased search text, the row count and the
                            // first row's warehouse number, or an empty string when there are no
                            // rows; for example, 3 rows give the count "3".
                            resultID.setText(getString(R.string.txtMaterialScanResult,
                                    searchET.getText().toString().toUpperCase(),
                                    String.valueOf(materialList.size()),
                                    materialList.size() > 0 ? materialList.get(0).getWarehouseNum() : ""));
                            if (materialList.size() > 0) {
                                resultID.setVisibility(View.VISIBLE);
                                noMaterialItemFound.setVisibility(View.GONE);
                                materialRecyclerView.setVisibility(View.VISIBLE);
                                // The layout manager, animator and adapter are set afresh on each
                                // non-empty result.
                                materialRecyclerView.setHasFixedSize(true);
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                                materialRecyclerView.setLayoutManager(mLayoutManager);
                                materialRecyclerView.setItemAnimator(new DefaultItemAnimator());
                                materialRecyclerView.setAdapter(mAdapter);
                                setProgressVisible(View.GONE);
                                radBatch.setVisibility(View.VISIBLE);
                                bin.setVisibility(View.VISIBLE);

                            } else {
                                setProgressVisible(View.GONE);
                                resultID.setVisibility(View.GONE);
                                materialRecyclerView.setVisibility(View.GONE);
                                // The empty message names the searched text and the selected
                                // warehouse id, or an empty string when the spinner has no
                                // selection.
                                noMaterialItemFound.setText(getString(R.string.noSalesOrderAvailable, searchET.getText().toString().trim(), String.valueOf((warehouseNumberSpinner.getSelectedItem() != null) ? ((SpinnerItem) warehouseNumberSpinner.getSelectedItem()).getId() : "")));
                                noMaterialItemFound.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });


            // Any change to the material number, from Go in material mode or from a scan, starts a
            // lookup through onClickGo; goBtn is passed only so its window token can be used to
            // hide the keyboard.
            stockOverviewWHViewModel.getMaterialNumber().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    onClickGo(goBtn);
                }
            });

            stockOverviewWHViewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
                @Override
                public void onChanged(ResponseObject responseObject) {
                    // A transmit error leaves the page: confirming the dialog dismisses it and
                    // finishes the activity.
                    if (responseObject.isError()) {
                        DialogsUtility.showAlertPopupWithOneOpt(StockOverviewWHPage.this,
                                "Error",
                                stockOverviewWHViewModel.errorMessage,
                                getString(R.string.txtNeutralBtn),
                                new DialogsUtility.OnPositiveBtnClickListener() {
                                    @Override
                                    public void onPositiveBtnClick(Dialog dialog) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                    }

                }
            });

            // Demo mode requests stock for a fixed material and warehouse straight from the view
            // model, bypassing onClickGo, and disables text entry, Go and scanning so the lookup
            // cannot be changed.
            if (AppSettings.IS_DEMO_MODE) {
                stockOverviewWHViewModel.setMaterialStock("100126", "WM");
                searchET.setText("100126");
                materialNum = "100126";
                searchET.setEnabled(false);
                goBtn.setEnabled(false);
                btnScan.setEnabled(false);

            }

        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Validates the input and starts a stock request each time the material-number LiveData
     * changes. The warehouse check comes first, so with no warehouse selected the material text is
     * never examined.
     */
    private void onClickGo(View v) {
        //hide keyboard
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }


            // The warehouse number is the id of the selected spinner item; with no selection it is
            // empty and the request is refused.
            String warehouseNum = ((warehouseNumberSpinner.getSelectedItem() != null) ? ((SpinnerItem) warehouseNumberSpinner.getSelectedItem()).getId() : "");
            // This local shadows the materialNum field and is read fresh from the box,
            // upper-cased, so "ab12" is sent as "AB12".
            String materialNum = searchET.getText().toString().toUpperCase();

            if (warehouseNum == null || warehouseNum.isEmpty()) {
                DialogsUtility.showAlertPopup(this, getString(R.string.alertTitle), getString(R.string.warehouse_number_unavailable));
                materialRecyclerView.setVisibility(View.GONE);
                noMaterialItemFound.setVisibility(View.VISIBLE);

            } else if (materialNum.isEmpty()) {
                searchET.setError(getString(R.string.enterMaterialNumberMessage));
                searchET.requestFocus();
                materialRecyclerView.setVisibility(View.GONE);
                noMaterialItemFound.setVisibility(View.VISIBLE);
            } else {

                // The inherited progress overlay views are bound here before setProgressVisible
                // shows them.
                progressBarLayout = (FrameLayout) findViewById(R.id.progressBarOverlay);
                progressTextMessage = (TextView) findViewById(R.id.progressMsg);
                progressTextMessage.setText(R.string.asyncTaskGenericMsg);
                viewAttachmentsBtn.setVisibility(View.GONE);

                setProgressVisible(View.VISIBLE);
                // These options and the attachments button stay hidden while the request runs;
                // attachments return on any successful result, batch and bin only when rows
                // arrive.
                radBatch.setVisibility(View.GONE);
                bin.setVisibility(View.GONE);
                stockOverviewWHViewModel.setMaterialStock(materialNum, warehouseNum);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(StockOverviewPage.class, AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Fills the warehouse spinner and preselects the user's first warehouse if the list contains
     * it, compared case-insensitively. With no user warehouses or no match, the spinner keeps its
     * default selection; a null warehouse list leaves it without an adapter.
     */
    private void setUpWareHouseNumSpinner() {
        try {
            ArrayList<SpinnerItem> warehouseNumberList = WarehouseNumberSet.getWarehouseNumbers();
            if (warehouseNumberList != null) {
                SpinnerDDItemAdapter spinnerDDItemAdapter = new SpinnerDDItemAdapter(warehouseNumberList, this, true);
                warehouseNumberSpinner.setAdapter(spinnerDDItemAdapter);

                // set user warehouse number on spinner
                ArrayList<SpinnerItem> userWarehouses = UserTable.getUserWarehouses();
                if (userWarehouses.size() == 0) {
                    return;
                }
                String userWarehouse = userWarehouses.get(0).getId(); // using 1st item

                for (SpinnerItem spinnerItem : warehouseNumberList) {
                    if (spinnerItem.getId().equalsIgnoreCase(userWarehouse)) {
                        warehouseNumberSpinner.setSelection(warehouseNumberList.indexOf(spinnerItem));
                        break; // found
                    }
                }
            }

        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> codeList) {

    }

    @Override
    protected void onScanCompleted(String code) {
        // Only codes starting with "#A" and with a later "#" are cut: the text from index 2 up to
        // the last "#" is kept, e.g. "#A12345#1" gives "12345". Other codes pass unchanged and are
        // not upper-cased.
        String materialNumber = code;
        if (code != null && code.startsWith("#A") && code.lastIndexOf("#") > 1) {
            materialNumber = code.substring(2, code.lastIndexOf("#"));
        }

        searchET.setText(materialNumber);
        // Passing the scanned value to the view model fires the material-number observer and so
        // starts a lookup, whatever search mode is selected.
        stockOverviewWHViewModel.setMaterialNumber(materialNumber);
    }
     /**
      * Filters loaded rows by case-insensitive substring of the batch (mode 1) or the storage bin
      * (mode 2); for example, in bin mode the query "a-0" keeps bin "A-01" and drops "B-02". An
      * empty query restores every row and clears the search box.
      */
     private void searchList(String filterQuery) {
         try {
             if (filterQuery.isEmpty()) {
                 filteredList.clear();
                 filteredList.addAll(materialList);
                 searchET.getText().clear();
             } else {

                 filteredList.clear();
                 for (StockOverviewWH t : materialList) {
                     if(searchMode == 0){
                         // material mode does not filter the loaded list
                     }
                     else if(searchMode == 1){
                         if (t.getBatch().toLowerCase().contains(filterQuery.toLowerCase())) {
                             filteredList.add(t);
                         }
                     }else if(searchMode == 2){
                         if (t.getStorageBin().toLowerCase().contains(filterQuery.toLowerCase())) {
                             filteredList.add(t);
                         }
                     }

                 }

             }
             // The list and the empty label are toggled from the filtered count, then the adapter
             // is told its rows changed.
             if (filteredList.size() > 0) {
                 materialRecyclerView.setVisibility(View.VISIBLE);
                 noMaterialItemFound.setVisibility(View.GONE);
             } else {
                 materialRecyclerView.setVisibility(View.GONE);
                 noMaterialItemFound.setVisibility(View.VISIBLE);

             }
             mAdapter.notifyDataSetChanged();
         } catch (Exception e) {
             DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());

         }
    }

    /**
     * After a transmit completes, the warehouse spinner is rebuilt from the current warehouse
     * numbers and user warehouses.
     */
    @Override
    public void onTransmitCompleted() {

        setUpWareHouseNumSpinner();
    }
}
