package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageButton;

import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutboundItems;

import java.util.ArrayList;

/**
 * Lists the items of an outbound delivery: the inbound delivery's item list without a movement
 * type, so an item's open quantity is what counts. Subclasses decide what a row tap opens.
 */
public abstract class GoodsIssueItemsAdapter extends InboundDeliveryListItemsAdapter {

    public GoodsIssueItemsAdapter(ArrayList<GoodsOutboundItems> list, Context context, ImageButton selectAll, Button submit) {
        super(list, context, selectAll, submit);
    }

    /**
     * Returns the live list, so caller changes alter the select-all state.
     */
    public ArrayList<GoodsOutboundItems> getCheckedItems() {
        return getCheckedList();
    }
}
