/*
 * Shows the header of the current inbound delivery (document number, plant, storage location,
 * name, dates and shipping point) from the activity-scoped InboundDeliveryContainerViewModel that
 * InboundDelItemListFragment also uses. The observer registered in onCreate refills the text views
 * on every header change. onCreateView fills a newly inflated view from the header value already
 * held, so initViews must run before either fill.
 */
package com.jalvetro.myWarehouse.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutbound;
import com.jalvetro.myInventoryCard.library.viewmodel.InboundDeliveryContainerViewModel;
import com.jalvetro.myWarehouse.R;

public class InboundDelvDetailsFragment extends Fragment implements View.OnClickListener {

    private TextView txtDocNumber, txtPlant, txtName, txtStorageLocation, txtPickDate, txtLoadingDate, txtDeliveryDate, txtShippingPoint;
    private InboundDeliveryContainerViewModel viewModel;

    /**
     * Creates the fragment with an empty arguments bundle; nothing in this class reads arguments.
     */
    public static InboundDelvDetailsFragment newInstance() {
        InboundDelvDetailsFragment fragment = new InboundDelvDetailsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getActivity() != null) {
            // The activity scope gives this fragment the same header the item list fragment reacts
            // to.
            viewModel = ViewModelProviders.of(getActivity()).get(InboundDeliveryContainerViewModel.class);
        }
        viewModel.getGoodsIssue().observe(this, new Observer<GoodsOutbound>() {
            @Override
            public void onChanged(GoodsOutbound goodsIssue) {
                setDocumentDetails(goodsIssue);
            }
        });
    }

    /**
     * Refilled each time the delivery header changes. A date that is not set shows as blank. Any
     * other exception is logged and leaves the remaining fields unchanged, while fields already
     * set keep their new values.
     */
    private void setDocumentDetails(GoodsOutbound goodsIssue) {
        try {
            txtDocNumber.setText(goodsIssue.getDelivery());
            txtPlant.setText(goodsIssue.getPlant());
            txtStorageLocation.setText(goodsIssue.getStorLocation());
            // The two name parts are joined with one space; Java concatenation renders a null part
            // as the text null.
            txtName.setText(goodsIssue.getName() + " " + goodsIssue.getName2());
            txtPickDate.setText(goodsIssue.getPickDate() != null ? ZCommon.getFormattedDate(goodsIssue.getPickDate().getTime()) : "");
            txtLoadingDate.setText(goodsIssue.getLoadingDate() != null ? ZCommon.getFormattedDate(goodsIssue.getLoadingDate().getTime()) : "");
            txtDeliveryDate.setText(goodsIssue.getDeliveryDate() != null ? ZCommon.getFormattedDate(goodsIssue.getDeliveryDate().getTime()) : "");
            txtShippingPoint.setText(goodsIssue.getShippingPoint());
        } catch (Exception e) {
            Log.e(GoodsIssueDetailsFragment.class.getSimpleName(), "setDocumentDetails: ", e);
        }
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_goods_issue_details, container, false);
        // Initialize views
        initViews(view);
        // A re-created view is refilled from the header the observer has already delivered.
        if (viewModel.getGoodsIssue().getValue() != null)
            setDocumentDetails(viewModel.getGoodsIssue().getValue());
        return view;
    }

    private void initViews(View view) {
        txtDocNumber = view.findViewById(R.id.txtDocumentNumber);
        txtPlant = view.findViewById(R.id.txtPlant);
        txtStorageLocation = view.findViewById(R.id.txtStorageLocation);
        txtName = view.findViewById(R.id.txtName);
        txtPickDate = view.findViewById(R.id.txtPickDate);
        txtLoadingDate = view.findViewById(R.id.txtLoadingDate);
        txtDeliveryDate = view.findViewById(R.id.txtDeliveryDate);
        txtShippingPoint = view.findViewById(R.id.txtShippingPoint);
    }

    @Override
    public void onClick(View v) {

    }
}
