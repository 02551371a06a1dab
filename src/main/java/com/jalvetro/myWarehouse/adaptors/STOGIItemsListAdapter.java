/*
 * Lists STOItems rows for quantity selection, leaving it to subclasses, through onNextClick, to
 * decide what tapping or checking a row does. The constructor keeps items with a non-zero open
 * issue quantity as openItemsList, and only those rows get an enabled checkbox. Selection lives in
 * each item's checked flag and locQty and also in checkedList. Select-all and unchecking edit
 * these directly, while a newly checked item is added only through updateCheckedList. Each change
 * ends in updateSelectAllState, which sets the tri-state icon and the submit button; separately,
 * the quantity field flags input above the open quantity.
 */
package com.jalvetro.myWarehouse.adaptors;

import android.content.Context;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.jalvetro.myInventoryCard.library.entities.transaction.STOItems;
import com.jalvetro.myWarehouse.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public abstract class STOGIItemsListAdapter extends STOItemsListAdapter {

    private static final String TAG = "STOItemsListAdapter";
    private ArrayList<STOItems> checkedList;
    private ArrayList<STOItems> openItemsList;
    private ArrayList<STOItems> list;
    /**
     * Tri-state of the select-all button; state decides whether the next tap selects or clears
     * every open item.
     */
    private static final int allSelected = 1;
    private static final int someSelected = 2;
    private static final int noneSelected = 3;
    private Context context;
    private View itemView;
    private MyViewHolder viewHolder;
    private View holderView;
    private int scannedPosition = -1;
    private int state = noneSelected;
    private Button submit;
    private ImageButton selectAll;
    private LinearLayout llSelectAllchkbx;


    /**
     * Sets nothing, so the list, the selection lists and the buttons all stay null.
     */
    public STOGIItemsListAdapter() {
    }

    public STOGIItemsListAdapter(Context context, ArrayList<STOItems> list, ImageButton selectAll, Button submit, LinearLayout llSelectAllchkbx) {
        this.list = list;
        this.context = context;
        this.selectAll = selectAll;
        this.submit = submit;
        this.llSelectAllchkbx = llSelectAllchkbx;
        this.selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all rebuilds checkedList from openItemsList. An item with no quantity
                // entered (locQty comparing equal to zero, including 0.00 because compareTo
                // ignores scale) gets its full open issue quantity, while a typed quantity is
                // kept. Clearing all resets each open item's flag and sets its quantity to zero.
                checkedList.clear();
                if (state == noneSelected || state == someSelected) {

                    for (STOItems currItem : openItemsList) {
                        if (currItem.getLocQty().compareTo(new BigDecimal(0)) == 0) {
                            currItem.setLocQty(currItem.getOpenIssueQty());
                        }
                        currItem.setChecked(true);
                        checkedList.add(currItem);
                    }

                } else if (state == allSelected)
                    for (STOItems currItem : openItemsList) {
                        currItem.setChecked(false);
                        currItem.setLocQty(new BigDecimal(0));
                    }

                updateSelectAllState();
                notifyDataSetChanged();
            }
        });
        // The lists are created after the listener is attached. The listener only reads them when
        // tapped, and that happens after the constructor returns.
        checkedList = new ArrayList<>();
        openItemsList = new ArrayList<>();
        // Only items with an open issue quantity can be selected
        for (STOItems item : list) {
            if (item.getOpenIssueQty().compareTo(new BigDecimal(0)) != 0)
                openItemsList.add(item);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.in_bound_list_content_sto, parent, false);
        // One listener per inflated row validates typed quantities. It reads its own position and
        // text members, which onBindViewHolder refreshes through updatePosition on each bind, so a
        // recycled row checks against the item it now shows.
        viewHolder = new MyViewHolder(itemView, new CustomEditTextListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Example: with an open issue quantity of 5, typing 7 sets the error and
                    // typing 5 clears it. Blank input and rows outside openItemsList are not
                    // checked, and a non-numeric entry throws in the BigDecimal constructor and is
                    // only logged.
                    if (!editable.toString().trim().isEmpty() && openItemsList.contains(list.get(position))) {
                        if (new BigDecimal(editable.toString()).compareTo(list.get(position).getOpenIssueQty()) > 0) {
                            text.setError("Entered qty can't exceed open qty");
                        } else {
                            text.setError(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "afterTextChanged: Exception ", e);
                }
            }
        });
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final STOItems currItem = list.get(holder.getAdapterPosition());
        holder.txtMaterialNum.setText(context.getString(R.string.genericNumberAndDesc, currItem.getMaterial(), currItem.getShortText()));
        holder.lblGRQuantity.setText(context.getString(R.string.lblQuantityWithUnit, currItem.getUnit()));
        holder.txtBinLocation.setText(context.getString(R.string.txtBinLocationAndDesc, currItem.getStoreLoc(), currItem.getStorLocDescription()));
        holder.lblOrderedQuantity.setText(context.getString(R.string.lblOrderedQuantity, currItem.getUnit()));
        holder.txtOrderedQuantity.setText(String.valueOf(currItem.getQuantity()));
        holder.txtOpenQtyVSTotalQty.setText(context.getString(R.string.txtOpenQtyVSTotalQty, currItem.getUnit(), currItem.getOpenIssueQty().intValue(), currItem.getQuantity().intValue()));
        // The quantity field starts disabled on every bind. Only showViews or the batch-only
        // branch of hideViews enable it again, so a recycled row cannot keep an editable field
        // from its previous item.
        holder.txtGRQuantity.setEnabled(false);
        holder.customEditTextListener.updatePosition(holder.getAdapterPosition(), holder.txtGRQuantity);

        // A zero locQty is shown as an empty field rather than as 0.
        if (currItem.getLocQty().compareTo(new BigDecimal(0)) == 0) {
            holder.txtGRQuantity.getText().clear();
        } else {
            holder.txtGRQuantity.setText(String.valueOf(currItem.getLocQty()));
        }
        holder.checkBox.setEnabled(openItemsList.contains(currItem));
        // The four flag combinations are disjoint, so exactly one of these branches sets the label
        // and the visibility.
        if (currItem.isSerilizedMat && currItem.isBatch) {
            holder.txtViewSerial.setText("Serialized Material and Batch Managed");
            hideViews(holder, currItem);
        }
        if (currItem.isBatch && !currItem.isSerilizedMat) {
            holder.txtViewSerial.setText("Batch Managed");
            hideViews(holder, currItem);
        }
        if (!currItem.isBatch && currItem.isSerilizedMat) {
            holder.txtViewSerial.setText("Serialized Material");
            hideViews(holder, currItem);
        }
        if (!currItem.isSerilizedMat && !currItem.isBatch) {
            showViews(holder);
        }
        if (currItem.isAttachment)
            holder.pin.setVisibility(View.VISIBLE);
        else
            holder.pin.setVisibility(View.GONE);
        if (position == scannedPosition) {
            holder.mainContent.setBackgroundColor(context.getResources().getColor(R.color.lightBlue));
        } else {
            holder.mainContent.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // The old listener is removed before the checked state is restored, so setChecked on a
        // recycled row does not fire the previous item's listener.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(currItem.isChecked());

        //This a custom event that is implemented in the sub classes of this adaptor
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking does not add the item here; it passes the position to onNextClick, and
                // the item joins checkedList only through updateCheckedList. Unchecking undoes
                // everything locally: the flag, the quantity, the list entry and the field text.
                if (isChecked) {
                    onNextClick(position);
                } else {
                    currItem.setChecked(false);
                    currItem.setLocQty(new BigDecimal(0));
                    checkedList.remove(currItem);
                    holder.txtGRQuantity.getText().clear();

                    updateSelectAllState();
                }
            }
        });
        holder.mainContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row body is refused with a toast when the item has no open
                // quantity; otherwise it takes the same onNextClick path as checking.
                if (currItem.getOpenIssueQty().compareTo(new BigDecimal(0)) == 0) {
                    Toast.makeText(STOGIItemsListAdapter.this.context, "No Open quantity for this item", Toast.LENGTH_LONG).show();
                } else {
                    onNextClick(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Used only for items that are neither serialized nor batch managed: the label is hidden, the
     * checkbox and divider are shown, and the quantity is editable. selectAll is shared by all
     * rows, so each bind resets its visibility.
     */
    private void showViews(MyViewHolder holder) {
        holder.txtViewSerial.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.VISIBLE);
        holder.viewLine.setVisibility(View.VISIBLE);
        selectAll.setVisibility(View.VISIBLE);

        holder.txtGRQuantity.setEnabled(true);
    }

    /**
     * Of the three calling branches, only the batch-only one reaches the else branch, which keeps
     * the checkbox and an editable quantity. Serialized items lose both, and also hide and disable
     * the shared select-all button.
     */
    private void hideViews(MyViewHolder holder, STOItems currItem) {
        if (currItem.isSerilizedMat || (!currItem.isBatch)) {
            holder.checkBox.setVisibility(View.GONE);
            holder.viewLine.setVisibility(View.GONE);
            selectAll.setVisibility(View.GONE);
            selectAll.setEnabled(false);
            holder.txtGRQuantity.setEnabled(false);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.viewLine.setVisibility(View.VISIBLE);
            selectAll.setVisibility(View.VISIBLE);
            selectAll.setEnabled(true);
            holder.txtGRQuantity.setEnabled(true);
        }
    }


    @Override
    public void updateCheckedList(STOItems item) {
        if (!checkedList.contains(item))
            checkedList.add(item);

        updateSelectAllState();
        notifyDataSetChanged();

    }

    @Override
    public void updateSelectAllState() {
        // Example: with 4 open items, 0 checked gives none and disables submit; 1 to 3 checked
        // gives the intermediate icon; 4 checked gives all. Both of the last two enable submit.
        if (checkedList.size() == 0) {
            state = noneSelected;
            selectAll.setImageResource(R.drawable.checkbox_unchecked);
            submit.setEnabled(false);
        } else if (checkedList.size() == openItemsList.size()) {
            state = allSelected;
            selectAll.setImageResource(R.drawable.checkbox_checked);
            submit.setEnabled(true);
        } else {
            state = someSelected;
            selectAll.setImageResource(R.drawable.checkbox_intermediate);
            submit.setEnabled(true);
        }
    }

    @Override
    public ArrayList<STOItems> getCheckedList() {
        return checkedList;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void setScanned(int position) {
        this.scannedPosition = position;
    }

    @Override
    public abstract void onNextClick(int position);

}
