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
import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.PhysicalDocsListViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.PhysicalDocsListAdapter;
import com.jalvetro.myWarehouse.dialog.PhyInventoryFilter;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.myWarehouse.utils.SnackBarUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Class responsible for displaying the physical inventory (IM) document list.
 * It uses the 'PhysicalDocsListViewModel' to manage the data and a RecyclerView with the
 * 'PhysicalDocsListAdapter' to display the documents. A tapped document opens in
 * 'PhysicalInventoryContainerActivity'.
 */
public class PhysicalDocsListPage extends ScannerBaseActivity implements View.OnClickListener {

    private PhysicalDocsListAdapter mAdapter;
    private PhysicalDocsListViewModel viewModel;

    private LinearLayout parent;
    private RecyclerView recyclerView;
    private Button btnGo, btnFilter;
    private ImageView btnScan;
    private TextView totalItems;

    private ArrayList<PhyHeader> headers;

    private PhyInventoryFilter documentFilterAndSearchDialog;
    private EditText docNum;
    private ArrayList<PhyHeader> filteredList = new ArrayList<>();
    private SwipeRefreshLayout swipe;
    private String scanDataHolder;
    private TextView txtNoItemAvailable;

    private String filterQuery = "";
    private HashMap<String, String> localFilterMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_physical_docs_list_page);
        setSupportActionBar(findViewById(R.id.toolbar));
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Physical Inventory");
        viewModel = ViewModelProviders.of(this).get(PhysicalDocsListViewModel.class);

        if (getIntent().hasExtra("Filters") && getIntent().hasExtra("FilterMap")) {
            filterQuery = getIntent().getStringExtra("Filters");
            viewModel.setOnline(true);
        }
        viewModel.getPhysicalDocumentsList().observe(this, list -> {
            setProgressVisible(View.GONE);
            swipe.setRefreshing(false);
            if (!viewModel.isError) {
                headers.clear();
                headers.addAll(list);
                setUpListAdapter(headers);
            } else {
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
        setProgressVisible(View.VISIBLE);
        viewModel.setPhysicalDocumentsList(filterQuery);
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
                    viewModel.setPhysicalDocumentsList(filterQuery);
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

    /**
     * Puts the scanned document number into the search field and searches the list with it.
     *
     * @param scanData The scanned barcode data.
     */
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

    /**
     * Sets up the RecyclerView and its adapter, or refreshes the shown list on a reload.
     *
     * @param list The documents to display.
     */
    private void setUpListAdapter(ArrayList<PhyHeader> list) {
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
                    mAdapter = new PhysicalDocsListAdapter(filteredList, this) {
                        @Override
                        public void onItemClick(int position) {
                            PhyHeader temp = filteredList.get(position);
                            Intent nextScreen = new Intent(PhysicalDocsListPage.this, PhysicalInventoryContainerActivity.class);
                            nextScreen.putExtra("PhysicalHeader", temp);
                            nextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(nextScreen, 500);
                        }
                    };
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

    /**
     * Filters the list with the criteria of the filter dialog: document date range, plant,
     * storage location and material.
     *
     * @param item The filter map containing the filter criteria.
     */
    private void filterList(HashMap<String, String> item) {
        localFilterMap = item;
        docNum.getText().clear();
        filteredList.clear();
        filteredList.addAll(headers);
        ArrayList<PhyHeader> removeFromList = new ArrayList<>();

        for (PhyHeader temp : headers) {
            if (item.containsKey("DateFrom")) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(Long.valueOf(item.get("DateFrom")));
                if (temp.getDocumentDate().before(cal)) {
                    removeFromList.add(temp);
                }
            }
            if (item.containsKey("DateTo")) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(Long.valueOf(item.get("DateTo")));
                if (temp.getDocumentDate().after(cal)) {
                    removeFromList.add(temp);
                }
            }
            if (item.containsKey("Plant") && !temp.getPlant().equalsIgnoreCase(item.get("Plant")))
                removeFromList.add(temp);
            if (item.containsKey("StorageLoc") && !temp.getStorLocation().equalsIgnoreCase(item.get("StorageLoc")))
                removeFromList.add(temp);
            if (item.containsKey("Material"))
                if (!viewModel.checkMaterial(temp, item.get("Material")))
                    removeFromList.add(temp);
        }
        filteredList.removeAll(removeFromList);
        mAdapter.notifyDataSetChanged();
        totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), headers.size()));
    }

    /**
     * Shows the documents whose number contains the input.
     *
     * @param input The input string for searching the list.
     */
    private void searchList(String input) {
        try {
            if (input.isEmpty()) {
                filteredList.clear();
                filteredList.addAll(headers);
                docNum.getText().clear();
            } else {
                filteredList.clear();
                for (PhyHeader item : headers) {
                    if (item.getPhysInvDoc().contains(input))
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
                viewModel.setPhysicalDocumentsList(filterQuery);
                SnackBarUtility.displaySnackBarMsg(this, parent, getString(R.string.savedMaterial));
            }
        }
    }

    /**
     * Opens the filter dialog; its selections filter the list shown.
     */
    private void openFilterScreen() {
        if (documentFilterAndSearchDialog == null) {
            this.documentFilterAndSearchDialog = new PhyInventoryFilter(PhysicalDocsListPage.this,
                    "Physical Inventory") {
                @Override
                public void getFilters(String item) {
                    HashMap<String, String> filterValues = getFilterMap();
                    filterList(filterValues);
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
            startActivity(new Intent(this, PhysicalInvCreatePage.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.findItem(R.id.action_create).setVisible(true);
        return true;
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
