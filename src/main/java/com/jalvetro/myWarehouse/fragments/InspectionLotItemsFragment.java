/*
 * Lists the inspection characteristics of an inspection lot and reports the result of posting one
 * of them back to the host activity. onCreate takes the activity-scoped
 * InspectionLotContainerViewModel, observes its item list and its transmit response, and then asks
 * it to load items. onCreateView runs initViews, which creates the backing list and finds the
 * views; each item update refills that list and rebuilds the adapter. A row click posts that
 * characteristic through the view model, and the transmit response then ends the activity with OK
 * or CANCELED.
 */
package com.jalvetro.myWarehouse.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvetro.myInventoryCard.library.entities.transaction.InspectionCharacterstics;
import com.jalvetro.myInventoryCard.library.entities.transaction.InspectionLot;
import com.jalvetro.myInventoryCard.library.viewmodel.InspectionLotContainerViewModel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.InspectionLotItemsAdapter;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.util.ArrayList;

public class InspectionLotItemsFragment extends Fragment {

    private TextView txtNoItemAvailable;
    private ArrayList<String> headerTexts = new ArrayList<String>();
    private ImageButton selectAll, selectAllCheckBox;
    private Button btnSubmit;
    private FrameLayout frameLayout;
    private TextView totalItems, txtHeaderText;
    private SwipeRefreshLayout swipe;
    private LinearLayout llSelectAllchkbx;
    private InspectionLot inspectionLot;

    private RecyclerView inspectionLotItemsView;
    private InspectionLotItemsAdapter mAdapter;
    private InspectionLotContainerViewModel viewModel;
    private ArrayList<InspectionCharacterstics> InspectionLotItems;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_inspection_lot_items_fragment, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            // Scoping the view model to the activity means every fragment of that activity gets
            // the same instance, and so the same item list and transmit response.
            viewModel = ViewModelProviders.of(getActivity()).get(InspectionLotContainerViewModel.class);
            // The observer is bound to this fragment's lifecycle, so values arrive only once it is
            // started, after onCreateView and initViews have run.
            viewModel.getInspectionLotItems().observe(this, new Observer<ArrayList<InspectionCharacterstics>>() {
                @Override
                public void onChanged(@Nullable ArrayList<InspectionCharacterstics> items) {
                    // Errors are read from the view model's flag, not from the payload; on error
                    // the current list is left as it is and a one-button dialog that only
                    // dismisses shows the message.
                    if (!viewModel.isError) {
                        // Clear followed by addAll keeps the same list instance, which the adapter
                        // holds and the click callback indexes into.
                        InspectionLotItems.clear();
                        InspectionLotItems.addAll(items);
                      setUpItemsAdapter(InspectionLotItems);
                    } else {
                        DialogsUtility.showAlertPopupWithOneOpt(getContext(), getString(R.string.errorTitle), viewModel.errorMessage,getString(R.string.txtNeutralBtn), new DialogsUtility.OnPositiveBtnClickListener() {
                            @Override
                            public void onPositiveBtnClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    }

                }
            });


            // On success, a non-null message goes back as the "MatDoc" extra with RESULT_OK,
            // otherwise RESULT_OK carries no data; on error the activity stays open until the user
            // presses the dialog button, which sets RESULT_CANCELED and finishes.
            viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
                @Override
                public void onChanged(ResponseObject responseObject) {
                    if(!responseObject.isError()) {
                        if(responseObject.getMessage() !=null){
                            Intent mIntent = new Intent();
                            mIntent.putExtra("MatDoc", responseObject.getMessage());
                            getActivity().setResult(Activity.RESULT_OK,mIntent);
                        }
                        else{
                            getActivity().setResult(Activity.RESULT_OK);
                        }
                        getActivity().finish();
                    } else {

                       DialogsUtility.showAlertPopupWithOneOpt(getContext(), "Error", responseObject.getMessage(),"OK", new DialogsUtility.OnPositiveBtnClickListener() {
                            @Override
                            public void onPositiveBtnClick(Dialog dialog) {
                                getActivity().setResult(Activity.RESULT_CANCELED);
                                getActivity().finish();
                            }
                        });

                    }

                }
            });


            // Called only after both observers are registered, so the first values the load
            // produces reach them.
            viewModel.setItemsList();
        } catch (Exception e) {
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }

    /**
     * Rebuilds the list on every update: 3 items give a new adapter with 3 rows, while 0 items
     * hide the list and show the no-items text.
     */
    private void setUpItemsAdapter(ArrayList<InspectionCharacterstics> inspectionCharacterstics) {

        // Resetting to the list view first undoes an earlier empty state once items arrive.
        inspectionLotItemsView.setVisibility(View.VISIBLE);
        txtNoItemAvailable.setVisibility(View.GONE);
        if (inspectionCharacterstics.size() > 0) {
            // The callback gets the row position and posts the characteristic at that index of the
            // shared field list.
            mAdapter = new InspectionLotItemsAdapter(getContext(), selectAll, btnSubmit, new InspectionLotItemsAdapter.OnClickCallbacks() {
                @Override
                public void onItemClick(int position) {
                    viewModel.postResults(InspectionLotItems.get(position));
                }
            }, InspectionLotItems);

            // The layout manager and animator are set again with each new adapter.
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            inspectionLotItemsView.setLayoutManager(mLayoutManager);
            inspectionLotItemsView.setItemAnimator(new DefaultItemAnimator());

            inspectionLotItemsView.setAdapter(mAdapter);
        }

        else {
            inspectionLotItemsView.setVisibility(View.GONE);
            txtNoItemAvailable.setVisibility(View.VISIBLE);

        }

    }




    private void initViews(View view) {
        try {
            // Created here so that it exists before the first item update clears and refills it.
            InspectionLotItems = new ArrayList<InspectionCharacterstics>();
            frameLayout = (FrameLayout) view.findViewById(R.id.frame_layout);
            inspectionLotItemsView = (RecyclerView) view.findViewById(R.id.listView);
            txtNoItemAvailable = (TextView) view.findViewById(R.id.txtNoItemAvailable);

        } catch (Exception e) {
            // A failed view lookup is only logged, and the fragment goes on with whatever views
            // were already assigned.
            DliteLogger.WriteLog(this.getClass(), AppSettings.LogLevel.Error, e.getMessage());
        }
    }
}
