/*
 * Binds warehouse stock entries to rows inflated from stock_overview_wh_content, one row per
 * entry, showing storage bin, storage type, batch and quantity with unit. The list is kept by
 * reference, so changes show only after the owner notifies the adapter.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.master.StockOverviewWH;
import com.jalvetro.myWarehouse.R;

import java.util.List;

/**
 * One row per storage bin of the warehouse stock: bin, storage type, batch and quantity with unit.
 */
public class StockOverviewWHAdapter extends RecyclerView.Adapter<StockOverviewWHAdapter.MyViewHolder> {

    /**
     * Not copied; getItemCount and onBindViewHolder read it directly, so it must not be null.
     */
    private List<StockOverviewWH> materialList;
    private Context context;

    public StockOverviewWHAdapter(List<StockOverviewWH> materialList, Context context) {
        this.materialList = materialList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_overview_wh_content, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final StockOverviewWH stock = materialList.get(position);
        // The label and value are joined with ": " in code instead of a format string.
        holder.txtBin.setText(context.getString(R.string.lblBin) + ": " + stock.getStorageBin());
        holder.txtStorageType.setText(stock.getStorageType());
        holder.txtBatch.setText(context.getString(R.string.lblBatch) + ": " + stock.getBatch());
        // Example: quantity 12.5 with unit KG shows "12.5 KG".
        holder.txtQuantity.setText(String.valueOf(stock.getQuantity()) + " " + stock.getUnit());
    }

    @Override
    public int getItemCount() {
        return materialList.size();
    }

    /**
     * Looks each view up once per holder so rebinding does not call findViewById again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        final TextView txtBin;
        final TextView txtStorageType;
        final TextView txtBatch;
        final TextView txtQuantity;

        MyViewHolder(View view) {
            super(view);
            txtBin = view.findViewById(R.id.txtBin);
            txtStorageType = view.findViewById(R.id.txtStorageType);
            txtBatch = view.findViewById(R.id.txtBatch);
            txtQuantity = view.findViewById(R.id.txtQuantity);
        }
    }
}
