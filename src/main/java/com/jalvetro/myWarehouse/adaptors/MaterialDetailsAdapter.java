/*
 * Shows a read-only list of SalesStock entries, one row each with its sales order, type, item and
 * quantity; rows keep no state and have no click handling.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.SalesStock;
import com.jalvetro.myWarehouse.R;

import java.util.List;

public class MaterialDetailsAdapter extends RecyclerView.Adapter<MaterialDetailsAdapter.MyViewHolder>  {



    private List<SalesStock> materialDetailsList;

    /**
     * Leaves materialDetailsList unset, while getItemCount and onBindViewHolder both read it, so
     * an adapter built this way must not be attached to a RecyclerView.
     */
    public MaterialDetailsAdapter() {

    }

    /**
     * Keeps the caller's list itself, so later changes to it appear once the caller notifies the
     * adapter.
     */
    public MaterialDetailsAdapter(List<SalesStock> materialDetailsList) {
        this.materialDetailsList = materialDetailsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated without attaching it to the parent, because RecyclerView adds row
        // views itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.materiallistdetails_content, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SalesStock salesStock = materialDetailsList.get(position);
        holder.orderID.setText(salesStock.getSorder());
        holder.typeID.setText(salesStock.getType());
        holder.itemId.setText(salesStock.getItem());
        holder.Qty.setText(String.valueOf(salesStock.getQuantity()));
    }

    @Override
    public int getItemCount() {
        return materialDetailsList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {


        final TextView orderID;
        final TextView typeID;
        final TextView itemId;
        final TextView Qty;

        MyViewHolder(View view) {
            super(view);
            orderID = view.findViewById(R.id.orderID);
            typeID = view.findViewById(R.id.typeID);
            itemId = view.findViewById(R.id.itemId);
            Qty = view.findViewById(R.id.Qty);

        }
    }


}
