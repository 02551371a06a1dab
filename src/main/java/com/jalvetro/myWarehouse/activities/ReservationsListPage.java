/*
 * Supplies the reservation parts of the generic document list page: the view model and its
 * reservations data for setUp, reloading on a filter query, the row adapter, and the number that
 * search matches. A "Filters" extra in the starting intent puts the view model online before setUp
 * receives it.
 */
package com.jalvetro.myWarehouse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.ReservationsListViewModel;
import com.jalvetro.myWarehouse.adaptors.ReservationsListAdapter;

import java.util.ArrayList;

/**
 * Lists reservations, with a text or scanned search on the reservation number. Tapping a row opens
 * ReservationContainerActivity with the header as "Reservation".
 */
public class ReservationsListPage extends DocumentListPage<ReservationHeader> {

    private ReservationsListViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(ReservationsListViewModel.class);
        // Set before setUp hands the view model to the base page.
        if (getIntent().hasExtra("Filters"))
            viewModel.setOnline(true);
        setUp("Reservations", viewModel, viewModel.getReservations());
    }

    @Override
    protected void loadDocuments(String filterQuery) {
        viewModel.setReservationsList(filterQuery);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(final ArrayList<ReservationHeader> list) {
        // The adapter subclass shares the same list it shows, so the position from onItemClick
        // indexes the tapped row.
        return new ReservationsListAdapter(list, this) {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(ReservationsListPage.this, ReservationContainerActivity.class);
                // The cast selects the Parcelable overload of putExtra.
                intent.putExtra("Reservation", (Parcelable) list.get(position));
                startActivityForResult(intent, DOCUMENT_REQUEST);
            }
        };
    }

    @Override
    protected String getDocumentNumber(ReservationHeader document) {
        return document.getReservation();
    }
}
