/*
 * Shows the header fields of a goods issue document held in a view model shared through the host
 * activity. onCreate fetches that view model and observes its goods issue, and each delivered
 * header is copied into the text views by setDocumentDetails. onCreateView binds the text views
 * and, if a header is already loaded, fills them at once. This matters because LiveData calls the
 * observer only while the fragment is started, and that happens after onCreateView has bound the
 * views.
 */
package com.jalvetro.myWarehouse.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutbound;
import com.jalvetro.myInventoryCard.library.viewmodel.GoodsIssueContainerViewModel;
import com.jalvetro.myWarehouse.R;

public class GoodsIssueDetailsFragment extends Fragment {

    /**
     * Bound in initViews. setDocumentDetails writes to all of them, so they must be set before any
     * header is shown.
     */
    private TextView txtDocNumber, txtPlant, txtStorageLocation, txtName, txtPickDate, txtLoadingDate, txtDeliveryDate, txtShippingPoint;

    /**
     * Scoped to the host activity, so it is the same instance that GoodsIssueItemsFragment gets,
     * and both fragments see the same header.
     */
    private GoodsIssueContainerViewModel viewModel;

    public GoodsIssueDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty, and no argument is read anywhere in this class.
     */
    public static GoodsIssueDetailsFragment newInstance() {

        GoodsIssueDetailsFragment fragment = new GoodsIssueDetailsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (getActivity() != null) {
            viewModel = ViewModelProviders.of(getActivity()).get(GoodsIssueContainerViewModel.class);
        }

        // Using the fragment as lifecycle owner means onChanged runs only while the fragment is
        // started, and the observer is removed when the fragment is destroyed.
        viewModel.getGoodsIssue().observe(this, new Observer<GoodsOutbound>() {
            @Override
            public void onChanged(GoodsOutbound goodsOutbound) {
               setDocumentDetails(goodsOutbound);
            }
        });

    }

    private void setDocumentDetails(GoodsOutbound goodsOutbound) {

        // A date that is not set shows as blank. Any other failure is logged, and the fields after
        // the failing one keep their previous text.
        try {

            txtDocNumber.setText(goodsOutbound.getDelivery());
            txtPlant.setText(goodsOutbound.getPlant());
            txtStorageLocation.setText(goodsOutbound.getStorLocation());
            // Both parts are joined with one space, so name "North" and name2 "Depot" show as
            // "North Depot".
            txtName.setText(goodsOutbound.getName() + " " + goodsOutbound.getName2());
            // getTime gives epoch milliseconds, and ZCommon.getFormattedDate turns them into the
            // displayed text.
            txtPickDate.setText(goodsOutbound.getPickDate() != null ? ZCommon.getFormattedDate(goodsOutbound.getPickDate().getTime()) : "");
            txtLoadingDate.setText(goodsOutbound.getLoadingDate() != null ? ZCommon.getFormattedDate(goodsOutbound.getLoadingDate().getTime()) : "");
            txtDeliveryDate.setText(goodsOutbound.getDeliveryDate() != null ? ZCommon.getFormattedDate(goodsOutbound.getDeliveryDate().getTime()) : "");
            txtShippingPoint.setText(goodsOutbound.getShippingPoint());

        } catch (Exception e) {
            // The class's simple name is the log tag, and the exception is logged with its stack
            // trace.
            Log.e(GoodsIssueDetailsFragment.class.getSimpleName(), "setDocumentDetails: ",e );
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_goods_issue_details, container, false);

        initViews(rootView);
        // A re-created view is refilled from the header the observer has already delivered.
        if (viewModel.getGoodsIssue().getValue() != null)
            setDocumentDetails(viewModel.getGoodsIssue().getValue());

        return rootView;
    }

    /**
     * Each id must exist in fragment_goods_issue_details; otherwise the field stays null and the
     * first setText on it lands in setDocumentDetails' catch.
     */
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
}
