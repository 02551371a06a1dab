/*
 * Lists MaterialStock entries, one row per location with its type, total quantity and sales-order
 * quantity, and a quantity label that carries the entry's unit. A chevron is shown only when the
 * sales-order quantity is present and non-zero. No click handling is set on the rows.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialStock;
import com.jalvetro.myWarehouse.R;

import java.util.List;

public class MaterialListAdapter extends RecyclerView.Adapter<MaterialListAdapter.MyViewHolder> {


    private List<MaterialStock> materialList;
    private Context context;

    /**
     * Leaves the list and the context unset, while onBindViewHolder and getItemCount both need
     * them, so only the two-argument constructor yields an adapter that can be attached.
     */
    public MaterialListAdapter() {

    }

    public MaterialListAdapter(List<MaterialStock> materialList, Context context) {
        this.materialList = materialList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflation uses the parent's context; the label formatting below uses the context passed
        // to the constructor.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scanadapter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final MaterialStock materialStock = materialList.get(position);
        holder.locationID.setText(materialStock.getLocation());
        holder.typeID.setText(materialStock.getType());
        // The unit fills the placeholder in the quantity label string.
        holder.lblQuantity.setText(context.getString(R.string.lblQtyWithUnit, materialStock.getTotalQuantityUom()));
        holder.totQty.setText(String.valueOf(materialStock.getTotalQuantity()));
        holder.soQty.setText(String.valueOf(materialStock.getSoQuantity()));

        // The chevron is hidden when there is no sales-order quantity or it is exactly 0, so 0.4
        // and 1 show it while null hides it.
        if (materialStock.getSoQuantity() == null || materialStock.getSoQuantity().doubleValue() == 0) {
            holder.arrowLL.setVisibility(View.GONE);
        } else holder.arrowLL.setVisibility(View.VISIBLE);

    }

    @Override
    public int getItemCount() {
        return materialList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        final TextView locationID;
        final TextView typeID;
        final TextView totQty;
        final TextView soQty;
        final LinearLayout arrowLL;
        final TextView lblQuantity;

        MyViewHolder(View view) {
            super(view);
            locationID = view.findViewById(R.id.locationID);
            typeID = view.findViewById(R.id.typeID);
            totQty = view.findViewById(R.id.totQty);
            soQty = view.findViewById(R.id.soQty);
            arrowLL = view.findViewById(R.id.arrow_layout);
            lblQuantity = view.findViewById(R.id.lblQuantity);
        }
    }
}
