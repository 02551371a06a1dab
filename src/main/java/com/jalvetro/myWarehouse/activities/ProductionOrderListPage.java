/*
 * One list page serves both production order flows, chosen once from the "isIssue" extra. The flag
 * picks the Screens entry, the view model mode ("I" or "R") and the title, and it is passed to the
 * adapter and the opened page. Queries go to the view model's header list, which setUp binds to
 * the base list page. A tapped row resolves its details class by name and starts it for a result.
 */
package com.jalvetro.myWarehouse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.ProductionHeadersListViewModel;
import com.jalvetro.myWarehouse.YAppSettings;
import com.jalvetro.myWarehouse.adaptors.ProductionOrderListAdapter;

import java.util.ArrayList;

/**
 * Lists production orders for goods receipt ("isIssue" false: a row opens the receipt page) or for
 * the goods issue of their components ("isIssue" true: a row opens the order's container), with a
 * text or scanned search on the order number. The screen row's details class decides the page.
 */
public class ProductionOrderListPage extends DocumentListPage<ProductionHeader> {

    private ProductionHeadersListViewModel viewModel;
    private boolean isIssue;
    /**
     * Its details class name decides which activity a tapped row opens.
     */
    private YAppSettings.Screens screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means the receipt flow.
        isIssue = getIntent().getBooleanExtra("isIssue", false);
        screen = isIssue ? YAppSettings.Screens.ProductionOrderGIListScreen : YAppSettings.Screens.ProductionOrderListScreen1;

        viewModel = ViewModelProviders.of(this).get(ProductionHeadersListViewModel.class);
        viewModel.setMode(isIssue ? "I" : "R");
        // Only the presence of the "Filters" extra is checked here; it switches the view model
        // online before setUp.
        if (getIntent().hasExtra("Filters"))
            viewModel.setOnline(true);
        setUp(isIssue ? "Production Order Issue" : "Production Order Receipt", viewModel, viewModel.getProductionHeaderList());
    }

    @Override
    protected void loadDocuments(String filterQuery) {
        viewModel.setProductionHeaderList(filterQuery);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(final ArrayList<ProductionHeader> list) {
        return new ProductionOrderListAdapter(list, this, isIssue) {
            @Override
            public void onItemClick(int position) {
                // When no class resolves from the name, the tap does nothing.
                Class detailsClass = ZCommon.getNextClass(screen.getDetailsClassName());
                if (detailsClass == null)
                    return;
                Intent intent = new Intent(ProductionOrderListPage.this, detailsClass);
                intent.putExtra("isIssue", isIssue);
                // The cast makes putExtra store the header as a Parcelable, matching the
                // getParcelableExtra read in ProductionOrderGRDetailsActivity.
                intent.putExtra("ProductionOrder", (Parcelable) list.get(position));
                // Started with the base's DOCUMENT_REQUEST code, so the base handles the returned
                // result.
                startActivityForResult(intent, DOCUMENT_REQUEST);
            }
        };
    }

    @Override
    protected String getDocumentNumber(ProductionHeader document) {
        // The order number is the text that the base's search over order numbers uses.
        return document.getOrderNumber();
    }
}
