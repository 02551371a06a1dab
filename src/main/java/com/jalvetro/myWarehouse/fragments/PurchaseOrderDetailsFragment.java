/*
 * Shows the header of a purchase order supplied by a view model shared through the host activity,
 * and lets the user open the order's header texts in a dialog. onCreate subscribes to two LiveData
 * streams of that view model. Each new order fills the detail fields through setDocumentDetails
 * and then asks the view model for header texts by PO number. Each non-empty list of texts turns
 * txtHeaderText into a clickable link. LiveData delivers only once the fragment is started, so
 * onCreateView has already bound the views by then. Apart from onCreateView, each method catches
 * its own exceptions and logs only their message.
 */
package com.jalvetro.myWarehouse.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInbound;
import com.jalvetro.myInventoryCard.library.viewmodel.PurchaseOrderContainerViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.dialog.InboundHeaderTextDialog;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class PurchaseOrderDetailsFragment extends Fragment implements View.OnClickListener {
    /**
     * Taken from the activity's scope, so fragments of the same activity share this instance and
     * its data.
     */
    private PurchaseOrderContainerViewModel mGoodsInboundViewModel;
    private TextView txtDocumentNumber, txtVendor, txtPlant, txtStorageLocation, txtSalesOrder, txtPostingDate;
    private TextView txtHeaderText, txtDeliveryNote;
    private LinearLayout detailsLayout;
    private GoodsInbound goodItem;
    /**
     * Replaced by each list the view model publishes, and handed as-is to the header text dialog.
     */
    private ArrayList<String> headerTexts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews hides the details block, so nothing shows until an order arrives without
        // error.
        View view = inflater.inflate(R.layout.activity_goods_inbound, container, false);
        initViews(view);
        return view;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Scoped to getActivity() rather than this fragment, so an order loaded elsewhere in
            // the activity is seen here.
            mGoodsInboundViewModel = ViewModelProviders.of(getActivity()).get(PurchaseOrderContainerViewModel.class);
            mGoodsInboundViewModel.getPurchaseOrder().observe(this, new Observer<GoodsInbound>() {
                @Override
                public void onChanged(GoodsInbound item) {
                    goodItem = item;
                    setDocumentDetails(goodItem);
                    // The header text lookup is chained to each new order and keyed by its PO
                    // number; its result comes back through the second observer below.
                    mGoodsInboundViewModel.setPurchaseOrderHeaderText(item.getPoNumber());
                }
            });
            mGoodsInboundViewModel.getPurchaseOrderHeaderText().observe(this, new Observer<ArrayList<String>>() {
                @Override
                public void onChanged(ArrayList<String> texts) {
                    headerTexts = texts;
                    // A null or empty list leaves the field as it is, so it never becomes
                    // clickable. A later empty list does not undo an earlier link either.
                    if (headerTexts != null && headerTexts.size() > 0) {
                        txtHeaderText.setOnClickListener(PurchaseOrderDetailsFragment.this);
                        // The end-side icon and primary colour mark the field as tappable.
                        txtHeaderText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_more_info_accent), null);
                        txtHeaderText.setTextColor(getResources().getColor(R.color.colorPrimary));
                        txtHeaderText.setText(getString(R.string.txtViewHeaderText));
                    }
                }
            });

        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void initViews(View view) {
        try {
            txtDocumentNumber = view.findViewById(R.id.txtDocumentNumber);
            detailsLayout = view.findViewById(R.id.detailsLayout);
            detailsLayout.setVisibility(View.GONE);
            txtVendor = view.findViewById(R.id.txtVendor);
            txtPlant = view.findViewById(R.id.txtPlant);
            txtStorageLocation = view.findViewById(R.id.txtStorageLocation);
            txtSalesOrder = view.findViewById(R.id.txtSalesOrder);
            txtPostingDate = view.findViewById(R.id.txtPostingDate);
            txtHeaderText = view.findViewById(R.id.txtHeaderText);
            txtDeliveryNote = view.findViewById(R.id.txtDeliveryNote);

        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The check keeps the handler limited to the header text field if other views are ever
            // given this listener.
            if (v == txtHeaderText) {
                openHeaderTextDialog();
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void setDocumentDetails(GoodsInbound item) {
        try {
            // The error state is read from the view model when the order changes. On error, stale
            // details are hidden rather than left showing.
            if (!mGoodsInboundViewModel.isError) {
                detailsLayout.setVisibility(View.VISIBLE);
                txtVendor.setText(getString(R.string.genericNumberAndDesc,
                        item.getVendor(), item.getVendName()));
                txtDocumentNumber.setText(item.getPurchaseOrder());
                txtPlant.setText(getString(R.string.genericNumberAndDesc,
                        item.getPlant(), item.getPlantDescription()));
                txtStorageLocation.setText(getString(R.string.genericNumberAndDesc,
                        item.getStoreLoc(), item.getStorLocDescription()));
                txtPostingDate.setText(ZCommon.getFormattedDate(item.getDocDate().getTime()));
            } else {
                detailsLayout.setVisibility(View.GONE);
                // The alert text comes from the view model's errorMessage, so whatever sets
                // isError should also set that message.
                DialogsUtility.showAlertPopup(getActivity(), getString(R.string.errorTitle), mGoodsInboundViewModel.errorMessage);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void openHeaderTextDialog() {
        try {
            // The dialog gets the list most recently received, as it stands when the user taps.
            InboundHeaderTextDialog inboundHeaderTextDialog = new InboundHeaderTextDialog(getActivity(), headerTexts);
            inboundHeaderTextDialog.show();
            inboundHeaderTextDialog.setWindowSize();
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }


}
