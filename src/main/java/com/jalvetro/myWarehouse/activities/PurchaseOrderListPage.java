package com.jalvetro.myWarehouse.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInbound;
import com.jalvetro.myInventoryCard.library.viewmodel.PurchaseOrderListViewModel;
import com.jalvetro.myWarehouse.BaseActivity;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.myWarehouse.YAppSettings;
import com.jalvetro.myWarehouse.utils.DialogsUtility;
import com.jalvetro.ods_sdk.entities.ResponseObject;

import java.util.ArrayList;

/**
 * Purchase orders for goods receipt. With "Filters" (from the download dialog) the store is rebuilt
 * from the filtered query first; a row opens the order's details page with its number.
 */
public class PurchaseOrderListPage extends BaseActivity {
    private PurchaseOrderListViewModel viewModel;
    private ArrayList<GoodsInbound> purchaseOrders = new ArrayList<>();
    private RecyclerView listView;
    private TextView txtNoItemAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_order_list_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Purchase Orders");
        progressBarLayout = findViewById(R.id.progressBarOverlay);
        progressTextMessage = findViewById(R.id.progressMsg);
        txtNoItemAvailable = findViewById(R.id.txtNoItemAvailable);
        listView = findViewById(R.id.recyclerViewList);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(new PurchaseOrderAdapter());

        viewModel = ViewModelProviders.of(this).get(PurchaseOrderListViewModel.class);
        viewModel.getPurchaseOrdersList().observe(this, new Observer<ArrayList<GoodsInbound>>() {
            @Override
            public void onChanged(ArrayList<GoodsInbound> list) {
                setProgressVisible(View.GONE);
                purchaseOrders.clear();
                purchaseOrders.addAll(list);
                listView.getAdapter().notifyDataSetChanged();
                txtNoItemAvailable.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        viewModel.getTransmitResponse().observe(this, new Observer<ResponseObject>() {
            @Override
            public void onChanged(ResponseObject response) {
                setProgressVisible(View.GONE);
                if (response.isError())
                    DialogsUtility.showAlertPopup(PurchaseOrderListPage.this, getString(R.string.errorTitle), response.getMessage());
            }
        });
        viewModel.getTransmitUpdateMsg().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                progressTextMessage.setText(msg);
            }
        });

        setProgressVisible(View.VISIBLE);
        if (getIntent().hasExtra("Filters")) {
            viewModel.setDownload(true);
            viewModel.setPurchaseOrdersList(getIntent().getStringExtra("Filters"));
        } else
            viewModel.setPurchaseOrdersList("?$filter=(");
    }

    @Override
    public void onTransmitCompleted() {
        viewModel.setPurchaseOrdersList("?$filter=(");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
            viewModel.setPurchaseOrdersList("?$filter=(");
    }

    private void openDetails(GoodsInbound purchaseOrder) {
        Class detailsClass = ZCommon.getNextClass(YAppSettings.Screens.PurchaseOrderListScreen1.getDetailsClassName());
        if (detailsClass == null)
            return;
        Intent intent = new Intent(this, detailsClass);
        intent.putExtra("isIssue", false);
        intent.putExtra("scannedData", purchaseOrder.getPurchaseOrder());
        intent.putExtra("screenId", YAppSettings.Screens.PurchaseOrderListScreen1.getId());
        startActivityForResult(intent, 100);
    }

    private class PurchaseOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final GoodsInbound purchaseOrder = purchaseOrders.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(purchaseOrder.getPurchaseOrder());
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(purchaseOrder.getVendor() + "  " + purchaseOrder.getPlant());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetails(purchaseOrder);
                }
            });
        }

        @Override
        public int getItemCount() {
            return purchaseOrders.size();
        }
    }
}
