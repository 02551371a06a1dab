/*
 * Shows the header of a physical inventory document: number, fiscal year, plant, storage location,
 * type and dates. The header arrives through an activity-scoped view model. The observer stores it
 * and fills the views, and onCreateView fills them again from the stored header when the view is
 * recreated. Lookup and display errors are logged rather than thrown.
 */
package com.jalvetro.myWarehouse.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.PhyHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.PhysicalInventoryContainerViewmodel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

public class PhysicalDocsDetailsFragment extends Fragment {
    private TextView txtInventoryNumber;
    private TextView txtFiscalYear;
    private TextView txtType;
    private TextView txtCreatedDate;
    private TextView txtPlannedDate;
    private TextView txtReference;
    private TextView txtPlant;
    private TextView txtStorageLocation;
    /**
     * The last header received, kept so that a newly created view can be filled without waiting
     * for another update.
     */
    private PhyHeader selectedHeader;
    private PhysicalInventoryContainerViewmodel viewModel;


    public PhysicalDocsDetailsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.activity_physical_docs_details_page, container, false);
        initViews(view);
        // Covers a view recreated after the header already arrived, for example when returning
        // from the back stack.
        if (selectedHeader!=null){
            setDocumentDetails(selectedHeader);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity()!= null){
            // Scoped to the activity, so the same header is shared with the other fragments of
            // that activity.
            viewModel=ViewModelProviders.of(getActivity()).get(PhysicalInventoryContainerViewmodel.class);
        }
        // LiveData delivers only while the fragment is at least started, which comes after
        // onCreateView has bound the views.
        viewModel.getDocumentDetails().observe(this, new Observer<PhyHeader>() {
            @Override
            public void onChanged(PhyHeader phyHeader) {
                selectedHeader=phyHeader;
                setDocumentDetails(selectedHeader);
            }
        });
    }

    /**
     * Any failure here is only logged, so unbound fields stay null and later writes to them are
     * caught in setDocumentDetails.
     */
    private void initViews(View view){
        try {
            txtInventoryNumber=view.findViewById(R.id.txtInventoryNumber);
            txtFiscalYear=view.findViewById(R.id.txtFiscalYear);
            txtPlant=view.findViewById(R.id.txtPlant);
            txtStorageLocation=view.findViewById(R.id.txtStorageLocation);
            txtType=view.findViewById(R.id.txtType);
            txtCreatedDate=view.findViewById(R.id.txtCreatedDate);
            txtPlannedDate=view.findViewById(R.id.txtPlannedDate);
            txtReference=view.findViewById(R.id.txtReference);
        }catch (Exception e){
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error,e.getMessage());
        }
    }

    /**
     * A null header shows an error popup. Any exception, such as a missing date, is logged and
     * stops the remaining fields from being filled.
     */
    private void setDocumentDetails(PhyHeader header){
        try {
            if (header!=null){
                txtInventoryNumber.setText(header.getPhysInvDoc());
                txtFiscalYear.setText(header.getFiscalYear());
                // genericNumberAndDesc combines a code with its description, so plant and storage
                // location each show both.
                txtPlant.setText(getString(R.string.genericNumberAndDesc,header.getPlant(),header.getPlantDescription()));
                txtStorageLocation.setText(getString(R.string.genericNumberAndDesc,header.getStorLocation(),header.getStorLocDescription()));
                txtType.setText(header.getTransType());
                // Dates are passed to the shared formatter as epoch milliseconds.
                txtCreatedDate.setText(ZCommon.getFormattedDate(header.getDocumentDate().getTime()));
                txtPlannedDate.setText(ZCommon.getFormattedDate(header.getPlanCountDate().getTime()));
            }else {
                DialogsUtility.showAlertPopup(getActivity(),getString(R.string.errorTitle),"null");
            }
        }catch (Exception e){
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error,e.getMessage());
        }
    }

}
