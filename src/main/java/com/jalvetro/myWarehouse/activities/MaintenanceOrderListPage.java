package com.jalvetro.myWarehouse.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaintOrderHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.MaintenanceOrderListViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.MaintenanceOrderListAdapter;
import com.jalvetro.myWarehouse.dialog.MaintenanceOrderFilterDialog;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.myWarehouse.utils.SnackBarUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Lists the maintenance orders held in the store (or downloaded with the filters the dashboard's
 * filter dialog passes in) and opens the chosen order in MaintenanceOrderContainerActivity.
 */
public class MaintenanceOrderListPage extends ScannerBaseActivity implements View.OnClickListener {

    private MaintenanceOrderListAdapter mAdapter;
    private MaintenanceOrderListViewModel viewModel;

    private LinearLayout parent;
    private RecyclerView recyclerView;
    private Button btnGo, btnSubmit, btnFilter;
    private ImageView btnScan;
    private ImageButton selectAll;
    private TextView totalItems;

    private ArrayList<MaintOrderHeader> headers;

    private MaintenanceOrderFilterDialog documentFilterAndSearchDialog;
    private EditText docNum;
    private ArrayList<MaintOrderHeader> filteredList = new ArrayList<>();
    private SwipeRefreshLayout swipe;
    private String scanDataHolder;
    private TextView txtNoItemAvailable;

    private String filterQuery = "";
    private HashMap<String, String> localFilterMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maintenance_order_list_page);
        setSupportActionBar(findViewById(R.id.toolbar));
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Maintenance Orders");
        viewModel = ViewModelProviders.of(this).get(MaintenanceOrderListViewModel.class);

        if (getIntent().hasExtra("Filters") && getIntent().hasExtra("FilterMap")) {
            filterQuery = getIntent().getStringExtra("Filters");
            viewModel.setOnline(true);
        }
        viewModel.getMaintenanceOrderList().observe(this, list -> {
            setProgressVisible(View.GONE);
            swipe.setRefreshing(false);
            headers.clear();
            headers.addAll(list);
            setUpListAdapter(headers);
        });
        viewModel.getTransmitResponse().observe(this, response -> {
            setProgressVisible(View.GONE);
            swipe.setRefreshing(false);
            DialogsUtility.showAlertPopupWithOneOpt(this, getString(R.string.errorTitle), viewModel.errorMessage,
                    getString(R.string.txtNeutralBtn), new DialogsUtility.OnPositiveBtnClickListener() {
                        @Override
                        public void onPositiveBtnClick(Dialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    });
        });
        initViews();
        setProgressVisible(View.VISIBLE);
        viewModel.setMaintenanceOrderList(filterQuery);
    }

    private void initViews() {
        try {
            headers = new ArrayList<>();
            progressBarLayout = findViewById(R.id.progressBarOverlay);
            progressTextMessage = findViewById(R.id.progressMsg);
            swipe = findViewById(R.id.swipeContainer);
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    setProgressVisible(View.VISIBLE);
                    viewModel.setMaintenanceOrderList(filterQuery);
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
                    searchList(s.toString());
                }
            });
            btnGo = findViewById(R.id.goBtn);
            btnScan = findViewById(R.id.btn_scan);
            btnFilter = findViewById(R.id.btnFilter);
            btnSubmit = findViewById(R.id.btn_submit_header);
            selectAll = findViewById(R.id.selectAll);
            recyclerView = findViewById(R.id.listView);
            txtNoItemAvailable = findViewById(R.id.txtNoItemAvailable);
            totalItems = findViewById(R.id.totalItems);
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, 0, 0));

            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
            btnFilter.setOnClickListener(this);

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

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

    private void setUpListAdapter(ArrayList<MaintOrderHeader> list) {
        try {
            recyclerView.setVisibility(View.VISIBLE);
            txtNoItemAvailable.setVisibility(View.GONE);
            if (list.size() > 0) {
                if (mAdapter != null) {
                    if (localFilterMap.size() > 0) {
                        filterList(localFilterMap);
                    } else {
                        searchList("");
                    }
                } else {
                    filteredList.addAll(headers);
                    totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), headers.size()));
                    mAdapter = new MaintenanceOrderListAdapter(this, selectAll, btnSubmit, new MaintenanceOrderListAdapter.OnClickCallbacks() {
                        @Override
                        public void onItemClick(int position) {
                            MaintOrderHeader temp = filteredList.get(position);
                            Intent nextScreen = new Intent(MaintenanceOrderListPage.this, MaintenanceOrderContainerActivity.class);
                            nextScreen.putExtra("MaitenanceOrder", temp);
                            nextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(nextScreen, 500);
                        }
                    }, filteredList);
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
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void filterList(HashMap<String, String> item) {
        docNum.getText().clear();
        filteredList.clear();
        filteredList.addAll(headers);
        ArrayList<MaintOrderHeader> removeFromList = new ArrayList<>();

        for (MaintOrderHeader temp : headers) {
            if (item.containsKey("DateFrom")) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(Long.valueOf(item.get("DateFrom")));
                if (temp.getCreatedOn().before(cal)) {
                    removeFromList.add(temp);
                }
            }
            if (item.containsKey("DateTo")) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(Long.valueOf(item.get("DateTo")));
                if (temp.getCreatedOn().after(cal)) {
                    removeFromList.add(temp);
                }
            }
            if (item.containsKey("Plant") && !temp.getPlant().equalsIgnoreCase(item.get("Plant")))
                removeFromList.add(temp);
            if (item.containsKey("Material"))
                if (!viewModel.checkMaterial(temp, item.get("Material"), temp.getOrder()))
                    removeFromList.add(temp);
        }
        filteredList.removeAll(removeFromList);
        mAdapter.notifyDataSetChanged();
        totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), headers.size()));
    }

    private void searchList(String input) {
        try {
            if (input.isEmpty()) {
                filteredList.clear();
                filteredList.addAll(headers);
                docNum.getText().clear();
            } else {
                filteredList.clear();
                for (MaintOrderHeader item : headers) {
                    if (item.getOrder().contains(input))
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
            mAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 500) {
            if (resultCode == RESULT_OK) {
                setProgressVisible(View.VISIBLE);
                progressTextMessage.setText(R.string.asyncTaskGenericMsg);
                viewModel.setMaintenanceOrderList(filterQuery);
                if (data != null && data.getStringExtra("MatDoc") != null)
                    SnackBarUtility.displaySnackBarMsg(this, parent, "Saved Material Document " + data.getStringExtra("MatDoc"));
            }
        }
    }

    private void openFilterScreen() {
        if (documentFilterAndSearchDialog == null) {
            this.documentFilterAndSearchDialog = new MaintenanceOrderFilterDialog(MaintenanceOrderListPage.this,
                    "Maintenance Orders") {
                @Override
                public void getFilters(String item) {
                    localFilterMap = getFilterMap();
                    filterList(localFilterMap);
                    hide();
                }
            };
        }
        documentFilterAndSearchDialog.show();
        documentFilterAndSearchDialog.setWindowSize();
    }

    @Override
    public void onBackPressed() {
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
        if (documentFilterAndSearchDialog != null)
            documentFilterAndSearchDialog.dismiss();
    }
}
