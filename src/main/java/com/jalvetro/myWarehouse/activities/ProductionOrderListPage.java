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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.ProductionHeadersListViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.YAppSettings;
import com.jalvetro.myWarehouse.adaptors.ProductionOrderListAdapter;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.myWarehouse.utils.SnackBarUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Lists production orders for goods receipt ("isIssue" false: a row opens the receipt page) or for
 * the goods issue of their components ("isIssue" true: a row opens the order's container), with a
 * text or scanned search on the order number. The screen row's details class decides the page.
 */
public class ProductionOrderListPage extends ScannerBaseActivity implements View.OnClickListener {

    private ProductionOrderListAdapter mAdapter;
    private EditText search;
    private Button btnGo;
    private ImageView btnScan;
    private TextView txtNoItemAvailable, totalItems;
    private RecyclerView ordersListView;
    private ArrayList<ProductionHeader> ordersList = new ArrayList<>();
    private ProductionHeadersListViewModel viewModel;
    private SwipeRefreshLayout swipe;
    /**
     * Backs the adapter, so it is only cleared and refilled, never reassigned.
     */
    private ArrayList<ProductionHeader> filteredList = new ArrayList<>();
    private String filterQuery = "";
    private boolean isIssue;
    private YAppSettings.Screens screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_production_order_list_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        isIssue = getIntent().getBooleanExtra("isIssue", false);
        screen = isIssue ? YAppSettings.Screens.ProductionOrderGIListScreen : YAppSettings.Screens.ProductionOrderListScreen1;
        setTitle(isIssue ? "Production Order Issue" : "Production Order Receipt");

        viewModel = ViewModelProviders.of(this).get(ProductionHeadersListViewModel.class);
        viewModel.setMode(isIssue ? "I" : "R");
        // Coming in with filters (from the download dialog) rebuilds the store from them first.
        if (getIntent().hasExtra("Filters")) {
            filterQuery = getIntent().getStringExtra("Filters");
            viewModel.setOnline(true);
        }

        viewModel.getProductionHeaderList().observe(this, new Observer<ArrayList<ProductionHeader>>() {
            @Override
            public void onChanged(ArrayList<ProductionHeader> orders) {
                setProgressVisible(View.GONE);
                swipe.setRefreshing(false);
                ordersList.clear();
                ordersList.addAll(orders);
                setUpListAdapter();
            }
        });

        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject response) {
                setProgressVisible(View.GONE);
                if (response.isError()) {
                    DialogsUtility.showAlertPopupWithOneOpt(ProductionOrderListPage.this,
                            getString(R.string.alertTitle), response.getMessage(),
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

        initViews();
        setProgressVisible(View.VISIBLE);
        viewModel.setProductionHeaderList(filterQuery);
    }

    @Override
    protected void onScanCompleted(String scanResult) {
        search.getText().clear();
        search.setText(scanResult);
    }

    @Override
    protected void onContinuousScanCompleted(ArrayList<String> barcodes) {

    }

    private void initViews() {
        try {
            progressBarLayout = findViewById(R.id.progressBarOverlay);
            progressTextMessage = findViewById(R.id.progressMsg);
            progressTextMessage.setText(R.string.asyncTaskGenericMsg);
            swipe = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    setProgressVisible(View.VISIBLE);
                    viewModel.setProductionHeaderList(filterQuery);
                }
            });
            search = (EditText) findViewById(R.id.editText_querySearch);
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
                    searchList(s.toString());
                }
            });
            btnGo = (Button) findViewById(R.id.goBtn);
            btnScan = (ImageView) findViewById(R.id.btn_scan);
            ordersListView = (RecyclerView) findViewById(R.id.listView);
            txtNoItemAvailable = (TextView) findViewById(R.id.txtNoItemAvailable);
            totalItems = findViewById(R.id.totalItems);
            totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, 0, 0));
            btnGo.setOnClickListener(this);
            btnScan.setOnClickListener(this);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void setUpListAdapter() {
        try {
            if (mAdapter != null) {
                searchList("");
            } else {
                filteredList.addAll(ordersList);
                mAdapter = new ProductionOrderListAdapter(filteredList, ProductionOrderListPage.this, isIssue) {
                    @Override
                    public void onItemClick(int position) {
                        Class detailsClass = ZCommon.getNextClass(screen.getDetailsClassName());
                        if (detailsClass == null)
                            return;
                        Intent intent = new Intent(ProductionOrderListPage.this, detailsClass);
                        intent.putExtra("isIssue", isIssue);
                        intent.putExtra("ProductionOrder", (Parcelable) filteredList.get(position));
                        startActivityForResult(intent, 504);
                    }
                };
                ordersListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                ordersListView.setItemAnimator(new DefaultItemAnimator());
                ordersListView.setAdapter(mAdapter);
                showList();
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Empty text restores the full list; otherwise an order is kept when its number contains the
     * text.
     */
    private void searchList(String newText) {
        try {
            filteredList.clear();
            if (newText.isEmpty()) {
                filteredList.addAll(ordersList);
                search.getText().clear();
            } else {
                for (ProductionHeader header : ordersList) {
                    if (header.getOrderNumber().contains(newText))
                        filteredList.add(header);
                }
            }
            showList();
            mAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void showList() {
        ordersListView.setVisibility(filteredList.size() > 0 ? View.VISIBLE : View.GONE);
        txtNoItemAvailable.setVisibility(filteredList.size() > 0 ? View.GONE : View.VISIBLE);
        totalItems.setText(getString(R.string.lblFilteredVsTotalDocumentCount, filteredList.size(), ordersList.size()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            return super.onCreateOptionsMenu(menu);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == btnGo) {
            searchList(search.getText().toString().trim());
        }
        if (v == btnScan) {
            if (!(search.getText().toString().trim().isEmpty()))
                search.getText().clear();
            setBarcodeFormats(ZConfigManager.DOCUMENT_NUMBER_BARCODE_FORMATS);
            triggerScan();
        }
    }

    @Override
    public void onTransmitCompleted() {
        viewModel.setProductionHeaderList(filterQuery);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An order page that posted returns RESULT_OK with the save message ("MatDoc"); the list
        // reloads so the quantities of the saved document show.
        if (requestCode == 504 && resultCode == RESULT_OK) {
            String matDoc = data != null ? data.getStringExtra("MatDoc") : null;
            if (matDoc != null && !matDoc.isEmpty())
                SnackBarUtility.displaySnackBarMsg(this, findViewById(android.R.id.content), "Saved Material Document " + matDoc);
            else
                SnackBarUtility.displaySnackBarMsg(this, findViewById(android.R.id.content), getString(R.string.savedMaterial));
            setProgressVisible(View.VISIBLE);
            viewModel.setProductionHeaderList(filterQuery);
        }
    }
}
