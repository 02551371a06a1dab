/*
 * Lists physical inventory documents on top of the FilteredDocumentListPage base. onCreate gives
 * the base the layout, title, view model and its LiveData list. The overrides supply the pieces
 * the base needs: the query in loadDocuments, row rendering and opening in createAdapter, the
 * document number, and the filter test against the dialog's filter map. Saved results show as a
 * snackbar, the menu shows a create action, and Back goes to the dashboard.
 */
package com.jalvetro.myWarehouse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.PhysicalDocsListViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.PhysicalDocsListAdapter;
import com.jalvetro.myWarehouse.dialog.FilterBaseDialog;
import com.jalvetro.myWarehouse.dialog.PhyInventoryFilter;
import com.jalvetro.myWarehouse.utils.SnackBarUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class responsible for displaying the physical inventory (IM) document list.
 * It uses the 'PhysicalDocsListViewModel' to manage the data and a RecyclerView with the
 * 'PhysicalDocsListAdapter' to display the documents. A tapped document opens in
 * 'PhysicalInventoryContainerActivity'.
 */
public class PhysicalDocsListPage extends FilteredDocumentListPage<PhyHeader> {

    /**
     * Activity-scoped; it also answers the material check inside isFilteredOut.
     */
    private PhysicalDocsListViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Online mode is turned on only when download filters are present, and before setUp hands
        // the view model to the base.
        viewModel = ViewModelProviders.of(this).get(PhysicalDocsListViewModel.class);
        if (hasDownloadFilters())
            viewModel.setOnline(true);
        setUp(R.layout.activity_physical_docs_list_page, "Physical Inventory", 500,
                viewModel, viewModel.getPhysicalDocumentsList());
        // The activity itself is the Go button's listener, so the click is handled by the
        // inherited onClick.
        findViewById(R.id.goBtn).setOnClickListener(this);
    }

    @Override
    protected void loadDocuments(String filterQuery) {
        // The result arrives through the physical documents LiveData that was passed to setUp.
        viewModel.setPhysicalDocumentsList(filterQuery);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(ArrayList<PhyHeader> list) {
        return new PhysicalDocsListAdapter(list, this) {
            @Override
            public void onItemClick(int position) {
                // list is the same list the adapter was built with, so the row position indexes it
                // directly.
                PhyHeader temp = list.get(position);
                Intent nextScreen = new Intent(PhysicalDocsListPage.this, PhysicalInventoryContainerActivity.class);
                nextScreen.putExtra("PhysicalHeader", temp);
                // openDocument is the base's launcher, so the save result comes back through
                // onDocumentSaved.
                openDocument(nextScreen);
            }
        };
    }

    @Override
    protected String getDocumentNumber(PhyHeader header) {
        // This number is what the base uses to identify a document in its list.
        return header.getPhysInvDoc();
    }

    /**
     * Filters with the criteria of the filter dialog: document date range, plant, storage location
     * and material.
     */
    @Override
    protected boolean isFilteredOut(PhyHeader document, HashMap<String, String> filterMap) {
        // Begins with the date test, and each later check can only set the flag to true. A
        // document stays only if it matches every key present, and absent keys are not checked.
        // For example, with Plant "p1" a document whose plant is "P1" is kept, because the
        // comparison ignores case.
        boolean filteredOut = isOutsideDates(document.getDocumentDate(), filterMap);
        if (filterMap.containsKey("Plant") && !document.getPlant().equalsIgnoreCase(filterMap.get("Plant")))
            filteredOut = true;
        if (filterMap.containsKey("StorageLoc") && !document.getStorLocation().equalsIgnoreCase(filterMap.get("StorageLoc")))
            filteredOut = true;
        // Material matching is delegated to the view model with the whole document rather than
        // compared to a single field.
        if (filterMap.containsKey("Material"))
            if (!viewModel.checkMaterial(document, filterMap.get("Material")))
                filteredOut = true;
        return filteredOut;
    }

    @Override
    protected void onDocumentSaved(@Nullable Intent data) {
        // The message is attached to the linearLayout2 view of this page's layout.
        SnackBarUtility.displaySnackBarMsg(this, findViewById(R.id.linearLayout2), getString(R.string.savedMaterial));
    }

    /**
     * The filter dialog; its selections filter the list shown, again on each reload.
     */
    @Override
    protected FilterBaseDialog createFilterDialog() {
        return new PhyInventoryFilter(PhysicalDocsListPage.this, "Physical Inventory") {
            @Override
            public void getFilters(String item) {
                // filterListAndKeep receives the dialog's map, and the dialog is hidden, not
                // dismissed, so it can be shown again later.
                filterListAndKeep(getFilterMap());
                hide();
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Opens the create flow but still falls through to super, so the base also sees every
        // item.
        if (item.getItemId() == R.id.action_create) {
            startActivity(new Intent(this, PhysicalInvCreatePage.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The base inflates the menu first. The create item, which is hidden otherwise, is then
        // shown, and returning true displays the menu.
        menu.findItem(R.id.action_create).setVisible(true);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back leaves through backToDashboard instead of the default back behaviour.
        backToDashboard();
    }
}
