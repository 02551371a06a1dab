/*
 * Supplies the reservation-specific hooks of the generic issue list, which drives selection and
 * quantity handling through them. getOpenQty, isChecked and setChecked read and write the item's
 * own open quantity and checked flag, and bindTexts fills each row's texts. The constructor
 * decides whether the select-all row is shown.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jalvetro.myInventoryCard.library.entities.transaction.ReservationItems;
import com.jalvetro.myWarehouse.R;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Reservation items to issue. The select-all row shows only when some item can be checked from
 * the list.
 */
public abstract class ReservationItemsListAdapter extends IssueItemsListAdapter<ReservationItems> {

    public ReservationItemsListAdapter(ArrayList<ReservationItems> list, Context context, ImageButton selectAll, Button submit, LinearLayout llSelectAll) {
        super(list, context, selectAll, submit);
        // This runs only after super(...) has returned, so it sees openItemsList as the parent
        // constructor left it. An empty list gives GONE, so the row takes no space at all.
        llSelectAll.setVisibility(openItemsList.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected BigDecimal getOpenQty(ReservationItems item) {
        return item.getOpenQuantity();
    }

    @Override
    protected boolean isChecked(ReservationItems item) {
        return item.isChecked();
    }

    @Override
    protected void setChecked(ReservationItems item, boolean checked) {
        item.setChecked(checked);
    }

    @Override
    protected void bindTexts(MyViewHolder holder, ReservationItems item) {
        holder.txtMaterial.setText(context.getString(R.string.genericNumberAndDesc, item.getMaterial(), item.getMatDescription()));
        holder.txtItem.setText(item.getItem());
        holder.txtMovementType.setText(item.getMovementType());
        // lblOpenVsRequiredQty takes three arguments in this order: open quantity, required
        // quantity, then base unit.
        holder.txtOpenQtyVSTotalQty.setText(context.getString(R.string.lblOpenVsRequiredQty, item.getOpenQuantity(), item.getReqmtQty(), item.getBaseUnit()));
    }
}
