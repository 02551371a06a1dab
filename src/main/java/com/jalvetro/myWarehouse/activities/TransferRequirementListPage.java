package com.jalvetro.myWarehouse.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.TRHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.TransferReqListViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.TransferRequirementAdapter;
import com.jalvetro.myWarehouse.dialog.TransferReqmntFilterDialog;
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
 * Lists the transfer requirements of the local store, or the ones a download filter brought. A row
 * opens TransferReqmtContainerPage; a confirmed requirement reloads the list.
 */
public class TransferRequirementListPage extends ScannerBaseActivity implements View.OnClickListener {
    private EditText docNum;
    private RecyclerView transferReqListView;
    private FrameLayout frameLayout;
    private TextView txtNoItemAvailable;
    private TextView totalItems;
    private Button btnSubmit;

    private SwipeRefreshLayout swipe;
    private TransferRequirementAdapter mAdapter;
    private boolean isIssue;
    private boolean isInternal;
    private TransferReqListViewModel viewModel;
    private ArrayList<TRHeader> transferReqList;
    private ArrayList<TRHeader> filteredList = new ArrayList<>();
    private String scanDataHolder;

    private ImageView btnScan;
    private ImageButton selectAll;
    private Button btnFilter;
    private TransferReqmntFilterDialog filterDialog;
    private String filterQuery = "";
    private HashMap<String, String> downloadFilterMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_requirement_list_page);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        if (getIntent().hasExtra("isIssue"))
            isIssue = getIntent().getBooleanExtra("isIssue", false);
        if (getIntent().hasExtra("isInternal"))
            isInternal = getIntent().getBooleanExtra("isInternal", false);

        viewModel = ViewModelProviders.of(this).get(TransferReqListViewModel.class);
        initViews();
        // A download from the filter dialog brings its query; the view model then recreates the
        // store with it before reading.
        if (getIntent().hasExtra("Filters")) {
            filterQuery = getIntent().getStringExtra("Filters");
            downloadFilterMap = (HashMap<String, String>) getIntent().getExtras().get("FilterMap");
            viewModel.setOnline(true);
        }
        viewModel.setMode(isInternal ? "X" : isIssue ? "A" : "E", isInternal);
        setTitle(getString(R.string.trqm_title_transfer_requirements));
        viewModel.getTransferReqHeaderList().observe(this, new Observer<ArrayList<TRHeader>>() {
            @Override
            public void onChanged(ArrayList<TRHeader> headers) {
                setProgressVisible(View.GONE);
                swipe.setRefreshing(false);
                if (!viewModel.isError) {
                    transferReqList.clear();
                    transferReqList.addAll(headers);
                    setUpListAdapter(transferReqList);
                } else {
                    DialogsUtility.showAlertPopupWithOneOpt(TransferRequirementListPage.this, getString(R.string.errorTitle), viewModel.errorMessage, getString(R.string.txtNeutralBtn), new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
            }
        });
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject responseObject) {
                if (responseObject.isError()) {
                    DialogsUtility.showAlertPopupWithOneOpt(TransferRequirementListPage.this, getString(R.string.alertTitle), responseObject.getMessage(), getString(R.string.txtNeutralBtn), new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
            }
        });
        setProgressVisible(View.VISIBLE);
        viewModel.setTransferReqList(filterQuery);
    }

    private void initViews() {
        try {
            transferReqList = new ArrayList<>();
            progressBarLayout = findViewById(R.id.progressBarOverlay);
            progressTextMessage = findViewById(R.id.progressMsg);
            swipe = findViewById(R.id.swipeContainer);
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    setProgressVisible(View.VISIBLE);
                    viewModel.setTransferReqList(filterQuery);
                }
            });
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
                    searchList(s.toString());
                }
            });
            btnScan = findViewById(R.id.btn_scan);
            btnFilter = findViewById(R.id.btnFilter);
            // The adapter's select-all and submit belong to a multi-select the list never shows.
            btnSubmit = findViewById(R.id.btn_submit_header);
            selectAll = findViewById(R.id.selectAll);
            frameLayout = findViewById(R.id.frame_layout);
            transferReqListView = findViewById(R.id.listView);
            txtNoItemAvailable = findViewById(R.id.txtNoItemAvailable);
            totalItems = findViewById(R.id.totalItems);
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, 0, 0));
            btnScan.setOnClickListener(this);
            btnFilter.setOnClickListener(this);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void setUpListAdapter(final ArrayList<TRHeader> trList) {
        try {
            transferReqListView.setVisibility(View.VISIBLE);
            txtNoItemAvailable.setVisibility(View.GONE);
            if (trList.size() > 0) {
                if (mAdapter != null) {
                    searchList("");
                } else {
                    filteredList.addAll(trList);
                    totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), trList.size()));
                    mAdapter = new TransferRequirementAdapter(TransferRequirementListPage.this, selectAll, btnSubmit, new TransferRequirementAdapter.OnClickCallbacks() {
                        @Override
                        public void onItemClick(int position) {
                            TRHeader tr = filteredList.get(position);
                            Intent intent = new Intent(TransferRequirementListPage.this, TransferReqmtContainerPage.class);
                            intent.putExtra("TR", tr);
                            intent.putExtra("isIssue", isIssue);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(intent, 800);
                        }
                    }, filteredList);
                    transferReqListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    transferReqListView.setItemAnimator(new DefaultItemAnimator());
                    transferReqListView.setAdapter(mAdapter);
                    btnFilter.setEnabled(true);
                }
            } else {
                transferReqListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
                btnFilter.setEnabled(false);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void searchList(String scanData) {
        try {
            filteredList.clear();
            if (scanData.isEmpty()) {
                filteredList.addAll(transferReqList);
                docNum.getText().clear();
            } else {
                for (TRHeader tr : transferReqList) {
                    if (tr.getTRNumber().contains(scanData))
                        filteredList.add(tr);
                }
            }
            if (filteredList.size() > 0) {
                transferReqListView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);
            } else {
                transferReqListView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
            }
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), transferReqList.size()));
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    protected void onScanCompleted(String scanData) {
        try {
            docNum.getText().clear();
            docNum.setText(scanData);
            if (scanData != null) {
                scanDataHolder = scanData;
            }
            searchList(scanDataHolder);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> scanned) {
    }

    @Override
    public void onClick(View view) {
        try {
            if (view == btnScan) {
                if (!docNum.getText().toString().trim().isEmpty()) {
                    docNum.getText().clear();
                }
                setBarcodeFormats(ZConfigManager.DOCUMENT_NUMBER_BARCODE_FORMATS);
                triggerScan();
            } else if (view == btnFilter) {
                openFilterScreen();
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void openFilterScreen() {
        try {
            // Created once; its getFilters filters the rows already read instead of downloading.
            if (filterDialog == null) {
                filterDialog = new TransferReqmntFilterDialog(this, getString(R.string.trqm_title_transfer_requirements)) {
                    @Override
                    public void getFilters(String filter) {
                        hide();
                        TransferRequirementListPage.this.filterList(getFilterMap());
                    }
                };
            }
            filterDialog.show();
            filterDialog.setWindowSize();
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void filterList(HashMap<String, String> filterMap) {
        docNum.getText().clear();
        filteredList.clear();
        filteredList.addAll(transferReqList);
        ArrayList<TRHeader> removeList = new ArrayList<>();
        for (TRHeader tr : transferReqList) {
            if (filterMap.containsKey("Material")) {
                if (!viewModel.checkMaterial(tr, tr.getTRNumber(), filterMap.get("Material")))
                    removeList.add(tr);
            }
            if (filterMap.containsKey("WarehouseNum")) {
                if (!tr.getWarehouseNum().equalsIgnoreCase(filterMap.get("WarehouseNum")))
                    removeList.add(tr);
            }
            if (filterMap.containsKey("DateFrom")) {
                GregorianCalendar cal = new GregorianCalendar();
                cal.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
                if (tr.getCreatedOn().before(cal))
                    removeList.add(tr);
            }
            if (filterMap.containsKey("DateTo")) {
                GregorianCalendar cal = new GregorianCalendar();
                cal.setTimeInMillis(Long.valueOf(filterMap.get("DateTo")));
                if (tr.getCreatedOn().after(cal))
                    removeList.add(tr);
            }
        }
        filteredList.removeAll(removeList);
        mAdapter.notifyDataSetChanged();
        totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), transferReqList.size()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 800 is the request of an opened row; a confirmed requirement reloads the list.
        if (requestCode == 800 && resultCode == RESULT_OK) {
            setProgressVisible(View.VISIBLE);
            progressTextMessage.setText(R.string.asyncTaskGenericMsg);
            viewModel.setTransferReqList(filterQuery);
            SnackBarUtility.displaySnackBarMsg(this, frameLayout, getString(R.string.trqm_msg_confirmed));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (filterDialog != null)
            filterDialog.dismiss();
    }
}
