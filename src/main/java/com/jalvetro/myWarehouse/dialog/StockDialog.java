/*
 * Fragment dialog showing the stock of one material in one plant. newInstance stores both values
 * as arguments; onCreate reads them, registers two LiveData observers on StockViewodel and starts
 * checkStock, while onCreateView inflates the layout and shows a progress overlay. A non-empty
 * stock list is copied into stockList and shown through a fresh adapter, an empty one shows the
 * no-stock text, and an error from either the transmit response or the view model's flag opens an
 * alert whose OK closes the dialog.
 */
package com.jalvetro.myWarehouse.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.Stock;
import com.jalvetro.myInventoryCard.library.viewmodel.StockViewodel;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.adaptors.StockListAdapter;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.entities.ResponseObject;

import java.util.ArrayList;

public class StockDialog extends DialogFragment {

    private RecyclerView recyclerView;
    private String plant, material;
    private TextView noStock, progressTextMessage;
    private Button btnOk;
    private StockViewodel viewModel;
    private FrameLayout progressBarLayout;
    private ArrayList<Stock> stockList = new ArrayList<>();
    private StockListAdapter adapter;
    private LinearLayoutManager layoutManager;

    public StockDialog() {}

    /**
     * Use this factory: onCreate reads "Plant" and "Material" from the arguments, so a dialog made
     * with the empty constructor and no arguments fails there. Values stored with putSerializable
     * are read back with getString, which works because they are Strings.
     */
    public static StockDialog newInstance(String plant, String material) {
        Bundle args = new Bundle();
        args.putSerializable("Plant", plant);
        args.putSerializable("Material", material);
        StockDialog fragment = new StockDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        plant = getArguments().getString("Plant");
        material = getArguments().getString("Material");

        // Theme 0 lets DialogFragment choose the default theme for STYLE_NORMAL, which keeps the
        // title bar that onCreateView fills.
        setStyle(DialogFragment.STYLE_NORMAL, 0);

        viewModel = ViewModelProviders.of(this).get(StockViewodel.class);
        // Both observers are tied to the fragment lifecycle, so LiveData delivers to them only
        // once it is started, after onCreateView has bound the views they change.
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject responseObject) {
                if(responseObject.isError()){
                    DialogsUtility.showAlertPopupWithOneOpt(getContext(), "Error", viewModel.errorMessage, "OK",
                            new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog alert) {
                                    dismiss();
                                }
                            });
                }
            }
        });

        viewModel.getStockList().observe(this, new Observer<ArrayList<Stock>>() {
            @Override
            public void onChanged(ArrayList<Stock> stocks) {
                // The error flag is checked first, so an error shows the alert rather than the
                // list even when stocks has entries.
                if(!viewModel.isError){
                    if(stocks.size() > 0){
                        progressBarLayout.setVisibility(View.GONE);
                        noStock.setVisibility(View.GONE);
                        // Copied into stockList because the adapter is built on that list.
                        stockList.clear();
                        stockList.addAll(stocks);
                        setUpListAdapter();
                    } else {
                        progressBarLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        noStock.setVisibility(View.VISIBLE);
                    }
                } else {
                    DialogsUtility.showAlertPopupWithOneOpt(getContext(), "Error", viewModel.errorMessage, "OK",
                            new DialogsUtility.OnPositiveBtnClickListener() {
                                @Override
                                public void onPositiveBtnClick(Dialog alert) {
                                    dismiss();
                                }
                            });
                }
            }
        });
        // Called after both observers are registered; its results reach the dialog only through
        // them.
        viewModel.checkStock(plant, "", material);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_stock, container, false);
        initViews(v);
        // For example material "M-100" gives the title "M-100 Stock".
        getDialog().setTitle(material + " Stock");
        return v;
    }

    /**
     * Runs on every non-empty result, building a new layout manager, adapter and divider each time
     * over the current stockList.
     */
    private void setUpListAdapter(){
        recyclerView.setVisibility(View.VISIBLE);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new StockListAdapter(stockList, null, getContext());
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(mDividerItemDecoration);
        recyclerView.setAdapter(adapter);
    }

    private void initViews(View v){
        progressBarLayout = v.findViewById(R.id.progressBarOverlay);
        progressTextMessage = v.findViewById(R.id.progressMsg);
        noStock = v.findViewById(R.id.txtNoStock);
        recyclerView = v.findViewById(R.id.recycler_view);
        btnOk = v.findViewById(R.id.btnOk);

        // The overlay is shown and the list hidden until the first stock result hides the overlay.
        progressTextMessage.setText("Checking stock...");
        progressBarLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
