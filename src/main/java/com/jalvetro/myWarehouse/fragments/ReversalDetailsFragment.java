/*
 * Shows the details of a material document for a reversal, taken from the activity-scoped
 * ReversalsContainerViewModel. onCreate subscribes to the view model's material header, and
 * setDocumentDetails renders each emitted header into the views bound in onCreateView. The view
 * model's isError flag and errorMessage decide whether the details are shown or an error alert
 * replaces them.
 */
package com.jalvetro.myWarehouse.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.ReversalsContainerViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

public class ReversalDetailsFragment extends BaseFragment {
    private static final String TAG = "ReversalDetailsFragment";
    private TextView txtDocumentNumber, txtPostingDate, txtPONumber, txtReservation, txtProductionNumber, txtDeliveryNumber, txtUser;
    private LinearLayout detailsLayout;
    private LinearLayout reservationLayout,productionLayout,deliveryLayout,poLayout;
    private MaterialHeader materialHeader;
    private ReversalsContainerViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity() is used without a null check, so the fragment must already be attached
        // when onCreate runs.
        viewModel = ViewModelProviders.of(getActivity()).get(ReversalsContainerViewModel.class);
        // The fragment is the lifecycle owner, so headers arrive only after it has started and its
        // views are bound; a header the view model already holds is delivered at that point.
        viewModel.getMaterialHeader().observe(this, new Observer<MaterialHeader>() {
            @Override
            public void onChanged(MaterialHeader materialHeader) {
                setDocumentDetails(materialHeader);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reversal_details, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        try {
            txtDocumentNumber = view.findViewById(R.id.txtDocumentNumber);
            detailsLayout = view.findViewById(R.id.detailsLayout);
            // The details stay hidden until the first header is shown without an error.
            detailsLayout.setVisibility(View.GONE);
            txtPostingDate = view.findViewById(R.id.txtPostingDate);
            txtPONumber = view.findViewById(R.id.txtPoNumber);
            txtReservation = view.findViewById(R.id.txtReservationsNumber);
            txtDeliveryNumber = view.findViewById(R.id.txtDeliveryNumber);
            txtProductionNumber = view.findViewById(R.id.txtProductionNumber);
            txtUser = view.findViewById(R.id.txtUserName);
            poLayout = view.findViewById(R.id.poNumLayout);
            reservationLayout = view.findViewById(R.id.reservationLayout);
            productionLayout = view.findViewById(R.id.productionLayout);
            deliveryLayout = view.findViewById(R.id.deliveryLayout);
        } catch (Exception ex) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void setDocumentDetails(MaterialHeader header) {
        try {
            // isError is read from the view model when the header is delivered, not from the
            // header itself, so an error hides the whole details block and shows errorMessage
            // whatever header was emitted.
            if (!viewModel.isError) {
                detailsLayout.setVisibility(View.VISIBLE);
                txtDocumentNumber.setText(header.getMatDoc());
                txtPostingDate.setText(ZCommon.getFormattedDate(header.getPstngDate().getTime()));
                txtUser.setText(header.getUserName());
                // An all-zero reservation number means no reservation
                if (header.getReservNo() == null || header.getReservNo().equals("0000000000")) {
                    reservationLayout.setVisibility(View.GONE);
                } else {
                    reservationLayout.setVisibility(View.VISIBLE);
                    txtReservation.setText(header.getReservNo());
                }
                // Each optional row is hidden when null or empty, and shown again when a later
                // header has a value.
                if (header.getDelivNumb() == null || header.getDelivNumb().isEmpty()) {
                    deliveryLayout.setVisibility(View.GONE);
                } else {
                    deliveryLayout.setVisibility(View.VISIBLE);
                    txtDeliveryNumber.setText(header.getDelivNumb());
                }
                if (header.getOrderNumber() == null || header.getOrderNumber().isEmpty()) {
                    productionLayout.setVisibility(View.GONE);
                } else {
                    productionLayout.setVisibility(View.VISIBLE);
                    txtProductionNumber.setText(header.getOrderNumber());
                }
                if (header.getPoNumber() == null || header.getPoNumber().isEmpty()) {
                    poLayout.setVisibility(View.GONE);
                } else {
                    poLayout.setVisibility(View.VISIBLE);
                    txtPONumber.setText(header.getPoNumber());
                }
            } else {
                detailsLayout.setVisibility(View.GONE);
                DialogsUtility.showAlertPopup(getActivity(), getString(R.string.errorTitle), viewModel.errorMessage);
            }
        } catch (Exception e) {
            // An exception part way through is logged, and the rows not yet reached keep what the
            // previous header set.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }


    /**
     * Adds nothing to the superclass; the observer needs no manual removal because LiveData drops
     * it when the fragment's lifecycle is destroyed.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

}
