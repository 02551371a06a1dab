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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.InspectionLot;
import com.jalvetro.myInventoryCard.library.viewmodel.InspectionLotViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.InspectionLotListAdapter;
import com.jalvetro.myWarehouse.dialog.DialogQM;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.myWarehouse.utils.SnackBarUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

/**
 * Lists the inspection lots of the local store, or the ones a download filter (DialogQM) brought.
 * A row opens InspectionLotContainerActivity; a recorded result reloads the list.
 */
public class InspectionLotListPage extends ScannerBaseActivity implements View.OnClickListener {

    private InspectionLotListAdapter mAdapter;
    private InspectionLotViewModel viewModel;

    private FrameLayout frameLayout;
    private RecyclerView recyclerView;
    private Button btnFilter;
    private ImageView btnScan;
    private TextView totalItems;
    private TextView txtNoItemAvailable;
    private EditText docNum;
    private SwipeRefreshLayout swipe;
    private String scanDataHolder;

    private ArrayList<InspectionLot> inspectionLots;
    private ArrayList<InspectionLot> filteredList = new ArrayList<>();
    private DialogQM filterDialog;
    private String filterQuery = "";
    private HashMap<String, String> downloadFilterMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_lot_list_page);
        setSupportActionBar(findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.trqm_title_inspection_lots));
        viewModel = ViewModelProviders.of(this).get(InspectionLotViewModel.class);

        // A download from DialogQM brings its query; the view model then recreates the store
        // with it before reading.
        if (getIntent().hasExtra("Filters") && getIntent().hasExtra("FilterMap")) {
            filterQuery = getIntent().getStringExtra("Filters");
            downloadFilterMap = (HashMap<String, String>) Objects.requireNonNull(getIntent().getExtras()).get("FilterMap");
            viewModel.setDownload(true);
        }
        viewModel.getInspectionLotList().observe(this, new Observer<ArrayList<InspectionLot>>() {
            @Override
            public void onChanged(ArrayList<InspectionLot> list) {
                setProgressVisible(View.GONE);
                swipe.setRefreshing(false);
                if (!viewModel.isError) {
                    inspectionLots.clear();
                    inspectionLots.addAll(list);
                    setUpListAdapter(inspectionLots);
                } else {
                    DialogsUtility.showAlertPopupWithOneOpt(InspectionLotListPage.this, getString(R.string.errorTitle), viewModel.errorMessage,
                            getString(R.string.txtNeutralBtn), new DialogsUtility.OnPositiveBtnClickListener() {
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
                    setProgressVisible(View.GONE);
                    DialogsUtility.showAlertPopupWithOneOpt(InspectionLotListPage.this, getString(R.string.alertTitle), responseObject.getMessage(),
                            getString(R.string.txtNeutralBtn), new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                }
            }
        });
        initViews();
        setProgressVisible(View.VISIBLE);
        viewModel.setInspectionLotList(filterQuery);
    }

    private void initViews() {
        try {
            inspectionLots = new ArrayList<>();
            progressBarLayout = findViewById(R.id.progressBarOverlay);
            progressTextMessage = findViewById(R.id.progressMsg);
            frameLayout = findViewById(R.id.frame_layout);
            swipe = findViewById(R.id.swipeContainer);
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    setProgressVisible(View.VISIBLE);
                    viewModel.setInspectionLotList(filterQuery);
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
            recyclerView = findViewById(R.id.listView);
            txtNoItemAvailable = findViewById(R.id.txtNoItemAvailable);
            totalItems = findViewById(R.id.totalItems);
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, 0, 0));
            btnScan.setOnClickListener(this);
            btnFilter.setOnClickListener(this);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void setUpListAdapter(ArrayList<InspectionLot> list) {
        try {
            recyclerView.setVisibility(View.VISIBLE);
            txtNoItemAvailable.setVisibility(View.GONE);
            if (list.size() > 0) {
                if (mAdapter != null) {
                    searchList("");
                } else {
                    filteredList.addAll(list);
                    totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), list.size()));
                    // The lots are opened one at a time: the adapter's select-all and submit are
                    // not used.
                    mAdapter = new InspectionLotListAdapter(this, null, null, new InspectionLotListAdapter.OnClickCallbacks() {
                        @Override
                        public void onItemClick(int position) {
                            Intent nextScreen = new Intent(InspectionLotListPage.this, InspectionLotContainerActivity.class);
                            nextScreen.putExtra("InspectionLot", filteredList.get(position));
                            nextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(nextScreen, 900);
                        }
                    }, filteredList);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(mAdapter);
                    btnFilter.setEnabled(true);
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
                btnFilter.setEnabled(false);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void searchList(String input) {
        try {
            filteredList.clear();
            if (input.isEmpty()) {
                filteredList.addAll(inspectionLots);
                docNum.getText().clear();
            } else {
                for (InspectionLot lot : inspectionLots) {
                    if (lot.getInspectionLotNum().contains(input))
                        filteredList.add(lot);
                }
            }
            if (filteredList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                txtNoItemAvailable.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                txtNoItemAvailable.setVisibility(View.VISIBLE);
            }
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), inspectionLots.size()));
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void filterList(HashMap<String, String> filterMap) {
        docNum.getText().clear();
        filteredList.clear();
        filteredList.addAll(inspectionLots);
        ArrayList<InspectionLot> removeFromList = new ArrayList<>();
        for (InspectionLot lot : inspectionLots) {
            if (filterMap.containsKey("DateFrom")) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(Long.valueOf(filterMap.get("DateFrom")));
                if (lot.getLotCreatedOn().before(cal))
                    removeFromList.add(lot);
            }
            if (filterMap.containsKey("DateTo")) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(Long.valueOf(filterMap.get("DateTo")));
                if (lot.getLotCreatedOn().after(cal))
                    removeFromList.add(lot);
            }
            if (filterMap.containsKey("Material") && !filterMap.get("Material").equalsIgnoreCase(lot.getMaterial()))
                removeFromList.add(lot);
            if (filterMap.containsKey("PoNumber") && !filterMap.get("PoNumber").equalsIgnoreCase(lot.getPoNumber()))
                removeFromList.add(lot);
        }
        filteredList.removeAll(removeFromList);
        mAdapter.notifyDataSetChanged();
        totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), inspectionLots.size()));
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
    protected void onContinuousScanCompleted(ArrayList<String> scanDataList) {
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == btnScan) {
                if (!docNum.getText().toString().trim().isEmpty())
                    docNum.getText().clear();
                setBarcodeFormats(ZConfigManager.DOCUMENT_NUMBER_BARCODE_FORMATS);
                triggerScan();
            } else if (v == btnFilter) {
                openFilterScreen();
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void openFilterScreen() {
        // Created once; its getFilters filters the lots already read instead of downloading.
        if (filterDialog == null) {
            filterDialog = new DialogQM(this, getString(R.string.trqm_title_inspection_lots)) {
                @Override
                public void getFilters(String filter) {
                    filterList(getFilterMap());
                    hide();
                }
            };
        }
        filterDialog.show();
        filterDialog.setWindowSize();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 900 is the request of an opened lot; a recorded result reloads the list.
        if (requestCode == 900 && resultCode == RESULT_OK) {
            setProgressVisible(View.VISIBLE);
            progressTextMessage.setText(R.string.asyncTaskGenericMsg);
            viewModel.setInspectionLotList(filterQuery);
            SnackBarUtility.displaySnackBarMsg(this, frameLayout, getString(R.string.trqm_msg_result_recorded));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (filterDialog != null)
            filterDialog.dismiss();
    }
}
