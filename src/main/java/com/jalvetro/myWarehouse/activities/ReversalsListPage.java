/*
 * Loads material document headers through the view model and lists them. The user can narrow the
 * list by document number, typed or scanned, or with a filter dialog, and can open one header in
 * ReversalsContainerActivity. onCreate reads the intent extras to pick GI or GR mode, online
 * loading, TO-create mode and the title. It then registers observers before it requests the first
 * load. reversalsList keeps the last loaded set, and filteredList is the working copy the adapter
 * shows; searchList and filterList change it in place. A saved return from the detail screen
 * reloads the list with the same query.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.ReversalsListViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.ReversalListAdapter;
import com.jalvetro.myWarehouse.dialog.ReversalsFilter;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.myWarehouse.utils.SnackBarUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.TableConfigSet;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

public class ReversalsListPage extends ScannerBaseActivity implements View.OnClickListener {

    private static final String TAG = "RevarsalsListPage";
    private Button btnGo, btnFilter;
    private EditText materialNum;
    private LinearLayout detailsLayout;
    private RecyclerView reversalsListView;
    private TextView txtNoItemAvailable;
    /**
     * Last result from the view model. Each load replaces it whole, and every search or filter
     * starts from it.
     */
    private ArrayList<MaterialHeader> reversalsList = new ArrayList<>();
    /**
     * The same list object the adapter was given; it is only cleared and refilled, so the adapter
     * sees changes after notifyDataSetChanged. Assigning a new list here would leave the adapter
     * showing the old one.
     */
    private ArrayList<MaterialHeader> filteredList = new ArrayList<>();

    private ReversalsFilter reversalsFilterSearchDialog;
    private ReversalsListViewModel viewModel; // View Model
    private HashMap<String, String> downloadFilterMap = new HashMap<>();
    /**
     * Query used for the first load, for swipe refresh and after a saved detail; it keeps this
     * default unless the "Filters" extra replaces it.
     */
    private String filterQuery = "?$filter=(";
    private ReversalListAdapter mAdapter;
    /**
     * Latest scan value, or an empty string when the scan delivered null.
     */
    private String scanDataHolder;
    private boolean isIssue = false;
    private HashMap<String,String> localFilterMap = new HashMap<>();
    private boolean isPrintLabel;
    private boolean isTOCreate;
    private SwipeRefreshLayout swipe;
    private String classId;
    private TextView totalItems;
    private String title;
    private FrameLayout layout;
    private ImageView btnScan;


    /**
     * Each block below that sets the title overrides the earlier ones. isIssue gives "GI Reversal"
     * or "GR Reversal", a true IsPrint then gives "Material Document", and a true IsTOCreate then
     * gives "Material Documents". For example, isIssue=true with IsPrint=true ends in GI mode
     * titled "Material Document".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reversals_list_page);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(myToolbar);
        ActionBar supportActionBar = getSupportActionBar();
        Objects.requireNonNull(supportActionBar).setDisplayHomeAsUpEnabled(true);

        viewModel = ViewModelProviders.of(this)
                .get(ReversalsListViewModel.class);

        initViews();
        // "Filters" brings a prepared query, which replaces the default filterQuery and switches
        // the view model online. Inside this block only a print call that is not an issue sets a
        // title, and later blocks can still override it.
        if (getIntent().hasExtra("Filters")) {
            filterQuery = getIntent().getStringExtra("Filters");

            isIssue = getIntent().getBooleanExtra("isIssue", false);
            if(getIntent().hasExtra("IsPrint")) {
                isPrintLabel = getIntent().getBooleanExtra("IsPrint", false);
                if(!isIssue && isPrintLabel) {
                    title = "Material Document";
                    setTitle(title);
                }
            }
            // The cast expects the extra to be a HashMap; any other type throws ClassCastException
            // here.
            downloadFilterMap = (HashMap<String, String>) getIntent().getExtras().get("FilterMap");
            viewModel.setOnline(true);
        }

        if(getIntent().hasExtra("isIssue")){
            isIssue = getIntent().getBooleanExtra("isIssue",false);
            viewModel.setMode(isIssue ? "GI" : "GR");
            if(isIssue){
                title = "GI Reversal";
                setTitle(title);
            }else{
                title = "GR Reversal";
                setTitle(title);
            }
        }

        if(getIntent().hasExtra("IsPrint")) {
            isPrintLabel = getIntent().getBooleanExtra("IsPrint", false);
            if(isPrintLabel) {
                title = "Material Document";
                setTitle(title);
            }
        }

        if (getIntent().hasExtra("IsTOCreate")) {
            isTOCreate = getIntent().getBooleanExtra("IsTOCreate", false);
            if (isTOCreate) {
                viewModel.setTOCreate(true);
                title = "Material Documents";
                setTitle(title);
                // With no isIssue extra, the mode depends on whether the MatHeaderSet defining
                // request from the table config contains "GI".
                if (!getIntent().hasExtra("isIssue")) {
                    //Load from config
                    isIssue = TableConfigSet.getDefiningReq("MatHeaderSet").contains("GI");
                }
                viewModel.setMode(isIssue ? "GI" : "GR");
            }
        }
        // Registered before the load request so the first result is caught. On success it replaces
        // reversalsList and refreshes the list; on error the alert's button closes the whole
        // screen.
        viewModel.getReversalsList().observe(this, new Observer<ArrayList<MaterialHeader>>() {
            @Override
            public void onChanged(ArrayList<MaterialHeader> materialHeaders) {
                if (!viewModel.isError) {
                    setProgressVisible(View.GONE);
                    swipe.setRefreshing(false);
                    totalItems.setText(getString(R.string.lblTotalDocumentCount,materialHeaders.size()));
                    reversalsList.clear();
                    reversalsList.addAll(materialHeaders);
                    setListAdapter(reversalsList);
                } else {
                    DialogsUtility.showAlertPopupWithOneOpt(
                            ReversalsListPage.this,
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
        // Only errors are handled; a successful response changes nothing here.
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject responseObject) {
                if (responseObject.isError()) {
                    DialogsUtility.showAlertPopupWithOneOpt(
                            ReversalsListPage.this,
                            getString(R.string.alertTitle),
                            responseObject.getMessage(),
                            "OK",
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
        // Starts the load that the list observer receives.
        viewModel.setReversalsList(filterQuery);
    }

    /**
     * Shows the progress overlay, which is hidden only when the list observer gets a successful
     * result. If a lookup throws, the error is logged and the rest of the binding is skipped.
     */
    private void initViews() {
        try {
            progressBarLayout = findViewById(R.id.progressBarOverlay);
            progressTextMessage = findViewById(R.id.progressMsg);
            setProgressVisible(View.VISIBLE);
            progressTextMessage.setText(R.string.asyncTaskGenericMsg);

            swipe = findViewById(R.id.swipeContainer);
            // Refresh reloads with the unchanged filterQuery; the list observer stops the spinner.
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    setProgressVisible(View.VISIBLE);
                    viewModel.setReversalsList(filterQuery);
                }
            });

            layout = findViewById(R.id.frameLayout);
            materialNum = findViewById(R.id.editText_querySearch);
            materialNum.setHint(R.string.hintDocNumber);
            // Every change to the search field reruns searchList, so typing, clearing and setText
            // from a scan all filter the list.
            materialNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    searchList(s.toString());
                }
            });

            detailsLayout = findViewById(R.id.detailsLayout);

            btnGo = findViewById(R.id.goBtn);
            btnScan = findViewById(R.id.btn_scan);
            btnFilter = findViewById(R.id.btnFilter);
            reversalsListView = findViewById(R.id.listView);
            txtNoItemAvailable = findViewById(R.id.txtNoItemAvailable);
            totalItems = findViewById(R.id.totalItems);
            totalItems.setText(getString(R.string.lblTotalDocumentCount, 0));

            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            btnFilter.setOnClickListener(this);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
            Log.d(TAG, "initViews: E" + e);
        }

    }

    /**
     * setText already fires the text watcher with the scanned text, and the explicit searchList
     * call runs the same search again with scanDataHolder.
     */
    @Override
    protected void onScanCompleted(String value) {
        try {
            materialNum.getText().clear();
            materialNum.setText(value);
            // A null scan empties scanDataHolder, so the full list is shown.
            if (value != null) {
                scanDataHolder = value;
            } else {
                scanDataHolder = "";
            }
            searchList(scanDataHolder);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> scannedData) {}

    /**
     * The scan button first empties a non-blank search field, and the text watcher then restores
     * the full list. It then limits the scanner to material-number barcode formats before
     * scanning.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view == btnScan) {
                if (!materialNum.getText().toString().trim().isEmpty()) {
                    materialNum.getText().clear();
                }
                setBarcodeFormats(ZConfigManager.MATERIAL_NUMBER_BARCODE_FORMATS);
                triggerScan();
            } else if (view == btnFilter) {
                openFilterScreen();
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Called with reversalsList after each successful load. An empty list hides the list, shows
     * the empty message and disables the filter button. The adapter is built once, on the first
     * non-empty load. On later loads searchList("") resets filteredList to the new full list and
     * clears the search text, which drops any active search or dialog filter.
     */
    private void setListAdapter(ArrayList<MaterialHeader> list) {
        try {
            reversalsListView.setVisibility(View.VISIBLE);
            txtNoItemAvailable.setVisibility(View.GONE);
            if (list.size() > 0) {
                if (mAdapter != null) {
                    Log.d(TAG, "setListAdapter: Adapter is not null");
                    searchList("");
                    btnFilter.setEnabled(true);
                } else {
                    filteredList.addAll(list);
                    Log.d(TAG, "setListAdapter: Adapter");
                    totalItems.setText(getString(R.string.lblTotalDocumentCount, filteredList.size()));
                    // The adapter's positions index filteredList, which holds only the headers the
                    // search or filter left visible.
                    mAdapter = new ReversalListAdapter(filteredList, this, new ReversalListAdapter.OnClickCallbacks() {
                        @Override
                        public void onItemClick(int position) {
                            MaterialHeader clickedObj = filteredList.get(position);
                            Intent navIntent = new Intent(ReversalsListPage.this, ReversalsContainerActivity.class);
                            navIntent.putExtra("MatHeader", clickedObj);
                            navIntent.putExtra("isIssue", isIssue);
                            navIntent.putExtra("isPrintLabel", isPrintLabel);
                            navIntent.putExtra("isTOCreate", isTOCreate);
                            navIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // onActivityResult checks request code 505 to decide whether to reload
                            // after a saved detail.
                            startActivityForResult(navIntent, 505);
                        }
                    });

                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    reversalsListView.setLayoutManager(mLayoutManager);
                    reversalsListView.setItemAnimator(new DefaultItemAnimator());
                    reversalsListView.setAdapter(mAdapter);
                    btnFilter.setEnabled(true);
                }
            } else {
                reversalsListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
                btnFilter.setEnabled(false);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
            Log.e(TAG, "setListAdapter: ", e);
        }
    }

    /**
     * The dialog is built once and then reused through show and hide. TO create takes priority in
     * the mode text, so isTOCreate=true with isIssue=true gives "TO Create". When filters are
     * chosen, filterList applies them to the loaded list and the dialog is hidden.
     */
    private void openFilterScreen() {
        try {
            if (reversalsFilterSearchDialog == null) {
                String mode = isTOCreate ? "TO Create" : (isIssue ? "Goods Issue" : "Goods Receipt");
                reversalsFilterSearchDialog = new ReversalsFilter(ReversalsListPage.this, mode) {
                    @Override
                    public void getFilters(String filterTitle) {
                        HashMap<String, String> list = getFilterMap();
                        filterList(list);
                        hide();
                    }
                };
            }
            reversalsFilterSearchDialog.show();
            reversalsFilterSearchDialog.setWindowSize();
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * An empty query restores every loaded header and clears the search field. Otherwise it keeps
     * headers whose material document number contains the query as a case-sensitive substring, so
     * "4900" matches "4900001234" and "0049000". The count label then shows filtered against
     * total, such as 3 of 20.
     */
    private void searchList(String searchQuery) {
        try {
            if (searchQuery.isEmpty()) {
                filteredList.clear();
                filteredList.addAll(reversalsList);
                materialNum.getText().clear();
            } else {
                filteredList.clear();
                for (MaterialHeader str : reversalsList) {
                    if (str.getMatDoc().contains(searchQuery)) {
                        filteredList.add(str);
                    }
                }
            }
            if (filteredList.size() > 0) {
                reversalsListView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);
            } else {
                reversalsListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
            }
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), reversalsList.size()));
            // Needed because filteredList changed in place under the adapter.
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Works by exclusion. filteredList starts as every loaded header, each header that fails a
     * condition is collected in temp, and temp is removed at the end, so all conditions must hold.
     * A header that fails two conditions enters temp twice, which removeAll handles. The search
     * field is cleared first, so a dialog filter replaces the current search instead of narrowing
     * it.
     */
    private void filterList(HashMap<String, String> filterMap) {
        materialNum.getText().clear();
        filteredList.clear();
        filteredList.addAll(reversalsList);
        ArrayList<MaterialHeader> temp = new ArrayList<>();
        for (MaterialHeader mat : reversalsList) {
            if (filterMap.containsKey("DateFrom")) {
                Calendar dateFrom = Calendar.getInstance();
                // Date values must be epoch-millisecond strings; Long.valueOf throws
                // NumberFormatException for anything else, and this method does not catch it.
                dateFrom.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
                if (mat.getDocDate().before(dateFrom)) {
                    temp.add(mat);
                }
            }
            if (filterMap.containsKey("DateTo")) {
                Calendar dateTo = Calendar.getInstance();
                dateTo.setTimeInMillis(Long.valueOf(filterMap.get("DateTo")));
                // Moves the upper bound to 23:59 on the chosen day so documents from later that
                // day still pass. Seconds and milliseconds keep the given instant's values, so
                // 10:15:30 becomes 23:59:30.
                dateTo.set(Calendar.HOUR_OF_DAY, 23);
                dateTo.set(Calendar.MINUTE, 59);
                if (mat.getDocDate().after(dateTo)) {
                    temp.add(mat);
                }
            }
            // Item-level criteria go to the view model, and a header is kept only when
            // filterOnItems returns true. The check is skipped when none of the three keys is
            // present.
            String ioPlant = filterMap.containsKey("Plant") ? filterMap.get("Plant") : null;
            String ioSL = filterMap.containsKey("StorageLoc") ? filterMap.get("StorageLoc") : null;
            String ioMaterial = filterMap.containsKey("Material") ? filterMap.get("Material") : null;
            if ((ioPlant != null || ioSL != null || ioMaterial != null)) {
                if(viewModel.filterOnItems(mat, ioPlant, ioSL, ioMaterial)){ continue; }
                else{ temp.add(mat); }
            }
        }
        // removeAll matches headers with MaterialHeader.equals.
        filteredList.removeAll(temp);
        boolean hasItems = filteredList.size() > 0;
        reversalsListView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        txtNoItemAvailable.setVisibility(hasItems ? View.GONE : View.VISIBLE);
        mAdapter.notifyDataSetChanged();
        totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), reversalsList.size()));
    }

    /**
     * Only a RESULT_OK return for request 505 reloads the list. The message shows the returned
     * MatDoc when that extra exists, a transfer-order message in TO-create mode, and the generic
     * saved text otherwise. A MatDoc extra that holds null shows no message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 505 && resultCode == RESULT_OK) {
            setProgressVisible(View.VISIBLE);
            progressTextMessage.setText(R.string.asyncTaskGenericMsg);
            viewModel.setReversalsList(filterQuery);
            if (data != null &&  data.hasExtra("MatDoc")) {
                String matDoc = data.getStringExtra("MatDoc");
                if (matDoc!= null) {
                    SnackBarUtility.displaySnackBarMsg(this, layout, "Saved Material Document " + matDoc);
                }
            } else if (isTOCreate && resultCode == RESULT_OK) {
                SnackBarUtility.displaySnackBarMsg(this, layout, "Transfer Order Created");
            } else {
                SnackBarUtility.displaySnackBarMsg(this, layout, getString(R.string.savedMaterial));
            }
        }
    }

}
