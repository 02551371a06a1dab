package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvetro.myInventoryCard.library.entities.transaction.GoodsOutboundItems;
import com.jalvetro.myWarehouse.R;
import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.DliteLogger;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Lists the items of an outbound delivery and tracks which open ones are ticked. That drives the
 * tri-state select-all button and enables submit. Subclasses decide what a row tap opens.
 */
public abstract class GoodsIssueItemsAdapter extends RecyclerView.Adapter<GoodsIssueItemsAdapter.ViewHolder> {

    /**
     * openItems is filled once, in the constructor: items with an open quantity. checkedItems is
     * measured against it, so its size decides the select-all state.
     */
    private ArrayList<GoodsOutboundItems> allItems, openItems = new ArrayList<>(), checkedItems = new ArrayList<>();
    private Context context;
    private int scannedPosition = -1;
    private static final int allSelected = 1, someSelected = 2, noneSelected = 3;
    private int state = noneSelected;
    private ImageButton selectAll;
    private Button submit;

    public GoodsIssueItemsAdapter(ArrayList<GoodsOutboundItems> list, Context context, ImageButton selectAll, Button submit) {
        this.allItems = list;
        this.context = context;
        this.selectAll = selectAll;
        this.submit = submit;
        for (GoodsOutboundItems item : list)
            if (item.getOpenQty().compareTo(new BigDecimal(0)) > 0)
                openItems.add(item);
        // Serialized items take their serial numbers on the edit page, so select-all is offered
        // only when no open item needs them.
        boolean hasSerialized = false;
        for (GoodsOutboundItems item : openItems)
            if (item.isSerilizedMat)
                hasSerialized = true;
        selectAll.setVisibility(hasSerialized ? View.GONE : View.VISIBLE);

        // From none or some, it ticks every open item with its open quantity unless one was
        // entered. From all, it unticks them and resets the quantity.
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkedItems.clear();
                if (state == noneSelected || state == someSelected) {
                    for (GoodsOutboundItems item : openItems) {
                        if (item.getLocQty().compareTo(new BigDecimal(0)) == 0)
                            item.setLocQty(item.getOpenQty());
                        item.setChecked(true);
                        checkedItems.add(item);
                    }
                } else if (state == allSelected) {
                    for (GoodsOutboundItems item : openItems) {
                        item.setChecked(false);
                        item.setLocQty(new BigDecimal(0));
                    }
                }
                updateSelectAllState();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.goods_issue_items_list_content, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            final GoodsOutboundItems curr = allItems.get(position);

            holder.txtMaterial.setText(context.getString(R.string.genericNumberAndDesc, curr.getMaterial(), curr.getMatDescription()));
            holder.txtItem.setText(context.getString(R.string.lblItemFollowedBy, curr.getItem()));
            holder.txtStorageLocation.setText(context.getString(R.string.lblPlantStorLoc, curr.getPlant(), curr.getStorgeLoc()));
            holder.lblQuantity.setText(context.getString(R.string.lblQuantity, curr.getBaseUnit()));
            holder.txtQuantity.setText(context.getString(R.string.txtOpenOfTotalQty,
                    curr.isChecked() ? curr.getLocQty().toPlainString() : curr.getOpenQty().toPlainString(),
                    curr.getDeliveryQty().toPlainString()));

            if (curr.isSerilizedMat && curr.isBatch)
                holder.txtViewSerial.setText("Serialized Material and Batch Managed");
            else if (curr.isSerilizedMat)
                holder.txtViewSerial.setText("Serialized Material");
            else if (curr.isBatch)
                holder.txtViewSerial.setText("Batch Managed");
            holder.txtViewSerial.setVisibility(curr.isSerilizedMat || curr.isBatch ? View.VISIBLE : View.GONE);

            if (position == scannedPosition)
                holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.lightBlue));
            else
                holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.white));

            // The listener is detached before the box is set, so restoring a recycled row does not
            // fire the previous item's listener.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setEnabled(openItems.contains(curr));
            holder.checkBox.setChecked(curr.isChecked());
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Ticking opens the edit page; the item is added when it comes back
                        // through updateCheckedList. Until then the box shows the item's state.
                        buttonView.setChecked(false);
                        onNextClick(holder.getAdapterPosition());
                    } else {
                        curr.setChecked(false);
                        curr.setLocQty(new BigDecimal(0));
                        checkedItems.remove(curr);
                        updateSelectAllState();
                        notifyItemChanged(holder.getAdapterPosition());
                    }
                }
            });

            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A row with nothing open only shows a toast when tapped.
                    if (!openItems.contains(curr))
                        Toast.makeText(context, "No Open quantity for this item", Toast.LENGTH_LONG).show();
                    else
                        onNextClick(holder.getAdapterPosition());
                }
            });
        } catch (Exception ex) {
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /**
     * Adds an item ticked on the edit page without duplicating it, then refreshes the state and
     * all rows.
     */
    public void updateCheckedList(GoodsOutboundItems item) {
        if (!checkedItems.contains(item))
            checkedItems.add(item);

        updateSelectAllState();
        notifyDataSetChanged();
    }

    /**
     * No ticks gives "none" and disables submit. A count equal to openItems gives "all". Anything
     * between gives "some".
     */
    private void updateSelectAllState() {
        if (checkedItems.size() == 0) {
            state = noneSelected;
            selectAll.setImageResource(R.drawable.checkbox_unchecked);
            submit.setEnabled(false);
        } else if (checkedItems.size() == openItems.size()) {
            state = allSelected;
            selectAll.setImageResource(R.drawable.checkbox_checked);
            submit.setEnabled(true);
        } else {
            state = someSelected;
            selectAll.setImageResource(R.drawable.checkbox_intermediate);
            submit.setEnabled(true);
        }
    }

    public abstract void onNextClick(int position);

    @Override
    public int getItemCount() {
        return allItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtMaterial, txtItem, txtStorageLocation, lblQuantity, txtQuantity, txtViewSerial;
        final CheckBox checkBox;
        final LinearLayout mainLayout;

        ViewHolder(View v) {
            super(v);
            checkBox = v.findViewById(R.id.checkBox);
            txtMaterial = v.findViewById(R.id.txtMaterial);
            txtItem = v.findViewById(R.id.txtItem);
            txtStorageLocation = v.findViewById(R.id.txtStorageLocation);
            lblQuantity = v.findViewById(R.id.lblQuantity);
            txtQuantity = v.findViewById(R.id.txtQuantity);
            txtViewSerial = v.findViewById(R.id.txtViewSerial);
            mainLayout = v.findViewById(R.id.mainContent);
        }
    }

    /**
     * Returns the live list, so caller changes alter the select-all state.
     */
    public ArrayList<GoodsOutboundItems> getCheckedItems() {
        return this.checkedItems;
    }

    /**
     * Does not notify; the caller must refresh for the highlight to move.
     */
    public void setScanned(int position) {
        scannedPosition = position;
    }

}
