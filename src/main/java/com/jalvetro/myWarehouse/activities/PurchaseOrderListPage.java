/*
 * Activity that loads goods-inbound documents through a view model and shows them in a list that
 * can be searched, filtered and sorted. onCreate picks the query, makes the view model through
 * createViewModel, which registers onListLoaded, watches for failed transmits, binds the views and
 * starts the first load. onListLoaded copies results into purchaseOrderList, and setUpListAdapter,
 * searchList, filterList and the sort buttons all refill or reorder filteredList, the list the
 * adapter holds. Picking a row starts the order page for a result; a RESULT_OK reload uses the
 * same filterQuery. getPageTitle, createViewModel, loadList, checkMaterial, getOrderIntent,
 * getDocumentType and onListLoaded are the hooks a subclass can replace.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInbound;
import com.jalvetro.myInventoryCard.library.viewmodel.BaseViewModel;
import com.jalvetro.myInventoryCard.library.viewmodel.PurchaseOrderListViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.PurchaseOrderListAdapter;
import com.jalvetro.myWarehouse.dialog.DocumentFilterAndSearchDialog;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.myWarehouse.utils.SnackBarUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Objects;

/**
 * Lists the purchase orders (DocType NB) for goods receipt, with a text or scanned search on the
 * order number, a local filter dialog and sorting by vendor or date. A row opens
 * PurchaseOrderContainerActivity; a saved receipt comes back as a snackbar with its material
 * document and reloads the list. With "Filters" (from the download dialog) the store is rebuilt
 * from the filtered query first. STOListPage shows the stock transport orders the same way and
 * overrides the protected methods below the order type decides.
 */
public class PurchaseOrderListPage extends ScannerBaseActivity implements View.OnClickListener {

    private RecyclerView purchaseOrderListView;
    /**
     * purchaseOrderList is the full result; filteredList is what the adapter shows and is only
     * ever cleared and refilled.
     */
    private ArrayList<GoodsInbound> purchaseOrderList = new ArrayList<>();
    private ArrayList<GoodsInbound> filteredList = new ArrayList<>();
    private EditText search;
    private Button btnGo;
    private Button btnFilter;
    private ImageView btnScan;
    /**
     * Null until the first non-empty list arrives; after that the same adapter is kept and only
     * notified.
     */
    private PurchaseOrderListAdapter mAdapter;
    private TextView totalItems;
    private TextView txtNoItemAvailable;
    private SwipeRefreshLayout swipe;
    /**
     * Base-typed view model returned by createViewModel; its transmit response and error fields
     * serve every page type.
     */
    private BaseViewModel viewModel;
    /**
     * Set only by this class's createViewModel, and loadList and checkMaterial use it, so a
     * subclass that makes another view model must also override those two methods.
     */
    private PurchaseOrderListViewModel purchaseOrderListViewModel;
    private FrameLayout frameLayout;
    private LinearLayout llDateVendorSort;
    private TextView txtVendorSort;
    private TextView txtDateSort;
    /**
     * Passed unchanged to every load: the first, pull-to-refresh, transmit completion and after a
     * saved receipt; the "Filters" extra replaces it.
     */
    private String filterQuery = "?$filter=(";
    /**
     * Made on the first filter click and reused, so earlier criteria can stay in the dialog
     * between openings.
     */
    private DocumentFilterAndSearchDialog documentFilterAndSearchDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_order_list_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(getPageTitle());

        // Filters from the download dialog rebuild the store from the filtered query first.
        boolean download = getIntent().hasExtra("Filters");
        if (download)
            filterQuery = getIntent().getStringExtra("Filters");
        // The view model must exist before the transmit observer below is attached to it.
        viewModel = createViewModel(download);

