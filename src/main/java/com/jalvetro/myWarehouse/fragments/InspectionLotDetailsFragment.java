/*
 * Shows the details of an inspection lot held by the activity-scoped
 * InspectionLotContainerViewModel. The observer set up in onCreate caches each delivered lot and
 * fills the fields, and onCreateView refills a re-created view from that cached lot. The details
 * layout stays hidden until a lot is shown; when the view model reports an error the layout is
 * hidden again and the view model's error message appears in a popup instead.
 */
package com.jalvetro.myWarehouse.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.InspectionLot;
import com.jalvetro.myInventoryCard.library.viewmodel.InspectionLotContainerViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.dialog.InboundHeaderTextDialog;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class InspectionLotDetailsFragment extends Fragment implements View.OnClickListener {
    private TextView txtHeaderText, txtInspectionLotNumber, txtVendor, txtPlant;
    private TextView txtLotCreatedOn, txtStartDate, txtEndInspection, txtBatch, txtPoNumber, txtMaterialDocument;
    private LinearLayout detailsLayout;
    private ArrayList<String> headerTexts = new ArrayList<>();
    private InspectionLotContainerViewModel viewModel;
    /**
     * Last lot delivered by the observer, kept so onCreateView can fill a newly inflated view
     * without waiting for another change.
     */
    private InspectionLot inspectionLot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_inspection_lot_details_fragment, container, false);

        // initialize views
        initViews(view);
        // Null until the first lot arrives, in which case the observer fills the fields later.
        if (inspectionLot != null) {
            setDocumentDetails(inspectionLot);
        }


        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any exception while getting the view model or registering the observer is logged,
            // and the fragment is then left without an observer, so no details are shown.
            viewModel = ViewModelProviders.of(getActivity()).get(InspectionLotContainerViewModel.class);

            viewModel.getInspectionLot().observe(this, new Observer<InspectionLot>() {
                @Override
                public void onChanged(InspectionLot inspectionLotSrv) {
                    inspectionLot = inspectionLotSrv;
                    setDocumentDetails(inspectionLot);
                }
            });
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void initViews(View view) {
        try {
            txtInspectionLotNumber = view.findViewById(R.id.txtInspectionLotNumber);
            detailsLayout = view.findViewById(R.id.detailsLayout);
            // Kept hidden until setDocumentDetails receives a lot while the view model reports no
            // error.
            detailsLayout.setVisibility(View.GONE);

            txtVendor = view.findViewById(R.id.txtVendor);
            txtPlant = view.findViewById(R.id.txtPlant);
            txtLotCreatedOn = view.findViewById(R.id.txtLotCreatedOn);
            txtStartDate = view.findViewById(R.id.txtStartDate);
            txtEndInspection = view.findViewById(R.id.txtEndIspection);
            txtBatch = view.findViewById(R.id.txtBatch);
            txtPoNumber = view.findViewById(R.id.txtPoNumber);
            txtMaterialDocument = view.findViewById(R.id.txtMaterialDocument);

        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void setDocumentDetails(InspectionLot inspectionLot) {
        try {
            // The error flag and message are read from the view model each time a lot arrives; on
            // error the lot's own values are not shown.
            if (!viewModel.isError) {
                detailsLayout.setVisibility(View.VISIBLE);

                txtVendor.setText(inspectionLot.getVendor());
                txtPlant.setText(inspectionLot.getPlant());
                txtInspectionLotNumber.setText(inspectionLot.getInspectionLotNum());

                // The dates are formatted without null checks, so a missing date throws; the
                // exception is logged, the layout stays visible and the fields after it are not
                // filled.
                txtLotCreatedOn.setText(ZCommon.getFormattedDate(inspectionLot.getLotCreatedOn().getTime()));
                txtStartDate.setText(ZCommon.getFormattedDate(inspectionLot.getInspectionStartDate().getTime()));
                txtEndInspection.setText(ZCommon.getFormattedDate(inspectionLot.getEndOfInspection().getTime()));
                txtBatch.setText(inspectionLot.getBatch());
                txtPoNumber.setText(inspectionLot.getPoNumber());
                txtMaterialDocument.setText(inspectionLot.getMaterialDocument());
            } else {
                detailsLayout.setVisibility(View.GONE);
                DialogsUtility.showAlertPopup(getActivity(), getString(R.string.errorTitle), viewModel.errorMessage);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view == txtHeaderText) {
                openHeaderTextDialog();
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void openHeaderTextDialog() {
        try {
            InboundHeaderTextDialog dialog = new InboundHeaderTextDialog(getActivity(), headerTexts);
            dialog.show();
            // The window size is set only after the dialog has been shown.
            dialog.setWindowSize();
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }
}
