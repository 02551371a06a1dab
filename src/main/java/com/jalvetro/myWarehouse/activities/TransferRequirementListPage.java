/*
 * Reads the issue and internal flags from the intent and prepares the view model. The view model
 * goes online when a filter query came along and gets a mode code. Then the layout, title, request
 * code, view model and its live header list go to setUp. The overrides below supply this page's
 * parts: loading by query, the row adapter, the material, warehouse and date filter, the filter
 * dialog, and the confirmation message.
 */
package com.jalvetro.myWarehouse.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.TRHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.TransferReqListViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.TransferRequirementAdapter;
import com.jalvetro.myWarehouse.dialog.FilterBaseDialog;
import com.jalvetro.myWarehouse.dialog.TransferReqmntFilterDialog;
import com.jalvetro.myWarehouse.utils.SnackBarUtility;
import com.jalvetro.ods_sdk.entities.ResponseObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the transfer requirements of the local store, or the ones a download filter brought. A row
 * opens TransferReqmtContainerPage; a confirmed requirement reloads the list.
 */
public class TransferRequirementListPage extends FilteredDocumentListPage<TRHeader> {

    /**
     * Chooses the mode code, unless isInternal is set, and is passed on to each opened
     * requirement.
     */
    private boolean isIssue;
    private boolean isInternal;
    private TransferReqListViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves the flag at its false default.
        if (getIntent().hasExtra("isIssue"))
            isIssue = getIntent().getBooleanExtra("isIssue", false);
        if (getIntent().hasExtra("isInternal"))
            isInternal = getIntent().getBooleanExtra("isInternal", false);

        viewModel = ViewModelProviders.of(this).get(TransferReqListViewModel.class);
        // A download from the filter dialog brings its query; the view model then recreates the
        // store with it before reading.
        if (hasDownloadFilters())
            viewModel.setOnline(true);
        // isInternal takes precedence. For example, isInternal=false and isIssue=true gives "A",
        // and both false gives "E". Any intent with isInternal=true gives "X", whatever isIssue
        // is.
        viewModel.setMode(isInternal ? "X" : isIssue ? "A" : "E", isInternal);
        // 800 is the request of an opened row.
        setUp(R.layout.activity_transfer_requirement_list_page, getString(R.string.trqm_title_transfer_requirements), 800,
                viewModel, viewModel.getTransferReqHeaderList());
    }

    /**
     * The query alone marks a download here.
     */
    @Override
    protected boolean hasDownloadFilters() {
        return getIntent().hasExtra("Filters");
    }

    @Override
    protected void loadDocuments(String filterQuery) {
        // The filter query goes to the view model unchanged.
        viewModel.setTransferReqList(filterQuery);
    }

    @Override
    protected void onTransmitResponse(ResponseObject responseObject) {
        // Only an error acts here: it shows the message and closes the page. A successful response
        // changes nothing on this screen.
        if (responseObject.isError())
            showErrorAndFinish(getString(R.string.alertTitle), responseObject.getMessage());
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(ArrayList<TRHeader> list) {
        // The adapter's select-all and submit belong to a multi-select the list never shows.
        return new TransferRequirementAdapter(TransferRequirementListPage.this, findViewById(R.id.selectAll),
                findViewById(R.id.btn_submit_header), new TransferRequirementAdapter.OnClickCallbacks() {
            @Override
            public void onItemClick(int position) {
                // position indexes the same list that was handed to createAdapter.
                TRHeader tr = list.get(position);
                Intent intent = new Intent(TransferRequirementListPage.this, TransferReqmtContainerPage.class);
                intent.putExtra("TR", tr);
                intent.putExtra("isIssue", isIssue);
                openDocument(intent);
            }
        }, list);
    }

    @Override
    protected String getDocumentNumber(TRHeader tr) {
        return tr.getTRNumber();
    }

    @Override
    protected boolean isFilteredOut(TRHeader tr, HashMap<String, String> filterMap) {
        // Each filter key that is present can exclude the requirement, and absent keys exclude
        // nothing. Warehouse numbers compare case-insensitively, so "w01" passes a "W01" filter.
        boolean filteredOut = false;
        if (filterMap.containsKey("Material")) {
            if (!viewModel.checkMaterial(tr, tr.getTRNumber(), filterMap.get("Material")))
                filteredOut = true;
        }
        if (filterMap.containsKey("WarehouseNum")) {
            if (!tr.getWarehouseNum().equalsIgnoreCase(filterMap.get("WarehouseNum")))
                filteredOut = true;
        }
        // Excluded when the creation date falls outside the map's dates or when either key test
        // failed.
        return isOutsideDates(tr.getCreatedOn(), filterMap) || filteredOut;
    }

    @Override
    protected FilterBaseDialog createFilterDialog() {
        return new TransferReqmntFilterDialog(this, getString(R.string.trqm_title_transfer_requirements)) {
            @Override
            public void getFilters(String filter) {
                // The dialog hides first. The list is then filtered with the dialog's own map, not
                // with the filter string passed in.
                hide();
                TransferRequirementListPage.this.filterList(getFilterMap());
            }
        };
    }

    @Override
    protected void onDocumentSaved(@Nullable Intent data) {
        // The confirmation snackbar is anchored on the frame_layout view.
        SnackBarUtility.displaySnackBarMsg(this, findViewById(R.id.frame_layout), getString(R.string.trqm_msg_confirmed));
    }
}
