/*
 * Lists inbound deliveries fetched through InboundDeliveryListViewModel with a query string. The
 * user narrows them on the device by delivery-number search, barcode scan or a filter dialog, and
 * can sort them by vendor or date in descending order. goodsIssueList holds the full fetched set,
 * and filteredList is the list the adapter was built over, so every search, filter and sort
 * rewrites filteredList in place and then notifies the adapter. Fetch results arrive through a
 * LiveData observer that refills goodsIssueList. Each later reload, from swipe refresh or after a
 * document screen returns OK, resets any search or filter to the full list, and Back is blocked
 * while the progress overlay shows.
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutbound;
import com.jalvetro.myInventoryCard.library.viewmodel.InboundDeliveryListViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.GoodsIssueListAdapter;
import com.jalvetro.myWarehouse.dialog.InboundDelFilterDialog;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Objects;

public class InboundDeliveryListPage extends ScannerBaseActivity implements View.OnClickListener {

    private RecyclerView goodsIssueListView;
    /**
     * Full set from the last successful fetch; cleared and refilled in place on each result.
     */
    private ArrayList<GoodsOutbound> goodsIssueList = new ArrayList<>();
    /**
     * Backing list of the adapter, passed to it at creation; it must be changed in place, never
     * replaced, for the view to follow it.
     */
    private ArrayList<GoodsOutbound> filteredList = new ArrayList<>();
    private EditText search;
    private Button btnGo;
    private Button btnFilter;
    private ImageView btnScan;
    private GoodsIssueListAdapter mAdapter;
    private TextView totalItems;
    private TextView txtNoItemAvailable;
    private SwipeRefreshLayout swipe;
    private InboundDeliveryListViewModel viewModel;
    private FrameLayout FrameLayout;
    private LinearLayout llDateVendorSort;
    private TextView txtVendorSort;
    private TextView txtDateSort;
    /**
     * Query given to the view model on every fetch; the default is replaced when the launching
     * intent carries "Filters".
     */
    private String filterQuery = "?$filter=(";
    /**
     * Created on the first Filter tap and reused after that, so it is built once per activity.
     */
    private InboundDelFilterDialog documentFilterAndSearchDialog;
    private HashMap<String, String> downloadFilterMap = new HashMap<>();
    private static final String TAG = "InboundDelivery";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbound_delivery_list_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Setting top header and back arrow to toolbar
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle("Inbound Delivery");

        //Getting instance of view model
        viewModel = ViewModelProviders.of(this).get(InboundDeliveryListViewModel.class);

        //Checking if any filters applied
        if (getIntent().hasExtra("Filters")) {
            //If filters applied then getting filter query and Map
            filterQuery = getIntent().getStringExtra("Filters");
            downloadFilterMap = (HashMap<String, String>) getIntent().getExtras().get("FilterMap");
            // A launch with filters switches the view model to online mode before the first fetch
            // below.
            viewModel.setOnline(true);
        }

        //Observing backend data
        viewModel.getGoodIssueList().observe(this, new Observer<ArrayList<GoodsOutbound>>() {
            @Override
            public void onChanged(ArrayList<GoodsOutbound> gList) {
                // LiveData delivers only once the activity is started, so by the time this runs
                // initViews has assigned swipe and the list views. The overlay and the refresh
                // spinner are stopped whatever the outcome.
                setProgressVisible(View.GONE);
                swipe.setRefreshing(false);
                if (!viewModel.isError) {
                    // Clear and addAll keep the same list instance, which searchList and
                    // filterList read from.
                    goodsIssueList.clear();
                    goodsIssueList.addAll(gList);
                    setUpListAdapter(goodsIssueList);
                } else {
                    // On a fetch error the single button dismisses the alert and closes the
                    // screen.
                    DialogsUtility.showAlertPopupWithOneOpt(InboundDeliveryListPage.this,
                            getString(R.string.errorTitle),
                            viewModel.errorMessage,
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

        //Observing transmit response and showing an alert on error
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject responseObject) {
                // Only failed transmits are shown and a successful response is ignored here;
                // dismissing the error alert closes the screen.
                if (responseObject.isError()) {
                    DialogsUtility.showAlertPopupWithOneOpt(InboundDeliveryListPage.this,
                            getString(R.string.alertTitle),
                            responseObject.getMessage(),
                            "OK",
                            new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }
                    );
                }
            }
        });

        // initViews runs before the overlay is shown and the fetch starts, since it assigns the
        // inherited progressBarLayout and progressTextMessage fields.
        initViews();

        //Making visible progress bar during the data set
        setProgressVisible(View.VISIBLE);

        //Fetching data by hitting back end
        viewModel.setGoodsIssueList(filterQuery);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onScanCompleted(String result) {
        // Replacing the text fires the watcher, so the scanned value at once filters the list by
        // delivery number.
        search.getText().clear();
        search.setText(result);
    }


    private void initViews() {

        // Everything is inside one try, so if a lookup fails the exception is logged and every
        // field after it stays null.
        try {
            progressBarLayout = findViewById(R.id.progressBarOverlay);
            progressTextMessage = findViewById(R.id.progressMsg);
            progressTextMessage.setText(R.string.asyncTaskGenericMsg);
            FrameLayout = findViewById(R.id.frame_layout);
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
                    // Runs the search on every edit, including changes made in code such as scan
                    // results and clearing.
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
                    setProgressVisible(View.VISIBLE);
                    // A pull reloads with the same query, and the observer then stops the spinner.
                    viewModel.setGoodsIssueList(filterQuery);
                }
            });

            txtVendorSort = findViewById(R.id.vendor_sort);
            txtDateSort = findViewById(R.id.date_sort);

            llDateVendorSort = findViewById(R.id.ll_vendor_date_sort);

            goodsIssueListView = findViewById(R.id.listView);
            txtNoItemAvailable = findViewById(R.id.txtNoItemAvailable);
            totalItems = findViewById(R.id.totalItems);
            // The string resource is formatted with the filtered count, then the total count; both
            // start at zero.
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, 0, 0));

            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            btnFilter.setOnClickListener(this);
            txtVendorSort.setOnClickListener(this);
            txtDateSort.setOnClickListener(this);

        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }

    }

    /**
     * Shows the fetched list or the empty state. Only the first non-empty result builds the
     * adapter over filteredList. Later ones call searchList with an empty string, which copies the
     * whole list into filteredList and clears the search box, so any search or filter the user
     * applied is dropped.
     */
    private void setUpListAdapter(ArrayList<GoodsOutbound> gList) {

        try {
            if (gList.size() > 0) {
                goodsIssueListView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);
                llDateVendorSort.setVisibility(View.VISIBLE);
                if (mAdapter != null) {
                    searchList("");
                    btnFilter.setEnabled(true);
                } else {

                    filteredList.addAll(gList);
                    totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), gList.size()));
                    // The adapter is created once over filteredList itself, so later changes to
                    // that list only need a notify.
                    mAdapter = new GoodsIssueListAdapter(filteredList, InboundDeliveryListPage.this) {
                        @Override
                        public void onItemClick(int position) {
                            Intent i = new Intent(InboundDeliveryListPage.this, InboundDelvrContainerActivity.class);
                            // position indexes filteredList, the list the adapter shows, and the
                            // cast needs GoodsOutbound to be Parcelable.
                            i.putExtra("document", (Parcelable) filteredList.get(position));
                            // Request code DOCUMENT_REQUEST is matched in onActivityResult to trigger a reload.
                            startActivityForResult(i, DocumentListPage.DOCUMENT_REQUEST);
                        }
                    };
                    mAdapter.isOutboud = false;
                    LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getApplicationContext());
                    goodsIssueListView.setLayoutManager(horizontalLayoutManagaer);
                    goodsIssueListView.setItemAnimator(new DefaultItemAnimator());
                    goodsIssueListView.setAdapter(mAdapter);
                    btnFilter.setEnabled(true);
                }
            } else {
                // Empty result: the list and sort bar are hidden, the filter button is disabled,
                // and filteredList is emptied so an existing adapter shows nothing.
                goodsIssueListView.setVisibility(View.GONE);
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
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Rebuilds filteredList from goodsIssueList. An empty query restores every item and clears the
     * search box. Any other query keeps the items whose delivery number contains the text
     * anywhere, case-sensitively, so "450" matches "4500012" and "1450".
     */
    private void searchList(String newText) {

        try {
            if (newText.isEmpty()) {
                filteredList.clear();
                filteredList.addAll(goodsIssueList);
                search.getText().clear();
            } else {
                filteredList.clear();
                for (GoodsOutbound issueData : goodsIssueList) {
                    if (issueData.getDelivery().contains(newText)) {
                        filteredList.add(issueData);
                    }
                }
            }
            if (filteredList.size() > 0) {
                goodsIssueListView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);
                llDateVendorSort.setVisibility(View.VISIBLE);
            } else {
                goodsIssueListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
                llDateVendorSort.setVisibility(View.GONE);
            }
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), goodsIssueList.size()));
            // If this runs before the first load creates the adapter, mAdapter is null; the
            // exception is caught and logged after filteredList has already been updated.
            mAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            return super.onCreateOptionsMenu(menu);
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnScan) {
            // The search is cleared before scanning, so the list shows every item until the result
            // arrives in onScanCompleted.
            if (!search.getText().toString().trim().isEmpty())
                search.getText().clear();
            // Limits the scanner to document-number barcode formats before starting it.
            setBarcodeFormats(ZConfigManager.DOCUMENT_NUMBER_BARCODE_FORMATS);
            triggerScan();
        }
        if (v == btnFilter) {

            if (documentFilterAndSearchDialog == null) {
                documentFilterAndSearchDialog = new InboundDelFilterDialog(this, "Inbound Delivery") {
                    // The callback ignores its query string and filters the already fetched list
                    // on the device, using the dialog's filter map.
                    @Override
                    public void getFilters(String filterQuery) {
                        hide();
                        HashMap<String, String> filters = getFilterMap();
                        filterList(filters);
                    }
                };
            }
            documentFilterAndSearchDialog.show();
            documentFilterAndSearchDialog.setWindowSize();
        }

        if (v == txtVendorSort) {
            // Descending by vendor, because the comparator compares two to one. Only filteredList
            // is reordered, so the next search or filter rebuilds it in fetch order.
            filteredList.sort((one, two) -> two.getVendor().compareTo(one.getVendor()));
            mAdapter.notifyDataSetChanged();
        }

        if (v == txtDateSort) {
            // Descending by delivery date, with the same one-off ordering as the vendor sort.
            filteredList.sort((one, two) -> two.getDeliveryDate().compareTo(one.getDeliveryDate()));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets filteredList to every fetched item, then removes each item that fails any criterion
     * present in the map; an absent key sets no condition. An item that fails several criteria is
     * added to removeList more than once, which removeAll handles.
     */
    private void filterList(HashMap<String, String> filterMap) {

        // The search is cleared first because clearing fires the watcher, which resets
        // filteredList; if it ran afterwards it would overwrite the filter result.
        search.getText().clear();
        filteredList.clear();
        filteredList.addAll(goodsIssueList);
        ArrayList<GoodsOutbound> removeList = new ArrayList<>();
        for (GoodsOutbound item : goodsIssueList) {

            if (filterMap.containsKey("Material")) {
                // Material matching is left to the view model.
                boolean isAvailable = viewModel.checkMaterial(item, item.getDelivery(), filterMap.get("Material"));
                if (!isAvailable) {
                    removeList.add(item);
                }
            }

            if (filterMap.containsKey("Plant")) {
                // Plant and storage location must match exactly, ignoring case.
                if (!item.getPlant().equalsIgnoreCase(filterMap.get("Plant"))) {
                    removeList.add(item);
                }
            }
            if (filterMap.containsKey("StorageLoc")) {
                if (!item.getStorLocation().equalsIgnoreCase(filterMap.get("StorageLoc"))) {
                    removeList.add(item);
                }
            }
            if (filterMap.containsKey("DateFrom")) {
                GregorianCalendar fromDate = new GregorianCalendar();
                // Date bounds are epoch-millisecond strings, and a non-numeric value throws
                // NumberFormatException out of this method. The comparison is strict, so an item
                // dated exactly at a bound is kept: with DateFrom 1000, an item at 1000 is not
                // before it.
                fromDate.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
                if (item.getDeliveryDate().before(fromDate)) {
                    removeList.add(item);
                }
            }

            if (filterMap.containsKey("DateTo")) {
                GregorianCalendar toDate = new GregorianCalendar();
                toDate.setTimeInMillis(Long.valueOf(filterMap.get("DateTo")));
                if (item.getDeliveryDate().after(toDate)) {
                    removeList.add(item);
                }
            }

        }
        filteredList.removeAll(removeList);
        boolean hasItems = filteredList.size() > 0;
        goodsIssueListView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        txtNoItemAvailable.setVisibility(hasItems ? View.GONE : View.VISIBLE);
        mAdapter.notifyDataSetChanged();
        totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), goodsIssueList.size()));
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> listResults) {
        // No action
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A document screen opened from the list that returns OK triggers a reload with the same
        // query. The observer then resets the search through setUpListAdapter.
        if ((requestCode == DocumentListPage.DOCUMENT_REQUEST) && (resultCode == RESULT_OK)) {
            progressTextMessage.setText(R.string.asyncTaskGenericMsg);
            setProgressVisible(View.VISIBLE);
            viewModel.setGoodsIssueList(filterQuery);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the progress overlay is visible, so the screen can't be left
        // during a load.
        if(progressBarLayout.getVisibility() == View.VISIBLE)
            return;
        super.onBackPressed();
    }
}
