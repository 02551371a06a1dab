/*
 * Binds purchase order headers to rows showing the document number, vendor, plant, document date
 * and item count. The list is typed with a wildcard, so a list of any GoodsInbound subclass can be
 * passed and is only read. Subclasses supply onItemClick, which receives the tapped row's current
 * adapter position.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.ZCommon;
import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsInbound;
import com.jalvetro.myWarehouse.R;

import java.util.ArrayList;

/**
 * Lists purchase order headers (purchase orders and stock transport orders, both GoodsInbound
 * rows of PoHeaderSet); subclasses decide what a row tap does.
 */
public abstract class PurchaseOrderListAdapter extends RecyclerView.Adapter<PurchaseOrderListAdapter.PurchaseOrderHolder> {
    private Context context;
    /**
     * Read-only wildcard list, so callers can pass a list of any GoodsInbound subclass.
     */
    private ArrayList<? extends GoodsInbound> list;

    public PurchaseOrderListAdapter(ArrayList<? extends GoodsInbound> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public PurchaseOrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.purchase_order_list_content, parent, false);
        return new PurchaseOrderHolder(view);
    }

    @Override
    public void onBindViewHolder(final PurchaseOrderHolder holder, int position) {
        final GoodsInbound currItem = list.get(position);

        holder.txtDocumentNumber.setText(context.getString(R.string.lblDoc, currItem.getPurchaseOrder()));
        holder.txtVendor.setText(context.getString(R.string.genericNumberAndDesc, currItem.getVendor(), currItem.getVendName()));
        holder.txtPlant.setText(context.getString(R.string.genericNumberAndDesc, currItem.getPlant(), currItem.getPlantDescription()));
        // The document date is passed to ZCommon.getFormattedDate as its time value from
        // getTime().
        holder.txtDocDate.setText(ZCommon.getFormattedDate(currItem.getDocDate().getTime()));
        // The item count comes from the header itself, not from a count of loaded items.
        holder.txtItemCount.setText(context.getString(R.string.purchase_lbl_item_count, currItem.getItemCount()));

        // The whole row view is the tap target.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current adapter position is read when the tap happens, so the subclass gets
                // the row's present index even after items move.
                onItemClick(holder.getAdapterPosition());
            }
        });
    }

    public abstract void onItemClick(int position);

    @Override
    public int getItemCount() {
        return list.size();
    }

    class PurchaseOrderHolder extends RecyclerView.ViewHolder {
        /**
         * The row views, looked up once per holder.
         */
        final TextView txtDocumentNumber, txtVendor, txtPlant, txtDocDate, txtItemCount;

        PurchaseOrderHolder(View itemView) {
            super(itemView);
            txtDocumentNumber = itemView.findViewById(R.id.txtDocumentNumber);
            txtVendor = itemView.findViewById(R.id.txtVendor);
            txtPlant = itemView.findViewById(R.id.txtPlant);
            txtDocDate = itemView.findViewById(R.id.txtDocDate);
            txtItemCount = itemView.findViewById(R.id.txtItemCount);
        }
    }
}
