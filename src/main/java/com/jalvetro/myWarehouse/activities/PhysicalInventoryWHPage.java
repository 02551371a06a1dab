/*
 * Lists warehouse physical inventory documents and lets the user narrow them by document-number
 * search, by scan or through a filter dialog. onCreate reads an optional filter query from the
 * intent and asks WHPhysicalInvListViewModel for headers. Each LiveData delivery either refills
 * headers and runs setUpListAdapter, or shows an alert that closes the screen. headers holds every
 * loaded document and filteredList holds the shown rows; the adapter is built on filteredList
 * itself, so searchList and filterList rebuild that list in place and notify the adapter. Dialog
 * filters are kept in localFilterMap and reapplied after each reload, while a text search is
 * reset.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.WHPhysicalInvListViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.WHPhysicalDocsAdapter;
import com.jalvetro.myWarehouse.dialog.WHPhyInventoryFilter;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.myWarehouse.utils.SnackBarUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

/**
 * Class responsible for displaying the warehouse physical inventory list.
 * It uses the 'WHPhysicalInvListViewModel' to manage the data.
 * It uses a RecyclerView to display the list of warehouse inventory documents.
 * The activity extends the 'ScannerBaseActivity' and implements 'View.OnClickListener' interface to handle
 * various user interactions such as scanning a document number and applying filters.
 */
public class PhysicalInventoryWHPage extends ScannerBaseActivity implements View.OnClickListener {

    /**
     * Created on the first non-empty load and backed by filteredList, so later updates change that
     * list in place and call notifyDataSetChanged instead of building a new adapter.
     */
    private WHPhysicalDocsAdapter mAdapter;
    private WHPhysicalInvListViewModel viewModel;

    private LinearLayout parent;
    private RecyclerView recyclerView;
    private Button btnGo, btnSubmit, btnFilter;
    private ImageView btnScan;
    private TextView totalItems;

    /**
     * Every header from the latest load; searches and filters read it but never change it.
     */
    private ArrayList<WHPhyHeader> headers;

    private WHPhyInventoryFilter documentFilterAndSearchDialog;
    private EditText docNum;
    /**
     * Rows the adapter shows, drawn from headers; totalItems shows its size against the size of
     * headers.
     */
    private ArrayList<WHPhyHeader> filteredList = new ArrayList<>();
    private SwipeRefreshLayout swipe;
    private String scanDataHolder;
    private TextView txtNoItemAvailable;

