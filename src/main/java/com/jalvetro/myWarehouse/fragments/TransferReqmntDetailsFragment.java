/*
 * Shows the header fields of one transfer requirement, taken from the
 * TransferReqContainerViewModel shared with the host activity. onCreateView inflates the layout
 * and initViews looks up the text fields, with the details panel hidden at first.
 * onActivityCreated then subscribes to the view model's header LiveData. Each header delivered
 * either fills and reveals the panel or, when the view model's isError flag is set, hides the
 * panel and shows the view model's error message in an alert. View lookups and display updates
 * catch exceptions and log them instead of passing them on.
 */
package com.jalvetro.myWarehouse.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.TRHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.TransferReqContainerViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.dialog.InboundHeaderTextDialog;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class TransferReqmntDetailsFragment extends ScannerBaseFragment implements View.OnClickListener {
    private TextView txtDocumentNumber;
    private TextView txtPlannedDate;
    private LinearLayout detailsLayout;
    private TextView txtStrLoc;
    private TextView txtTrNumber;
    private TextView txtPlant;
    private TextView txtWhNumber;

    private ArrayList<String> headerTexts = new ArrayList<>();

    private TransferReqContainerViewModel containerViewModel;


    /**
     * The empty Bundle makes getArguments() return a bundle with no entries rather than null.
     */
    public static TransferReqmntDetailsFragment newInstance() {
        TransferReqmntDetailsFragment fragment = new TransferReqmntDetailsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transfer_reqmnt_details, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {

        try {
            txtDocumentNumber = view.findViewById(R.id.txtDocumentNumber);
            txtTrNumber = view.findViewById(R.id.txtTRNumber);
            detailsLayout = view.findViewById(R.id.detailsLayout);
            // The panel stays hidden until a header arrives while the view model reports no error;
            // setDocumentDetails is what makes it visible.
            detailsLayout.setVisibility(View.GONE);
            txtWhNumber = view.findViewById(R.id.txt_wh_number);
            txtStrLoc = view.findViewById(R.id.txtStorageLocation);
            txtPlannedDate = view.findViewById(R.id.txtPlannedDate);
            txtPlant = view.findViewById(R.id.txt_plant);
        } catch (Exception ex) {
            // A failed lookup is only logged, so later fields stay null and any exception they
            // cause in setDocumentDetails is caught and logged there.
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoping to the activity gives this fragment the same view model instance that the item
        // list fragment obtains in the same activity, so both react to one header.
        containerViewModel = ViewModelProviders.of(getActivity()).get(TransferReqContainerViewModel.class);
        // Bound to this fragment's view lifecycle: updates arrive only while it is started, and the
        // latest header is delivered again when observing resumes.
        containerViewModel.getTransferReq().observe(getViewLifecycleOwner(), new Observer<TRHeader>() {
            @Override
            public void onChanged(TRHeader trHeader) {
                setDocumentDetails(trHeader);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    private void onClickGo(View view) {
        try {
            // The keyboard is hidden only when the input method service exists and is active,
            // using the window token of the passed view.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void setDocumentDetails(TRHeader data) {
        try {
            // The decision reads the view model's isError flag, not the header itself, so the flag
            // must already be set when the header is posted for the alert path to run.
            if (!containerViewModel.isError) {
                detailsLayout.setVisibility(View.VISIBLE);
                txtWhNumber.setText(data.getWarehouseNum());
                txtDocumentNumber.setText(data.getMaterialDoc());
                txtTrNumber.setText(data.getTRNumber());
                txtStrLoc.setText(data.getStorageLocation());
                // getPlannedDate().getTime() passes epoch milliseconds to the formatter. A null
                // planned date throws here after the panel is already visible, which leaves the
                // plant field as it was and only logs the exception.
                txtPlannedDate.setText(ZCommon.getFormattedDate(data.getPlannedDate().getTime()));
                txtPlant.setText(data.getPlant());

            } else {
                detailsLayout.setVisibility(View.GONE);
                // The alert body is the view model's errorMessage, and the title comes from the
                // errorTitle string resource.
                DialogsUtility.showAlertPopup(getActivity(), getString(R.string.errorTitle),
                        containerViewModel.errorMessage);
            }
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    private void openHeaderTextDialog() {
        try {
            InboundHeaderTextDialog headerTextDialog = new InboundHeaderTextDialog(getActivity(),
                    headerTexts);
            headerTextDialog.show();
            headerTextDialog.setWindowSize();
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    @Override
    protected void onScanCompleted(String barcode) {

    }
}
