/*
 * Lets the user pick a plant, enter or scan a material number, and see the stock rows that
 * MaterialStockViewModel returns in a RecyclerView. The Go button and the scanner only set the
 * ViewModel's material number; the observer on that value calls onClickGo, which checks the plant
 * and query, shows the progress overlay and asks the ViewModel to fetch stock. The stock observer
 * then renders the rows, the empty message or the error, and shows or hides the attachments button
 * and print menu item to match. Row taps, the attachments page, printing and the consignment
 * dialog all read the shared fields materialList, materialNum and the spinner's current selection.
 * Demo mode preloads one fixed query and disables input.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.master.Plant;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialStock;
import com.jalvetro.myInventoryCard.library.viewmodel.MaterialStockViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.MaterialListAdapter;
import com.jalvetro.myWarehouse.adaptors.SpinnerDDItemAdapter;
import com.jalvetro.myWarehouse.dialog.NCopyDialog;
import com.jalvetro.myWarehouse.dialog.StockDialog;
import com.jalvetro.myWarehouse.listener.RecyclerTouchListener;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * This class represents the functionality for displaying MaterialStock details fetched for a given Material.
 */
public class StockOverviewPage extends ScannerBaseActivity {

    /**
     * Current query; read by Go, the result header, the empty message and the consignment dialog,
     * so its text at read time is used, not the text that was fetched.
     */
    private EditText searchET;
    /**
     * Replaced by the stock observer with the ViewModel's list; row taps index into it and
     * printing takes its first element.
     */
    private List<MaterialStock> materialList = new ArrayList<>();
    private Spinner plantSpinner;
    private MaterialListAdapter mAdapter;
    private RecyclerView materialRecyclerView;
    private TextView resultID, noMaterialItemFound;
    private MaterialStockViewModel mMaterialStockViewModel;
    private Button goBtn, viewAttachmentsBtn;
    /**
     * Material number handed to the attachments page; set by Go, by a scan and by demo mode.
     */
    private String materialNum;
    private NCopyDialog nCopyDialog;
    /**
     * Null until onCreateOptionsMenu runs, which is why the stock observer null-checks it before
     * toggling visibility.
     */
    private MenuItem actionPrint;
    /**
     * This class only ever hides this item; it is protected, so subclasses can reach it.
     */
    protected MenuItem conStock;