    /**
     * Passed to the view model on every load and refresh; empty unless the intent carried both
     * Filters and FilterMap.
     */
    private String filterQuery = "";
    private HashMap<String, String> downloadFilterMap = new HashMap<>();
    /**
     * Criteria last applied from the filter dialog, kept so setUpListAdapter can reapply them
     * after a reload; filterList reads the keys DateFrom, DateTo, StorageType, StorageBin and
     * Material.
     */
    private HashMap<String, String> localFilterMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_physical_inventory_whpage);
        setSupportActionBar(findViewById(R.id.toolbar));
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Warehouse Inventory");
        viewModel = ViewModelProviders.of(this).get(WHPhysicalInvListViewModel.class);

        // Both extras must be present; with them the view model is switched online and loads with
        // the supplied query.
        if (getIntent().hasExtra("Filters") && getIntent().hasExtra("FilterMap")) {
            filterQuery = getIntent().getStringExtra("Filters");
            downloadFilterMap = (HashMap<String, String>) Objects.requireNonNull(getIntent().getExtras()).get("FilterMap");
            viewModel.setOnline(true);
        }
        // Registered before initViews, but LiveData delivers only once the activity is started, so
        // swipe and headers are assigned by the time this runs.
        viewModel.getHeadersList().observe(this, list -> {
            setProgressVisible(View.GONE);
            swipe.setRefreshing(false);
            if (!viewModel.isError) {
                // headers is cleared and refilled rather than replaced, so setUpListAdapter and
                // the search and filter code keep working on one list object.
                headers.clear();
                headers.addAll(list);
                setUpListAdapter(headers);
            } else {
                // On a load error, the alert's only button dismisses it and closes this screen.
                DialogsUtility.showAlertPopupWithOneOpt(this, getString(R.string.errorTitle), viewModel.errorMessage,
                        getString(R.string.txtNeutralBtn), new DialogsUtility.OnPositiveBtnClickListener() {
                            @Override
                            public void onPositiveBtnClick(Dialog dialog) {
                                dialog.dismiss();
                                finish();
                            }
                        });
            }
        });
        initViews();
        // The overlay stays up until the observer hides it; onBackPressed ignores back while it is
        // visible.
        setProgressVisible(View.VISIBLE);
        viewModel.setHeadersList(filterQuery);
    }

    private void initViews() {
        try {
            headers = new ArrayList<>();
            // progressBarLayout and progressTextMessage are fields inherited from the base
            // activity; onBackPressed and onActivityResult use them.
            progressBarLayout = findViewById(R.id.progressBarOverlay);
            progressTextMessage = findViewById(R.id.progressMsg);
            swipe = findViewById(R.id.swipeContainer);
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh reloads with the same filterQuery; the observer stops the
                    // spinner when data or an error arrives.
                    setProgressVisible(View.VISIBLE);
                    viewModel.setHeadersList(filterQuery);
                }
            });
            parent = findViewById(R.id.linearLayout2);
            docNum = findViewById(R.id.editText_querySearch);
            docNum.setHint(R.string.hintDocNumber);
            docNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit re-runs the search, including the clear and setText calls
                    // elsewhere in this class, so clearing a non-empty field restores the full
                    // list.
                    searchList(s.toString());
                }
            });
            btnGo = findViewById(R.id.goBtn);
            btnScan = findViewById(R.id.btn_scan);
            btnFilter = findViewById(R.id.btnFilter);
            btnSubmit = findViewById(R.id.btn_submit_header);
            recyclerView = findViewById(R.id.listView);
            txtNoItemAvailable = findViewById(R.id.txtNoItemAvailable);
            totalItems = findViewById(R.id.totalItems);
            // Shown as filtered count versus total, 0 of 0 until the first load arrives.
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, 0, 0));

            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            btnFilter.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Processes the scanned data, populates the document number field with the scanned data,
     * and calls the method to search for the list based on the scanned data.
     *
     * @param scanData The scanned barcode or QR code data.
     */
    protected void onScanCompleted(String scanData) {
        try {
            docNum.getText().clear();
            // setText fires the text watcher, so the list is already filtered by the scanned text
            // as it is entered.
            docNum.setText(scanData);
            // A null scan searches with empty text, so the full list is shown.
            if (scanData != null) {
                scanDataHolder = scanData;
            } else {
                scanDataHolder = "";
            }
            searchList(scanDataHolder);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> scanDataList) {

    }

    @Override
    public void onClick(View v) {
        try {
            if (v == btnScan) {
                // Clearing the field runs the watcher's empty search, so the full list is back
                // before the new scan.
                if (!docNum.getText().toString().trim().isEmpty())
                    docNum.getText().clear();
                // Formats are set before triggerScan so the scan is configured for document-number
                // barcodes.
                setBarcodeFormats(ZConfigManager.DOCUMENT_NUMBER_BARCODE_FORMATS);
                triggerScan();
            } else if (v == btnFilter) {
                openFilterScreen();
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }


    /**
     * Sets up the RecyclerView and its adapter.
     * It takes an ArrayList of 'WHPhyHeader' objects as a parameter and filters the list based on the 'localFilterMap' if it is not empty.
     * If the 'mAdapter' is null, it creates a new 'WHPhysicalDocsAdapter' and sets it to the RecyclerView.
     *
     * @param list The ArrayList containing the data to be displayed in the RecyclerView.
     */
    private void setUpListAdapter(ArrayList<WHPhyHeader> list) {
        try {
            // Visibility is reset first so that a list that was empty before becomes visible again
            // when rows arrive.
            recyclerView.setVisibility(View.VISIBLE);
            txtNoItemAvailable.setVisibility(View.GONE);
            // With no rows, the empty message is shown, filtering is disabled and the count is
            // reset to 0 of 0.
            if (list.size() > 0) {
                if (mAdapter != null) {
                    // On reloads, saved dialog filters are reapplied; without them the search text
                    // is dropped and every header is shown.
                    if (localFilterMap.size() > 0) {
                        filterList(localFilterMap);
                    } else {
                        searchList("");
                    }
                    btnFilter.setEnabled(true);
                } else {
                    // On the first non-empty load, filteredList starts with all headers and
                    // becomes the adapter's backing list.
                    filteredList.addAll(headers);
                    totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), headers.size()));
                    mAdapter = new WHPhysicalDocsAdapter(filteredList, this, new WHPhysicalDocsAdapter.OnClickCallbacks() {
                        @Override
                        public void onClick(int position) {
                            // position indexes filteredList, the adapter's data, so the right
                            // document opens while a search or filter is active.
                            WHPhyHeader temp = filteredList.get(position);
                            Intent nextScreen = new Intent(PhysicalInventoryWHPage.this, PhysicalInventoryWHContainerActivity.class);
                            nextScreen.putExtra("PhyInvDoc", temp);
                            nextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Request code 500 is what onActivityResult checks before reloading
                            // the list.
                            startActivityForResult(nextScreen, 500);
                        }
                    });
                    LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(llm);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(mAdapter);
                    btnFilter.setEnabled(true);
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
                btnFilter.setEnabled(false);
                filteredList.clear();
                totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, 0, 0));
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Filters the list based on the provided filter map.
     *
     * @param filterMap The filter map containing the filter criteria.
     */
    private void filterList(HashMap<String, String> filterMap) {
        // The search field is cleared first because the watcher's empty search rewrites
        // filteredList; clearing it after filtering would replace the filtered rows with every
        // header.
        docNum.getText().clear();
        filteredList.clear();
        filteredList.addAll(headers);
        // Failing headers are collected and removed after the loop; a header that fails several
        // criteria is added more than once, and removeAll removes every equal element.
        ArrayList<WHPhyHeader> removeFromList = new ArrayList<>();

        for (WHPhyHeader temp : headers) {
            if (filterMap.containsKey("DateFrom")) {
                Calendar cal = Calendar.getInstance();
                // DateFrom and DateTo hold epoch milliseconds as strings; Long.valueOf throws on a
                // non-numeric value, and filterList does not catch it.
                cal.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
                // before and after are strict, so the bounds are inclusive: with DateFrom at 1000,
                // a plan date of 1000 ms is kept and 999 ms is removed.
                if (temp.getPlanCountDate().before(cal)) {
                    removeFromList.add(temp);
                }
            }
            if (filterMap.containsKey("DateTo")) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(Long.valueOf(filterMap.get("DateTo")));
                if (temp.getPlanCountDate().after(cal)) {
                    removeFromList.add(temp);
                }
            }
            // Storage type and bin must match the filter exactly, ignoring case.
            if (filterMap.containsKey("StorageType") && !temp.getStorageType().equalsIgnoreCase(filterMap.get("StorageType")))
                removeFromList.add(temp);
            if (filterMap.containsKey("StorageBin") && !temp.getStorageBin().equalsIgnoreCase(filterMap.get("StorageBin")))
                removeFromList.add(temp);
            // Material matching is left to the view model, which gets the header and its document
            // number.
            if (filterMap.containsKey("Material"))
                if (!viewModel.checkMaterial(temp, temp.getPhyInvDoc(), filterMap.get("Material")))
                    removeFromList.add(temp);
        }
        filteredList.removeAll(removeFromList);
        boolean hasItems = filteredList.size() > 0;
        recyclerView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        txtNoItemAvailable.setVisibility(hasItems ? View.GONE : View.VISIBLE);
        // The adapter is still null if no non-empty list has loaded yet.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // The label shows remaining rows against all headers, for example 3 of 12 after a filter
        // drops 9.
        totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), headers.size()));
    }

    /**
     * Searches the list based on the provided input.
     *
     * @param input The input string for searching the list.
     */
    private void searchList(String input) {
        try {
            // Empty input restores all headers and ignores localFilterMap, so a dialog filter
            // stops showing until it is applied again or the list reloads.
            if (input.isEmpty()) {
                filteredList.clear();
                filteredList.addAll(headers);
                docNum.getText().clear();
            } else {
                filteredList.clear();
                for (WHPhyHeader item : headers) {
                    // Matching is a case-sensitive substring test on the document number: input
                    // 0012 matches 4000012345.
                    if (item.getPhyInvDoc().contains(input))
                        filteredList.add(item);
                }
            }

            if (filteredList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
            }

            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), headers.size()));
            // Needs mAdapter, which exists only once a non-empty list has loaded.
            mAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to
        if (requestCode == 500) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // When the document screen returns RESULT_OK, the list reloads with the same query
                // and a saved message is shown.
                setProgressVisible(View.VISIBLE);
                progressTextMessage.setText(R.string.asyncTaskGenericMsg);
                viewModel.setHeadersList(filterQuery);
                SnackBarUtility.displaySnackBarMsg(this, parent, getString(R.string.savedMaterial));
            }
        }
    }

    /**
     * Function to open the dialog screen and call the filter function of the list
     */
    private void openFilterScreen() {
        if (documentFilterAndSearchDialog == null) {
            // Built once and reused on later openings; getFilters is its callback when the user
            // applies filters.
            this.documentFilterAndSearchDialog = new WHPhyInventoryFilter(PhysicalInventoryWHPage.this,
                    "Warehouse Inventory") {
                @Override
                public void getFilters(String item) {
                    // filterList runs on the new values, then localFilterMap is replaced by a copy
                    // of them so that reloads in setUpListAdapter reapply the same criteria.
                    HashMap<String, String> filterValues = getFilterMap();
                    filterList(filterValues);
                    PhysicalInventoryWHPage.this.localFilterMap.clear();
                    PhysicalInventoryWHPage.this.localFilterMap.putAll(filterValues);
                    hide();
                }
            };
        }
        documentFilterAndSearchDialog.show();
        documentFilterAndSearchDialog.setWindowSize();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_create) {
            // The add page is started without a request code, so returning from it does not reload
            // this list.
            startActivity(new Intent(this, WHPhysicalInventoryAddPage.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // findItem relies on super having populated the menu with action_create; otherwise it
        // returns null.
        menu.findItem(R.id.action_create).setVisible(true);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the progress overlay shows, so the screen cannot be left during a
        // load; otherwise it returns to DashboardPage with the clear flags.
        if (progressBarLayout.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
            Intent intent = new Intent(this, DashboardPage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The reused dialog is dismissed when the screen stops so it is not left attached to a
        // stopped activity.
        if (documentFilterAndSearchDialog != null)
            documentFilterAndSearchDialog.dismiss();
    }
}
