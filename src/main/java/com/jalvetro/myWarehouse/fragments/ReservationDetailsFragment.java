/*
 * Shows a reservation header in five text fields (recipient, reservation, PO item, order and
 * movement type). The header is observed from the activity-scoped ReservationsContainerViewModel
 * and its values are copied into the fields each time it changes.
 */
package com.jalvetro.myWarehouse.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.ReservationsContainerViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

public class ReservationDetailsFragment extends BaseFragment {

    private TextView txtMovement;
    private TextView txtReservation;
    private TextView txtOrder;
    private TextView txtPOitem;
    private TextView txtRecipient;
    private ReservationsContainerViewModel viewModel;

    /**
     * Creates the fragment with an empty arguments bundle; nothing in this class reads the
     * arguments.
     */
    public static ReservationDetailsFragment newInstance() {
        ReservationDetailsFragment fragment = new ReservationDetailsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Scoping to the host activity gives this fragment the same header LiveData as the
            // activity and any sibling fragments.
            viewModel = ViewModelProviders.of(getActivity()).get(ReservationsContainerViewModel.class);
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * A null header throws on its first getter; the exception is caught and logged, and the fields
     * keep their earlier text.
     */
    private void setDocumentDetails(ReservationHeader header) {
        try {
            txtRecipient.setText(header.getRecipient());
            txtReservation.setText(header.getReservation());
            txtPOitem.setText(header.getPoItem());
            txtOrder.setText(header.getOrder());
            txtMovement.setText(header.getMovementType());

        } catch (Exception ex) {
            Log.e(ReservationDetailsFragment.class.getSimpleName(), "setDocumentDetails: ", ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reservation_details, container, false);
        initViews(view);
        try {
            // Registered per view against the view lifecycle, so each new view receives the
            // current header once the fragment is started.
            viewModel.getHeader().observe(getViewLifecycleOwner(), new Observer<ReservationHeader>() {
                @Override
                public void onChanged(final ReservationHeader header) {
                    setDocumentDetails(header);
                }
            });
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return view;
    }

    /**
     * Must run before the header observer is registered, because setDocumentDetails writes to
     * these fields.
     */
    private void initViews(View view) {
        txtMovement = (TextView) view.findViewById(R.id.txtMovement);
        txtReservation = (TextView) view.findViewById(R.id.txtReservation);
        txtOrder = (TextView) view.findViewById(R.id.txtOrder);
        txtPOitem = (TextView) view.findViewById(R.id.txtPOItem);
        txtRecipient = (TextView) view.findViewById(R.id.txtRecipient);
    }
}
