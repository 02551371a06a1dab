/*
 * Shows the header of a maintenance order held by the activity-scoped
 * MaintenanceContainerViewModel. onCreate registers an observer on the order; each value is stored
 * in order and passed to setDocumentDetails, which fills the text views or, when the view model
 * reports an error, hides them and shows an alert. initViews, called from onCreateView, finds the
 * views and hides the details panel until a value without error arrives. The fragment only
 * observes the order and does not request a load itself.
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

import com.jalvetro.myInventoryCard.library.entities.transaction.MaintOrderHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.MaintenanceContainerViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

public class MaintenanceOrderDetailsFragment extends BaseFragment {
    private TextView txtDocumentNumber, txtPlant;
    private TextView txtOrderDesc, txtReservation, txtSystemStatus, txtQty;

    private LinearLayout detailsLayout;
    private MaintenanceContainerViewModel viewModel;
    private MaintOrderHeader order;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maintenance_order_details, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The view model is shared with the other fragments of the same activity, so an order
            // set there appears here.
            viewModel = ViewModelProviders.of(getActivity()).get(MaintenanceContainerViewModel.class);
            // Values arrive only while this fragment is started, which is after initViews has
            // found the views.
            viewModel.getMaintOrder().observe(this, new Observer<MaintOrderHeader>() {
                @Override
                public void onChanged(@Nullable MaintOrderHeader maintOrderHeader) {
                    order = maintOrderHeader;
                    setDocumentDetails(order);
                }
            });

        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void initViews(View view) {
        try {
            txtDocumentNumber = view.findViewById(R.id.txtDocumentNumber);
            txtPlant = view.findViewById(R.id.txtPlant);
            detailsLayout = view.findViewById(R.id.detailsLayout);
            // Hidden at first so that empty fields are not shown before an order arrives.
            detailsLayout.setVisibility(View.GONE);
            txtReservation = view.findViewById(R.id.txtReservation);
            txtOrderDesc = view.findViewById(R.id.txtOrderDesc);
            txtSystemStatus = view.findViewById(R.id.txtSystemStatus);
            txtQty = view.findViewById(R.id.txtQty);
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Chooses the case from the view model's isError flag, not from the argument; on error the
     * panel is hidden and the view model's message is shown in an alert.
     */
    private void setDocumentDetails(MaintOrderHeader maintOrderHeader) {
        try {
            if (!viewModel.isError) {
                detailsLayout.setVisibility(View.VISIBLE);
                txtDocumentNumber.setText(maintOrderHeader.getOrder());
                txtPlant.setText(maintOrderHeader.getPlant());
                txtOrderDesc.setText(maintOrderHeader.getOrderDescription());
                // String.valueOf turns the quantity into its text form before it is displayed.
                txtQty.setText(String.valueOf(maintOrderHeader.getQuantity()));
                txtReservation.setText(maintOrderHeader.getReservation());
                txtSystemStatus.setText(maintOrderHeader.getSystemStatus());
            } else {
                detailsLayout.setVisibility(View.GONE);
                DialogsUtility.showAlertPopup(getActivity(), getString(R.string.errorTitle), viewModel.errorMessage);
            }
        } catch (Exception e) {
            // Any exception while filling the fields, such as from a null header, is only logged,
            // and the fields set before it keep their values.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }
}
