/*
 * Shows the header of a stock transfer order held by the activity-scoped STOContainerViewModel.
 * Views are bound in onCreateView, and the observers are attached in onActivityCreated, which runs
 * afterwards. When an order arrives, its fields are filled and the header texts for its PO number
 * are requested. A later non-empty delivery of header texts turns the header-text label into a
 * tappable link that opens a dialog listing them.
 */
package com.jalvetro.myWarehouse.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.StockTransferOrder;
import com.jalvetro.myInventoryCard.library.viewmodel.STOContainerViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.dialog.InboundHeaderTextDialog;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class STODetailFragment extends Fragment implements View.OnClickListener{

    private LinearLayout detailsLayout;
    private final static String TAG = "STODetailFragment";

    private TextView txtVendor, txtDocumentNumber, txtPlant, txtStorageLocation,
            txtSalesOrder, txtPostingDate, txtHeaderText, txtDeliveryNote;

    private StockTransferOrder stockTransferOrder;

    private STOContainerViewModel containerViewModel;

    /**
     * Starts empty, so the header-text label is not clickable until the first non-empty delivery.
     */
    private ArrayList<String> headerTexts = new ArrayList<>();

    public STODetailFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        @SuppressLint("InflateParams")
        View view = inflater.inflate(
                R.layout.sto_detail_fragment, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Log.d(TAG, "onCreate: ");
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The ViewModel is scoped to the activity, so this fragment sees the same order as any
        // other fragment that uses the same activity's STOContainerViewModel.
        containerViewModel = ViewModelProviders.of(getActivity()).get(STOContainerViewModel.class);
        // Using the view lifecycle owner removes both observers when the view is destroyed, and
        // the next onActivityCreated adds fresh ones.
        containerViewModel.getStockTransferOrder().observe(getViewLifecycleOwner(), new Observer<StockTransferOrder>() {
            @Override
            public void onChanged(StockTransferOrder stockTransferOrder) {
                STODetailFragment.this.stockTransferOrder = stockTransferOrder;
                Log.d(TAG, "onChanged: STO"+stockTransferOrder.getPoNumber());
                setDocumentDetails(stockTransferOrder);
                // Each order triggers a request for its own header texts, keyed by PO number, and
                // the result arrives in the observer below.
                containerViewModel.setSTOHeaderText(stockTransferOrder.getPoNumber());
            }
        });

        containerViewModel.getSTOHeaderText().observe(getViewLifecycleOwner(), new Observer<ArrayList<String>>() {
            @Override
            public void onChanged(ArrayList<String> headerText) {
                // headerTexts is replaced with each delivery. The dialog therefore shows only the
                // texts of the most recent order.
                headerTexts.clear();
                headerTexts.addAll(headerText);
                Log.d(TAG, "onChanged: "+headerTexts.toString());
                // Only a non-empty list changes the label: it gains the click listener, the
                // more-info icon, the primary colour and the view-header-text caption. An empty
                // delivery leaves the label as it was.
                if (headerTexts != null && headerTexts.size() > 0) {
                    txtHeaderText.setOnClickListener(STODetailFragment.this);
                    txtHeaderText.setCompoundDrawablesWithIntrinsicBounds(null, null, STODetailFragment.this.getResources().getDrawable(R.drawable.ic_more_info_accent), null);
                    txtHeaderText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    txtHeaderText.setText(STODetailFragment.this.getString(R.string.txtViewHeaderText));
                }
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void initViews(View view) {
        try {
            txtDocumentNumber = (TextView)view.findViewById(R.id.txtDocumentNumber);
            detailsLayout = (LinearLayout)view.findViewById(R.id.detailsLayout);
            // Hidden until setDocumentDetails receives an order while the ViewModel reports no
            // error.
            detailsLayout.setVisibility(View.GONE);
            txtVendor = (TextView) view.findViewById(R.id.txtVendor);
            txtPlant = (TextView) view.findViewById(R.id.txtPlant);
            txtStorageLocation = (TextView) view.findViewById(R.id.txtStorageLocation);
            txtSalesOrder = (TextView) view.findViewById(R.id.txtSalesOrder);
            txtPostingDate = (TextView) view.findViewById(R.id.txtPostingDate);
            txtHeaderText = (TextView) view.findViewById(R.id.txtHeaderText);
            txtDeliveryNote = (TextView) view.findViewById(R.id.txtDeliveryNote);

        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Hides the soft keyboard using the window token of the given view; HIDE_NOT_ALWAYS lets the
     * system keep a keyboard that the user opened explicitly.
     */
    private void onClickGo(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        try {

            // Only the header-text label is handled, and it gets this listener only after header
            // texts have arrived.
            if(v == txtHeaderText){
                openHeaderTextDialog();
            }

        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void setDocumentDetails(StockTransferOrder result) {
        try {

            // Success or failure is taken from the ViewModel's isError flag, not from the order
            // itself. On error the details are hidden and the ViewModel's errorMessage is shown in
            // a popup.
            if(!containerViewModel.isError) {
                detailsLayout.setVisibility(View.VISIBLE);
                txtVendor.setText(getString(R.string.genericNumberAndDesc, result.getVendor(), result.getVendName()));
                txtDocumentNumber.setText(result.getPurchaseOrder());
                txtPlant.setText(getString(R.string.genericNumberAndDesc, result.getPlant(), result.getPlantDescription()));
                txtStorageLocation.setText(getString(R.string.genericNumberAndDesc, result.getStoreLoc(), result.getStorLocDescription()));
                // getDocDate().getTime() passes epoch milliseconds to ZCommon.getFormattedDate for
                // display.
                txtPostingDate.setText(ZCommon.getFormattedDate(result.getDocDate().getTime()));

            } else {
                detailsLayout.setVisibility(View.GONE);
                DialogsUtility.showAlertPopup(getActivity(), getString(R.string.errorTitle), containerViewModel.errorMessage);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }


    private void openHeaderTextDialog() {
        try {
            // The dialog receives the same headerTexts list that the observer refills.
            InboundHeaderTextDialog inboundHeaderTextDialog = new InboundHeaderTextDialog(getActivity(), headerTexts);
            // setWindowSize is called after show().
            inboundHeaderTextDialog.show();
            inboundHeaderTextDialog.setWindowSize();
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }


}
