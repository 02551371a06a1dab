/*
 * Shows inspection lots through FilteredDocumentListPage. onCreate makes the
 * InspectionLotViewModel, sets it to download when the intent carries both filter extras, and
 * hands its lot list to setUp, which starts the first read. The base page then calls back here to
 * read lots, match a lot number against the search text, decide which lots the filter map leaves
 * out and open a tapped lot with request 900. An OK result from that lot's page reloads the list
 * and shows a snackbar.
 */
package com.jalvetro.myWarehouse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.InspectionLot;
import com.jalvetro.myInventoryCard.library.viewmodel.InspectionLotViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.InspectionLotListAdapter;
import com.jalvetro.myWarehouse.dialog.DialogQM;
import com.jalvetro.myWarehouse.dialog.FilterBaseDialog;
import com.jalvetro.myWarehouse.utils.SnackBarUtility;
import com.jalvetro.ods_sdk.entities.ResponseObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the inspection lots of the local store, or the ones a download filter (DialogQM) brought.
 * A row opens InspectionLotContainerActivity; a recorded result reloads the list.
 */
public class InspectionLotListPage extends FilteredDocumentListPage<InspectionLot> {

    /**
     * Same instance that setUp receives as its BaseViewModel, kept with its own type for
     * setDownload and setInspectionLotList.
     */
    private InspectionLotViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(InspectionLotViewModel.class);

        // A download from DialogQM brings its query; the view model then recreates the store
        // with it before reading.
        if (hasDownloadFilters())
            viewModel.setDownload(true);
        // 900 is the request of an opened lot.
        setUp(R.layout.activity_inspection_lot_list_page, getString(R.string.trqm_title_inspection_lots), 900,
                viewModel, viewModel.getInspectionLotList());
    }

    @Override
    protected void loadDocuments(String filterQuery) {
        // An empty query reads the lots already in the store; setUp passes the intent's Filters
        // query when hasDownloadFilters is true.
        viewModel.setInspectionLotList(filterQuery);
    }

    @Override
    protected void onTransmitResponse(ResponseObject responseObject) {
        // Only an error response does anything: the progress stops and OK on the alert closes the
        // page, while a successful transmit leaves the list as it is.
        if (responseObject.isError()) {
            setProgressVisible(View.GONE);
            showErrorAndFinish(getString(R.string.alertTitle), responseObject.getMessage());
        }
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(ArrayList<InspectionLot> list) {
        // The lots are opened one at a time: the adapter's select-all and submit are not used.
        return new InspectionLotListAdapter(this, null, null, new InspectionLotListAdapter.OnClickCallbacks() {
            @Override
            public void onItemClick(int position) {
                Intent nextScreen = new Intent(InspectionLotListPage.this, InspectionLotContainerActivity.class);
                // list is the base page's filteredList, so position picks the lot shown in that
                // row even after a search or a filter.
                nextScreen.putExtra("InspectionLot", list.get(position));
                openDocument(nextScreen);
            }
        }, list);
    }

    @Override
    protected String getDocumentNumber(InspectionLot lot) {
        return lot.getInspectionLotNum();
    }

    @Override
    protected boolean isFilteredOut(InspectionLot lot, HashMap<String, String> filterMap) {
        // The lot's creation date is checked against DateFrom and DateTo first; then Material and
        // PoNumber, when present, must match ignoring case, so Material "m1" keeps a lot with "M1"
        // and drops one with "M2" or with no material.
        boolean filteredOut = isOutsideDates(lot.getLotCreatedOn(), filterMap);
        if (filterMap.containsKey("Material") && !filterMap.get("Material").equalsIgnoreCase(lot.getMaterial()))
            filteredOut = true;
        if (filterMap.containsKey("PoNumber") && !filterMap.get("PoNumber").equalsIgnoreCase(lot.getPoNumber()))
            filteredOut = true;
        return filteredOut;
    }

    @Override
    protected FilterBaseDialog createFilterDialog() {
        return new DialogQM(this, getString(R.string.trqm_title_inspection_lots)) {
            @Override
            public void getFilters(String filter) {
                // filterList leaves the map unkept, so a reload after a saved result shows every
                // lot again; hide keeps the dialog that the base page reuses on the next Filter
                // tap.
                filterList(getFilterMap());
                hide();
            }
        };
    }

    @Override
    protected void onDocumentSaved(@Nullable Intent data) {
        // Anchored to this layout's frame_layout, and shown while the reload that was just started
        // is still reading.
        SnackBarUtility.displaySnackBarMsg(this, findViewById(R.id.frame_layout), getString(R.string.trqm_msg_result_recorded));
    }
}
