/*
 * Lets the generic issue adapter handle production order components by supplying each component's
 * open quantity, access to its checked flag and the texts of its row. The selection itself lives
 * in IssueItemsListAdapter, and getCheckedItems hands its list back typed as ProductionComponents.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageButton;

import com.jalvetro.myInventoryCard.library.entities.transaction.ProductionComponents;
import com.jalvetro.myWarehouse.R;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Production order components to issue.
 */
public abstract class ProductionComponentsListAdapter extends IssueItemsListAdapter<ProductionComponents> {

    public ProductionComponentsListAdapter(ArrayList<ProductionComponents> list, Context context, ImageButton selectAll, Button submit) {
        super(list, context, selectAll, submit);
    }

    @Override
    protected BigDecimal getOpenQty(ProductionComponents item) {
        // Open quantity as the component itself reports it.
        return item.getOpenQty();
    }

    @Override
    protected boolean isChecked(ProductionComponents item) {
        return item.isChecked();
    }

    @Override
    protected void setChecked(ProductionComponents item, boolean checked) {
        item.setChecked(checked);
    }

    @Override
    protected void bindTexts(MyViewHolder holder, ProductionComponents item) {
        holder.txtMaterial.setText(context.getString(R.string.genericNumberAndDesc, item.getMaterial(), item.getMaterialDescription()));
        // Reservation item and movement type are shown as stored, with no label text.
        holder.txtItem.setText(item.getReservationItem());
        holder.txtMovementType.setText(item.getMovementType());
        // Shows the open quantity against the required quantity, in the base unit of measure.
        holder.txtOpenQtyVSTotalQty.setText(context.getString(R.string.lblOpenVsRequiredQty, item.getOpenQty(), item.getReqQuan(), item.getBaseUom()));
    }

    public ArrayList<ProductionComponents> getCheckedItems() {
        // Returns whatever the base adapter's getCheckedList returns, typed for this component
        // class.
        return getCheckedList();
    }
}
