/*
 * Lets the user pick one stock entry and a quantity for a material at a plant and storage
 * location, then returns the choice to the calling activity. The caller's extras supply the
 * material, plant, storage location and an open quantity. onCreate binds the views, registers
 * observers on StockViewodel and then calls checkStock, whose result fills stockList and a
 * StockListAdapter. OK returns the selected row and quantity with RESULT_OK; Cancel returns
 * RESULT_CANCELED, and an error dialog simply finishes the page.
 */
package com.jalvetro.myWarehouse.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.Stock;
import com.jalvetro.myInventoryCard.library.viewmodel.StockViewodel;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.StockListAdapter;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.entities.ResponseObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

public class StockSelectPage extends BaseActivity {

    private RecyclerView recyclerView;

    private RecyclerView.LayoutManager layoutManager;

    private StockViewodel viewModel;

    /**
     * Rows shown by the adapter; the OK handler indexes this list with the adapter's selected
     * position, so its order must match the adapter's.
     */
    private ArrayList<Stock> stockList = new ArrayList<>();

    private StockListAdapter adapter;

    private TextView noStock;

    private String material;
    private String plant;
    private String storageLoc;
    /**
     * Open quantity from the caller, handed to the adapter together with the rows.
     */
    private BigDecimal openQty;

    private Button btnCancel, btnOk;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_select_page);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        viewModel = ViewModelProviders.of(this).get(StockViewodel.class);

        // The caller must supply these extras: getExtras() returns null for an intent without any,
        // and this line would then throw.
        material = getIntent().getExtras().getString("material");
        plant = getIntent().getExtras().getString("plant");
        storageLoc = getIntent().getExtras().getString("storageLoc");
        openQty = (BigDecimal) getIntent().getExtras().getSerializable("openQty");

        setTitle(material + " Stock");

        // Views must be bound before the observers below, which use noStock, recyclerView and
        // btnOk.
        initViews();

        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject responseObject) {
                // Finishing without setResult leaves the result at RESULT_CANCELED, so the caller
                // sees an error the same way as a cancel.
                if (responseObject.isError()) {
                    DialogsUtility.showAlertPopupWithOneOpt(StockSelectPage.this,
                            "Error",
                            viewModel.errorMessage,
                            "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog builder) {
                                    finish();
                                }
                            });
                }
            }
        });

        viewModel.getStockList().observe(this, new Observer<ArrayList<Stock>>() {
            @Override
            public void onChanged(ArrayList<Stock> stocks) {
                if (!viewModel.isError) {
                    // Only a non-empty result builds the list; an empty one shows the no-stock
                    // label and disables OK, so nothing can be returned.
                    if (stocks.size() > 0) {
                        setProgressVisible(View.GONE);
                        noStock.setVisibility(View.GONE);
                        stockList.clear();
                        stockList.addAll(stocks);
                        setUpListAdapter();
                    } else {
                        setProgressVisible(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        noStock.setVisibility(View.VISIBLE);
                        btnOk.setEnabled(false);
                    }
                } else { // api call failed
                    DialogsUtility.showAlertPopupWithOneOpt(StockSelectPage.this,
                            "Error",
                            viewModel.errorMessage,
                            "OK", new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog builder) {
                                    finish();
                                }
                            });
                }
            }
        });

        // The request is made after both observers are registered, so its result reaches them.
        viewModel.checkStock(plant, storageLoc, material);
    }

    /**
     * Creates the layout manager, a divider and a StockListAdapter over stockList and openQty,
     * then shows the list.
     */
    private void setUpListAdapter() {
        recyclerView.setVisibility(View.VISIBLE);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new StockListAdapter(stockList, openQty, this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), ((LinearLayoutManager) layoutManager).getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);
    }

    private void initViews () {
        progressBarLayout = (FrameLayout) findViewById(R.id.progressBarOverlay);
        progressTextMessage = (TextView) findViewById(R.id.progressMsg);
        noStock = (TextView) findViewById(R.id.txtNoStock);
        recyclerView = findViewById(R.id.recycler_view);
        btnCancel = findViewById(R.id.btnCancel);
        btnOk = findViewById(R.id.btnOk);

        // The progress overlay is shown and the list hidden until the stock observer handles the
        // checkStock result.
        progressTextMessage.setText("Checking stock...");
        setProgressVisible(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //hide keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // The checks run in order: a selection, then no entry error from the adapter, then
                // a quantity. A quantity of zero or below is rejected.
                if (adapter.getSelected() == -1) {
                    Toast.makeText(StockSelectPage.this, "Please make a selection", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(adapter.isError())
                    return;

                if (adapter.getQty().signum() <= 0) {
                    Toast.makeText(StockSelectPage.this, "Please enter quantity", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The incoming intent is sent back, so the caller gets its own extras returned
                // alongside the chosen quantity, consignment flag, vendor, batch and the whole
                // Stock row.
                Intent intent = getIntent();
                intent.putExtra("Quantity", adapter.getQty());
                intent.putExtra("Consignment", stockList.get(adapter.getSelected()).isConsignment());
                intent.putExtra("Vendor", stockList.get(adapter.getSelected()).getVendor());
                intent.putExtra("Batch", stockList.get(adapter.getSelected()).getBatch());
                // Stock is sent as a Parcelable, so the cast requires Stock to implement it; if it
                // does not, this line throws ClassCastException.
                intent.putExtra("Stock", (Parcelable) stockList.get(adapter.getSelected()));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

}
