/*
 * Turns the purchase order list screen into a stock transport order list by overriding its hook
 * methods: title, view model, list loading, material check, row intent and document name. isIssue
 * is read before super.onCreate, so any hook called during the inherited creation already sees the
 * chosen mode.
 */
package com.jalvetro.myWarehouse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInbound;
import com.jalvetro.myInventoryCard.library.entities.transaction.StockTransferOrder;
import com.jalvetro.myInventoryCard.library.viewmodel.BaseViewModel;
import com.jalvetro.myInventoryCard.library.viewmodel.STOListViewModel;
import com.jalvetro.myWarehouse.R;

/**
 * Lists the stock transport orders (DocType UB) for receipt, or for issue when "isIssue" is set,
 * as PurchaseOrderListPage lists the purchase orders (search, filter dialog, sorting, snackbar and
 * reload after a posting). A row opens STOContainerActivity in the same mode.
 */
public class STOListPage extends PurchaseOrderListPage {

    private STOListViewModel viewModel;
    private boolean isIssue = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isIssue = getIntent().getBooleanExtra("isIssue", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getPageTitle() {
        return isIssue ? R.string.purchase_title_sto_issue : R.string.purchase_title_sto_receipt;
    }

    @Override
    protected BaseViewModel createViewModel(boolean download) {
        // The view model is scoped to this activity, so repeated calls return the same instance;
        // its mode letter is "I" for issue and "R" for receipt.
        viewModel = ViewModelProviders.of(this).get(STOListViewModel.class);
        viewModel.setMode(isIssue ? "I" : "R");
        // Online is only ever switched on here, when download is true.
        if (download)
            viewModel.setOnline(true);
        // Each new list is passed to the inherited onListLoaded.
        viewModel.getSTOList().observe(this, this::onListLoaded);
        return viewModel;
    }

    @Override
    protected void loadList(String query) {
        viewModel.setSTOList(query);
    }

    @Override
    protected boolean checkMaterial(GoodsInbound order, String material) {
        // The cast assumes the shown orders are StockTransferOrder objects; any other GoodsInbound
        // would throw ClassCastException.
        return viewModel.checkMaterial((StockTransferOrder) order, order.getPoNumber(), material);
    }

    @Override
    protected Intent getOrderIntent(GoodsInbound order) {
        Intent intent = new Intent(this, STOContainerActivity.class);
        // The order travels as a Parcelable under "STO", together with the mode flag, so the
        // container opens in the same mode.
        intent.putExtra("STO", (Parcelable) order);
        intent.putExtra("isIssue", isIssue);
        return intent;
    }

    @Override
    protected String getDocumentType() {
        return "Stock Transport Order";
    }
}
