/*
 * Shows a list of transfer-order bins in a RecyclerView, one row per TOBinObject, and passes row
 * taps to the subclass by adapter position. Each bind fills the bin label, material,
 * picked-of-target quantity and a coloured indicator from the object, and sets a new click
 * listener on the row.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.TOBinObject;
import com.jalvetro.myWarehouse.R;

import java.util.ArrayList;

/**
 * Bins of the transfer orders picked in two steps: one row per source bin and material, with its
 * picked and target quantity. Subclasses handle row taps in onItemClick.
 */
public abstract class TOBinListAdapter extends RecyclerView.Adapter<TOBinListAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<TOBinObject> list;

    /**
     * The adapter keeps the caller's list itself, so rows follow its later changes once a notify
     * call runs; the context formats the bin and quantity strings.
     */
    public TOBinListAdapter(Context context, ArrayList<TOBinObject> list) {
        this.context = context;
        this.list = list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView txtBin;
        final TextView txtMaterial;
        final TextView txtQuantity;
        final View countedIndicator;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtBin = itemView.findViewById(R.id.txtBin);
            txtMaterial = itemView.findViewById(R.id.txtMaterial);
            txtQuantity = itemView.findViewById(R.id.txtQuantity);
            countedIndicator = itemView.findViewById(R.id.countedIndicator);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.to_bin_list_content, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        TOBinObject bin = list.get(position);
        holder.txtBin.setText(context.getString(R.string.bin_lbl_desc, bin.getBin()));
        holder.txtMaterial.setText(bin.getMaterial());
        // toPlainString keeps the quantities free of exponent notation, so a BigDecimal such as
        // 1E+1 shows as 10.
        holder.txtQuantity.setText(context.getString(R.string.to_lblPickedOfTarget, bin.getActualQty().toPlainString(), bin.getTargetQty().toPlainString()));
        // Nothing picked yet, partly picked, or fully picked.
        int indicator = bin.getIndicator();
        // An indicator of 1 paints the bar medium green, -1 light red, and any other value the
        // accent colour.
        holder.countedIndicator.setBackgroundResource(indicator == 1 ? R.color.ods_medium_green : indicator == -1 ? R.color.ods_light_red : R.color.colorAccent);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not captured at bind, so it follows rows moved
                // since; it can be RecyclerView.NO_POSITION while the row is being removed.
                onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public abstract void onItemClick(int position);
}
