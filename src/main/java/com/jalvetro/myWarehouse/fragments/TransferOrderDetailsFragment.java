/*
 * Shows the header fields of a transfer order taken from a view model shared across the host
 * activity. In onActivityCreated it observes two LiveData streams. The transfer order stream fills
 * the detail fields, or hides them and shows an alert when the view model reports an error. The
 * header-text stream turns the header text label into a tappable link that opens a dialog listing
 * those lines. The views bound in onCreateView must exist before these observers fire.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.TOHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.TransferOrderContainerViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.dialog.InboundHeaderTextDialog;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class TransferOrderDetailsFragment extends Fragment implements View.OnClickListener {

    private TextView txtDocumentNumber, txtWhNumber, txtShipmentTp, txtPostingDate, txtHeaderText;
    private TextView txtMoveType;
    private TransferOrderContainerViewModel containerViewModel;
    /**
     * Created once with the field and refilled in place on each emission, so the dialog always
     * receives the latest lines.
     */
    private ArrayList<String> headerTexts = new ArrayList<>();
    /**
     * Stays hidden until a header arrives while the view model reports no error.
     */
    private LinearLayout detailsLayout;

    /**
     * The arguments bundle is empty because this fragment reads everything from the shared view
     * model.
     */
    public static TransferOrderDetailsFragment newInstance() {

             TransferOrderDetailsFragment fragment = new TransferOrderDetailsFragment();
             Bundle args = new Bundle();
             fragment.setArguments(args);
     return fragment;
     }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            View view = inflater.inflate(R.layout.transfer_order_detials_fragmet, container, false);
            initViews(view);
            return view;
        }


        /**
         * If any lookup throws, the exception is logged and the fields after it stay null.
         */
        private void initViews(View view){
            try {
                txtDocumentNumber = view.findViewById(R.id.txtDocumentNumber);
                detailsLayout = view.findViewById(R.id.detailsLayout);
                // Hidden until setDocumentDetails shows it, so empty fields are not shown before
                // data arrives.
                detailsLayout.setVisibility(View.GONE);
                txtWhNumber = view.findViewById(R.id.txt_wh_number);
                txtShipmentTp = view.findViewById(R.id.txtShipmnt);
                txtPostingDate = view.findViewById(R.id.txtPostingDate);
                txtHeaderText = view.findViewById(R.id.txtHeaderText);
                txtMoveType = view.findViewById(R.id.txt_Move_Type);

            }catch (Exception e){
                DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
            }
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Scoped to the activity, so every fragment of that activity that asks for this class
            // gets the same instance and the same LiveData.
            containerViewModel = ViewModelProviders.of(getActivity()).get(TransferOrderContainerViewModel.class);
            // Bound to the view lifecycle so the observer is removed with the view; a new view
            // re-observes and receives the latest value again.
            containerViewModel.getTransferOrder().observe(getViewLifecycleOwner(), new Observer<TOHeader>(){
                @Override
                public void onChanged(TOHeader header) {
                    setDocumentDetails(header);
                }
            });
            containerViewModel.getTOHeaderText().observe(getViewLifecycleOwner(), new Observer<ArrayList<String>>(){

                @Override
                public void onChanged(ArrayList<String> headerTextArrayList) {
                    // Each emission replaces the contents of the existing list, and the dialog
                    // shows the latest lines.
                    headerTexts.clear();
                    headerTexts.addAll(headerTextArrayList);
                    // Only a non-empty list makes the label clickable and restyled; an empty
                    // emission leaves the label as it was.
                    if(headerTexts != null && headerTexts.size()>0){
                        txtHeaderText.setOnClickListener(TransferOrderDetailsFragment.this);
                        txtHeaderText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_more_info_accent), null);
                        txtHeaderText.setTextColor(getResources().getColor(R.color.colorPrimary));
                        txtHeaderText.setText(getString(R.string.txtViewHeaderText));
                    }
                }
            });
        }

        /**
         * Hides the soft keyboard only when the input method manager is active; any failure is
         * logged.
         */
        private void onClickGo(View view) {
            try {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }catch (Exception e){
                DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
            }
        }

        @Override
        public void onClick(View v) {
            try {
                // Identity comparison is enough because the header label is the only view
                // registered with this listener.
                if(v == txtHeaderText){
                    openHeaderTextDialog();
                }
            }catch (Exception e){
                DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
            }
        }

        private void setDocumentDetails(TOHeader toHeader){
            try {
                // The error flag is read from the view model when the header is delivered, not
                // from the header itself.
                if (!containerViewModel.isError){
                    detailsLayout.setVisibility(View.VISIBLE);
                    txtWhNumber.setText(toHeader.getWarehouseNum());
                    txtDocumentNumber.setText(toHeader.getMatDocNum());
                    txtMoveType.setText(toHeader.getWhMovType());
                    txtShipmentTp.setText(toHeader.getShipmentTyp());
                    // A null creation date throws here; the exception is caught and logged, and
                    // the fields already set stay filled.
                    txtPostingDate.setText(ZCommon.getFormattedDate(toHeader.getCreationDate().getTime()));
                } else{
                    detailsLayout.setVisibility(View.GONE);
                    DialogsUtility.showAlertPopup(getActivity(), getString(R.string.errorTitle), containerViewModel.errorMessage);
                }
            }catch (Exception e){
                DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
            }
        }

        private void openHeaderTextDialog(){
            try {
                // The dialog is given the headerTexts field and is sized only after show().
                InboundHeaderTextDialog inboundHeaderTextDialog = new InboundHeaderTextDialog(getActivity(), headerTexts);
                inboundHeaderTextDialog.show();
                inboundHeaderTextDialog.setWindowSize();
            }catch (Exception e){
                DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
            }
        }
}
