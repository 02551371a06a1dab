/*
 * Displays the header of the physical-inventory document held in the activity-shared view model:
 * document number, warehouse, storage type, planned count date and status. The header may arrive
 * before or after the views exist, so it is kept in a field and written to the views both from the
 * observer and from onCreateView.
 */
package com.jalvetro.myWarehouse.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.WHPhyHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.WHPhysicalInvContainerViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

public class WHPhysicalDocDetailsFragment extends BaseFragment {

    /**
     * Obtained from the activity's scope, so it is the same instance the items list fragment
     * observes.
     */
    private WHPhysicalInvContainerViewModel viewModel;

    private TextView txtDocNum;
    private TextView txtWarehouse;
    private TextView txtStorageType;
    private TextView txtPlannedDate;
    private TextView txtStatus;
    /**
     * Last emitted header; lets onCreateView fill the views when the header arrived first.
     */
    private WHPhyHeader header;

    public static WHPhysicalDocDetailsFragment newInstance() {
        return new WHPhysicalDocDetailsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null)
            viewModel = ViewModelProviders.of(getActivity()).get(WHPhysicalInvContainerViewModel.class);

        viewModel.getHeader().observe(this, new Observer<WHPhyHeader>() {
            @Override
            public void onChanged(WHPhyHeader item) {
                header = item;
                setDocumentDetails();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whphysical_doc_details, container, false);

        txtDocNum = view.findViewById(R.id.txtInventoryNumber);
        txtWarehouse = view.findViewById(R.id.txtWarehouse);
        txtStorageType = view.findViewById(R.id.txtStorageType);
        txtPlannedDate = view.findViewById(R.id.txtPlannedDate);
        txtStatus = view.findViewById(R.id.txtStatus);

        // Covers a header emitted before the views were created; later emissions are written by
        // the observer.
        if (header != null)
            setDocumentDetails();

        return view;
    }

    private void setDocumentDetails() {
        try {
            if (header != null) {
                txtDocNum.setText(header.getPhyInvDoc());
                txtStorageType.setText(header.getStorageType());
                txtWarehouse.setText(header.getWarehouse());
                txtStorageType.setText(header.getStorageType());
                txtPlannedDate.setText(ZCommon.getFormattedDate(header.getPlanCountDate().getTime()));
                // Status code N shows "Not started", A shows "In Progress" and any other code
                // shows "Completed", comparing without regard to case.
                txtStatus.setText(header.getStatus().equalsIgnoreCase("N") ? "Not started" : (header.getStatus().equalsIgnoreCase("A") ? "In Progress" : "Completed"));
            } else {
                DialogsUtility.showAlertPopup(getActivity(), getString(R.string.errorTitle), "null");
            }
        }catch (Exception e){
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }
}
