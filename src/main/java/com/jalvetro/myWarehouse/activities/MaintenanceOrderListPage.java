/*
 * Shows maintenance orders through the FilteredDocumentListPage template. onCreate gets the view
 * model, switches it online when download filters are present, and hands the layout, title, the
 * number 500, the view model and its order list to setUp in the base class. The base class then
 * calls the hooks overridden here to load orders, build the adapter, read document numbers and
 * decide which orders a filter hides. Tapping a row opens that order in
 * MaintenanceOrderContainerActivity, and a result carrying "MatDoc" shows the saved document
 * number in a snackbar.
 */
package com.jalvetro.myWarehouse.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.MaintOrderHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.MaintenanceOrderListViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.MaintenanceOrderListAdapter;
import com.jalvetro.myWarehouse.dialog.FilterBaseDialog;
import com.jalvetro.myWarehouse.dialog.MaintenanceOrderFilterDialog;
import com.jalvetro.myWarehouse.utils.SnackBarUtility;
import com.jalvetro.ods_sdk.entities.ResponseObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the maintenance orders held in the store (or downloaded with the filters the dashboard's
 * filter dialog passes in) and opens the chosen order in MaintenanceOrderContainerActivity.
 */
public class MaintenanceOrderListPage extends FilteredDocumentListPage<MaintOrderHeader> {

    private MaintenanceOrderListViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(MaintenanceOrderListViewModel.class);
        // Set before setUp, so the view model is already in online mode when setUp receives it.
        if (hasDownloadFilters())
            viewModel.setOnline(true);
        setUp(R.layout.activity_maintenance_order_list_page, "Maintenance Orders", 500,
                viewModel, viewModel.getMaintenanceOrderList());
        // The page itself is the listener, so the go button reaches the onClick this class
        // inherits from its base class.
        findViewById(R.id.goBtn).setOnClickListener(this);
    }

    @Override
    protected void loadDocuments(String filterQuery) {
        // Hands the filter query unchanged to the view model, which loads the orders.
        viewModel.setMaintenanceOrderList(filterQuery);
    }

    /**
     * The orders posted are shown whatever an earlier read left in isError.
     */
    @Override
    protected boolean isListError() {
        return false;
    }

    @Override
    protected void onTransmitResponse(ResponseObject response) {
        // Every transmit response is handled the same way, by showing the read error.
        showReadError();
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(ArrayList<MaintOrderHeader> list) {
        // The adapter gets the select-all and submit-header views and the same list it displays,
        // so a click position indexes straight into that list.
        return new MaintenanceOrderListAdapter(this, findViewById(R.id.selectAll), findViewById(R.id.btn_submit_header),
                new MaintenanceOrderListAdapter.OnClickCallbacks() {
                    @Override
                    public void onItemClick(int position) {
                        MaintOrderHeader temp = list.get(position);
                        Intent nextScreen = new Intent(MaintenanceOrderListPage.this, MaintenanceOrderContainerActivity.class);
                        // The whole header travels under the key "MaitenanceOrder", spelled
                        // exactly so; the opened activity must read the same key.
                        nextScreen.putExtra("MaitenanceOrder", temp);
                        // Started through the base class's openDocument rather than by calling
                        // startActivity directly.
                        openDocument(nextScreen);
                    }
                }, list);
    }

    @Override
    protected String getDocumentNumber(MaintOrderHeader header) {
        // The order number is what the base class uses as this document's number.
        return header.getOrder();
    }

    @Override
    protected boolean isFilteredOut(MaintOrderHeader document, HashMap<String, String> filterMap) {
        // The date check runs first and each later check can only set the flag to true, so failing
        // any one check hides the order. For example, a plant filter "ab01" keeps an order with
        // plant "AB01", because the comparison ignores case.
        boolean filteredOut = isOutsideDates(document.getCreatedOn(), filterMap);
        if (filterMap.containsKey("Plant") && !document.getPlant().equalsIgnoreCase(filterMap.get("Plant")))
            filteredOut = true;
        // The material check runs even when an earlier check already hid the order; it passes the
        // order number to the view model as well.
        if (filterMap.containsKey("Material"))
            if (!viewModel.checkMaterial(document, filterMap.get("Material"), document.getOrder()))
                filteredOut = true;
        return filteredOut;
    }

    @Override
    protected void onDocumentSaved(@Nullable Intent data) {
        // A null result or one without "MatDoc" shows nothing.
        if (data != null && data.getStringExtra("MatDoc") != null)
            SnackBarUtility.displaySnackBarMsg(this, findViewById(R.id.linearLayout2), "Saved Material Document " + data.getStringExtra("MatDoc"));
    }

    @Override
    protected FilterBaseDialog createFilterDialog() {
        // The override ignores the item argument, reads the dialog's own filter map, filters the
        // list the base class keeps and then hides the dialog.
        return new MaintenanceOrderFilterDialog(MaintenanceOrderListPage.this, "Maintenance Orders") {
            @Override
            public void getFilters(String item) {
                filterListAndKeep(getFilterMap());
                hide();
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Back always returns to the dashboard instead of popping this screen.
        backToDashboard();
    }
}
