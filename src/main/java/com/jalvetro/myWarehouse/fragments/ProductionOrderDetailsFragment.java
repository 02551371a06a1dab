/*
 * Shows the header of the production order held in the activity-scoped view model: document
 * number, plants, storage location, target quantity and material. The details panel stays hidden
 * until an order arrives. Each emission then either fills the fields or, when the view model flags
 * an error, hides the panel and shows the view model's error message in an alert.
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

import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionHeader;
import com.jalvetro.myInventoryCard.library.viewmodel.ProductionOrderContainerViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

public class ProductionOrderDetailsFragment extends BaseFragment {
    private ProductionHeader order;
    private TextView txtDocumentNumber, txtProdPlant, txtPlanPlant,
            txtStorageLocation, txtQty,txtMaterial;
    private ProductionOrderContainerViewModel viewModel;
    private LinearLayout detailsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_production_order_details, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The same activity-scoped view model as the components list, so both fragments react
            // to the same order.
            viewModel = ViewModelProviders.of(getActivity()).get(ProductionOrderContainerViewModel.class);
            // Bound to the fragment's lifecycle, so updates arrive only while the fragment is
            // started, which is after initViews has bound the text views.
            viewModel.getProductionOrder().observe(this, new Observer<ProductionHeader>() {
                @Override
                public void onChanged(ProductionHeader productionHeader) {
                    order = productionHeader;
                    setDocumentDetails(order);
                }
            });
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    private void initViews(View view) {
        try {
            txtDocumentNumber = (TextView) view.findViewById(R.id.txtDocumentNumber);
            txtMaterial = (TextView)view.findViewById(R.id.txtMaterial);
            detailsLayout = (LinearLayout) view.findViewById(R.id.detailsLayout);
            // Hidden until a successful order arrives in setDocumentDetails.
            detailsLayout.setVisibility(View.GONE);
            txtPlanPlant = (TextView) view.findViewById(R.id.txtProdPlant);
            txtProdPlant = (TextView) view.findViewById(R.id.txtPlanPlant);
            txtStorageLocation = (TextView) view.findViewById(R.id.txtStorageLocation);
            txtQty = (TextView) view.findViewById(R.id.txtQty);
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * The error state is read from the view model, not from the header, and the header is
     * dereferenced only when isError is false.
     */
    private void setDocumentDetails(ProductionHeader order) {
        try {
            if (!viewModel.isError) {
                detailsLayout.setVisibility(View.VISIBLE);
                txtDocumentNumber.setText(order.getOrderNumber());
                txtProdPlant.setText(order.getProductionPlant());
                txtStorageLocation.setText(order.getStorageLocation());
                txtPlanPlant.setText(order.getPlanPlant());
                txtQty.setText(String.valueOf(order.getTargetQuantity()));
                txtMaterial.setText(order.getMaterial());
            } else {
                detailsLayout.setVisibility(View.GONE);
                DialogsUtility.showAlertPopup(getActivity(), getString(R.string.errorTitle), viewModel.errorMessage);
            }
        } catch (Exception e) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

}