        // Only error responses are acted on; a successful transmit reaches onTransmitCompleted
        // instead.
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject responseObject) {
                // Only failed transmits are reported; acknowledging the alert closes the page.
                if (responseObject.isError()) {
                    setProgressVisible(View.GONE);
                    swipe.setRefreshing(false);
                    DialogsUtility.showAlertPopupWithOneOpt(PurchaseOrderListPage.this,
                            getString(R.string.alertTitle), responseObject.getMessage(),
                            "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                }
            }
        });

        // Views are bound before the first load, and LiveData only delivers once the activity has
        // started, after onCreate returns.
        initViews();
        setProgressVisible(View.VISIBLE);
        loadList(filterQuery);
    }

    protected int getPageTitle() {
        return R.string.purchase_title_purchase_orders;
    }

    /**
     * Makes the page's view model, in download mode when the page came with filters, and shows
     * each list it loads.
     */
    protected BaseViewModel createViewModel(boolean download) {
        // ViewModelProviders scopes the model to this activity, so it survives configuration
        // changes.
        purchaseOrderListViewModel = ViewModelProviders.of(this).get(PurchaseOrderListViewModel.class);
        // Download mode is turned on only when "Filters" came with the intent, never turned back
        // off.
        if (download)
            purchaseOrderListViewModel.setDownload(true);
        // Each new list posted by the view model goes to onListLoaded, which a subclass may
        // override.
        purchaseOrderListViewModel.getPurchaseOrdersList().observe(this, this::onListLoaded);
        return purchaseOrderListViewModel;
    }

    protected void loadList(String query) {
        // Subclass hook; this class hands the query to the purchase order view model.
        purchaseOrderListViewModel.setPurchaseOrdersList(query);
    }

    protected boolean checkMaterial(GoodsInbound order, String material) {
        // Passes the order with its own number so the view model can check its items for the
        // material.
        return purchaseOrderListViewModel.checkMaterial(order, order.getPoNumber(), material);
    }

    /**
     * The page a row opens, for the order to post.
     */
    protected Intent getOrderIntent(GoodsInbound order) {
        Intent intent = new Intent(this, PurchaseOrderContainerActivity.class);
        // The order is cast to Parcelable to travel in the intent; "isIssue" false marks a
        // receipt.
        intent.putExtra("PurchaseOrder", (Parcelable) order);
        intent.putExtra("isIssue", false);
        return intent;
    }

    protected String getDocumentType() {
        return "Purchase Order";
    }

    /**
     * Progress and refresh indicators stop on every result, success or error.
     */
    protected void onListLoaded(ArrayList<? extends GoodsInbound> list) {
        setProgressVisible(View.GONE);
        swipe.setRefreshing(false);
        // Error state is read from the view model, not the list; on error the alert's button
        // closes the page.
        if (!viewModel.isError) {
            purchaseOrderList.clear();
            purchaseOrderList.addAll(list);
            setUpListAdapter(purchaseOrderList);
        } else {
            DialogsUtility.showAlertPopupWithOneOpt(this,
                    getString(R.string.errorTitle), viewModel.errorMessage,
                    getString(R.string.txtNeutralBtn), new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void onScanCompleted(String result) {
        // Each text change runs searchList through the watcher, so clearing restores all orders
        // and the scanned text then filters them at once.
        search.getText().clear();
        search.setText(result);
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> listResults) {
        // No action
    }

    private void initViews() {
        try {
            progressBarLayout = findViewById(R.id.progressBarOverlay);
            progressTextMessage = findViewById(R.id.progressMsg);
            progressTextMessage.setText(R.string.asyncTaskGenericMsg);
            frameLayout = findViewById(R.id.frame_layout);
            search = findViewById(R.id.editText_querySearch);
            search.setHint(R.string.hintDocNumber);
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every keystroke re-filters from the full list; deleting all text shows every
                    // order again.
                    searchList(s.toString());
                }
            });
            btnGo = findViewById(R.id.goBtn);
            btnScan = findViewById(R.id.btn_scan);
            btnFilter = findViewById(R.id.btnFilter);

            swipe = findViewById(R.id.swipeContainer);
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Reloads with the same query; onListLoaded ends the refresh spinner.
                    setProgressVisible(View.VISIBLE);
                    loadList(filterQuery);
                }
            });

            txtVendorSort = findViewById(R.id.vendor_sort);
            txtDateSort = findViewById(R.id.date_sort);
            llDateVendorSort = findViewById(R.id.ll_vendor_date_sort);

            purchaseOrderListView = findViewById(R.id.listView);
            txtNoItemAvailable = findViewById(R.id.txtNoItemAvailable);
            totalItems = findViewById(R.id.totalItems);
            // Shows zero of zero until the first result arrives.
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, 0, 0));

            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            btnFilter.setOnClickListener(this);
            txtVendorSort.setOnClickListener(this);
            txtDateSort.setOnClickListener(this);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void setUpListAdapter(ArrayList<GoodsInbound> list) {
        try {
            if (list.size() > 0) {
                purchaseOrderListView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);
                llDateVendorSort.setVisibility(View.VISIBLE);
                // A reload keeps the adapter; searchList("") refills filteredList from the new data.
                if (mAdapter != null) {
                    searchList("");
                    btnFilter.setEnabled(true);
                } else {
                    // The adapter holds filteredList itself, so later clear-and-refill plus notify
                    // updates the rows without a new adapter.
                    filteredList.addAll(list);
                    totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), list.size()));
                    mAdapter = new PurchaseOrderListAdapter(filteredList, PurchaseOrderListPage.this) {
                        @Override
                        public void onItemClick(int position) {
                            // The position indexes filteredList, so the clicked row opens the
                            // order it shows after any search, filter or sort.
                            startActivityForResult(getOrderIntent(filteredList.get(position)), DocumentListPage.DOCUMENT_REQUEST);
                        }
                    };
                    purchaseOrderListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    purchaseOrderListView.setItemAnimator(new DefaultItemAnimator());
                    purchaseOrderListView.setAdapter(mAdapter);
                    btnFilter.setEnabled(true);
                }
            } else {
                // An empty result hides the list and sort row, disables the filter button and
                // empties filteredList, notifying the adapter when it exists.
                purchaseOrderListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
                llDateVendorSort.setVisibility(View.GONE);
                btnFilter.setEnabled(false);
                filteredList.clear();
                totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, 0, 0));
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Keeps the orders whose number contains the text (case-sensitive); empty text restores the
     * full list.
     */
    private void searchList(String newText) {
        try {
            // Example: "45" keeps orders numbered "4500012" and "1450"; empty text also clears the
            // search box, so a reload drops any active search.
            if (newText.isEmpty()) {
                filteredList.clear();
                filteredList.addAll(purchaseOrderList);
                search.getText().clear();
            } else {
                filteredList.clear();
                for (GoodsInbound purchaseOrder : purchaseOrderList) {
                    if (purchaseOrder.getPurchaseOrder().contains(newText)) {
                        filteredList.add(purchaseOrder);
                    }
                }
            }
            if (filteredList.size() > 0) {
                purchaseOrderListView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);
                llDateVendorSort.setVisibility(View.VISIBLE);
            } else {
                purchaseOrderListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
                llDateVendorSort.setVisibility(View.GONE);
            }
            // Shows shown versus total, e.g. 3 of 20 after a search.
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), purchaseOrderList.size()));
            mAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Any failure building the menu is logged and the page shows no menu.
            return super.onCreateOptionsMenu(menu);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnScan) {
            // Clearing first restores the full list through the watcher before the scan result
            // filters it.
            if (!search.getText().toString().trim().isEmpty())
                search.getText().clear();
            setBarcodeFormats(ZConfigManager.DOCUMENT_NUMBER_BARCODE_FORMATS);
            triggerScan();
        }
        if (v == btnFilter) {
            // Built once and reused; getFilters reads the dialog's filter map and filters locally.
            if (documentFilterAndSearchDialog == null) {
                // The page's document type is passed to the dialog; the query string given to
                // getFilters is not used, only the dialog's filter map.
                documentFilterAndSearchDialog = new DocumentFilterAndSearchDialog(this, getDocumentType()) {
                    @Override
                    public void getFilters(String filterQuery) {
                        hide();
                        filterList(getFilterMap());
                    }
                };
            }
            documentFilterAndSearchDialog.show();
            documentFilterAndSearchDialog.setWindowSize();
        }
        if (v == txtVendorSort) {
            // Z to A by vendor; sorting touches only filteredList, so the next search or filter
            // returns to load order.
            filteredList.sort((one, two) -> two.getVendor().compareTo(one.getVendor()));
            mAdapter.notifyDataSetChanged();
        }
        if (v == txtDateSort) {
            // Newest document date first.
            filteredList.sort((one, two) -> two.getDocDate().compareTo(one.getDocDate()));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies the dialog's criteria to the full list and clears the search text first. All
     * criteria must hold.
     */
    private void filterList(HashMap<String, String> filterMap) {
        // Clearing the search box fires the watcher first; the lines below then overwrite its
        // result.
        search.getText().clear();
        filteredList.clear();
        filteredList.addAll(purchaseOrderList);
        ArrayList<GoodsInbound> removeList = new ArrayList<>();
        // Each order is tested against every criterion present; one failing several is added
        // several times, which removeAll handles.
        for (GoodsInbound item : purchaseOrderList) {
            if (filterMap.containsKey("Material")) {
                if (!checkMaterial(item, filterMap.get("Material")))
                    removeList.add(item);
            }
            if (filterMap.containsKey("Plant")) {
                if (!item.getPlant().equalsIgnoreCase(filterMap.get("Plant")))
                    removeList.add(item);
            }
            if (filterMap.containsKey("Vendor")) {
                if (!item.getVendor().equalsIgnoreCase(filterMap.get("Vendor")))
                    removeList.add(item);
            }
            if (filterMap.containsKey("PurchOrg")) {
                if (!item.getPurchOrg().equalsIgnoreCase(filterMap.get("PurchOrg")))
                    removeList.add(item);
            }
            if (filterMap.containsKey("DateFrom")) {
                GregorianCalendar fromDate = new GregorianCalendar();
                // Dates arrive as millisecond strings; before and after are strict, so an order
                // dated exactly on a bound stays.
                fromDate.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
                if (item.getDocDate().before(fromDate))
                    removeList.add(item);
            }
            if (filterMap.containsKey("DateTo")) {
                GregorianCalendar toDate = new GregorianCalendar();
                toDate.setTimeInMillis(Long.valueOf(filterMap.get("DateTo")));
                if (item.getDocDate().after(toDate))
                    removeList.add(item);
            }
        }
        filteredList.removeAll(removeList);
        boolean hasItems = filteredList.size() > 0;
        // Only the list and empty message change here; the sort row keeps its current visibility.
        purchaseOrderListView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        txtNoItemAvailable.setVisibility(hasItems ? View.GONE : View.VISIBLE);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), purchaseOrderList.size()));
    }

    @Override
    public void onTransmitCompleted() {
        // After a transmit completes the list is reloaded with the same query.
        loadList(filterQuery);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A saved receipt (or posting) shows its material document and reloads the list with the same query.
        if (requestCode == DocumentListPage.DOCUMENT_REQUEST && resultCode == RESULT_OK) {
            // "MatDoc" present but null shows nothing; absent, a generic saved message is shown
            // instead.
            if (data != null && data.hasExtra("MatDoc")) {
                if (data.getStringExtra("MatDoc") != null)
                    SnackBarUtility.displaySnackBarMsg(this, frameLayout, "Saved Material Document " + data.getStringExtra("MatDoc"));
            } else
                SnackBarUtility.displaySnackBarMsg(this, frameLayout, getString(R.string.savedMaterial));
            // The message is reset because the progress overlay may have shown other text
            // meanwhile.
            progressTextMessage.setText(R.string.asyncTaskGenericMsg);
            setProgressVisible(View.VISIBLE);
            loadList(filterQuery);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the progress overlay is showing.
        if (progressBarLayout.getVisibility() == View.VISIBLE)
            return;
        // Without the overlay, back behaves as usual.
        super.onBackPressed();
    }
}