    /**
     * OnCreate Method for the Activity - Used to instantiate UI elements, initialize the ViewModel for observing the LiveData updates,
     * setting LiveData observers on the LiveData instances of ViewModel
     *
     * @param savedInstanceState -> saved state of the Activity, if any
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup runs in one try block, so an exception part-way logs the message and leaves
        // every later listener and observer unregistered.
        try {
            setContentView(R.layout.activity_material_scan_page);
            //Initialize UI Elements
            resultID = findViewById(R.id.resultID);
            noMaterialItemFound = findViewById(R.id.noMaterialItemFound);
            noMaterialItemFound.setText(R.string.noItemAvailableGeneric);
            searchET = findViewById(R.id.editText_querySearch);
            materialRecyclerView = findViewById(R.id.materialRecyclerView);
            // The list stays hidden until a non-empty result arrives.
            materialRecyclerView.setVisibility(View.GONE);
            Toolbar myToolbar = findViewById(R.id.toolbar);
            setSupportActionBar(myToolbar);
            // requireNonNull throws when the theme gives no support action bar, which lands in the
            // catch below and skips the rest of setup.
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            this.setTitle(getString(R.string.title_stock_overview_im));
            goBtn = findViewById(R.id.goBtn);
            viewAttachmentsBtn = findViewById(R.id.btnViewAttachments);
            viewAttachmentsBtn.setVisibility(View.GONE);
            View fetchMaterialScanBtn = findViewById(R.id.btn_scan);
            plantSpinner = findViewById(R.id.plantSpinner);
            // The ViewModel is scoped to this activity, so it and its LiveData outlive
            // configuration changes; the observers below are tied to this activity's lifecycle.
            mMaterialStockViewModel = ViewModelProviders.of(StockOverviewPage.this).get(MaterialStockViewModel.class);
            // The plant adapter is set before any fetch can be triggered, since every fetch reads
            // the spinner selection.
            setupPlantSpinner();

            //Scan button: clear the query and start a barcode scan
            fetchMaterialScanBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A query that is empty after trimming is left alone; any other text is
                    // cleared so the scan result replaces it.
                    if (!searchET.getText().toString().trim().isEmpty())
                        searchET.getText().clear();  // clear the query edit text
                    // Formats must be set before triggerScan so the scanner looks for material
                    // barcodes; the result comes back through onScanCompleted.
                    setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
                    triggerScan();
                }
            });
            goBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Go does not fetch directly: it sets the ViewModel's material number, and the
                    // observer on getMaterialNumber below calls onClickGo.
                    mMaterialStockViewModel.setMaterialNumber(searchET.getText().toString());
                    materialNum = searchET.getText().toString();
                }
            });

            viewAttachmentsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The attachments page receives materialNum under MATERIAL_NUMBER, that is,
                    // the last value from Go, a scan or demo mode.
                    Intent attachmentsPageIntent = new Intent(StockOverviewPage.this, AttachmentsListPage.class);
                    attachmentsPageIntent.putExtra("MATERIAL_NUMBER", materialNum);
                    startActivity(attachmentsPageIntent);
                }
            });

            //Initialize the RecyclerView onTouch Listener
            materialRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), materialRecyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(int position) {
                    // Positions match materialList because the adapter is built from that same
                    // list in the stock observer.
                    MaterialStock materialStock = materialList.get(position);
                    // Only rows with a nonzero sales order quantity open the details page, so a
                    // fractional quantity below 1 opens it too.
                    if (materialStock.getSoQuantity() != null && materialStock.getSoQuantity().signum() != 0) {
                        Intent materialDetailsIntent = new Intent(StockOverviewPage.this, MaterialDetailsPage.class);
                        materialDetailsIntent.putExtra("PLANT", materialStock.getPlant());
                        // The plant description comes from the spinner's selection at tap time, or
                        // an empty string when nothing is selected.
                        materialDetailsIntent.putExtra("PLANT_DESC",
                                plantSpinner.getSelectedItem() != null ? ((SpinnerItem) plantSpinner.getSelectedItem()).getDescription() : "");
                        materialDetailsIntent.putExtra("MATERIAL", materialStock.getMaterial());
                        materialDetailsIntent.putExtra("MATERIAL_DESC", materialStock.getDescription());
                        materialDetailsIntent.putExtra("LOCATION", materialStock.getLocation());
                        startActivity(materialDetailsIntent);
                    }
                }
                // Long presses are ignored.
                @Override
                public void onLongClick() {

                }
            }));

            //LiveData observer to load the fetched stock into the recyclerView of the layout
            mMaterialStockViewModel.getMaterialStock().observe(StockOverviewPage.this, new Observer<ArrayList<MaterialStock>>() {
                @Override
                public void onChanged(ArrayList<MaterialStock> materialStock) {
                    // A null list leaves the screen unchanged.
                    if (materialStock != null) {
                        // isError and errorMessage are public ViewModel fields read alongside the
                        // list; when set, the message goes to an alert and to the empty-state
                        // text, and the list and print item are hidden.
                        if (mMaterialStockViewModel.isError) {
                            //Show the alert dialog notifying error
                                DialogsUtility.showAlertPopup(StockOverviewPage.this, getString(R.string.errorTitle),
                                        mMaterialStockViewModel.errorMessage);
                                materialRecyclerView.setVisibility(View.GONE);
                                noMaterialItemFound.setText(mMaterialStockViewModel.errorMessage);
                                noMaterialItemFound.setVisibility(View.VISIBLE);
                                setProgressVisible(View.GONE);
                                if (actionPrint != null) actionPrint.setVisible(false);
                        } else {
                            // The adapter is rebuilt around the new list on every non-error update
                            // rather than notified of changes.
                            materialList = materialStock;
                            // set up the adapter
                            mAdapter = new MaterialListAdapter(materialList, StockOverviewPage.this);
                            // Load layout variables.
                            resultID.setText(getString(R.string.txtMaterialScanResult, searchET.getText().toString(),
                                    String.valueOf(materialList.size()), materialList.size() > 0 ? materialList.get(0).getDescription() : ""));
                            // Header gets the search text, the row count and the first row's
                            // description; for the query "390" with three rows it is filled with
                            // "390", "3" and row 0's description, and with zero rows the
                            // description argument is an empty string.
                            if (materialList.size() > 0) {
                                resultID.setVisibility(View.VISIBLE);
                                noMaterialItemFound.setVisibility(View.GONE);
                                materialRecyclerView.setVisibility(View.VISIBLE);
                                // Layout manager, animator and adapter are set again on every
                                // non-empty result.
                                materialRecyclerView.setHasFixedSize(true);
                                // Create the default layout manager - this will be used to showcase the data as a list
                                RecyclerView.LayoutManager manager = new LinearLayoutManager(getApplicationContext());
                                materialRecyclerView.setLayoutManager(manager);
                                RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
                                materialRecyclerView.setItemAnimator(itemAnimator);
                                materialRecyclerView.setAdapter(mAdapter);
                                viewAttachmentsBtn.setVisibility(View.VISIBLE);
                                if (actionPrint != null) actionPrint.setVisible(true);
                                setProgressVisible(View.GONE);

                            } else {
                                // With zero rows the empty message names the trimmed query and the
                                // selected plant id, or an empty string when none is selected.
                                setProgressVisible(View.GONE);
                                resultID.setVisibility(View.GONE);
                                materialRecyclerView.setVisibility(View.GONE);
                                viewAttachmentsBtn.setVisibility(View.GONE);
                                if (actionPrint != null) actionPrint.setVisible(false);
                                noMaterialItemFound.setText(getString(R.string.noSalesOrderAvailable, searchET.getText().toString().trim(),
                                        plantSpinner.getSelectedItem() != null ? ((SpinnerItem) plantSpinner.getSelectedItem()).getId() : ""));
                                noMaterialItemFound.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });

            //LiveData observer for Transmit response
            mMaterialStockViewModel.getTransmitResponse().observe(StockOverviewPage.this, new Observer<ResponseObject>() {
                @Override
                public void onChanged(ResponseObject responseObject) {
                    // Only error responses are acted on, and the alert text comes from the
                    // ViewModel's errorMessage rather than from responseObject.
                    if (responseObject.isError())
                        DialogsUtility.showAlertPopupWithOneOpt(StockOverviewPage.this, "Error", mMaterialStockViewModel.errorMessage,
                                getString(R.string.txtNeutralBtn), new DialogsUtility.OnPositiveBtnClickListener() {
                                    @Override
                                    public void onPositiveBtnClick(Dialog alertDialog) {
                                        alertDialog.dismiss();
                                        // Dismissing the transmit error closes this page.
                                        finish();
                                    }
                                });
                }
            });

            // Every material number update from Go or a scan runs onClickGo, so validation and the
            // progress overlay happen in one place.
            mMaterialStockViewModel.getMaterialNumber().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    // goBtn is passed only so onClickGo has a window token for hiding the
                    // keyboard.
                    onClickGo(goBtn);
                }
            });

            // Demo mode calls setMaterialStock directly with fixed values, skipping onClickGo's
            // validation and progress overlay, then locks the search field, Go and scan so the
            // query cannot change.
            if (AppSettings.IS_DEMO_MODE) {
                mMaterialStockViewModel.setMaterialStock("390", "ODSL");
                searchET.setText("390");
                materialNum = "390";
                searchET.setEnabled(false);
                goBtn.setEnabled(false);
                fetchMaterialScanBtn.setEnabled(false);
            }
        } catch (Exception e) {
            // Only the exception message is logged.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Performs call to the MaterialStockViewModel to fetch the details of the Material
     * @param v -> view instance
     */
    private void onClickGo(View v) {
        // The keyboard is hidden first so it does not cover the alert, field error or results.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // An empty id stands in for no selection; the check below also catches a null id from
            // the item.
            String plantID = plantSpinner.getSelectedItem() != null ? ((SpinnerItem) plantSpinner.getSelectedItem()).getId() : "";
            //Get the current query typed in the search bar
            String query = searchET.getText().toString();
            // Plant is validated before the query, so with both missing only the plant alert
            // appears; the query is not trimmed, so whitespace-only text passes the empty check
            // and is sent.
            if (plantID == null || plantID.isEmpty()) {
                DialogsUtility.showAlertPopup(this, getString(R.string.alertTitle), getString(R.string.plantUnAvailableMessage));
                materialRecyclerView.setVisibility(View.GONE);
                noMaterialItemFound.setVisibility(View.VISIBLE);
            } else if (query.isEmpty()) {
                //Load an error
                searchET.setError(getString(R.string.enterMaterialNumberMessage));
                searchET.requestFocus();
                materialRecyclerView.setVisibility(View.GONE);
                noMaterialItemFound.setVisibility(View.VISIBLE);
            } else {
                // progressBarLayout and progressTextMessage are inherited fields; they are looked
                // up here, before setProgressVisible uses them.
                progressBarLayout = findViewById(R.id.progressBarOverlay);
                progressTextMessage = findViewById(R.id.progressMsg);
                progressTextMessage.setText(R.string.asyncTaskGenericMsg);
                viewAttachmentsBtn.setVisibility(View.GONE);
                setProgressVisible(View.VISIBLE);
                // The fetch result arrives later through the getMaterialStock observer, which
                // hides the overlay on every outcome that delivers a non-null list.
                mMaterialStockViewModel.setMaterialStock(query, plantID);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(StockOverviewPage.class, AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Called on create and again after a transmit; if Plant.getPlants() returns null the spinner
     * keeps no adapter, getSelectedItem() stays null, and every fetch or consignment request stops
     * at the plant-unavailable alert.
     */
    private void setupPlantSpinner() {
        try {
            ArrayList<SpinnerItem> spinnerItems = Plant.getPlants();
            if (spinnerItems != null) {
                SpinnerDDItemAdapter spinnerDDItemAdapter = new SpinnerDDItemAdapter(spinnerItems, StockOverviewPage.this,
                        true);
                plantSpinner.setAdapter(spinnerDDItemAdapter);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Print visibility mirrors the list so a menu created after results are already shown starts
     * in the right state; any exception makes this return false, and Android then shows no menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            super.onCreateOptionsMenu(menu);
            actionPrint = menu.findItem(R.id.action_print);
            conStock = menu.findItem(R.id.action_consignStock);
            // Consignment starts hidden; print follows the result list.
            actionPrint.setVisible(materialRecyclerView.getVisibility() == View.VISIBLE);
            conStock.setVisible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Handles the print and consignment stock menu items
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items are matched by identity against those stored in onCreateOptionsMenu; print is made
        // visible only alongside a non-empty result, which is when materialList.get(0) is the
        // first shown row.
        if (item == actionPrint) {

            //Initializing nCopy dialog
            nCopyDialog = new NCopyDialog(StockOverviewPage.this,materialList.get(0));
            nCopyDialog.show();

            return true;
        } else if (item == conStock) {
            showDialog();
            return true;
        }
        // Anything else, such as the up arrow, falls through to the base class.
        return super.onOptionsItemSelected(item);
    }

    void showDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        StockDialog fragment;
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Same plant-then-text validation as onClickGo, but an empty material only shows a toast,
        // and the dialog receives the current search text rather than the last fetched material.
        String plantID = plantSpinner.getSelectedItem() != null ? ((SpinnerItem) plantSpinner.getSelectedItem()).getId() : "";
        //Get the current query typed in the search bar
        String materialText = searchET.getText().toString();
        if (plantID == null || plantID.isEmpty()) {
            DialogsUtility.showAlertPopup(this, getString(R.string.alertTitle), getString(R.string.plantUnAvailableMessage));
            materialRecyclerView.setVisibility(View.GONE);
            noMaterialItemFound.setVisibility(View.VISIBLE);
        } else if (materialText.isEmpty()) {
            //Show a message that enter something
            Toast.makeText(this, "Enter material number", Toast.LENGTH_SHORT).show();
        } else {
            fragment = StockDialog.newInstance(plantID, materialText);
            fragment.show(getSupportFragmentManager(), "dialog");
        }

    }

    @Override
    protected void onScanCompleted(String scanData) {
        // Strips a scan of the form "#A<material>#<rest>" down to the material part: the first two
        // characters are dropped and everything from the last '#' onward is cut, so "#A12345#X"
        // becomes "12345". Scans without a '#' after a leading "#A" are used as they are.
        if(scanData!=null && scanData.startsWith("#A") && scanData.lastIndexOf("#") > 1)
            scanData = scanData.substring(2, scanData.lastIndexOf("#"));
        // The cleaned value fills the search field and materialNum, then sets the ViewModel's
        // material number, whose observer starts the fetch through onClickGo.
        searchET.setText(scanData);
        materialNum = scanData;
        mMaterialStockViewModel.setMaterialNumber(scanData);
    }

    /**
     * Continuous scans are ignored on this page.
     */
    @Override
    protected void onContinuousScanCompleted(ArrayList<String> scanData) {}

    /**
     * After a transmit the spinner adapter is rebuilt from Plant.getPlants(), so plants received
     * since the page opened become selectable.
     */
    @Override
    public void onTransmitCompleted() {
        setupPlantSpinner();
    }
}
