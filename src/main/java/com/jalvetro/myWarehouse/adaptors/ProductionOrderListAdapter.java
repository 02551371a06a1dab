/*
 * Binds production order headers to rows of a list, choosing the quantity line in each bind from
 * the isIssue flag given at construction. Subclasses supply onItemClick, which receives the tapped
 * row's current adapter position; the adapter itself keeps no selection or other state beyond the
 * caller's list.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionHeader;
import com.jalvetro.myWarehouse.R;

import java.util.ArrayList;

/**
 * Lists production orders: number, material, plant and, for receipts, the received against the
 * target quantity, for issues the issued against the required component quantity. Subclasses
 * decide in onItemClick what a row tap opens.
 */
public abstract class ProductionOrderListAdapter extends RecyclerView.Adapter<ProductionOrderListAdapter.OrderViewHolder> {
    /**
     * The caller's list, held by reference; getItemCount and binding read it directly.
     */
    private ArrayList<ProductionHeader> list;
    private Context context;
    /**
     * Chosen once at construction: true shows issued against required component quantity, false
     * shows received against target quantity.
     */
    private boolean isIssue;

    public abstract void onItemClick(int position);

    public ProductionOrderListAdapter(ArrayList<ProductionHeader> list, Context context, boolean isIssue) {
        this.list = list;
        this.context = context;
        this.isIssue = isIssue;
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.production_order_list_content, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final OrderViewHolder holder, int position) {
        // The same holder may show different orders over time, so every text is set again on each
        // bind.
        final ProductionHeader header = list.get(position);
        holder.txtOrder.setText(context.getString(R.string.lblDoc, header.getOrderNumber()));
        holder.txtMaterial.setText(header.getMaterial());
        holder.txtPlant.setText(header.getProductionPlant());
        // Both branches write the same view, so a recycled holder never keeps the other mode's
        // text.
        if (isIssue)
            holder.txtQuantity.setText(context.getString(R.string.lblIssuedVsReservedQty, header.getCompIssuedQty(), header.getCompReqQty()));
        else
            holder.txtQuantity.setText(context.getString(R.string.lblReceivedVsTargetQty, header.getReceivedQty(), header.getTargetQuantity()));
        holder.mainContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current adapter position is read when the tap happens, so the subclass gets
                // the row's present index even if items moved after binding.
                onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row views once per holder.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {
        final TextView txtOrder;
        final TextView txtMaterial;
        final TextView txtPlant;
        final TextView txtQuantity;
        final LinearLayout mainContentLayout;

        OrderViewHolder(View view) {
            super(view);
            txtOrder = view.findViewById(R.id.txtOrder);
            txtMaterial = view.findViewById(R.id.txtMaterial);
            txtPlant = view.findViewById(R.id.txtPlant);
            txtQuantity = view.findViewById(R.id.txtQuantity);
            mainContentLayout = view.findViewById(R.id.mainContentLayout);
        }
    }
}
