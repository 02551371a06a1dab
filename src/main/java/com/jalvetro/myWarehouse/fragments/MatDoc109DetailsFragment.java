/*
 * Shows the header of a material document held by an activity-scoped MatDoc109ContainerViewModel.
 * onCreate subscribes to the view model's material header, and onCreateView inflates the layout
 * and binds its views with the details block hidden. Each header the LiveData emits goes to
 * setDocumentDetails. That method either fills the document number, posting date and user and
 * shows or hides each optional reference row, or, when the view model's error flag is set, hides
 * the block and shows the view model's error message in a popup.
 */
package com.jalvetro.myWarehouse.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.MatDoc109ContainerViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

public class MatDoc109DetailsFragment extends BaseFragment {
    private static final String TAG = ReversalDetailsFragment.class.getSimpleName();

    private TextView txtDocumentNumber, txtPostingDate, txtPONumber,
            txtReservation, txtDeliveryNumber, txtProductionNumber;
    private MaterialHeader materialHeader;
    private LinearLayout detailsLayout, poLayout, reservationLayout,
            productionLayout, deliveryLayout;
    private TextView txtUser;
    private MatDoc109ContainerViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping the view model to the activity gives any fragment in the same activity that
        // requests this class the same instance and the same data.
        viewModel = ViewModelProviders.of(getActivity()).get(MatDoc109ContainerViewModel.class);
        // The fragment is the lifecycle owner, so LiveData delivers values only once the fragment
        // is started, by which time onCreateView and initViews have bound the views that
        // setDocumentDetails writes to.
        viewModel.getMaterialHeader().observe(this, new Observer<MaterialHeader>() {
            @Override
            public void onChanged(MaterialHeader materialHeader) {
                setDocumentDetails(materialHeader);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_109_mat_doc_details, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        try {
            txtDocumentNumber = view.findViewById(R.id.txtDocumentNumber);
            detailsLayout = view.findViewById(R.id.detailsLayout);
            // Kept hidden until a header arrives, so an empty form is not shown while loading or
            // after a failure.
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
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }


    /**
     * Any exception, for example from a null posting date reaching getTime, is logged and leaves
     * the views as far as they had been updated.
     */
    private void setDocumentDetails(MaterialHeader materialHeader) {
        try {
            // The error flag is read from the view model, not from the header, so the emitted
            // header is ignored whenever isError is true.
            if (!viewModel.isError) {
                detailsLayout.setVisibility(View.VISIBLE);
                txtDocumentNumber.setText(materialHeader.getMatDoc());
                txtPostingDate.setText(ZCommon.getFormattedDate(materialHeader.getPstngDate().getTime()));
                txtUser.setText(materialHeader.getUserName());
                // A reservation number that is null or exactly ten zeros counts as absent and its
                // row is hidden; any other value, such as 0000012345, is shown.
                if (materialHeader.getReservNo() != null && !materialHeader.getReservNo().equals("0000000000")) {
                    txtReservation.setText(materialHeader.getReservNo());
                    reservationLayout.setVisibility(View.VISIBLE);
                } else {
                    reservationLayout.setVisibility(View.GONE);
                }
                // Delivery, production order and PO rows follow one rule: shown only for a
                // non-null, non-empty value, otherwise hidden. A row made visible by an earlier
                // header is therefore hidden again when a later header lacks that value.
                if (materialHeader.getDelivNumb() != null && !materialHeader.getDelivNumb().isEmpty()) {
                    txtDeliveryNumber.setText(materialHeader.getDelivNumb());
                    deliveryLayout.setVisibility(View.VISIBLE);
                } else {
                    deliveryLayout.setVisibility(View.GONE);
                }
                if (materialHeader.getOrderNumber() != null && !materialHeader.getOrderNumber().isEmpty()) {
                    txtProductionNumber.setText(materialHeader.getOrderNumber());
                    productionLayout.setVisibility(View.VISIBLE);
                } else {
                    productionLayout.setVisibility(View.GONE);
                }
                if (materialHeader.getPoNumber() != null && !materialHeader.getPoNumber().isEmpty()) {
                    txtPONumber.setText(materialHeader.getPoNumber());
                    poLayout.setVisibility(View.VISIBLE);
                } else {
                    poLayout.setVisibility(View.GONE);
                }
            } else {
                detailsLayout.setVisibility(View.GONE);
                DialogsUtility.showAlertPopup(getActivity(), getString(R.string.errorTitle), viewModel.errorMessage);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
