/*
 * Reads PLANT, MATERIAL and LOCATION from the intent, plus two description extras used only for
 * display, and fills the header texts. It then asks SalesStockViewModel for the sales stock of
 * that combination. The observer is registered before setSalesStock, so the loaded rows show when
 * they arrive: a non-empty list fills the recycler view through a MaterialDetailsAdapter, and
 * anything else shows the empty-list message. Any exception during setup is only logged, and the
 * screen stays as far as it got.
 */
package com.jalvetro.myWarehouse.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.SalesStock;
import com.jalvetro.myInventoryCard.library.viewmodel.SalesStockViewModel;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.MaterialDetailsAdapter;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Sales order stock of one stock row (material, plant and location) opened from StockOverviewPage:
 * the sales orders, their items, stock types and quantities.
 */
public class MaterialDetailsPage extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView noItemAvailable;
    private SalesStockViewModel salesStockViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_material_details_page);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            setTitle(getString(R.string.title_material_details));

            String plant = getIntent().getStringExtra("PLANT");
            String material = getIntent().getStringExtra("MATERIAL");
            String location = getIntent().getStringExtra("LOCATION");
            ((TextView) findViewById(R.id.txtMaterial)).setText(material + " - " + getIntent().getStringExtra("MATERIAL_DESC"));
            ((TextView) findViewById(R.id.txtPlant)).setText(plant + " - " + getIntent().getStringExtra("PLANT_DESC"));
            ((TextView) findViewById(R.id.txtStorageLocation)).setText(location);

            recyclerView = findViewById(R.id.recyclerViewList);
            noItemAvailable = findViewById(R.id.noItemAvailableMsg);
            salesStockViewModel = ViewModelProviders.of(this).get(SalesStockViewModel.class);

            //LiveData observer to load the sales order stock into the recyclerView of the layout
            salesStockViewModel.getSalesStock().observe(this, new Observer<ArrayList<SalesStock>>() {
                @Override
                public void onChanged(ArrayList<SalesStock> salesStocks) {
                    // The error popup does not stop the list handling below, so an error with no
                    // rows also shows the empty message.
                    if (salesStockViewModel.isError) {
                        DialogsUtility.showAlertPopup(MaterialDetailsPage.this, getString(R.string.errorTitle), salesStockViewModel.errorMessage);
                    }
                    if (salesStocks != null && salesStocks.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        noItemAvailable.setVisibility(View.GONE);
                        // Each emission sets a fresh layout manager, animator and adapter over the
                        // new list.
                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(new MaterialDetailsAdapter(salesStocks));
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noItemAvailable.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Called after observe, so whatever the view model posts reaches the observer above.
            salesStockViewModel.setSalesStock(material, plant, location);
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }
}
